// Stand-in for androidx.core.os.LocaleListCompat (androidx core): wraps the framework's LocaleList.
package androidx.core.os;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {

    private final LocaleList localeList;

    private LocaleListCompat(LocaleList localeList) {
        this.localeList = localeList;
    }

    public static LocaleListCompat wrap(LocaleList localeList) {
        return new LocaleListCompat(localeList);
    }

    public Locale get(int index) {
        return localeList.get(index);
    }
}
