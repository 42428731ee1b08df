/*
 * Listener for the product-time-expired dialog. When the switch or the confirm reports checked, it
 * sends false to the auth view model's player flag. Confirming always opens the VIP shop section
 * through the SHOW_SUB_MENU notification. onDismiss2 registers the listener with DialogListeners
 * and onConfirm unregisters it.
 */
package com.garvirio.gamecommon.baseGame.activity;

import app.countries.EnumRegistry;
import app.dialogs.DialogListeners;
import app.dialogs.JalsaLiaProductTimeExpiredDialog;

import com.garvirio.gamecommon.util.NotificationCenter;

class SubMenuListener implements JalsaLiaProductTimeExpiredDialog.JalsaLiaProductTimeExpiredDialogListener {

  final GameActivity gameActivity;

  SubMenuListener( GameActivity gameActivity ) {
    this.gameActivity = gameActivity;
  }

  @Override
  public void onSwitchChanged( boolean check ) {
    if( check ){
      gameActivity.getAuthViewModel().onPlayerFlag( false );
    }
  }

  @Override
  public void onDismiss2() {
    DialogListeners.registerCallback( this );
  }

  @Override
  public void onConfirm() {
    DialogListeners.unregisterCallback( this );
  }

  @Override
  public void onConfirmed( boolean check ) {
    if ( check ) {
      gameActivity.getAuthViewModel().onPlayerFlag( false );
    }
    NotificationCenter.dispatch( NotificationCenter.NotificationType.SHOW_SUB_MENU, EnumRegistry.Section.VIP_SHOP_FOR_USER );
  }
}
