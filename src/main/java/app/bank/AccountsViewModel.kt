/*
 * Bridges callbacks from the banking, sync and account managers into a single LiveData stream of
 * UiEvent values, and forwards the screen's requests back to those managers. The init block
 * registers this object as an observer on all three managers, and onCleared removes it, so
 * callbacks arrive only while the ViewModel lives. Every server request is sent only while active
 * is true. Transaction history is paged by sync id: startHistoryLoad sends a request and queues
 * its id, onAccountHistory converts the reply, and the current TransactionsCallback uses the
 * queued id to decide whether the page replaces or extends the list.
 */
package app.bank

import app.bank.AccountsViewModel.UiEvent.*
import app.core.GameManager2 as GameManagers
import app.countries.EnumRegistry
import app.filter.PurchasePacket
import app.player.PlayerState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.MissionPresenter
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import kotlinx.coroutines.launch
import java.util.ArrayList

class AccountsViewModel : ViewModel(), BankingManager.BankObserver, MissionPresenter.MissionListener,
    PlayerSocialManager.PlayerSocialListener {

    /**
     * Sync id the screen wants history up to, set from outside through setCurrentSyncId and zeroed
     * by resetSync.
     */
    private var currentSyncId: Long = 0
    /**
     * Sync id reported by the latest onAccountHistory reply; isSynced compares it with
     * currentSyncId.
     */
    private var lastSyncId: Long = 0
    /**
     * Sync id of the most recent history load, so reloadIfBehind does not resend a load already
     * started for the same id.
     */
    private var syncedId: Long = 0
    /**
     * Gates every server request; it is false until setActive(true), so calls made earlier are
     * dropped rather than queued.
     */
    private var active: Boolean = false

    /**
     * setValue delivers at once to active observers, but an inactive observer sees only the last
     * value, so a burst such as EmptyTransactionsEvent, LoadingEvent and a list event can collapse
     * to the last one.
     */
    private val eventsLiveData: MutableLiveData<UiEvent> = MutableLiveData()
    /**
     * Only the callback installed by the latest startHistoryLoad; it is null before the first load
     * and after onCleared, and then history replies are converted but not delivered.
     */
    private var transactionsCallback: TransactionsCallback? = null
    /** The sync id of each history request in flight, in the order sent. */
    private val requestedSyncIds = ArrayDeque<Long>()

    /**
     * Fetched once at construction, so init and onCleared register with and remove from the same
     * instances.
     */
    private val bankManager = BankingManager.getInstance()
    private val transfersManager = GameManagers.getInstance().syncManager
    private val accountsManager = GameManagers.getInstance().accountsManager

    init {
        bankManager.addObserver(this)
        transfersManager.addObserver(this)
        accountsManager.addObserver(this)
    }

    private val isSynced get() = currentSyncId == lastSyncId

    override fun onSpadesChanged(countItems: Int) {
        eventsLiveData.setValue(CountEvent(countItems))
    }

    override fun onRankLevelChanged(pNextRankGold: Short, value: Long, code: Short, pRankLevel: Long) {
        eventsLiveData.setValue(CodeEvent(value, code))
    }

    override fun onSafeMoneyMove(money: Long, pSafeMsg: String) {}

    override fun onVipInfo(pIdentity: Long, pAvatarRefresh: Short, pLoadVipInfo: Boolean, pDailyBonus: Long) {
        eventsLiveData.setValue(UserLoadedEvent(accountsManager.getUser()))
    }

    override fun onAfterPayment() {
        eventsLiveData.setValue(LogoutEvent)
    }

    override fun onCreditChanged(previous: Long, newState: Long) {
        eventsLiveData.setValue(SwappedPairEvent(previous, newState))
    }

    override fun onSafePinSet(firstValue: Long, secondValue: Long) {
        eventsLiveData.setValue(PairEvent(firstValue, secondValue))
    }

    override fun onCreditTimeout() {
        eventsLiveData.setValue(NetworkErrorEvent)
    }

    override fun onTakeCredit() {
        eventsLiveData.setValue(ClearEvent)
    }

    override fun onTransferResult() {
        eventsLiveData.setValue(RefreshEvent)
    }

    override fun onLoyaltyStatsChanged(user: PlayerState) {
        eventsLiveData.setValue(UserEvent(user))
    }

    override fun onMultiplierTimestampChanged(pIdentity: Long) {
        eventsLiveData.setValue(UserRefreshedEvent(accountsManager.getUser()))
    }

    override fun onSafeMessageSet(pSafeMsg: String, pMsgType: EnumRegistry.SafeMessageType) {
        eventsLiveData.setValue(MessageEvent)

    }

    /**
     * Opening the safe restarts history from sync id 0, so the first page that comes back replaces
     * any list already shown.
     */
    override fun onSafeOpened() {
        resetSync()
    }

    override fun onTransfersInfo(transfersInfoData: BankingManager.TransfersInfo) {
        eventsLiveData.setValue(TransfersInfoEvent(transfersInfoData))
    }

    override fun onUserDataChanged() {
       eventsLiveData.setValue(ResetEvent)
    }

    /**
     * Unregistering stops the managers calling into a cleared ViewModel, and dropping the callback
     * discards any history reply still on its way.
     */
    override fun onCleared() {
        super.onCleared()
        bankManager.removeObserver(this)
        transfersManager.removeObserver(this)
        accountsManager.removeObserver(this)
        transactionsCallback = null
    }

    override fun onRankInfo(rankInfo: PurchasePacket) {
        eventsLiveData.setValue(RankInfoEvent(rankInfo))
    }

    override fun onBankInfo(bankInfoData: BankingManager.BankInfo) {
        eventsLiveData.setValue(BankInfoEvent(bankInfoData))
    }

    override fun onTransferCheck(amount: Long) {
        eventsLiveData.setValue(AmountEvent(amount))
    }

    override fun onLastTransaction() {
        eventsLiveData.setValue(ErrorEvent)
    }

    fun requestPlayers() {
        if (active) {
            bankManager.requestStatistics()
        }
    }

    fun requestAccounts() {
        if (active) {
            bankManager.requestSafeOpen()
        }
    }

    fun requestUserAt(pOtherUid: Long) {
        if (active) {
            bankManager.requestSafePin(pOtherUid)
        }
    }

    /**
     * Not gated by active: it reads bank info already held and emits true when a PIN has been set.
     */
    fun emitFlag() {
        eventsLiveData.setValue(FlagEvent(!bankManager.bankInfo.isPinUnset))
    }

    fun requestCurrency(currency: Long) {
        if (active) {
            bankManager.requestRemindSafePin(currency)
        }
    }

    fun setNickname(nick: String) {
        if (active) {
            bankManager.requestSafeName(nick)
        }
    }

    fun requestProfile() {
        if (active) {
            bankManager.requestTakeCredit()
        }
    }

    fun requestLogout() {
        if (active) {
            bankManager.requestCancelCredit()
        }
    }

    fun requestBankInfo() {
        if (active) {
            bankManager.requestCreditInfo()
        }
    }

    fun requestRanks() {
        if (active) {
            transfersManager.requestMissionsUpdate()
        }
    }

    fun requestStatement() {
        if (active) {
            // The summary's figures: the money available and in games (S_CMD_FIRST_STATISTICS_DATA).
            accountsManager.requestFirstStatistics()
        }
    }

    fun requestTransfers() {
        if (active) {
            accountsManager.requestTransfers()
        }
    }

    /**
     * Zeroing currentSyncId makes the queued id 0, so the reply arrives as
     * TransactionsLoadedEvent; StartEvent is emitted before the request goes out.
     */
    fun resetSync() {
        eventsLiveData.setValue(StartEvent)
        syncedId = 0
        currentSyncId = 0
        startHistoryLoad()
    }

    // Requests the page of history starting at the current sync id; the result arrives in onAccountHistory.
    fun startHistoryLoad() {
        // Asks for 15 entries with filter type 60; the sub-filter and reward type are both 0.
        requestHistory(currentSyncId, 15, 60, 0, 0)
        syncedId = currentSyncId
        // Each load replaces the previous callback. A reply is judged by the sync id its own
        // request asked for (the server answers them in the order sent), not by the count the
        // list has reached since: a first page that arrives late still replaces the list.
        transactionsCallback = object : TransactionsCallback {
            override fun onTransactions(transactions: ArrayList<BankingManager.TransactionInfo>) {
                eventsLiveData.setValue(LoadingEvent)
                // A sync id of 0 means the list starts over. Any other value means the page
                // continues an existing list.
                if ((requestedSyncIds.removeFirstOrNull() ?: currentSyncId) == 0L) {
                    eventsLiveData.setValue(
                        TransactionsLoadedEvent(
                            transactions
                        )
                    )
                } else {
                    eventsLiveData.setValue(
                        TransactionsEvent(
                            transactions
                        )
                    )
                }
            }
        }
    }

    /**
     * The sync id is queued only when the request is actually sent, which keeps the queue matched
     * one to one with the replies.
     */
    private fun requestHistory(
        pSyncId: Long, pCount: Short, pFilterType: Short,
        pSubFilter: Short, pRewardType: Short
    ) {
        if (active) {
            requestedSyncIds.addLast(pSyncId)
            bankManager.requestMoneyMove(pSyncId, pCount, pFilterType, pSubFilter, pRewardType)
        }
    }

    override fun onAccountHistory(
        syncId: Long,
        pTransactionDataArray: ArrayList<*>
    ) {
        // Emitted for every reply, including non-empty ones, ahead of the callback's LoadingEvent
        // and list event.
        eventsLiveData.setValue(EmptyTransactionsEvent)
        // Recorded before conversion, so isSynced reflects this reply even when no callback is
        // installed.
        lastSyncId = syncId
        val transactionDataArray = ArrayList<BankingManager.TransactionInfo>()
        for (pTransactionData in pTransactionDataArray) {
            // Each element must be a TransactionData; any other type throws ClassCastException and
            // aborts the whole reply. An empty array still passes an empty list to the callback.
            transactionDataArray.add(BankingManager.createTransactionFromData(pTransactionData as BankingManager.TransactionData))
        }
        transactionsCallback?.onTransactions(transactionDataArray)
    }

    fun setActive(pActive: Boolean) {
        active = pActive
    }

    fun setCurrentSyncId(syncId: Long) {
        currentSyncId = syncId
    }

    fun reloadIfBehind() {
        // Example: lastSyncId 15, setCurrentSyncId(30), syncedId 15; the screen is not synced and
        // 15 < 30, so a load from 30 starts and syncedId becomes 30. A second call before the
        // reply sees syncedId 30 and does nothing.
        if (!isSynced && syncedId < currentSyncId) {
            eventsLiveData.setValue(StartEvent)
            startHistoryLoad()
        }
    }

    fun loadStatusAsync() {
        // viewModelScope runs on the main dispatcher, which setValue requires, and cancels this
        // coroutine when the ViewModel is cleared.
        viewModelScope.launch {
            eventsLiveData.setValue(
                DoneEvent
            )
        }
    }

    /**
     * Read-only view of eventsLiveData for observers.
     */
    val events: LiveData<UiEvent>
        get() = eventsLiveData

    /**
     * Sealed, so observers can match every event in an exhaustive when; the objects carry no data
     * and are single shared instances.
     */
    sealed class UiEvent {
        class RankInfoEvent(val rankInfo: PurchasePacket) : UiEvent()
        class BankInfoEvent(val bankInfoData: BankingManager.BankInfo) : UiEvent()
        class TransactionsLoadedEvent(val items: ArrayList<BankingManager.TransactionInfo>) :
            UiEvent()

        class TransactionsEvent(val items: ArrayList<BankingManager.TransactionInfo>) : UiEvent()
        class CodeEvent(val value: Long, val code: Short) : UiEvent()
        class AmountEvent(val amount: Long) : UiEvent()
        class PairEvent(val firstValue: Long, val secondValue: Long) : UiEvent()
        class SwappedPairEvent(val swappedFirst: Long, val swappedSecond: Long) : UiEvent()
        class TransfersInfoEvent(val transfersInfoData: BankingManager.TransfersInfo) : UiEvent()
        class UserEvent(val user: PlayerState) : UiEvent()
        class UserLoadedEvent(val user: PlayerState) : UiEvent()
        class UserRefreshedEvent(val user: PlayerState) : UiEvent()
        class FlagEvent(val flag: Boolean) : UiEvent()

        class CountEvent(val count: Int) : UiEvent()

        object NetworkErrorEvent : UiEvent()
        object MessageEvent : UiEvent()
        object EmptyTransactionsEvent : UiEvent()
        object RefreshEvent : UiEvent()
        object LogoutEvent : UiEvent()
        object ResetEvent : UiEvent()
        object ErrorEvent : UiEvent()
        object DoneEvent : UiEvent()
        object ClearEvent : UiEvent()
        object StartEvent : UiEvent()
        object LoadingEvent : UiEvent()
    }

    /**
     * Only one instance is held at a time, and each startHistoryLoad replaces it.
     */
    interface TransactionsCallback {
        fun onTransactions(transactions: ArrayList<BankingManager.TransactionInfo>)
    }
}
