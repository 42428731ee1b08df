/*
 * Listener for the terms dialog: a positive answer starts the auth session and records in
 * preferences that the terms were accepted, a negative answer does nothing, and onDismiss2 and
 * onConfirm register and unregister it with DialogListeners.
 */
package com.garvirio.gamecommon.baseGame.activity;

import app.dialogs.DialogListeners;
import app.dialogs.MessageDialog2;
import app.util.AppHelper;

class TermsAcceptListener implements MessageDialog2.MessageListener {

  final GameActivity gameActivity;

  TermsAcceptListener( GameActivity gameActivity ) {
    this.gameActivity = gameActivity;
  }

  @Override
  public void onPositive() {
    gameActivity.authViewModel.startSession();
    AppHelper.getPreferencesEditor().putBoolean( "terms_for_device_use_accepted", true ).apply();
  }

  @Override
  public void onNegative() {

  }

  @Override
  public void onDismiss2() {
    DialogListeners.registerCallback( this );
  }

  @Override
  public void onConfirm() {
    DialogListeners.unregisterCallback( this );
  }
}
