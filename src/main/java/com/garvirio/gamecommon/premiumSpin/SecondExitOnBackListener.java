/*
 * Handles a no-connection dialog for a game activity: a back press asks PSGameActivity to dispatch
 * an exit request for the held activity, dismissing registers this listener with DialogListeners,
 * and confirming unregisters it.
 */
package com.garvirio.gamecommon.premiumSpin;

import app.dialogs.DialogListeners;
import app.dialogs.NoConnectionDialog;

public final class SecondExitOnBackListener
  implements NoConnectionDialog.NoConnectionListener
{
  public final PSGameActivity activity;

  public SecondExitOnBackListener(PSGameActivity paramPSGameActivity)
  {
    this.activity = paramPSGameActivity;
  }

  @Override
  public void onDismiss2()
  {
    DialogListeners.registerCallback(this);
  }

  @Override
  public void onConfirm()
  {
    DialogListeners.unregisterCallback(this);
  }

  @Override
  public final void onBackPressed()
  {
    PSGameActivity.dispatchExitRequest(this.activity);
  }
}
