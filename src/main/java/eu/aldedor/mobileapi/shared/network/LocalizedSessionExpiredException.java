/*
 * A message-only IllegalStateException subtype; a catch of that parent type covers it.
 */
package eu.aldedor.mobileapi.shared.network;

public final class LocalizedSessionExpiredException extends IllegalStateException {
    public LocalizedSessionExpiredException(String s) {
        super(s);
    }
}
