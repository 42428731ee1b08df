/*
 * Handles the actions of a tournament details dialog for one tournament by posting lobby events to
 * the view model's eventsData or by sending requests through its communicationManager, whose
 * replies go to listener objects holding the caller's callback. It registers itself with
 * DialogListeners on onDismiss2 and unregisters itself on onConfirm.
 */
package com.garvirio.lobby

import app.countries.EnumRegistry
import app.dialogs.DialogListeners
import app.filter.OperationType
import app.filter.TournamentDetails
import app.filter.TournamentModel
import app.tournament.dialogs.TournamentDetailsDialog
import com.garvirio.lobby.TournamentLobbyViewModel.LobbyEvent
import game.network.request.ModeTransferRequest
import game.network.request.OperationRequest

class TournamentCallbacks internal constructor(
    val model: TournamentModel,
    private val viewModel: TournamentLobbyViewModel,
    private val tournamentId: Long,
    private val details: TournamentDetails
) : TournamentDetailsDialog.TournamentDetailsDialogListener {

    override fun onTournamentSelected(tournamentModel: TournamentModel) {
        // Posts the tournament passed in, not model, together with the view model's current
        // tournamentDetails.
        viewModel.eventsData.postValue(
            LobbyEvent.TournamentDetailsEvent(
                tournamentModel,
                viewModel.tournamentDetails
            )
        )
    }

    override fun onRegisterRequested(callback: () -> Unit) {
        // A PRIVATE room sends no registration: the lobby is told the tournament was selected and
        // the callback runs at once.
        if (model.roomStatus == EnumRegistry.ShopVisibility.PRIVATE) {
            viewModel.eventsData.postValue(
                LobbyEvent.TournamentSelectedEvent(
                    model
                )
            )
            callback()
            return
        }
        // Otherwise the callback is passed, wrapped in InvokeCallback, as the view model's
        // successCallback.
        viewModel.registerForTournament(
            model,
            successCallback = InvokeCallback(callback)
        )
    }

    override fun onUnregisterRequested(callback: () -> Unit) {
        val listener = LobbyMessageListener(callback, viewModel)
        viewModel.communicationManager.sendRequest(OperationRequest(tournamentId, OperationType.UNREGISTER), listener)
    }

    override fun onPlayersRequested(receivedDataCallback: (ArrayList<*>) -> Unit) {
        val packetListener = LobbyPacketListener(viewModel, model, receivedDataCallback)
        viewModel.communicationManager.sendRequest(
            ModeTransferRequest(details.number, 0, ModeTransferRequest.getDefaultMode()),
            packetListener
        )
    }

    override fun onEnterGame() {
        // The refresh event is posted before the game room for model.wid is opened.
        viewModel.eventsData.postValue(LobbyEvent.RefreshTournamentsEvent)
        viewModel.openGameRoom(true, model.wid)
    }

    override fun onDismiss2() {
        DialogListeners.registerCallback(this)
    }

    override fun onConfirm() {
        DialogListeners.unregisterCallback(this)
    }
}
