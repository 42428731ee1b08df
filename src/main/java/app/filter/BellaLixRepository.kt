package app.filter

import app.countries.EnumRegistry
import app.network.MessageDispatcher
import app.network.RankEvent
import com.garvirio.gamecommon.baseGame.managers.ObserverRegistry
import network.ConnectEvent

/**
 * The loot boxes of the rank rewards (implemented by MissionPresenter). The defaults give the
 * names the rewards screen uses for the same calls.
 */
interface BellaLixRepository : ObserverRegistry {
    val sex: EnumRegistry.Gender
    val firstMission: LootBox?
    val missionStatus: EnumRegistry.LootboxType?
    val selectedMission: LootBox?
    val hasPositiveCounts: Boolean
    val missionStoreState: LootBoxSelection
    val missions: Array<LootBox>?
    val counters: Array<Int>
    suspend fun awaitChatRequest(): ConnectEvent
    suspend fun sendCodedRequest(pMissionCode: EnumRegistry.LootboxType): RankEvent
    suspend fun awaitMissionRequest(): RankEvent
    fun clearMissionState()
    fun incrementCounter()

    val boxState: LootBoxSelection get() = missionStoreState
    suspend fun loadRankLevel(level: EnumRegistry.LootboxType): RankEvent = sendCodedRequest(level)
    suspend fun loadRewards(): RankEvent = awaitMissionRequest()
    fun hasPositiveCounts(): Boolean = hasPositiveCounts
    fun boxToOpenCounts(): Array<Int> = counters
    fun remainingBoxes(): Array<LootBox> = missions ?: emptyArray()

    /** After a lost connection: connects to the server again. */
    fun reconnect() = MessageDispatcher.getInstance().connect()
    fun reset() = clearMissionState()
    fun rankLevel(): EnumRegistry.LootboxType = missionStatus ?: EnumRegistry.LootboxType.UNDEFINED
    fun box(): LootBox? = selectedMission
    fun openedBox(): LootBox? = firstMission
}
