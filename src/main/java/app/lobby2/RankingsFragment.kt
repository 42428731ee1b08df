/*
 * Builds a rankings screen with five tabs, each showing its own paged list of players that is fed
 * by its own ViewModel. createContentView inflates the tab layout, then onViewCreated adds the
 * tabs, creates the five ViewModels through the nested factories and subscribes to their LiveData.
 * When a tab's view is ready, a delayed call matches the view id to a setup method, which wraps
 * the view in a panel, connects the panel's paging callbacks to the matching ViewModel and asks
 * for the first page. The five state handlers push rows into their panels, show or hide refresh
 * indicators and send a loaded player to showPurchasePopUp. onDestroy releases the panels and sets
 * their fields back to null.
 */
package app.lobby2

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import analytics.Analytics
import analytics.OpenViewEvent
import app.core.GameManager2
import ui.ViewIds
import app.countries.EnumRegistry
import app.fragments.TabbedMenuFragment
import app.jackpot.JackpotSheet
import app.jackpot.JackpotsLoader
import app.league.DailyLeagueRankingHandler
import app.league.RankingsPanel
import app.network.MessageDispatcher
import app.player.Jackpot
import app.player.LinkOpener
import app.player.Player
import app.player.PlayerData
import league.LeagueEntry
import league.LeagueStanding
import matches.MatchRecord
import app.player.ViewModelFactory
import app.playeroptions.PlayerOptionsListener
import app.veltevia.CupRankingHandler
import app.veltevia.VelteViaView
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.server.events.RankingHandler
import app.server.events.RankingViewModel
import selroTo.SelroToController
import selroTo.SelroToScreen
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.gamecommon.baseGame.controls.PlayerTablePopup
import com.garvirio.gamecommon.baseGame.controls.TextControl

/**
 * Holds two groups of nullable fields: the panels, filled per tab on demand, and the ViewModels,
 * filled once in createViewModels.
 */
class RankingsFragment : TabbedMenuFragment() {
    /**
     * Each panel stays null until its tab's setup method runs, and goes back to null in onDestroy.
     * The handlers reach panels only through ?., so a state that arrives while its panel is null
     * is ignored.
     */
    private var dailyLeague: RankingHandler? = null
    private var jackpots: JackpotSheet? = null
    private var monthlyCup: RankingsPanel? = null
    private var rankingCup: VelteViaView? = null
    private var rankingJackpot: SelroToController? = null

    /**
     * Assigned in createViewModels. Because ViewModelProvider is scoped to this fragment, it
     * returns the same instances for as long as the fragment's ViewModelStore lives.
     */
    private var dailyViewModel: RankingViewModel? = null
    private var lobbyViewModel: JackpotsLoader? = null
    private var cupViewModel: DailyLeagueRankingHandler? = null
    private var dailyCupViewModel: CupRankingHandler? = null
    private var supercupViewModel: SelroToScreen? = null

    /**
     * Assigned in createContentView and read in onViewCreated, so createContentView must run
     * first, or the lateinit read throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    /**
     * Assigned in showPurchasePopUp. The dismiss listener reads it only when a dismissal is
     * requested, which comes after the assignment.
     */
    lateinit var popUp: PlayerTablePopup
    /**
     * Emptied through clearCache every time onDestroyView runs.
     */
    val fragmentCache = mutableMapOf<Any, Any>()

    companion object Factory {
        // Stores args as the fragment's arguments, which onViewCreated later passes to
        // onSaveState.
        fun newInstance(args: Bundle): RankingsFragment {
            val fragment = RankingsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Shows the player popup only for someone other than the local player. Tapping your own row
     * opens the achievements section instead. The popup is created or reused through showOrReuse
     * with a dialog controller whose listener closes it with an animation.
     */
    private fun showPurchasePopUp(playerData: PlayerData) {
        if (playerData.id != avatarExpireTime.getLocalPlayer().id) {
            popUp = PlayerTablePopup.showOrReuse(
                null,
                false,
                playerData,
                gameActivity,
                controlsManager,
                createDialogController(object : PlayerOptionsListener {
                    override fun onDismissRequest(dismiss: () -> Unit) {
                        // dismiss is called only from the animation's end callback, so the caller
                        // finishes dismissing after the popup has been hidden.
                        popUp.hideWithAnimation { dismiss.invoke() }
                    }
                })
            )
        } else {
            openSection(EnumRegistry.Section.ACHIEVEMENTS)
        }
    }

    /**
     * Must run after createViewModels. Otherwise every field is null and the ?. calls skip every
     * subscription without any error. Observing with viewLifecycleOwner removes the observers when
     * the view is destroyed and adds them again for a new view, and LiveData then sends its latest
     * value to each new observer.
     */
    private fun observeViewModels() {
        lobbyViewModel?.stateData?.observe(viewLifecycleOwner) { handleLobbyEvent(it) }
        dailyViewModel?.state?.observe(viewLifecycleOwner) { handleSpinEvent(it) }
        dailyCupViewModel?.stateData?.observe(viewLifecycleOwner) { handleDailyEvent(it) }
        cupViewModel?.stateData?.observe(viewLifecycleOwner) { handleCupEvent(it) }
        supercupViewModel?.stateData?.observe(viewLifecycleOwner) { handleJackpotEvent(it) }
    }

    /**
     * Drives the jackpots sheet. The first row callback looks up a player through
     * dailyViewModel.getPlayer3, and the second loads the tapped player by id through
     * lobbyViewModel. Idle and Completed start and stop the refresh indicator.
     */
    private fun handleLobbyEvent(event: LobbyViewModel.UiState) {
        when (event) {
            is LobbyViewModel.UiState.PlayersLoaded -> {
                // Passes true for PlayersLoaded here, while the PlayersRefreshed branch below
                // passes false with the same callbacks.
                jackpots?.setItems(true, event.userData as ArrayList<Jackpot.JackpotPlayer>, { item ->
                    dailyViewModel?.getPlayer3(
                        item
                    )
                }, { it -> lobbyViewModel?.loadPlayer(it.id) })
            }

            is LobbyViewModel.UiState.PlayersRefreshed -> {
                jackpots?.setItems(false, event.userData as ArrayList<Jackpot.JackpotPlayer>, { item ->
                    dailyViewModel?.getPlayer3(
                        item
                    )
                }, { it -> lobbyViewModel?.loadPlayer(it.id) })
            }

            is LobbyViewModel.UiState.PlayerLoaded -> {
                showPurchasePopUp(event.playerData)
            }

            is LobbyViewModel.UiState.Idle -> {
                jackpots?.startRefresh()
            }

            is LobbyViewModel.UiState.Completed -> {
                jackpots?.stopRefresh()
            }
        }
    }

    /**
     * Drives the daily league panel. Three states end the refresh indicator (Loading,
     * RankingLoaded and, through the other handlers, none besides), while only Idle starts it. Row
     * taps go to selectPlayer.
     */
    private fun handleSpinEvent(event: RankingViewModel.ViewState) {
        when (event) {
            is RankingViewModel.ViewState.UserDataLoaded -> {
                dailyLeague?.updateUsers(true, event.userData, event.currentUser, { item ->
                    dailyViewModel?.getPlayer3(
                        item
                    )
                }, { it -> dailyViewModel?.selectPlayer(it) })
            }

            is RankingViewModel.ViewState.UserDataAppended -> {
                dailyLeague?.updateUsers(false, event.userData, event.currentUser, { item ->
                    dailyViewModel?.getPlayer3(
                        item
                    )
                }, { it -> dailyViewModel?.selectPlayer(it) })
            }

            is RankingViewModel.ViewState.PlayerLoaded -> {
                showPurchasePopUp(event.playerData)
            }

            is RankingViewModel.ViewState.TimestampUpdated -> {
                // Forwards the first flag and the timestamp from the state unchanged.
                dailyLeague?.updateTimestamp(event.first, event.timestamp)
            }

            is RankingViewModel.ViewState.Loading -> {
                // Loading stops refreshing here, the same as RankingLoaded further down.
                dailyLeague?.stopRefreshing()
            }

            is RankingViewModel.ViewState.Idle -> {
                dailyLeague?.startRefreshing()
            }

            is RankingViewModel.ViewState.RankingLoaded -> {
                dailyLeague?.stopRefreshing()
            }
        }
    }

    /**
     * Drives the panel stored in rankingCup, using dailyCupViewModel for row lookups and player
     * loading. Completed and Idle hide and show its refreshing indicator.
     */
    private fun handleDailyEvent(event: LobbyViewModel.UiState) {
        when (event) {
            is LobbyViewModel.UiState.PlayersLoaded -> {
                rankingCup?.showUsers(true, event.userData as ArrayList<LeagueEntry>, { item ->
                    dailyCupViewModel?.getPlayer2(
                        item
                    )
                }, { it -> dailyCupViewModel?.loadPlayer(it) })
            }

            is LobbyViewModel.UiState.PlayersRefreshed -> {
                rankingCup?.showUsers(false, event.userData as ArrayList<LeagueEntry>, { item ->
                    dailyCupViewModel?.getPlayer2(
                        item
                    )
                }, { it -> dailyCupViewModel?.loadPlayer(it) })
            }

            is LobbyViewModel.UiState.PlayerLoaded -> {
                showPurchasePopUp(event.playerData)
            }

            is LobbyViewModel.UiState.Completed -> {
                rankingCup?.hideRefreshing()
            }

            is LobbyViewModel.UiState.Idle -> {
                rankingCup?.showRefreshing()
            }
        }
    }

    /**
     * Drives the panel stored in monthlyCup through cupViewModel, following the same pattern as
     * handleDailyEvent but with MatchRecord rows.
     */
    private fun handleCupEvent(event: LobbyViewModel.UiState) {
        when (event) {
            is LobbyViewModel.UiState.PlayersLoaded -> {
                monthlyCup?.updateUsers(true, event.userData as ArrayList<MatchRecord>, { item ->
                    cupViewModel?.getPlayer2(
                        item
                    )
                }, { it -> cupViewModel?.loadPlayer(it) })
            }

            is LobbyViewModel.UiState.PlayersRefreshed -> {
                monthlyCup?.updateUsers(false, event.userData as ArrayList<MatchRecord>, { item ->
                    cupViewModel?.getPlayer2(
                        item
                    )
                }, { it -> cupViewModel?.loadPlayer(it) })
            }

            is LobbyViewModel.UiState.PlayerLoaded -> {
                showPurchasePopUp(event.playerData)
            }

            is LobbyViewModel.UiState.Completed -> {
                monthlyCup?.stopRefreshing()
            }

            is LobbyViewModel.UiState.Idle -> {
                monthlyCup?.startRefreshing()
            }
        }
    }

    /**
     * Drives the panel stored in rankingJackpot. A row is looked up by item.id, and when
     * supercupViewModel is null or getPlayer2 returns null, the callback falls back to a new
     * Player(), so it never returns null.
     */
    private fun handleJackpotEvent(event: LobbyViewModel.UiState) {
        when (event) {
            is LobbyViewModel.UiState.PlayersLoaded -> {
                rankingJackpot?.updateUsers(true, event.userData as ArrayList<LeagueStanding>, { item ->
                    supercupViewModel?.getPlayer2(
                        item.id
                    ) ?: Player()
                }, { it -> supercupViewModel?.loadPlayer(it) })
            }

            is LobbyViewModel.UiState.PlayersRefreshed -> {
                rankingJackpot?.updateUsers(false, event.userData as ArrayList<LeagueStanding>, { item ->
                    supercupViewModel?.getPlayer2(
                        item.id
                    ) ?: Player()
                }, { it -> supercupViewModel?.loadPlayer(it) })
            }

            is LobbyViewModel.UiState.PlayerLoaded -> {
                showPurchasePopUp(event.playerData)
            }

            is LobbyViewModel.UiState.Idle -> {
                rankingJackpot?.startRefreshing()
            }

            is LobbyViewModel.UiState.Completed -> {
                rankingJackpot?.stopRefreshing()
            }
        }
    }

    /**
     * Follows the same steps as every setup method: wrap the view in a panel, connect its two
     * paging callbacks, request the first page, make the view visible and store the panel. The
     * panel is stored last, so any state delivered before that final assignment finds rankingCup
     * still null and is ignored.
     */
    private fun setupDailyPanel(view: View) {
        val dailyCupHandler = VelteViaView(view)
        dailyCupHandler.setCallbacks(
            { pUid -> dailyCupViewModel?.resetSequence(pUid) },
            { pUid -> dailyCupViewModel?.advanceSequence(pUid) })
        // Requests the list starting from sequence 0. The reset callback above takes this same
        // path when the panel asks for it.
        dailyCupViewModel?.resetSequence(0)
        view.visibility = View.VISIBLE
        rankingCup = dailyCupHandler
    }

    /**
     * Same steps as setupDailyPanel, for the monthlyCup panel and cupViewModel.
     */
    private fun setupCupPanel(view: View) {
        val cupHandler = RankingsPanel(view)
        cupHandler.setListeners(
            { pUid -> cupViewModel?.resetSequence(pUid) },
            { pUid -> cupViewModel?.advanceSequence(pUid) })
        cupViewModel?.resetSequence(0)
        view.visibility = View.VISIBLE
        monthlyCup = cupHandler
    }

    /**
     * Unlike the other panels, these callbacks receive an item and pass on item.id. The first load
     * uses the LOBBY game id instead of 0.
     */
    private fun setupLobbyPanel(view: View) {
        val featureControl = JackpotSheet(view)
        featureControl.setCallbacks(
            { item -> lobbyViewModel?.loadJackpots(item.id) },
            { item -> lobbyViewModel?.loadMoreJackpots(item.id) })
        lobbyViewModel?.loadJackpots(EnumRegistry.GameId.LOBBY.id)
        view.visibility = View.VISIBLE
        jackpots = featureControl
    }

    /**
     * Connects reset, refresh and row selection to dailyViewModel, then starts with
     * loadRanking(true) instead of a sequence number.
     */
    private fun setupSpinPanel(view: View) {
        val handler = RankingHandler(view, controlsManager)
        handler.setListeners(
            { pUid -> dailyViewModel?.reset(pUid) },
            { pUid -> dailyViewModel?.refresh(pUid) })
        handler.setOnUserSelected { pUid -> dailyViewModel?.setSelectedUid(pUid) }
        dailyViewModel?.loadRanking(true)
        view.visibility = View.VISIBLE
        dailyLeague = handler
    }

    /**
     * Same steps as setupDailyPanel, for the rankingJackpot panel and supercupViewModel.
     */
    private fun setupJackpotPanel(view: View) {
        val control = SelroToController(view)
        control.setListener(
            { pUid -> supercupViewModel?.resetSequence(pUid) },
            { pUid -> supercupViewModel?.advanceSequence(pUid) })
        supercupViewModel?.resetSequence(0)
        view.visibility = View.VISIBLE
        rankingJackpot = control
    }

    /**
     * Each factory builds one fixed class without looking at modelClass. Each get call therefore
     * has to ask for the class its factory builds. For example, LobbyViewModelFactory with
     * JackpotsLoader::class.java matches.
     */
    private fun createViewModels() {
        ViewModelFactory.Companion?.apply {
            lobbyViewModel =
                ViewModelProvider(this@RankingsFragment, LobbyViewModelFactory()).get(
                    JackpotsLoader::class.java
                )
            dailyViewModel = ViewModelProvider(
                this@RankingsFragment,
                SpinViewModelFactory()
            ).get(RankingViewModel::class.java)
            dailyCupViewModel =
                ViewModelProvider(this@RankingsFragment, DailyViewModelFactory()).get(
                    CupRankingHandler::class.java
                )
            cupViewModel = ViewModelProvider(this@RankingsFragment, CupViewModelFactory()).get(
                DailyLeagueRankingHandler::class.java
            )
            supercupViewModel =
                ViewModelProvider(this@RankingsFragment, JackpotViewModelFactory()).get(
                    SelroToScreen::class.java
                )
        }
    }

    /**
     * Chooses a setup method by the id of the ready tab view. A matching id means view is not
     * null, so the !! there cannot throw. A null view or any other id sets nothing up.
     */
    private fun onTabClicked(view: View?) {
        when (view?.id) {
            LayoutIds.spinPanel -> setupSpinPanel(view!!)
            LayoutIds.lobbyPanel -> setupLobbyPanel(view!!)
            LayoutIds.cupPanel -> setupCupPanel(view!!)
            LayoutIds.dailyPanel -> setupDailyPanel(view!!)
            LayoutIds.jackpotPanel -> setupJackpotPanel(view!!)
        }
        // Runs after every branch, including when no id matched, so the overlay is always hidden
        // once the delayed call fires.
        hideOverlay()
    }

    /**
     * Makes this fragment the listener for tab selection. The order of the addTab calls gives
     * positions 0 to 4, and showTab maps those positions to the same tabs in the same order.
     */
    private fun setupTabs(view: View) {
        val tabsControl = setupLobbyTabs(view)
        tabsControl.tabsListener = this
        tabsControl.setAsyncLoading(true)
        tabsControl.addTab(AppHelper.getString("league"), ResourceIds.leagueTab)
        tabsControl.addTab(AppHelper.getString("cup"), ResourceIds.cupTab)
        tabsControl.addTab(AppHelper.getString("rank_supercup"), ResourceIds.supercupTab)
        tabsControl.addTab(AppHelper.getString("legendary_spin"), ResourceIds.legendarySpinTab)
        tabsControl.addTab(AppHelper.getString("jackpots"), ResourceIds.jackpotsTab)
        // Sets up the info button and tracking for the league tab when the screen opens.
        showTab(0)
    }

    /**
     * Accepts either a tab position or a tab resource id. Each branch replaces the info button's
     * click handler, and its let block then records an open-view event. The result of let is not
     * used. For example, showTab(2) points the button at the supercup promo and tracks the
     * supercup view.
     */
    private fun showTab(index: Int) {
        when (index) {
            0, ResourceIds.leagueTab -> setInfoButtonListener(View.OnClickListener {
                openDailyLeaguePromo(
                    it
                )
            }).let { it ->
                Analytics.track(
                    OpenViewEvent("rankings_dailyleague")
                )
            }

            1, ResourceIds.cupTab -> setInfoButtonListener(View.OnClickListener {
                openMonthlyCupPromo(
                    it
                )
            }).let { it ->
                Analytics.track(
                    OpenViewEvent("rankings_monthlycup")
                )
            }

            2, ResourceIds.supercupTab -> setInfoButtonListener(View.OnClickListener {
                openSupercupPromo(
                    it
                )
            }).let { it ->
                Analytics.track(
                    OpenViewEvent("rankings_supercup")
                )
            }

            3, ResourceIds.legendarySpinTab -> setInfoButtonListener(View.OnClickListener {
                openLegendarySpinPromo(
                    it
                )
            }).let { it ->
                Analytics.track(
                    OpenViewEvent("rankings_legendaryspin")
                )
            }

            4, ResourceIds.jackpotsTab -> setInfoButtonListener(View.OnClickListener {
                showJackpotInfoDialog(
                    it
                )
            }).let { it ->
                Analytics.track(
                    OpenViewEvent("rankings_jackpothistory")
                )
            }
        }
    }

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached when the button
     * is tapped.
     */
    private fun showJackpotInfoDialog(view: View) {
        analytics.showMessage(requireActivity(), "rankings_jackpot_info_dialog")
    }

    /**
     * Opens a fixed page in the in-app web view. The promo openers below work the same way, each
     * with its own fixed link.
     */
    private fun openLegendarySpinPromo(view: View) {
        LinkOpener.showInternalWebview("http://games.example/promotions-legendary-spin")
    }

    private fun openSupercupPromo(view: View) {
        LinkOpener.showInternalWebview("http://games.example/promotions-supercup")
    }

    private fun openMonthlyCupPromo(view: View) {
        LinkOpener.showInternalWebview("http://games.example/promotions-supercup")
    }

    private fun openDailyLeaguePromo(view: View) {
        LinkOpener.showInternalWebview("http://games.example/promotions-supercup")
    }

    // Listeners
    override fun onTabSelected(pId: Int, pTabStruct: LobbyTabsControl.Tab) {
        // Calls the base handler first, then sends pId to showTab, which accepts both positions
        // and resource ids.
        super.onTabSelected(pId, pTabStruct)
        showTab(pId)
    }

    /**
     * Only empties fragmentCache.
     */
    override fun clearCache() {
        fragmentCache.clear()
    }

    /**
     * Sets the header to the upper-case form that AppHelper.toUpper gives for "rankings". If
     * viewGroup or the header is missing, nothing changes.
     */
    override fun bindTexts(viewGroup: View?) {
        val headerLabel = viewGroup?.findViewById<TextControl>(ViewIds.headerTitle)
        headerLabel?.text = AppHelper.toUpper("rankings")
    }

    /**
     * Releases or detaches every panel that was created, then sets the fields to null so that
     * later handler calls do nothing. The ViewModel fields are left in place, and super.onDestroy
     * runs last.
     */
    override fun onDestroy() {
        dailyLeague?.release()
        jackpots?.release()
        monthlyCup?.detach()
        rankingCup?.detach()
        rankingJackpot?.release()

        dailyLeague = null
        jackpots = null
        monthlyCup = null
        rankingCup = null
        rankingJackpot = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the cache every time the view is torn down, after the base class has finished
        // its own teardown.
        clearCache()
    }

    /**
     * Order matters here: the tabs use rootView, and observeViewModels needs the ViewModels that
     * createViewModels has just assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        detachOverlay(rootView as ViewGroup)
        setupTabs(rootView)
        onSaveState(arguments)
        createViewModels()
        observeViewModels()
    }

    /**
     * Stores the inflated root and the tab control found in it. Both are needed by onViewCreated,
     * which runs afterwards.
     */
    override fun createContentView(inflater: LayoutInflater?, container: View?, savedInstanceState: Bundle?): View? {
        rootView = getInflatedBaseTabView(inflater)
        tabsControl2 = rootView.findViewById(ViewIds.lobby_tabs_control)
        return rootView
    }

    /**
     * Handler() uses the looper of the calling thread. For example, a tab view that becomes ready
     * at time t has its panel set up at t plus 250 ms.
     */
    override fun onTabViewReady(view: View) {
        super.onTabViewReady(view)
        // Set up the selected tab's panel after a short delay
        Handler().postDelayed({ onTabClicked(view) }, 250)
    }

    /**
     * Builds a JackpotsLoader from the accounts manager of the GameManager2 singleton and the
     * MessageDispatcher singleton. The cast to T is unchecked.
     */
    class LobbyViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return JackpotsLoader(
                GameManager2.getInstance().accountsManager,
                MessageDispatcher.getInstance()
            ) as T
        }
    }

    /**
     * Same as LobbyViewModelFactory, but builds a RankingViewModel.
     */
    class SpinViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RankingViewModel(
                GameManager2.getInstance().accountsManager,
                MessageDispatcher.getInstance()
            ) as T
        }
    }

    /**
     * Same constructor arguments, building a CupRankingHandler.
     */
    class DailyViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CupRankingHandler(
                GameManager2.getInstance().accountsManager,
                MessageDispatcher.getInstance()
            ) as T
        }
    }

    /**
     * Same constructor arguments, building a DailyLeagueRankingHandler.
     */
    class CupViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DailyLeagueRankingHandler(
                GameManager2.getInstance().accountsManager,
                MessageDispatcher.getInstance()
            ) as T
        }
    }

    /**
     * Same constructor arguments, building a SelroToScreen.
     */
    class JackpotViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SelroToScreen(
                GameManager2.getInstance().accountsManager,
                MessageDispatcher.getInstance()
            ) as T
        }
    }
}
