/*
 * Registers itself as a listener on the repository and publishes fetched mission data through
 * missions and one-off screen events through events. When a mission arrives, onMission posts an
 * update and restarts a countdown on a Handler. That countdown emits the formatted remaining time
 * every 100 ms, and once time runs out it requests the missions again. loadMissions either fetches
 * first and then emits IdleEvent, or emits IdleEvent at once, depending on
 * repository.canCollect(). onCleared unregisters the listener and stops the countdown.
 */
package app.alvalia

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.AlvaLiaRepository
import app.model.AlvaLia
import app.network.RankEvent
import app.util.EventMessage
import com.garvirio.gamecommon.baseGame.managers.MissionPresenter
import kotlinx.coroutines.launch

class MissionViewModel(private val repository: AlvaLiaRepository) : ViewModel(),
    MissionPresenter.MissionListener {
    private val missionLiveData = MutableLiveData<RankEvent>()
    private val eventLiveData = MutableLiveData<MissionEvent>()

    val missions: LiveData<RankEvent> get() = missionLiveData
    val events: LiveData<MissionEvent> get() = eventLiveData

    sealed class MissionEvent {
        class MissionUpdate(val crazyMission: AlvaLia, val remainingTime: Int) : MissionEvent()
        object IdleEvent : MissionEvent()
        class TimeEvent(val time: String) : MissionEvent()
    }

    private var timer = EventMessage()
    /**
     * Handler() binds to the looper of the constructing thread, and the tick sets LiveData.value,
     * which must run on the main thread, so this ViewModel has to be created on the main thread.
     */
    private val handler = Handler()

    init {
        repository.addObserver(this)
    }

    fun loadMissions() {
        if (repository.canCollect())
            collectAndRun { eventLiveData.value = MissionEvent.IdleEvent }
        else
            eventLiveData.value = MissionEvent.IdleEvent
    }

    // Requests the missions and runs the action once that request has finished.
    fun collectAndRun(action: (() -> Unit)? = null) {
        // launch returns a Job, which the second coroutine joins so that the action sees
        // missionLiveData already set; with no action, only the fetch runs.
        val deferred = viewModelScope.launch {
            val result = repository.awaitMissionRequest()
            missionLiveData.value = result
        }
        if (action != null)
            viewModelScope.launch {
                deferred.join()
                action.invoke()
            }
    }

    private val tickRunnable = object : Runnable {
        override fun run() {
            // At zero or below, the loop stops posting itself and refetches. Otherwise it emits
            // the time and posts itself again after 100 ms, so 350 ms left gives about four ticks
            // before the refetch.
            if (timer.getRemaining() <= 0L) {
                handler.removeCallbacks(this)
                collectAndRun()
            } else {
                eventLiveData.value = MissionEvent.TimeEvent(timer.formatRemaining())
                handler.postDelayed(this, 100)
            }
        }
    }

    override fun onMission(mission: AlvaLia) {
        eventLiveData.value = MissionEvent.MissionUpdate(mission, mission.remainingTime())
        // The timer restarts from the new mission time, and any pending tick is dropped before
        // tickRunnable is posted so that only one tick loop runs.
        timer.updateDurationMillis(mission.time)
        handler.removeCallbacks(tickRunnable)
        handler.post(tickRunnable)
    }

    /**
     * Restarts the countdown from the given duration the same way onMission does, but without
     * emitting a MissionUpdate.
     */
    fun startTimer(duration: Long) {
        timer.updateDurationMillis(duration)
        handler.removeCallbacks(tickRunnable)
        handler.post(tickRunnable)
    }

    override fun onCleared() {
        repository.removeObserver(this)
        // Dropping the pending tick keeps the loop from setting LiveData or refetching after the
        // ViewModel is cleared.
        handler.removeCallbacks(tickRunnable)
        super.onCleared()
    }
}
