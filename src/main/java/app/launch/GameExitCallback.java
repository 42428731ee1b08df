/*
 * Stateless error-dialog listener. When the dialog's sound finishes, it calls
 * GameActivity.exitGame, which takes no activity reference. Dismissal registers this listener with
 * DialogListeners and confirmation unregisters it.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class GameExitCallback implements ErrorDialog.ErrorDialogCallback {

    public GameExitCallback() {
    }

    @Override
    public final void onSoundFinished() {
        GameActivity.exitGame();
    }

    @Override
    public void onDismiss2() {
        DialogListeners.registerCallback(this);
    }

    @Override
    public void onConfirm() {
        DialogListeners.unregisterCallback(this);
    }

}
