/*
 * Pairs a players-list fragment with a player and serves as the call-admin dialog listener for
 * that pair. Choosing a reason sends a player request through PlayerMenuCallback with the
 * fragment, the player and the reason. onDismiss2 registers this object with DialogListeners, and
 * onConfirm unregisters it.
 */
package app.fragments;

import com.garvirio.gamecommon.baseGame.fragment.BasePlayersListFragment;
import com.garvirio.gamecommon.baseGame.fragment.BasePlayersListFragment.PlayerMenuCallback;

import app.countries.EnumRegistry;
import app.dialogs.CallAdminDialog;
import app.dialogs.DialogListeners;
import app.player.Player;

public final class FragmentBinding implements CallAdminDialog.CallAdminListener {

    public final BasePlayersListFragment fragment;
    public final Player handler;

    public FragmentBinding(BasePlayersListFragment playersListFragment, Player player) {
        this.fragment = playersListFragment;
        this.handler = player;
    }

    @Override
    public void onDismiss2() {
        DialogListeners.registerCallback(this);
    }

    @Override
    public final void onReasonSelected(EnumRegistry.CallAdminReason callAdminReason) {
        PlayerMenuCallback.sendPlayerRequest(this.fragment, this.handler, callAdminReason);
    }

    @Override
    public void onConfirm() {
        DialogListeners.unregisterCallback(this);
    }
}
