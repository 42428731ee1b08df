/*
 * Shows the gift panel. The title depends on whether the player is verified, and the expiry value,
 * mapped to an ExpiryState, decides which of the info, time, reason and amount views are visible.
 * Only TIME_NOT_EXPIRED starts a GiftCountdownTimer, which ticks every 10 ms and rewrites the
 * remaining time while the lobby info panel is visible and not dragged right. Each bind cancels
 * the previous timer first, and cancelCountdown stops it without rebinding.
 */
package app.lobby

import android.os.CountDownTimer
import android.view.View
import app.resources2.ColorIds
import app.resources2.ResourceIds
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.util.AppHelper
import app.util.ColorPalette
import app.player.ValueFormat
import app.countries.EnumRegistry

class LastGiftControl(view: View, val lobbyInfoControlListener: LobbyInfoListener) : ViewHolder(view) {
    private val titleText: TextControl = view.findViewById(ResourceIds.last_gift)
    private val infoText: TextControl = view.findViewById(ResourceIds.last_gift_info)
    private val timeText: TextControl = view.findViewById(ResourceIds.last_gift_time)
    private val reasonText: TextControl = view.findViewById(ResourceIds.last_gift_reason)
    private val amountView: AmountTextView = view.findViewById(ResourceIds.last_gift_amount)
    /**
     * Holds the last started timer; it is replaced only in the TIME_NOT_EXPIRED branch and never
     * set back to null.
     */
    private var countdown: CountDownTimer? = null

    fun cancelCountdown() {
        this.countdown?.cancel()
    }

    fun bind(verified: Boolean, expiryValue: Long, cash: Long, remainingMillis: Long) {
        if (verified) {
            titleText.setText(AppHelper.getString("lb_gift_info"))
        } else {
            titleText.setText(AppHelper.getString("lb_gift_info_unverified"))
        }

        // Stops any running timer before the views are rewritten, so an older timer cannot keep
        // overwriting timeText with a previous countdown.
        countdown?.cancel()
        // States outside the four handled ones leave the views as the previous bind set them, with
        // the timer already cancelled.
        when (EnumRegistry.ExpiryState.fromValue(expiryValue)) {
            EnumRegistry.ExpiryState.OK -> {
                infoText.setText(AppHelper.getString("lb_gift_info_available_take_gift"))
                infoText.setTextColor(ColorPalette.resolveColor(ColorIds.warningText))
                timeText.setVisibility(View.GONE)
                reasonText.setVisibility(View.GONE)
                amountView.setVisibility(View.VISIBLE)
                amountView.setCash(cash)
            }
            EnumRegistry.ExpiryState.TOO_MUCH_CASH -> {
                infoText.setText(AppHelper.getString("lb_gift_info_unavailable"))
                infoText.setTextColor(ColorPalette.resolveColor(ColorIds.warningText))
                timeText.setVisibility(View.GONE)
                reasonText.setVisibility(View.VISIBLE)
                reasonText.setText(AppHelper.getString("lb_gift_info_balance_too_high"))
                amountView.setVisibility(View.GONE)
            }
            EnumRegistry.ExpiryState.TIME_NOT_EXPIRED -> {
                infoText.setText(AppHelper.getString("lb_gift_info_take_gift"))
                infoText.setTextColor(ColorPalette.resolveColor(ColorIds.successText))
                timeText.setVisibility(View.VISIBLE)
                timeText.setText(ValueFormat.formatMinuteSecond(remainingMillis))
                // CountDownTimer.start() returns the timer itself, so the started instance is what
                // gets stored for later cancellation.
                countdown = GiftCountdownTimer(remainingMillis).start()
                reasonText.setVisibility(View.GONE)
                amountView.setVisibility(View.VISIBLE)
                amountView.setCash(cash)
            }
            EnumRegistry.ExpiryState.LOCKED -> {
                infoText.setText(AppHelper.getString("lb_gift_info_unavailable"))
                infoText.setTextColor(ColorPalette.resolveColor(ColorIds.warningText))
                timeText.setVisibility(View.GONE)
                reasonText.setVisibility(View.VISIBLE)
                reasonText.setText(AppHelper.getString("lb_gift_info_admin_lock"))
                amountView.setVisibility(View.GONE)
            }
            else -> {}
        }
    }

    inner class GiftCountdownTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 10L) {
        /**
         * Nothing happens at the end, so the time text keeps the last value a tick wrote.
         */
        override fun onFinish() {
        }

        override fun onTick(millisUntilFinished: Long) {
            // Ticks that arrive while the panel is hidden or dragged are skipped, and the next
            // qualifying tick writes the current value, as millisUntilFinished comes from the
            // timer.
            if (lobbyInfoControlListener.isLobbyInfoVisible() && lobbyInfoControlListener.dragPosX <= 0.0f) {
                timeText.setText(ValueFormat.formatMinuteSecond(millisUntilFinished))
            }
        }
    }
}
