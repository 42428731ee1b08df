/*
 * Inflates one of two control layouts into the caller's root and wraps the views it contains in a
 * controls object, picking the layout from the ticket's spin mode. createGameControl is the only
 * public entry. It checks the mode and hands off to one of two private creators. Each creator
 * inflates its layout, looks up the buttons by id, and passes them to a builder.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.tournament.GameControlsView
import app.tournament.TournamentPanel
import app.game.TicketInfo
import app.countries.EnumRegistry.TableMode

/**
 * Control creator factory.
 */
abstract class GameControlBuilder {
  companion object ControlCreator {
    /**
     * Create normal mode control.
     */
    private fun createNormalControl(context: Context, root: ViewGroup?): GameControlsView {
      // With a non-null root, inflate attaches the layout to root and returns root itself. The
      // findViewById calls below therefore search the whole root, not just the new layout.
      LayoutInflater.from(context).inflate(R.layout.normal_control_layout,
        root).let { layout ->
        return GameControlsView.Builder()
          .withHamburgerButton(layout.findViewById(R.id.hamburger))
          .withTableButton(layout.findViewById(R.id.tableButton))
          .withAutoStartStop(layout.findViewById(R.id.autoStartStop))
          .withBetControl(layout.findViewById(R.id.bet))
          .withRiskButton(layout.findViewById(R.id.risk))
          .withTransferButton(layout.findViewById(R.id.transfer))
          .build()
      }
    }

    /**
     * Create tournament mode control.
     */
    private fun createTournamentControl(context: Context, root: ViewGroup?): GameControlsView {
      // The tournament panel takes the same buttons as normal mode except the bet control. It adds
      // a position control and two text views in that control's place.
      LayoutInflater.from(context).inflate(R.layout.tournament_control_layout,
        root).let { layout ->
        return TournamentPanel.Builder()
          .setPositionControl(layout.findViewById(R.id.tournamentPositionControl))
          .setBetText(layout.findViewById(R.id.textControlTournamentBet))
          .setInfoText(layout.findViewById(R.id.textControlTournamentInfo))
          .withHamburgerButton(layout.findViewById(R.id.hamburger))
          .withTableButton(layout.findViewById(R.id.tableButton))
          .withAutoStartStop(layout.findViewById(R.id.autoStartStop))
          .withRiskButton(layout.findViewById(R.id.risk))
          .withTransferButton(layout.findViewById(R.id.transfer))
          .build()
      }
    }

    /**
     * Create game control.
     *
     * @param ticketInfo Ticket info
     * @param context Context
     * @param root Root
     * @return Instance of the game control view.
     */
    fun createGameControl(ticketInfo: TicketInfo?, context: Context, root: ViewGroup): GameControlsView {
      // A null ticketInfo gives a null spinMode, which falls through to the exception, just like
      // any mode other than NORMAL or TOURNAMENT.
      return when (ticketInfo?.spinMode) {
        TableMode.NORMAL -> createNormalControl(context, root)
        TableMode.TOURNAMENT -> createTournamentControl(context, root)
        else -> throw IllegalArgumentException("Unsupported roomMode - createViewGameControl()")
      }
    }
  }
}
