package com.aldedor.flutter_aldedor_service

import backend.StandInServer
import host.PluginHost
import java.nio.file.Path
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plug-in as the host example joins it: calls over the channel, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FlutterAldedorServicePluginTest {
    private val server = StandInServer.start(0, Path.of("stubs/backend/seed.json"))
    private lateinit var host: PluginHost

    @Before
    fun attach() {
        host = PluginHost().attach("http://127.0.0.1:${server.port()}")
    }

    @After
    fun stop() = server.stop()

    private fun assertReply(expected: String, method: String, args: String = "[]") {
        val reply = host.send(method, args)
        assertTrue("$method -> $reply", reply.startsWith(expected))
    }

    @Test
    fun login() {
        assertReply("success {\"driverId\":1,\"driver_token\":\"9f3c2a7e5b1d4c8a6e0f2b3d5a7c9e1f\"", "userModule.login", "[\"tester@example.com\", \"Tester-123\"]")
        assertReply("success {\"driverId\":1", "userModule.fetchUserFromDb")
    }

    @Test
    fun tripsPageFromTheCacheThenRefreshed() {
        host.send("userModule.login", "[\"tester@example.com\", \"Tester-123\"]")
        assertReply("success {\"count\":3, \"next\":\"http://127.0.0.1:${server.port()}/api/mobile/trips/?page_size=2&page=2\"", "tripsModule.fetchTrips", "[2, 1]")
        // The page is now cached: answered from the cache, then refreshed to the method named by the request id.
        assertReply("success {\"count\":2, \"next\":\"\", \"previous\":\"\", \"results\":[{\"id\":2", "tripsModule.fetchTrips", "[2, 1]")
        for (i in 1..500) if (host.invoked.size < 2) host.idle()
        assertTrue(host.invoked[1], host.invoked[1].startsWith("invokeMethod call3 {\"count\":3, \"next\":\"http"))
    }

    @Test
    fun everyModule() {
        host.send("userModule.login", "[\"tester@example.com\", \"Tester-123\"]")
        listOf(
            "engagementModule.fetchChallenges" to "success [{\"id\":1,\"name\":\"May distance challenge\"",
            "homescreenModule.getNews" to "success [{\"news_id\":1,\"title\":\"Safer roads in May\"",
            "userSettingsModule.getGenders" to "success [{\"gender_id\":1,\"name\":\"Female\"}",
            "inboxModule.getMessages [1, 10]" to "success {\"count\":1,\"next\":null,\"previous\":null,\"results\":[{\"id\":1",
            "discountModule.getDiscounts" to "success [{}]",
            "parenalControlModule.getQrCodes" to "success [{}]",
            "feedbackModule.getTripMessages" to "success {\"count\":1,\"next\":null,\"previous\":null,\"results\":[{\"message_id\":\"speeding\"",
            "remindersModule.getReminders" to "success [{\"id\":1}]",
            "insuranceAgentModule.getConnectedAgent" to "success {}",
            "partnersModule.getPartnerLocations" to "success [{},{}]",
            "shieldsModule.getShields" to "success [{\"id\":1,\"name\":\"Travel shield\"",
            "referralModule.getCodeReferral" to "success {}",
            "photoTakingToolModule.getPhotoCollections" to "success [{},{}]",
            "miscModule.getJsonDataByKey [\"terms\"]" to "success {\"url\":\"https://example.org/terms\",\"version\":\"3\"}",
            "ordersModule.getOrder [42]" to "success {",
            "scoringModule.getRiskCards" to "success [{\"id\":1,\"slug\":\"speeding\"",
            "co2Module.getCO2StatsYearly" to "success [{\"year\":\"2024\",\"co2_emission_kg\":52.5",
            "tripsModule.getTripTags" to "success [",
            "logout" to "success 200",
        ).forEach { (call, expected) ->
            val (method, args) = (call.split(" ", limit = 2) + "[]").let { it[0] to it[1] }
            assertReply(expected, method, args)
        }
    }

    @Test
    fun errors() {
        host.send("userModule.login", "[\"tester@example.com\", \"Tester-123\"]")
        assertReply("error NULL_ARGS", "tripsModule.fetchTrip")
        assertReply("error client_exc Not found.", "tripsModule.fetchTrip", "[999]")
        assertEquals("notImplemented", host.send("tripsModule.flyAway", "[]"))
        host.token = "expired"
        assertReply("error unauthorized_exc", "userModule.fetchUser")
    }
}
