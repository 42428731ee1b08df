package app.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

open class ObservableViewModel : SceneViewModel() {

    private val _eventLiveData: MutableLiveData<GameEvent> = MutableLiveData<GameEvent>()
    val liveData: LiveData<GameEvent>
        get() = _eventLiveData

    /**
     * Events are posted from the view model scope rather than the calling thread.
     */
    override fun handleEvent(event: GameEvent) {
        viewModelScope.launch {
            _eventLiveData.value = event
        }
    }

    fun clearLiveData() {
        _eventLiveData.value = null
    }

    /**
     * Clears the current event of the base class and of the dedicated LiveData.
     */
    override fun clearEvent() {
        // Clears both the base event and the LiveData value, so observers also see null.
        super.clearEvent()
        _eventLiveData.value = null // Clears the LiveData
    }
}
