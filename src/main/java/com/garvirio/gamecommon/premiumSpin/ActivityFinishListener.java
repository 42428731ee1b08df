/*
 * Bridges an error dialog to a game activity: when the dialog's sound finishes it finishes the
 * held activity, dismissing registers this callback with DialogListeners, and confirming
 * unregisters it.
 */
package com.garvirio.gamecommon.premiumSpin;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class ActivityFinishListener
  implements ErrorDialog.ErrorDialogCallback
{
  public final PSGameActivity activity;

  public ActivityFinishListener(PSGameActivity paramPSGameActivity)
  {
    this.activity = paramPSGameActivity;
  }

  @Override
  public final void onSoundFinished()
  {
    this.activity.finish();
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
}
