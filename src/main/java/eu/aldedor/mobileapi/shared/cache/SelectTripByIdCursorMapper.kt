/*
 * Maps one row of the trip-by-id query. invoke copies 24 columns into a positional array, decoding
 * the adapted text columns through TRIPAdapter, and spreads that array into mapper, so each column
 * lands in the argument with the same index.
 */
package eu.aldedor.mobileapi.shared.cache

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

// Reads a TRIP row from the cursor, decoding adapted columns, and hands the values to mapper.
internal class SelectTripByIdCursorMapper(
  private val mapper: FunctionN<Any>,
  private val `queries`: UserDatabaseQueries,
) : Function1<SqlCursor, Any> {
  public override fun invoke(cursor: SqlCursor): Any {
    // The array size must equal the arity of the mapper. A 24-parameter mapper throws on any other
    // count.
    val result = arrayOfNulls<Any>(24)
    // The id must not be null. The !! throws NullPointerException if column 0 is null.
    result[0] = `queries`.TRIPAdapter.idAdapter.decode(cursor.getLong(0)!!)
    result[1] = cursor.getBoolean(1)
    result[2] = cursor.getDouble(2)
    result[3] = cursor.getDouble(3)
    result[4] = cursor.getDouble(4)
    result[5] = cursor.getDouble(5)
    result[6] = cursor.getString(6)
    result[7] = cursor.getString(7)
    result[8] = cursor.getString(8)
    result[9] = cursor.getString(9)
    result[10] = cursor.getBoolean(10)
    result[11] = cursor.getDouble(11)
    // let calls decode only for non-null text, so a null column stays null in its slot.
    result[12] = cursor.getString(12)?.let { `queries`.TRIPAdapter.tagsAdapter.decode(it) }
    result[13] = cursor.getString(13)?.let { `queries`.TRIPAdapter.userTagsAdapter.decode(it) }
    result[14] = cursor.getString(14)?.let { `queries`.TRIPAdapter.tripDataAdapter.decode(it) }
    result[15] = cursor.getString(15)?.let { `queries`.TRIPAdapter.roadTypesAdapter.decode(it) }
    result[16] = cursor.getString(16)?.let { `queries`.TRIPAdapter.messagesAdapter.decode(it) }
    result[17] = cursor.getString(17)?.let { `queries`.TRIPAdapter.scoringAdapter.decode(it) }
    result[18] = cursor.getString(18)
    result[19] = cursor.getString(19)
    result[20] = cursor.getString(20)
    result[21] = cursor.getString(21)?.let { `queries`.TRIPAdapter.alertsCountsAdapter.decode(it) }
    result[22] = cursor.getString(22)?.let { `queries`.TRIPAdapter.co2Adapter.decode(it) }
    result[23] = cursor.getLong(23)
    // mapper receives the 24 slots as one vararg call.
    return mapper(*result)
  }
}
