/*
 * Exposes view actions as read-only LiveData; postEvent wraps each GameEvent in a ValueEvent and
 * sets it directly, so it must be called on the main thread.
 */
package app.evtatra

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.presenter.SceneViewModel
import app.state.GameEvent

open class MahjongViewModel : SceneViewModel(){
    sealed class ViewAction{
        class ValueEvent(val value : GameEvent) : ViewAction()
    }

    val events2: LiveData<ViewAction>
        get() = _events2
    private val _events2 = MutableLiveData<ViewAction>()

    fun postEvent(event : GameEvent){
        _events2.value = ViewAction.ValueEvent(event)
    }
}
