/*
 * Listener for the tournaments history dialog that turns its callbacks into tournament page
 * requests on the lobby view model, keyed by tournament id and currency. Dismiss and confirm
 * register and unregister this listener with DialogListeners.
 */
package com.garvirio.lobby;

import app.countries.EnumRegistry;

import app.dialogs.DialogListeners;

import app.tournament.dialogs.TournamentsHistoryDialog;

class LobbyTableListener implements TournamentsHistoryDialog.TournamentsHistoryListener {
  final LobbyActivity activity;

  LobbyTableListener(LobbyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss2() {
    DialogListeners.registerCallback(this);
  }

  @Override
  public void onTournamentClicked(long tournamentId, EnumRegistry.Currency currency) {
    // A click asks from offset 0 with the flag set to true.
    LobbyActivity.getViewModel(activity).requestTournamentsPage(true, tournamentId, 0L, currency);
  }

  @Override
  public void onPlayersEndReached(long tournamentId, long offset, EnumRegistry.Currency currency) {
    // Requests the next page from the given offset and passes false.
    LobbyActivity.getViewModel(activity).requestTournamentsPage(false, tournamentId, offset, currency);
  }

  @Override
  public void onConfirm() {
    DialogListeners.unregisterCallback(this);
  }
}
