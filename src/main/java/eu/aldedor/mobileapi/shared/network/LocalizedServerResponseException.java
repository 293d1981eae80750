/*
 * An unchecked exception that carries only its message; it extends IllegalStateException.
 */
package eu.aldedor.mobileapi.shared.network;

public final class LocalizedServerResponseException extends IllegalStateException {
    public LocalizedServerResponseException(String s) {
        super(s);
    }
}
