/*
 * Error-dialog callback bound to one lobby activity. When its sound finishes it calls
 * LobbyActivity.refreshLobby with that activity. It is registered with DialogListeners in
 * onDismiss2 and unregistered in onConfirm.
 */
package carousel;

import com.garvirio.lobby.LobbyActivity;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class LobbyRefreshListener implements ErrorDialog.ErrorDialogCallback {
    public final LobbyActivity activity;

    public LobbyRefreshListener(LobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSoundFinished() {
        LobbyActivity.refreshLobby(activity);
    }

    @Override
    public void onDismiss2() {
        // Must pair with the unregister in onConfirm, or the listener stays registered.
        DialogListeners.registerCallback(this);
    }

    @Override
    public void onConfirm() {
        DialogListeners.unregisterCallback(this);
    }
}
