/*
 * Error-dialog listener that carries one ErrorCode. When the dialog's sound finishes, it passes
 * that code to BaseGameActivity.onStepError. Dismissal registers this listener with
 * DialogListeners and confirmation unregisters it.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;

import app.countries.EnumRegistry;
import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

public final class ActivityStartCallback implements ErrorDialog.ErrorDialogCallback {

    /**
     * Fixed at construction; the same code is reported every time the sound finishes.
     */
    public final EnumRegistry.ErrorCode step;

    public ActivityStartCallback(EnumRegistry.ErrorCode errorCode) {
        this.step = errorCode;
    }

    @Override
    public final void onSoundFinished() {
        BaseGameActivity.onStepError(this.step);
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
