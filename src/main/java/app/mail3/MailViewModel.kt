/*
 * Holds the mail screen's state as three LiveData streams: mail thread rows, notification rows and
 * a view state. It registers with the mail and players repositories on creation and unregisters in
 * onCleared. Repository callbacks set the view state, rebuild thread rows through MailMapper, or
 * forward to GameStateActions. Notification rows are replaced with freshly copied lists on every
 * change. The first loadFirstItems call starts empty and triggers a reload, and later calls merge
 * repository notifications into the current rows.
 */
package app.mail3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.countries.EnumRegistry
import app.filter.AccountsRepository
import app.filter.PlayersRepository
import app.game.FriendData
import app.mail.MailManager
import app.mail.MailManagerApi
import app.model.UserProperties
import app.betting.JalsaLiaData
import app.network.ServerRequest
import app.player.MessageRecord
import app.player.Player
import app.player.PlayerState
import app.profile.filter.Profile
import com.garvirio.gamecommon.baseGame.managers.GameStateActions
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Most callbacks set state with value, which must run on the main thread. onNotificationsChanged,
 * onNotificationsPreviousPageLoaded and onStateReset use postValue, so they may be called from
 * other threads.
 */
class MailViewModel(private val mailsRepository: MailManagerApi,
                    private val playersRepository: PlayersRepository,
                    private val userRepository: AccountsRepository) : ViewModel(), MailManager.MailManagerObserver, PlayerSocialManager.PlayerSocialListener {

    sealed class ViewState {
        object Loading : ViewState()
        object Idle : ViewState()
        object Refreshing : ViewState()
        object Error : ViewState()
        object Empty : ViewState()
        /**
         * onNotificationsChanged posts this with the flag true, and
         * onNotificationsPreviousPageLoaded leaves it at the default false.
         */
        class Progress(val flag: Boolean = false) : ViewState()
    }

    /**
     * True until loadFirstItems has run once, and set back to true by onStateReset so the next
     * load starts over from an empty list.
     */
    private var firstLoad = true
    private val _stateLiveData = MutableLiveData<ViewState>()
    private val _mailsLiveData = MutableLiveData<ArrayList<MailThreadItem>>()
    /**
     * Replaced by a new list on each change rather than edited in place, so observers always
     * receive a new reference.
     */
    private val _itemsLiveData = MutableLiveData<ArrayList<NotificationItem>>()

    val mailsLiveData: LiveData<ArrayList<MailThreadItem>> get() = _mailsLiveData
    val itemsLiveData: LiveData<ArrayList<NotificationItem>> get() = _itemsLiveData
    val stateLiveData: LiveData<ViewState> get() = _stateLiveData

    /**
     * Registering in the constructor means callbacks can arrive before any loader has been called.
     */
    init {
        mailsRepository.addObserver(this)
        playersRepository.addObserver(this)
    }

    private fun requestPlayer(uid: Long) {
        playersRepository.requestPlayer(uid)
    }

    fun deleteMail(mid: Int) {
        mailsRepository.loadMoreNotificationsIfNeeded(mid)
    }

    override fun onSocialStatsChanged(mail: Boolean, internetAvailable: Boolean) {
        GameStateActions.configureFlags(this, mail, internetAvailable)
    }

    fun archiveMail(mid: Long) {
        mailsRepository.deleteMail(mid)
    }

    /**
     * Flips isExpanded on rows with this mid and copies the rest unchanged. For rows 1, 2 and 3
     * with row 2 collapsed, passing 2 expands row 2 and leaves rows 1 and 3 as they were. If no
     * list was set yet, an empty list is published.
     */
    fun selectItem(mid: Long) {
        val list = ArrayList<NotificationItem>()
        _itemsLiveData.value?.forEach {
            if (it.mid == mid) {
                list.add(it.copy(isExpanded = !it.isExpanded))
            } else list.add(it.copy())
        }
        _itemsLiveData.value = list
    }

    override fun onVipLevelChanged(level: EnumRegistry.VipLevel) {
        GameStateActions.handleMessage(this, level)
    }

    override fun onFriendsListMobile() {
        GameStateActions.startRound(this)
    }

    override fun onAvatarChanged() {
        _stateLiveData.value = ViewState.Idle
    }

    override fun onFriendsListChanged() {
        GameStateActions.initialize(this)
    }

    override fun onFriendsBoxInfo(status: EnumRegistry.OnlineStatus, timeRemaining: Long, kickType: Long) {
        _stateLiveData.value = ViewState.Idle
    }

    override fun onIgnoredListChanged() {
        GameStateActions.endRound(this)
    }

    /**
     * Also empties the notification rows, posting so the reset works off the main thread.
     */
    override fun onStateReset() {
        firstLoad = true
        _itemsLiveData.postValue(ArrayList())
    }

    override fun onProfileChanged() {
        _stateLiveData.value = ViewState.Idle
    }

    override fun onAnniversaryReward(state: PlayerState, info: PlayerSocialManager.AnniversaryRewardInfo) {
        GameStateActions.bindHandler(this, state, info)
    }

    fun refreshPlayer(uid: Long) {
        requestPlayer(uid)
    }

    override fun onVipPointsChanged(requestUid: Long, receiverUid: Long) {
        GameStateActions.updateRange(this, requestUid, receiverUid)
    }

    override fun onLoyaltyStatsChanged(state: PlayerState) {
        GameStateActions.assignTarget(this, state)
    }

    override fun onVipInfo(taskId: Long, amountCents: Short, giftInvitation: Boolean, status: Long) {
        GameStateActions.scheduleTask(this, taskId, amountCents, giftInvitation, status)
    }

    override fun onNotificationsChanged() {
        _stateLiveData.postValue(ViewState.Progress(true))
    }

    override fun onVipLegendProgress(progress: PlayerSocialManager.VipLegendProgress) {
        GameStateActions.bindView(this, progress)
    }

    /**
     * Ignored when logged out.
     */
    override fun onInvitationsChanged() {
        if (userRepository.isLoggedIn()) {
            _stateLiveData.value = ViewState.Refreshing
        }
    }

    override fun onFriendsIgnoreList(mailId: Long, arrays: ArrayList<*>) {
        GameStateActions.addItems(this, mailId, arrays)
    }

    override fun onBankPromo(active: Boolean) {
        GameStateActions.setActive(this, active)
    }

    override fun onUserDataChanged() {
        GameStateActions.resetState(this)
    }

    override fun onGalleryLoaded(list: ArrayList<*>, forceUpdate: Boolean) {
        GameStateActions.processList(this, list, forceUpdate)
    }

    override fun onIgnoreMeChanged() {
        GameStateActions.flushQueue(this)
    }

    /**
     * When logged out, the state is left unchanged.
     */
    override fun onMailsChanged() {
        if (userRepository.isLoggedIn()) {
            _stateLiveData.value = ViewState.Error
        }
    }

    override fun onVipReward(state: PlayerState, reward: PlayerSocialManager.VipRewardInfo) {
        GameStateActions.dispatchAction(this, state, reward)
    }

    override fun onVipPointsHistory() {
        GameStateActions.finish(this)
    }

    override fun onFriendsIgnoreInfo(friendUid: Long, playerUids: ArrayList<*>) {
        GameStateActions.removeItems(this, friendUid, playerUids)
    }

    /**
     * Arriving friend info rebuilds the thread rows, since they take their online and blocked
     * status from the friends list.
     */
    override fun onFriendsInfo(playerUid: Int, uberNotifications: Short, pFriends: ArrayList<*>, pRequest: ServerRequest) {
        loadPlayers()
    }

    override fun onFriendAccepted() {
        _stateLiveData.value = ViewState.Loading
    }

    override fun onPlayerProfile(profile: Profile) {
        GameStateActions.attachListener(this, profile)
    }

    override fun onMultiplierTimestampChanged(requestUid: Long) {
        GameStateActions.setElapsedTime(this, requestUid)
    }

    override fun onNotificationsPreviousPageLoaded() {
        _stateLiveData.postValue(ViewState.Progress())
    }

    override fun onMoneyEvent(moneyType: JalsaLiaData.MoneyType, level: EnumRegistry.VipLevel?) {
        GameStateActions.applyResult(this, moneyType, level)
    }

    override fun onUserPropertiesApplied(properties: UserProperties) {
        GameStateActions.registerObserver(this, properties)
    }

    /**
     * Drops both registrations so the repositories stop calling into a cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        mailsRepository.removeObserver(this)
        playersRepository.removeObserver(this)
    }

    override fun onEvtaTraFinished(trackId: Long, userId: Long, nowMs: Long, rewards: ArrayList<*>) {
        GameStateActions.collectRewards(this, trackId, userId, nowMs, rewards)
    }

    override fun onGiftTaken(nightFlag: Boolean, challenges: Player) {
        GameStateActions.updateFlagState(this, nightFlag, challenges)
    }

    override fun onFavoritesLoaded() {
        GameStateActions.reset(this)
    }

    override fun onUserPropertiesUpdated(properties: UserProperties) {
        GameStateActions.unregisterObserver(this, properties)
    }

    fun refreshMails() {
        mailsRepository.loadMailThreads()
    }

    fun refreshNotifications() = clearMails()

    fun clearMails() {
        mailsRepository.reloadNotifications()
    }

    /**
     * Gives single selection with a toggle. The row with this mid becomes selected unless it
     * already was, and every other row is deselected. Clicking a selected row 2 again leaves no
     * row selected.
     */
    fun highlightItem(mid: Long) {
        val list = ArrayList<NotificationItem>()
        _itemsLiveData.value?.forEach {
            list.add(it.copy(isSelected = it.mid == mid && !it.isSelected))
        }
        _itemsLiveData.value = list
    }

    /**
     * Keeps each row's expansion state.
     */
    fun clearSelection() {
        val list = ArrayList<NotificationItem>()
        _itemsLiveData.value?.forEach { list.add(it.copy(isSelected = false)) }
        _itemsLiveData.value = list
    }

    /**
     * Does nothing when logged out. Otherwise it rebuilds all thread rows from the repository's
     * current threads and friends list, on viewModelScope's main-thread dispatcher.
     */
    fun loadPlayers() {
        if (userRepository.isLoggedIn()) {
            viewModelScope.launch {
                _mailsLiveData.value = MailMapper.toMailItems(mailsRepository.getMailThreads() as ArrayList<MessageRecord>, playersRepository.getFriendsList())
            }
        }
    }

    /**
     * Later calls merge the repository's notifications into the current rows through
     * NotificationMerger.
     */
    fun loadFirstItems(onRequestForFirstItems: () -> Unit) {
        viewModelScope.launch {
            if (firstLoad) {
                // First load: start from an empty list and let the caller request the first items
                _itemsLiveData.value = ArrayList()
                onRequestForFirstItems()
                clearMails()
            } else {
                // A null current list is merged as empty.
                val list = NotificationMerger.mergeItems(_itemsLiveData.value
                        ?: ArrayList(), mailsRepository.getNotifications() as ArrayList<MessageRecord>)
                // Empty is set only when no rows remain, and a later non-empty merge does not
                // change the state back. The list is published either way.
                if (list.isEmpty()) _stateLiveData.value = ViewState.Empty
                _itemsLiveData.value = list
            }
            // Cleared after either branch, so only one call per reset takes the first-load path.
            firstLoad = false
        }
    }

    /**
     * Waits the given number of milliseconds, then marks the mail read. If the view model is
     * cleared first, viewModelScope cancels the wait and the mail is never marked.
     */
    fun loadMail(mid: Long, delay: Long) {
        viewModelScope.launch {
            delay(delay)
            mailsRepository.markMailRead(mid)
        }
    }

    fun markMail(ownerUID: Long, acceptOrReject: Boolean) {
        mailsRepository.respondToInvitation(ownerUID, acceptOrReject)
    }
}
