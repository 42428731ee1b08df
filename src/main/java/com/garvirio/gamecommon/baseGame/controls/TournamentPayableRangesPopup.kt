/*
 * Bottom popup that shows a tournament's payable positions, payout ranges and total pot, sliding
 * up when shown and down when dismissed. showForTournament fills the views, sizes the popup,
 * places it at the bottom of the screen and starts a 250 ms slide-in. dismiss starts the matching
 * slide-out, and only when that animation ends does onSlideOutEnd close the window through
 * super.dismiss. The SHOW_FADE notification sent on show is paired with HIDE_FADE sent when the
 * slide-out begins.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import analytics.Analytics
import analytics.OpenViewEvent
import app.core.GameApplication
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.game.PayoutInfo
import app.filter.PayableRange
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity
import com.garvirio.gamecommon.baseGame.controls.tournament.TournamentPayableRangesTable
import com.garvirio.gamecommon.util.NotificationCenter

class TournamentPayableRangesPopup : BasePopupWindow(ResourceIdsSecondary.popup_tournament_pot, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT) {
    private val slideAnimator: ObjectAnimator
    private val potTextView: AmountTextView
    private val rangesTable: TournamentPayableRangesTable
    private val headerText: TextControl
    private val cancelButton: ButtonControl

    private val glowDrawable = createGlowDrawable()

    init {
        potTextView = findView(IdRes.amountTextView_potValue) as AmountTextView

        rangesTable = findView(IdRes.payableRangesTable) as TournamentPayableRangesTable
        headerText = findView(IdRes.textControl_payableRangesTable_header) as TextControl
        cancelButton = findView(IdRes.buttonControl_tournamentPot_cancel) as ButtonControl
        cancelButton.setOnClickListener(this::onCancelClicked)

        // Slide-out moves the content down by its own height; its end handler is what closes the
        // window.
        slideAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0f, contentHeight.toFloat()).setDuration(250)
        slideAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                onSlideOutEnd()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
    }

    private fun onCancelClicked(pV: View) {
        dismiss()
    }

    private fun onSlideOutEnd() {
        super.dismiss()
    }

    /**
     * Builds a square of BASE_GLOW_SIZE dp with a white-to-transparent radial gradient. The
     * circle's radius is half the side while the gradient's is 0.6 of it, so the circle's edge
     * falls at about 83% of the fade.
     */
    private fun createGlowDrawable(): Drawable {
        val pixelSize = AppHelper.dpToPxInt(BASE_GLOW_SIZE)
        val center = (pixelSize / 2).toFloat()
        val gradient = RadialGradient(center, center, (pixelSize * 0.6).toFloat(), Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        val paint = Paint().apply {
            isAntiAlias = true
            isDither = true
            shader = gradient
        }
        val bitmap = Bitmap.createBitmap(pixelSize, pixelSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        canvas.drawCircle(center, center, center, paint)

        return BitmapDrawable(GameApplication.getAppContext().resources, bitmap)
    }

    private fun setPositionsCount(pPositionsCount: Int) {
        headerText.setText(AppHelper.formatString("payable_positions", pPositionsCount))
    }

    /**
     * The isStarted check stops repeated taps from restarting the slide or sending HIDE_FADE
     * twice.
     */
    override fun dismiss() {
        if (!slideAnimator.isStarted) {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.HIDE_FADE)

            slideAnimator.start()
        }
    }

    fun showForTournament(pActivity: BaseGameActivity, pView: View, iTournamentGameModel: PayoutInfo) {
        setPositionsCount(iTournamentGameModel.playerCount)
        // The cast assumes every entry is a PayableRange.
        @Suppress("UNCHECKED_CAST")
        rangesTable.setRanges(iTournamentGameModel.currencyUnit, iTournamentGameModel.entries as ArrayList<PayableRange>)
        potTextView.setCurrency(iTournamentGameModel.currencyUnit)
        potTextView.setCash(iTournamentGameModel.totalCount)

        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_FADE)

        anchorView = pView

        val maxWidth = AppHelper.dpToPxInt(MAX_WIDTH)

        var x = 0

        // Wide screens get a centered popup of MAX_WIDTH dp; e.g. a 1080 px screen at density 3
        // gets width 912 and x = (1080 - 912) / 2 = 84.
        if (pActivity.resources.displayMetrics.widthPixels > maxWidth) {
            width = maxWidth

            x = (pActivity.resources.displayMetrics.widthPixels - maxWidth) / 2
        } else {
            width = WindowManager.LayoutParams.MATCH_PARENT
        }

        // Puts the popup's bottom at the screen's bottom, clamped to 0 when the content is taller
        // than the screen.
        val y = Math.max(0, pActivity.resources.displayMetrics.heightPixels - contentHeight)

        showAtLocation(pActivity.getRootLayout(), Gravity.NO_GRAVITY, x, y)

        ObjectAnimator.ofFloat(contentView, "translationY", contentHeight.toFloat(), 0f).setDuration(250).start()

        Analytics.logEvent(OpenViewEvent("game_playerstab_payableranges"))
    }

    companion object {
        /**
         * Both sizes are in dp and converted to pixels through AppHelper.dpToPxInt.
         */
        private val BASE_GLOW_SIZE = 64

        private val MAX_WIDTH = 304
    }
}
