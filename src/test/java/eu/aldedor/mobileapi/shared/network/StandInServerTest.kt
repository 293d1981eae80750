package eu.aldedor.mobileapi.shared.network

import backend.StandInServer
import eu.aldedor.mobileapi.shared.appCtx
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.file.Paths

/** The network classes against the stand-in backend on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class StandInServerTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        appCtx = RuntimeEnvironment.getApplication()
        server = StandInServer.start(0, Paths.get("stubs/backend/seed.json"))
        _BaseModule_.baseUrl = "http://127.0.0.1:${server.port()}"
        _BaseModule_.languageCode = "en"
    }

    @After
    fun tearDown() = server.stop()

    private fun login() = runBlocking { _UserModule_().login("tester@example.com", "Tester-123") }

    @Test
    fun loginStoresTheTokenAndAPagedCallDecodesAPage() = runBlocking {
        val user = login()
        assertEquals(user.driver_token, _BaseModule_.accessToken)

        val page = _TripsModule_().fetchTrips(pageSize = 2, page = 1)
        assertEquals(3, page.count)
        assertEquals(listOf(1L, 2L), page.results.map { it.id })
        assertTrue(page.next!!.contains("page=2"))
        assertNull(page.previous)
    }

    @Test
    fun unauthorizedClearsTheTokenAndClientErrorsCarryTheDetail() = runBlocking {
        _BaseModule_.accessToken = "not-a-token"
        val expired = assertThrows(LocalizedSessionExpiredException::class.java) {
            runBlocking { _TripsModule_().fetchTrips(10, 1) }
        }
        assertEquals("Invalid token.", expired.message)
        assertNull(_BaseModule_.accessToken)

        val refused = assertThrows(LocalizedClientRequestException::class.java) {
            runBlocking { _UserModule_().login("tester@example.com", "wrong") }
        }
        assertEquals("Unable to log in with provided credentials.", refused.message)
    }

    @Test
    fun nicknameIsAvailableOnlyWhenTheServerKnowsNoneSuch() = runBlocking {
        login()
        assertFalse(_UserModule_().canUseNickname("tess"))
        assertTrue(_UserModule_().canUseNickname("nobody-yet"))
    }

    @Test
    fun aSentEntityIsStoredAsAnObjectNotAsAString() = runBlocking {
        login()
        val api = _UserSettingsModule_()
        api.updateProfile(api.getProfile().toPublic().copy(firstName = "Tessa"))
        assertEquals("Tessa", api.getProfile().first_name)
    }
}
