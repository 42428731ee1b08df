/*
 * VIP reward dialog switch listener that forwards each toggle state, together with the captured
 * activity and request, to GameActivity.handleResult. Dismissal registers this listener with
 * DialogListeners and confirmation unregisters it.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;

import app.auth.AuthFlow;
import app.dialogs.DialogListeners;
import app.dialogs.VipRewardDialog;

public final class BooleanResultCallback implements VipRewardDialog.SwitchListener {

    /**
     * Passed unchanged to handleResult on every toggle.
     */
    public final AuthFlow.Handler.Request request;
    public final GameActivity activity;

    public BooleanResultCallback(GameActivity gameActivity, AuthFlow.Handler.Request request) {
        this.activity = gameActivity;
        this.request = request;
    }

    @Override
    public final void onToggle(boolean z) {
        GameActivity.handleResult(this.activity, this.request, z);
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
