/*
 * Drives the shop screen through LiveData. Shop data, VIP info, history, points and a balance
 * count are exposed as values, and one-off instructions travel as ViewModelEvent values on events.
 * Requests go out through the dispatcher, and replies for the subscribed command codes arrive in
 * the onS_CMD and onN_CMD overrides, which update the values and emit events. Every dialog gets
 * the same purchase listener. That listener sends the chosen product with the player left by the
 * latest sendGiftToFriend, showPurchaseDialog, showAvatarPurchaseDialog or showFriendsList call.
 */
package app.jalsalia

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.betting.HistoryData
import app.betting.JalsaLiaData
import app.betting.JalsaLiaOptions
import app.betting.JalsaLiaPurchaseData
import app.betting.JalsaLiaSpadesPlayer
import app.countries.EnumRegistry
import app.dialogs.JalsaLiaChangeActiveDialog
import app.dialogs.JalsaLiaGiftDialog
import app.dialogs.JalsaLiaPurchaseDialog
import app.dialogs.JalsaLiaPurchaseGiftOnChatDialog
import app.dialogs.SelectFriendDialog
import app.dialogs.SelectGameDialog
import app.network.CommunicationViewModel
import app.network.MessageDispatcher
import app.player.Player
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import errorreport.ErrorHandler
import game.network.request.LongValueRequest
import game.network.request.ProductPurchaseRequest
import game.network.request.TypedRequest

/**
 * The VIP shop screen's state: the shop data, the player's VIP products, the spades, the history,
 * and the dialogs the screen opens. Purchases go to the server as ProductPurchaseRequest.
 */
class JalsaLiaViewModel(
    communicationManager: MessageDispatcher,
    private val accountsManager: PlayerSocialManager,
    private val bankingManager: BankingManager,
    private val errorHandler: ErrorHandler
) : CommunicationViewModel(communicationManager) {

    val shopData = MutableLiveData<JalsaLiaData>()
    val vipInfo = MutableLiveData<VipInfo>()
    val history = MutableLiveData<HistoryData>()
    val points = MutableLiveData<Int>()
    /**
     * Holds the friends list size that refreshBalance stores; sendGiftToFriend passes it on as
     * ShowPlayerGift's points.
     */
    val balance = MutableLiveData<Int>()
    /**
     * Only this model writes it, and the screen sees the read-only events view. A LiveData keeps
     * its latest value, so an observer that starts later receives the last event again.
     */
    private val eventsLiveData = MutableLiveData<ViewModelEvent>()
    val events: LiveData<ViewModelEvent>
        get() = eventsLiveData

    /**
     * Starts null and stays null until a player is chosen, and purchaseListener sends whatever it
     * holds at purchase time.
     */
    private var selectedPlayer: Player? = null

    private val purchaseListener = object : JalsaLiaPurchaseDialog.JalsaLiaPurchaseDialogListener {
        // Reads selectedPlayer when the purchase happens, not when the dialog opened, so a call
        // that changes the field in between changes the player sent.
        override fun onPurchase(productData: JalsaLiaOptions) {
            communicationManager.send(ProductPurchaseRequest(productData, selectedPlayer))
        }
    }

    init {
        // Registers this model for the five command codes whose replies land in the overrides
        // below.
        subscribeToCommands(this, 430, 432, 434, 439, 443)
    }

    fun refreshShopData() {
        // Sends a bare TypedRequest with code 429; shopData changes only when
        // onS_CMD_VIP_SHOP_DATA runs.
        communicationManager.send(TypedRequest(429))
    }

    fun showShopData() {
        // Does nothing while shopData has no value yet.
        shopData.value?.let { eventsLiveData.value = ViewModelEvent.ShowShopData(it) }
    }

    fun refreshPoints() {
        points.value = bankingManager.spadesCount
    }

    fun refreshBalance() {
        balance.value = accountsManager.getFriendsList().size
    }

    /**
     * The player's VIP products as the store panel shows them; the shop is open to verified players.
     */
    fun refreshVipInfo() {
        val user = accountsManager.getUser()
        // Seconds since the epoch, which the two balances below are measured against. maxOf keeps
        // a lapsed product at 0: an end of 1000 gives 100 at now 900, and 0 at now 1200.
        val now = System.currentTimeMillis() / 1000
        vipInfo.value = VipInfo(
            user.isVerified, user.hasPositiveDuration(), user.duration,
            VipInfo.Active(user.secondaryState, maxOf(0L, user.secondaryBalance - now)),
            VipInfo.Active(user.activeState, maxOf(0L, user.primaryBalance - now))
        )
        eventsLiveData.value = ViewModelEvent.BalanceUpdated(user.hasPositiveDuration(), user.duration)
    }

    fun refreshAll() {
        // RefreshRequested is replaced at once by the BalanceUpdated that refreshVipInfo emits, so
        // only an observer that is active at that moment sees both.
        eventsLiveData.value = ViewModelEvent.RefreshRequested
        refreshPoints()
        refreshBalance()
        refreshVipInfo()
    }

    fun loadHistory() {
        communicationManager.send(TypedRequest(433))
    }

    fun requestLockTime(friendUid: Long) {
        communicationManager.send(LongValueRequest(friendUid))
    }

    fun sendGiftToFriend(player: Player) {
        selectedPlayer = player
        // If refreshBalance has not run yet, balance.value is null and ShowPlayerGift gets null
        // points.
        eventsLiveData.value = ViewModelEvent.ShowPlayerGift(balance.value, player)
    }

    fun showPurchaseDialog(purchaseData: JalsaLiaPurchaseData) {
        selectedPlayer = purchaseData.selectedPlayer
        // Without vipInfo, because refreshVipInfo has not run, even a VIP_TURBO_PLUS product gets
        // the plain purchase dialog.
        val info = vipInfo.value
        // A VIP+ bought while VIP+ runs replaces the running option: that is confirmed first.
        if (purchaseData.productData?.vipLevel == JalsaLiaData.MoneyType.VIP_TURBO_PLUS && info != null && info.isVipActive) {
            eventsLiveData.value = ViewModelEvent.ShowChangeActiveDialog(
                JalsaLiaChangeActiveDialog.ChangeActiveData(purchaseData.productName, "VIP+", info.spades, purchaseListener)
            )
        } else {
            eventsLiveData.value = ViewModelEvent.ShowPurchaseDialog(
                JalsaLiaPurchaseDialog.JalsaLiaPurchaseDialogData(purchaseData, purchaseListener)
            )
        }
    }

    fun showAvatarPurchaseDialog(purchaseData: JalsaLiaPurchaseData, avatarManager: ControlsManager?) {
        selectedPlayer = purchaseData.selectedPlayer
        eventsLiveData.value = ViewModelEvent.ShowAvatarPurchaseDialog(
            JalsaLiaGiftDialog.JalsaLiaGiftDialogData(purchaseData, avatarManager, purchaseListener)
        )
    }

    /**
     * The chat gift of the shop's gift group, bought for the game chosen in the players tab.
     */
    fun requestGiftHistory() {
        // selectedPlayer is left unchanged here, so this purchase goes out with the player an
        // earlier call chose, or null.
        shopData.value?.let {
            eventsLiveData.value = ViewModelEvent.ShowGiftOnChatDialog(
                JalsaLiaPurchaseGiftOnChatDialog.JalsaLiaGiftOnChatDialogData(it.giftGroup(), purchaseListener)
            )
        }
    }

    fun selectGame(gameId: EnumRegistry.GameId) {
        // Stores the chosen game only when shop data and its gift group exist; the SelectGame
        // event goes out either way.
        shopData.value?.giftGroup()?.status = gameId
        eventsLiveData.value = ViewModelEvent.SelectGame(gameId)
    }

    fun showFriendsList(adapter: SelectFriendDialog.FriendsListAdapter?, purchaseData: JalsaLiaPurchaseData?,
                        listener: SelectFriendDialog.SelectFriendDialogListener?) {
        // A null purchaseData keeps the player chosen earlier.
        purchaseData?.let { selectedPlayer = it.selectedPlayer }
        eventsLiveData.value = ViewModelEvent.ShowFriendsListDialog(adapter, listener)
    }

    fun showGamesList(adapter: SelectGameDialog.GamesListAdapter) {
        eventsLiveData.value = ViewModelEvent.ShowGamesListDialog(adapter)
    }

    override fun onS_CMD_VIP_SHOP_DATA(jalsaLiaData: JalsaLiaData) {
        shopData.value = jalsaLiaData
        eventsLiveData.value = ViewModelEvent.ShopDataLoaded(jalsaLiaData, accountsManager.getUser())
    }

    override fun onS_CMD_VIP_SHOP_PURCHASE() {
        eventsLiveData.value = ViewModelEvent.PurchaseCompleted
        // PurchaseCompleted is emitted first; refreshAll then rereads points, the friends count
        // and VIP info, and emits its own events straight after.
        refreshAll()
    }

    override fun onS_CMD_VIP_SHOP_HISTORY(purchasedGiftArrayList: ArrayList<*>) {
        // filterIsInstance drops entries of any other type, so an unexpected item shortens the
        // history instead of failing a cast.
        history.value = HistoryData(ArrayList(purchasedGiftArrayList.filterIsInstance<JalsaLiaSpadesPlayer>()))
    }

    override fun onN_CMD_SPADES_CHANGED(spades: Int) {
        // Takes the pushed count directly, without reading bankingManager as refreshPoints does.
        points.value = spades
    }

    override fun onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(endTimestamp: Long) {
        eventsLiveData.value = ViewModelEvent.LockTimeUpdated(endTimestamp)
    }

    /**
     * The shop's state of the player: whether the shop is open, VIP+ and the active bets and VIP
     * level products with their remaining seconds.
     */
    class VipInfo(
        val isAvailable: Boolean,
        val isVipActive: Boolean,
        val spades: Long,
        val betsVip: Active,
        val promoVipData: Active
    ) {
        fun getBetsVipLevel() = betsVip.level

        fun getPromoVip() = promoVipData.level

        /**
         * amount holds what refreshVipInfo computes: the seconds left, never below 0.
         */
        class Active(val level: EnumRegistry.VipLevel, val amount: Long)
    }

    /**
     * One-shot screen instructions: the object cases carry no data, and the classes carry what the
     * screen needs to open or update a view.
     */
    sealed class ViewModelEvent {
        class BalanceUpdated(val isActive: Boolean, val spades: Long) : ViewModelEvent()
        class ShopDataLoaded(val jalsaLiaData: JalsaLiaData, val user: app.player.PlayerState) : ViewModelEvent()
        class ShowPurchaseDialog(val dialogData: JalsaLiaPurchaseDialog.JalsaLiaPurchaseDialogData) : ViewModelEvent()
        class ShowChangeActiveDialog(val dialogData: JalsaLiaChangeActiveDialog.ChangeActiveData) : ViewModelEvent()
        object PurchaseCompleted : ViewModelEvent()
        class ShowFriendsListDialog(val friendsListAdapter: SelectFriendDialog.FriendsListAdapter?,
                                    val callback: SelectFriendDialog.SelectFriendDialogListener?) : ViewModelEvent()
        class ShowAvatarPurchaseDialog(val dialogData: JalsaLiaGiftDialog.JalsaLiaGiftDialogData) : ViewModelEvent()
        class ShowPlayerGift(val points: Int?, val player: Player) : ViewModelEvent()
        class ShowGiftOnChatDialog(val dialogData: JalsaLiaPurchaseGiftOnChatDialog.JalsaLiaGiftOnChatDialogData) : ViewModelEvent()
        class ShowGamesListDialog(val gamesListAdapter: SelectGameDialog.GamesListAdapter) : ViewModelEvent()
        class SelectGame(val gameId: EnumRegistry.GameId) : ViewModelEvent()
        class ShowShopData(val jalsaLiaData: JalsaLiaData) : ViewModelEvent()
        object RefreshRequested : ViewModelEvent()
        class LockTimeUpdated(val lockTime: Long) : ViewModelEvent()
    }
}
