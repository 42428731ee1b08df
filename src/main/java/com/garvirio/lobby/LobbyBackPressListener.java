/*
 * Adapts the no-connection dialog's callbacks to the lobby. A back press goes to the activity's
 * handleBackPressed, and dismiss and confirm register and unregister this listener with
 * DialogListeners.
 */
package com.garvirio.lobby;

import app.dialogs.DialogListeners;
import app.dialogs.NoConnectionDialog;

public final class LobbyBackPressListener implements NoConnectionDialog.NoConnectionListener {
    public final LobbyActivity activity;

    public LobbyBackPressListener(LobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss2() {
        DialogListeners.registerCallback(this);
    }

    @Override
    public void onConfirm() {
        DialogListeners.unregisterCallback(this);
    }

    @Override
    public final void onBackPressed() {
        this.activity.handleBackPressed();
    }
}
