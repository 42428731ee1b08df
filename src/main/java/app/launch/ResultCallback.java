/*
 * Create-room dialog listener that binds a GameActivity, a GameId and a ShopVisibility at
 * construction. When the dialog reports a room, it passes those three along with the dialog's
 * ClubRoomData and RoomOptions to GameActivity.createRoom. Dismissal registers this listener with
 * DialogListeners and confirmation unregisters it.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;

import app.countries.EnumRegistry;
import app.dialogs.CreateMahjongRoomDialog;
import app.dialogs.DialogListeners;
import app.filter.ClubRoomData;

public final class ResultCallback implements CreateMahjongRoomDialog.CreateMahjongRoomListener {

    public final GameActivity activity;
    /**
     * Together with info, fixed at construction and reused for every room this listener creates.
     */
    public final EnumRegistry.GameId module;
    public final EnumRegistry.ShopVisibility info;

    public ResultCallback(GameActivity gameActivity, EnumRegistry.GameId droppedGameIds, EnumRegistry.ShopVisibility confirmState) {
        this.activity = gameActivity;
        this.module = droppedGameIds;
        this.info = confirmState;
    }

    @Override
    public final void onCreateRoom(ClubRoomData clubRoomData, CreateMahjongRoomDialog.RoomOptions roomOptions) {
        GameActivity.createRoom(this.activity, this.module, this.info, clubRoomData, roomOptions);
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
