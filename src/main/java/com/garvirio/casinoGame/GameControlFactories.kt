/*
 * Inflates one of two control layouts into the given root, picking it by the ticket's spin mode,
 * and wraps the inflated views in a GameControlsView through a builder. NORMAL mode gets a bet
 * control. TOURNAMENT mode gets a position control plus bet and info texts instead. Both share the
 * hamburger, table, auto start/stop, transfer and risk buttons. Any other mode, including a null
 * ticket, throws IllegalArgumentException.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.garvirio.game.R
import app.tournament.GameControlsView
import app.tournament.TournamentPanel
import app.game.TicketInfo
import app.countries.EnumRegistry.TableMode

abstract class GameControlFactories {
    companion object GameControlFactory {

        /**
         * A null ticket gives a null spinMode, which falls to the else branch and throws. Every
         * branch shown either returns a built view or throws, so callers only see null if they
         * choose to treat the type that way.
         */
        fun createGameControl(ticket: TicketInfo?, context: Context, root: ViewGroup): GameControlsView? {
            return when (ticket?.spinMode) {
                TableMode.NORMAL -> {
                    createNormalControls(context, root)
                }
                TableMode.TOURNAMENT -> {
                    createTournamentControls(context, root)
                }
                else -> throw IllegalArgumentException("Unsupported roomMode - createViewGameControl()")
            }
        }

        private fun createNormalControls(context: Context, root: ViewGroup): GameControlsView {
            // With a non-null root, inflate attaches the layout to root and returns root itself.
            // Each findViewById below therefore searches all of root's children, not only the
            // newly inflated ones.
            val view = LayoutInflater.from(context).inflate(R.layout.game_control_layout, root)
            return GameControlsView.Builder()
                    .withHamburgerButton(view.findViewById(R.id.hamburger))
                    .withTableButton(view.findViewById(R.id.tableButton))
                    .withAutoStartStop(view.findViewById(R.id.autoStartStop))
                    .withBetControl(view.findViewById(R.id.bet))
                    .withTransferButton(view.findViewById(R.id.transfer))
                    .withRiskButton(view.findViewById(R.id.risk))
                    .build()
        }

        private fun createTournamentControls(context: Context, root: ViewGroup): GameControlsView {
            val view = LayoutInflater.from(context).inflate(R.layout.tournament_control_layout, root)
            // The builder chain has no bet control. The bet is shown as text through setBetText,
            // and the remaining buttons use the same ids as the normal layout.
            return TournamentPanel.Builder()
                    .setPositionControl(view.findViewById(R.id.tournamentPositionControl))
                    .setBetText(view.findViewById(R.id.textControlTournamentBet))
                    .setInfoText(view.findViewById(R.id.textControlTournamentInfo))
                    .withHamburgerButton(view.findViewById(R.id.hamburger))
                    .withTableButton(view.findViewById(R.id.tableButton))
                    .withAutoStartStop(view.findViewById(R.id.autoStartStop))
                    .withTransferButton(view.findViewById(R.id.transfer))
                    .withRiskButton(view.findViewById(R.id.risk))
                    .build()
        }
    }
}
