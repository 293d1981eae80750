package eu.aldedor.mobility.android.services.handler;

/**
 * Empty marker interface. It declares no members.
 */
public interface MobilityMarker {
}
