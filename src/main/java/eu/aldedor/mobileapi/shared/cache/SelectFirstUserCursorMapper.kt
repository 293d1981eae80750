package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.b
import kotlin.jvm.functions.FunctionN

// Reads a USER row from the cursor, decoding adapted columns, and hands the values to mapper.
internal class SelectFirstUserCursorMapper(
  private val mapper: FunctionN<Any>,
  private val `queries`: UserDatabaseQueries,
) : Function1<b, Any> {
  /**
   * Slot i holds column i; the 41 entries must stay in the order USER's row mapper expects.
   */
  public override fun invoke(cursor: b): Any {
    val result = arrayOfNulls<Any>(41)
    // driverId is required; a NULL here throws through the non-null assertion.
    result[0] = `queries`.USERAdapter.driverIdAdapter.decode(cursor.getLong(0)!!)
    result[1] = cursor.a(1)
    result[2] = cursor.getBoolean(2)
    // A NULL column skips the adapter and stays null.
    result[3] = cursor.a(3)?.let { `queries`.USERAdapter.consentsNotReviewedAdapter.decode(it) }
    result[4] = cursor.a(4)
    result[5] = cursor.a(5)
    result[6] = cursor.a(6)
    result[7] = cursor.a(7)
    result[8] = cursor.a(8)
    result[9] = cursor.a(9)
    result[10] = cursor.a(10)
    result[11] = cursor.a(11)
    result[12] = cursor.a(12)
    result[13] = cursor.a(13)?.let { `queries`.USERAdapter.genderAdapter.decode(it) }
    result[14] = cursor.a(14)
    result[15] = cursor.getBoolean(15)
    result[16] = cursor.a(16)
    result[17] = cursor.getDouble(17)
    result[18] = cursor.a(18)
    result[19] = cursor.getBoolean(19)
    result[20] = cursor.a(20)
    result[21] = cursor.a(21)
    result[22] = cursor.a(22)
    result[23] = cursor.a(23)?.let { `queries`.USERAdapter.segmentsAdapter.decode(it) }
    // The stored value is read as a Double and decoded to the Float the row mapper expects.
    result[24] = cursor.getDouble(24)?.let { `queries`.USERAdapter.discountAdapter.decode(it) }
    // Read as a Long and decoded to the Int the row mapper expects.
    result[25] = cursor.getLong(25)?.let { `queries`.USERAdapter.maxDiscountAdapter.decode(it) }
    result[26] = cursor.getBoolean(26)
    result[27] = cursor.getLong(27)
    // Read as a Long and decoded to an Int, like maxDiscount.
    result[28] = cursor.getLong(28)?.let { `queries`.USERAdapter.unreadMessagesCountAdapter.decode(it) }
    result[29] = cursor.a(29)
    result[30] = cursor.a(30)?.let { `queries`.USERAdapter.alertThresholdAdapter.decode(it) }
    result[31] = cursor.a(31)?.let { `queries`.USERAdapter.mobileVersionAdapter.decode(it) }
    result[32] = cursor.getLong(32)
    result[33] = cursor.a(33)
    result[34] = cursor.a(34)
    result[35] = cursor.getBoolean(35)
    result[36] = cursor.a(36)
    result[37] = cursor.a(37)
    result[38] = cursor.a(38)
    result[39] = cursor.a(39)
    result[40] = cursor.getBoolean(40)
    // Exactly 41 values are passed; the row mapper rejects any other count.
    return mapper(*result)
  }
}
