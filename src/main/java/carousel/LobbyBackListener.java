/*
 * Error-dialog callback that, when its sound finishes, hands the lobby activity it was built with
 * to LobbyActivity.onErrorDismissed. onDismiss2 registers it with DialogListeners and onConfirm
 * unregisters it.
 */
package carousel;

import com.garvirio.lobby.LobbyActivity;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class LobbyBackListener implements ErrorDialog.ErrorDialogCallback {
    public final LobbyActivity activity;

    public LobbyBackListener(LobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSoundFinished() {
        LobbyActivity.onErrorDismissed(activity);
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
