/*
 * An unchecked exception that carries only a message; it is an IllegalStateException subtype.
 */
package eu.aldedor.mobileapi.shared.network;

public final class LocalizedRedirectResponseException extends IllegalStateException {
    public LocalizedRedirectResponseException(String s) {
        super(s);
    }
}
