package app.cash.sqldelight.driver.android

import app.cash.sqldelight.db.b

/**
 * Driver interface adding a Long accessor and a block runner over b to the base db interface.
 */
public interface e : app.cash.sqldelight.db.e {
    public override fun close()

    public fun a(): Long

    public fun <R> c(body: (b) -> R): R
}
