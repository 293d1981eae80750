package eu.aldedor.mobility.android.services.handler.location;

/**
 * Marker interface with no methods; implementations carry no contract beyond the type itself.
 */
public interface LocationCallback {
}
