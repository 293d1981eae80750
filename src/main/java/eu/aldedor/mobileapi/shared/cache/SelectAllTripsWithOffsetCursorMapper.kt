package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.b
import kotlin.jvm.functions.FunctionN

// Reads a TRIP row from the cursor, decoding adapted columns, and hands the values to mapper.
internal class SelectAllTripsWithOffsetCursorMapper(
  private val mapper: FunctionN<Any>,
  private val `queries`: UserDatabaseQueries,
) : Function1<b, Any> {
  /**
   * Same column layout as the other TRIP cursor mappers, so its values fit the same 24-argument
   * row mapper.
   */
  public override fun invoke(cursor: b): Any {
    val result = arrayOfNulls<Any>(24)
    // The non-null assertion makes a NULL id throw instead of producing a row without a key.
    result[0] = `queries`.TRIPAdapter.idAdapter.decode(cursor.getLong(0)!!)
    result[1] = cursor.getBoolean(1)
    result[2] = cursor.getDouble(2)
    result[3] = cursor.getDouble(3)
    result[4] = cursor.getDouble(4)
    result[5] = cursor.getDouble(5)
    result[6] = cursor.a(6)
    result[7] = cursor.a(7)
    result[8] = cursor.a(8)
    result[9] = cursor.a(9)
    result[10] = cursor.getBoolean(10)
    result[11] = cursor.getDouble(11)
    // Columns holding NULL stay null and bypass the adapter; only present values are decoded.
    result[12] = cursor.a(12)?.let { `queries`.TRIPAdapter.tagsAdapter.decode(it) }
    result[13] = cursor.a(13)?.let { `queries`.TRIPAdapter.userTagsAdapter.decode(it) }
    result[14] = cursor.a(14)?.let { `queries`.TRIPAdapter.tripDataAdapter.decode(it) }
    result[15] = cursor.a(15)?.let { `queries`.TRIPAdapter.roadTypesAdapter.decode(it) }
    result[16] = cursor.a(16)?.let { `queries`.TRIPAdapter.messagesAdapter.decode(it) }
    result[17] = cursor.a(17)?.let { `queries`.TRIPAdapter.scoringAdapter.decode(it) }
    result[18] = cursor.a(18)
    result[19] = cursor.a(19)
    result[20] = cursor.a(20)
    result[21] = cursor.a(21)?.let { `queries`.TRIPAdapter.alertsCountsAdapter.decode(it) }
    result[22] = cursor.a(22)?.let { `queries`.TRIPAdapter.co2Adapter.decode(it) }
    result[23] = cursor.getLong(23)
    // Passes exactly 24 values in column order; the row mapper checks that count.
    return mapper(*result)
  }
}
