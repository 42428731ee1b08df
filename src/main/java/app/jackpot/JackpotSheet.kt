/*
 * Drives a bottom sheet that shows jackpot rankings: a picker of game ids sits in the sheet
 * content, the header shows the chosen group's logo and label, and a paged list shows its players.
 * The host wires its requests through setCallbacks. Group changes, pull-to-refresh and scrolling
 * to the end of the list call back with selectedGroup, and the host answers through setItems. The
 * first setItems builds the rank adapter; later calls replace or append rows. The swipe layout's
 * refresh spinner is set by both the host and the sheet, and it also blocks paging while it runs.
 */
package app.jackpot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry.GameId
import app.player.Jackpot
import app.player.Player
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.BottomSheetControl
import com.garvirio.gamecommon.baseGame.controls.BottomSheetListener
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.lobby.fragment.rankings.jackpots.CenterHighlightLayoutManager

/**
 * Events sent to the host: onGroupSelected fires on a group change or a pull-to-refresh, and
 * onLoadMore fires when the rank list reaches its end.
 */
interface SheetCallback {
    fun onGroupSelected(gid: GameId)
    fun onLoadMore(gid: GameId)
}
class JackpotSheet(private val rootView: View): SwipeRefreshLayout.OnRefreshListener,
    CenterHighlightLayoutManager.HighlightListener, BottomSheetListener, GidSheetAdapter.OnGidSelectedListener {

    /**
     * Being nested in JackpotSheet lets this listener read the sheet's private callback, rootView
     * and selectedGroup.
     */
    private class PagingScrollListener(
        private val view: RecyclerView,
        private val sheet: JackpotSheet,
    ) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            view.layoutManager?.let { layoutManager ->
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                // The cast relies on initAdapter having given the rank list a LinearLayoutManager.
                val firstVisibleItem = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Example: with 8 children shown, the first visible at 42 and 50 items, 42+8 >= 50
                // triggers a load. It is skipped while the spinner runs and when nothing is laid
                // out (the first position is -1). Each further scroll event at the end fires it
                // again.
                if (!sheet.rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh).isRefreshing
                    && visibleItemCount + firstVisibleItem >= totalItemCount
                    && firstVisibleItem >= 0
                ) {
                    sheet.callback?.onLoadMore(sheet.selectedGroup)
                }
            }
        }

    }

    /**
     * Stays null until setCallbacks; every use goes through ?., so events before then are dropped.
     */
    private var callback: SheetCallback? = null
    /**
     * Its nullness decides whether setItems builds the list or updates it.
     */
    private var adapter: JackpotRankAdapter? = null
    /**
     * selectGroup acts only on a change, so highlighting LOBBY first fires no onGroupSelected.
     */
    private var selectedGroup: GameId = GameId.LOBBY

    /**
     * Inflated by initViews from init, before any other member can read them.
     */
    private lateinit var bottomSheetHeaderView: View
    private lateinit var bottomSheetContentView: View

    init {
        initViews()
    }


    /**
     * Runs only on the first setItems. It builds the rank adapter, shows the current group in the
     * header, attaches the refresh and paging listeners, and stops the spinner.
     */
    private fun initAdapter(items: ArrayList<Jackpot.JackpotPlayer>, getPlayer: (Long) -> Player?, onClicked: (Jackpot.JackpotPlayer) -> Unit) {

        adapter = JackpotRankAdapter(items, getPlayer, onClicked)
        val jackpotDataClass = JackpotCatalog.instance.findByGameId(selectedGroup)
        bottomSheetHeaderView
            .findViewById<ImageControl>(ResourceIds.headerImage)
            .setImage(jackpotDataClass.logo)
        bottomSheetHeaderView
            .findViewById<TextControl>(ResourceIds.headerTitle)
            .setText(jackpotDataClass.label)

        rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh).setOnRefreshListener(this)

        val rvMain = rootView.findViewById<RecyclerView>(ResourceIds.rankList)
        rvMain.layoutManager = LinearLayoutManager(rootView.context)
        rvMain.adapter = adapter

        val recyclerView = rootView.findViewById<RecyclerView>(ResourceIds.rankList)
        recyclerView.addOnScrollListener(PagingScrollListener(recyclerView, this))

        rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh).isRefreshing = false

    }

    private fun initViews(){
        // Inflated without a parent; the BottomSheetControl below takes them as header and
        // content.
        bottomSheetHeaderView = LayoutInflater.from(rootView.context).inflate(LayoutIds.bottomSheetHeader, null, false)
        bottomSheetContentView = LayoutInflater.from(rootView.context).inflate(ResourceIdsSecondary.bottomSheetContent, null, false)

        rootView.background = GameResourceManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png")

        // Extracting the BottomSheet view from the provided root view using its ID.
        val bottomSheet = rootView.findViewById<BottomSheetControl>(ResourceIds.bottomSheet)
        bottomSheet.setHeaderView(bottomSheetHeaderView)
        bottomSheet.setContentView(bottomSheetContentView)
        bottomSheet.customBackgroundColor = 0

        // The header's height is only known after layout, so the peek height is computed in a
        // posted runnable.
        bottomSheetHeaderView.post { updatePeekHeight(bottomSheet, this) }
        bottomSheet.setup(this)
        bottomSheet.hide()

        rootView.findViewById<BottomSheetControl>(ResourceIds.bottomSheet).dimmingView = rootView.findViewById(ResourceIds.dimmingView)

        val buttonDataList = JackpotCatalog.instance.getGameIds()
        val recyclerView = bottomSheetContentView.findViewById<RecyclerView>(ResourceIds.gidList)
        // The layout manager reports the centred item through onHighlighted, which is the only
        // path to selectGroup.
        val layoutManager = CenterHighlightLayoutManager(recyclerView.context, this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = GidSheetAdapter(buttonDataList, this)

        // Start near the middle of the item range
        layoutManager.scrollToPosition((buttonDataList.size / 2) + 1073741822)
    }

    /**
     * Peek height is the header's measured height plus pxToDpInt(220), so the collapsed sheet
     * shows the header plus that band.
     */
    private fun updatePeekHeight(bottomSheet: BottomSheetControl, sheet: JackpotSheet) {
        val paddingTop = AppHelper.pxToDpInt(220)
        bottomSheet.sheetPeekHeight = sheet.bottomSheetHeaderView.height + paddingTop
    }

    /**
     * It updates the header before notifying, so the title already matches when the host reloads.
     */
    private fun selectGroup(gid: GameId){
        if(gid != selectedGroup) {
            selectedGroup = gid
            val jackpotDataClass = JackpotCatalog.instance.findByGameId(selectedGroup)
            bottomSheetHeaderView
                .findViewById<ImageControl>(ResourceIds.headerImage)
                .setImage(jackpotDataClass.logo)
            bottomSheetHeaderView
                .findViewById<TextControl>(ResourceIds.headerTitle)
                .setText(jackpotDataClass.label)
            callback?.onGroupSelected(selectedGroup)
        }
    }
    override fun onHighlighted(view: View, gid: GameId) {
        selectGroup(gid)
    }

    override fun onRefresh() {
        callback?.onGroupSelected(selectedGroup)
    }

    /**
     * A tap does not select directly. It scrolls the picker one item past the tapped position, on
     * the tapped side, and selection then comes through onHighlighted. Example: with 10..16
     * visible, the threshold is 16-(6/2)=13, so tapping 14 scrolls to 15 and tapping 11 scrolls to
     * 10.
     */
    override fun onGidSelected(gid: GameId, orderInRecycler: Int, orderInList: Int) {
        val recyclerView = bottomSheetContentView.findViewById<RecyclerView>(ResourceIds.gidList)
        recyclerView?.let{
            if(selectedGroup != gid) {
                val layoutManager = recyclerView.layoutManager as CenterHighlightLayoutManager
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                if (orderInRecycler >= lastVisiblePosition - ((lastVisiblePosition - firstVisiblePosition) / 2)) {
                    recyclerView.scrollToPosition(orderInRecycler + 1)
                } else {
                    recyclerView.scrollToPosition(orderInRecycler - 1)
                }
            }
        }
    }

    fun stopRefresh(){
        rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh).isRefreshing = false
    }

    /**
     * After this, the next setItems would rebuild the adapter. The cast expects rootView to still
     * have a ViewGroup parent.
     */
    fun release(){
        rootView.findViewById<RecyclerView>(ResourceIds.rankList).adapter = null
        adapter = null
        (rootView.getParent() as ViewGroup).removeView(rootView)
    }

    /**
     * Replaces any earlier callback; onRefresh serves both group changes and pull-to-refresh.
     */
    fun setCallbacks(onRefresh: (gid: GameId) -> Unit, onLoadMore: (gid: GameId) -> Unit){
        callback = object: SheetCallback{
            override fun onGroupSelected(gid: GameId) {
                onRefresh.invoke(gid)
            }

            override fun onLoadMore(gid: GameId) {
                onLoadMore.invoke(gid)
            }

        }
    }

    fun startRefresh(){rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh).isRefreshing = true}

    /**
     * refreshItems true replaces the list, and false appends it. For example, 20 rows plus 10 new
     * ones notifies the inserted range 20..29. With no adapter yet, the items go to initAdapter
     * whatever refreshItems is, and only then are getPlayer and onClicked used.
     */
    fun setItems(refreshItems: Boolean, items: ArrayList<Jackpot.JackpotPlayer>, getPlayer: (Long) -> Player?, onClicked: (Jackpot.JackpotPlayer) -> Unit){
        adapter?.let{
            if(refreshItems) {
                it.items = items
                adapter!!.notifyDataSetChanged()
            }
            else{
                val start = it.items.size
                it.items.addAll(items)
                adapter!!.notifyItemRangeInserted(start, it.items.size - start)
            }
            rootView.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh).isRefreshing = false
        } ?: initAdapter(items, getPlayer, onClicked)
    }

    /**
     * The picker's alpha follows slideOffset directly; for example, 0.5 gives half opacity.
     */
    override fun onOffsetChanged(bottomSheet: View, slideOffset: Float) {
        val selected = bottomSheetContentView.findViewById<RecyclerView>(ResourceIds.gidList)
        selected?.let{
            it.visibility = View.VISIBLE
            it.alpha = slideOffset
        }
    }
}
