/*
 * Error-dialog callback that carries an arbitrary Runnable and, when its sound finishes, hands it
 * to LobbyActivity.runOnLobby. onDismiss2 registers it with DialogListeners and onConfirm
 * unregisters it.
 */
package carousel;

import com.garvirio.lobby.LobbyActivity;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class LobbyRunnableListener implements ErrorDialog.ErrorDialogCallback {
    public final Runnable callback;

    public LobbyRunnableListener(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public final void onSoundFinished() {
        LobbyActivity.runOnLobby(callback);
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
