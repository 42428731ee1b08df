/*
 * Posts the payload of each state-machine action to the presenter's stateLiveData, skipping
 * actions that have no payload or a null one.
 */
package app.zenvitra

import app.slots.ui.GameRoomViewModel
import statemachine.StateDsl

internal class UiCommandForwarder(
    private val gamePresenter: GamePresenter
) : (StateDsl.Action) -> Unit {
    override fun invoke(action: StateDsl.Action) {
        val payloadAction = action as? StateDsl.Action.Payload<*> ?: return
        // This is a plain cast, so a non-null payload that is not a UiCommand throws instead of
        // being skipped.
        val uiCommand = payloadAction.payload() as GameRoomViewModel.UiCommand? ?: return
        gamePresenter.stateLiveData.value = uiCommand
    }
}
