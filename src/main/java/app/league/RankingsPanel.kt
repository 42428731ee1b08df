/*
 * Drives a two-tab ranking list inside rootView, with tabs 0 and 1 switched by a floating button.
 * Each switch, pull-to-refresh or scroll to the bottom is reported to a RankingsListener built by
 * setListeners. The owner answers by calling updateUsers, which wires the RankUserAdapter and list
 * on first use and afterwards replaces or appends rows. startRefreshing and stopRefreshing toggle
 * the swipe indicator, which also blocks tab switches and paging while it shows. detach releases
 * the adapter and removes rootView from its parent.
 */
package app.league

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import matches.MatchRecord
import app.resources2.ColorIds
import app.resources2.ResourceIds
import app.ui.ext.showToast
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.FloatingButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class RankingsPanel(private val rootView: View) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays null until setListeners is called, and every notification is skipped while it is null.
     */
    private var listener: RankingsListener? = null
    private var adapter: RankUserAdapter? = null
    private var tab: Short = 0 // 0 = current day, 1 = previous day

    interface RankingsListener {
        /**
         * Called when the user scrolls to the bottom of the list,
         * indicating more data can be loaded using paging.
         */
        fun onScrolled(tab: Short)

        /**
         * Called when the list of the given tab should be reloaded,
         * on pull-to-refresh or when the tab is selected.
         */
        fun onRefreshRequested(tab: Short)
    }

    /**
     * Adapts the two lambdas passed to setListeners to the RankingsListener interface.
     */
    private class CallbackListener(
        private val onRefresh: (Short) -> Unit,
        private val onScroll: (Short) -> Unit
    ) : RankingsListener {
        override fun onScrolled(tab: Short) {
            onScroll(tab)
        }

        override fun onRefreshRequested(tab: Short) {
            onRefresh(tab)
        }
    }

    companion object {}
    init {
        // Runs during construction, before any caller can reach setListeners, so the initial
        // selectTab(0, false) finds no listener and requests nothing.
        setupViews()
    }

    private fun setupViews() {
        val backgroundImage =
            rootView.findViewById<ImageControl>(ResourceIds.imageControlRankDailyLeagueBackground)
        backgroundImage.setBackground(
            GameResourceManager.getInstance().loadRepeatingTile(
                "images/bank_purchase_pattern.png"
            )
        )

        val headerText = rootView.findViewById<RichTextControl>(ResourceIds.richTextControlRankDailyLeagueStats)
        headerText.setText(AppHelper.LS("daily_league_ranking_stats"))

        val fab =
            rootView.findViewById<FloatingButtonControl>(ResourceIds.floatingButtonRankDailyLeague)
        fab.refreshAppearance()
        fab.setFabBackground(ColorPalette.resolveColor(ColorIds.rank_fab_background))
        fab.setIconId("images/rank_leg_spin_chevrons_forward.png")
        fab.setRotateOnClick(true)
        fab.setOnClickListener { v: View -> onFabClick(fab, v) }

        selectTab(0, false)
    }

    private fun onFabClick(fab: FloatingButtonControl, v: View) {
        val layout = rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshRankDailyLeague)
        // Tab switches are ignored while the swipe indicator is showing a load in progress.
        if (layout != null && layout.isRefreshing) {
            return
        }
        toggleTab()
    }

    private fun notifyListener(tab: Short) {
        if (listener != null) {
            listener!!.onRefreshRequested(tab)
        }
    }

    /**
     * Stores the tab first, so later onRefresh and paging callbacks use it, then scrolls to the
     * top, asks the listener for that tab's rows and sets the rewards label. When announce is
     * true, a toast names the day. Any value other than 0 or 1 only updates tab and scrolls.
     */
    private fun selectTab(r: Short, announce: Boolean) {
        tab = r
        val list = rootView.findViewById<RecyclerView>(ResourceIds.recyclerViewRankDailyLeague)
        list.scrollToPosition(0)
        if (r.compareTo(0) == 0) {
            notifyListener(0)
            val tab1Text =
                rootView.findViewById<TextControl>(ResourceIds.textControlRankDailyLeagueRewards)
            if (tab1Text != null) {
                tab1Text.setText(AppHelper.LS("rankings_rewards"))
            }
            if (announce) {
                showToast(
                    rootView,
                    AppHelper.LS("current_day")
                )
            }
        } else if (r.compareTo(1) == 0) {
            notifyListener(1)
            val tab2Text =
                rootView.findViewById<TextControl>(ResourceIds.textControlRankDailyLeagueRewards)
            if (tab2Text != null) {
                tab2Text.setText(AppHelper.LS("rewards"))
            }
            if (announce) {
                showToast(
                    rootView,
                    AppHelper.LS("prev_day")
                )
            }
        }
    }

    private fun toggleTab() {
        // From 0 it selects 1, and from any other value it selects 0, always with a toast.
        selectTab(if (tab.compareTo(0) == 0) 1.toShort() else 0.toShort(), true)
    }

    private class PagingScrollListener(
        private val view: RecyclerView,
        private val panel: RankingsPanel
    ) : RecyclerView.OnScrollListener() {
        /**
         * Fires once the last item is visible. With 5 children, a first visible position of 15 and
         * 20 items, 5 + 15 >= 20 triggers onScrolled for the current tab. The >= 0 check excludes
         * the -1 returned when nothing is laid out. Every qualifying scroll event calls again, so
         * only a showing refresh indicator stops repeats.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val manager = view.layoutManager
            if (manager != null) {
                val visibleItemCount = manager.childCount
                val totalItemCount = manager.itemCount
                // The cast relies on the LinearLayoutManager that setupList installs.
                val firstVisibleItemPosition = (manager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()
                val layout = panel.rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshRankDailyLeague)
                if (!layout.isRefreshing) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount &&
                        firstVisibleItemPosition >= 0 && (panel.listener != null)
                    ) {
                        panel.listener!!.onScrolled(
                            panel.tab
                        )
                    }
                }
            }
        }
    }

    /**
     * Reached only while adapter is null. It makes the panel the refresh listener, installs a
     * vertical LinearLayoutManager, the adapter and the paging listener, then clears the refresh
     * indicator.
     */
    private fun setupList(
        userArrayList: ArrayList<MatchRecord>,
        getPlayer: (Long) -> Unit,
        onClicked: (Long) -> Unit
    ) {
        // isDaily is true only for tab 1.
        adapter = RankUserAdapter(
            (tab.compareTo(1) == 0), userArrayList,
            getPlayer,
            onClicked
        )
        val layout = rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshRankDailyLeague)
        layout.setOnRefreshListener(this)
        val view = rootView.findViewById<RecyclerView>(ResourceIds.recyclerViewRankDailyLeague)
        if (view != null) {
            val layoutManager = LinearLayoutManager(rootView.context)
            view.setLayoutManager(layoutManager)
            view.setAdapter(adapter)
            view.addOnScrollListener(PagingScrollListener(view, this))
        }
        rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshRankDailyLeague).setRefreshing(false)
    }

    override fun onRefresh() {
        // A pull-to-refresh reloads whichever tab is currently selected.
        notifyListener(tab)
    }

    fun stopRefreshing() {
        rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshRankDailyLeague).setRefreshing(false)
    }

    fun startRefreshing() {
        rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshRankDailyLeague).setRefreshing(true)
    }

    /**
     * Detaches UI and adapter references:
     * clears the list adapter and removes the panel's view from its parent.
     */
    fun detach() {
        // After this, the next updateUsers call finds no adapter and runs setupList again.
        val list = rootView.findViewById<RecyclerView>(ResourceIds.recyclerViewRankDailyLeague)
        list.setAdapter(null)
        adapter = null

        val wrapper = rootView.parent as ViewGroup
        wrapper.removeView(rootView)
    }

    /**
     * Replaces any earlier listener. onRefresh receives tab selections and pull-to-refresh, and
     * onScroll receives paging requests.
     */
    fun setListeners(onRefresh: (Short) -> Unit, onScroll: (Short) -> Unit) {
        this.listener = CallbackListener(onRefresh, onScroll)
    }

    /**
     * refresh replaces the whole list and notifies a full change; otherwise the page is appended
     * and only the new range is announced. For example, a size of 20 plus 10 new items notifies
     * from 20 with a count of 10, the number of added items. With no adapter yet, both
     * modes build the list from users.
     */
    fun updateUsers(
        refresh: Boolean,
        users: ArrayList<MatchRecord>,
        getPlayer: (Long) -> Unit,
        onClicked: (Long) -> Unit
    ) {
        val adapter = adapter
        if (adapter != null) {
            if (refresh) {
                adapter.users = users
                adapter.notifyDataSetChanged()
            } else {
                val size = adapter.users.size
                adapter.users.addAll(users)
                adapter.notifyItemRangeInserted(size, adapter.users.size - size)
            }

            // Recomputed on every update because the tab may have changed since the adapter was
            // created.
            adapter.isDaily = (tab.compareTo(1) == 0)
            rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshRankDailyLeague).setRefreshing(
                false
            )
        } else {
            setupList(users, getPlayer, onClicked)
        }
    }
}
