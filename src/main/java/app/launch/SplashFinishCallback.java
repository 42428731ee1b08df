/*
 * Error-dialog listener bound to one SplashActivity. When the dialog's sound finishes, it passes
 * that activity to SplashActivity.retryLoadStatic. Dismissal registers this listener with
 * DialogListeners and confirmation unregisters it.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.SplashActivity;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class SplashFinishCallback implements ErrorDialog.ErrorDialogCallback {

    public final SplashActivity activity;

    public SplashFinishCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onSoundFinished() {
        SplashActivity.retryLoadStatic(this.activity);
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
