/*
 * Dialog listener that runs the callback of a join-confirmation room event when the user picks
 * positive. Negative does nothing, and dismiss and confirm register and unregister this listener
 * with DialogListeners.
 */
package com.garvirio.lobby;

import app.dialogs.DialogListeners;
import app.dialogs.MessageDialog2;

import app.slots.ui.GameRoomViewModel;

class LobbyOptionTwoAction implements MessageDialog2.MessageListener {
  final LobbyActivity activity;
  final GameRoomViewModel.RoomEvent event;

  LobbyOptionTwoAction(LobbyActivity activity, GameRoomViewModel.RoomEvent event) {
    this.activity = activity;
    this.event = event;
  }

  @Override
  public void onDismiss2() {
    DialogListeners.registerCallback(this);
  }

  /**
   * Throws ClassCastException unless the event is a ConfirmJoin.
   */
  @Override
  public void onPositive() {
    ((GameRoomViewModel.RoomEvent.ConfirmJoin) event).getCallback().invoke();
  }

  @Override
  public void onConfirm() {
    DialogListeners.unregisterCallback(this);
  }

  @Override
  public void onNegative() {}
}
