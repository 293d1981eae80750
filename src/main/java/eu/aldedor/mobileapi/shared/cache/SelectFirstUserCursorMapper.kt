/*
 * Turns the current row of the first-user query into one object. invoke reads 41 columns by index
 * into an array, decoding the adapted ones through USERAdapter, and passes that array to mapper as
 * varargs so that column i becomes argument i.
 */
package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

// Reads a USER row from the cursor, decoding adapted columns, and hands the values to mapper.
internal class SelectFirstUserCursorMapper(
  private val mapper: FunctionN<Any>,
  private val `queries`: UserDatabaseQueries,
) : Function1<SqlCursor, Any> {
  public override fun invoke(cursor: SqlCursor): Any {
    // The length 41 must match the arity of the mapper. SelectFirstUserRowMapper throws for any
    // other count.
    val result = arrayOfNulls<Any>(41)
    // driverId is required. The !! throws NullPointerException on a null column 0.
    result[0] = `queries`.USERAdapter.driverIdAdapter.decode(cursor.getLong(0)!!)
    result[1] = cursor.getString(1)
    result[2] = cursor.getBoolean(2)
    // Text columns with adapters are decoded only when non-null, so null stays null.
    result[3] = cursor.getString(3)?.let { `queries`.USERAdapter.consentsNotReviewedAdapter.decode(it) }
    result[4] = cursor.getString(4)
    result[5] = cursor.getString(5)
    result[6] = cursor.getString(6)
    result[7] = cursor.getString(7)
    result[8] = cursor.getString(8)
    result[9] = cursor.getString(9)
    result[10] = cursor.getString(10)
    result[11] = cursor.getString(11)
    result[12] = cursor.getString(12)
    result[13] = cursor.getString(13)?.let { `queries`.USERAdapter.genderAdapter.decode(it) }
    result[14] = cursor.getString(14)
    result[15] = cursor.getBoolean(15)
    result[16] = cursor.getString(16)
    result[17] = cursor.getDouble(17)
    result[18] = cursor.getString(18)
    result[19] = cursor.getBoolean(19)
    result[20] = cursor.getString(20)
    result[21] = cursor.getString(21)
    result[22] = cursor.getString(22)
    result[23] = cursor.getString(23)?.let { `queries`.USERAdapter.segmentsAdapter.decode(it) }
    // Numeric adapted columns are read with getDouble or getLong and decoded only when non-null.
    // SelectFirstUserRowMapper casts slot 24 to Float? and slots 25 and 28 to Int?, so these
    // decoders must return exactly those types or the cast throws.
    result[24] = cursor.getDouble(24)?.let { `queries`.USERAdapter.discountAdapter.decode(it) }
    result[25] = cursor.getLong(25)?.let { `queries`.USERAdapter.maxDiscountAdapter.decode(it) }
    // Columns 27 and 32 are read with getLong and no adapter, matching the Long? casts for those
    // slots in SelectFirstUserRowMapper.
    result[26] = cursor.getBoolean(26)
    result[27] = cursor.getLong(27)
    result[28] = cursor.getLong(28)?.let { `queries`.USERAdapter.unreadMessagesCountAdapter.decode(it) }
    result[29] = cursor.getString(29)
    result[30] = cursor.getString(30)?.let { `queries`.USERAdapter.alertThresholdAdapter.decode(it) }
    result[31] = cursor.getString(31)?.let { `queries`.USERAdapter.mobileVersionAdapter.decode(it) }
    result[32] = cursor.getLong(32)
    result[33] = cursor.getString(33)
    result[34] = cursor.getString(34)
    result[35] = cursor.getBoolean(35)
    result[36] = cursor.getString(36)
    result[37] = cursor.getString(37)
    result[38] = cursor.getString(38)
    result[39] = cursor.getString(39)
    result[40] = cursor.getBoolean(40)
    // All 41 slots go to mapper in one vararg call.
    return mapper(*result)
  }
}
