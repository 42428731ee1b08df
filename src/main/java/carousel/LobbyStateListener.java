/*
 * Tournament-filter dialog listener bound to one lobby activity. On confirmation it forwards the
 * saved filter options and the filter to LobbyActivity.applyTournamentFilter along with that
 * activity. It is registered with DialogListeners in onDismiss2 and unregistered in onConfirm.
 */
package carousel;

import app.filter.SavedFilterOptions;
import app.filter.TournamentFilter;

import com.garvirio.lobby.LobbyActivity;

import app.dialogs.DialogListeners;

import app.tournament.dialogs.FilterTournamentDialog;

public final class LobbyStateListener implements FilterTournamentDialog.FilterTournamentDialogListener {
    public final LobbyActivity activity;

    public LobbyStateListener(LobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFilterConfirmed(SavedFilterOptions filterOptions, TournamentFilter tournamentFilters) {
        LobbyActivity.applyTournamentFilter(activity, filterOptions, tournamentFilters);
    }

    @Override
    public void onDismiss2() {
        // Must pair with the unregister in onConfirm, or the listener stays registered.
        DialogListeners.registerCallback(this);
    }

    @Override
    public void onConfirm() {
        DialogListeners.unregisterCallback(this);
    }
}
