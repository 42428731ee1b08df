/*
 * Error-dialog listener bound to one BaseGameActivity. When the dialog's sound finishes, it hands
 * that activity to BaseGameActivity.resumeActivity. Dismissal registers this listener with
 * DialogListeners and confirmation unregisters it.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class ActivityResumeCallback implements ErrorDialog.ErrorDialogCallback {

    public final BaseGameActivity activity;

    public ActivityResumeCallback(BaseGameActivity gameActivity2) {
        this.activity = gameActivity2;
    }

    @Override
    public final void onSoundFinished() {
        BaseGameActivity.resumeActivity(this.activity);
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
