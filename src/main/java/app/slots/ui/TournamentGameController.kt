/*
 * Drives the tournament views from the game model's tournament state. setState writes the state to
 * the model and then updates the board, info panel and control views for it. The object observes
 * the game controller from construction until onDetach, which also drops every view reference.
 * Board timers chain the states: the STARTING timer moves to RUN and the RUN timer moves to END,
 * while RUN with no spins left moves on to FINISHED_RUN_OUT_SPINS. Outside callers feed in timer
 * ticks, spin updates and end checks through the public on methods.
 */
package app.slots.ui

import android.view.View
import app.filter.TournamentState
import app.game.TournamentGameModel
import app.playeroptions.GameContentListener
import app.tournament.PotSummaryPanel
import app.tournament.TournamentInfoPanel
import app.tournament.TournamentPanel
import com.garvirio.gamecommon.baseGame.managers.BaseGameController

class TournamentGameController(
    gameManager: BaseGameController,
    targetView: TournamentInfoPanel?,
    gameInfoView: TournamentPanel?,
    potSummaryPanel: PotSummaryPanel?,
    controlView: GameContentListener?
) : BaseGameController.GameEventListener, TournamentPanel.TournamentModel {
    private var controlView: GameContentListener? = null
    private var gameInfoView: TournamentPanel? = null
    private var potSummaryPanel: PotSummaryPanel? = null

    private val gameController: BaseGameController
    private var boardView: TournamentInfoPanel? = null
    private val gameModel: TournamentGameModel?

    init {
        this.gameController = gameManager
        this.boardView = targetView
        // The model may be null; then setState does nothing and getState reads NONE.
        this.gameModel = gameManager.gameModel as TournamentGameModel?
        this.controlView = controlView
        this.gameInfoView = gameInfoView
        this.potSummaryPanel = potSummaryPanel
        // Views are assigned before the first setState so the initial state shows on them at once.
        this.gameController.addObserver(this)

        if (this.gameModel != null) {
            setState(this.gameModel.tournamentState)
        }

        if (this.gameInfoView != null) {
            // The panel gets this object as its model and reads state and spin status through the
            // overrides below.
            this.gameInfoView!!.setModel(this)
        }
    }

    private fun enterRunState() {
        setState(TournamentState.RUN)
    }

    private fun enterEndState() {
        setState(TournamentState.END)
    }

    private fun finishRunOutSpins() {
        // Marks the controls as out of spins and shows the panel's message, only for a registered
        // player.
        if (isPlayerRegistered()) {
            if (controlView != null) {
                controlView!!.setOutOfSpins(true)
            }

            if (gameInfoView != null) {
                gameInfoView!!.showRunOutMessage()
            }
        }
    }

    private fun setState(state: TournamentState) {
        if (gameModel != null) {
            // The model is written only on a change, but the view updates below run on every call,
            // so setting the same state again applies them again.
            if (state != gameModel.tournamentState) {
                gameModel.tournamentState = state
            }

            when (state) {
                TournamentState.RUN -> {
                    if (boardView != null) {
                        // When the delayed run timer completes, the tournament moves to END.
                        boardView!!.startTimerWithDelay(
                            gameModel.isTournamentStarted,
                            gameModel.prizeTotal,
                            gameModel.getPlayerCountInfo()
                        ) {
                            enterEndState()
                        }
                    }

                    if (controlView != null) {
                        controlView!!.onTournamentRunning()
                    }

                    if (gameInfoView != null) {
                        gameInfoView!!.showRunningState(
                            gameModel.isTournamentStarted,
                            gameModel.tournamentSize, gameModel.ownPlaceIndex,
                            gameModel.getDrawIndex(), hasRemainingSpins()
                        )
                    }

                    // Example: hasSpinsLeft false and not in free spins makes hasRemainingSpins
                    // false, so entering RUN goes straight on to FINISHED_RUN_OUT_SPINS, which for
                    // a registered player disables spinning and shows the run-out message.
                    if (!hasRemainingSpins()) {
                        setState(TournamentState.FINISHED_RUN_OUT_SPINS)
                    }
                }

                TournamentState.STARTING -> {
                    if (boardView != null) {
                        // When the start countdown finishes, the state enters RUN, which starts
                        // the run timer.
                        boardView!!.startTimer(
                            gameModel.isTournamentStarted,
                            gameModel.prizeAmount
                        ) { enterRunState() }
                    }

                    if (controlView != null) {
                        controlView!!.onTournamentStarting()
                    }

                    if (gameInfoView != null) {
                        gameInfoView!!.showTournamentStart(
                            gameModel.isTournamentStarted,
                            gameModel.tournamentSize, gameModel.getDrawIndex()
                        )
                    }
                }

                TournamentState.END -> {
                    // The ending and ended callbacks fire back to back before the board and panel
                    // switch to their final display; controls are reset last.
                    if (controlView != null) {
                        controlView!!.onTournamentEnding()
                        controlView!!.onTournamentEnded()
                    }

                    if (boardView != null) {
                        boardView!!.stopTimerAndShow(gameModel.isTournamentStarted)
                    }

                    if (gameInfoView != null) {
                        gameInfoView!!.showFinishedState(
                            gameModel.isTournamentStarted, gameModel.tournamentSize,
                            gameModel.ownPlaceIndex, gameModel.getDrawIndex()
                        )
                    }

                    if (controlView != null) {
                        controlView!!.resetControls()
                    }
                }

                TournamentState.CANCEL, TournamentState.IDLE, TournamentState.NONE -> {
                    if (boardView != null) {
                        boardView!!.hideInfo()
                    }
                    if (gameInfoView != null) {
                        gameInfoView!!.hidePanel()
                    }
                }
                TournamentState.FINISHED_RUN_OUT_SPINS -> {
                    // An unregistered player stays in this state with no view change.
                    if (!isPlayerRegistered()) {
                        return
                    }

                    finishRunOutSpins()
                }

                else -> {}
            }
        }
    }

    private fun checkRunOutSpins() {
        // An ended tournament keeps END.
        if (getState() == TournamentState.END) return
        if (!hasRemainingSpins()) {
            setState(TournamentState.FINISHED_RUN_OUT_SPINS)
        } else if (!isViewVisible) {
            if (gameModel != null && gameModel.tournamentState == TournamentState.FINISHED_RUN_OUT_SPINS) {
                setState(TournamentState.RUN)
            }
        }
    }

    private fun endIfFinished() {
        // Acts only when the model already holds END; setState then runs the END view updates
        // again.
        if (gameModel?.tournamentState == TournamentState.END) {
            controlView?.resetControls()
            setState(TournamentState.END)
        }
    }

    private fun hasRemainingSpins(): Boolean {
        // Being in free spins counts as having spins even when hasSpinsLeft is false.
        return gameModel != null && (gameModel.hasSpinsLeft() || gameModel.isInFreeSpins())
    }

    /**
     * Registration is reported open exactly when spins remain, the inverse of hasRunOutSpins.
     */
    override fun isRegistrationOpen(): Boolean {
        return hasRemainingSpins()
    }

    override fun hasRunOutSpins(): Boolean {
        return !hasRemainingSpins()
    }

    override fun getState(): TournamentState {
        return gameModel?.tournamentState ?: TournamentState.NONE
    }

    override fun isPlayerRegistered(): Boolean {
        return gameModel != null && gameModel.isTournamentStarted
    }

    private val isViewVisible: Boolean
        get() {
            val view: View? = gameInfoView?.getLayout()
            return view != null && view.visibility == View.VISIBLE
        }

    fun onTournamentEnd() {
        endIfFinished()
    }

    fun onRunOutCheck() {
        checkRunOutSpins()
    }

    /**
     * END is checked before the spin count, so an ended tournament shows END and skips the
     * out-of-spins check.
     */
    fun onTimerTick() {
        endIfFinished()
        checkRunOutSpins()
    }

    override fun onTournamentSummary2() {
        if (potSummaryPanel != null) {
            potSummaryPanel!!.refresh()
        }
        // The summary always ends the tournament, after the pot summary has been refreshed.
        setState(TournamentState.END)
    }

    fun onSpinsUpdated(winAmount: Long) {
        // Spin updates are ignored during free spins, which leaves the board, the player refresh
        // and the spin button untouched.
        if (gameModel != null && gameModel.isInFreeSpins()) {
            return
        }

        if (gameModel != null) {
            if (boardView != null) {
                boardView!!.updateFromModel(gameModel)
            }
            gameModel.refreshPlayer(winAmount)
        }

        if (controlView != null) {
            controlView!!.setSpinEnabled(true)
        }
    }

    fun onFinishedRunOutCheck() {
        // Only applies the out-of-spins flag again in FINISHED_RUN_OUT_SPINS; the state is not
        // changed.
        if (getState() == TournamentState.FINISHED_RUN_OUT_SPINS) {
            if (controlView != null) {
                controlView!!.setOutOfSpins(true)
            }
        }
    }

    fun onStopAnimation() {
        if (this.boardView != null) {
            this.boardView!!.stopInfoTimer()
        }
    }

    fun onDetach() {
        // Stops observing first and then clears every view reference; each view call in this class
        // checks for null, so later callbacks touch no view.
        gameController.removeObserver(this)
        this.boardView = null
        this.gameInfoView = null
        this.potSummaryPanel = null
        this.controlView = null
    }

    override fun onTournamentPlayerList2() {
        if (gameModel != null) {
            val pos = gameModel.ownPlaceIndex
            if (this.gameInfoView != null) {
                this.gameInfoView!!.setPosition(pos)
            }
        }
    }
}
