/*
 * A ViewModel that carries one LiveData of scene control events. Start and Stop are posted through
 * viewModelScope, while the others are set directly on the caller's thread. clearEvent pushes null
 * to the observers.
 */
package app.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

open class SceneViewModel : ViewModel() {
    /**
     * It keeps only the latest value, so a new emit replaces an event that nobody has observed
     * yet.
     */
    private val events = MutableLiveData<Event?>()

    fun emitStartAsync() {
        // viewModelScope runs on the main dispatcher, so setValue is legal here. The launch is
        // dropped if the ViewModel is cleared first.
        viewModelScope.launch {
            events.value = Event.Start
        }
    }

    open fun emitStopAsync() {
        viewModelScope.launch {
            events.value = Event.Stop
        }
    }

    open fun clearEvent() {
        // Observers receive null, which SlotsGameFragment ignores.
        events.value = null
    }

    fun emitCancel() {
        events.value = Event.Cancel
    }

    open fun handleEvent(
        event: GameEvent
    ) {
    }

    fun emitReady() {
        events.value = Event.Ready
    }

    fun emitRetry() {
        events.value = Event.Retry
    }

    fun getEvents(): LiveData<Event?> {
        return events
    }

    sealed class Event {
        object Start : Event()
        object Stop : Event()
        object Cancel : Event()
        object Ready : Event()
        object Retry : Event()
    }
}
