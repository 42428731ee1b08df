/*
 * Stateless error-dialog callback whose onSoundFinished calls LobbyActivity.exitLobby. onDismiss2
 * registers it with DialogListeners and onConfirm removes it.
 */
package carousel;

import com.garvirio.lobby.LobbyActivity;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class LobbyExitListener implements ErrorDialog.ErrorDialogCallback {
    @Override
    public final void onSoundFinished() {
        LobbyActivity.exitLobby();
    }

    @Override
    public void onDismiss2() {
        // Must pair with the unregister in onConfirm.
        DialogListeners.registerCallback(this);
    }

    @Override
    public void onConfirm() {
        DialogListeners.unregisterCallback(this);
    }
}
