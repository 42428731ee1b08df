/*
 * Steps through an array of payouts one at a time, reporting each through the caller's callbacks
 * and waiting between steps for a delay chosen per payout. start stores the results, sets the step
 * count and presents the first step at once. After that, update must be called repeatedly, and it
 * presents the next step whenever the current delay has passed since the previous step. Symbol and
 * reel wins cycle around the array. A scatter payout is shown once, and on its next turn it resets
 * the sequencer and reports completion through onScattersPresented.
 */
package app.presenter

import app.filter.ItemsOnReelsPayout
import app.filter.Payout
import app.filter.SymbolWinResult
import app.filter.WinReelsPayout
import app.settings.ItemOnReel

class WinPresentationSequencer(
    private val durationProvider: DurationProvider,
    private val onNextPresentationStep: (
        winLine: Int,
        index: Int,
        winRatio: Float,
        isRepeatMode: Boolean,
        isAutoBet: Boolean
    ) -> Unit,
    private val onWinsPresentationStep: ((
        winResult: Payout,
        winRatio: Float,
        isAutoBet: Boolean,
        isRepeatMode: Boolean
    ) -> Unit)? = null,
    private val onScattersPresentationStep: (ItemsOnReelsPayout) -> Unit,
    private val onScattersPresented: (winDialogTitle: String, index: Int) -> Unit
) {

    private var defaultDelay = 1000L
    private var currentDelay = 1000L

    private var lastTime = 0L
    private var isRunning = false

    // Win results to present. May contain line wins and/or scatter wins.
    private var winResults: Array<Payout>? = null

    // Presentation steps left; once it reaches zero every further step uses the default delay
    private var winRepeatCount: Int = 0

    // If there is more than one win, the index for the win presentation loop
    private var winIndex: Int = 0

    // Passed back through onScattersPresented
    private var screenNumber: Int = 0

    private var hadScatters: Boolean = false
    private var displayedScatters: Boolean = false
    private var shouldStop = false
    private var scatters: Array<ItemOnReel>? = null
    private var winDialogTitle: String = ""

    private var maxPresentationTime = 0L
    private var startTime = 0L

    interface DurationProvider {
        fun totalDuration(): Long
        fun durationFor(type: Float): Long
    }

    private fun isPresentationFinished() = winRepeatCount <= 0

    fun start(winResults: Array<Payout>, scatters: Array<ItemOnReel>, winDialogTitle: String,
              screenNumber: Int, timeLimitMode: Boolean, timeLimit: Long? = 0L) {

        this.winResults = winResults
        this.scatters = scatters
        this.winDialogTitle = winDialogTitle
        this.screenNumber = screenNumber
        this.shouldStop = timeLimitMode

        winIndex = 0

        if (scatters != null && scatters.isNotEmpty()) this.hadScatters = true

        lastTime = System.currentTimeMillis() // Sets last presentation step to current time as Millis.
        isRunning = false

        this.winResults?.let {
            // Example: three payouts plus scatters give a count of 4. Each step lowers it until it
            // reaches zero, and from then on steps use defaultDelay and report
            // isPresentationFinished as true.
            winRepeatCount = it.size + (if (hadScatters) 1 else 0)
        }

        if (timeLimitMode) {
            startTime = System.currentTimeMillis()
            maxPresentationTime = timeLimit ?: 0
        }
        presentNextStep()
        isRunning = true
    }

    private fun presentNextStep() {

        winResults?.let { item ->

            val totalWins = item.size
            val currentResult = item[winIndex]

            // Per-payout durations apply only while steps remain and time-limit mode is off;
            // otherwise the fixed 1000 ms default is used.
            currentDelay = if (isPresentationFinished() || shouldStop) {
                defaultDelay
            } else {
                durationProvider.durationFor(currentResult.cashRatio)
            }

            when (currentResult) {

                is SymbolWinResult -> {
                    onNextPresentationStep(
                        currentResult.winLine.toInt(),
                        currentResult.index.toInt(),
                        currentResult.cashRatio,
                        isPresentationFinished(),
                        shouldStop
                    )
                    // Wraps back to 0 after the last payout, so the wins repeat for as long as
                    // update keeps running.
                    winIndex = (winIndex + 1) % totalWins
                }

                is WinReelsPayout -> {
                    onWinsPresentationStep?.invoke(
                        currentResult,
                        currentResult.cashRatio,
                        shouldStop,
                        isPresentationFinished()
                    )
                    winIndex = (winIndex + 1) % totalWins
                }

                is ItemsOnReelsPayout -> {
                    // Overrides the delay chosen above. winIndex is not advanced in this branch,
                    // so the following step lands on the same payout, and runStep then ends the
                    // presentation.
                    currentDelay = durationProvider.totalDuration() - 1000
                    val itemsInReels = currentResult.itemsOnReels
                    scatters = itemsInReels.toTypedArray() // Update the scatters field
                    if (shouldStop) {
                        // In time-limit mode the scatter step runs only after more than
                        // maxPresentationTime ms have passed since start. Before that the step
                        // does nothing and is retried after the delay.
                        if (System.currentTimeMillis() - startTime > maxPresentationTime) {
                            runStep(currentResult)
                        }
                    } else {
                        runStep(currentResult)
                    }
                }
                else -> { }
            }
        }

        if (!isPresentationFinished()) {
            winRepeatCount--
        }
    }

    private fun isWaitFinished(wait: Long): Boolean {
        // The comparison is strict, so a 1000 ms wait needs at least 1001 ms. lastTime restarts
        // when the step fires, not at its due time.
        if (System.currentTimeMillis() - lastTime > wait) {
            lastTime = System.currentTimeMillis()
            return true
        }
        return false
    }

    private fun runStep(currentResult: ItemsOnReelsPayout) {
        // The first call shows the scatters and the second call finishes the sequence.
        if (displayedScatters) {
            reset()
            onScattersPresented.invoke(winDialogTitle, screenNumber)
        } else {
            onScattersPresentationStep(currentResult)
            displayedScatters = true
        }
    }

    fun reset() {
        isRunning = false
        winResults = null
        scatters = null
        hadScatters = false
        displayedScatters = false
        winIndex = 0
    }

    fun update() {

        if (!isRunning) return

        if (winResults != null) {
            if (isWaitFinished(currentDelay)) {
                presentNextStep()
            }
        }
    }
}
