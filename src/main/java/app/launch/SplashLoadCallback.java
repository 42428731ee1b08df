/*
 * Error-dialog listener bound to one SplashActivity. When the dialog's sound finishes, it passes
 * that activity to SplashActivity.goBackStatic. Dismissal registers this listener with
 * DialogListeners and confirmation unregisters it.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.SplashActivity;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class SplashLoadCallback implements ErrorDialog.ErrorDialogCallback {

    public final SplashActivity activity;

    public SplashLoadCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onSoundFinished() {
        SplashActivity.goBackStatic(this.activity);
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
