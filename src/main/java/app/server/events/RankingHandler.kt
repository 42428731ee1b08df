/*
 * Runs a two-tab ranking list, week (tab 0) and total (tab 1), inside rootView. The floating
 * button swaps the headers, background, tab marker and list between the tabs, restoring a tab's
 * cached rows or asking the owner to load them through RankScrollListener. The owner answers with
 * updateUsers, which creates the UserRankAdapter on its first call and later replaces or appends
 * rows, and with updateTimestamp, which shows the win sum and caches that tab's rows. Both drop
 * any answer for the tab that is not selected. release removes rootView from its parent and drops
 * the adapter.
 */
package app.server.events

import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.player.Player
import app.player.ValueFormat
import app.resources2.ColorIds
import app.resources2.R_Drawable
import app.resources2.ResourceIds
import app.spin.RankedPlayer
import app.ui.ext.showToast
import app.util.ColorPalette
import app.util.LocalizationUtils
import com.garvirio.gamecommon.baseGame.controls.FloatingButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

/**
 * Handles forward | Backward button views
 */
class RankingHandler(private val rootView: View, private var manager: ControlsManager?) : SwipeRefreshLayout.OnRefreshListener {
    // 0 -> week, 1 -> total

    private var adapter: UserRankAdapter? = null

    // Total board data
    private var totalData: Data? = null
    // Weekly board data
    private var weekData: Data? = null

    // Save tab selected
    private var selectedTab: Int = 0

    /**
     * Set by setListeners. Until then every refresh, load and end-of-list request is lost through
     * the safe calls.
     */
    private var scrollListener: RankScrollListener? = null
    /**
     * Set by setOnUserSelected and called from the scroll listener just before onScrolledToEnd.
     */
    private var userSelected: ((position: Long) -> Unit)? = null
    /**
     * Told 0 on each tab switch and the adapter's total after each updateUsers.
     */
    private var totalListener: TotalSumListener? = null

    interface TotalSumListener {
        fun onTotalChanged(total: Long)
    }

    /**
     * isWeek is true exactly when tab 0 is selected.
     */
    interface RankScrollListener {
        fun onScrolledToEnd(isWeek: Boolean)
        fun onRefresh(isWeek: Boolean)
    }

    /**
     * Pull-to-refresh, registered in setupAdapter, reloads the tab that is showing.
     */
    override fun onRefresh() {
        notifyRefresh(selectedTab == 0)
    }

    /**
     * Runs after the fields above are set, so initViews sees tab 0 with no cache and requests a
     * week load. scrollListener is still null here, so the owner must start the first week load
     * itself.
     */
    init {
        initViews()
    }

    private fun initViews() {
        rootView.findViewById<ImageControl>(ResourceIds.imageControlBackground).setImage(GameResourceManager.getInstance().getDrawableByName("images/ls_back.png"))
        rootView.findViewById<RichTextControl>(ResourceIds.richTextControlTitle).setText(LocalizationUtils.getString("legendary_spin_stats"))

        rootView.findViewById<FloatingButtonControl>(ResourceIds.floatingButtonTabSwitch).let {
            it.refreshAppearance()
            it.setRotateOnClick(true)
            it.setFabBackground(ColorPalette.resolveColor(ColorIds.fabBackground))
            it.setIconId("images/rank_leg_spin_chevrons_forward.png")
            // Here this is the handler, because let keeps the class receiver.
            it.setOnClickListener { view -> onFabClick(it, this, view) }
        }
        // notify false keeps the first selection from showing a toast.
        selectTab(0, notify = false)
    }

    /**
     * These helpers take the handler explicitly, and as companion members they can read its
     * private fields.
     */
    companion object {
        private fun getSelectedTab(controller: RankingHandler): Int {
            return controller.selectedTab
        }

        private fun getScrollListener(controller: RankingHandler): RankScrollListener? {
            return controller.scrollListener
        }

        private fun onFabClick(control: FloatingButtonControl, controller: RankingHandler, view: View) {
            val swipeRefresh: SwipeRefreshLayout? = controller.rootView.findViewById(ResourceIds.swipeRefreshRank)
            // A tab switch is refused while the refresh spinner shows.
            if (swipeRefresh?.isRefreshing == true) return
            controller.toggleTab()
        }
    }

    private fun notifyRefresh(isWeek: Boolean) {
        scrollListener?.onRefresh(isWeek)
    }

    /**
     * Any tab other than 0 or 1 changes no view but is still stored. updateUsers then treats it as
     * the total tab, and toggleTab moves it to 1.
     */
    private fun selectTab(tab: Int, notify: Boolean = true) {
        when (tab) {
            0 -> {
                rootView.findViewById<ImageControl>(ResourceIds.imageControlWeekTab).visibility = View.VISIBLE
                rootView.findViewById<ImageControl>(ResourceIds.imageControlTotalTab).visibility = View.INVISIBLE

                // change mechanics header
                rootView.findViewById<TextControl>(ResourceIds.textControlWinSumHeader).setText(LocalizationUtils.getString("rank_ls_win_sum_value"))
                rootView.findViewById<TextControl>(ResourceIds.textControlWinHeader).setText(LocalizationUtils.getString("rank_ls_win"))

                // tab background drawable...
                rootView.findViewById<View>(ResourceIds.viewTabBackground).background = ResourcesCompat.getDrawable(rootView.rootView.context.resources, R_Drawable.tabBackgroundWeek, null)
                // The total goes back to 0 even when cached rows are restored below. Only the next
                // updateUsers reports the adapter's total again.
                totalListener?.onTotalChanged(0L)

                // Uses the list cached by updateTimestamp. Without a cache, a load for this tab is
                // requested instead.
                weekData?.let {
                    adapter?.replaceAll(it.users)
                    adapter?.setWeekly(true)
                    adapter?.notifyDataSetChanged()

                    // change total sum value
                    rootView.findViewById<TextControl>(ResourceIds.textControlWinSum).setText(ValueFormat.formatDollars(it.winSum))
                } ?: notifyRefresh(true)

                // notify is true only for user switches, so only those show a toast.
                if (notify) {
                    val message = LocalizationUtils.getString("rank_ls_toast_week")
                    showToast(rootView, message)
                }
            }
            1 -> {
                rootView.findViewById<ImageControl>(ResourceIds.imageControlWeekTab).visibility = View.INVISIBLE
                rootView.findViewById<ImageControl>(ResourceIds.imageControlTotalTab).visibility = View.VISIBLE

                rootView.findViewById<TextControl>(ResourceIds.textControlWinSumHeader).setText(LocalizationUtils.getString("rank_ls_total_win_sum_value"))
                rootView.findViewById<TextControl>(ResourceIds.textControlWinHeader).setText(LocalizationUtils.getString("rank_ls_win_total"))
                rootView.findViewById<View>(ResourceIds.viewTabBackground).background = ResourcesCompat.getDrawable(rootView.rootView.context.resources, R_Drawable.tabBackgroundTotal, null)
                totalListener?.onTotalChanged(0L)

                totalData?.let {
                    adapter?.replaceAll(it.users)

                    adapter?.setWeekly(false)
                    adapter?.notifyDataSetChanged()

                    // change total sum value
                    rootView.findViewById<TextControl>(ResourceIds.textControlWinSum).setText(ValueFormat.formatDollars(it.winSum))
                } ?: notifyRefresh(false)

                if (notify) {
                    val message = LocalizationUtils.getString("rank_ls_toast_total")
                    showToast(rootView, message)
                }
            }
            else -> {
                //ignore
            }
        }
        // Stored after the request above. An updateUsers call made synchronously from that request
        // is checked against the previous tab and dropped.
        selectedTab = tab
    }

    private fun toggleTab() {
        // For example, 0 gives 1 and 1 gives 0.
        selectTab(if (selectedTab == 1) 0 else 1)
    }

    /**
     * onFabClick reads this spinner state to block switching.
     */
    fun stopRefreshing() {
        rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshRank).isRefreshing = false
    }

    fun startRefreshing() {
        rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshRank).isRefreshing = true
    }

    /**
     * Precondition: rootView still has a parent, or the cast throws, so this runs once. The
     * adapter is detached from the RecyclerView before its manager is released.
     */
    fun release() {
        rootView.findViewById<RecyclerView>(ResourceIds.recyclerViewRank).adapter = null
        adapter?.releaseManager()
        adapter = null
        val parent = rootView.parent as ViewGroup
        parent.removeView(rootView)
        totalListener = null
        // scrollListener and userSelected stay set.
        manager = null
    }


    fun setTotalListener(update: (total: Long) -> Unit) {
        totalListener = object : TotalSumListener {
            override fun onTotalChanged(total: Long) {
                update.invoke(total)
            }
        }
    }

    /**
     * Replaces both earlier callbacks at once.
     */
    fun setListeners(onRefresh: (isWeek: Boolean) -> Unit, onScroll: (isWeek: Boolean) -> Unit) {
        scrollListener = object : RankScrollListener {
            override fun onRefresh(isWeek: Boolean) {
                onRefresh.invoke(isWeek)
            }

            override fun onScrolledToEnd(isWeek: Boolean) {
                onScroll.invoke(isWeek)
            }
        }
    }

    /**
     * Called only while no adapter exists. The adapter takes the current tab's weekly flag and the
     * handler's manager.
     */
    private fun setupAdapter(users: List<RankedPlayer>, getPlayer: (playerId: Long) -> Player?, onClicked: (playerId: Long) -> Unit) {
        adapter = UserRankAdapter((selectedTab == 0), users, manager, getPlayer, onClicked)
        rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshRank).apply {
            setOnRefreshListener(this@RankingHandler)
        }

        (rootView.findViewById<RecyclerView>(ResourceIds.recyclerViewRank))?.apply {
            layoutManager = LinearLayoutManager(rootView.context)
            adapter = this@RankingHandler.adapter
            itemAnimator = null

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // False means the list cannot move further down. This runs on each scroll
                    // state change at the bottom, so the owner may get repeated end-of-list
                    // requests for one gesture.
                    if (!recyclerView.canScrollVertically(1)) {
                        // The last row's position is the cursor the next page starts after.
                        (this@RankingHandler.adapter?.items?.lastOrNull() as RankedPlayer?)?.let { userSelected?.invoke(it.score) }
                        getScrollListener(this@RankingHandler)?.onScrolledToEnd(getSelectedTab(this@RankingHandler) == 0)
                    }
                }
            })
        }
    }

    /**
     * Replaces any earlier listener of the list's end: it gets the position of the last row.
     */
    fun setOnUserSelected(onSelected: (position: Long) -> Unit) {
        userSelected = onSelected
    }

    /**
     * replace true replaces the rows and false appends a page. getPlayer and onClicked are used
     * only when the adapter is first made and are ignored afterwards.
     */
    fun updateUsers(replace: Boolean, users: List<RankedPlayer>, isWeekly: Boolean, getPlayer: (playerId: Long) -> Player?, onClicked: (playerId: Long) -> Unit) {
        // For example, a weekly answer that arrives while the total tab shows is discarded without
        // touching the list.
        if (isWeekly != (selectedTab == 0)) return

        adapter?.let {
            if (replace) {
                it.replaceAll(users)
            } else {
                it.addAll(users)
            }
            it.setWeekly(selectedTab == 0)
        } ?: run {
            setupAdapter(users, getPlayer, onClicked)
        }

        // Reports 0 when no adapter exists.
        totalListener?.onTotalChanged(adapter?.total ?: 0L)
    }

    /**
     * Discarded like updateUsers when isWeekly does not match the selected tab. In that case
     * neither the sum nor the cache changes.
     */
    fun updateTimestamp(isWeekly: Boolean, winSum: Long) {
        if (isWeekly != (selectedTab == 0)) return
        rootView.findViewById<TextControl>(ResourceIds.textControlWinSum).setText(ValueFormat.formatDollars(winSum))

        adapter?.let {
            // Snapshots the adapter rows with toList, so later list changes do not alter the
            // cache. Nothing is cached while the adapter is null, so updateTimestamp must follow
            // updateUsers for tab switches to restore the list.
            val data = Data(winSum, it.items.map { row -> row as RankedPlayer })

            // selectTab restores the rows from this cache.
            if (isWeekly) {
                weekData = data
            } else {
                totalData = data
            }
        }

    }

    /**
     * One tab's cached state: the win sum shown in the header and the rows restored on a switch.
     */
    data class Data(val winSum: Long, val users: List<RankedPlayer>)
}
