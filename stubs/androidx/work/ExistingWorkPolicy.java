// Stand-in for androidx.work.ExistingWorkPolicy (androidx work); constant order as in the library.
package androidx.work;

public enum ExistingWorkPolicy {
    REPLACE,
    KEEP
}
