// Stand-in for androidx.work.Constraints (androidx work): the network a work request needs before it runs.
package androidx.work;

public final class Constraints {

    public static final Constraints NONE = new Builder().build();

    private final NetworkType requiredNetworkType;

    private Constraints(NetworkType requiredNetworkType) {
        this.requiredNetworkType = requiredNetworkType;
    }

    public NetworkType getRequiredNetworkType() {
        return requiredNetworkType;
    }

    public static final class Builder {

        private NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.requiredNetworkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(requiredNetworkType);
        }
    }
}
