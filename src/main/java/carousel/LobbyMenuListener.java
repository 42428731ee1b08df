/*
 * Side-menu callback tied to one lobby activity. onDismissRequested attaches this object through
 * SideMenuListeners, and onDismissed passes the activity to LobbyActivity.onSideMenuDismissed.
 */
package carousel;

import com.garvirio.gamecommon.baseGame.controls.SideMenuLayout;
import com.garvirio.gamecommon.baseGame.controls.SideMenuListeners;
import com.garvirio.lobby.LobbyActivity;

public final class LobbyMenuListener implements SideMenuLayout.SubMenuCallback {
    public final LobbyActivity activity;

    public LobbyMenuListener(LobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissRequested() {
        SideMenuListeners.attachSideMenuListener(this);
    }

    @Override
    public final void onDismissed() {
        LobbyActivity.onSideMenuDismissed(activity);
    }
}
