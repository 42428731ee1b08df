/*
 * Picks the bet-rule object and the control panel that match a ticket's spin mode. TOURNAMENT
 * gives `SoundVariantB` and the tournament layout, which adds position, bet and info text views
 * but has no bet control. All other modes give `TableBetRule`. For the view, any mode other than
 * NORMAL or TOURNAMENT is rejected, and so is a null ticket. `createValidator` and `create` only
 * forward to the two selectors.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.countries.EnumRegistry
import app.game.TicketInfo
import app.res.LayoutIds
import ui.ViewIds
import app.sound.legacy.SoundVariantB
import app.sound.legacy.TableBetRule
import app.tournament.GameControlsView
import app.tournament.TournamentPanel
import app.util.GameMode

abstract class GameControlsFactory3 {

    companion object {

        private fun inflateGameControls(context: Context, root: ViewGroup): GameControlsView {
            val inflater = LayoutInflater.from(context)
            // With a non-null root, `inflate` attaches the layout to `root` and returns `root`. So
            // the `findViewById` lookups below search the whole root, not only the new layout.
            val gameControlsView = inflater.inflate(LayoutIds.game_control_layout, root)
            return GameControlsView.Builder()
                .withLayout(gameControlsView.findViewById(ViewIds.gameControlLayout))
                .withHamburgerButton(gameControlsView.findViewById(ViewIds.hamburger))
                .withTableButton(gameControlsView.findViewById(ViewIds.tableButton))
                .withAutoStartStop(gameControlsView.findViewById(ViewIds.autoStartStop))
                .withBetControl(gameControlsView.findViewById(ViewIds.bet))
                .withRiskButton(gameControlsView.findViewById(ViewIds.risk))
                .withTransferButton(gameControlsView.findViewById(ViewIds.transfer))
                .withDrawRedButton(gameControlsView.findViewById(ViewIds.redDrawButton))
                .withDrawBlackButton(gameControlsView.findViewById(ViewIds.blackDrwButton))
                .build()
        }

        private fun inflateTournamentControls(context: Context, root: ViewGroup): GameControlsView {
            val inflater = LayoutInflater.from(context)
            val gameControlsView = inflater.inflate(LayoutIds.tournament_control_layout, root)

            return TournamentPanel.Builder()
                .setPositionControl(gameControlsView.findViewById(ViewIds.tournamentPositionControl))
                .setBetText(gameControlsView.findViewById(ViewIds.textControlTournamentBet))
                .setInfoText(gameControlsView.findViewById(ViewIds.textControlTournamentInfo))
                .withLayout(gameControlsView.findViewById(ViewIds.gameControlLayout))
                .withHamburgerButton(gameControlsView.findViewById(ViewIds.hamburger))
                .withTableButton(gameControlsView.findViewById(ViewIds.tableButton))
                .withAutoStartStop(gameControlsView.findViewById(ViewIds.autoStartStop))
                .withRiskButton(gameControlsView.findViewById(ViewIds.risk))
                .withTransferButton(gameControlsView.findViewById(ViewIds.transfer))
                .withDrawRedButton(gameControlsView.findViewById(ViewIds.redDrawButton))
                .withDrawBlackButton(gameControlsView.findViewById(ViewIds.blackDrwButton))
                .build()
        }

        fun createValidator(ticketInfo: TicketInfo?) = createBetController(ticketInfo)

        fun create(ticketInfo: TicketInfo?, context: Context, root: ViewGroup) = createGameControl(ticketInfo, context, root)

        /**
         * A null ticket, or a null spin mode, falls to the else branch, so only TOURNAMENT gives
         * `SoundVariantB`.
         */
        fun createBetController(ticketInfo: TicketInfo?): GameMode {
            return when(ticketInfo?.spinMode){
                EnumRegistry.TableMode.TOURNAMENT -> SoundVariantB()
                else -> TableBetRule()
            }
        }

        fun createGameControl(ticketInfo: TicketInfo?, context: Context, root: ViewGroup): GameControlsView {
            // Unlike `createBetController`, there is no fallback here. A null ticket or an unknown
            // mode throws `IllegalArgumentException`, so callers must pass a ticket whose mode is
            // NORMAL or TOURNAMENT.
            return when(ticketInfo?.spinMode){
                EnumRegistry.TableMode.NORMAL -> inflateGameControls(context, root)
                EnumRegistry.TableMode.TOURNAMENT -> inflateTournamentControls(context, root)
                else -> throw IllegalArgumentException("Unsupported roomMode - createViewGameControl()")
            }
        }

    }
}
