/*
 * No-connection dialog listener bound to one GameActivity, which it finishes when the player
 * presses back in the dialog. Dismissal registers this listener with DialogListeners and
 * confirmation unregisters it, as the error-dialog callbacks do.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;

import app.dialogs.DialogListeners;
import app.dialogs.NoConnectionDialog;

public final class BackPressCallback implements NoConnectionDialog.NoConnectionListener {

    public final GameActivity activity;

    public BackPressCallback(GameActivity gameActivity) {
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
    public final void onBackPressed() {
        this.activity.finish();
    }

}
