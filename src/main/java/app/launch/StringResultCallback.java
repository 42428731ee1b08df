/*
 * Password-submit listener for the private room dialog that binds an activity, a GameId and a
 * ShopVisibility at construction. It then passes each submitted password, with those three values,
 * to GameActivity.launchGame. Dismissal registers this listener with DialogListeners and
 * confirmation unregisters it.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;

import app.countries.EnumRegistry;
import app.dialogs.DialogListeners;
import app.dialogs.PrivateRoomDialog;

public final class StringResultCallback implements PrivateRoomDialog.PasswordSubmitListener {

    public final GameActivity activity;
    public final EnumRegistry.GameId module;
    public final EnumRegistry.ShopVisibility info;

    public StringResultCallback(GameActivity gameActivity, EnumRegistry.GameId droppedGameIds, EnumRegistry.ShopVisibility confirmState) {
        this.activity = gameActivity;
        this.module = droppedGameIds;
        this.info = confirmState;
    }

    @Override
    public void onDismiss2() {
        DialogListeners.registerCallback(this);
    }

    @Override
    public final void onPasswordSubmitted(String str) {
        GameActivity.launchGame(this.activity, this.module, this.info, str);
    }

    @Override
    public void onConfirm() {
        DialogListeners.unregisterCallback(this);
    }

}
