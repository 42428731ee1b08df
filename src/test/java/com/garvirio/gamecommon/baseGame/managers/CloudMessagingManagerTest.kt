/*
 * Checks where tokens from the messaging service end up. The storeManager's activity start and
 * stop calls decide whether a new token is written to the sdkManager, and a freshly built
 * DataManager fetches a token itself and stores it. The main looper is idled after each step, so
 * posted work runs before the stored token is read.
 */
package com.garvirio.gamecommon.baseGame.managers

import android.app.Activity
import android.os.Looper
import app.core.GameApplication
import app.core.GameManager2
import app.countries.EnumRegistry
import app.network.MessageDispatcher
import com.garvirio.gamecommon.CloudMessagingService
import errorreport.ErrorHandlerImpl
import errorreport.ErrorListener
import errorreport.ErrorResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The messaging token: the app's DataManager keeps the one the messaging service hands on while an activity is in front. */
@RunWith(RobolectricTestRunner::class)
class CloudMessagingManagerTest {

    /**
     * A getter, so each access goes to the current application instance.
     */
    private val preferences get() = GameApplication.getInstance().sdkManager

    @Test
    fun aNewTokenFromTheMessagingServiceIsKeptWhileAnActivityIsStarted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val service = Robolectric.setupService(CloudMessagingService::class.java)
        val tokens = GameManager2.getInstance().storeManager

        tokens.onActivityStart(activity)
        service.onNewToken("token-started")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("token-started", preferences.getFcmToken())

        tokens.onActivityStop(activity)
        service.onNewToken("token-stopped")
        shadowOf(Looper.getMainLooper()).idle()
        // Still the first token: the one received after onActivityStop was not kept.
        assertEquals("token-started", preferences.getFcmToken())
    }

    @Test
    fun theTokenFetchedAtTheStartIsStoredAndNothingIsReported() {
        shadowOf(Looper.getMainLooper()).idle()
        val reported = ArrayList<EnumRegistry.ErrorCode>()
        ErrorHandlerImpl.getInstance().addListener(object : ErrorListener {
            override fun onErrorReported(error: ErrorResponse, message: String?) {
                reported.add(error.errorCode)
            }
        })
        // Cleared first, so the 64-character token checked below can only come from the new
        // DataManager.
        preferences.setFcmToken("")

        DataManager(MessageDispatcher.getInstance(), ErrorHandlerImpl.getInstance())
        shadowOf(Looper.getMainLooper()).idle()

        // The listener was added before the DataManager was built, so any error reported while
        // fetching the token would show here.
        assertEquals(emptyList<EnumRegistry.ErrorCode>(), reported)
        assertEquals(64, preferences.getFcmToken()?.length)
    }
}
