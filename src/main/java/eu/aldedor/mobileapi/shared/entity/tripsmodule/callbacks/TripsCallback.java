/*
 * A generic result callback: onSyncCompleted receives a T, and onFailure receives the error.
 */
package eu.aldedor.mobileapi.shared.entity.tripsmodule.callbacks;

public interface TripsCallback<T> {

    void onSyncCompleted(T details);

    void onFailure(Throwable error);
}
