/*
 * Builds the in-game control panel for a ticket. The ticket's spin mode picks one of two layouts,
 * which is inflated straight into the given root, and the control views found in it go to a
 * builder that yields a GameControlsView. Normal play gets the bet control, while tournament play
 * swaps it for a position control plus bet and info text fields. Both share the hamburger, table,
 * auto start/stop and transfer controls.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl
import com.garvirio.gamecommon.baseGame.controls.BetControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.HamburgerButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.tournament.TournamentPositionControl
import app.countries.EnumRegistry
import app.game.TicketInfo
import app.res.LayoutIds
import ui.ViewIds
import app.tournament.GameControlsView
import app.tournament.TournamentPanel

abstract class GameControlsFactory2 {
    companion object {
        /**
         * Gives the same result as createViewGameControl, so callers may use either name.
         */
        fun create(ticket: TicketInfo?, context: Context, root: ViewGroup) = createViewGameControl(ticket, context, root)

        fun createViewGameControl(
            ticket: TicketInfo?,
            context: Context,
            root: ViewGroup
        ): GameControlsView {
            // A null ticket gives a null mode here, so it falls to the else branch and throws,
            // just as an unknown mode does.
            val tableMode = ticket?.spinMode
            return when (tableMode) {
                EnumRegistry.TableMode.NORMAL -> createNormalControls(context, root)
                EnumRegistry.TableMode.TOURNAMENT -> createTournamentControls(context, root)
                else -> throw java.lang.IllegalArgumentException("Unsupported roomMode - createViewGameControl()")
            }
        }

        private fun createNormalControls(context: Context, rootView: ViewGroup): GameControlsView {
            // With a non-null root, inflate attaches the layout to root and returns root itself,
            // so the findViewById calls below search the whole root, not only the new layout.
            val view = LayoutInflater.from(context).inflate(LayoutIds.game_control_layout, rootView)
            return GameControlsView.Builder()
                .withHamburgerButton(view.findViewById<HamburgerButtonControl>(ViewIds.hamburger))
                .withTableButton(view.findViewById<ButtonControl>(ViewIds.tableButton))
                .withAutoStartStop(view.findViewById<AutoStartStopControl>(ViewIds.autoStartStop))
                .withBetControl(view.findViewById<BetControl>(ViewIds.bet))
                .withTransferButton(view.findViewById<ButtonControl>(ViewIds.transfer))
                .build()
        }

        private fun createTournamentControls(
            context: Context,
            root: ViewGroup
        ): GameControlsView {
            val view = LayoutInflater.from(context).inflate(LayoutIds.tournament_control_layout, root)
            // The result of TournamentPanel's builder is returned as a GameControlsView, and no
            // bet control is set on it, unlike the normal panel.
            return TournamentPanel.Builder()
                .setPositionControl(view.findViewById<TournamentPositionControl>(ViewIds.tournamentPositionControl))
                .setBetText(view.findViewById<TextControl>(ViewIds.textControlTournamentBet))
                .setInfoText(view.findViewById<TextControl>(ViewIds.textControlTournamentInfo))
                .withHamburgerButton(view.findViewById<HamburgerButtonControl>(ViewIds.hamburger))
                .withTableButton(view.findViewById<ButtonControl>(ViewIds.tableButton))
                .withAutoStartStop(view.findViewById<AutoStartStopControl>(ViewIds.autoStartStop))
                .withTransferButton(view.findViewById<ButtonControl>(ViewIds.transfer))
                .build()
        }
    }
}
