/*
 * Runs a store screen with three asynchronously loaded tabs and a second history page held in a
 * ViewFlipper, feeding data from four fragment-scoped view models into three panel presenters.
 * onCreate builds the view models and routes each LiveData to a handler. Each presenter is created
 * only when its tab view is reported ready, 250 ms after onTabViewReady, so every handler reaches
 * presenters through safe calls and skips any panel that does not exist yet. Panels call back
 * through the listener overrides, which mostly forward to a view model, whose results return
 * through the observers. Back presses close the history page first, then any pending exchange
 * selection.
 */
package app.jalsalia

import analytics.Analytics
import analytics.OpenViewEvent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.ViewFlipper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.betting.HistoryData
import app.betting.JalsaLiaChatGifts
import app.betting.JalsaLiaFriendData
import app.betting.JalsaLiaData
import app.betting.JalsaLiaLastGift
import app.betting.JalsaLiaPurchaseData
import app.core.GameApplication
import app.core.GameManager2 as GameManager
import app.core.IdRes
import app.countries.EnumRegistry
import app.dialogs.SelectFriendDialog
import app.dialogs.SelectGameDialog
import app.fragments.TabbedMenuFragment
import app.lobby.list.PagedDataSource
import app.lobby.list.JalsaLiaChatGiftsLoader
import app.lobby.list.JalsaLiaFriendsScreen
import app.lobby.list.JalsaLiaLastGiftsLoader
import app.network.MessageDispatcher
import app.player.DelayedRunner
import app.player.Player
import app.player.ViewModelFactory
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.ui.ext.makeGone
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsIndicator
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.util.NotificationCenter

/**
 * Implements the listener interfaces of all three panels, so each panel calls the overrides below;
 * one instance serves all three tabs.
 */
class JalsaLiaFragment : TabbedMenuFragment(), JalsaLiaProductsPanel.ProductsPanelListener,
    GiftsPanel.GiftsPanelListener, JalsaLiaGiftsPanel.GiftsPanelListener {

    //region variables
    private var friendUid = -1L
    // endregion

    //region private variables
    private val historyAdapter = HistoryAdapter()
    /**
     * Created in setupStore when the "for you" tab view is ready, released and nulled in
     * onDestroy; null before that, so every use is a safe call.
     */
    private var storePresenter: JalsaLiaProductsPanel? = null
    /**
     * Created in setupFriends for the friends tab; the same lifecycle as storePresenter.
     */
    private var friendsPresenter: GiftsPanel? = null
    /**
     * Created in setupChatGifts for the players tab; its presence also decides whether
     * onTabSelected asks for shop data.
     */
    private var purchasePresenter: JalsaLiaGiftsPanel? = null
    /**
     * Filled only when the history ViewStub is inflated in setupHistory, and cleared in
     * onDestroyView.
     */
    private var historyViews: HistoryListViews? = null
    private lateinit var jalsaLiaViewModel: JalsaLiaViewModel
    private lateinit var friendsListViewModel: JalsaLiaFriendsScreen
    private lateinit var lastGiftsViewModel: JalsaLiaLastGiftsLoader
    private lateinit var lastChatGiftsViewModel: JalsaLiaChatGiftsLoader
    /**
     * Set by the four exchange selections and cleared by onProductsClosed; while true, a back
     * press or a tab change closes the products selection instead.
     */
    private var exchangeRequested = false
    private lateinit var rootView: View
    private lateinit var viewFlipper: ViewFlipper
    private lateinit var lobbyTabsIndicator: LobbyTabsIndicator
    /**
     * Inflated unattached in createContentView and added to rootView on demand in onStateChanged.
     */
    private var overlayView: View? = null
    /**
     * Handed to the friends panel with each page of friends; selecting a player sends the gift
     * through setAccount and logs the selection.
     */
    private var giftCallback: ((Player) -> Unit)? = {
        setAccount(it)
        analytics.showVipFriendSelect()
    }
    /**
     * Handed to the friends panel with the last-gifts pages; it sends the gift without the extra
     * analytics call. Both callbacks are nulled in onDestroy.
     */
    private var friendsCallback: ((Player) -> Unit)? = {
        setAccount(it)
    }
    //endregion

    private fun onStateChanged(state: JalsaLiaViewModel.VipInfo) {
        // Products are updated before the overlay visibility changes, whatever the availability.
        storePresenter?.updateProducts(state)
        if (!state.isAvailable) {
            // ViewGroup.addView throws if the child already has a parent, so the overlay is added
            // only while detached.
            if (overlayView?.parent == null) {
                (rootView as ViewGroup).addView(overlayView)
            }
            overlayView?.makeVisible()
        } else {
            overlayView?.makeInvisible()
        }
        hideOverlay()
    }

    /**
     * Items are set before showHistory, so a first-time inflate in setupHistory already sees a
     * non-zero itemCount and skips the empty state.
     */
    private fun onHistoryChanged(history: HistoryData) {
        historyAdapter.setItems(history.items)
        // Null until the history stub has been inflated; in that case only the adapter is updated
        // here.
        val views = historyViews
        if (views != null) {
            // The switch is one-way: it runs only when items arrived while the empty text is
            // showing, for example 3 items after an empty first load.
            if (history.items.size > 0 && views.emptyListText.visibility == View.VISIBLE) {
                views.emptyListText.makeGone()
                views.listHeader.makeVisible()
                views.historyRecycler.makeVisible()
            }
        }
        showHistory()
    }

    /**
     * The same points value goes to every panel that currently exists.
     */
    private fun onSpadesChanged(spadesValue: Int) {
        storePresenter?.setAmount(spadesValue)
        friendsPresenter?.setAmount(spadesValue)
        purchasePresenter?.setAmount(spadesValue)
    }

    /**
     * Fed from the balance LiveData (see onCreate); only the friends panel reacts.
     */
    private fun onFriendsCountChanged(friendsCount: Int) {
        friendsPresenter?.setInteractive(friendsCount)
    }

    private fun onActionEvent(event: JalsaLiaViewModel.ViewModelEvent) {
        when (event) {
            is JalsaLiaViewModel.ViewModelEvent.BalanceUpdated -> {
                // Only the store panel shows the VIP plus state and its amount.
                storePresenter?.setVipPlus(event.isActive, event.spades)
            }
            is JalsaLiaViewModel.ViewModelEvent.ShopDataLoaded -> {
                // One shop load feeds all three panels, each picking its own part of the data.
                storePresenter?.bindProducts(event.jalsaLiaData, event.user)
                friendsPresenter?.showVipGifts(event.jalsaLiaData)
                purchasePresenter?.showJalsaLia(event.jalsaLiaData)
            }
            is JalsaLiaViewModel.ViewModelEvent.ShowPurchaseDialog -> {
                analytics.showJalsaLiaPurchaseDialog(requireActivity(), event.dialogData)
            }
            is JalsaLiaViewModel.ViewModelEvent.ShowChangeActiveDialog -> {
                analytics.showJalsaLiaChangeActiveDialog(requireActivity(), event.dialogData)
            }
            is JalsaLiaViewModel.ViewModelEvent.PurchaseCompleted -> {
                // tab order: for you, for friends, for players
                when (setupLobbyTabs(rootView).currentItemRounded) {
                    0 -> {
                        // On the first tab, closing products clears exchangeRequested before the
                        // products list is refreshed.
                        onProductsClosed()
                        storePresenter?.refreshProducts()
                    }
                    1 -> {
                        // The friends selection is cleared using the current balance value.
                        friendsPresenter?.clearSelection(jalsaLiaViewModel.balance.value)
                    }
                    2 -> {
                        purchasePresenter?.refreshGifts()
                    }
                }
            }
            is JalsaLiaViewModel.ViewModelEvent.ShowFriendsListDialog -> {
                analytics.showSelectFriendDialog(requireActivity(), event.friendsListAdapter, event.callback)
            }
            is JalsaLiaViewModel.ViewModelEvent.ShowAvatarPurchaseDialog -> {
                analytics.showJalsaLiaGiftDialog(requireActivity(), event.dialogData)
            }
            is JalsaLiaViewModel.ViewModelEvent.ShowPlayerGift -> {
                // With no friends panel the event is dropped, and friendUid keeps its argument
                // value.
                if (friendsPresenter != null) {
                    // The friend id from the arguments is cleared once a player is selected
                    // directly, so showJalsaLiaTab no longer requests that friend's lock time.
                    friendUid = -1L
                    friendsPresenter?.setSelected(event.player, event.points)
                }
            }
            is JalsaLiaViewModel.ViewModelEvent.ShowGiftOnChatDialog -> {
                analytics.showJalsaLiaPurchaseGiftOnChatDialog(requireActivity(), event.dialogData)
            }
            is JalsaLiaViewModel.ViewModelEvent.ShowGamesListDialog -> {
                analytics.showSelectGameDialog(requireActivity(), event.gamesListAdapter)
            }
            is JalsaLiaViewModel.ViewModelEvent.SelectGame -> {
                purchasePresenter?.setGid2(event.gameId)
                analytics.showVipGameSelect()
            }
            is JalsaLiaViewModel.ViewModelEvent.ShowShopData -> {
                purchasePresenter?.bindData(event.jalsaLiaData)
            }
            is JalsaLiaViewModel.ViewModelEvent.RefreshRequested -> {
                storePresenter?.resetAmount()
                friendsPresenter?.resetAmount()
                purchasePresenter?.resetAmount()
            }
            is JalsaLiaViewModel.ViewModelEvent.LockTimeUpdated -> {
                purchasePresenter?.setLockTime2(event.lockTime)
            }
        }
    }

    /**
     * Registered as the info button listener in onFragmentShown; the view argument is unused.
     */
    private fun onInfoClicked(view: View) {
        analytics.showMessage(requireActivity(), "jalsalia_info_dialog")
    }

    //region private methods
    private fun requestExchange() {
        exchangeRequested = true
    }

    /**
     * Async loading means tab contents arrive later through onTabViewReady, not during this call.
     * The three addTab calls fix the indices 0, 1 and 2 used when a purchase completes.
     */
    private fun setupTabs(view: View) {
        val control = setupLobbyTabs(view)
        control.tabsListener = this
        control.setAsyncLoading(true)
        control.addTab(AppHelper.getString("vip_store_for_you_item"), LayoutIds.jalsaLiaForYouTab)
        control.addTab(AppHelper.getString("vip_store_for_friends"), LayoutIds.jalsaLiaForFriendsTab)
        control.addTab(AppHelper.getString("vip_store_for_players"), LayoutIds.jalsaLiaForPlayersTab)
    }

    /**
     * Runs once per stub inflation and wraps the three history views. Visibility starts from the
     * adapter's item count at that moment, and later changes come from onHistoryChanged.
     */
    private fun setupHistory(view: View) {
        val header = view.findViewById<TextControl>(ResourceIds.jalsaLiaHistoryHeader)
        val recycler = view.findViewById<RecyclerView>(ResourceIds.jalsaLiaHistoryRecycler)
        val emptyText = view.findViewById<TextControl>(ResourceIds.jalsaLiaHistoryEmpty)
        val views = HistoryListViews(header, recycler, emptyText)
        // No items yet: only the empty text is shown, and the header and list stay gone.
        if (historyAdapter.itemCount <= 0) {
            views.emptyListText.makeVisible()
            views.listHeader.makeGone()
            views.historyRecycler.makeGone()
        }
        // The fragment-wide adapter is attached here and detached again in onDestroyView.
        views.historyRecycler.let {
            it.adapter = historyAdapter
            it.layoutManager = LinearLayoutManager(it.context)
        }
        historyViews = views
    }

    /**
     * Switching tabs hides the keyboard, logs the new tab, closes any pending exchange and resets
     * the store and friends selections. The players tab is refreshed only once its panel exists.
     */
    override fun onTabSelected(position: Int, pTabStruct: LobbyTabsControl.Tab) {
        super.onTabSelected(position, pTabStruct)
        AppHelper.hideKeyboard(activity)
        trackCurrentTab()
        if (exchangeRequested) {
            onProductsClosed()
        }
        storePresenter?.resetSelection()
        friendsPresenter?.resetSelectedFriend(jalsaLiaViewModel.balance.value)
        if (purchasePresenter != null) {
            jalsaLiaViewModel.showShopData()
        }
    }

    private fun setAccount(account: Player) {
        jalsaLiaViewModel.sendGiftToFriend(account)
    }

    /**
     * Maps the current tab's section to an analytics view name; any other section logs nothing.
     */
    private fun trackCurrentTab() {
        val control = setupLobbyTabs(rootView)
        val section = control.getMenuId(control.currentItemRounded)
        when (section) {
            EnumRegistry.Section.VIP_SHOP_FOR_USER -> {
                Analytics.log(OpenViewEvent("vip_shop_for_user"))
            }
            EnumRegistry.Section.VIP_SHOP_FOR_PLAYERS -> {
                Analytics.log(OpenViewEvent("vip_shop_for_players"))
            }
            EnumRegistry.Section.VIP_SHOP_FOR_FRIENDS -> {
                Analytics.log(OpenViewEvent("vip_shop_for_friends"))
            }
            else -> {
            }
        }
    }

    /**
     * A null callback is replaced by an empty lambda, because fetchFriends takes a non-null
     * function.
     */
    override fun runDeferred(callback: (() -> Unit)?) {
        friendsListViewModel.fetchFriends(callback ?: {})
    }

    override fun onPurchaseRequested(jalsaLiaPurchaseData: JalsaLiaPurchaseData) {
        jalsaLiaViewModel.showAvatarPurchaseDialog(jalsaLiaPurchaseData, controlsManager)
    }

    /**
     * A null filter is sent as an empty string; onFilterCleared instead calls applyFilter with no
     * argument.
     */
    override fun filterChanged(filter: String?) {
        friendsListViewModel.applyFilter(filter ?: "")
    }

    override fun onFilterCleared() {
        friendsListViewModel.applyFilter()
    }

    override fun onGiftsScrolledEnd() {
        lastChatGiftsViewModel.applyFilter()
    }

    override fun requestRefresh() {
        lastGiftsViewModel.applyFilter()
    }

    override fun onGiftsRefreshed() {
        lastChatGiftsViewModel.loadMore()
    }

    override fun onGiftsHidden() {
        jalsaLiaViewModel.requestGiftHistory()
    }

    override fun updateShop(jalsaLiaPurchaseData: JalsaLiaPurchaseData?) {
        // With null purchase data the method returns before any dialog is requested.
        jalsaLiaViewModel.showPurchaseDialog(jalsaLiaPurchaseData ?: return)
    }

    override fun onGiftPurchased(gid: EnumRegistry.GameId) {
        jalsaLiaViewModel.selectGame(gid)
    }

    override fun applyPager(
        friendsListAdapter: SelectFriendDialog.FriendsListAdapter?,
        purchaseData: JalsaLiaPurchaseData?,
        listener: SelectFriendDialog.SelectFriendDialogListener?
    ) {
        jalsaLiaViewModel.showFriendsList(friendsListAdapter, purchaseData, listener)
    }

    override fun onGiftsAdapterChanged(gamesListAdapter: SelectGameDialog.GamesListAdapter) {
        jalsaLiaViewModel.showGamesList(gamesListAdapter)
    }

    override fun loadGifts(lastGiftType: JalsaLiaLastGift.GiftType?) {
        // A null gift type returns without refreshing.
        lastGiftsViewModel.refreshOnGiftUpdate(lastGiftType ?: return)
    }

    override fun onImageClicked() {
        // Child 1 is the history page. History is loaded only while the store page is showing, and
        // onHistoryChanged then flips to it.
        if (1 != viewFlipper.displayedChild) {
            jalsaLiaViewModel.loadHistory()
        }
    }

    override fun onAmountClicked() {
        // Broadcasts a request to open the bank menu on its purchase section; this fragment does
        // not switch screens itself.
        NotificationCenter.dispatch(
            NotificationCenter.NotificationType.SHOW_TAB,
            EnumRegistry.MenuSection.BANK,
            EnumRegistry.Section.PURCHASE
        )
    }

    override fun onPointsSelected() {
        // Every exchange choice sets the same flag and differs only in the logged view name.
        requestExchange()
        Analytics.log(OpenViewEvent("vip_shop_exchange_to_vip_points"))
    }

    override fun onHigherBetsSelected() {
        requestExchange()
        Analytics.log(OpenViewEvent("vip_shop_exchange_to_higher_bets"))
    }

    override fun onHigherVipSelected() {
        requestExchange()
        Analytics.log(OpenViewEvent("vip_shop_exchange_to_higher_vip"))
    }

    override fun onVipPlusSelected() {
        requestExchange()
        Analytics.log(OpenViewEvent("vip_shop_exchange_to_vip_plus"))
    }

    override fun showSecondInfo() {
        analytics.showMessage(requireActivity(), "jalsalia_last_gifts_info_dialog")
    }

    override fun onInfoClick2() {
        analytics.showMessage(requireActivity(), "jalsalia_for_user_info_dialog")
    }

    override fun onInfoClick() {
        analytics.showMessage(requireActivity(), "jalsalia_gift_chat_info_dialog")
    }

    override fun showInfo() {
        analytics.showMessage(requireActivity(), "jalsalia_gifts_for_friends_info_dialog")
    }

    private fun setupFriends(view: View) {
        // The panel is assigned before the refresh calls, so their results find friendsPresenter
        // non-null when the observers fire.
        val panel = GiftsPanel(view, controlsManager, this)
        view.makeVisible()
        friendsPresenter = panel
        jalsaLiaViewModel.refreshShopData()
        jalsaLiaViewModel.refreshBalance()
        // Friends setup also refreshes the balance and asks for the first page of last gifts.
        lastGiftsViewModel.loadMore()
    }

    private fun setupChatGifts(view: View) {
        val presenter = JalsaLiaGiftsPanel(view, this)
        view.makeVisible()
        purchasePresenter = presenter
        jalsaLiaViewModel.refreshShopData()
        // Besides shop data, the players tab asks for the first page of chat gifts.
        lastChatGiftsViewModel.loadMore()
    }

    private fun setupStore(view: View) {
        // The store tab needs only shop data.
        val panel = JalsaLiaProductsPanel(view, this)
        view.makeVisible()
        storePresenter = panel
        jalsaLiaViewModel.refreshShopData()
    }

    override fun showJalsaLiaTab(tabLoaded: EnumRegistry.Section) {
        // Covers a friendUid that handleArguments could not use because the friends panel did not
        // exist yet.
        if (friendUid > 0) {
            jalsaLiaViewModel.requestLockTime(friendUid)
        }
        jalsaLiaViewModel.refreshPoints()
    }

    /**
     * One flag from GameApplication is passed unchanged to all three panel layout methods.
     */
    fun applyVipState() {
        val isLandscape = GameApplication.getInstance().isFirstLaunch
        storePresenter?.applyLayout(isLandscape)
        friendsPresenter?.setLayoutMode(isLandscape)
        purchasePresenter?.applyLayout(isLandscape)
    }

    /**
     * Returns true when the press was consumed. The history page is closed first, then a pending
     * exchange; otherwise false leaves the press to the caller.
     */
    override fun onBackPressed(): Boolean {
        AppHelper.hideKeyboard(activity)
        dismissSnackBar()
        if (viewFlipper.displayedChild != 0) {
            hideHistory()
            return true
        }
        if (exchangeRequested) {
            onProductsClosed()
            return true
        }
        return false
    }

    /**
     * Passed to setSideMenuGuard in createContentView, so the side menu is guarded by the same
     * back handling.
     */
    private fun isBackHandled(): Boolean {
        return onBackPressed()
    }

    /**
     * Hides the tab indicator and turns off swiping, so the tabs stay put while page 1 shows
     * history.
     */
    private fun showHistory() {
        // the history page is inflated on first use
        viewFlipper.findViewById<ViewStub>(ResourceIds.jalsaLiaHistoryStub)?.inflate()?.let {
            setupHistory(it)
        }
        lobbyTabsIndicator.makeInvisible()
        setupLobbyTabs(rootView).setSwipeEnabled(false)
        viewFlipper.displayedChild = 1
        Analytics.log(OpenViewEvent("vip_shop_history"))
        setTitle(historyTab)
    }

    /**
     * Reverses showHistory: the indicator and swiping come back, page 0 shows, and the store title
     * is restored.
     */
    private fun hideHistory() {
        lobbyTabsIndicator.makeVisible()
        setupLobbyTabs(rootView).setSwipeEnabled(true)
        viewFlipper.displayedChild = 0
        setTitle(storeItemTab)
    }
    //endregion

    //region callbacks
    override fun onProductsClosed() {
        storePresenter?.resetSelection()
        exchangeRequested = false
    }

    /**
     * The tab is identified by container id; an unknown or null view creates no panel. refreshAll
     * runs in every case.
     */
    private fun onViewReady(view: View?) {
        if (view != null) {
            val id = view.id
            if (id == ResourceIds.jalsaLiaForYouContainer) {
                setupStore(view)
            } else if (id == ResourceIds.jalsaLiaForFriendsContainer) {
                setupFriends(view)
            } else if (id == ResourceIds.jalsaLiaForPlayersContainer) {
                setupChatGifts(view)
            }
        }
        jalsaLiaViewModel.refreshAll()
    }

    @Suppress("UNCHECKED_CAST")
    private fun onFriendsLoaded(state: Any?) {
        // Appended passes true so the panel adds items, and Replaced passes false so it replaces
        // them; any other load state is ignored.
        if (state is PagedDataSource.LoadState.Appended) {
            // Because generics are erased, this cast checks only for ArrayList, and a wrong
            // element type fails later when the panel reads an item.
            friendsPresenter?.updateGifts(true, state.itemData as ArrayList<JalsaLiaFriendData>, giftCallback)
        } else if (state is PagedDataSource.LoadState.Replaced) {
            friendsPresenter?.updateGifts(false, state.itemData as ArrayList<JalsaLiaFriendData>, giftCallback)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onLastGiftsLoaded(state: Any?) {
        if (state is PagedDataSource.LoadState.Appended) {
            // The same page is given to both the received and the sent gift lists.
            friendsPresenter?.updateReceivedGifts(true, state.itemData as ArrayList<JalsaLiaLastGift>, friendsCallback)
            friendsPresenter?.updateSentGifts(true, state.itemData as ArrayList<JalsaLiaLastGift>, friendsCallback)
        } else if (state is PagedDataSource.LoadState.Replaced) {
            friendsPresenter?.updateReceivedGifts(false, state.itemData as ArrayList<JalsaLiaLastGift>, friendsCallback)
            friendsPresenter?.updateSentGifts(false, state.itemData as ArrayList<JalsaLiaLastGift>, friendsCallback)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onChatGiftsLoaded(state: Any?) {
        if (state is PagedDataSource.LoadState.Appended) {
            // Chat gift pages also pass the accounts manager from GameManager to the panel.
            purchasePresenter?.updateChatGifts(true, state.itemData as ArrayList<JalsaLiaChatGifts>, GameManager.getInstance().accountsManager)
        } else if (state is PagedDataSource.LoadState.Replaced) {
            purchasePresenter?.updateChatGifts(false, state.itemData as ArrayList<JalsaLiaChatGifts>, GameManager.getInstance().accountsManager)
        }
    }

    /**
     * One shop data value is spread over all three panels.
     */
    private fun onJalsaLiaData(jalsaLiaData: JalsaLiaData) {
        storePresenter?.updateRanges(jalsaLiaData)
        friendsPresenter?.showFriendsGifts(jalsaLiaData)
        purchasePresenter?.showJalsaLiaForFriends(jalsaLiaData)
    }
    //endregion

    override fun createContentView(inflater: LayoutInflater, pParent: View?, pSave: Bundle?): View {
        // Inflated with a null parent, so the root is not attached here; the framework attaches
        // the returned view.
        rootView = inflater.inflate(LayoutIds.jalsaLiaFragment, null as ViewGroup?, false)
        lobbyTabsIndicator = rootView.findViewById<LobbyTabsIndicator>(IdRes.lobby_tabs_indicator)
        // The flipper always starts on the store page, with platform slide animations for page
        // changes.
        viewFlipper = rootView.findViewById<ViewFlipper>(ResourceIds.jalsaLiaFlipper).also {
            it.displayedChild = 0
            it.inAnimation = AnimationUtils.loadAnimation(it.context, android.R.anim.slide_in_left)
            it.outAnimation = AnimationUtils.loadAnimation(it.context, android.R.anim.slide_out_right)
        }
        tabsControl = rootView.findViewById<LobbyTabsControl>(IdRes.lobby_tabs_control)
        setSideMenuGuard { isBackHandled() }
        pParent?.background =
            GameResourceManager.getInstance().getDrawableByName("images/vip_shop_background.png")
        // Inflated with rootView only for layout params and left detached until onStateChanged
        // adds it.
        overlayView = inflater.inflate(LayoutIds.jalsaLiaOverlay, rootView as ViewGroup, false)
        return rootView
    }

    /**
     * Called from onViewCreated after setupTabs. At that point no friends panel exists, so the
     * lock time request normally waits for showJalsaLiaTab.
     */
    override fun handleArguments(bundle: Bundle?) {
        super.handleArguments(bundle)
        if (bundle != null) {
            friendUid = bundle.getLong("friendUid", -1L)
            // During onViewCreated no presenter exists yet, so the lock time request waits for
            // showJalsaLiaTab.
            if (friendUid > 0 && friendsPresenter != null) {
                jalsaLiaViewModel.requestLockTime(friendUid)
            }
        }
    }

    /**
     * The title starts as the store title; showHistory and hideHistory switch it afterwards.
     */
    override fun bindTexts(pView: View) {
        pView.findViewById<TextControl>(IdRes.titleText).text = storeItemTab
    }

    /**
     * View references are dropped here, but the presenters live on until onDestroy.
     */
    override fun onDestroyView() {
        dismissSnackBar()
        snackBar = null
        overlayView = null
        // historyAdapter outlives the view, so detaching it stops it from keeping the old
        // RecyclerView.
        historyViews?.historyRecycler?.adapter = null
        historyViews = null
        super.onDestroyView()
    }

    /**
     * Each panel is released before its reference is cleared, and the callbacks are cleared so the
     * panels' items no longer refer back to this fragment.
     */
    override fun onDestroy() {
        storePresenter?.release()
        friendsPresenter?.release()
        purchasePresenter?.release()
        storePresenter = null
        friendsPresenter = null
        purchasePresenter = null
        friendsCallback = null
        giftCallback = null
        super.onDestroy()
    }

    override fun onFragmentHidden() {
        super.onFragmentHidden()
        dismissSnackBar()
    }

    /**
     * The info listener is set on every show, and the visible tab is logged again.
     */
    override fun onFragmentShown() {
        super.onFragmentShown()
        setInfoButtonListener { onInfoClicked(it) }
        trackCurrentTab()
    }

    /**
     * Order matters: the overlay is detached and the tabs are set up before the arguments are
     * read.
     */
    override fun onViewCreated(view: View, pSave: Bundle?) {
        super.onViewCreated(view, pSave)
        detachOverlay(rootView as ViewGroup)
        setupTabs(rootView)
        handleArguments(arguments)
    }

    /**
     * Panel setup and refreshAll are deferred by 250 ms through DelayedRunner.
     */
    override fun onTabViewReady(view: View) {
        super.onTabViewReady(view)
        DelayedRunner.postDelayed({
            onViewReady(view)
        }, 250)
    }

    override fun onSelectionChanged() {
        jalsaLiaViewModel.refreshPoints()
    }

    /**
     * Only portrait and landscape re-lay out the panels, passing true when portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            detachOverlay(rootView as ViewGroup)
            storePresenter?.applyLayout(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            friendsPresenter?.setLayoutMode(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            purchasePresenter?.applyLayout(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        }
        hideOverlay()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) keeps the view models across configuration changes; the factory
        // lambda runs only when none exists yet.
        jalsaLiaViewModel = ViewModelProvider(
            this,
            ViewModelFactory.createViewModel {
                JalsaLiaViewModel(
                    connection,
                    GameManager.getInstance().accountsManager,
                    BankingManager.getInstance(),
                    errorHandler
                )
            }).get(JalsaLiaViewModel::class.java).also {
            // Observers are bound to the fragment's lifecycle, not the view's, so they stay active
            // between onDestroyView and onDestroy.
            it.shopData.observe(this, Observer { data ->
                onJalsaLiaData(data)
            })
            it.vipInfo.observe(this, Observer { data ->
                onStateChanged(data)
            })
            it.history.observe(this, Observer { data ->
                onHistoryChanged(data)
            })
            it.points.observe(this, Observer { data ->
                onSpadesChanged(data)
            })
            it.balance.observe(this, Observer { data ->
                onFriendsCountChanged(data)
            })
            it.events.observe(this, Observer { data ->
                onActionEvent(data)
            })
        }

        // The friends list, last gifts and chat gifts loaders each publish paged results that are
        // read as PagedDataSource load states.
        friendsListViewModel = ViewModelProvider(
            this,
            ViewModelFactory.createViewModel {
                JalsaLiaFriendsScreen(
                    MessageDispatcher.getInstance(),
                    GameManager.getInstance().accountsManager
                )
            }).get(JalsaLiaFriendsScreen::class.java).also {
            it.results.observe(this, Observer { data ->
                onFriendsLoaded(data)
            })
        }

        lastGiftsViewModel = ViewModelProvider(
            this,
            ViewModelFactory.createViewModel {
                JalsaLiaLastGiftsLoader(
                    MessageDispatcher.getInstance(),
                    GameManager.getInstance().accountsManager
                )
            }).get(JalsaLiaLastGiftsLoader::class.java).also {
            it.results.observe(this, Observer { data ->
                onLastGiftsLoaded(data)
            })
        }

        lastChatGiftsViewModel = ViewModelProvider(
            this,
            ViewModelFactory.createViewModel {
                JalsaLiaChatGiftsLoader(
                    MessageDispatcher.getInstance(),
                    GameManager.getInstance().accountsManager
                )
            }).get(JalsaLiaChatGiftsLoader::class.java).also {
            it.results.observe(this, Observer { data ->
                onChatGiftsLoaded(data)
            })
        }
    }

    //region companion
    companion object {
        /**
         * Both titles are computed once when the companion initializes and are shared by all
         * instances.
         */
        private val storeItemTab = AppHelper.toUpper("vip_store_item")
        private val historyTab = AppHelper.toUpper("vip_shop_history")

        /**
         * The bundle becomes the fragment's arguments, which handleArguments reads in
         * onViewCreated for "friendUid".
         */
        fun newInstance(args: Bundle): JalsaLiaFragment {
            return JalsaLiaFragment().also {
                it.arguments = args
            }
        }

    }
    //endregion
}
