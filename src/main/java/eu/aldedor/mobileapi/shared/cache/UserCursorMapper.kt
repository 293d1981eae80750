/*
 * Reads one row of 41 columns from a SqlCursor and passes them by position to a FunctionN<USER>
 * that builds the USER. Some columns go through an adapter in queries.USERAdapter and the rest are
 * passed as read. UserFactory in this package takes the same 41 positions.
 */
package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

internal class UserCursorMapper(
  private val mapper: FunctionN<USER>,
  private val queries: UserDatabaseQueries,
) : Function1<SqlCursor, USER> {
  /**
   * Only column 0 uses !!, so a null driver id throws, while the other adapted columns are decoded
   * only when non-null. Each value's type must match what the mapper casts its slot to. For
   * UserFactory, column 24 is read as a Double and decoded by discountAdapter into slot 24, which
   * UserFactory casts to Float?.
   */
  public override fun invoke(cursor: SqlCursor): USER = mapper(
    cursor.getLong(0)!!.let { queries.USERAdapter.driverIdAdapter.decode(it) },
    cursor.getString(1),
    cursor.getBoolean(2),
    cursor.getString(3)?.let { queries.USERAdapter.consentsNotReviewedAdapter.decode(it) },
    cursor.getString(4),
    cursor.getString(5),
    cursor.getString(6),
    cursor.getString(7),
    cursor.getString(8),
    cursor.getString(9),
    cursor.getString(10),
    cursor.getString(11),
    cursor.getString(12),
    cursor.getString(13)?.let { queries.USERAdapter.genderAdapter.decode(it) },
    cursor.getString(14),
    cursor.getBoolean(15),
    cursor.getString(16),
    cursor.getDouble(17),
    cursor.getString(18),
    cursor.getBoolean(19),
    cursor.getString(20),
    cursor.getString(21),
    cursor.getString(22),
    cursor.getString(23)?.let { queries.USERAdapter.segmentsAdapter.decode(it) },
    cursor.getDouble(24)?.let { queries.USERAdapter.discountAdapter.decode(it) },
    cursor.getLong(25)?.let { queries.USERAdapter.maxDiscountAdapter.decode(it) },
    cursor.getBoolean(26),
    cursor.getLong(27),
    cursor.getLong(28)?.let { queries.USERAdapter.unreadMessagesCountAdapter.decode(it) },
    cursor.getString(29),
    cursor.getString(30)?.let { queries.USERAdapter.alertThresholdAdapter.decode(it) },
    cursor.getString(31)?.let { queries.USERAdapter.mobileVersionAdapter.decode(it) },
    cursor.getLong(32),
    cursor.getString(33),
    cursor.getString(34),
    cursor.getBoolean(35),
    cursor.getString(36),
    cursor.getString(37),
    cursor.getString(38),
    cursor.getString(39),
    cursor.getBoolean(40),
  )
}
