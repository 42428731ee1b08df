/*
 * Builds the on-screen game control panel for a table by inflating a layout into the caller's root
 * view and passing the found buttons to a GameControlsView builder. The public createGameControl
 * picks the panel from the ticket's spinMode: normal tables get a plain GameControlsView, while
 * tournament tables get a TournamentPanel that adds position, bet and info text.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.countries.EnumRegistry.TableMode
import app.game.TicketInfo
import app.tournament.GameControlsView
import app.tournament.TournamentPanel

abstract class BaseGameControlFactory {
    companion object {
        /**
         * Inflating with a non-null root attaches the layout to root and returns root itself, so
         * each findViewById searches the whole root hierarchy, not only the newly inflated layout.
         */
        private fun createNormalControl(context: Context, root: ViewGroup): GameControlsView {
            val vc = LayoutInflater.from(context).inflate(R.layout.normal_control_layout, root)
            return GameControlsView.Builder()
                    /**
                     * Define button controlsAndSpinButton
                     */
                    .withHamburgerButton(vc.findViewById(R.id.hamburger))
                    .withTableButton(vc.findViewById(R.id.tableButton))
                    .withAutoStartStop(vc.findViewById(R.id.autoStartStop))
                    .withBetControl(vc.findViewById(R.id.bet))
                    .withRiskButton(vc.findViewById(R.id.risk))
                    .withTransferButton(vc.findViewById(R.id.transfer))
                    .build()

        }

        /**
         * Unlike the normal panel there is no withBetControl here; the bet is shown through
         * setBetText instead.
         */
        private fun createTournamentControl(context: Context, root: ViewGroup): GameControlsView {
            val vc = LayoutInflater.from(context).inflate(R.layout.tournament_control_layout, root)
            return TournamentPanel.Builder()
                    .setPositionControl(vc.findViewById(R.id.tournamentPositionControl))
                    .setBetText(vc.findViewById(R.id.textControlTournamentBet))
                    .setInfoText(vc.findViewById(R.id.textControlTournamentInfo))

                    /**
                     * Define button controlsAndSpinButton
                     */
                    .withHamburgerButton(vc.findViewById(R.id.hamburger))
                    .withTableButton(vc.findViewById(R.id.tableButton))
                    .withAutoStartStop(vc.findViewById(R.id.autoStartStop))
                    .withRiskButton(vc.findViewById(R.id.risk))
                    .withTransferButton(vc.findViewById(R.id.transfer))
                    .build()

        }

        /**
         * A null ticket gives a null spinMode and falls to the else branch, so it throws just as
         * any mode other than NORMAL or TOURNAMENT does.
         */
        fun createGameControl(ticket: TicketInfo?, context: Context, root: ViewGroup): GameControlsView =
                when (ticket?.spinMode) {
                    TableMode.NORMAL -> createNormalControl(context, root)
                    TableMode.TOURNAMENT -> createTournamentControl(context, root)
                    else -> throw IllegalArgumentException("Unsupported roomMode - createViewGameControl()")
                }

    }
}
