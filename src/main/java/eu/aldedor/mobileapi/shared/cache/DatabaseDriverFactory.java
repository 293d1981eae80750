/*
 * Creates an Android SQLDelight driver for the file "user.db" using UserDatabase's schema, and
 * deletes that same file. Both methods must keep using the same name.
 */
package eu.aldedor.mobileapi.shared.cache;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.driver.android.AndroidSqliteDriver;

import eu.aldedor.mobileapi.shared.AppCtxKt;

public final class DatabaseDriverFactory {
    public final SqlDriver createDriver() {
        return new AndroidSqliteDriver(UserDatabase.Companion.getSchema(), AppCtxKt.getAppCtx(), "user.db");
    }

    public final void deleteDatabase() {
        AppCtxKt.getAppCtx().deleteDatabase("user.db");
    }
}
