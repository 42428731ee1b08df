package app.dialogs

import android.os.Bundle
import android.os.Looper
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.lobby.LobbyActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogFragmentHostTest {

    /** The lobby asks for What's new while it is created, not yet active: that request must not hold back a later dialog. */
    @Test
    fun aDialogAskedBeforeTheScreenIsActiveBlocksNoLaterDialog() {
        // The app's queue as a fresh start has it (an earlier test's dialogs may still be in it).
        DialogManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        NotificationCenter.dispatch(NotificationCenter.NotificationType.SERVER_CONNECTIVITY_LOST)
        // A dialog on screen is closed first; the next one follows 100 ms later.
        val deadline = System.currentTimeMillis() + 10000
        fun shown() = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragmentHost>().map { it.dialog }
        while (shown().none { it is NoConnectionDialog && it.isShowing } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }

        assertTrue("shown: ${shown()}", shown().any { it is NoConnectionDialog && it.isShowing })
    }

    /** A dialog the fragment manager refuses (state saved, screen still active) stays queued and opens when the screen resumes. */
    @Test
    fun aDialogRefusedBySavedStateOpensWhenTheScreenResumes() {
        val controller = Robolectric.buildActivity(LobbyActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // A fresh queue once the lobby runs: an earlier test's lobby may have queued its own dialogs while this one started.
        DialogManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

        // The state is saved while the lobby still counts as active: the no-connection dialog cannot be added.
        // The notice goes to this lobby alone, as an earlier test's lobby may still hear the global one.
        controller.saveInstanceState(Bundle())
        controller.get().onNotification(NotificationCenter.NotificationType.SERVER_CONNECTIVITY_LOST)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = controller.get().supportFragmentManager.fragments.filterIsInstance<DialogFragmentHost>().map { it.dialog }
        assertTrue("shown: $shown", shown.any { it is NoConnectionDialog && it.isShowing })
    }
}
