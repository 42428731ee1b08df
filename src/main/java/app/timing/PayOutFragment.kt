/*
 * Turns the pay-in screen into a pay-out. The ceiling is the bound model's total minus reserved
 * cash, and processPayment moves the chosen amount out through the game engine. The screen shows
 * that ceiling and a min of the lesser of the ceiling and available cash, and swaps the labels for
 * pay-out strings. It prefills the custom field with the value stored through the controller's
 * setLastUpdateMillis. A successful custom payout writes its amount back there, so the next view
 * starts with it.
 */
package app.timing

import android.view.View
import android.view.animation.AnimationUtils
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.util.NotificationCenter
import app.core.AttrIds
import app.core.GameManager2
import app.core.IdRes
import app.util.AppHelper
import app.util.Logger
import analytics.Analytics
import analytics.OpenViewEvent

class PayOutFragment : PayInFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): PayOutFragment {
            return PayOutFragment()
        }
    }

    /**
     * For example, total 500 and reserved 120 give 380. Without a model the result is 0.
     */
    override val maxPayAmount: Long
        get() {
            val gameState = gameModel
            return gameState?.let {
                it.totalCash - it.reservedCash
            } ?: 0
        }

    val values2: MutableMap<Any, Any> = mutableMapOf()

    /**
     * This empties values2 without calling the base version.
     */
    override fun clearValues() {
        values2.clear()
    }

    override fun setupAmountInput() {
        // A stored 0 counts as nothing saved and leaves the field empty. Otherwise the stored
        // amount is shown and the cursor is placed after the last character.
        val lastUpdatedCash = controller
            .lastUpdateMillis
            .takeIf { it != 0L }

        lastUpdatedCash?.let { cash ->
            amountEditText.setCash(cash)
            amountEditText.setSelection(amountEditText.text?.length ?: 0)
        }
    }

    override fun processPayment(amount: Long, radioId: Int) {
        super.processPayment(amount, radioId)
        gameModel?.let {
            when {
                // This case is checked first, so an amount over the ceiling never reaches the
                // engine. The shake plays for any option, but only the custom one marks the field,
                // and the mark is cleared when the string is missing.
                amount > maxPayAmount -> {
                    val shake = AnimationUtils.loadAnimation(context, AttrIds.attrSecondary)
                    currentCashTextView.startAnimation(shake)

                    if (radioId == IdRes.customRadioButton) {
                        AppHelper.getString("pay_out_too_high_amount")?.let {
                            amountEditText.setInvalid(it)
                        } ?: amountEditText.clearInvalid()
                    }
                }
                amount > 0 -> {
                    // The amount is negated so cash leaves the game. The custom amount is saved
                    // only inside the engine's callback, while the switch-back notification is
                    // sent right away without waiting for it.
                    GameManager2.getInstance().engine.moveCash(-amount) {
                        if (radioId == IdRes.customRadioButton) {
                            controller.setLastUpdateMillis(amount)
                        }
                    }

                    NotificationCenter.dispatch(NotificationCenter.NotificationType.SIDE_MENU_SWITCH_BACK, true)
                }
                else -> {
                    // This branch is reached for zero or negative amounts, such as min when no
                    // cash is available.
                    if (radioId == IdRes.customRadioButton) {
                        AppHelper.getString("pay_out_empty_amount")?.let {
                            amountEditText.setInvalid(it)
                        } ?: amountEditText.clearInvalid()
                    }
                }
            }
        } ?: Logger.logVerbose("PayOutFragment gameModel == null")
    }

    override fun bindTexts(pView: View) {
        super.bindTexts(pView)

        val pCurrentAmount = pView.findViewById<TextControl>(IdRes.titleText)
        pCurrentAmount.text = AppHelper.getHtmlString("pay_out_game")

        val pCurrentAvailable = pView.findViewById<TextControl>(IdRes.currentlyAvailableText)
        pCurrentAvailable.text = AppHelper.getString("currently_available")

        val pGameToPokerButton = pView.findViewById<TextControl>(IdRes.payInGameText)
        pGameToPokerButton.text = AppHelper.getString("pay_out_game")

        payActionButton.text = AppHelper.getString("pay_out")
    }

    override fun onShown() {
        super.onShown()
        Analytics.trackView(OpenViewEvent("game_payout"))
    }

    override fun refreshCash() {
        super.refreshCash()

        gameModel?.let {
            maxPayAmount.let { pMax ->
                currentCashTextView.setCash(pMax)
                maxCashTextView.setCash(pMax)
                // With a ceiling of 380 and available cash of 300, current and max show 380 and
                // min shows 300.
                minCashTextView.setCash(if (pMax > it.availableCash) it.availableCash else pMax)
            }
        }
    }

    override fun onDestroyView() {
        // The base onDestroyView already calls clearValues, so values2 is emptied twice.
        super.onDestroyView()
        clearValues()
    }
}
