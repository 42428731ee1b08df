/*
 * Builds the control panel for a game screen by inflating one of two layouts into the given root
 * and collecting the controls it finds through a builder. Callers use create or createGameControl
 * on the companion. Both read the ticket's spinMode and pick the normal path or the tournament
 * path. Any other value, including a null ticket, ends in an exception. Both private builders set
 * the hamburger, table, auto start/stop and transfer controls. Only the normal path sets a
 * BetControl, while the tournament path sets position, bet text and info text controls instead.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.countries.EnumRegistry.TableMode
import app.game.TicketInfo
import app.tournament.GameControlsView
import app.tournament.TournamentPanel
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl
import com.garvirio.gamecommon.baseGame.controls.BetControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.HamburgerButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.tournament.TournamentPositionControl

abstract class GameControlFactory2 {

    companion object {
        /**
         * Exposed as a static field, so Java code can reach the companion and its create method
         * through it.
         */
        @JvmField val factory = this

        fun create(ticketInfo: TicketInfo?, context: Context, root: ViewGroup) = createGameControl(ticketInfo, context, root)

        private fun createNormalControls(context: Context, parent: ViewGroup): GameControlsView {
            val inflater: LayoutInflater = LayoutInflater.from(context)

            // Inflating with a parent attaches the layout to that parent and returns the parent
            // itself, so the findViewById calls below search the whole root and not just the new
            // layout.
            val view: View = inflater.inflate(R.layout.game_control_layout, parent)

            return GameControlsView.Builder()
                .withHamburgerButton(view.findViewById<HamburgerButtonControl>(R.id.hamburger))
                .withTableButton(view.findViewById<ButtonControl>(R.id.tableButton))
                .withAutoStartStop(view.findViewById<AutoStartStopControl>(R.id.autoStartStop))
                .withBetControl(view.findViewById<BetControl>(R.id.bet))
                .withTransferButton(view.findViewById<ButtonControl>(R.id.transfer))
                .build()
        }

        private fun createTournamentControls(context: Context, parent: ViewGroup): GameControlsView {
            val inflater: LayoutInflater = LayoutInflater.from(context)

            val view: View =
                inflater.inflate(R.layout.tournament_control_layout, parent)

            return TournamentPanel.Builder()
                .setPositionControl(view.findViewById<TournamentPositionControl>(R.id.tournamentPositionControl))
                .setBetText(view.findViewById<TextControl>(R.id.textControlTournamentBet))
                .setInfoText(view.findViewById<TextControl>(R.id.textControlTournamentInfo))
                .withHamburgerButton(view.findViewById<HamburgerButtonControl>(R.id.hamburger))
                .withTableButton(view.findViewById<ButtonControl>(R.id.tableButton))
                .withAutoStartStop(view.findViewById<AutoStartStopControl>(R.id.autoStartStop))
                .withTransferButton(view.findViewById<ButtonControl>(R.id.transfer))
                .build()
        }

        fun createGameControl(
            ticketInfo: TicketInfo?,
            context: Context,
            root: ViewGroup
        ): GameControlsView {
            // A null ticket makes spinMode null, which falls through to the else branch.
            return when (ticketInfo?.spinMode) {
                TableMode.NORMAL -> {
                    createNormalControls(context, root)
                }

                TableMode.TOURNAMENT -> {
                    createTournamentControls(context, root)
                }

                else -> {
                    throw IllegalArgumentException("Unsupported roomMode - createViewGameControl()")
                }
            }
        }
    }
}
