package com.aldedor.flutter_aldedor_service

import backend.StandInServer
import com.sun.net.httpserver.HttpServer
import host.PluginHost
import java.net.InetSocketAddress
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
        assertReply("success {\"count\":2, \"next\":\"\", \"previous\":\"\", \"results\":[{\"id\":3", "tripsModule.fetchTrips", "[2, 1]")
        for (i in 1..500) if (host.invoked.size < 2) host.idle()
        assertTrue(host.invoked[1], host.invoked[1].startsWith("invokeMethod call3 {\"count\":3, \"next\":\"http"))
    }

    @Test
    fun refreshingALaterPageKeepsTheCachedTripsOfTheOtherPages() {
        host.send("userModule.login", "[\"tester@example.com\", \"Tester-123\"]")
        host.send("tripsModule.fetchTrips", "[3, 1]")
        host.send("tripsModule.fetchTrips", "[1, 2]") // trip 2 from the cache, refreshed against page 2 alone
        for (i in 1..500) if (host.invoked.size < 2) host.idle()
        server.maintenance(true)
        assertReply("success {\"count\":3, \"next\":\"\"", "tripsModule.fetchTrips", "[3, 1]")
    }

    @Test
    fun everyModule() {
        host.send("userModule.login", "[\"tester@example.com\", \"Tester-123\"]")
        listOf(
            "engagementModule.fetchChallenges" to "success [{\"id\":1,\"name\":\"May distance challenge\"",
            "homescreenModule.getNews" to "success [{\"news_id\":1,\"title\":\"Safer roads in May\"",
            "userSettingsModule.getGenders" to "success [{\"gender_id\":1,\"name\":\"Female\"}",
            "inboxModule.getMessages [1, 10]" to "success {\"count\":1,\"next\":null,\"previous\":null,\"results\":[{\"id\":1",
            "discountModule.getDiscounts" to "success [{\"month\":5,\"year\":2024,\"discount_value\":5.0",
            "parenalControlModule.getQrCodes" to "success [{\"id\":1,\"token\":\"qr-tess-1\"}]",
            "feedbackModule.getTripMessages" to "success {\"count\":1,\"next\":null,\"previous\":null,\"results\":[{\"message_id\":\"speeding\"",
            "engagementModule.getRanks" to "success [{\"id\":1,\"name\":\"Bronze\"}",
            "remindersModule.createReminder [{\"title\":\"Tyres\",\"reminder_type\":1}]" to "success {\"title\":\"Tyres\",\"reminder_type\":1,\"id\":2}",
            "remindersModule.getReminders" to "success [{\"id\":1,\"title\":\"Car service\",\"reminder_type\":1,\"date\":\"2024-06-01\"},{\"title\":\"Tyres\"",
            "insuranceAgentModule.getConnectedAgent" to "success {\"id\":1,\"first_name\":\"Ana\"",
            "partnersModule.getPartnerLocations" to "success [{\"id\":1,\"name\":\"FuelCo Center\"",
            "shieldsModule.getShields" to "success [{\"id\":1,\"name\":\"Travel shield\"",
            "referralModule.getCodeReferral" to "success {\"code\":\"TESS-2024\"",
            "photoTakingToolModule.getPhotoCollections" to "success [{\"id\":1,\"name\":\"Claim photos\"}",
            "miscModule.getJsonDataByKey [\"terms\"]" to "success {\"url\":\"https://example.org/terms\",\"version\":\"3\"}",
            "ordersModule.getOrder [42]" to "success {\"id\":42,\"status\":\"paid\"",
            "scoringModule.getRiskCards" to "success [{\"id\":1,\"slug\":\"speeding\"",
            "co2Module.getCO2StatsYearly" to "success [{\"year\":\"2024\",\"co2_emission_kg\":52.5",
            "tripsModule.getTripTags" to "success [{\"id\":1,\"slug\":\"commute\",\"title\":\"Commute\"}",
            "version" to "success \"1.0.95\"",
            "logout" to "success 200",
        ).forEach { (call, expected) ->
            val (method, args) = (call.split(" ", limit = 2) + "[]").let { it[0] to it[1] }
            assertReply(expected, method, args)
        }
    }

    @Test
    fun profileAndUserEditsReachTheServer() {
        host.send("userModule.login", "[\"tester@example.com\", \"Tester-123\"]")
        host.send("userSettingsModule.update", "[{\"street\": \"Main\", \"streetNumber\": \"12a\", \"country\": \"Slovenia\"}]")
        val profile = host.send("userSettingsModule.getProfile", "[]")
        assertTrue(profile, profile.contains("\"street\":\"Main\",\"streetNumber\":\"12a\"") && profile.contains("\"country\":\"Slovenia\""))
        host.send("userModule.update", "[{\"driverId\": 1, \"plansToBuyACarSoon\": true}]")
        val user = host.send("userModule.fetchUser", "[]")
        assertTrue(user, user.contains("\"plansToBuyACarSoon\":true"))
    }

    @Test
    fun fetchedTripCoordinatesAreReadFromTheCache() {
        host.send("userModule.login", "[\"tester@example.com\", \"Tester-123\"]")
        assertReply("success {\"id\":1}", "tripsModule.fetchTripCoordinatesFromDb", "[{\"id\":1}]")
        host.send("tripsModule.fetchTripCoordinates", "[{\"id\":1}]")
        assertReply("success {\"id\":1,\"raw_points\":[{\"lat\":46.15,\"lng\":14.5},", "tripsModule.fetchTripCoordinatesFromDb", "[{\"id\":1}]")
    }

    @Test
    fun aServerErrorPageThatIsNotJsonIsAServerError() {
        val proxy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        proxy.createContext("/") { exchange ->
            exchange.sendResponseHeaders(502, 0)
            exchange.responseBody.use { it.write("<html>Bad Gateway</html>".toByteArray()) }
        }
        proxy.start()
        try {
            val reply = PluginHost().attach("http://127.0.0.1:${proxy.address.port}").send("userModule.fetchUser", "[]")
            assertEquals("error server_exc <html>Bad Gateway</html> null", reply)
        } finally {
            proxy.stop(0)
        }
    }

    @Test
    fun errors() {
        host.send("userModule.login", "[\"tester@example.com\", \"Tester-123\"]")
        assertReply("error NULL_ARGS", "tripsModule.fetchTrip")
        assertReply("error client_exc {\"detail\":\"Not found.\"}", "tripsModule.fetchTrip", "[999]")
        assertEquals("notImplemented", host.send("tripsModule.flyAway", "[]"))
        host.token = "expired"
        assertReply("error unauthorized_exc {\"detail\":\"Invalid token.\"}", "userModule.fetchUser")
        // The 401 cleared the stored token: the next call goes out without one.
        assertReply("error unauthorized_exc {\"detail\":\"Authentication credentials were not provided.\"}", "userModule.fetchUser")
    }
}
