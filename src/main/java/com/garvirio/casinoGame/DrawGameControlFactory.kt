/*
 * Creates the control panel and the game-mode object for draw tables, choosing between normal and
 * tournament variants from the ticket's spinMode. The control builders follow
 * BaseGameControlFactory but also register the control layout and the red and black draw buttons.
 * The create overloads forward to createGameMode or createGameControl, depending on whether a
 * context and root are passed.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.countries.EnumRegistry.TableMode
import app.game.TicketInfo
import app.sound.legacy.SideBetRule
import app.sound.legacy.SoundVariantD
import app.tournament.GameControlsView
import app.tournament.TournamentPanel
import app.util.GameMode

abstract class DrawGameControlFactory {
    companion object {

        /**
         * The normal panel uses game_control_layout, which carries the bet control. As in the
         * other factory, inflate with a root returns that root, so the lookups cover every view
         * already under it.
         */
        private fun createNormalControl(context: Context, root: ViewGroup): GameControlsView {
            val vc = LayoutInflater.from(context).inflate(R.layout.game_control_layout, root)
            return GameControlsView.Builder()
                    /**
                     * Define control layout
                     */
                    .withLayout(vc.findViewById(R.id.gameControlLayout))
                    /**
                     * Define button controlsAndSpinButton
                     */
                    .withHamburgerButton(vc.findViewById(R.id.hamburger))
                    .withTableButton(vc.findViewById(R.id.tableButton))
                    .withAutoStartStop(vc.findViewById(R.id.autoStartStop))
                    .withBetControl(vc.findViewById(R.id.bet))
                    .withRiskButton(vc.findViewById(R.id.risk))
                    .withTransferButton(vc.findViewById(R.id.transfer))
                    .withDrawRedButton(vc.findViewById(R.id.redDrawButton))
                    .withDrawBlackButton(vc.findViewById(R.id.blackDrwButton))
                    .build()

        }

        /**
         * Shares tournament_control_layout with BaseGameControlFactory and, as there, drops the
         * bet control in favour of the tournament bet text.
         */
        private fun createTournamentControl(context: Context, root: ViewGroup): GameControlsView {
            val vc = LayoutInflater.from(context).inflate(R.layout.tournament_control_layout, root)
            return TournamentPanel.Builder()
                    .setPositionControl(vc.findViewById(R.id.tournamentPositionControl))
                    .setBetText(vc.findViewById(R.id.textControlTournamentBet))
                    .setInfoText(vc.findViewById(R.id.textControlTournamentInfo))

                    /**
                     * Define control layout
                     */
                    .withLayout(vc.findViewById(R.id.gameControlLayout))
                    /**
                     * Define button controlsAndSpinButton
                     */
                    .withHamburgerButton(vc.findViewById(R.id.hamburger))
                    .withTableButton(vc.findViewById(R.id.tableButton))
                    .withAutoStartStop(vc.findViewById(R.id.autoStartStop))
                    .withRiskButton(vc.findViewById(R.id.risk))
                    .withTransferButton(vc.findViewById(R.id.transfer))
                    .withDrawRedButton(vc.findViewById(R.id.redDrawButton))
                    .withDrawBlackButton(vc.findViewById(R.id.blackDrwButton))
                    .build()

        }

        /**
         * A null ticket, or any spinMode besides NORMAL and TOURNAMENT, throws
         * IllegalArgumentException.
         */
        fun createGameControl(ticket: TicketInfo?, context: Context, root: ViewGroup): GameControlsView =
                when (ticket?.spinMode) {
                    TableMode.NORMAL -> createNormalControl(context, root)
                    TableMode.TOURNAMENT -> createTournamentControl(context, root)
                    else -> throw IllegalArgumentException("Unsupported roomMode - createViewGameControl()")
                }

        /**
         * With only a ticket this returns the GameMode. The three-argument overload below returns
         * the control panel instead.
         */
        fun create(ticket: TicketInfo?) = createGameMode(ticket)

        fun create(ticket: TicketInfo?, context: Context, root: ViewGroup) = createGameControl(ticket, context, root)

        /**
         * Unlike createGameControl this never throws. A null ticket or any mode other than
         * TOURNAMENT, NORMAL included, yields SideBetRule, and only TOURNAMENT yields
         * SoundVariantD.
         */
        fun createGameMode(ticket: TicketInfo?): GameMode =
                if (ticket?.spinMode == TableMode.TOURNAMENT) SoundVariantD() else SideBetRule()

    }
}
