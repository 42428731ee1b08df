package game.table

import app.presenter.BaseSpinPresenter
import app.settings.ItemOnReel
import com.brilevia.vikingchests.GameManager
import kotlinx.coroutines.CoroutineScope
import java.nio.ByteBuffer

/**
 * Stands in for the viking-chests game's scene (an engine scene, which is not written here): it
 * takes what GameFragment hands it and draws nothing. With no reels to animate, a spin ends as
 * soon as it starts; the bonus pick is left to the player's call of onBonusChosen.
 */
class GameScene(
    width: Float,
    height: Float,
    aspectRatio: Float,
    gameManager: GameManager,
    private val soundPlayer: GameSoundPlayer,
    private val listener: ReelsGameListener,
    coroutineScope: CoroutineScope
) : BaseSpinPresenter(gameManager.gameModel, aspectRatio, coroutineScope) {

    /** What the scene tells its fragment. */
    interface ReelsGameListener {
        fun onSpinBegin()
        fun clearWins()
        fun onSpinFinished()
        fun onBonusFinished()
        fun onBonusPick(number: Int)
        fun setBonusSound(isEnabled: Boolean)
        fun resetBonusState()
        fun onFrameCaptured(buffer: ByteBuffer, width: Int, height: Int)
    }

    fun restoreHistory(historyData: SpinHistoryData) {}

    fun startZenviTra(stopIndex: Int) {
        listener.onSpinBegin()
        listener.onSpinFinished()
    }

    fun startBonusRound(timestamp: Long, count: Int, bonusMultipliers: Array<Int>) {}

    override fun buildScene() {}
    override fun onScattersShown(scatters: Array<ItemOnReel>, winResults: Array<ItemOnReel>) {}
    override fun onSpinEnd() {}
    override fun onSpinStart() {}
    override fun onRoundEnd() {}
    override fun onBalanceChanged(balance: Long) {}
    override fun onReelSymbols(symbols: Array<CharArray>) {}
    override fun dismiss() {}
    override fun hideEffects() {}
    override fun onComplete() {}
    override fun pause2() {}
    override fun resetEffects() {}
    override fun resume2() {}
    override fun setMuted(muted: Boolean) {}
    override fun setVisible(visible: Boolean) {}
    override fun showBigwinCelebration(first: Long, second: Long) {}
    override fun showJackpotCelebration(first: Long, second: Long) {}
}
