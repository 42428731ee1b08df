package app.dialogs

import android.os.Looper
import app.core.IdRes
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.util.NotificationCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogManagerTest {

    /** A message request opens MessageDialog2 in the game activity; its first button closes it and reports onPositive. */
    @Test
    fun messageDialogOpensAndReportsItsButton() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // A manager of its own: the app's singleton may still hold a dialog of an earlier test's activity.
        val manager = DialogManager()
        var positive = 0
        manager.showMessageWithAction(activity, "test_message", 0, object : MessageDialog2.MessageListener {
            override fun onPositive() {
                positive++
            }

            override fun onNegative() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragmentHost>().single { it.params is MessageDialog2.MessageArgs }
        val dialog = host.dialog as MessageDialog2
        assertTrue(dialog.isShowing)
        dialog.findViewById<ButtonControl>(IdRes.firstButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, positive)
        assertFalse(dialog.isShowing)
        assertFalse(manager.hasPending())
    }

    /** A claimed gift dialog, once closed by its button, no longer answers the gift's reset notice (764). */
    @Test
    fun aClosedGiftDialogNoLongerAnswersTheResetNotice() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        var asked = 0
        DialogManager().showGiftReceivedDialog(activity, true, object : GiftReceivedDialog.GiftDialogListener {
            override fun getTimeLeft() = 60_000L
            override fun isClaimable(): Boolean { asked++; return true }
            override fun getCash() = 100L
            override fun onClaim(autoGift: Boolean) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragmentHost>().single { it.params is GiftReceivedDialog.GiftDialogState }
        val dialog = host.dialog as GiftReceivedDialog
        dialog.findViewById<ButtonControl>(IdRes.giftButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        NotificationCenter.dispatchValue(764)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(0, asked)
    }

    /** A dialog asked for while the screen is not yet active waits in the queue and shows once the screen resumes. */
    @Test
    fun aDialogAskedBeforeTheScreenResumesShowsWhenItResumes() {
        val controller = Robolectric.buildActivity(GameActivity::class.java).create().start()
        // The app's queue, which the screen's resume asks; an earlier test's requests may still be in it.
        val manager = DialogManager.getInstance()
        manager.clearAll()
        manager.showMessage(controller.get(), "test_message")
        shadowOf(Looper.getMainLooper()).idle()
        fun shown() = controller.get().supportFragmentManager.fragments.filterIsInstance<DialogFragmentHost>().map { it.dialog }
        assertTrue(shown().isEmpty())
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown().single() is MessageDialog2 && shown().single()!!.isShowing)
        manager.clearAll()
    }

    /** Errors are told apart by their code: one code is queued once, and dismissing by code removes only that error. */
    @Test
    fun errorsQueueOncePerCodeAndDismissByCode() {
        val manager = DialogManager()
        manager.setPaused(true)
        manager.showErrorCode(null, 5, "a")
        manager.showErrorCode(null, 5, "b")
        manager.showErrorCode(null, 6, "c")
        manager.showErrorById(5)
        assertTrue(manager.hasPending())
        manager.showErrorById(6)
        assertFalse(manager.hasPending())
    }

    /** A no-connection request drops what is queued; message keys count as one regardless of case; later types come first. */
    @Test
    fun noConnectionClearsTheQueueAndPriorityFollowsTheType() {
        val manager = DialogManager()
        manager.setPaused(true)
        manager.showMessage(null, "first")
        manager.showMessage(null, "FIRST")
        manager.removeRequest(MessageDialog2.MessageArgs("first", 0, null))
        assertFalse(manager.hasPending())
        manager.showMessage(null, "second")
        manager.showNoConnectionDialog(null, null)
        manager.showNoConnection()
        assertFalse(manager.hasPending())
        val lost = DialogManager.DialogRequest(DialogManager.DialogType.CONNECTION_LOST)
        assertTrue(lost.compareByPriority(DialogManager.DialogRequest(DialogManager.DialogType.INFO_DIALOG)) < 0)
        assertEquals("app_rate_v2", DialogManager.DialogType.APP_RATE_DIALOG.key)
    }
}
