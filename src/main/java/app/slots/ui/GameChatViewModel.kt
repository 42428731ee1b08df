package app.slots.ui

import androidx.lifecycle.C_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.U_2
import com.garvirio.gamecommon.baseGame.managers.BaseGameController

/**
 * Observes the game manager and signals chat changes through [chatInstructions].
 */
class GameChatViewModel(
    private val gameManager: BaseGameController
) : U_2(), BaseGameController.GameEventListener {

    /**
     * Refresh carries no data; observers reload the chat from the game manager.
     */
    sealed class ChatEvent {
        object Refresh : ChatEvent()
    }

    private val _chatInstructions = C_2<ChatEvent>()
    val chatInstructions: LiveData<ChatEvent>
        get() = _chatInstructions

    init {
        // Observes for the whole life of the view model; r2 removes the observer before the base
        // cleanup.
        gameManager.addObserver(this)
    }

    fun setTranslateMessages(compatibility: Boolean) {
        gameManager.translateMessages(compatibility)
    }

    override fun onChatChanged() {
        // Every chat change sends the same Refresh object.
        _chatInstructions.n(ChatEvent.Refresh)
    }

    override fun r2() {
        gameManager.removeObserver(this)
        super.r2()
    }
}
