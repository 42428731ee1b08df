/*
 * Checks that typing four PIN digits on the safe page's display makes BankSafeController call
 * onSafeOpenRequested with those digits as one number. The test inflates the safe page into a
 * GameActivity and binds the controller to the shared accounts and banking managers. Its callback
 * records only the open request. Digits are fed straight to the SafeDisplay, and the main looper
 * is then run forward in time.
 */
package app.bank

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import app.core.GameManager2
import app.core.IdRes
import app.core.ResourceIdsSecondary
import com.garvirio.gamecommon.baseGame.SafeDisplay
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The safe tab: a PIN typed on its keyboard asks the bank screen to open the safe. */
@RunWith(RobolectricTestRunner::class)
class BankSafeControllerTest {

    @Test
    fun aFourDigitPinAsksToOpenTheSafe() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // The same wrapped context is used both to inflate the page and to build the controller.
        val context = ContextThemeWrapper(activity, 0)
        val view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.bankSafePage, null)
        activity.setContentView(view)
        // -1 means the callback was never reached, so the final assert can tell "no request" apart
        // from a request with the wrong PIN.
        var openedWith = -1L
        // Only onSafeOpenRequested stores anything; every other callback does nothing, and
        // getCashBalance reports a balance of 0.
        val callback = object : BankSafeController.SafeCallback {
            override fun onBackRequested() {}
            override fun onSafeClosed() {}
            override fun onRemindPinRequested() {}
            override fun getCashBalance() = 0L
            override fun onBindComplete() {}
            override fun onSafeOpenRequested(pin: Long) { openedWith = pin }
            override fun onAmountPinConfirmed(pin: Long) {}
        }
        BankSafeController(context, view, GameManager2.getInstance().accountsManager, BankingManager.getInstance(), callback).bindViews()
        // Runs whatever was posted to the main looper while binding, so the display is ready
        // before digits arrive.
        shadowOf(Looper.getMainLooper()).idle()

        val display = view.findViewById<SafeDisplay>(IdRes.safeDisplay)
        "4711".forEach { display.onDigit(it.toString()) }
        // Moves the main looper's clock 600 ms ahead and runs what falls due, so any step delayed
        // after the last digit has happened before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        // The four digits 4, 7, 1, 1 are read together as the decimal number 4711.
        assertEquals(4711L, openedWith)
    }
}
