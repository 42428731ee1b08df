/*
 * Builds the panel of game controls by inflating a layout into the given root and passing the
 * views it contains to a builder. createView picks the layout and builder from the ticket's
 * spinMode. Normal play gets a bet control, while tournament play gets a position control plus bet
 * and info texts instead. Both paths share the hamburger, table, auto start/stop, risk and
 * transfer buttons.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.tournament.TournamentPositionControl
import app.game.TicketInfo
import app.tournament.GameControlsView
import app.tournament.TournamentPanel
import app.countries.EnumRegistry.TableMode

abstract class GameControlFactory {
    companion object {
        private fun createNormalView(context: Context, root: ViewGroup): GameControlsView {
            // The two-argument inflate with a non-null root attaches the layout to root, which is
            // why the findViewById calls on root below find its children.
            LayoutInflater.from(context)
                .inflate(R.layout.normal_control_layout, root)

            return GameControlsView.Builder()
                .withHamburgerButton(root.findViewById(R.id.hamburger))
                .withTableButton(root.findViewById(R.id.tableButton))
                .withAutoStartStop(root.findViewById(R.id.autoStartStop))
                .withBetControl(root.findViewById(R.id.bet))
                .withRiskButton(root.findViewById(R.id.risk))
                .withTransferButton(root.findViewById(R.id.transfer))
                .build()
        }

        private fun createTournamentView(context: Context, root: ViewGroup): GameControlsView {
            LayoutInflater.from(context)
                .inflate(R.layout.tournament_control_layout, root)

            val positionControl = root.findViewById<TournamentPositionControl>(R.id.tournamentPositionControl)
            val betText = root.findViewById<TextControl>(R.id.textControlTournamentBet)
            val infoText = root.findViewById<TextControl>(R.id.textControlTournamentInfo)

            // The tournament builder takes the three tournament views and has no bet control, so
            // the bet is shown only through betText.
            return TournamentPanel.Builder()
                .setPositionControl(positionControl)
                .setBetText(betText)
                .setInfoText(infoText)
                .withHamburgerButton(root.findViewById(R.id.hamburger))
                .withTableButton(root.findViewById(R.id.tableButton))
                .withAutoStartStop(root.findViewById(R.id.autoStartStop))
                .withRiskButton(root.findViewById(R.id.risk))
                .withTransferButton(root.findViewById(R.id.transfer))
                .build()
        }

        fun createView(ticketInfo: TicketInfo?, context: Context, root: ViewGroup): GameControlsView {
            // A null ticketInfo makes spinMode null, which falls to the else branch, as does any
            // mode other than NORMAL or TOURNAMENT. Both cases throw IllegalArgumentException
            // before anything is inflated.
            return when(ticketInfo?.spinMode) {
                TableMode.NORMAL -> createNormalView(context, root)

                TableMode.TOURNAMENT -> createTournamentView(context, root)

                else -> throw IllegalArgumentException("Unsupported roomMode - createViewGameControl()")
            }
        }
    }
}
