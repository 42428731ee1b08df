/*
 * Posts one notification each time this WorkManager worker runs. doWork reads the subclass hooks
 * for channel, title, body, id and uri, and showNotification builds an intent for the activity
 * class the subclass names. It wraps that intent in a PendingIntent and posts the notification
 * through NotificationManager. The id and uri travel as intent extras, so the opened activity can
 * tell which notification launched it. When the user has turned notifications off, posting is
 * skipped with a warning, but the work still counts as done.
 */
package com.garvirio.gamecommon.util.workers

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.core.DrawableRes
import app.util.AppHelper

abstract class AbstractNotificationWorker(
    private val context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    /**
     * areNotificationsEnabled exists only from API 24, so older devices are always treated as
     * allowed.
     */
    private fun isNotificationAllowed(
        notificationManager: NotificationManager
    ): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.N || notificationManager.areNotificationsEnabled()

    private fun showNotification(context: Context, channelId: String, title: String, body: String, notificationId: Int, uri: String) {
        val intent = Intent(
            context,
            AppHelper.loadClass(getActivityClassName())
        )
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
        }
        // The receiving activity reads these extras; the same id is also the PendingIntent request
        // code below.
        intent.putExtra("push_notification", notificationId)
        intent.putExtra("push_uri", uri)

        // The notification id is the request code, so each notification keeps its own PendingIntent;
        // FLAG_CANCEL_CURRENT drops any earlier one with the same id first, so its extras never stay
        // stale.
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE or
                    PendingIntent.FLAG_CANCEL_CURRENT
        )
        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(
            context, channelId
        )
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setSound(alarmSound)
            .setContentIntent(pendingIntent)
        // A notification without a valid small icon is rejected when posted, so this must always
        // be set.
        notificationBuilder.setSmallIcon(DrawableRes.notificationIcon)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (isNotificationAllowed(notificationManager)) {
            notificationManager.notify(notificationId, notificationBuilder.build())
        } else {
            Log.w("NotificationWorker: ", " showNotification() - areNotificationsEnabled return false")
        }
    }

    protected abstract fun getChannelId(): String

    protected abstract fun getActivityClassName(): String

    protected abstract fun getBody(): String

    protected abstract fun getTitle(): String

    protected abstract fun getNotificationId(): Int

    protected abstract fun getUri(): String

    /**
     * All hook values are read before anything is posted, in this order.
     */
    override fun doWork(): Result {
        val channelId = getChannelId()
        val title = getTitle()
        val body = getBody()
        val notificationId = getNotificationId()
        val uri = getUri()

        showNotification(
            context, channelId, title, body, notificationId, uri
        )
        // Success is returned even when posting was skipped, so WorkManager never retries a run.
        return Result.success()
    }

    companion object {
    }
}
