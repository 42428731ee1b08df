package app.slots.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garvirio.gamecommon.baseGame.managers.BaseGameController

/**
 * Observes the game manager and signals chat changes through [chatInstructions].
 */
class GameChatViewModel(
    private val gameManager: BaseGameController
) : ViewModel(), BaseGameController.GameEventListener {

    /**
     * Refresh carries no data; observers reload the chat from the game manager.
     */
    sealed class ChatEvent {
        object Refresh : ChatEvent()
    }

    private val _chatInstructions = MutableLiveData<ChatEvent>()
    val chatInstructions: LiveData<ChatEvent>
        get() = _chatInstructions

    init {
        // Observes for the whole life of the view model; onCleared removes the observer before the base
        // cleanup.
        gameManager.addObserver(this)
    }

    fun setTranslateMessages(compatibility: Boolean) {
        gameManager.translateMessages(compatibility)
    }

    override fun onChatChanged() {
        // Every chat change sends the same Refresh object.
        _chatInstructions.value = ChatEvent.Refresh
    }

    override fun onCleared() {
        gameManager.removeObserver(this)
        super.onCleared()
    }
}
