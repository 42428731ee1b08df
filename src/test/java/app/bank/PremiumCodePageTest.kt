/*
 * Tests PremiumCodePage against a GameServer started locally inside the test. Each test starts the
 * server, loads the app config and inflates the premium codes page. It then binds the page with a
 * listener that does nothing and types a code. Results come back asynchronously, so waitFor polls
 * until the expected view becomes visible. The first test also redeems a known code and then
 * checks that an unknown code replaces the redeemed state.
 */
package app.bank

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import app.core.GameApplication
import app.core.IdRes
import app.core.ResourceIdsSecondary
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.GameServer
import java.time.Duration

/** The premium code tab checks a typed code over HTTP with the server and shows what it is worth. */
@RunWith(RobolectricTestRunner::class)
class PremiumCodePageTest {

    /**
     * Polls for up to 10 s of wall-clock time. Each round moves the main looper 20 ms forward and
     * also sleeps 20 ms, so work finishing on other threads can post results that the looper then
     * runs. On timeout it returns quietly and the following assert reports the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * The page is inflated and bound but never set as the activity's content view.
     */
    private fun typeCode(code: String): View {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val view = LayoutInflater.from(activity).inflate(ResourceIdsSecondary.bankPremiumCodesPage, null)
        PremiumCodePage(activity, view, object : PremiumCodePage.PremiumCodeListener {
            override fun onRedeemStarted() {}
        }).bindViews()
        // The code is typed only after bindViews, so everything the page attaches to the field is
        // in place when the text arrives.
        view.findViewById<EditControl>(IdRes.editControl_premiumCode).setText(code)
        return view
    }

    @Test
    fun aKnownCodeShowsItsCash() {
        val server = GameServer.startLocal()
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        // Registers the code with the values 700 and 5; only 700 is checked below, as the shown
        // cash.
        server.addGiftCode("ABC-DEF-GHJ", 700, 5)

        val view = typeCode("ABC-DEF-GHJ")
        val validLayout = view.findViewById<View>(IdRes.premiumCodeValidLayout)
        waitFor { validLayout.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, validLayout.visibility)
        // 700 is the first value passed to addGiftCode.
        assertEquals(700L, view.findViewById<AmountTextView>(IdRes.amountTextView_premiumCodeCashValue).cash)
        // Redeemed, then the next code, an unknown one: only its invalid text shows.
        val redeemed = view.findViewById<View>(IdRes.textControl_premiumCodeRealized)
        // Clicking redeem is expected to show the "realized" text, which the next wait polls for.
        view.findViewById<View>(IdRes.buttonControl_realizeCode).performClick()
        waitFor { redeemed.visibility == View.VISIBLE }
        val code = view.findViewById<EditControl>(IdRes.editControl_premiumCode)
        // The field is first emptied and then given the unknown code, so the page sees two
        // separate text changes.
        code.setText("")
        code.setText("ZZZ-ZZZ-ZZZ")
        val invalidText = view.findViewById<View>(IdRes.textControl_premiumCodeInvalid)
        waitFor { invalidText.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, invalidText.visibility)
        // The realized text from the previous code must be hidden again once the unknown code's
        // result shows.
        assertEquals(View.GONE, redeemed.visibility)
    }

    @Test
    fun anUnknownCodeIsReportedInvalid() {
        // No gift code is added in this test, so "ZZZ-ZZZ-ZZZ" is expected to come back unknown.
        GameServer.startLocal()
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)

        val view = typeCode("ZZZ-ZZZ-ZZZ")
        val invalidText = view.findViewById<TextControl>(IdRes.textControl_premiumCodeInvalid)
        waitFor { invalidText.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, invalidText.visibility)
        // An invalid code must leave the valid-code layout hidden.
        assertEquals(View.GONE, view.findViewById<View>(IdRes.premiumCodeValidLayout).visibility)
    }
}
