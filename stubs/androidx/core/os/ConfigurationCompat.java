// Stand-in for androidx.core.os.ConfigurationCompat (androidx core): the locales of a framework Configuration.
package androidx.core.os;

import android.content.res.Configuration;

public final class ConfigurationCompat {

    private ConfigurationCompat() {
    }

    public static LocaleListCompat getLocales(Configuration configuration) {
        return LocaleListCompat.wrap(configuration.getLocales());
    }
}
