/*
 * Builds the on-screen game controls for a table by inflating a layout into a given root and
 * wiring the views found there into a GameControlsView. create is an alias for createGameControls,
 * which picks the layout from the ticket's spinMode. Normal tables get free-spin and bet controls,
 * while tournament tables get a position control plus bet and info text instead. Both kinds get
 * hamburger, table, auto start/stop, risk and transfer buttons, and any other mode throws.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl
import com.garvirio.gamecommon.baseGame.controls.BetControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.FreeSpinsControl
import com.garvirio.gamecommon.baseGame.controls.HamburgerButtonControl
import app.countries.EnumRegistry.TableMode
import app.game.TicketInfo
import com.garvirio.game.R
import app.tournament.GameControlsView
import app.tournament.TournamentPanel

abstract class GameControlsFactory {
    companion object {
        fun create(gameRoom: TicketInfo, context: Context, root: ViewGroup) = createGameControls(gameRoom, context, root)

        fun createGameControls(
            gameRoom: TicketInfo,
            context: Context,
            root: ViewGroup
        ): GameControlsView {
            // Example: a ticket with TableMode.TOURNAMENT yields a TournamentPanel built from
            // controls_tournament, while a mode outside these two branches ends in
            // IllegalArgumentException, so callers must pass a ticket in one of these modes.
            return when (gameRoom.spinMode) {
                TableMode.NORMAL -> createNormalControls(context, root)
                TableMode.TOURNAMENT -> createTournamentControls(context, root)
                else -> throw IllegalArgumentException("Unsupported roomMode - createViewGameControl()")
            }
        }

        private fun createTournamentControls(
            context: Context,
            root: ViewGroup
        ): GameControlsView {
            // With a non-null root, inflate attaches the layout to root and returns root, so view
            // is the root itself and each findViewById below searches everything under it; each
            // call adds another copy of the layout to root.
            val view = LayoutInflater.from(context).inflate(R.layout.controls_tournament, root)
            return TournamentPanel.Builder()
                .setPositionControl(view.findViewById(R.id.tournamentPositionControl))
                .setBetText(view.findViewById(R.id.textControlTournamentBet))
                .setInfoText(view.findViewById(R.id.textControlTournamentInfo))
                .withHamburgerButton(view.findViewById<HamburgerButtonControl>(R.id.hamburger))
                .withTableButton(view.findViewById<ButtonControl>(R.id.tableButton))
                .withAutoStartStop(view.findViewById<AutoStartStopControl>(R.id.autoStartStop))
                .withRiskButton(view.findViewById<ButtonControl>(R.id.risk))
                .withTransferButton(view.findViewById<ButtonControl>(R.id.transfer))
                .build()
        }

        private fun createNormalControls(
            context: Context,
            root: ViewGroup
        ): GameControlsView {
            // Same inflation rule as the tournament case: the returned view is root, now holding
            // controls_normal.
            val view = LayoutInflater.from(context).inflate(R.layout.controls_normal, root)

            return GameControlsView.Builder()
                .withHamburgerButton(view.findViewById<HamburgerButtonControl>(R.id.hamburger))
                .withTableButton(view.findViewById<ButtonControl>(R.id.tableButton))
                .withAutoStartStop(view.findViewById<AutoStartStopControl>(R.id.autoStartStop))
                .withFreeSpinsButton(view.findViewById<FreeSpinsControl>(R.id.freeSpinsButton))
                .withBetControl(view.findViewById<BetControl>(R.id.bet))
                .withRiskButton(view.findViewById<ButtonControl>(R.id.risk))
                .withTransferButton(view.findViewById<ButtonControl>(R.id.transfer))
                .build()
        }
    }

}
