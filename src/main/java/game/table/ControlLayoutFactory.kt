/*
 * Inflates the control bar layout for the table's mode and gathers its views into a
 * GameControlsView through a builder. createGameControl picks the layout from the ticket's spin
 * mode, and a null ticket or any mode other than normal or tournament throws
 * IllegalArgumentException. Both layouts supply the hamburger, table, auto start/stop, transfer
 * and risk views. Tournament controls add a position control and bet and info texts, while normal
 * controls add a bet control.
 */
package game.table

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.countries.EnumRegistry
import app.game.TicketInfo
import app.tournament.GameControlsView
import app.tournament.TournamentPanel
import app.res.LayoutIds
import ui.ViewIds

/**
 * Holds only a companion object and is used through ControlLayoutFactory.createGameControl.
 */
internal abstract class ControlLayoutFactory {

    companion object {

        fun createGameControl(ticketInfo: TicketInfo?, context: Context, root: ViewGroup): GameControlsView {
            // A null ticketInfo yields a null mode and falls to the throwing else branch.
            return when (ticketInfo?.getSpinMode()) {
                EnumRegistry.TableMode.NORMAL -> createNormalControl(context, root)
                EnumRegistry.TableMode.TOURNAMENT -> createTournamentControl(context, root)
                else -> throw IllegalArgumentException("Unsupported roomMode - createViewGameControl()")
            }
        }

        private fun createTournamentControl(context: Context, root: ViewGroup): GameControlsView {
            // Inflating with a root attaches the layout to root and returns root, so the lookups
            // below search the whole container.
            val view = LayoutInflater.from(context).inflate(LayoutIds.tournamentControlLayout, root)
            return TournamentPanel.Builder()
                    .setPositionControl(view.findViewById(ViewIds.tournamentPositionControl))
                    .setBetText(view.findViewById(ViewIds.textControlTournamentBet))
                    .setInfoText(view.findViewById(ViewIds.textControlTournamentInfo))
                    .withHamburgerButton(view.findViewById(ViewIds.hamburger))
                    .withTableButton(view.findViewById(ViewIds.tableButton))
                    .withAutoStartStop(view.findViewById(ViewIds.autoStartStop))
                    .withTransferButton(view.findViewById(ViewIds.transfer))
                    .withRiskButton(view.findViewById(ViewIds.risk))
                    .build()
        }

        private fun createNormalControl(context: Context, root: ViewGroup): GameControlsView {
            // Attaches the normal layout to root the same way, so the builder's views come from
            // the container.
            val view = LayoutInflater.from(context).inflate(LayoutIds.normalControlLayout, root)
            return GameControlsView.Builder()
                    .withHamburgerButton(view.findViewById(ViewIds.hamburger))
                    .withTableButton(view.findViewById(ViewIds.tableButton))
                    .withAutoStartStop(view.findViewById(ViewIds.autoStartStop))
                    .withBetControl(view.findViewById(ViewIds.bet))
                    .withTransferButton(view.findViewById(ViewIds.transfer))
                    .withRiskButton(view.findViewById(ViewIds.risk))
                    .build()

        }
    }
}
