/*
 * Extends the game top bar with a tournament info control and an amount group. The constructor
 * styles the game name and subname, sets the amount control's margins and hides the jackpot and
 * amount groups. Later calls pick a timer mode on the info control (a countdown, a delayed
 * tournament timer or the finished state), and each of those calls shows or hides the amount at
 * the same time. setGameModel and updateFromModel feed the draws count from a TournamentGameModel.
 * reset and stopInfoTimer both clear the info control's timers.
 */
package app.tournament

import android.util.TypedValue
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.core.DimenRes
import app.core.ResourceIdsPrimary
import app.game.RoundState
import app.game.TournamentGameModel
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.JackpotControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.tournament.TournamentInfoControl

class TournamentInfoPanel(
    layoutContainer: ConstraintLayout,
    imageControlGameLogo: ImageControl,
    textControlGameName: TextControl,
    textControlGameSubName: TextControl,
    textControlNick: TextControl,
    avatarControl: AvatarControl,
    jackpotView: Group,
    jackpotControl: JackpotControl,
    tournamentInfoControl: TournamentInfoControl,
    amountTextControl: AmountTextView,
    amountView: Group,
    textControlInGame: TextControl,
    imageControlBtnLobbyBack: ImageControl
) : GameTopViewHolder(
    layoutContainer, imageControlGameLogo, textControlGameName, textControlGameSubName,
    textControlNick, avatarControl, jackpotView, jackpotControl, amountTextControl,
    textControlInGame, imageControlBtnLobbyBack
) {
    private val tournamentInfo: TournamentInfoControl = tournamentInfoControl
    /**
     * This group holds the amount control and is shown and hidden together with it by
     * setAmountVisible.
     */
    private val amountView: Group = amountView

    init {
        textControlGameName.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.gameNameColor))
        // getDimension returns a size already in pixels, so COMPLEX_UNIT_PX keeps it from being
        // scaled a second time.
        textControlGameName.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textControlGameName.resources.getDimension(DimenRes.gameNameTextSize)
        )
        textControlGameName.makeVisible()

        textControlGameSubName.setFont("fonts/Roboto-Bold.ttf")
        textControlGameSubName.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.gameSubNameColor))
        textControlGameSubName.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textControlGameSubName.resources.getDimension(DimenRes.gameSubNameTextSize)
        )
        textControlGameSubName.makeVisible()

        amountTextControl.setPointsFormatter(true)
        // The cast requires the amount control to sit directly in a ConstraintLayout. Margins are
        // 2dp on each side except 10dp on the right, converted to pixels, and requestLayout
        // applies them.
        val layoutParams = amountTextControl.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(
            AppHelper.dpToPxInt(2),
            AppHelper.dpToPxInt(2),
            AppHelper.dpToPxInt(10),
            AppHelper.dpToPxInt(2)
        )
        amountTextControl.requestLayout()

        // Both groups start hidden until a timer call decides whether the amount appears.
        jackpotView.makeInvisible()
        amountView.makeInvisible()
    }

    private fun setAmountVisible(visible: Boolean) {
        if (!visible) {
            // Hiding also clears the text, so a later show displays nothing until setAmount2 or
            // setPotRange writes a value.
            getAmountControl().text = ""
            getAmountControl().makeInvisible()
            amountView.makeInvisible()
        } else {
            getAmountControl().makeVisible()
            amountView.makeVisible()
        }
    }

    override fun reset() {
        super.reset()
        tournamentInfo.resetTimers()
    }

    override fun setAmount2(amount: Long) {
        getAmountControl().setAmount(amount)
    }

    override fun setPotRange(minVal: Long, maxVal: Long, stepVal: Long) {
        getAmountControl().animateAmount(minVal, maxVal, stepVal)
    }

    override fun setGameModel(gameModel: RoundState) {
        super.setGameModel(gameModel)
        // Other RoundState types get only the base behaviour, and the info control is not made
        // visible for them.
        if (gameModel is TournamentGameModel) {
            tournamentInfo.makeVisible()
            tournamentInfo.setDrawsCount(gameModel.getPlayerCountInfo())
        }
    }

    override fun applyLayout(alignStart: Boolean, alignBottom: Boolean) {
        super.applyLayout(alignStart, alignBottom)
        tournamentInfo.applyLayoutConstraints(alignStart)
        // Start-aligned layouts push the amount text to the end edge; all other layouts centre it.
        if (alignStart) {
            getAmountControl().gravity = Gravity.END
        } else {
            getAmountControl().gravity = Gravity.CENTER
        }
    }

    /**
     * This calls resetTimers on the info control.
     */
    fun stopInfoTimer() {
        tournamentInfo.resetTimers()
    }

    fun hideInfo() {
        tournamentInfo.clearAll()
    }

    /**
     * drawsLeft and the listener are passed on unchanged to the info control's countdown, and the
     * amount's visibility is set afterwards.
     */
    fun startTimer(amountVisible: Boolean, drawsLeft: Long, pTimerFinishListener: () -> Unit) {
        tournamentInfo.showCountdown(drawsLeft, pTimerFinishListener)
        setAmountVisible(amountVisible)
    }

    fun startTimerWithDelay(
        amountVisible: Boolean,
        delay: Long,
        intervalSeconds: Int,
        pTimerFinishListener: () -> Unit
    ) {
        tournamentInfo.showTournamentTimer(amountVisible, delay, intervalSeconds, pTimerFinishListener)
        setAmountVisible(amountVisible)
    }

    fun stopTimerAndShow(amountVisible: Boolean) {
        tournamentInfo.showFinished()
        setAmountVisible(amountVisible)
    }

    fun updateFromModel(pGameModel: TournamentGameModel) {
        // Players are refreshed on the model first, so getPlayerCountInfo reads the updated count.
        pGameModel.refreshPlayers()
        tournamentInfo.setDrawsCount(pGameModel.getPlayerCountInfo())
    }
}
