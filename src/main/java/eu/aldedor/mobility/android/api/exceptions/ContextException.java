/*
 * An IllegalArgumentException with a fixed message demanding a non-null application context.
 */
package eu.aldedor.mobility.android.api.exceptions;

public class ContextException extends IllegalArgumentException {

    public ContextException() {
        super("Context cannot be null and must be an Application context!");
    }
}
