// Stand-in for com.google.android.gms.tasks.Tasks (Play services tasks): completed tasks. As with the library,
// listeners are called on the main thread, also when they are added after completion.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<>(result, null, false);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new CompletedTask<>(null, e, false);
    }

    public static <TResult> Task<TResult> forCanceled() {
        return new CompletedTask<>(null, null, true);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final TResult result;
        private final Exception exception;
        private final boolean canceled;

        CompletedTask(TResult result, Exception exception, boolean canceled) {
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
        }

        @Override
        public boolean isComplete() {
            return true;
        }

        @Override
        public boolean isSuccessful() {
            return !canceled && exception == null;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public TResult getResult() {
            if (canceled) {
                throw new IllegalStateException("Task is already canceled");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            if (isSuccessful()) {
                mainHandler.post(() -> listener.onSuccess(result));
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            if (exception != null) {
                mainHandler.post(() -> listener.onFailure(exception));
            }
            return this;
        }

        @Override
        public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
            if (canceled) {
                mainHandler.post(listener::onCanceled);
            }
            return this;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            mainHandler.post(() -> listener.onComplete(this));
            return this;
        }
    }
}
