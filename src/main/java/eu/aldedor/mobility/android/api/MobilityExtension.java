/*
 * Keeps one process-wide instance that binds to the mobility service through its ServiceConnection
 * and hands out the resulting IMobilityService proxy. The Context is captured by the first
 * getInstance call and is also used by dispatchAsyncEvent and the connect callback, so getInstance
 * must run before either. connected and mobilityService are set together on connect and cleared
 * together on disconnect, and getMobilityService throws until a connection has arrived.
 */
package eu.aldedor.mobility.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.aldedor.mobility.android.IMobilityService;
import eu.aldedor.mobility.android.api.exceptions.MobilityServiceException;
import eu.aldedor.mobility.android.services.MobilityActions;
import eu.aldedor.mobility.android.services.MobilityService;
import eu.aldedor.mobility.android.util.Logger;

/**
 * Singleton that holds the binding to the {@link MobilityService} and exposes its
 * {@link IMobilityService} interface once connected.
 */
public class MobilityExtension {

    private static final String TAG = MobilityExtension.class.getSimpleName();

    private static Context context = null;

    public boolean connected = false;
    private IMobilityService mobilityService;

    // the singleton instance
    private static MobilityExtension instance;

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // asInterface turns the binder into a typed proxy; the event below is sent only after
            // the field is set, so its listeners can call getMobilityService at once.
            mobilityService = IMobilityService.Stub.asInterface(service);
            connected = true;

            MobilityActions.fireMobilityEvent(context, "eu.aldedor.mobility.initialized");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            connected = false;
            mobilityService = null;
        }
    };


    /**
     * Broadcasts only to receivers in this process under the given action, with the text under the
     * extra key message.
     */
    public static void dispatchAsyncEvent(String eventName, String message) {
        Intent intent = new Intent(eventName);
        // add data
        intent.setAction(eventName);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Returns the singleton instance of the {@link MobilityExtension}.
     * @return the instance
     */
    public static synchronized MobilityExtension getInstance(Context ctx) {
        // Only the first call stores ctx; arguments passed to later calls are ignored.
        if(instance == null) {
            instance = new MobilityExtension();
            context = ctx;
        }
        return instance;
    }

    public IMobilityService getMobilityService() throws MobilityServiceException {
        // the service interface is only available while the service is bound
        if(mobilityService == null)
            throw new MobilityServiceException();

        return mobilityService;
    }

    public void unbindService() {
        // Unbinding is skipped unless a context exists and MobilityService reports running; a
        // failure from unbindService is logged and swallowed.
        if (context!=null && MobilityService.isRunning() && connection!=null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }
        }
    }
}
