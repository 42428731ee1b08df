/*
 * Dialog listener that runs the callback of a settings-confirmation room event when the user picks
 * positive. Negative does nothing, and dismiss and confirm register and unregister this listener
 * with DialogListeners.
 */
package com.garvirio.lobby;

import app.dialogs.DialogListeners;
import app.dialogs.MessageDialog2;

import app.slots.ui.GameRoomViewModel;

class LobbyOptionFourAction implements MessageDialog2.MessageListener {
  final LobbyActivity activity;
  final GameRoomViewModel.RoomEvent event;

  LobbyOptionFourAction(LobbyActivity activity, GameRoomViewModel.RoomEvent event) {
    this.activity = activity;
    this.event = event;
  }

  @Override
  public void onDismiss2() {
    DialogListeners.registerCallback(this);
  }

  /**
   * Throws ClassCastException unless the event is a ConfirmSettings.
   */
  @Override
  public void onPositive() {
    ((GameRoomViewModel.RoomEvent.ConfirmSettings) event).getCallback().invoke();
  }

  @Override
  public void onConfirm() {
    DialogListeners.unregisterCallback(this);
  }

  @Override
  public void onNegative() {}
}
