package app.celebration

import app.cards.table.CardTablePanel
import app.countries.EnumRegistry.Currency
import app.sound.SoundPlayer
import com.garvirio.gamecommon.baseGame.managers.AssetLoader

/**
 * The main game-area entity that owns a [CardTablePanel] as its view.
 * Delegates its public API calls to CardTablePanel.
 */
class BoardView(
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    assetManager: com.garvirio.gamecommon.baseGame.managers.AssetLoader,
    val soundPlayer: SoundPlayer?
) : Entity(x, y, width, height) {

    init {
        // The panel is built at construction, so every cast below finds it unless view is
        // replaced.
        view = CardTablePanel(this, assetManager)
    }

    /** Plays the button sound, then forwards [callback] to the panel. */
    fun setSpinCallback(callback: ViewEventCallback) {
        soundPlayer?.playButtonSound()
        (view as CardTablePanel?)?.slideUpThen(callback)
    }

    fun spinWithCallback(seed: Long, callbackId: Int, isZenviTra: Boolean, callback: ViewEventCallback) {
        // A seed of zero or less is reported to the sound player as a distinct case through the
        // third argument.
        soundPlayer?.playSpinSound(callbackId, isZenviTra, seed <= 0L)
        (view as CardTablePanel?)?.playCard(seed, isZenviTra, true, callback)
    }

    fun showSymbol(chr: Char, callback: ViewEventCallback) {
        (view as CardTablePanel?)?.selectCard(chr, callback)
    }

    /** Sets left button listener; plays the button sound before the callback. */
    fun onLeftButtonClick(buttonClickCallback: ViewEventCallback) {
        // Wraps the listener so the click sound always plays before the caller's handler runs.
        val soundCallback = object : ViewEventCallback {
            override fun onEvent() {
                soundPlayer?.playButtonSound()
                buttonClickCallback.onEvent()
            }
        }
        (view as CardTablePanel?)?.setPassListener(soundCallback)
    }

    fun setOnFirstButtonClick(buttonClickCallback: ViewEventCallback) = onLeftButtonClick(buttonClickCallback)

    fun setOnSecondButtonClick(buttonClickCallback: ViewEventCallback) = onRightButtonClick(buttonClickCallback)

    /** Sets right button listener; plays the button sound before the callback. */
    fun onRightButtonClick(buttonClickCallback: ViewEventCallback) {
        val soundCallback = object : ViewEventCallback {
            override fun onEvent() {
                soundPlayer?.playButtonSound()
                buttonClickCallback.onEvent()
            }
        }
        (view as CardTablePanel?)?.setPlayListener(soundCallback)
    }

    /**
     * Passes false for the flag that showCards is given as isZenviTra, and no callback.
     */
    fun drawCards(seed: Long, drawCards: CharArray) {
        (view as CardTablePanel?)?.resetCards(seed, false, drawCards)
    }

    /** Shows a set of cards; the callback is chained with a sound. */
    fun drawCardsWithCallback(seed: Long, drawCards: CharArray, isZenviTra: Boolean, callback: ViewEventCallback) {
        (view as CardTablePanel?)?.showCards(seed, drawCards, isZenviTra, ChainedCallback(callback, isZenviTra, soundPlayer))
    }

    fun setCurrencyAmount(seed: Long, value: Long, currency: Currency) {
        (view as CardTablePanel?)?.updateWinnings(seed, value, currency)
    }

    fun clearBoard() {
        (view as CardTablePanel?)?.slideUp()
    }

    /** Callback chain: runs the original callback, then plays a sound. */
    internal class ChainedCallback(
        private val callback: ViewEventCallback,
        private val isZenviTra: Boolean,
        private val soundPlayer: SoundPlayer?
    ) : ViewEventCallback {
        /**
         * The caller's callback runs first; a bonus game then plays the spin sound with id 0 in
         * place of the result sound.
         */
        override fun onEvent() {
            callback.onEvent()
            if (!isZenviTra) {
                soundPlayer?.playResultSound()
            } else {
                soundPlayer?.playSpinSound(0, isZenviTra, false)
            }
        }
    }
}

/** The same entity under the name the scenes give it. */
typealias FooterView = BoardView
