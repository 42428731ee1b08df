/*
 * Shows whether a gift can be claimed in the bank screen and reports presses of its take button.
 * The constructor tiles the tab's scroll background, bind looks up the six controls and wires the
 * button, and setGift stores a balance and a remaining time, then redraws. updateView maps the
 * stored balance to an ExpiryState and sets texts and visibilities for that state. It starts a
 * countdown only while the gift is not yet available. unbind drops the root view and listener, and
 * cancelCountdown stops the timer.
 */
package app.bank

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.ScrollView
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.countries.EnumRegistry
import app.player.ValueFormat
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

/**
 * View and listener are nullable vars so unbind can clear them, and every use goes through a safe
 * call or let.
 */
class BankGiftTab(
    private val context: Context,
    private var view: View?,
    private var listener: GiftClaimListener?
) : View.OnClickListener {

    /**
     * Null until bind runs on a non-null view; while null, updateView returns right after
     * cancelling the timer, and onClick ignores clicks.
     */
    private var giftViews: GiftViews? = null
    /**
     * At most one timer is kept, because updateView cancels the old one before it can create a new
     * one.
     */
    private var countdownTimer: CountDownTimer? = null
    /**
     * Only read through ExpiryState.fromValue, which picks the branch updateView shows.
     */
    private var balance: Long = 0
    /**
     * Milliseconds, since it is the CountDownTimer length; it is also the first value shown before
     * any tick.
     */
    private var remainingTime: Long = 0

    init {
        // The pattern is applied once, apart from bind; if the view or this id is missing, nothing
        // changes.
        val gameOverScroll = view?.findViewById<ScrollView>(IdRes.bankGiftBackground)
        gameOverScroll?.let {
            val drawable = GameResourceManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png")
            it.background = drawable
        }
    }

    private fun updateView() {
        // Cancelled before the state is read, so a timer from an earlier state cannot keep
        // rewriting timeText after the state has changed.
        countdownTimer?.cancel()
        val state = EnumRegistry.ExpiryState.fromValue(balance)
        val views = giftViews ?: return
        // Each listed branch sets the availability text, the unavailable message, the timer text
        // and the take button together. States not listed leave the views as they were.
        when (state) {
            EnumRegistry.ExpiryState.OK -> {
                views.availabilityText.text = AppHelper.toUpper("gift_available")
                views.unavailableText.visibility = View.INVISIBLE
                views.timeText.visibility = View.INVISIBLE
                views.takeButton.visibility = View.VISIBLE
                views.infoText.text = AppHelper.getString("gift_info_1")
            }
            EnumRegistry.ExpiryState.TIME_NOT_EXPIRED -> {
                views.availabilityText.text = AppHelper.toUpper("gift_will_be_available")
                views.unavailableText.visibility = View.INVISIBLE
                views.timeText.visibility = View.VISIBLE
                views.timeText.text = ValueFormat.formatMinuteSecond(remainingTime)
                // Ticks every 10 ms and reformats the millis left. onFinish does nothing, so the
                // text stays at the last tick until setGift is called again.
                countdownTimer = object : CountDownTimer(remainingTime, 10) {
                    override fun onTick(millisUntilFinished: Long) {
                        views.timeText.text = ValueFormat.formatMinuteSecond(millisUntilFinished)
                    }

                    override fun onFinish() {}
                }
                countdownTimer?.start()
                // The button stays hidden while waiting, so onTakeGift cannot be sent before the
                // gift is available.
                views.takeButton.visibility = View.INVISIBLE
                views.infoText.text = AppHelper.getString("gift_info_2")
            }
            // This branch and LOCKED differ only in the unavailable message; both hide the timer
            // and the take button.
            EnumRegistry.ExpiryState.TOO_MUCH_CASH -> {
                views.availabilityText.text = AppHelper.toUpper("gift_unavailable")
                views.unavailableText.visibility = View.VISIBLE
                views.unavailableText.text = AppHelper.getString("balance_too_high")
                views.timeText.visibility = View.INVISIBLE
                views.takeButton.visibility = View.INVISIBLE
                views.infoText.text = AppHelper.getString("gift_info_1")
            }
            EnumRegistry.ExpiryState.LOCKED -> {
                views.availabilityText.text = AppHelper.toUpper("gift_unavailable")
                views.unavailableText.visibility = View.VISIBLE
                views.unavailableText.text = AppHelper.getString("gift_locked_by_admin")
                views.timeText.visibility = View.INVISIBLE
                views.takeButton.visibility = View.INVISIBLE
                views.infoText.text = AppHelper.getString("gift_info_1")
            }
            else -> {}
        }
    }

    fun bind() {
        view?.let { rootView ->
            val coinsImageControl = rootView.findViewById<ImageControl>(IdRes.imageControl_bankGift_coins)
            val availabilityTextControl = rootView.findViewById<TextControl>(IdRes.textControl_availability)
            val takeButtonControl = rootView.findViewById<ButtonControl>(IdRes.buttonControl_takeCredit)
            val timeTextControl = rootView.findViewById<TextControl>(IdRes.textControl_timeText)
            val unavailableTextControl = rootView.findViewById<TextControl>(IdRes.textControl_giftUnavailable)
            val infoTextControl = rootView.findViewById<RichTextControl>(IdRes.richTextControl_infoText)
            
            val views = GiftViews(
                coinsImageControl,
                availabilityTextControl,
                takeButtonControl,
                timeTextControl,
                unavailableTextControl,
                infoTextControl
            )
            
            // The coin image is tinted from the palette on every bind.
            views.coinsImage.setColorFilter(ColorPalette.resolveColor(ResourceIdsPrimary.giftCoinsTint))
            views.coinsImage.visibility = View.VISIBLE
            // The tab itself receives the click, and onClick checks which view it came from.
            views.takeButton.setOnClickListener(this)
            views.takeButton.text = AppHelper.getString("take_gift")
            updateView()
            giftViews = views
        }
    }

    /**
     * Both fields are set before the redraw because the TIME_NOT_EXPIRED branch reads
     * remainingTime as its timer length.
     */
    fun setGift(balance: Long, remainingTime: Long) {
        this.balance = balance
        this.remainingTime = remainingTime
        updateView()
    }

    /**
     * Only view and listener are cleared; giftViews and a running countdown stay, so stopping the
     * timer needs cancelCountdown.
     */
    fun unbind() {
        view = null
        listener = null
    }

    fun cancelCountdown() {
        countdownTimer?.cancel()
    }

    override fun onClick(v: View?) {
        val views = giftViews ?: return
        // Compared by reference with the bound button, so clicks from any other view are ignored.
        if (v == views.takeButton) {
            listener?.onTakeGift()
        }
    }

    interface GiftClaimListener {
        fun onTakeGift()
    }

    /**
     * Keeps the looked-up controls, so updateView and onClick need no repeated findViewById.
     */
    private class GiftViews(
        val coinsImage: ImageControl,
        val availabilityText: TextControl,
        val takeButton: ButtonControl,
        val timeText: TextControl,
        val unavailableText: TextControl,
        val infoText: RichTextControl
    )
}
