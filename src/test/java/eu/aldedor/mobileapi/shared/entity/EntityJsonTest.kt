package eu.aldedor.mobileapi.shared.entity

import eu.aldedor.mobileapi.shared.entity.engagementmodule.Engagement
import eu.aldedor.mobileapi.shared.entity.engagementmodule.EngagementChallenge
import eu.aldedor.mobileapi.shared.entity.tripsmodule.AverageAlertType
import eu.aldedor.mobileapi.shared.entity.tripsmodule.Trip
import eu.aldedor.mobileapi.shared.entity.usermodule._User_
import eu.aldedor.mobileapi.shared.network.LocalizedResponseException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class EntityJsonTest {
    private val trip = """{"id":7,"name":"Home","start_time":"2024-03-01T08:00:00+01:00","tags":["work"],
        "matched_alerts":[{"alert_type":"BRAKING_HARD"},{"alert_type":"BRAKING_SOFT"},{"alert_type":"ACCELERATION_HARD"}]}"""

    @Test
    fun tripDecodesCountsAlertsAndRoundTrips() {
        val t = Trip.fromJsonString(trip)
        assertEquals(2, t.numberOfAlertsOfType(AverageAlertType.BRAKING))
        assertEquals(1, t.numberOfAlertsOfType(AverageAlertType.ACCELERATION))
        assertEquals(t, Trip.fromJsonString(t.toJsonString()))
        val list = Trip.jsonStringToList("[$trip, {\"id\":8}]")
        assertEquals(listOf(7L, 8L), list.map { it.id })
        assertEquals(list, Trip.jsonStringToList(Trip.listToJsonString(list)))
    }

    @Test
    fun pagedTripsDecode() {
        val page = Json.decodeFromString(Paged.serializer(Trip.serializer()),
            """{"count":2,"next":"http://127.0.0.1/api/mobile/trips/?page=2","previous":null,"results":[$trip]}""")
        assertEquals(2, page.count)
        assertNull(page.previous)
        assertEquals("Home", page.results.single().name)
    }

    @Test
    fun tripWithoutIdFails() {
        assertThrows(SerializationException::class.java) { Trip.fromJsonString("""{"name":"Home"}""") }
    }

    @Test
    fun userExtraVariantFollowsTheExpiryDateType() {
        fun user(expiry: String) = Json.decodeFromString(_User_.serializer(),
            """{"driver_id":5,"cps_code":"T1","segments":["internalTester"],"vehicles":[{"vehicle_id":11},{"vehicle_id":12}],
               "profile":{"city":"Lisboa"},"extra":{"iban":"PT50","insurance_expiry_date":$expiry}}""").toPublic()
        val text = user("\"2025-01-31\"")
        assertEquals("2025-01-31", text.insuranceExpirationDateString)
        assertNull(text.insuranceExpirationDate)
        assertEquals(11L, text.defaultVehicleId)
        assertEquals("T1", text.TAN)
        assertEquals("Lisboa", text.city)
        val epoch = user("1706659200.0")
        assertEquals(1706659200.0, epoch.insuranceExpirationDate!!, 0.0)
        assertEquals("PT50", epoch.iban)
        val back = _User_.fromPublic(epoch)
        assertEquals(true, back.is_tester)
        val again = Json.decodeFromString(_User_.serializer(), Json.encodeToString(_User_.serializer(), back)).toPublic()
        assertEquals(epoch.insuranceExpirationDate, again.insuranceExpirationDate)
        assertEquals("T1", again.TAN)
    }

    @Test
    fun engagementsPickTheirTypeByContentType() {
        val list = Engagement.jsonStringToList("""[{"content_type":"challenge","content":{"id":3,"name":"May"}}]""")
        assertEquals("May", (list.single() as EngagementChallenge).content!!.name)
        assertEquals(list, Engagement.jsonStringToList(Engagement.listToJsonString(list)))
        val e = assertThrows(LocalizedResponseException::class.java) {
            Engagement.fromJsonString("""{"content_type":"quiz"}""")
        }
        assertTrue(e.message!!.startsWith("Unknown Module"))
    }
}
