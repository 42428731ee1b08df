/*
 * Controls a two-tab ranking screen, tabs 0 and 1, with a pull-to-refresh list and a floating
 * button that switches tabs. Data requests leave only through the listener set by setCallbacks.
 * onRefresh fires on a pull or a tab switch, and onScroll fires when the end of the list is
 * visible. The caller answers with showUsers, which builds the list on the first call and later
 * replaces or appends rows. detach unhooks the adapter and removes the view from its parent.
 */
package app.veltevia

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.player.Player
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
import league.LeagueEntry

class VelteViaView(private val view: View) : SwipeRefreshLayout.OnRefreshListener {

    companion object

    /**
     * toggleTab moves only between 0 and 1, and only those two values change the header and send a
     * refresh.
     */
    private var currentTab: Short = 0
    private var callbacks: VelteViaListener? = null
    /**
     * This stays null until the first showUsers and becomes null again after detach. showUsers
     * checks it to choose between building the list and updating it.
     */
    private var adapter: VelteViaUserAdapter? = null

    interface VelteViaListener {
        fun onScroll(type: Short)
        fun onRefresh(type: Short)
    }

    init {
        setupViews()
    }

    private fun setupList(users: ArrayList<LeagueEntry>, getPlayer: (Long) -> Player?, onClicked: (Long) -> Unit){
        // The adapter is told it shows the previous month when tab 1 is current.
        adapter = VelteViaUserAdapter(currentTab == 1.toShort(), users, getPlayer, onClicked)
        // The refresh listener is attached only here, so pull-to-refresh does nothing before the
        // first showUsers.
        view.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshVelteVia).setOnRefreshListener(this)
        val recyclerView: RecyclerView? = view.findViewById(ResourceIds.recyclerViewVelteVia)
        recyclerView?.let { recycler ->
            recycler.setLayoutManager(LinearLayoutManager(view.context))
            recycler.setAdapter(adapter)
            recycler.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    recycler.layoutManager?.let { layoutManager ->
                        val visibleItemCount = layoutManager.childCount
                        val totalItemCount = layoutManager.itemCount
                        // Example: 10 visible children starting at position 40 of 50 items gives
                        // 10 + 40 >= 50, so the next page for the current tab is requested unless
                        // a refresh is already showing.
                        val firstVisibleItemPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        // Ask for the next page once the end of the list is visible
                        if (!view.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshVelteVia).isRefreshing &&
                            (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                            // findFirstVisibleItemPosition returns -1 when no item is visible, and
                            // that case never triggers a load.
                            if (firstVisibleItemPosition >= 0) {
                                callbacks?.onScroll(currentTab)
                            }
                        }
                    }
                }
            })
        }
        // This clears any spinner started before the list existed.
        view.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshVelteVia).isRefreshing = false
    }

    private fun setupViews(){
        view.findViewById<ImageControl>(ResourceIds.imageControlVelteViaBackground).background =
            GameResourceManager.instance.loadRepeatingTile("images/bank_purchase_pattern.png")
        view.findViewById<RichTextControl>(ResourceIds.richTextControlVelteViaTitle).setText(
            AppHelper.getString("daily_league_ranking_stats"))
        val floatingButton: FloatingButtonControl =
            view.findViewById(ResourceIds.floatingButtonVelteVia)
        floatingButton.refreshAppearance()
        floatingButton.setRotateOnClick(true)
        floatingButton.setFabBackground(ColorPalette.resolveColor(ColorIds.floatingButtonBackground))
        floatingButton.setIconId("images/rank_leg_spin_chevrons_forward.png")
        floatingButton.setOnClickListener { it -> this.onFabClicked(floatingButton, this, it)}
        // Callbacks is still null while the constructor runs, so this first refresh for tab 0
        // reaches no listener. The caller has to request the first page itself.
        switchTab(0, false)
    }

    private fun onFabClicked(floatingButton: FloatingButtonControl, velteViaView: VelteViaView, view: View) {
        // Searches the screen's own hierarchy; if the layout is not found there the tab
        // still switches.
        val refreshLayout: SwipeRefreshLayout? = velteViaView.view.findViewById(ResourceIds.swipeRefreshVelteVia)
        // A tap during a refresh is ignored, so the tab cannot change while a load is still
        // showing.
        if (refreshLayout == null || !refreshLayout.isRefreshing){
            velteViaView.toggleTab()
        }
    }

    private fun dispatchRefresh(type: Short) {
        callbacks?.onRefresh(type)
    }

    private fun switchTab(type: Short, showToast: Boolean){
        currentTab = type
        // The list jumps to the top before the other tab's data arrives.
        view.findViewById<RecyclerView>(ResourceIds.recyclerViewVelteVia).scrollToPosition(0)
        // The two tabs differ only in request type, header text and toast text. The toast is shown
        // only when the switch came from the button.
        if (type == 0.toShort()) {
            dispatchRefresh(0)
            val label = view.findViewById<TextControl>(ResourceIds.textControlVelteViaRewardsHeader)
            label?.let { it.setText(AppHelper.getString("rankings_rewards")) }
            if (showToast) {
                showToast(view, AppHelper.getString("current_month"))
            }
        } else if (type == 1.toShort()) {
            dispatchRefresh(1)
            val label = view.findViewById<TextControl>(ResourceIds.textControlVelteViaRewardsHeader)
            label?.let { it.setText(AppHelper.getString("rewards")) }
            if (showToast) {
                showToast(view, AppHelper.getString("prev_month"))
            }
        }
    }

    private fun toggleTab() {
        val nextTab: Short = if (currentTab == 0.toShort()) 1 else 0
        switchTab(nextTab, true)
    }

    /**
     * A pull reloads the tab that is current.
     */
    override fun onRefresh() {
        dispatchRefresh(currentTab)
    }

    fun hideRefreshing(){
        view.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshVelteVia).isRefreshing = false
    }

    /**
     * The view must still have a ViewGroup parent, or the cast below throws. Afterwards the next
     * showUsers builds a fresh adapter through setupList.
     */
    fun detach() {
        view.findViewById<RecyclerView>(ResourceIds.recyclerViewVelteVia).adapter = null
        adapter = null
        (view.parent as ViewGroup).removeView(view)
    }

    fun setCallbacks(onRefresh: (Short) -> Unit, onScroll: (Short) -> Unit){
        // This wraps the two lambdas so the rest of the class calls them only through the nullable
        // callbacks field.
        callbacks = object : VelteViaListener {
            override fun onScroll(type: Short) {
                onScroll.invoke(type)
            }
            override fun onRefresh(type: Short) {
                onRefresh.invoke(type)
            }
        }
    }

    fun showRefreshing() {
        view.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshVelteVia).isRefreshing = true
    }

    fun showUsers(replace: Boolean, users: ArrayList<LeagueEntry>, getPlayer: (Long) -> Player?, onClicked: (Long) -> Unit) {
        val currentAdapter = adapter
        if (currentAdapter != null) {
            if (replace) {
                // The adapter keeps this exact list object, so later appends are added into the
                // caller's list.
                currentAdapter.users = users
                currentAdapter.notifyDataSetChanged()
            } else {
                // Example: with 30 rows and 20 new ones, the adapter is notified of 20 inserted at
                // position 30.
                val sizeBeforeInsertion = currentAdapter.users.size
                currentAdapter.users.addAll(users)
                currentAdapter.notifyItemRangeInserted(sizeBeforeInsertion, users.size)
            }
            currentAdapter.isPrevMonth = currentTab == 1.toShort()
            view.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshVelteVia).isRefreshing = false
        } else {
            // On this first call the replace flag is ignored. getPlayer and onClicked are captured
            // for good, and later calls do not use them.
            setupList(users, getPlayer, onClicked)
        }
    }
}
