/*
 * A message-only IllegalStateException subtype, so IllegalStateException handlers catch it too.
 */
package eu.aldedor.mobileapi.shared.network;

public final class LocalizedResponseException extends IllegalStateException {
    public LocalizedResponseException(String s) {
        super(s);
    }
}
