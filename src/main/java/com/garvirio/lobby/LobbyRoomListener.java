/*
 * Listener for the restore-games dialog. Restoring a room asks the lobby view model to join it by
 * id and then notifies the activity's restore handler, and a dismiss notifies that handler too.
 */
package com.garvirio.lobby;

import app.dialogs.DialogListeners;
import app.dialogs.RestoreGamesDialog;

class LobbyRoomListener implements RestoreGamesDialog.RestoreGamesDialogListener {
  final LobbyActivity activity;

  LobbyRoomListener(LobbyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss2() {
    DialogListeners.registerCallback(this);
  }

  @Override
  public void onRestoreGame(long roomId) {
    // The join is requested before the handler hears about the same room id.
    LobbyActivity.getViewModel(activity).joinTournamentById(roomId);
    activity.gameRestoreHandler.onGameRestored(roomId);
  }

  @Override
  public void onConfirm() {
    DialogListeners.unregisterCallback(this);
  }

  @Override
  public void onDismiss() {
    activity.gameRestoreHandler.onRestoreDismissed();
  }
}
