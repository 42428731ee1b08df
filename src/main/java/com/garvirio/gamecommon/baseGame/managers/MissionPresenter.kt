/*
 * Caches mission, masters cup, legendary spin and rank state on the client and passes server
 * messages about them on to observers. Server pushes arrive through the onN_ and onS_ overrides,
 * which update the cached rankInfo, masterCupInfo or pending flags and then call every observer as
 * a MissionListener. The suspend functions wrap a one-shot ServerCommandListener in
 * suspendCancellableCoroutine and resume with Result.success in every shown branch, so failures
 * reach callers as Error events rather than as exceptions. missionStore is replaced by
 * sendCodedRequest and read by most getters, so what they return depends on that call having
 * finished.
 */
package com.garvirio.gamecommon.baseGame.managers

import app.countries.EnumRegistry
import errorreport.ErrorResponse
import app.filter.AccountsRepository
import app.filter.MasterCupRepository
import app.filter.LegendarySpinRepository
import app.filter.LootBox
import app.filter.LootBoxFactory
import app.filter.LootBoxSelection
import app.data.AlvaLiaRepository
import app.filter.PurchasePacket
import app.filter.BellaLixRepository
import app.model.AlvaLia
import network.ConnectEvent
import app.network.RankEvent
import app.network.RequestException
import app.network.ServerCommandListener
import app.settings.BoxGameConnect
import app.spin.SpinInfoResponse
import game.network.request.EmptyRequest
import game.network.request.ShortValueRequest
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * accountsRepository is only read here, for the user's gender.
 */
class MissionPresenter(private val accountsRepository: AccountsRepository) : BaseCommunicationHandler(), BellaLixRepository, AlvaLiaRepository, LegendarySpinRepository, MasterCupRepository {

    /**
     * These flags are set only through setPendingFlags and are cleared when the matching server
     * reply arrives.
     */
    private var missionsPending = false
    private var masterCupPending = false
    private var legendarySpinPending = false

    private var masterCupInfo: BankingManager.MastersCupInfo = BankingManager.MastersCupInfo()
    /**
     * Starts as an empty built packet so getters can read it before any rank info arrives; it is
     * replaced whole by onS_CMD_RANK_INFO and changed in place by rank level changes and
     * incrementCounter.
     */
    private var rankInfo: PurchasePacket = PurchasePacket.Builder().build()

    private var missionStore = LootBoxSelection()
    private var currentMission = AlvaLia()

    override val sex: EnumRegistry.Gender
        get() = accountsRepository.getUser().gender

    /**
     * Each read calls openNextBox on the current store rather than returning a cached box.
     */
    override val firstMission: LootBox?
        get() = missionStore.openNextBox()

    override val missionStatus: EnumRegistry.LootboxType?
        get() = missionStore.lootBoxLevel

    override val selectedMission: LootBox?
        get() = missionStore.currentBox

    // True when the sum of the first five box counts differs from the total sent by the server.
    private fun isTotalCountChanged(totalCount: Short): Boolean =
        rankInfo.boxToOpenCountsCopy[0] + rankInfo.boxToOpenCountsCopy[1] + rankInfo.boxToOpenCountsCopy[2] + rankInfo.boxToOpenCountsCopy[3] + rankInfo.boxToOpenCountsCopy[4] != totalCount.toInt()

    /**
     * True when at least one entry is above zero, and false for an empty array; it reads
     * boxToOpenCounts, not the Copy array that incrementCounter changes.
     */
    override val hasPositiveCounts: Boolean
        get() = rankInfo.boxToOpenCounts.count {it>0}>0

    init {
        // Registers this object with five event codes at construction time.
        registerEvents(
            this,
            880,
            473,
            400,
            410,
            878
        )
    }

    private fun notifyMission(mission: AlvaLia) {
        // Every registered observer must implement MissionListener, because the cast fails with
        // ClassCastException for any other type; the same holds for the four helpers below.
        this.callObservers(object : ObserverAction {
            override fun notifyObserver(observer: Observer) {
                (observer as MissionListener).onMission(mission)
            }
        })
    }

    private fun notifyLegendarySpin(legendarySpinInfoResponse: SpinInfoResponse) {
        this.callObservers(object : ObserverAction {
            override fun notifyObserver(observer: Observer) {
                (observer as MissionListener).onLegendarySpin(legendarySpinInfoResponse)
            }
        })
    }

    private fun notifyMasterCup(masterCupInfoData: BankingManager.MastersCupInfo) {
        this.callObservers(object : ObserverAction {
            override fun notifyObserver(observer: Observer) {
                (observer as MissionListener).onMasterCupInfo(masterCupInfoData)
            }
        })
    }

    private fun notifyRank(rankInfo: PurchasePacket) {
        this.callObservers(object : ObserverAction {
            override fun notifyObserver(observer: Observer) {
                (observer as MissionListener).onRankInfo(rankInfo)
            }
        })
    }

    private fun notifyRankLevel(openLimit: Short, coins: Long, level: Short, gems: Long) {
        this.callObservers(object : ObserverAction {
            // gems comes from the cached rankInfo because the level change event carries no gems
            // value.
            override fun notifyObserver(listener: Observer) {
                (listener as MissionListener).onRankLevelChanged(openLimit, coins, level, gems)
            }
        })
    }

    override val isLegendarySpinPending: Boolean
        get() = legendarySpinPending

    override suspend fun awaitChatRequest(): ConnectEvent = suspendCancellableCoroutine { continuation ->
        if (missionStore.isAvailable) {
            communicationManager.sendRequest(EmptyRequest(), object : ServerCommandListener {
                override fun onErrorResponse(pErrorData: ErrorResponse) {
                    continuation.resumeWith(Result.success(ConnectEvent.Error(pErrorData)))
                }

                override fun onRequestFailed(pException: RequestException) {
                    // The exception is dropped, and the caller gets an Error holding an empty
                    // ErrorResponse.
                    continuation.resumeWith(Result.success(ConnectEvent.Error(ErrorResponse())))
                }

                override fun onS_CMD_DISCONNECT_BOX_GAME() {
                    // Marking the store unavailable makes any later call take the immediate
                    // Disconnected branch.
                    missionStore.isAvailable = false
                    continuation.resumeWith(Result.success(ConnectEvent.Disconnected))
                }
            })
        } else {
            continuation.resumeWith(Result.success(ConnectEvent.Disconnected))
        }
    }

    override val isMissionsPending: Boolean
        get() = missionsPending

    override val isMasterCupPending: Boolean
        get() = masterCupPending

    fun setPendingFlags(missionsPending: Boolean, masterCupPending: Boolean, legendarySpinPending: Boolean) {
        // All three flags are overwritten together, so a caller must pass the current value of any
        // flag it does not mean to change.
        this.missionsPending = missionsPending
        this.masterCupPending = masterCupPending
        this.legendarySpinPending = legendarySpinPending
    }

    override fun requestMissionStart() {
        // Sent without a listener, so no reply is handled here.
        communicationManager.sendCommand(877)
    }

    override fun requestMissionStop() {
        communicationManager.sendCommand(879)
    }

    override suspend fun sendCodedRequest(pMissionCode: EnumRegistry.LootboxType): RankEvent = suspendCancellableCoroutine { continuation ->
        communicationManager.sendRequest(ShortValueRequest(pMissionCode.id.toShort()), object : ServerCommandListener {
            override fun onErrorResponse(pErrorData: ErrorResponse) {
                continuation.resumeWith(Result.success(RankEvent.Error(pErrorData)))
            }

            override fun onRequestFailed(pException: RequestException) {
                continuation.resumeWith(Result.success(RankEvent.Error(ErrorResponse())))
            }

            override fun onS_CMD_CONNECT_BOX_GAME(pBellaLixDao: BoxGameConnect) {
                // The store is replaced before resuming, so the caller and missionStoreState see
                // the same new selection.
                missionStore = LootBoxFactory.createSelection(pBellaLixDao)
                continuation.resumeWith(Result.success(RankEvent.Success(missionStore)))
            }
        })
    }

    override fun onN_CMD_RANK_LEVEL_CHANGED(openLimit: Short, coins: Long, totalCount: Short, level: Short) {
        // These fields are updated in place on the cached packet, so earlier fields such as gems
        // keep their values.
        rankInfo.openLimit = openLimit
        rankInfo.coins = coins
        rankInfo.level = level
        notifyRankLevel(openLimit, coins, level, rankInfo.gems)
        // For example, counts 1,0,2,0,0 sum to 3: a totalCount of 3 sends nothing, while 4
        // requests a missions update.
        if (isTotalCountChanged(totalCount)) {
            requestMissionsUpdate()
        }
    }

    fun requestMissionsUpdate() {
        communicationManager.sendCommand(472)
    }

    override fun onS_CMD_CRAZY_MISSIONS(mission: AlvaLia) {
        // Unlike the listener in awaitMissionRequest, this push neither stores currentMission nor
        // clears missionsPending.
        notifyMission(mission)
    }

    override fun onS_CMD_LEGENDARY_SPIN_INFO(legendarySpinInfoResponse: SpinInfoResponse) {
        legendarySpinPending = false
        notifyLegendarySpin(legendarySpinInfoResponse)
    }

    override fun onS_CMD_MASTERS_CUP_INFO(pMastersCupInfoData: BankingManager.MastersCupInfo) {
        masterCupPending = false
        // The cached info is replaced before observers are told.
        masterCupInfo = pMastersCupInfoData
        notifyMasterCup(pMastersCupInfoData)
    }

    override fun onS_CMD_RANK_INFO(rankInfoModel: PurchasePacket) {
        // Replacing the whole packet drops any increments that incrementCounter made to the
        // previous one.
        rankInfo = rankInfoModel
        notifyRank(rankInfoModel)
    }

    override suspend fun awaitMissionRequest(): RankEvent = suspendCancellableCoroutine { continuation ->
        communicationManager.sendCommand(409, object : ServerCommandListener {
            override fun onErrorResponse(pErrorData: ErrorResponse) {
                continuation.resumeWith(Result.success(RankEvent.Error(pErrorData)))
            }

            override fun onRequestFailed(pException: RequestException) {
                continuation.resumeWith(Result.success(RankEvent.Error(ErrorResponse())))
            }

            override fun onS_CMD_CRAZY_MISSIONS(mission: AlvaLia) {
                missionsPending = false
                currentMission = mission
                continuation.resumeWith(Result.success(RankEvent.Success(mission)))
            }
        })
    }

    override fun clearMissionState() {
        // Only availability changes, and the selection's boxes stay in place.
        missionStore.isAvailable = false
    }

    // Adds one to the count of the level of the first additional box, if that level is in range.
    override fun incrementCounter() {
        // Only the first AdditionalBox among the selected boxes is counted.
        val kind = missionStore.selectedBoxes.find { it is LootBox.AdditionalBox }

        if (kind != null)
            kind as LootBox.AdditionalBox
        else return
        // Level ids start at 1, so id 3 maps to index 2; with five counts it increments index 2,
        // and an id of 6 or more is ignored.
        if (kind.lootBoxLevel.id-1 < rankInfo.boxToOpenCountsCopy.size)
            rankInfo.boxToOpenCountsCopy[kind.lootBoxLevel.id-1] += 1
    }

    override val missionStoreState: LootBoxSelection
        get() = missionStore

    override val missions: Array<LootBox>?
        get() = missionStore.remainingBoxes

    /**
     * Returns the live boxToOpenCounts array from whichever packet is currently cached.
     */
    override val counters: Array<Int>
        get() = rankInfo.boxToOpenCounts

    /**
     * Every method has an empty default, so a listener overrides only the events it handles.
     */
    interface MissionListener : Observer {
        fun onRankInfo(rankInfo: PurchasePacket) {}

        fun onMasterCupInfo(masterCupInfo: BankingManager.MastersCupInfo) {}

        fun onMission(mission: AlvaLia) {}

        fun onRankLevelChanged(openLimit: Short, coins: Long, level: Short, gems: Long) {}

        fun onLegendarySpin(legendarySpinInfoResponse: SpinInfoResponse) {}
    }
}
