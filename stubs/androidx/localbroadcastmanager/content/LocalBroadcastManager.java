// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager (androidx localbroadcastmanager):
// one instance per application; delivers each broadcast to the receivers registered with a matching IntentFilter,
// on the main thread.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class LocalBroadcastManager {

    private static final Map<Context, LocalBroadcastManager> INSTANCES = new WeakHashMap<>();

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            LocalBroadcastManager instance = INSTANCES.get(appContext);
            if (instance == null) {
                instance = new LocalBroadcastManager(appContext);
                INSTANCES.put(appContext, instance);
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            registrations.removeIf(r -> r.receiver == receiver);
        }
    }

    /** Returns true when at least one receiver matched; delivery happens on the main thread. */
    public boolean sendBroadcast(Intent intent) {
        final List<BroadcastReceiver> receivers = new ArrayList<>();
        synchronized (registrations) {
            for (Registration r : registrations) {
                int match = r.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager");
                if (match >= 0) {
                    receivers.add(r.receiver);
                }
            }
        }
        if (receivers.isEmpty()) {
            return false;
        }
        mainHandler.post(() -> {
            for (BroadcastReceiver receiver : receivers) {
                boolean stillRegistered;
                synchronized (registrations) {
                    stillRegistered = registrations.stream().anyMatch(r -> r.receiver == receiver);
                }
                if (stillRegistered) {
                    receiver.onReceive(appContext, intent);
                }
            }
        });
        return true;
    }
}
