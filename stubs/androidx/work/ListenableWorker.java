// Stand-in for androidx.work.ListenableWorker (androidx work): the base of workers, with the Result a run returns.
package androidx.work;

import android.content.Context;

import java.util.UUID;

public abstract class ListenableWorker {

    private final Context appContext;
    private final WorkerParameters workerParams;
    private volatile boolean stopped;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final UUID getId() {
        return workerParams.getId();
    }

    public final Data getInputData() {
        return workerParams.getInputData();
    }

    public final int getRunAttemptCount() {
        return workerParams.getRunAttemptCount();
    }

    public final boolean isStopped() {
        return stopped;
    }

    public void onStopped() {
    }

    final void stop() {
        stopped = true;
        onStopped();
    }

    public abstract static class Result {

        Result() {
        }

        public static Result success() {
            return new Success();
        }

        public static Result retry() {
            return new Retry();
        }

        public static Result failure() {
            return new Failure();
        }

        public static final class Success extends Result {
            public Success() {
            }
        }

        public static final class Retry extends Result {
            public Retry() {
            }
        }

        public static final class Failure extends Result {
            public Failure() {
            }
        }
    }
}
