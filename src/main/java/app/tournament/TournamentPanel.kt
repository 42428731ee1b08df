/*
 * Drives the tournament controls on top of the shared game controls: a bet label, an info message,
 * a position control and the auto start/stop control. A TournamentModel set through setModel
 * supplies the tournament state and the registration flags. setAutoStartVisible and
 * setTransferVisible query that model on each call. The show...State methods apply a whole screen
 * state from the values passed in. applyRegistrationVisibility and showRunOutMessage each show one
 * of the bet text and the info text and hide the other.
 */
package app.tournament

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import androidx.constraintlayout.widget.ConstraintLayout
import app.filter.TournamentState
import app.player.ValueFormat
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.ui.ext.setVisibleOrInvisible
import app.util.AppHelper
import app.util.TypefaceSpan
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.HamburgerButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.tournament.TournamentPositionControl

class TournamentPanel(
    layout: ConstraintLayout?,
    hamburgerButton: HamburgerButtonControl?,
    tableButton: ButtonControl?,
    autoStartStop: AutoStartStopControl?,
    riskButton: ButtonControl?,
    transferButton: ButtonControl?,
    positionControl: TournamentPositionControl?,
    betText: TextControl?,
    infoText: TextControl?,
    drawRedButton: ButtonControl?,
    drawBlackButton: ButtonControl?
) : GameControlsView(layout, hamburgerButton, tableButton, autoStartStop, null, null, riskButton, transferButton, drawRedButton, drawBlackButton) {

    /**
     * Null until setModel runs, and set back to null by release.
     */
    private var gameModel: TournamentModel? = null
    private var positionControl: TournamentPositionControl? = positionControl
    private var betText: TextControl? = betText
    private var infoText: TextControl? = infoText
    private val boldFont: Typeface = AppHelper.loadTypeface("fonts/Roboto-Bold.ttf")
    private val regularFont: Typeface = AppHelper.loadTypeface("fonts/Roboto-Regular.ttf")
    /**
     * Holds the last amount passed to showBet and is returned by getBet. It is 0 before any bet is
     * shown.
     */
    private var betAmount: Long = 0

    interface TournamentModel {
        fun getState(): TournamentState
        fun isRegistrationOpen(): Boolean
        fun isPlayerRegistered(): Boolean
        fun hasRunOutSpins(): Boolean
    }

    /**
     * Builds the text as the localized bet label, one space, then formatInteger(amount). The first
     * space found marks the split between the two spans.
     */
    private fun showBet(amount: Long) {
        betAmount = amount

        var fullBetText = "${AppHelper.getString("bet")} ${ValueFormat.formatInteger(amount)}"
        val styledBet = SpannableString(fullBetText)
        val spaceIndex = styledBet.indexOf(" ")

        // Label in the regular font, amount in bold
        styledBet.setSpan(
            TypefaceSpan(regularFont), 0, spaceIndex,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // The bold span begins at the space itself, so the separator is bold too.
        styledBet.setSpan(
            TypefaceSpan(boldFont), spaceIndex, fullBetText.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        betText?.setText(styledBet)
    }

    /**
     * When registration is open, the bet text and auto control are shown and the info text is
     * hidden; when it is closed, all three flip.
     */
    private fun applyRegistrationVisibility(visible: Boolean) {
        if (visible) {
            betText?.makeVisible()
            infoText?.makeInvisible()
            autoStartStop?.makeVisible()
        } else {
            betText?.makeInvisible()
            infoText?.makeVisible()
            autoStartStop?.makeInvisible()
        }
    }

    override fun release() {
        gameModel = null
        super.release()
    }

    override fun setAutoStartVisible(visible: Boolean) {
        val roundInfo = gameModel ?: return
        val state = roundInfo.getState()

        when (state) {
            TournamentState.NONE -> return
            // Before the run, the auto control stays faded even while registration is open. When
            // registration is closed, the info text shows the closed message and the bet text is
            // left as it was.
            TournamentState.STARTING -> {
                if (roundInfo.isRegistrationOpen()) {
                    autoStartStop?.setVisibleOrInvisible(visible)
                    autoStartStop?.setDisabledFade(true)
                    betText?.setVisibleOrInvisible(visible)
                    infoText?.makeInvisible()
                } else {
                    autoStartStop?.makeInvisible()
                    infoText?.let {
                        it.text = AppHelper.getString("registration_closed")
                        it.makeVisible()
                    }
                }
            }
            TournamentState.RUN -> {
                // The fade is cleared before the registration check, so it applies in both
                // branches.
                autoStartStop?.setDisabledFade(false)
                if (roundInfo.isRegistrationOpen()) {
                    autoStartStop?.setVisibleOrInvisible(visible)
                    betText?.setVisibleOrInvisible(visible)
                    infoText?.makeInvisible()
                } else {
                    autoStartStop?.makeInvisible()
                    infoText?.let {
                        it.text = AppHelper.getString("registration_closed")
                        it.makeVisible()
                    }
                }
            }
            // The controls follow the visible flag first. If registration is still open and the
            // player is not registered, showRunOutMessage then hides them again.
            TournamentState.END -> {
                autoStartStop?.setDisabledFade(true)
                autoStartStop?.setVisibleOrInvisible(visible)
                betText?.setVisibleOrInvisible(visible)
                if (roundInfo.isRegistrationOpen() && !roundInfo.isPlayerRegistered()) {
                    showRunOutMessage()
                }
            }
            TournamentState.FINISHED_RUN_OUT_SPINS -> {
                // The controls stay only when the model reports run-out spins and auto play is
                // active. A null auto control counts as inactive because of the == true
                // comparison.
                val showControls = roundInfo.hasRunOutSpins() && autoStartStop?.isAutoActive() == true
                if (showControls) {
                    autoStartStop?.makeVisible()
                    betText?.makeVisible()
                } else {
                    autoStartStop?.makeInvisible()
                    betText?.makeInvisible()
                    if (visible) {
                        // If visible is true but registration is closed, the info text is neither
                        // set nor shown.
                        if (roundInfo.isRegistrationOpen()) {
                            infoText?.let {
                                it.text = AppHelper.getString("run_out_games")
                                it.makeVisible()
                            }
                        }
                    } else {
                        infoText?.makeInvisible()
                    }
                }
            }
            else -> {
                autoStartStop?.setDisabledFade(true)
                autoStartStop?.makeVisible()
            }
        }
    }

    override fun setTransferVisible(visible: Boolean) {
        // Each when branch returns Unit, so the elvis fallback runs only with no model. In that
        // case setAutoStartVisible(true) returns at once.
        gameModel?.let {
            // The branches are checked in order, so isFinished wins when both flags are true.
            when {
                it.getState().isFinished -> setAutoStartVisible(true)

                // When spins have run out and auto play is active, this goes to
                // setAutoStartVisible(true) instead of the base transfer handling.
                it.getState().isFinishedRunOutSpins -> {
                    if (autoStartStop?.isAutoActive() == true) {
                        setAutoStartVisible(true)
                    } else {
                        super.setTransferVisible(visible)
                    }
                }

                else -> super.setTransferVisible(visible)
            }
        } ?: setAutoStartVisible(true)
    }

    override fun showHamburgerAndBet() {
        super.showHamburgerAndBet()
        positionControl?.makeVisible()
    }

    override fun resetAutoStartToPlay() {
        // Both this method and showAutoStartStop skip the base call unless a model is set and
        // registration is open. A null model compares as not true.
        if (gameModel?.isRegistrationOpen() != true) {
            return
        }
        super.resetAutoStartToPlay()
    }

    override fun showAutoStartStop() {
        if (gameModel?.isRegistrationOpen() != true) {
            return
        }
        super.showAutoStartStop()
    }

    override fun updateTransferAndRisk(visible: Boolean) {
        super.updateTransferAndRisk(visible)
        betText?.makeInvisible()
        infoText?.makeInvisible()
    }

    override fun isBetReady(): Boolean = true

    fun showRunOutMessage() {
        betText?.makeInvisible()
        infoText?.makeVisible()
        autoStartStop?.makeInvisible()
        infoText?.text = AppHelper.getString("run_out_games")
        infoText?.makeVisible()
    }

    fun hidePanel() {
        infoText?.makeInvisible()
        betText?.makeInvisible()
        positionControl?.makeInvisible()
        autoStartStop?.makeVisible()
        autoStartStop?.setDisabledFade(true)
    }

    fun setModel(pModel: TournamentModel) {
        gameModel = pModel
    }

    /**
     * Forwards all four values unchanged. The show...State methods pass their visible flag as
     * regOpen, and they pass hasPosition false only in the start state.
     */
    fun setPositionData(hasPosition: Boolean, regOpen: Boolean, position: Int, players: Int) {
        positionControl?.setPosition(hasPosition, regOpen, position, players)
    }

    /**
     * In the start state there is no position yet (0), the visible flag also acts as the
     * registration flag, and the auto control stays faded.
     */
    fun showTournamentStart(visible: Boolean, players: Int, betVal: Long) {
        applyRegistrationVisibility(visible)
        setPositionData(false, visible, 0, players)
        showBet(betVal)
        autoStartStop?.setDisabledFade(true)
    }

    fun showRunningState(visible: Boolean, players: Int, position: Int, betVal: Long, hasSpins: Boolean) {
        applyRegistrationVisibility(visible)
        setPositionData(true, visible, position, players)
        showBet(betVal)

        // With registration open and no spins left, the run-out message replaces the bet; with
        // spins left, the auto control is un-faded. When registration is closed, the info text
        // gets the closed message, and applyRegistrationVisibility has already made it visible.
        if (visible) {
            if (!hasSpins) {
                showRunOutMessage()
            } else {
                autoStartStop?.setDisabledFade(false)
            }
        } else {
            infoText?.let {
                it.text = AppHelper.getString("registration_closed")
            }
        }
    }

    fun showFinishedState(visible: Boolean, players: Int, position: Int, betVal: Long) {
        applyRegistrationVisibility(visible)
        setPositionData(true, visible, position, players)
        showBet(betVal)
        // The finished state enables transfer and risk, disables the panel, and turns auto play
        // off and faded before any message is shown.
        enableTransferAndRisk()
        setPanelEnabled(false)
        autoStartStop?.setAutoActive(false)
        autoStartStop?.setDisabledFade(true)

        if (visible) {
            // A null model skips the run-out message even when visible is true.
            val model = gameModel
            if (model != null && !model.isPlayerRegistered()) {
                showRunOutMessage()
            }
        }
    }

    override fun getBet(): Long = betAmount

    fun setPosition(pos: Int) {
        positionControl?.setCurrentPosition(pos)
    }

    override fun updateAllControls() {
        super.updateAllControls()
        betText?.makeInvisible()
        infoText?.makeInvisible()
    }

    override fun updateHamburgerAndBet() {
        super.updateHamburgerAndBet()
        positionControl?.makeInvisible()
    }

    /**
     * Collects the three tournament views, each null until its setter runs. build combines them
     * with the base builder's views. Unset views reach the panel as null, and its ?. calls skip
     * them.
     */
    class Builder : GameControlsView.Builder() {
        private var positionControl: TournamentPositionControl? = null
        private var betText: TextControl? = null
        private var infoText: TextControl? = null

        override fun build(): TournamentPanel {
            return TournamentPanel(
                getLayout(),
                getHamburgerButton(),
                getTableButton(),
                getAutoStartStop(),
                getRiskButton(),
                getTransferButton(),
                positionControl,
                betText,
                infoText,
                getDrawRedButton(),
                getDrawBlackButton()
            )
        }

        /**
         * Each setter returns the builder through apply, so calls can be chained before build.
         */
        fun setPositionControl(tournamentPositionControl: TournamentPositionControl) = apply {
            this.positionControl = tournamentPositionControl
        }

        fun setBetText(textControlTournamentBet: TextControl) = apply {
            this.betText = textControlTournamentBet
        }

        fun setInfoText(textControlTournamentInfo: TextControl) = apply {
            this.infoText = textControlTournamentInfo
        }

    }
}
