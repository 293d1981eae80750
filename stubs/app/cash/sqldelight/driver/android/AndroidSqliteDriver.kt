// Stand-in for SQLDelight's Android driver (app.cash.sqldelight:android-driver), whose androidx.sqlite dependency
// no registry here serves. It hands the work to SQLDelight's JDBC SQLite driver on the file that
// context.getDatabasePath(name) names, which creates the schema on a new file and migrates it by the schema's version.
package app.cash.sqldelight.driver.android

import android.content.Context
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import java.util.Properties

class AndroidSqliteDriver(
  schema: SqlSchema<QueryResult.Value<Unit>>,
  context: Context,
  name: String,
) : SqlDriver by JdbcSqliteDriver("jdbc:sqlite:" + context.getDatabasePath(name).path, Properties(), schema)
