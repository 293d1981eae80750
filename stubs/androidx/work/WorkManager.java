// Stand-in for androidx.work.WorkManager (androidx work): one per application. Enqueued work waits on the main
// looper for its initial delay, backoff or period and for its network constraint (re-checked on connectivity
// broadcasts), then WorkManager constructs the Worker and runs doWork() on its executor. The returned Result sets
// the state: Success -> SUCCEEDED, Failure or an exception -> FAILED, Retry -> ENQUEUED again after the backoff
// (periodic work is ENQUEUED again for its next period). Unique work honours KEEP and REPLACE; cancel stops it.
// getWorkInfosForUniqueWorkLiveData returns one LiveData per name that follows every state change.
package androidx.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class WorkManager {

    private static final Map<Context, WorkManager> INSTANCES = new WeakHashMap<>();

    private final Context appContext;
    private final Executor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<UUID, WorkSpec> works = new LinkedHashMap<>();
    private final Map<String, List<UUID>> uniqueNames = new HashMap<>();
    private final Map<String, UniqueWorkLiveData> liveDatas = new HashMap<>();
    private boolean connectivityReceiverRegistered;

    private final class WorkSpec {
        final WorkRequest request;
        final String uniqueName;
        WorkInfo.State state = WorkInfo.State.ENQUEUED;
        int runAttemptCount;
        Runnable pending;
        boolean waitingForConstraints;
        ListenableWorker worker;

        WorkSpec(WorkRequest request, String uniqueName) {
            this.request = request;
            this.uniqueName = uniqueName;
        }

        WorkInfo info() {
            return new WorkInfo(request.getId(), state, request.tags, runAttemptCount);
        }
    }

    private static final class UniqueWorkLiveData extends LiveData<List<WorkInfo>> {
        void post(List<WorkInfo> infos) {
            postValue(infos);
        }
    }

    private static final class Future<V> extends FutureTask<V> implements ListenableFuture<V> {
        private final List<Runnable> listeners = new ArrayList<>();

        Future(java.util.concurrent.Callable<V> callable) {
            super(callable);
        }

        @Override
        public void addListener(Runnable listener, Executor listenerExecutor) {
            Runnable r = () -> listenerExecutor.execute(listener);
            synchronized (listeners) {
                if (!isDone()) {
                    listeners.add(r);
                    return;
                }
            }
            r.run();
        }

        @Override
        protected void done() {
            List<Runnable> toRun;
            synchronized (listeners) {
                toRun = new ArrayList<>(listeners);
                listeners.clear();
            }
            for (Runnable r : toRun) {
                r.run();
            }
        }
    }

    private WorkManager(Context appContext, Executor executor) {
        this.appContext = appContext;
        this.executor = executor;
    }

    private static Context app(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static WorkManager getInstance(Context context) {
        Context appContext = app(context);
        synchronized (INSTANCES) {
            WorkManager instance = INSTANCES.get(appContext);
            if (instance == null) {
                ExecutorService defaultExecutor = Executors.newSingleThreadExecutor(r -> {
                    Thread t = new Thread(r, "WorkManager-worker");
                    t.setDaemon(true);
                    return t;
                });
                instance = new WorkManager(appContext, defaultExecutor);
                INSTANCES.put(appContext, instance);
            }
            return instance;
        }
    }

    public static void initialize(Context context, Configuration configuration) {
        Context appContext = app(context);
        synchronized (INSTANCES) {
            if (INSTANCES.containsKey(appContext)) {
                throw new IllegalStateException("WorkManager is already initialized");
            }
            Executor executor = configuration.executor;
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            INSTANCES.put(appContext, new WorkManager(appContext, executor));
        }
    }

    public void enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy, OneTimeWorkRequest work) {
        enqueueUnique(uniqueWorkName, existingWorkPolicy == ExistingWorkPolicy.KEEP, work);
    }

    public void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy,
                                          PeriodicWorkRequest periodicWork) {
        enqueueUnique(uniqueWorkName, existingPeriodicWorkPolicy == ExistingPeriodicWorkPolicy.KEEP, periodicWork);
    }

    public void cancelUniqueWork(String uniqueWorkName) {
        synchronized (this) {
            List<UUID> ids = uniqueNames.get(uniqueWorkName);
            if (ids != null) {
                for (UUID id : ids) {
                    cancel(works.get(id));
                }
            }
        }
        publish(uniqueWorkName);
    }

    public void cancelWorkById(UUID id) {
        WorkSpec spec;
        synchronized (this) {
            spec = works.get(id);
            cancel(spec);
        }
        if (spec != null && spec.uniqueName != null) {
            publish(spec.uniqueName);
        }
    }

    public ListenableFuture<WorkInfo> getWorkInfoById(UUID id) {
        Future<WorkInfo> future = new Future<>(() -> {
            synchronized (WorkManager.this) {
                WorkSpec spec = works.get(id);
                return spec == null ? null : spec.info();
            }
        });
        executor.execute(future);
        return future;
    }

    public LiveData<List<WorkInfo>> getWorkInfosForUniqueWorkLiveData(String uniqueWorkName) {
        synchronized (this) {
            UniqueWorkLiveData liveData = liveDatas.get(uniqueWorkName);
            if (liveData == null) {
                liveData = new UniqueWorkLiveData();
                liveDatas.put(uniqueWorkName, liveData);
                liveData.post(infos(uniqueWorkName));
            }
            return liveData;
        }
    }

    private void enqueueUnique(String name, boolean keep, WorkRequest request) {
        synchronized (this) {
            List<UUID> ids = uniqueNames.get(name);
            if (ids != null) {
                boolean unfinished = false;
                for (UUID id : ids) {
                    unfinished |= !works.get(id).state.isFinished();
                }
                if (keep && unfinished) {
                    return;
                }
                for (UUID id : ids) {
                    cancel(works.get(id));
                    works.remove(id);
                }
            }
            List<UUID> newIds = new ArrayList<>();
            newIds.add(request.getId());
            uniqueNames.put(name, newIds);
            WorkSpec spec = new WorkSpec(request, name);
            works.put(request.getId(), spec);
            schedule(spec, request.initialDelayMillis);
        }
        publish(name);
    }

    private List<WorkInfo> infos(String name) {
        List<WorkInfo> infos = new ArrayList<>();
        List<UUID> ids = uniqueNames.get(name);
        if (ids != null) {
            for (UUID id : ids) {
                WorkSpec spec = works.get(id);
                if (spec != null) {
                    infos.add(spec.info());
                }
            }
        }
        return infos;
    }

    private void publish(String name) {
        synchronized (this) {
            UniqueWorkLiveData liveData = liveDatas.get(name);
            if (liveData != null) {
                liveData.post(infos(name));
            }
        }
    }

    /** Caller holds the lock. */
    private void cancel(WorkSpec spec) {
        if (spec == null || spec.state.isFinished()) {
            return;
        }
        if (spec.pending != null) {
            mainHandler.removeCallbacks(spec.pending);
            spec.pending = null;
        }
        spec.waitingForConstraints = false;
        spec.state = WorkInfo.State.CANCELLED;
        if (spec.worker != null) {
            spec.worker.stop();
        }
    }

    /** Caller holds the lock. */
    private void schedule(WorkSpec spec, long delayMillis) {
        Runnable runnable = () -> tryRun(spec);
        spec.pending = runnable;
        mainHandler.postDelayed(runnable, delayMillis);
    }

    private void tryRun(WorkSpec spec) {
        synchronized (this) {
            spec.pending = null;
            if (spec.state != WorkInfo.State.ENQUEUED) {
                return;
            }
            if (!constraintsMet(spec.request.constraints)) {
                spec.waitingForConstraints = true;
                registerConnectivityReceiver();
                return;
            }
            spec.waitingForConstraints = false;
            spec.state = WorkInfo.State.RUNNING;
        }
        if (spec.uniqueName != null) {
            publish(spec.uniqueName);
        }
        executor.execute(() -> runWorker(spec));
    }

    private void runWorker(WorkSpec spec) {
        ListenableWorker.Result result;
        try {
            WorkerParameters params = new WorkerParameters(spec.request.getId(), spec.request.inputData,
                    spec.request.tags, spec.runAttemptCount);
            ListenableWorker worker = spec.request.workerClass
                    .getConstructor(Context.class, WorkerParameters.class).newInstance(appContext, params);
            synchronized (this) {
                spec.worker = worker;
                if (spec.state == WorkInfo.State.CANCELLED) {
                    return;
                }
            }
            result = ((Worker) worker).doWork();
        } catch (Exception e) {
            result = ListenableWorker.Result.failure();
        }
        final ListenableWorker.Result outcome = result;
        mainHandler.post(() -> finish(spec, outcome));
    }

    private void finish(WorkSpec spec, ListenableWorker.Result result) {
        synchronized (this) {
            spec.worker = null;
            if (spec.state != WorkInfo.State.RUNNING) {
                return;
            }
            boolean periodic = spec.request instanceof PeriodicWorkRequest;
            if (result instanceof ListenableWorker.Result.Retry) {
                spec.runAttemptCount++;
                spec.state = WorkInfo.State.ENQUEUED;
                schedule(spec, backoffMillis(spec));
            } else if (periodic) {
                spec.runAttemptCount = 0;
                spec.state = WorkInfo.State.ENQUEUED;
                schedule(spec, ((PeriodicWorkRequest) spec.request).intervalMillis);
            } else {
                spec.state = result instanceof ListenableWorker.Result.Success
                        ? WorkInfo.State.SUCCEEDED : WorkInfo.State.FAILED;
            }
        }
        if (spec.uniqueName != null) {
            publish(spec.uniqueName);
        }
    }

    private static long backoffMillis(WorkSpec spec) {
        WorkRequest request = spec.request;
        long delay;
        if (request.backoffPolicy == BackoffPolicy.LINEAR) {
            delay = request.backoffDelayMillis * spec.runAttemptCount;
        } else {
            delay = request.backoffDelayMillis << Math.min(20, spec.runAttemptCount - 1);
        }
        return Math.min(WorkRequest.MAX_BACKOFF_MILLIS, delay);
    }

    @SuppressWarnings("deprecation")
    private boolean constraintsMet(Constraints constraints) {
        NetworkType type = constraints.getRequiredNetworkType();
        if (type == NetworkType.NOT_REQUIRED) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return type != NetworkType.UNMETERED || !cm.isActiveNetworkMetered();
    }

    /** Caller holds the lock. */
    @SuppressWarnings("deprecation")
    private void registerConnectivityReceiver() {
        if (connectivityReceiverRegistered) {
            return;
        }
        connectivityReceiverRegistered = true;
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<WorkSpec> waiting = new ArrayList<>();
                synchronized (WorkManager.this) {
                    for (WorkSpec spec : works.values()) {
                        if (spec.waitingForConstraints && spec.state == WorkInfo.State.ENQUEUED && spec.pending == null) {
                            waiting.add(spec);
                        }
                    }
                }
                for (WorkSpec spec : waiting) {
                    tryRun(spec);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
