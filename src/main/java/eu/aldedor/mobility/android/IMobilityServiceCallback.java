/*
 * Callback methods for an error code with text, a named event, or a named event with a message.
 */
package eu.aldedor.mobility.android;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMobilityServiceCallback extends IInterface {
    void onError(int i, String str) throws RemoteException;

    void onEvent(String str) throws RemoteException;

    void onEventWithMessage(String str, String str2) throws RemoteException;
}
