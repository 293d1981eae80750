// Stand-in for androidx.work.NetworkType (androidx work).
package androidx.work;

public enum NetworkType {
    NOT_REQUIRED,
    CONNECTED,
    UNMETERED
}
