package app.tournament

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.game.RoundState
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.JackpotControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

/**
 * The top bar of a game room: the game's logo and names, the player's nick and avatar, the jackpot
 * and the balance. TournamentInfoPanel is its tournament form.
 */
open class GameTopViewHolder(
    private val layoutContainer: ConstraintLayout,
    private val imageControlGameLogo: ImageControl,
    private val textControlGameName: TextControl,
    private val textControlGameSubName: TextControl,
    private val textControlNick: TextControl,
    private val avatarControl: AvatarControl,
    private val jackpotView: Group,
    private val jackpotControl: JackpotControl,
    private val amountTextControl: AmountTextView,
    private val textControlInGame: TextControl,
    private val imageControlBtnLobbyBack: ImageControl
) : ViewHolder {

    fun getView(): View = layoutContainer

    fun getAmountControl(): AmountTextView = amountTextControl

    fun getUserView(): AvatarControl = avatarControl

    /**
     * Shows the game's logo and name, and its jackpot when the game has one.
     */
    override fun setGameModel(iGameModel: RoundState) {
        val game = iGameModel.getGameType()
        imageControlGameLogo.setImage(GameResourceManager.getInstance().getGameLogoDrawable(game))
        textControlGameName.text = AppHelper.getGameDisplayName(game)
        amountTextControl.setCurrency(iGameModel.getCurrency())
        if (iGameModel.getJackpotAmount() > 0) {
            jackpotControl.setValues(iGameModel.getJackpotAmount(), 0, false)
            jackpotView.makeVisible()
        } else {
            jackpotView.makeGone()
        }
    }

    fun setGameKey(gameKey: String) {
        textControlGameSubName.text = gameKey
    }

    fun setRoomName(roomName: String) {
        textControlInGame.text = roomName
    }

    open fun reset() {
        amountTextControl.setAmount(0)
    }

    open fun setAmount2(amount: Long) {
        amountTextControl.setAmount(amount)
    }

    open fun setPotRange(minVal: Long, maxVal: Long, stepVal: Long) {
        amountTextControl.animateAmount(minVal, maxVal, stepVal)
    }

    fun setBalance(balance: Long) {
        amountTextControl.setCash(balance)
    }

    fun animateBalance(from: Long, to: Long, duration: Long) {
        amountTextControl.animateAmount(from, to, duration)
    }

    /**
     * The bet takes no place in the top bar; the balance is shown at once or animated from the
     * shown one.
     */
    fun update(balance: Long, bet: Long, animate: Boolean) {
        if (animate) amountTextControl.animateCashTo(balance, 700L) else setBalance(balance)
    }

    fun refresh(balance: Long, bet: Long) {
        update(balance, bet, false)
    }

    /**
     * alignStart puts the bar's content at the start edge (landscape), alignBottom under the game.
     */
    open fun applyLayout(alignStart: Boolean, alignBottom: Boolean) {
        imageControlBtnLobbyBack.visibility = if (alignStart) View.VISIBLE else View.GONE
    }

    fun updateLayout(portrait: Boolean, chatOpened: Boolean) {
        applyLayout(!portrait, chatOpened)
    }

    open fun release() {
        avatarControl.release()
    }
}
