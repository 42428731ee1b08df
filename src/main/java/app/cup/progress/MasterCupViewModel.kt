/*
 * Relays Masters Cup info from the repository to the UI. It listens to the repository from
 * creation until it is cleared, and turns each onMasterCupInfo callback into a LiveData event.
 */
package app.cup.progress

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.filter.MasterCupRepository
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.MissionPresenter

class MasterCupViewModel(private val repository: MasterCupRepository) : ViewModel(), MissionPresenter.MissionListener {
    sealed class UiEvent {
        class ShowMasterCupInfo(val masterCupInfoData: BankingManager.MastersCupInfo) : UiEvent()
    }

    private val eventsData = MutableLiveData<UiEvent>()

    init {
        repository.addObserver(this)
    }

    fun getEvents(): LiveData<UiEvent> = eventsData

    private fun reload() {
        repository.refresh()
    }

    fun refreshIfNeeded() {
        // request mcinfo only if it's pending
        if (repository.isMasterCupPending)
            reload()
    }

    fun forceRefresh() {
        reload()
    }

    //region MissionPresenter.MissionListener

    override fun onMasterCupInfo(masterCupInfoData: BankingManager.MastersCupInfo) {
        // setValue must run on the main thread; LiveData keeps this event, so a new observer
        // receives it again.
        eventsData.value = UiEvent.ShowMasterCupInfo(masterCupInfoData)
    }

    //endregion

    //region ViewModel

    override fun onCleared() {
        // Drops the repository's reference to this ViewModel.
        repository.removeObserver(this)
        super.onCleared()
    }

    //endregion
}
