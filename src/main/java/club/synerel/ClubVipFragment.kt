/*
 * Shows a tabbed club screen with four sections (status, points history, level information with a
 * carousel, and legend), fills them from the user object and a PaylineTable view model, and tracks
 * which tab is opened. The view model is created in onCreate, and its events flow through
 * handleViewModelEvent into whichever tab views have already been bound; each event handler
 * null-checks its views, so an event that arrives before its tab is bound only updates what
 * exists. Tab views are bound lazily in onTabButtonClicked 250 ms after each reports ready, and
 * each bind step ends by asking the view model to load its data. View references live in nullable
 * fields that onDestroyView stops, unhooks and clears. Carousel navigation from links, the promo
 * counter and arguments is passed between methods through pendingCarouselIndex, which
 * scrollToCurrentVip consumes once.
 */
package club.synerel

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsIndicator
import com.garvirio.gamecommon.baseGame.controls.PromoVipCounter
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TableControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.TimedCountdownControl
import com.garvirio.gamecommon.baseGame.controls.VipLegendBadge
import com.garvirio.gamecommon.baseGame.controls.VipLegendGradientTextControl
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.util.NotificationCenter
import com.gtomato.android.ui.widget.CarouselView

import analytics.Analytics
import analytics.OpenViewEvent
import app.core.GameApplication
import app.core.GameManager2
import com.garvirio.game.R
import app.countries.EnumRegistry.Section
import app.countries.EnumRegistry.VipLevel
import app.fragments.TabbedMenuFragment
import app.player.DelayedRunner
import app.player.formatDateIso
import app.player.formatDateMinutesIso
import app.player.formatInteger
import app.ui.ext.hook
import app.ui.ext.setBusy
import app.ui.ext.showTooltipPopup
import app.util.AppHelper
import app.util.AppHelper.LS
import app.util.ColorPalette
import app.util.EventMessage
import app.util.autoCleared
import app.dialogs.DialogManager

import java.text.DecimalFormat
import java.text.NumberFormat

import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

/**
 * Fragment for the club screen; relies on TabbedMenuFragment for tabsControl2, snackBar,
 * dismissSnackBar, the overlay helpers and the tab callbacks used below.
 */
class ClubVipFragment: TabbedMenuFragment() {

    /**
     * Set by bindStatusTab and cleared in onDestroyView; every writer uses ?. so status updates
     * are silently skipped until the status tab is bound.
     */
    private var statusViews: VipStatusViews? = null
    /**
     * Set by bindLegendStatusTab; bindVipStatus and the RatesUpdated handler mirror points, gained
     * amount and rate time into it when present.
     */
    private var legendViews: VipLegendViews? = null
    /**
     * Required-points amount on the information tab, recoloured by updateVipInfo for the level
     * shown in the carousel.
     */
    private var pointsAmount: AmountTextView? = null
    private var carousel: CarouselView? = null
    /**
     * Created in bindCarouselTab; updateVipInfo replaces its rows whenever the carousel reports a
     * new position.
     */
    private var infoAdapter: VipInfoAdapter? = null
    /**
     * Kept so that HistoryUpdated can refill the list; nulled first in onDestroyView.
     */
    private var historyAdapter: VipPointsHistoryAdapter? = null
    private var totalPointsText: TextControl? = null
    private var totalGainedText: TextControl? = null
    /**
     * The three legend progress ticks switch to the gold image when the matching field of a
     * LegendProgressUpdated event is positive; nothing here switches them back.
     */
    private var legendTickOne: ImageControl? = null
    private var legendTickTwo: ImageControl? = null
    private var legendTickThree: ImageControl? = null
    private var legendInactiveText: RichTextControl? = null
    /**
     * Only created in bindLegendTab for users whose tier is not 7; stopped, cancelled and cleared
     * in onDestroyView.
     */
    private var countdownTimer: VipCountdownTimer? = null
    private var legendBadge: VipLegendBadge? = null
    private var legendBadgeAlt: VipLegendBadge? = null
    /**
     * Assigned in createContentView; onViewCreated, the Loaded event and showTooltip read it, so
     * they must run after createContentView.
     */
    private lateinit var rootView: View
    private var statusScroll: ScrollView? = null
    private var historyScroll: ScrollView? = null
    private var infoScroll: ScrollView? = null

    private lateinit var viewModel: PaylineTable
    /**
     * Carousel index requested before the information tab scrolls; -1 means none is pending, and
     * scrollToCurrentVip resets it to -1 after using it once.
     */
    private var pendingCarouselIndex = -1
    
    /**
     * Fetched once when the fragment is constructed; every later read goes through this same
     * reference, except statusTabLabel, which asks accountsManager again.
     */
    private val user = accountsManager.getUser()
    private val sharedPreferences = GameApplication.getInstance().sdkManager
    private var imageControlVipLegendCount: ImageControl? by autoCleared(this)
    private var infoButtonVipLegend: InfoButton by autoCleared(this)
    private var counter: PromoVipCounter by autoCleared(this)

    /**
     * Builds the view model through VipViewModelFactory and subscribes to its events with this
     * fragment as lifecycle owner, so observation follows the fragment rather than its view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModelFactory = VipViewModelFactory()
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(PaylineTable::class.java)
            .apply {
                // Every view-model event is funnelled into handleViewModelEvent, which decides
                // which of the bound tab views to refresh.
                events.observe(this@ClubVipFragment, Observer { viewModelEvent: PaylineTable.Event ->
                    handleViewModelEvent(viewModelEvent)
                })

                observeVipStatus()
                observeVipPoints()
                observeVipLegend()
            }
    }

    /**
     * Stops badge animations before dropping their references and releases the status view
     * listeners, so no callback keeps the destroyed view hierarchy alive.
     */
    override fun onDestroyView() {
        historyAdapter = null
        legendViews?.legendBadge?.stopAnimations()
        legendBadgeAlt?.stopAnimations()
        legendBadge?.stopAnimations()
        legendBadge = null
        statusViews?.release()

        // Passes null to the carousel's Q1, the same member that received the position listener in
        // bindCarouselTab.
        carousel?.Q1(null)
        dismissSnackBar()
        // The countdown is both stopped and cancelled before the field is cleared, so a new view
        // gets a fresh timer from bindLegendTab.
        countdownTimer?.stop()
        countdownTimer?.cancel()
        countdownTimer = null
        statusViews = null
        legendViews = null
        super.onDestroyView()
    }

    /**
     * detachOverlay here pairs with attachOverlay in the Loaded event handler, which runs once the
     * view model reports its data is loaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        detachOverlay(rootView as ViewGroup)
        onSaveState(arguments)
    }

    /**
     * Inflates the tab host and registers the four sections in order (status, history,
     * information, legend); that order is why index 2 selects the information tab elsewhere in
     * this class.
     */
    override fun createContentView(inflater: LayoutInflater, root: View, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.club_synerel_lobby_tabs, null, false)
        val tabsControl = rootView.findViewById<LobbyTabsControl>(R.id.lobby_tabs).apply {
            tabsListener = this@ClubVipFragment
            // The status and legend tab buttons use layouts chosen from the user's state through
            // statusTabLabel and legendTabLabel.
            addMenuTab(Section.CLUB_VIP_STATUS, LS("club_synerel_status"), statusTabLabel)
            addMenuTab(Section.CLUB_VIP_HISTORY, LS("club_synerel_history"), R.layout.btn_tab_vip_history)
            addMenuTab(Section.CLUB_VIP_INFORMATION, LS("club_synerel_information"), R.layout.btn_tab_vip_information)
            addMenuTab(Section.CLUB_VIP_LEGEND, LS("club_synerel_legend"), legendTabLabel)
        }
        val tabsIndicator = rootView.findViewById<LobbyTabsIndicator>(R.id.lobby_tabs_indicator).apply {
            setLobbyTabsIndicatorListener(tabsControl)
        }
        // Indicator and tabs listen to each other: the indicator forwards touches to the tabs and
        // the tabs report page changes back to the indicator.
        tabsControl.setOnPageChangeListener(tabsIndicator)

        tabsControl2 = tabsControl
        tabsControl2?.hook()
        (arguments?.getShort("vipStatus") ?: 0.toShort())
            .takeIf { it > 0 }
            ?.let { pendingCarouselIndex = it - 1 }

        return rootView
    }

    override fun bindTexts(pView: View) {
        pView.findViewById<TextControl>(R.id.plate_top_text).text = AppHelper.LSUpper("club_synerel")
    }

    /**
     * Any open tooltip popup is dismissed when the fragment is hidden or its content is rebuilt,
     * so it cannot outlive the view it points at.
     */
    override fun onFragmentHidden() {
        super.onFragmentHidden()
        dismissSnackBar()
    }

    override fun setupContent(pContent: View, pVisible: Boolean) {
        super.setupContent(pContent, pVisible)
        dismissSnackBar()
    }

    override fun onFragmentShown() {
        super.onFragmentShown()
        trackCurrentTab()
    }

    override fun onTabViewReady(view: View) {
        super.onTabViewReady(view)
        // Binding is delayed by 250 ms after the tab view reports ready. The view might be
        // detached by then, which is why the handler checks it and that the fragment is still
        // added before binding.
        Handler().postDelayed({ onTabButtonClicked(view) }, 250)
    }

    /**
     * Routes each ready tab view to its bind method by id; the isAdded check covers the delay from
     * onTabViewReady, and the view is only made visible after binding.
     */
    private fun onTabButtonClicked(view: View?) {
        if (view == null || !isAdded) return
        when (view.id) {
            R.id.tab_vip_legend_status -> bindLegendStatusTab(view)
            R.id.tab_vip_status -> bindStatusTab(view)
            R.id.tab_vip_history -> bindHistoryTab(view)
            R.id.tab_vip_information -> bindCarouselTab(view)
            R.id.tab_club_synerel_legend -> bindLegendCountTab(view)
            R.id.tab_club_synerel_legend_small -> bindLegendTab(view)
        }
        view.visibility = View.VISIBLE
    }

    /**
     * Each tab switch hides the keyboard and logs the new tab; switching to information also asks
     * the view model for the carousel position.
     */
    override fun onTabSelected(i: Int, pTabStruct: LobbyTabsControl.Tab) {
        super.onTabSelected(i, pTabStruct)
        AppHelper.hideKeyboard(activity)
        trackCurrentTab()
        if (pTabStruct.menuId == Section.CLUB_VIP_INFORMATION) {
            viewModel.requestCarouselPosition()
        }
    }

    /**
     * Logs an OpenViewEvent for the tab at the rounded current position; any other menu id logs
     * nothing.
     */
    private fun trackCurrentTab() {
        tabsControl2?.apply {
            when (getMenuId(currentItemRounded)) {
                Section.CLUB_VIP_STATUS -> Analytics.track(OpenViewEvent("clubvip_yourstatus"))
                Section.CLUB_VIP_LEGEND -> Analytics.track(OpenViewEvent("clubvip_legend"))
                Section.CLUB_VIP_HISTORY -> Analytics.track(OpenViewEvent("clubvip_pointshistory"))
                Section.CLUB_VIP_INFORMATION -> Analytics.track(OpenViewEvent("clubvip_information"))
                else -> {}
            }
        }
    }

    /**
     * Applies one view-model event to whatever views are bound; each branch tolerates unbound
     * views through null checks.
     */
    private fun handleViewModelEvent(event: PaylineTable.Event) {
        when (event) {
            is PaylineTable.Event.RatesUpdated -> {
                updateTitle()
                // A duration of 0 means no rate period is active: the time field shows an
                // activation prompt in a smaller grey regular font and the multiplier info button
                // is shown. The same block closes bindVipStatus, so change both together.
                if (user.duration == 0L) {
                    statusViews?.apply {
                        rateLabel.text = LS("vip_rates")
                        pointsTimeView.apply {
                            setFont("fonts/Roboto-Regular.ttf")
                            setTextColor(0xffbebebe.toInt())
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_15sp))
                            text = LS("vip_activate_for_time_period")
                        }
                        infoButton.visibility = View.VISIBLE
                    }
                    legendViews?.legendTimeView?.apply {
                        text = LS("vip_activate_for_time_period")
                    }
                } else {
                    statusViews?.apply {
                        rateLabel.text = LS("club_synerel_rates_active_to")
                        pointsTimeView.apply {
                            setFont("fonts/Montserrat-EvenDigits_v3.ttf")
                            setTextColor(0xffcccccc.toInt())
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_17sp))
                            text = user.duration.formatDateMinutesIso
                        }
                        infoButton.visibility = View.INVISIBLE
                    }
                    legendViews?.legendTimeView?.apply {
                        text = user.duration.formatDateMinutesIso
                        setFont("fonts/Montserrat-Bold.ttf")
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_20sp))
                    }
                }
            }
            is PaylineTable.Event.ScrollToCurrentVip -> DelayedRunner.runDelayed({ scrollToCurrentVip() }, 250L)
            is PaylineTable.Event.VipStatusChanged -> {
                // A status change swaps the tab backgrounds, rebinds the status from the user
                // object and re-requests the carousel position, since the user's level decides
                // which page is current.
                applyBackgrounds()
                bindVipStatus(user.lastTime, user.elapsed, user.vipStatus)
                viewModel.requestCarouselPosition()
            }
            is PaylineTable.Event.UserUpdated -> bindVipStatus(user.lastTime, user.elapsed, user.vipStatus)
            is PaylineTable.Event.PointsUpdated -> bindVipStatus(event.points, event.gained, user.vipStatus)
            is PaylineTable.Event.HistoryUpdated -> updateHistory()
            is PaylineTable.Event.AmountsUpdated -> {
                statusViews?.apply {
                    currentPointsView.setAmount(event.points)
                    gainedView.setAmount(event.gained)
                }
            }
            is PaylineTable.Event.LegendProgressUpdated -> {
                // A tick turns gold only while its progress field is above zero, e.g. current 1,
                // total 0, level 0 marks just the first tick; it is also narrowed to 9 dp to fit
                // the tick image.
                legendTickOne?.apply {
                    if (event.progress.current > 0) {
                        setImage("images/vip_legend_gold_tick.png")
                        layoutParams?.apply {
                            width = AppHelper.dpToPxInt(9)
                        }
                        requestLayout()
                    }
                }

                legendTickTwo?.apply {
                    if (event.progress.total > 0) {
                        setImage("images/vip_legend_gold_tick.png")
                        layoutParams?.apply {
                            width = AppHelper.dpToPxInt(9)
                        }
                        requestLayout()
                    }
                }

                legendTickThree?.apply {
                    if (event.progress.level > 0) {
                        setImage("images/vip_legend_gold_tick.png")
                        layoutParams?.apply {
                            width = AppHelper.dpToPxInt(9)
                        }
                        requestLayout()
                    }
                }

                legendInactiveText?.apply {
                    // The localized template gets the progress points as a formatted integer
                    // through String.format.
                    val template = LS("vip_legend_inactive_row_3")
                    val text = String.format(template, event.progress.points.formatInteger)
                    setText(text)
                }
            }
            is PaylineTable.Event.Loaded -> {
                // Loaded marks the tabs busy and puts the overlay back on the root view.
                tabsControl2?.setBusy()
                attachOverlay(rootView as ViewGroup)
            }
        }

    }

    /**
     * Acts only while the information tab is selected and the carousel is bound; a pending index
     * wins and is consumed once.
     */
    private fun scrollToCurrentVip() {
        tabsControl2?.takeIf { it.isTabSelected(Section.CLUB_VIP_INFORMATION) }
            ?.let { carousel }
            ?.apply {
                if (pendingCarouselIndex > -1) {
                    q1(pendingCarouselIndex)
                    pendingCarouselIndex = -1
                } else {
                    // Without a pending index the user's level maps to the page one below its
                    // ordinal, capped at INFINITE, e.g. ordinal 4 gives 3; this matches
                    // VipCarouselAdapter, whose position i shows level i + 1.
                    q1(min(user.vipStatus.ordinal - 1, VipLevel.INFINITE.ordinal - 1))
                }
            }
    }

    /**
     * Graphics changes are only applied once every tab is ready, because the carousel is bound
     * only when the information tab is.
     */
    override fun onNotification(pNotify: NotificationCenter.NotificationType, vararg pParams: Any) {
        when(pNotify) {
            NotificationCenter.NotificationType.GRAPHIC_SETTINGS_CHANGED -> {
                if (tabsControl2?.areAllTabsReady() == true) {
                    // Advanced graphics uses the custom transformer; otherwise a transformer from
                    // m7 is used, as in bindCarouselTab.
                    if (sharedPreferences.isAdvancedGraphic()) {
                        carousel?.setTransformer(VipCarouselTransformer())
                    } else {
                        carousel?.setTransformer(m7.d_2())
                    }

                    carousel?.apply {
                        invalidate()
                        // Invalidating and notifying the adapter makes the existing items redraw
                        // with the newly set transformer.
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
            else -> super.onNotification(pNotify, *pParams)
        }
    }

    /**
     * Shows the cached history right away, stores the total fields for updateHistory and then asks
     * the view model to reload; the reload answer arrives as HistoryUpdated.
     */
    private fun bindHistoryTab(tabView: View) {
        if (!isAdded) return

        historyScroll = tabView.findViewById<ScrollView>(R.id.tab_vip_history)?.apply {
            background = vipBackground
        }

        val adapter = VipPointsHistoryAdapter(requireContext()).also {
            historyAdapter = it
        }

        tabView.findViewById<TableControl>(R.id.vip_history_list).apply {
            this.adapter = adapter
        }

        adapter.setHistory(GameManager2.getInstance().accountsManager.vipPointsHistory)

        totalPointsText = tabView.findViewById(R.id.vip_total_points)
        totalGainedText = tabView.findViewById(R.id.vip_total_gained)

        tabView.findViewById<RichTextControl>(R.id.todays_win).apply {
            text = LS("vip_premium_spin")
        }
        viewModel.loadHistory()
    }

    /**
     * Refills the list and sums points and extra points over all entries, e.g. entries (100, 20)
     * and (50, 0) give 150 and 20; a sum of exactly zero shows "-".
     */
    private fun updateHistory() {
        var sumPoints = 0L
        var sumGained = 0L
        historyAdapter?.setHistory(GameManager2.getInstance().accountsManager.vipPointsHistory)
        GameManager2.getInstance().accountsManager.vipPointsHistory.forEach {
            sumPoints += it.points
            sumGained += it.extraPoints
        }
        totalPointsText?.text = sumPoints.takeIf { it != 0L }?.formatInteger ?: "-"
        totalGainedText?.text = sumGained.takeIf { it != 0L }?.formatInteger ?: "-"
    }

    /**
     * Resource id -1 is passed because getView inflates its own row layout instead of relying on
     * the base adapter's resource.
     */
    private inner class VipPointsHistoryAdapter(context: Context) : ArrayAdapter<PlayerSocialManager.FriendStatsEntry>(context, -1) {

        /**
         * Replaces the whole content, so the list always matches the latest history.
         */
        fun setHistory(infos: ArrayList<PlayerSocialManager.FriendStatsEntry>) {
            clear()
            addAll(infos)
        }

        /**
         * Recycles convertView when given; each row title is looked up by a key built from the
         * entry type, and zero amounts show "-".
         */
        override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.vip_history_item_layout, null)
            getItem(i)?.let {
                view.findViewById<TextControl>(R.id.history_item_title).text =
                    LS("vip_points_hisory_item_${it.type}")
                view.findViewById<TextControl>(R.id.vip_points_amount).text =
                    it.points.takeIf { it != 0L }?.formatInteger ?: "-"
                view.findViewById<TextControl>(R.id.vip_gained_amount).text =
                    it.extraPoints.takeIf { it != 0L }?.formatInteger ?: "-"
            }
            return view
        }
    }

    /**
     * Binds the information tab: texts and the points field first, then the list adapter, then the
     * carousel whose callback needs both; ends by requesting the carousel position.
     */
    private fun bindCarouselTab(tabView: View) {
        if (!isAdded) return

        infoScroll = tabView.findViewById<ScrollView>(R.id.tab_vip_information)?.apply {
            background = vipBackground
        }

        bindInfoTab(tabView)

        infoAdapter = VipInfoAdapter(requireContext())

        tabView.findViewById<TableControl>(R.id.vip_info_list).apply {
            adapter = infoAdapter
        }

        carousel = tabView.findViewById<CarouselView>(R.id.vip_carousel)?.apply {
            setTransformer(if (sharedPreferences.isAdvancedGraphic()) VipCarouselTransformer() else m7.d_2())
            adapter = VipCarouselAdapter()
            // The position callback turns carousel index i into level i + 1 for updateVipInfo and
            // bindStatusView, matching the i + 1 offset in VipCarouselAdapter.
            Q1(object : CarouselView.h_2 {
                override fun a(carouselView: CarouselView, i: Int, i1: Int, adapter: RecyclerView.Adapter<*>) {
                    updateVipInfo(i + 1)
                    bindStatusView(tabView, (i + 1).toShort())
                }

                override fun b(carouselView: CarouselView, i: Int, i1: Int, adapter: RecyclerView.Adapter<*>) {

                }
            })
        }
        viewModel.requestCarouselPosition()
    }

    /**
     * Fills the static information texts and keeps the required-points field; only the club info
     * field reacts to links, opening the club info message dialog.
     */
    private fun bindInfoTab(tabView: View) {
        tabView.findViewById<TextControl>(R.id.info_header).text = LS("vip_status_privileges")
        tabView.findViewById<TextControl>(R.id.top_status_text).text = LS("club_synerel_info_achieve_vips")
        pointsAmount = tabView.findViewById(R.id.vip_points_required)

        val gamesTextView = tabView.findViewById<RichTextControl>(R.id.vipInfoGamesField)
        val vipWebsiteTextView = tabView.findViewById<RichTextControl>(R.id.vipInfoVisitWebsiteField)
        val supercupTextView = tabView.findViewById<RichTextControl>(R.id.vipInfoCupSupercupField)
        val vipClubInfoTextView = tabView.findViewById<RichTextControl>(R.id.vipInfoClubInfoField)

        tabView.findViewById<RichTextControl>(R.id.vipInfoShoppingsField).apply {
            text = LS("vip_info_vip_shop")
        }

        supercupTextView.apply {
            text = LS("vip_info_cup_supercup")
        }

        gamesTextView.apply {
            text = LS("vip_info_games")
        }

        vipWebsiteTextView.apply {
            text = LS("vip_info_visit_website")
        }

        vipClubInfoTextView.apply {
            text = LS("vip_club_info")
            setOnUriListener { pUri -> openClubInfoDialog(pUri) }
        }
    }

    /**
     * The link value is not used; the same message dialog opens for any link in the club info
     * text.
     */
    private fun openClubInfoDialog(pUri: String) {
        DialogManager.getInstance().showMessage(requireActivity(), "vip_info_club_info_dialog")
    }

    /**
     * Plain list of privilege lines set through setInfos; resource id -1 because getView inflates
     * its own rows.
     */
    private class VipInfoAdapter(context: Context) : ArrayAdapter<String>(context, -1) {

        fun setInfos(infos: Array<String>) {
            clear()
            addAll(*infos)
        }

        override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.vip_info_item_layout, null)
            view.findViewById<RichTextControl>(R.id.vip_info_item_text).text = getItem(i)
            return view
        }
    }

    /**
     * Carousel of level flags and titles; it has two fewer items than VipLevel has values, and
     * position i binds value i + 1, so the first and last enum values never appear.
     */
    private class VipCarouselAdapter: RecyclerView.Adapter<VipItemHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): VipItemHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.vip_item_layout, parent, false)
            return VipItemHolder(view)
        }

        override fun onBindViewHolder(holder: VipItemHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun getItemCount(): Int {
            return VipLevel.values().size - 2
        }

        private fun bindItem(holder: VipItemHolder, i: Int) {
            val vip = VipLevel.values()[i + 1]
            holder.imageView.apply {
                // The flag image name is the lowercased enum name, e.g. VERT loads
                // images/club_synerel_flag_vert.png.
                setImageDrawable(GameResourceManager.getInstance().getDrawableByName("images/club_synerel_flag_${vip.name.lowercase()}.png"))
            }
            holder.textView.apply {
                text = vip.title
                setTextColor(vip.displayRank)
            }
        }

    }

    /**
     * Looks up the flag image and title once per holder so binding does not repeat findViewById.
     */
    private class VipItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val imageView: ImageControl = itemView.findViewById<ImageControl>(R.id.vipImage)
        val textView: TextControl = itemView.findViewById<TextControl>(R.id.vipText)
    }

    /**
     * Custom carousel page transform used when advanced graphics is on; it sets pivot, scale,
     * alpha, rotation and horizontal offset from each page's position relative to the centre.
     */
    private inner class VipCarouselTransformer: m7.a_2() {

        init {
            d(0.7f)
            h(60.0)
            g(-0.12f)
        }

        override fun a(view: View, position: Float) {
            val w = view.measuredWidth
            val h = view.measuredHeight

            // Pivoting at the view centre makes rotation and scale symmetric around the page
            // middle.
            view.pivotX = w / 2f
            view.pivotY = h / 2f

            view.translationX = w * position * b

            view.rotationY = Math.signum(position) * (ln((abs(position) + 1f).toDouble()) / ln(3.0) * -60.0).toFloat()

            view.scaleY = 1f + k * abs(position)
            view.scaleX = view.scaleY

            val fixedPosition = if (position > 0) 1f else -1f
            // Alpha falls with distance but never below 0.7, e.g. position 0.2 gives 0.8 and 0.5
            // gives 0.7.
            view.alpha = max(1 - abs(position), 0.7f)

            // Inside one page of the centre rotation is linear, e.g. 0.5 gives -25 degrees; beyond
            // that it continues from ±50 at 10 degrees per page, e.g. position 2 gives -50 + 10 =
            // -40.
            if (-1f < position && position < 1f) {
                view.rotationY = -50f * position
            } else {
                view.rotationY = -50f * fixedPosition + (position - fixedPosition) * 10f
            }

            // Pages more than half a page away are pulled back towards the centre, e.g. a 300 px
            // wide page at position 1 moves 300 × 0.5 × 0.28 = 42 px inwards.
            if (position < -0.5f || 0.5f < position) {
                view.translationX = view.translationX - view.measuredWidth * (position - fixedPosition * 0.5f) * 0.28f
            }
        }
    }

    /**
     * Background image picked by the user's current level id; recomputed on each read, so
     * applyBackgrounds picks up level changes.
     */
    private val vipBackground: Drawable?
        get() {
            return GameResourceManager.getInstance().getDrawableByName("images/vip_back_${user.vipStatus.id}.png")
        }

    /**
     * Legend tab button layout: the white variant when the user's secondary state is a legend
     * level.
     */
    private val legendTabLabel: Int
        get() {
            return if (user.secondaryState.isLegend) R.layout.btn_tab_vip_legend_white else R.layout.btn_tab_vip_legend
        }

    /**
     * Status tab button layout: the plain variant only when the user's level is a legend level but
     * the active state is not.
     */
    private val statusTabLabel: Int
        get() {
            return if (accountsManager.getUser().vipStatus.isLegend
                    && !accountsManager.getUser().activeState.isLegend) R.layout.btn_tab_vip_status else R.layout.btn_tab_vip_status_white
        }

    /**
     * Binds the status tab views into a VipStatusViews holder, sets its fixed texts, shows the
     * promo counter when the active state is not HIDDEN and then asks the view model to load the
     * status.
     */
    private fun bindStatusTab(tabView: View) {
        statusScroll = tabView.findViewById<ScrollView>(R.id.tab_vip_status)?.apply {
            background = vipBackground
        }
        statusViews = VipStatusViews(
            vipStatusFlag = tabView.findViewById(R.id.vipStatusFlag),
            vipStatusName = tabView.findViewById(R.id.vipStatusName),
            currentVipPointsValue = tabView.findViewById(R.id.currentVipPointsValue),
            fromThisDayGainedLayout = tabView.findViewById(R.id.fromThisDayGainedLayout),
            fromThisDayGainedValue = tabView.findViewById(R.id.fromThisDayGainedValue),
            vipExpireTime = tabView.findViewById(R.id.vipExpireTime),
            vipPointsTimeValue = tabView.findViewById(R.id.vipRateTime),
            vipPointsExpireTime = tabView.findViewById(R.id.vipStatusInfoField),
            vipStatusText = tabView.findViewById(R.id.vipStatusText),
            vipRateActiveToField = tabView.findViewById(R.id.vipRateLabel),
            infoButton = tabView.findViewById(R.id.vipPointsMultiplierTooltip)
        ).apply {
            // The multiplier info button opens a tooltip popup anchored on itself.
            infoButton.setOnClickListener { view ->
                showTooltip(view, LS("vip_multiplier_tooltip"))
            }
        }

        tabView.findViewById<TextControl>(R.id.vip_status_valid).apply {
            text = LS("vip_status_valid_until")
        }

        tabView.findViewById<TextControl>(R.id.this_day_header).apply {
            text = LS("this_day_gained")
        }

        if (user.activeState != VipLevel.HIDDEN) {
            counter = tabView.findViewById<PromoVipCounter>(R.id.promoVipCounter).apply {
                visibility = View.VISIBLE
                // Tapping the counter opens the legend sub menu for a legend active state;
                // otherwise it switches to the information tab (index 2) and queues the carousel
                // page one below the active level id, for scrollToCurrentVip to use.
                setOnClickListener { view ->
                    if (user.activeState.isLegend) {
                        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, Section.CLUB_VIP_LEGEND)
                    } else {
                        tabsControl2?.currentItem = 2
                        pendingCarouselIndex = user.activeState.id - 1
                    }
                }
            }
        }

        viewModel.loadStatus()
    }

    /**
     * Fills the information panel below the carousel for the level shown on the current page
     * (tabVipLevel), compared with the user's own level; styles are reset first because the same
     * views are reused for every page.
     */
    private fun bindStatusView(view: View, tabVipLevel: Short) {
        view.findViewById<View>(R.id.vip_gradient).apply {
            visibility = View.VISIBLE
        }

        val mainTextView = view.findViewById<RichTextControl>(R.id.vip_main_text).apply {
            ModuleGameModel.resetStyle(this)
        }
        val vipStatusTextView = view.findViewById<RichTextControl>(R.id.vip_status_text).apply {
            ModuleGameModel.resetStyle(this)
            applyTypeface("fonts/Roboto-Bold.ttf", Typeface.BOLD)
        }
        val gradientVipStatusTextView = view.findViewById<VipLegendGradientTextControl>(R.id.vip_gradient_text)
        val additionalInfoText = view.findViewById<RichTextControl>(R.id.vip_additional_text).apply {
            ModuleGameModel.resetStyle(this)
        }

        val userVipStatusId = user.vipStatus.id
        when {
            // Unverified users only see a verify-account message, whatever page is shown.
            userVipStatusId == VipLevel.VERT.id -> {
                mainTextView.text = LS("vip_info_verify_account")
                vipStatusTextView.visibility = View.INVISIBLE
                additionalInfoText.visibility = View.INVISIBLE
            }

            // A user at INFINITE looking at the INFINITE page gets congratulations plus either a
            // permanent-status note or the date that would make it permanent.
            userVipStatusId == VipLevel.INFINITE.id && tabVipLevel == VipLevel.INFINITE.id -> {
                mainTextView.text = LS("vip_info_congratulations_info")
                vipStatusTextView.text = LS("club_synerel_congratulations")
                vipStatusTextView.setTextColor(Color.parseColor("#FEFEFE"))
                val infoText: String
                if (user.isInfinite) {
                    infoText = LS("permanently_status")
                } else {
                    val vipDate = user.secondaryBalance.formatDateIso
                    infoText = LS("vip_info_to_set_status_perm") + " " + vipDate
                }
                additionalInfoText.text = infoText
            }
            else -> {
                // The VERT page itself hides the whole panel, but the comparison below still sets
                // texts on the hidden views.
                if (tabVipLevel == VipLevel.VERT.id) {
                    mainTextView.visibility = View.INVISIBLE
                    vipStatusTextView.visibility = View.INVISIBLE
                    additionalInfoText.visibility = View.INVISIBLE
                    view.findViewById<View>(R.id.vip_gradient).visibility = View.INVISIBLE
                }

                // The -1, 0 and 1 branches handle a page level below, equal to and above the
                // user's level; any other result matches no branch.
                when(tabVipLevel.compareTo(userVipStatusId)) {
                    -1 -> {
                        mainTextView.text = LS("vip_info_higher_stat")
                        vipStatusTextView.applyTypeface("fonts/Roboto-Bold.ttf", Typeface.BOLD)
                        vipStatusTextView.setTextColor(user.vipStatus.displayRank)
                        // Below the user's level the user's own status is shown, through the
                        // gradient view for legend levels and as "VIP <title>" text otherwise.
                        val statsText = "VIP " + user.vipStatus.title
                        if (tabVipLevel == VipLevel.VERT.id) {
                            gradientVipStatusTextView.visibility = View.INVISIBLE
                            vipStatusTextView.visibility = View.INVISIBLE
                        } else if (user.vipStatus.isLegend) {
                            gradientVipStatusTextView.visibility = View.VISIBLE
                            vipStatusTextView.visibility = View.INVISIBLE
                        } else {
                            gradientVipStatusTextView.visibility = View.INVISIBLE
                            vipStatusTextView.visibility = View.VISIBLE
                            vipStatusTextView.text = statsText
                        }
                        additionalInfoText.apply {
                            text = LS("vip_info_move_to_user_stat")
                            // The link moves the carousel back to the user's own level, or opens
                            // the legend sub menu for legend users.
                            setOnUriListener { pUri -> moveToUserStatus(userVipStatusId, pUri) }
                        }
                    }
                    0 -> {
                        ModuleGameModel.resetStyle(vipStatusTextView)
                        mainTextView.text = LS("vip_info_user_status")
                        vipStatusTextView.text = LS("vip_info_user_privileges_info")
                        additionalInfoText.apply {
                            text = LS("vip_info_move_to_higher_stat")
                            // The page's level id is handed on unchanged to selectCarouselPage.
                            setOnUriListener { pUri -> selectCarouselPage(tabVipLevel, pUri) }
                        }
                    }
                    1 -> {
                        additionalInfoText.visibility = View.GONE
                        mainTextView.text = LS("vip_info_gain_points_to_next_stat")
                        vipStatusTextView.apply {
                            setStyle(Typeface.BOLD)
                            val vipLevel = VipLevel.fromId(tabVipLevel)
                            val pointsForVip = vipLevel.points
                            setTextColor(vipLevel.displayRank)
                            setFont("fonts/Montserrat-EvenDigits_v3.ttf")
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
                            // Above the user's level the panel shows points still needed, e.g. a
                            // level needing 5000 with user.lastTime 3200 shows 1800; zero or less
                            // shows "-".
                            val currentPoints = pointsForVip - user.lastTime
                            if (currentPoints <= 0) {
                                text = "-"
                            } else {
                                text = currentPoints.formatInteger
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Passes the level id itself as the carousel index, without the - 1 that moveToUserStatus
     * subtracts.
     */
    private fun selectCarouselPage(currentView: Short, pUri: String) {
        carousel?.q1(currentView.toInt())
    }

    /**
     * The status title reads "VIP+" while the user has a positive duration and "VIP" otherwise.
     */
    private fun updateTitle() {
        statusViews?.apply {
            statusTextView.apply {
                if (user.hasPositiveDuration()) {
                    text = "VIP+"
                } else {
                    text = "VIP"
                }
            }
        }
    }

    /**
     * Legend users are sent to the legend sub menu; others go to the carousel page one below their
     * level id.
     */
    private fun moveToUserStatus(userVipStatus: Short, pUri: String) {
        if (user.vipStatus.isLegend) {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, Section.CLUB_VIP_LEGEND)
        } else {
            carousel?.q1(userVipStatus - 1)
        }
    }

    /**
     * Shows the points and colour of the level at this enum index and fills the privilege list
     * from a localized string split on "#".
     */
    private fun updateVipInfo(carouselPosition: Int) {
        val vipLevel = VipLevel.values()[carouselPosition]
        pointsAmount?.apply {
            setAmount(vipLevel.points.toLong())
            setTextColor(ColorPalette.getLevelColor(vipLevel.id))
        }

        val format: String
        val key = "vip_info_" + vipLevel.name.toLowerCase()
        val storageData = LS(key)
        // Only strings starting with "#" are split, e.g. "#a#b#" becomes ["a", "b"] after the
        // trailing empty piece is dropped; any other string leaves the list as it was.
        if (storageData.startsWith("#")) {
            format = storageData.substring(1)
            val descriptions = format.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // For index 1 only one line is shown: the first when the user has a title, the second
            // otherwise.
            infoAdapter?.setInfos(if (carouselPosition == 1) arrayOf(descriptions[if (user.hasTitle()) 0 else 1]) else descriptions)
        }

    }

    /**
     * Writes points, gained amount, level name, flag, colours and expiry into the status and
     * legend views, then restyles the title and the rate time.
     */
    private fun bindVipStatus(points: Long, gained: Long, vipLevel: VipLevel) {
        val vipName = vipLevel.name
        // The enum name is turned into a title, e.g. VERT becomes "Vert", and the lowercased form
        // names the flag image.
        val name = vipName[0].toUpperCase() + vipName.substring(1).lowercase()
        val statusColor = ColorPalette.getLevelColor(vipLevel.id)

        statusViews?.apply {
            flagView.setImageDrawable(GameResourceManager.getInstance().getDrawableByName("images/club_synerel_flag_${name.lowercase()}.png"))
            nameView.apply {
                text = name
                setTextColor(statusColor)
            }
            currentPointsView.apply {
                setAmount(points)
                setTextColor(ColorPalette.getLevelColor(vipLevel.id))
            }
            gainedView.apply {
                setAmount(gained)
                setTextColor(statusColor)
            }
            expireView.apply {
                // Permanent users see a "permanently" label in a bold font; others see
                // user.counterValue as an ISO date.
                if (user.isInfinite) {
                    text = LS("permanently")
                    setFont("fonts/Roboto-Bold.ttf")
                } else {
                    text = user.counterValue.formatDateIso
                    setFont("fonts/Montserrat-Bold.ttf")
                }
            }

            pointsExpireView.apply {
                // Checks are ordered, so a legend active state wins over the level checks; only
                // the last branch attaches a link, which opens the higher status page.
                when {
                    user.activeState.isLegend -> text = LS("vip_legend_status_link")
                    user.vipStatus == VipLevel.INFINITE -> text = LS("vip_infinity_legend_info")
                    user.vipStatus == VipLevel.VERT -> text = LS("vip_verify_account")
                    user.vipStatus == VipLevel.LEGEND -> text = LS("vip_legend_status_link")
                    else -> {
                        text = LS("vip_higher_status_vip")
                        setOnUriListener { pUri -> openHigherStatus(pUri) }
                    }
                }
            }
        }
        legendViews?.apply {
            currentLegendPointsView.apply {
                setAmount(points)
                setTextColor(ColorPalette.getLevelColor(vipLevel.id))
            }
            gainedLegendView.apply {
                setAmount(gained)
                setTextColor(statusColor)
            }
        }

        updateTitle()

        // Same duration styling as the RatesUpdated handler: zero shows the activation prompt and
        // info button, otherwise the end time in minutes.
        if (user.duration == 0L) {
            statusViews?.apply {
                rateLabel.text = LS("vip_rates")
                pointsTimeView.apply {
                    setFont("fonts/Roboto-Regular.ttf")
                    setTextColor(0xffbebebe.toInt())
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_15sp))
                    text = LS("vip_activate_for_time_period")
                }
                infoButton.visibility = View.VISIBLE
            }
            legendViews?.legendTimeView?.apply {
                text = LS("vip_activate_for_time_period")
            }
        } else {
            statusViews?.apply {
                rateLabel.text = LS("club_synerel_rates_active_to")
                pointsTimeView.apply {
                    setFont("fonts/Montserrat-EvenDigits_v3.ttf")
                    setTextColor(0xffcccccc.toInt())
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_17sp))
                    text = user.duration.formatDateMinutesIso
                }
                infoButton.visibility = View.INVISIBLE
            }
            legendViews?.legendTimeView?.apply {
                text = user.duration.formatDateMinutesIso
                setFont("fonts/Montserrat-Bold.ttf")
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_20sp))
            }
        }
    }

    /**
     * Applies the current level background to each tab scroll view that has been bound; unbound
     * ones are skipped.
     */
    private fun applyBackgrounds() {
        val background = vipBackground
        statusScroll?.setBackground(background)
        historyScroll?.setBackground(background)
        infoScroll?.setBackground(background)
    }

    /**
     * Jumps to the information tab (index 2) and queues the page at the user's ordinal capped at
     * INFINITE, which shows the next level up since page i shows level i + 1; updateVipInfo gets
     * the same level directly.
     */
    private fun openHigherStatus(pUri: String) {
        tabsControl2?.apply {
            currentItem = 2
        }
        val vipLevel: Int = min(user.vipStatus.ordinal, VipLevel.INFINITE.ordinal)
        pendingCarouselIndex = vipLevel
        carousel?.q1(pendingCarouselIndex)
        updateVipInfo(Math.min(vipLevel + 1, VipLevel.INFINITE.ordinal))
    }

    /**
     * Binds the small legend view: one 15 dp star per tier, tooltips on the count image and info
     * button, and either the permanent title for tier 7 or a running countdown.
     */
    private fun bindLegendTab(tabView: View) {
        tabView.findViewById<LinearLayout>(R.id.linearLayout_starContainer).apply {
            // Old stars are removed first so rebinding never doubles them.
            removeAllViews()
            for (i in 0 until user.tier) {
                addView(ImageControl(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        AppHelper.dpToPxInt(15),
                        AppHelper.dpToPxInt(15)
                    ).apply {
                        marginStart = AppHelper.dpToPxInt(3)
                        marginEnd = AppHelper.dpToPxInt(3)
                    }
                    setImage("images/vip_legend_small_star.png")
                })
            }
        }
        legendBadgeAlt = tabView.findViewById(R.id.vip_legend_animation_image_small)
        imageControlVipLegendCount = tabView.findViewById<ImageControl>(R.id.imageControl_vipLegendCount)
        val tempTextControl = tabView.findViewById<TextControl>(R.id.textControl_vipLegendCount)
        infoButtonVipLegend = tabView.findViewById<InfoButton>(R.id.infoButton_vipLegend).apply{
            setOnClickListener { view ->
                showTooltip(view, LS("vip_legend_tooltip_info"))
            }
        }
        imageControlVipLegendCount?.apply { setOnClickListener { view ->
            showTooltip(view, LS("vip_legend_tooltip")) }
        }
        tempTextControl.apply {
            text = "${user.tier}"
        }

        val dayValue = tabView.findViewById<TextControl>(R.id.textControl_vipLegendTempDay)
        val hourValue = tabView.findViewById<TextControl>(R.id.textControl_vipLegendTempHour)
        val minuteValue = tabView.findViewById<TextControl>(R.id.textControl_vipLegendTempMin)
        val secondValue = tabView.findViewById<TextControl>(R.id.textControl_vipLegendTempSec)
        val dayLabel = tabView.findViewById<TextControl>(R.id.textControl_vipLegendTempDayLabel)
        val hourLabel = tabView.findViewById<TextControl>(R.id.textControl_vipLegendTempHourLabel)
        val minuteLabel = tabView.findViewById<TextControl>(R.id.textControl_vipLegendTempMinLabel)
        val secondLabel = tabView.findViewById<TextControl>(R.id.textControl_vipLegendTempSecLabel)

        val subTitle = tabView.findViewById<TextControl>(R.id.textControl_vipLegendSubTitle)
        val mainTitle = tabView.findViewById<VipLegendGradientTextControl>(R.id.textControl_vipLegendCongratulation)
        val mainTimerLayout = tabView.findViewById<LinearLayout>(R.id.linearLayout_counterContainer)

        // Tier 7 is treated as the all-time legend state: no timer or count, only the
        // congratulation title.
        if (user.tier.toInt() == 7) {
            subTitle.text = LS("vip_legend_active_all_time_text")
            mainTitle.visibility = View.VISIBLE
            mainTimerLayout.visibility = View.INVISIBLE
            imageControlVipLegendCount?.visibility = View.GONE
            tempTextControl.visibility = View.GONE
        } else {
            subTitle.text = LS("vip_legend_temporary_subtitle")
            mainTitle.visibility = View.GONE
            mainTimerLayout.visibility = View.VISIBLE
            imageControlVipLegendCount?.visibility = View.VISIBLE
            tempTextControl.visibility = View.VISIBLE
            // The countdown ends at primaryBalance for a legend active state and at counterValue
            // otherwise; the value is multiplied by 1000 before it reaches the timer.
            val legendCountEndTime = if (user.activeState.isLegend) user.primaryBalance else user.counterValue
            countdownTimer = VipCountdownTimer(
                    dayValue,
                    hourValue,
                    minuteValue,
                    secondValue,
                    secondLabel,
                    dayLabel,
                    hourLabel,
                    minuteLabel,
                    DecimalFormat("00"),
                    EventMessage(), legendCountEndTime * 1000).apply {
                start()
            }
        }
    }

    /**
     * Collects the legend status views into VipLegendViews, draws one star per tier and asks the
     * view model for the status, whose events then fill these views.
     */
    private fun bindLegendStatusTab(view: View) {
        legendViews = VipLegendViews(
            vipLegendStatusBadge = view.findViewById<VipLegendBadge>(R.id.imageControl_vipLegendStatusHeader),
            currentVipLegendPointsValue = view.findViewById<AmountTextView>(R.id.currentVipLegendStatusPointsValue),
            fromThisDayVipLegendGainedValue = view.findViewById<AmountTextView>(R.id.fromThisDayGainedValue),
            vipLegendPointsTimeValue = view.findViewById<RichTextControl>(R.id.vipExpireTime)
        )

        view.findViewById<LinearLayout>(R.id.legend_week_form_container_small).apply {
            removeAllViews()
            for (i in 0 until user.tier) {
                addView(ImageControl(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        AppHelper.dpToPxInt(15),
                        AppHelper.dpToPxInt(15)
                    ).apply {
                        marginStart = AppHelper.dpToPxInt(3)
                        marginEnd = AppHelper.dpToPxInt(3)
                    }
                    setImage("images/vip_legend_small_star.png")
                })
            }
        }
        viewModel.loadStatus()
    }

    /**
     * Keeps the tick and text views for LegendProgressUpdated, sets up the tooltips and count,
     * then asks the view model for legend progress.
     */
    private fun bindLegendCountTab(tabView: View) {
        legendTickOne = tabView.findViewById<ImageControl>(R.id.vip_legend_tick_one)
        legendTickTwo = tabView.findViewById<ImageControl>(R.id.vip_legend_tick_two)
        legendTickThree = tabView.findViewById<ImageControl>(R.id.vip_legend_tick_three)
        legendInactiveText = tabView.findViewById(R.id.vip_legend_text_header_status_2)
        legendBadge = tabView.findViewById<VipLegendBadge>(R.id.vip_legend_animation_image_small)

        imageControlVipLegendCount = tabView.findViewById<ImageControl>(R.id.imageControl_vipLegendCount)
        val tempTextControl = tabView.findViewById<TextControl>(R.id.textControl_vipLegendCount)
        infoButtonVipLegend = tabView.findViewById<InfoButton>(R.id.infoButton_vipLegend).apply{
            setOnClickListener { view ->
                showTooltip(view, LS("vip_legend_tooltip_info"))
            }
        }
        imageControlVipLegendCount?.apply { setOnClickListener { view -> showTooltip(view, LS("vip_legend_tooltip")) }}
        tempTextControl.apply {
            text = "${user.tier}"
        }
        viewModel.loadLegendProgress()
    }

    /**
     * Only one tooltip is open at a time: the previous popup is dismissed before the new one is
     * stored in snackBar.
     */
    protected open fun showTooltip(pAnchor: View, pTip: String) {
        dismissSnackBar()
        snackBar = pAnchor.showTooltipPopup(pTip, rootView)
    }

    /**
     * Holds the status tab views behind plain getters so callers use one object; release must run
     * before the view is dropped, as onDestroyView does.
     */
    class VipStatusViews(
        private val vipStatusFlag: ImageControl,
        private val vipStatusName: TextControl,
        private val currentVipPointsValue: AmountTextView,
        private val fromThisDayGainedLayout: View,
        private val fromThisDayGainedValue: AmountTextView,
        private val vipExpireTime: AmountTextView,
        private val vipPointsTimeValue: RichTextControl,
        private val vipPointsExpireTime: RichTextControl,
        private val vipStatusText: TextControl,
        private val vipRateActiveToField: TextControl,
        val infoButton: InfoButton
    ) {

        val currentPointsView: AmountTextView
            get() = currentVipPointsValue

        val gainedView: AmountTextView
            get() = fromThisDayGainedValue

        val expireView: AmountTextView
            get() = vipExpireTime

        val pointsExpireView: RichTextControl
            get() = vipPointsExpireTime

        val pointsTimeView: RichTextControl
            get()  = vipPointsTimeValue

        val rateLabel: TextControl
            get()  = vipRateActiveToField

        val flagView: ImageControl
            get() = vipStatusFlag

        val nameView: TextControl
            get() = vipStatusName

        val statusTextView: TextControl
            get() = vipStatusText

        /**
         * Clears the link and click listeners, whose lambdas reference the fragment.
         */
        fun release() {
            vipPointsExpireTime.setOnUriListener(null)
            infoButton.setOnClickListener(null)
        }
    }

    /**
     * Holds the legend status views; bindVipStatus writes points and gained amounts and the event
     * handler writes the rate time.
     */
    class VipLegendViews(
        private val vipLegendStatusBadge: VipLegendBadge,
        private val currentVipLegendPointsValue: AmountTextView,
        private val fromThisDayVipLegendGainedValue: AmountTextView,
        private val vipLegendPointsTimeValue: RichTextControl
    ) {

        val currentLegendPointsView: AmountTextView
            get() = currentVipLegendPointsValue

        val gainedLegendView: AmountTextView
            get() = fromThisDayVipLegendGainedValue

        val legendTimeView: RichTextControl
            get() = vipLegendPointsTimeValue

        val legendBadge: VipLegendBadge
            get() = vipLegendStatusBadge
    }

    /**
     * Returns a PaylineTable built on the shared accounts manager for every request; modelClass is
     * not checked, hence the unchecked cast.
     */
    class VipViewModelFactory: ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val accountsManager = GameManager2.getInstance().accountsManager
            return PaylineTable(accountsManager) as T
        }
    }

    /**
     * Countdown display in separate day, hour, minute and second fields, hiding leading units that
     * have reached zero.
     */
    class VipCountdownTimer(
        private val dayValue: TextControl,
        private val hourValue: TextControl,
        private val minuteValue: TextControl,
        private val secondValue: TextControl,
        private val secondLabel: TextControl,
        private val dayLabel: TextControl,
        private val hourLabel: TextControl,
        private val minuteLabel: TextControl,
        private val format: NumberFormat,
        validator: EventMessage,
        totalTime: Long
    ): TimedCountdownControl(validator, totalTime) {

        /**
         * l1 is treated as whole seconds; e.g. 90061 gives 1 day, 1 hour, 1 minute and 1 second.
         */
        override fun onTick2(l1: Long) {
            val second: Long = 1000
            val minute: Long = 60
            val hour: Long = 60
            val day: Long = 24
            val ms0 = l1 * second

            val daysVal = ms0 / (hour * minute * day * second)

            val hoursVal: Long = ms0 / (minute * hour * second) % day

            val minutesVal: Long = ms0 / (minute * second) % hour
            val secs: Long = ms0 / second % minute

            var visibilityDay: Int
            var visibilityHour: Int
            var visibilityMinute: Int
            var visibilitySecond: Int
            with(dayValue) {
                visibilityDay = if (daysVal == 0L) View.GONE else View.VISIBLE
                visibility = visibilityDay
            }

            with(hourValue) {
                // A unit is hidden only when it and every larger unit are zero, e.g. 0 days and 5
                // hours keeps hours and minutes visible.
                visibilityHour = if (daysVal == 0L && hoursVal == 0L) View.GONE else View.VISIBLE
                visibility = visibilityHour
            }

            with(minuteValue) {
                visibilityMinute = if (daysVal == 0L && hoursVal == 0L && minutesVal == 0L) View.GONE else View.VISIBLE
                visibility = visibilityMinute
            }

            // Seconds are shown or hidden only while under one hour is left; with days or hours
            // left they keep whatever visibility they already had.
            if (daysVal == 0L && hoursVal == 0L) {
                with(secondValue) {
                    visibilitySecond = if (minutesVal == 0L && secs == 0L) View.GONE else View.VISIBLE
                    visibility = visibilitySecond
                }

                with(secondLabel) {
                    visibility = visibilitySecond
                }
            }

            with(dayLabel) {
                visibility = visibilityDay
            }

            with(hourLabel) {
                visibility = visibilityHour
            }

            with(minuteLabel) {
                visibility = visibilityMinute
            }

            dayValue.apply {
                // Days below 10 are printed without padding, while the other units always use the
                // two-digit format.
                text = if (daysVal < 10) "$daysVal" else format.format(daysVal)
            }


            hourValue.apply {
                text = "${format.format(hoursVal)}"
            }

            minuteValue.apply {
                text = "${format.format(minutesVal)}"
            }

            secondValue.apply {
                text = "${format.format(secs)}"
            }
        }

        override fun onTimeLeftChanged(l: Long) {
        }

        /**
         * At the end the display shows 00 for days, hours and minutes and hides the seconds and
         * their label.
         */
        override fun onFinish2() {
            dayValue.apply {
                text = "${format.format(0L)}"
                visibility = View.VISIBLE
            }
            hourValue.apply {
                text = "${format.format(0L)}"
                visibility = View.VISIBLE
            }
            minuteValue.apply {
                text = "${format.format(0L)}"
                visibility = View.VISIBLE
            }
            secondValue.apply {
                visibility = View.GONE
            }

            dayLabel.apply {
                visibility = View.VISIBLE
            }
            hourLabel.apply {
                visibility = View.VISIBLE
            }
            minuteLabel.apply {
                visibility = View.VISIBLE
            }
            secondLabel.apply {
                visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Creates the fragment and attaches the bundle as arguments when one is given, so
         * createContentView can read a vipStatus entry from it.
         */
        fun create(bundle: Bundle?): ClubVipFragment {
            return ClubVipFragment().apply {
                bundle?.let {
                   arguments = it
                }
            }
        }
    }

}
