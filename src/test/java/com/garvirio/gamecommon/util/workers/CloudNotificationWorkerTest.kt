/*
 * Queues CloudNotificationWorker through the app's WorkManager with a title, body and topic, and
 * waits until the work has finished. It then reads the posted notification back from the shadow
 * NotificationManager, using the topic as its id.
 */
package com.garvirio.gamecommon.util.workers

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Notification work, as CloudMessagingService queues it, ends in a notification of its topic. */
@RunWith(RobolectricTestRunner::class)
class CloudNotificationWorkerTest {

    @Test
    fun theWorkShowsTheMessageUnderItsTopic() {
        val app = RuntimeEnvironment.getApplication()
        // A device creates the manifest's startup provider (it starts WorkManager) with the app;
        // Robolectric creates a provider only when its authority is first resolved.
        app.contentResolver.acquireContentProviderClient("com.garvirio.game.androidx-startup")!!.close()
        val work = OneTimeWorkRequest.Builder(CloudNotificationWorker::class.java)
            .setInputData(workDataOf("title" to "Bonus", "body" to "Spin now", "topic" to 3))
            .build()
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(work)
        val deadline = System.currentTimeMillis() + 10000
        // Polls for up to ten seconds; the info or its state may still be null, so the loop only
        // ends on an explicit true or on timeout.
        while (workManager.getWorkInfoById(work.id).get()?.state?.isFinished != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // SUCCEEDED is checked, not just finished, since FAILED and CANCELLED also count as
        // finished.
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(work.id).get()!!.state)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Looked up by id 3, the topic given in the work's input data.
        val shown = shadowOf(manager).getNotification(3)
        assertEquals("Spin now", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}
