// Stand-in for androidx.work.Configuration (androidx work): the executor WorkManager runs workers on
// (set it through WorkManager.initialize, e.g. to a synchronous executor in tests).
package androidx.work;

import java.util.concurrent.Executor;

public final class Configuration {

    final Executor executor;

    private Configuration(Builder builder) {
        this.executor = builder.executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    public static final class Builder {

        private Executor executor;

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
