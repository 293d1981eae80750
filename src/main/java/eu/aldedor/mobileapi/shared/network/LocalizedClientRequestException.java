/*
 * An unchecked exception that carries only a message; catching IllegalStateException also catches
 * it.
 */
package eu.aldedor.mobileapi.shared.network;

public final class LocalizedClientRequestException extends IllegalStateException {
    public LocalizedClientRequestException(String s) {
        super(s);
    }
}
