package com.garvirio.lobby

import app.network.ServerCommandListener

/**
 * Server listener that, once the tournament registration state is set, runs the callback
 * and requests the tournaments list again. All other commands keep the interface's default handling.
 */
class LobbyMessageListener(
    private val callback: () -> Unit,
    private val viewModel: TournamentLobbyViewModel
) : ServerCommandListener {
    /**
     * Runs on the registration-state command only, after the server has set the state, so the
     * refreshed list should reflect it.
     */
    override fun onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE() {
        // The callback runs before the list request, so its effects come first.
        callback.invoke()
        viewModel.requestTournamentsList()
    }
}
