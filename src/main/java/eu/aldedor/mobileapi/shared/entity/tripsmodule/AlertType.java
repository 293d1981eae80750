/*
 * Seven alert kinds: UNKNOWN, plus soft and hard acceleration, braking and cornering.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule;

public enum AlertType {
    UNKNOWN,
    ACCELERATION_SOFT,
    ACCELERATION_HARD,
    BRAKING_SOFT,
    BRAKING_HARD,
    CORNERING_SOFT,
    CORNERING_HARD,
}
