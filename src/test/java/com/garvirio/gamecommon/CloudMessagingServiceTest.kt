package com.garvirio.gamecommon

import android.os.Looper
import androidx.work.WorkManager
import app.countries.EnumRegistry
import com.google.firebase.messaging.RemoteMessage
import errorreport.ErrorHandlerImpl
import errorreport.ErrorListener
import errorreport.ErrorResponse
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CloudMessagingServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.setupService(CloudMessagingService::class.java)

    /** As at a device's start, androidx.startup's provider (the manifest's) starts WorkManager. */
    @Before
    fun startWorkManager() {
        app.contentResolver.acquireContentProviderClient("com.garvirio.game.androidx-startup")!!.close()
    }

    private fun notificationWork() =
        WorkManager.getInstance(app).getWorkInfosByTag("CloudNotificationWorker").get()

    /** A push message becomes notification work; a new token is broadcast. */
    @Test
    fun pushMessageIsQueuedAsNotificationWork() {
        // WorkManager stays from one test to the next: only the work added here counts.
        val before = notificationWork().size
        service.onMessageReceived(RemoteMessage("server", mapOf("title" to "Bonus", "body" to "Spin now", "topic" to "3"), null))
        assertEquals(before + 1, notificationWork().size)
        service.onNewToken("token-1")
        val broadcast = shadowOf(app).broadcastIntents.last()
        assertEquals("fcm_token", broadcast.action)
        assertEquals("token-1", broadcast.getStringExtra("fcm_token"))
    }

    /** A message without a body is reported, not shown. */
    @Test
    fun messageWithoutBodyIsReported() {
        val reported = ArrayList<EnumRegistry.ErrorCode>()
        ErrorHandlerImpl.getInstance().addListener(object : ErrorListener {
            override fun onErrorReported(error: ErrorResponse, message: String?) {
                reported.add(error.errorCode)
            }
        })
        val before = notificationWork().size
        service.onMessageReceived(RemoteMessage("server", mapOf("title" to "Bonus"), null))
        assertEquals(before, notificationWork().size)
        // Reported errors reach the listeners through the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(EnumRegistry.ErrorCode.ANDROID_FCM_NOTIFICATION_DATA_ERROR), reported)
    }
}
