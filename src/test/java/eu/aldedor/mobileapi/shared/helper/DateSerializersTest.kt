package eu.aldedor.mobileapi.shared.helper

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class DateSerializersTest {
    private val at = Instant.parse("2024-03-01T08:00:00Z")

    @Test
    fun instantReadsOffsetsAndZulu() {
        assertEquals(at, Json.decodeFromString(InstantSerializer, "\"2024-03-01T10:00:00+02:00\""))
        assertEquals(at, Json.decodeFromString(InstantSerializer, "\"2024-03-01T03:00:00-05:00\""))
        assertEquals(at, Json.decodeFromString(InstantSerializer, "\"2024-03-01T08:00:00Z\""))
        assertNull(Json.decodeFromString(InstantSerializer, "null"))
        assertEquals("\"2024-03-01T08:00:00Z\"", Json.encodeToString(InstantSerializer, at))
    }

    @Test
    fun epochSecondsAndMilliseconds() {
        assertEquals(Instant.fromEpochMilliseconds(1500), Json.decodeFromString(EpochSerializer, "1.5"))
        assertEquals("1.5", Json.encodeToString(EpochSerializer, Instant.fromEpochMilliseconds(1500)))
        assertEquals(Instant.fromEpochMilliseconds(1500), Json.decodeFromString(EpochMsSerializer, "1500.9"))
        assertEquals("1500", Json.encodeToString(EpochMsSerializer, Instant.fromEpochMilliseconds(1500)))
    }

    @Test
    fun localDateRoundTripsAndRejectsMalformed() {
        assertEquals(LocalDate(2024, 2, 29), Json.decodeFromString(LocalDateSerializer, "\"2024-02-29\""))
        assertEquals("\"2024-02-29\"", Json.encodeToString(LocalDateSerializer, LocalDate(2024, 2, 29)))
        assertThrows(IllegalArgumentException::class.java) {
            Json.decodeFromString(LocalDateSerializer, "\"2024-02-30\"")
        }
    }
}
