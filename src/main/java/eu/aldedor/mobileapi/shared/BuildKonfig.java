/*
 * Holds the API SDK version string as a constant that callers read through one shared instance.
 */
package eu.aldedor.mobileapi.shared;

public final class BuildKonfig {
    public static final BuildKonfig INSTANCE = new BuildKonfig();
    private static final String apiSdkVersion = "1.0.95";

    private BuildKonfig() {
    }

    public final String getApiSdkVersion() {
        return apiSdkVersion;
    }
}
