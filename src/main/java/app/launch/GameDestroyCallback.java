/*
 * Error-dialog listener bound to one GameActivity. When the dialog's sound finishes, it hands that
 * activity to GameActivity.destroyGame. Dismissal registers this listener with DialogListeners and
 * confirmation unregisters it.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class GameDestroyCallback implements ErrorDialog.ErrorDialogCallback {

    public final GameActivity activity;

    public GameDestroyCallback(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public final void onSoundFinished() {
        GameActivity.destroyGame(this.activity);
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
