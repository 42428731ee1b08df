/*
 * Holds the rank screen's state, registering with the mission presenter when created and
 * unregistering when cleared. Rank info callbacks become a sequence of RankEvents on one LiveData,
 * while chest open requests report their state on a second LiveData. The Loading state blocks a
 * second concurrent chest request, and a delayed check emits a reset if a request is still
 * loading.
 */
package app.rank

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.GameManager2
import app.countries.EnumRegistry.Gem
import app.countries.EnumRegistry.LootboxType
import app.filter.PurchasePacket
import app.network.RankEvent as RequestState
import app.util.LocalizationUtils
import com.garvirio.gamecommon.baseGame.managers.MissionPresenter
import com.garvirio.gamecommon.baseGame.managers.MissionPresenter.MissionListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RankViewModel(applicationController: GameManager2) : ViewModel(), MissionListener {

    /**
     * The five rows are fixed, and their labels are read once at construction. The first row's
     * UNDEFINED gem makes RankTabAdapter draw it as the gift row.
     */
    private val rankTableData = arrayOf(
        RankInfoTableData(Gem.UNDEFINED, LocalizationUtils.getString("rank_box_count_1")),
        RankInfoTableData(Gem.SAPPHIRE, LocalizationUtils.getString("rank_box_count_2")),
        RankInfoTableData(Gem.RUBY, LocalizationUtils.getString("rank_box_count_3")),
        RankInfoTableData(Gem.EMERALD, LocalizationUtils.getString("rank_box_count_4")),
        RankInfoTableData(Gem.DIAMOND, LocalizationUtils.getString("rank_box_count_5"))
    )

    private val rankEvents: MutableLiveData<RankEvent> = MutableLiveData()
    val rankLiveData: LiveData<RankEvent> get() = rankEvents

    private val boxEvents: MutableLiveData<RequestState> = MutableLiveData()
    val boxLiveData: LiveData<RequestState> get() = boxEvents

    private val manager: MissionPresenter = applicationController.syncManager

    init {
        manager.addObserver(this)
    }

    sealed class RankEvent {
        object ResetEvent : RankEvent()
        class RankTablesEvent(val rankInfoTableDataArray: Array<RankInfoTableData>) : RankEvent()
        class RankInfoEvent(val rankInfo: PurchasePacket) : RankEvent()
        class ProgressEvent(
            val levelValue: Short,
            val levelValueLong: Long,
            val levelId: Short,
            val totalValue: Long
        ) : RankEvent()

        class BoxCountsEvent(val boxToOpenCountList: Array<Int>) : RankEvent()
    }

    private fun refreshRanks() = manager.requestMissionsUpdate()

    fun refresh() {
        refreshRanks()
    }

    // Emits a reset if a chest request is still loading after a short delay
    fun resetAfterDelay() {
        viewModelScope.launch {
            delay(200)
            // After 200 ms, the check reads whatever the box state is at that moment.
            if (boxEvents.value is RequestState.Loading) rankEvents.value = RankEvent.ResetEvent
        }
    }

    fun loadChestReward(boxLevel: LootboxType) {
        // Loading is set synchronously before the launch, so a second call made before the result
        // arrives is ignored. The posted result replaces Loading and lets the next request
        // through.
        if (boxEvents.value !is RequestState.Loading) {
            boxEvents.value = RequestState.Loading()
            viewModelScope.launch {
                boxEvents.postValue(manager.sendCodedRequest(boxLevel))
            }
        }
    }

    override fun onRankInfo(rankInfo: PurchasePacket) {
        rankEvents.value = RankEvent.RankInfoEvent(rankInfo)
        // The packet fields map in order: openLimit becomes levelValue, coins becomes
        // levelValueLong, level becomes levelId, and gems becomes totalValue.
        rankEvents.value = RankEvent.ProgressEvent(rankInfo.openLimit, rankInfo.coins, rankInfo.level, rankInfo.gems)
        // Active observers receive each of these four values in turn, but an observer that
        // attaches later sees only the last one, the tables event.
        rankEvents.value = RankEvent.BoxCountsEvent(rankInfo.boxToOpenCounts)
        rankEvents.value = RankEvent.RankTablesEvent(rankTableData)
    }

    override fun onRankLevelChanged(levelValue: Short, levelValueLong: Long, levelId: Short, totalValue: Long) {
        rankEvents.value = RankEvent.ProgressEvent(levelValue, levelValueLong, levelId, totalValue)
    }

    override fun onCleared() {
        // Removing the observer here stops the presenter from calling into a view model that has
        // been cleared.
        manager.removeObserver(this)
        super.onCleared()
    }
}
