/*
 * End-of-support dialog listener bound to one GameActivity. When the player chooses to continue,
 * it passes that activity to GameActivity.resumeGame. Dismissal registers this listener with
 * DialogListeners and confirmation unregisters it.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;

import app.dialogs.DialogListeners;
import app.dialogs.EndOfSupportDialog;

public final class GameResumeCallback implements EndOfSupportDialog.EndOfSupportDialogListener {

    public final GameActivity activity;

    public GameResumeCallback(GameActivity gameActivity) {
        this.activity = gameActivity;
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
    public final void onContinue() {
        GameActivity.resumeGame(this.activity);
    }

}
