package eu.aldedor.mobileapi.shared.network

import android.os.Build
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import eu.aldedor.mobileapi.shared.appCtx
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

/** Headers and status handling of _BaseModule_, against a server that answers what each test sets. */
@RunWith(RobolectricTestRunner::class)
class BaseModuleTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val replies = mutableMapOf<String, Pair<Int, String>>()
    private val received = mutableMapOf<String, Headers>()

    @Before
    fun setUp() {
        appCtx = RuntimeEnvironment.getApplication()
        server.createContext("/") { exchange ->
            received[exchange.requestURI.path] = exchange.requestHeaders
            val (status, body) = replies[exchange.requestURI.path] ?: (200 to "{}")
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        _BaseModule_.baseUrl = "http://127.0.0.1:${server.address.port}"
        _BaseModule_.languageCode = "pt"
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun afterALoginRequestsCarryTokenLanguageAndDevice() = runBlocking {
        replies["/api/mobile/login/"] = 200 to """{"driver_id": 7, "driver_token": "t0k3n"}"""
        val api = _UserModule_()
        api.login("a@example.com", "pw")
        api.appStart()

        val headers = received.getValue("/api/mobile/app_start/")
        assertEquals("Token t0k3n", headers.getFirst("Authorization"))
        assertEquals("pt", headers.getFirst("Accept-Language"))
        assertEquals("API SDK", headers.getFirst("X-AppInfo-Implementation"))
        assertEquals("1.0.95", headers.getFirst("X-AppInfo-Version"))
        assertEquals(Build.MODEL, headers.getFirst("X-DeviceInfo-Model"))
        assertEquals("Android", headers.getFirst("X-DeviceInfo-OS"))
        assertEquals(Build.VERSION.SDK_INT.toString(), headers.getFirst("X-DeviceInfo-OS-Version"))
    }

    @Test
    fun aRedirectRaisesItsExceptionWithTheBody() {
        val api = _UserModule_()
        replies["/api/mobile/app_start/"] = 300 to """{"detail": "Pick one."}"""
        val redirect = assertThrows(LocalizedRedirectResponseException::class.java) { runBlocking { api.appStart() } }
        assertEquals("""{"detail": "Pick one."}""", redirect.message)
    }
}
