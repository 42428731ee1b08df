package com.garvirio.gamecommon.baseGame.managers

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleAuthManagerTest {

    /** Google sign-in job: with no credential provider the sign-in ends at once, not signed in, and says why. */
    @Test
    fun signInEndsNotSignedIn() {
        var signedIn = false
        var error: String? = null
        runBlocking {
            GoogleAuthManager().signIn(RuntimeEnvironment.getApplication(), { _, _, _ -> signedIn = true }, { error = it })
        }
        assertFalse(signedIn)
        assertEquals("No credentials available", error)
    }
}
