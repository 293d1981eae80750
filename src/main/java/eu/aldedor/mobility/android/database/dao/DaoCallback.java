/*
 * Receives the one result of an asynchronous DAO transaction.
 */
package eu.aldedor.mobility.android.database.dao;

public interface DaoCallback<T> {
    void onResult(T result);
}
