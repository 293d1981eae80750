/*
 * Checked exception with a fixed message; getMobilityService throws it while no service is bound.
 */
package eu.aldedor.mobility.android.api.exceptions;

public class MobilityServiceException extends Exception {
    public MobilityServiceException() {
        super("MobilityService is not running! Please start the MobilityService before performing any actions!");
    }
}
