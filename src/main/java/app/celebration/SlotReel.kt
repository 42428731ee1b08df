/*
 * Runs one reel through a state machine driven by two calls: updateFrame moves the view by speed
 * times elapsed seconds, and tick advances resultIndex and the state. startSpin enters SPIN and
 * requestStop switches to ADJUST. The next updateFrame pins resultIndex to the stop index and
 * enters SPIN_TO_STOP. Ticks then lead through STOP and JUMP back to NONE, where onSpinStop
 * reports the spin id and winning flag. All drawing goes through an optional ReelView.
 */
package app.celebration

import app.cards.table.ReelView
import app.countries.EnumRegistry.AnimationState
import kotlin.math.abs
import kotlin.math.max

/**
 * A slot reel of [lastSymbolIndex] + 1 symbols of equal height stacked vertically.
 */
abstract class SlotReel(
    private val reelWidth: Float,
    val spinLength: Float,
    private val spinId: Int,
    var symbols: CharArray,
    initialResultIndex: Char,
    lastSymbolIndex: Int,
    spinSpeedRatio: Float,
    slideSpeedRatio: Float,
    private val symbolTypeCount: Int,
    val symbolsData: Array<SymbolData>,
    val atlasPath: String?,
    private val onSpinStop: (Int, Boolean) -> Unit,
) : Entity(), ReelCallback {

    /**
     * Symbol height in whole units, truncated from spinLength and never below 1; a spinLength of
     * 0.5 gives 1.
     */
    private val symbolHeight: Long = max(spinLength.toLong(), 1L)
    private val lastSymbolIndex: Int = lastSymbolIndex
    private val spinSpeedRatio: Float = spinSpeedRatio
    private val slideSpeedRatio: Float = slideSpeedRatio
    /**
     * Speeds are per second: with height 100 and spinSpeedRatio 3, an updateFrame of 0.016 s moves
     * 4.8.
     */
    private val spinSpeed: Float = symbolHeight * spinSpeedRatio
    private val halfSymbolHeight: Float = symbolHeight / 2f
    private val slideSpeed: Float = symbolHeight * slideSpeedRatio
    private var stopIndex = -1
    private var state = AnimationState.NONE

    var resultIndex: Int = initialResultIndex.code
        private set
    private var stopCounter = 4
    private var spinTime = 0f
    private var stopTime = 0f
    private var adjustRequested = false
    private var winning = false

    init {
        this.width = reelWidth
        // With symbolHeight 100 and lastSymbolIndex 4 this is 400.
        this.height = (symbolHeight * lastSymbolIndex).toFloat()
        for (i in 0..lastSymbolIndex) {
            // Reduces each char code to a symbol type, so 'A' (65) with 10 types gives 5. symbols
            // must hold at least lastSymbolIndex + 1 entries, and a zero symbolTypeCount throws.
            val idx = (symbols[i].code % symbolTypeCount).toChar()
            val sprite = createSymbol(idx)
            sprite.width = width
            sprite.height = symbolHeight.toFloat()
            sprite.x = width * 0.5f
            // Stacks sprites from the last index up: with height 100 and lastSymbolIndex 4, index
            // 0 sits at 400 and index 4 at 0.
            sprite.y = symbolHeight.toFloat() * abs(i - lastSymbolIndex)
            if (i == 1) sprite.y -= 1
            if (i == 3) sprite.y += 1
            sprite.pivotX = 0.5f
            sprite.pivotY = 0.5f
            addChild(sprite)
        }
    }

    // ─── View helpers ──────────────────────────────────────────────────────

    private val reelView: app.cards.table.ReelView? get() = view as ReelView?

    private fun spinBy(delta: Float, overlap: Float = symbolHeight.toFloat()) {
        reelView?.slideBack(delta, overlap)
    }

    private fun slideBy(delta: Float, overlap: Float) {
        reelView?.slide(delta, overlap)
    }

    private fun refreshView() { reelView?.updateSymbols() }

    private fun createSymbol(symbolChar: Char): SymbolEntity {
        return SymbolEntity(symbolChar)
    }

    // Counts down ticks; returns true and restarts the count once it runs out.
    private fun tickStopCounter(): Boolean {
        // Starting from 4, the first four calls count down and return false, and the fifth returns
        // true and refills to 4, so SPIN_TO_STOP lasts five ticks.
        return if (stopCounter <= 0) { stopCounter = 4; true }
        else { stopCounter--; false }
    }

    /** Returns the atlas path of the symbol at [index], wrapping around [symbolsData]'s size. */
    fun getSymbolName(index: Int): String =
        symbolsData[index % symbolsData.size].atlasPath

    fun showResult(index: Int) = reelView?.showOverlay(index)

    /** Returns true when the reel is spinning or adjusting. */
    fun isSpinning() = state == AnimationState.SPIN || state == AnimationState.ADJUST

    fun setStopIndex(index: Int) = reelView?.commitOverlay(index)

    fun refreshOverlay() = reelView?.commitOverlays()

    /** Resets the reel state and sets the result position to [index]. */
    fun reset(index: Int) {
        // stopCounter and winning keep their values across a reset.
        resultIndex = index
        stopIndex = -1
        spinTime = 0f
        stopTime = 0f
        adjustRequested = false
        state = AnimationState.NONE
        reelView?.apply {
            hideOverlays()
            resetAll()
            scroll(index)
        }
    }

    fun setMotionBlur(enabled: Boolean) = reelView?.setActive(enabled)

    /** Marks this reel as winning. */
    fun setWinning(winning: Boolean) { this.winning = winning }

    fun dimRow(index: Int) = reelView?.dimRow(index)

    fun setOffset(index: Int) = reelView?.highlightSymbol(index)

    /** Puts the reel into the spinning state. */
    open fun startSpin() {
        state = AnimationState.SPIN
        reelView?.activateOverlays()
    }

    fun setSymbolFrame(index: Int) { reelView?.highlightRow(index) }

    fun hideSymbols() { reelView?.highlightAll() }

    /** Requests a stop at [index] while spinning; ignored once a stop was requested. */
    open fun requestStop(index: Int) {
        // Accepted only once per spin, because adjustRequested stays set until JUMP ends or reset
        // clears it.
        if (isSpinning() && !adjustRequested) {
            stopIndex = index
            state = AnimationState.ADJUST
            adjustRequested = true
        }
    }

    fun animateIn() = reelView?.unhighlightAll()

    fun clearSymbols() = reelView?.resetAll()

    // ─── Callback ─────────────────────────────────────────────────────────

    override fun tick() {
        when (state) {
            AnimationState.SPIN, AnimationState.ADJUST -> {
                // Any increment made while in ADJUST is overwritten when updateFrame pins
                // resultIndex to stopIndex.
                resultIndex++
                refreshView()
            }
            AnimationState.SPIN_TO_STOP -> {
                if (tickStopCounter()) state = AnimationState.STOP
                // Increments even on the tick that enters STOP, so resultIndex ends five past the
                // stop index.
                resultIndex++
                refreshView()
            }
            AnimationState.STOP -> {
                setMotionBlur(false)
                state = AnimationState.JUMP
            }
            AnimationState.JUMP -> {
                state = AnimationState.NONE
                // The listener runs with state already NONE, so isSpinning is false during the
                // callback.
                onSpinStop(spinId, winning)
                stopIndex = -1
                spinTime = 0f
                stopTime = 0f
                adjustRequested = false
            }
            else -> {}
        }
    }

    /** Single frame update. */
    fun updateFrame(deltaSeconds: Float) {
        val speedDelta = spinSpeed * deltaSeconds
        when (state) {
            AnimationState.SPIN -> spinBy(speedDelta)
            AnimationState.SPIN_TO_STOP -> spinBy(speedDelta)
            // STOP and JUMP pass half a symbol height as overlap instead of a full one.
            AnimationState.STOP -> spinBy(speedDelta, halfSymbolHeight)
            AnimationState.JUMP -> slideBy(slideSpeed * deltaSeconds, halfSymbolHeight)
            AnimationState.ADJUST -> {
                spinBy(speedDelta)
                // The ADJUST frame still moves the reel once before the stop index takes effect.
                resultIndex = stopIndex
                state = AnimationState.SPIN_TO_STOP
            }
            else -> {}
        }
        // Called in every state, NONE included.
        reelView?.updateAll()
    }

    class SymbolEntity(private val symbolId: Char) : Entity()
}
