/*
 * Handles the server's tournament registration state command by running the caller's callback,
 * then asking the view model to reload tournaments.
 */
package com.garvirio.lobby

import app.network.ServerCommandListener

class LobbyServerListener(
    private val callback: () -> Unit,
    private val viewModel: TournamentLobbyViewModel
) : ServerCommandListener {

    /**
     * The registration state command is the only server command this listener overrides.
     */
    override fun onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE() {
        onCallback()
    }

    // Notifies the caller, then reloads the tournaments list.
    private fun onCallback() {
        callback.invoke()
        viewModel.requestTournamentsList()
    }

}
