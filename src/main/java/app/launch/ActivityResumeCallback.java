package app.launch;

import com.garvirio.gamecommon.baseGame.activity.GameActivity2;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class ActivityResumeCallback implements ErrorDialog.ErrorDialogCallback {

    public final GameActivity2 activity;

    public ActivityResumeCallback(GameActivity2 gameActivity2) {
        this.activity = gameActivity2;
    }

    @Override
    public final void onSoundFinished() {
        GameActivity2.resumeActivity(this.activity);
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
