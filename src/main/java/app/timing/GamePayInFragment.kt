package app.timing

import android.view.View
import android.view.animation.AnimationUtils
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.util.NotificationCenter
import app.core.AttrIds
import app.core.GameManager2
import app.core.IdRes
import app.util.AppHelper

/**
 * A game's pay-in page (Section.PAY_IN): money moves from the player's account onto the table the
 * player sits at, as PayOutFragment moves it back.
 */
class GamePayInFragment : PayInFragment() {

    /** All the player's money outside the game may be paid in. */
    override val maxPayAmount: Long
        get() = BankingManager.getInstance().getUserAccount()

    override fun processPayment(amount: Long, radioId: Int) {
        super.processPayment(amount, radioId)
        if (gameModel == null) return
        if (amount > maxPayAmount) {
            // More than the player has: the amount shakes.
            currentCashTextView.startAnimation(AnimationUtils.loadAnimation(context, AttrIds.attrSecondary))
        } else if (amount > 0) {
            GameManager2.getInstance().engine.transferToGame(amount)
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SIDE_MENU_SWITCH_BACK, true)
        }
    }

    override fun bindTexts(pView: View) {
        super.bindTexts(pView)
        pView.findViewById<TextControl>(IdRes.titleText).text = AppHelper.getHtmlString("pay_in_game")
        pView.findViewById<TextControl>(IdRes.currentlyAvailableText).text = AppHelper.getString("currently_available")
        pView.findViewById<TextControl>(IdRes.payInGameText).text = AppHelper.getString("pay_in_game")
        payActionButton.text = AppHelper.getString("pay_in$")
    }

    override fun refreshCash() {
        super.refreshCash()
        val model = gameModel ?: return
        currentCashTextView.setCash(maxPayAmount)
        maxCashTextView.setCash(maxPayAmount)
        minCashTextView.setCash(Math.min(maxPayAmount, model.availableCash))
    }
}
