package eu.aldedor.mobileapi.android;

public final class R {
    private R() {
    }
}
