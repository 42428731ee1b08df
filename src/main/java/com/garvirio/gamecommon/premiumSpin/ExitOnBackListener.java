/*
 * Handles a no-connection dialog for a game activity: a back press asks PSGameActivity to dispatch
 * a stop request for the held activity, dismissing registers this listener with DialogListeners,
 * and confirming unregisters it.
 */
package com.garvirio.gamecommon.premiumSpin;

import app.dialogs.DialogListeners;
import app.dialogs.NoConnectionDialog;

public final class ExitOnBackListener
  implements NoConnectionDialog.NoConnectionListener
{
  public final PSGameActivity activity;

  public ExitOnBackListener(PSGameActivity paramPSGameActivity)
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
    PSGameActivity.dispatchStopRequest(this.activity);
  }
}
