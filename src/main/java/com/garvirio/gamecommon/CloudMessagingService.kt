/*
 * Receives Firebase Cloud Messaging messages and turns their data payload into a one-time
 * WorkManager job for `CloudNotificationWorker`, which carries title, body, topic and URI. A
 * payload without a non-empty title and body is reported through `ErrorHandlerImpl` and dropped. A
 * new messaging token is sent out as a broadcast limited to this app's own package.
 */
package com.garvirio.gamecommon

import android.content.Intent
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.util.Logger
import errorreport.ErrorHandlerImpl
import app.countries.EnumRegistry.ErrorCode
import com.garvirio.gamecommon.util.workers.CloudNotificationWorker
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class CloudMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.logVerbose("CloudMessagingService, From: " + remoteMessage.from + ", Message: " + remoteMessage.notification?.body)
        buildAndEnqueueNotification(remoteMessage)
    }

    /**
     * `setPackage` keeps the broadcast inside this app; the token rides under the same key as the
     * action.
     */
    override fun onNewToken(token: String) {
        val intent = Intent()
        intent.action = "fcm_token"
        intent.setPackage(packageName)
        intent.putExtra("fcm_token", token)

        sendBroadcast(intent)
    }

    /**
     * Reads the message's data map, not its notification block, so only the data payload decides
     * what is shown.
     */
    private fun buildAndEnqueueNotification(message: RemoteMessage) {
        val data = message.data
        val topicRaw = data["topic"]
        // A missing or non-numeric topic becomes null; for example "7" gives 7 and "abc" gives
        // null.
        val topic = if (topicRaw != null) topicRaw.toIntOrNull() else null
        val title = data["title"] as String?
        val body = data["body"] as String?
        val uri = data["uri"] as String?
        if (title == null || title.isEmpty() || body == null || body.isEmpty()) {
            ErrorHandlerImpl.getInstance().reportError(ErrorCode.ANDROID_FCM_NOTIFICATION_DATA_ERROR)
            return
        }
        // Topic and URI may be null here and are passed on as they are.
        val inputData = Data.Builder()
            .putAll(mapOf(
                "title" to title,
                "body" to body,
                "topic" to topic,
                "uri" to uri
            ))
            .build()
        // The tag lets this work be found or cancelled as a group through WorkManager.
        val workRequest = OneTimeWorkRequest.Builder(CloudNotificationWorker::class.java)
            .setInputData(inputData)
            .addTag("CloudNotificationWorker")
            .build()
        // Uses the application context so the work is not tied to the service's lifetime.
        WorkManager.getInstance(applicationContext).enqueue(workRequest)
    }

    companion object
}
