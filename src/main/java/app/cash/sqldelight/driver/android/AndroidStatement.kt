package app.cash.sqldelight.driver.android

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Driver interface adding a Long accessor and a block runner over SqlCursor to the base db interface.
 */
public interface AndroidStatement : SqlPreparedStatement {
    public fun close()

    public fun execute(): Long

    public fun <R> executeQuery(mapper: (SqlCursor) -> QueryResult<R>): R
}
