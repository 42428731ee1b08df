/*
 * Tournament-creation dialog listener bound to one lobby activity. When the dialog reports a
 * creation, the chosen options and data go straight to LobbyActivity.createTournament together
 * with that activity. It is registered with DialogListeners in onDismiss2 and unregistered in
 * onConfirm.
 */
package carousel;

import app.filter.CreateTournamentData;
import app.filter.TournamentOptions;

import com.garvirio.lobby.LobbyActivity;

import app.dialogs.DialogListeners;

import app.tournament.dialogs.TournamentCreateDialog;

public final class LobbyGameUpdateListener implements TournamentCreateDialog.TournamentCreateDialogListener {
    public final LobbyActivity activity;

    public LobbyGameUpdateListener(LobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTournamentCreate(TournamentOptions options, CreateTournamentData tournamentData) {
        LobbyActivity.createTournament(activity, options, tournamentData);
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
