/*
 * Inflates the control strip for a game screen and wraps its child views in a GameControlsView,
 * with the layout chosen by the ticket's table mode. createGameControl is the only public entry
 * point. It dispatches to one of two private builders, and each one inflates its own layout into
 * the given parent and hands the views it finds to a builder. The tournament variant adds
 * position, bet and info text views, and it has no bet control.
 */
package app.zenvitra

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.countries.EnumRegistry
import app.game.TicketInfo
import app.tournament.GameControlsView
import app.tournament.TournamentPanel

abstract class GameControls {
    companion object Factory {
        private fun createNormalControl(
            context: Context?,
            parent: ViewGroup?
        ): GameControlsView {
            // When the parent is not null, inflate attaches the layout to it and returns the
            // parent, so findViewById searches the whole parent. When the parent is null, it
            // searches only the freshly inflated layout.
            val view = LayoutInflater.from(context).inflate(R.layout.game_control_layout, parent)
            return GameControlsView.Builder()
                .withHamburgerButton(view.findViewById(R.id.hamburger))
                .withTableButton(view.findViewById(R.id.tableButton))
                .withAutoStartStop(view.findViewById(R.id.autoStartStop))
                .withBetControl(view.findViewById(R.id.bet))
                .withTransferButton(view.findViewById(R.id.transfer))
                .withRiskButton(view.findViewById(R.id.risk))
                .build()
        }

        private fun createTournamentControl(
            context: Context?,
            parent: ViewGroup?
        ): GameControlsView {
            val view = LayoutInflater.from(context).inflate(R.layout.tournament_control_layout, parent)
            val controlsView = TournamentPanel.Builder()
                .setPositionControl(view.findViewById(R.id.tournamentPositionControl))
                .setBetText(view.findViewById(R.id.textControlTournamentBet))
                .setInfoText(view.findViewById(R.id.textControlTournamentInfo))
                .withHamburgerButton(view.findViewById(R.id.hamburger))
                .withTableButton(view.findViewById(R.id.tableButton))
                .withAutoStartStop(view.findViewById(R.id.autoStartStop))
                .withTransferButton(view.findViewById(R.id.transfer))
                .withRiskButton(view.findViewById(R.id.risk))
                .build()
            return controlsView
        }

        /**
         * A null ticket gives a null mode, and that takes the else branch. Any mode other than
         * NORMAL or TOURNAMENT also throws IllegalArgumentException, so callers must pass a ticket
         * with one of these two modes.
         */
        fun createGameControl(ticket: TicketInfo?, context: Context, root: ViewGroup): GameControlsView {
            val mode = ticket?.spinMode
            return when (mode) {
                EnumRegistry.TableMode.NORMAL -> createNormalControl(context, root)
                EnumRegistry.TableMode.TOURNAMENT -> createTournamentControl(context, root)
                else -> throw IllegalArgumentException("Unsupported roomMode - createViewGameControl()")
            }
        }
    }
}
