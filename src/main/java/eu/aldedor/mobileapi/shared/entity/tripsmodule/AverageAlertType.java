/*
 * Three alert categories (acceleration, braking, cornering), with no soft/hard split.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule;

public enum AverageAlertType {
    ACCELERATION,
    BRAKING,
    CORNERING,
}
