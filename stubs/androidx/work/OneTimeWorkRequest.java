// Stand-in for androidx.work.OneTimeWorkRequest (androidx work): work that runs until it succeeds or fails once.
package androidx.work;

public final class OneTimeWorkRequest extends WorkRequest {

    OneTimeWorkRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends WorkRequest.Builder<Builder, OneTimeWorkRequest> {

        public Builder(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
        }

        @Override
        Builder getThis() {
            return this;
        }

        @Override
        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
