package eu.aldedor.mobileapi.shared.network

import backend.StandInServer
import eu.aldedor.mobileapi.shared.appCtx
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
