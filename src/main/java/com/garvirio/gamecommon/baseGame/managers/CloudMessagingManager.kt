/*
 * Keeps the device's Firebase Cloud Messaging token, reports it to the server and sets up the
 * app's notification channels. On construction it asks Firebase for the current token and stores
 * it in the preference store. Later tokens arrive through the broadcast receiver, which works only
 * between activity start and stop, and are stored and sent at once. Requests go out through the
 * ResultListener, and errors in fetching the token go to the ErrorHandler only while the network
 * is connected.
 */
package com.garvirio.gamecommon.baseGame.managers

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import app.core.GameApplication
import com.garvirio.gamecommon.util.NetworkConnectivity
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import app.util.AppHelper.LS
import app.util.Logger
import app.countries.EnumRegistry
import errorreport.ErrorHandler
import app.network.ResultListener
import push.GcmHelper
import receivers.FcmTokenReceiver
import game.network.request.FcmTokenRequest
import game.network.request.FcmTokenUpdateRequest
import app.prefs.PreferenceStore

class DataManager(private val requestSender: ResultListener, private val errorHandler: ErrorHandler) : BaseCommunicationHandler(), ActivityAware, TimedComponent, FcmTokenReceiver.Listener {

    /**
     * Holds the current token; sendTokenToServer and setTickInterval read it back from here rather
     * than keeping their own copy.
     */
    private val preferences: PreferenceStore = GameApplication.getInstance().sdkManager

    /**
     * Calls onNewToken; it is registered in onActivityStart, unregistered in onActivityStop and
     * cleared in clear.
     */
    private val receiver = FcmTokenReceiver(this)

    init {
        registerEvents(this, 448, 453)

        // The token is fetched asynchronously, so right after construction the store may still
        // hold no token, or an older one.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> onTokenTask(task) }
    }

    private fun onTokenTask(task: Task<String>) {
        // A failed fetch stores nothing, leaving any earlier token in place.
        if (!task.isSuccessful) {
            logTokenError("CloudMessagingManager: Fetching FCM registration token failed, ${task.exception}")
            return
        }

        // Get new FCM registration token
        val token = task.result

        if (!token.isNullOrEmpty()) {
            Logger.logGeneral("FCM registration Token received")
            preferences.setFcmToken(token)
        } else {
            logTokenError("CloudMessagingManager: FCM registration Token: isNullOrEmpty")
        }
    }

    private fun logTokenError(message: String) {
        // Repeated failures while offline therefore produce no error reports at all.
        if (NetworkConnectivity.isConnected()) {
            errorHandler.reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_FCM_TOKEN_ERROR, message)
        }
    }

    override fun onS_CMD_REG_DEVICE_FCM() {
        // The reply carries nothing to handle.
    }

    override fun onS_CMD_UNREG_DEVICE_FCM() {
        // The reply carries nothing to handle.
    }

    fun createChannels(context: Context, id: String, name: String, description: String) {
        val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)

        // A blank description leaves the channel's description unset instead of setting it to
        // whitespace.
        if (!description.isBlank()) {
            channel.description = description
        }

        val notificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager
        // Creating a channel whose ID already exists adds no second channel; Android only updates
        // its name and description, so repeating this on each attach keeps one channel per ID.
        notificationManager.createNotificationChannel(channel)
    }

    override fun attachContext(context: Context) {
        // Each attach creates or refreshes the three channels; the names and descriptions are the
        // results of LS on the keys in the companion object.
        createChannels(context, DEFAULT_CHANNEL_ID, LS(DEFAULT_CHANNEL_NAME), LS(DEFAULT_CHANNEL_DESCRIPTION))
        createChannels(context, REMINDERS_CHANNEL_ID, LS(REMINDERS_CHANNEL_NAME), LS(REMINDERS_CHANNEL_DESCRIPTION))
        createChannels(context, EVENTS_CHANNEL_ID, LS(EVENTS_CHANNEL_NAME), LS(EVENTS_CHANNEL_DESCRIPTION))
    }

    override fun onNewToken(token: String) {
        // The token is stored first because sendTokenToServer reads it from the preferences
        // instead of taking it as a parameter.
        preferences.setFcmToken(token)
        sendTokenToServer()
    }

    override fun clear() {
        receiver.clear()
    }

    override fun onActivityStart(activity: Activity) {
        // From Android 13 the receiver is registered as not exported, so other apps cannot deliver
        // the "fcm_token" broadcast to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, IntentFilter("fcm_token"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiver, IntentFilter("fcm_token"))
        }
    }

    override fun onActivityStop(activity: Activity) {
        // Must follow a matching onActivityStart with the same activity; unregistering a receiver
        // that is not registered there throws IllegalArgumentException.
        activity.unregisterReceiver(receiver)
    }

    override fun sendTokenToServer() {
        GcmHelper.getInstance(GameApplication.getAppContext()).register()

        // A missing token becomes the empty string, and then no FcmTokenRequest is sent, though
        // the GcmHelper registration above still runs.
        val currentToken = preferences.getFcmToken() ?: ""
        if (currentToken.isNotEmpty()) {
            val fcmTokenRequest = FcmTokenRequest(currentToken)
            requestSender.onResultReady(fcmTokenRequest)
        }
    }

    override fun setTickInterval(interval: Long) {
        val currentToken = preferences.getFcmToken() ?: ""

        // Unlike sendTokenToServer, this sends the update even when no token is stored, carrying
        // the empty string.
        requestSender.onResultReady(FcmTokenUpdateRequest(interval, currentToken))
    }

    companion object {
        private val DEFAULT_CHANNEL_ID = "default_channel_id"
        private val DEFAULT_CHANNEL_NAME = "info_channel_name"
        private val DEFAULT_CHANNEL_DESCRIPTION = "info_channel_description"

        private val REMINDERS_CHANNEL_ID = "reminders_channel_id"
        private val REMINDERS_CHANNEL_NAME = "reminders_channel_name"
        private val REMINDERS_CHANNEL_DESCRIPTION = "reminders_channel_description"

        private val EVENTS_CHANNEL_ID = "events_channel_id"
        private val EVENTS_CHANNEL_NAME = "events_channel_name"
        private val EVENTS_CHANNEL_DESCRIPTION = "events_channel_description"

        /**
         * Only the IDs are public; the name and description constants are keys passed through LS
         * in attachContext.
         */
        fun getGeneralChannelId() = DEFAULT_CHANNEL_ID

        fun getRemindersChannelId() = REMINDERS_CHANNEL_ID

        fun getMessagesChannelId() = EVENTS_CHANNEL_ID
    }
}
