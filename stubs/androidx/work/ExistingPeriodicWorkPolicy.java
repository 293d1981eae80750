// Stand-in for androidx.work.ExistingPeriodicWorkPolicy (androidx work); constant order as in the library.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    REPLACE,
    KEEP
}
