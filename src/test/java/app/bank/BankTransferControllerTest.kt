/*
 * Two Robolectric tests of the bank transfer page. The first binds BankTransferController with a
 * callback that keeps the submitted Bundle. It gives uid 77 the nick "Alice", sets limits, cash
 * and the sender's state, then fills in nick, target and amount and clicks the transfer button.
 * The second uses only the page's AmountEditText and checks how its grouping separator behaves
 * when a digit is deleted.
 */
package app.bank

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import app.core.GameManager2
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.player.PlayerState
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.AmountEditText
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The transfer tab: a transfer to a checked player within the limits is handed on for confirmation. */
@RunWith(RobolectricTestRunner::class)
class BankTransferControllerTest {

    @Test
    fun aTransferToACheckedPlayerIsHandedOnForConfirmation() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val view = LayoutInflater.from(activity).inflate(ResourceIdsSecondary.bankTransferPage, null)
        activity.setContentView(view)
        // Stays null unless onTransferSubmit runs; the !! in the asserts then throws and fails the
        // test.
        var submitted: Bundle? = null
        val transfer = BankTransferController(activity, view, object : BankTransferController.TransferCallback {
            override fun onViewBound() {}
            override fun onRememberChanged(remember: Boolean) {}
            override fun onTransferSubmit(bundle: Bundle) { submitted = bundle }
            override fun onNickSelected(nick: String) {}
        })
        transfer.bindViews()
        // Player 77 in the shared game manager gets the same nick that is later typed into the
        // nick field.
        GameManager2.getInstance().gameManager.getOrCreatePlayer(77L).setNick("Alice")
        // pendingIn is 1, while pendingOut and lastTransferAmount are each 1,000,000,000, far
        // above the 500 entered below.
        val limits = BankingManager.TransfersInfo().apply {
            pendingIn = 1L
            pendingOut = 1_000_000_000L
            lastTransferAmount = 1_000_000_000L
        }
        // The PlayerState's nick "Me" is what the submitted bundle carries under "userNick".
        transfer.setTransferInfo(limits, 1_000_000_000L, PlayerState().apply { setNick("Me") })

        view.findViewById<EditText>(IdRes.autocompleteControl_nickEditText).setText("Alice")
        // The target uid is set after the nick text, and the bundle later carries it under "uid".
        transfer.onTransferTargetSelected(77L)
        view.findViewById<EditText>(IdRes.amountEditText_bankTransfer_amount).setText("500")
        // onClick is called directly with the button view, rather than through performClick.
        transfer.onClick(view.findViewById<ButtonControl>(IdRes.buttonControl_transfer))

        assertEquals(77L, submitted!!.getLong("uid"))
        assertEquals("Me", submitted!!.getString("userNick"))
        // Only a positive cash value is required, not exactly 500.
        assertTrue(submitted!!.getLong("cash") > 0)
    }

    /** The amount "1.234" with its "2" (just after the separator) selected and deleted reads 134. */
    @Test
    fun aDigitDeletedJustAfterASeparatorTakesOutOnlyThatDigit() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val view = LayoutInflater.from(activity).inflate(ResourceIdsSecondary.bankTransferPage, null)
        activity.setContentView(view)
        val amount = view.findViewById<AmountEditText>(IdRes.amountEditText_bankTransfer_amount)
        // The four digits come back with "." inserted as the thousands separator.
        amount.setText("1234")
        assertEquals("1.234", amount.text.toString())
        // In "1.234", index 0 is '1', index 1 is the separator and index 2 is '2', so the range 2
        // to 3 covers just the '2'.
        amount.setSelection(2, 3)
        // Removing it leaves "1.34". The field regroups this as "134", because a three-digit
        // amount has no separator, and cash reads 134.
        amount.text!!.delete(2, 3)
        assertEquals("134", amount.text.toString())
        assertEquals(134L, amount.cash)
    }
}
