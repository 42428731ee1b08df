/*
 * Drives a ranking screen whose list, pull-to-refresh and paging are fed from outside through
 * setListener and updateUsers. tabMode holds the current or last period. The floating button
 * toggles it through selectTab, which scrolls the list to the top and asks the listener to refresh
 * for the new mode. The caller answers with updateUsers, which creates the adapter on its first
 * call and later replaces or appends rows, while scrolling to the end asks for the next page
 * through onLoadMore. Two header labels switch the adapter's reward column without touching
 * tabMode, and release detaches everything.
 */
package selroTo

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.garvirio.lobby.fragment.rankings.supercup.RankingSuperCupLaurelsSpinnerControl
import league.LeagueStanding

class SelroToController(private val view: View) :
  SwipeRefreshLayout.OnRefreshListener {

  /**
   * Null until the first updateUsers call and again after release; every use goes through a null
   * check or a safe call.
   */
  private var adapter: SelroToAdapter? = null
  /**
   * Null until setListener is called. Refresh and paging requests made before then are dropped,
   * including the initial selectTab in the constructor.
   */
  private var listener: TabListener? = null
  /**
   * Read by the scroll listener, updateUsers and toggleTab, and passed to every listener call so
   * the caller knows which period to load.
   */
  private var tabMode = TAB_CURRENT

  init {
    setupViews()
  }

  /**
   * Builds the adapter with the first page and wires it to the spinner, the refresh layout and the
   * list; vip is true only while the last period is shown.
   */
  private fun initAdapter(
    standings: ArrayList<LeagueStanding>,
    getPlayer: (LeagueStanding) -> Player,
    onClicked: (Long) -> Unit
  ) {
    adapter = SelroToAdapter(
      tabMode == TAB_LAST, standings, getPlayer,
      onClicked
    )

    val lpSpinner =
      view.findViewById<RankingSuperCupLaurelsSpinnerControl>(
        ResourceIds.laurelsSpinnerRankSuperCup
      )

    // Spinner presses change the adapter's selectedIndex directly and redraw the rows without
    // involving this controller.
    lpSpinner.listener = adapter?.listener

    val refreshHandler: SwipeRefreshLayout = view.findViewById(
      ResourceIds.swipeRefreshRankSuperCup
    )

    refreshHandler.setOnRefreshListener(this)
    val recyclerView: RecyclerView? = view.findViewById(
      ResourceIds.recyclerViewRankSuperCup
    )
    // If the list view is missing, the adapter is still kept and later updates reach it, but it is
    // never attached.
    if (recyclerView != null) {
      val layoutManager = LinearLayoutManager(view.context)
      recyclerView.setLayoutManager(layoutManager)
      recyclerView.setAdapter(adapter)
      recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          val recyclerView1 = recyclerView.layoutManager
          if (recyclerView1 != null) {
            val visibleItemCount = recyclerView1.getChildCount()
            val totalItemCount = recyclerView1.getItemCount()
            val firstVisibleItem = (recyclerView1 as LinearLayoutManager).findFirstVisibleItemPosition()
            // Requests a page when the last item is in view and no refresh is running. For
            // example, first visible position 20 with 10 children and 30 items gives 20 + 10 >=
            // 30, so onLoadMore fires. A position of -1, reported when nothing is laid out, never
            // triggers. The check runs on every scroll callback, so the listener can be called
            // again before new rows arrive.
            if (!view.findViewById<SwipeRefreshLayout>(
                ResourceIds.swipeRefreshRankSuperCup
              ).isRefreshing()
              && visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0 && listener != null) {
              listener!!.onLoadMore(tabMode)
            }
          }
        }
      })
    }
    // The first page has arrived, so any spinner started by the caller is stopped here.
    view.findViewById<SwipeRefreshLayout>(
      ResourceIds.swipeRefreshRankSuperCup
    ).setRefreshing(false)
  }

  /**
   * A selected label is drawn in the selected color and underlined; styleUnselectedTab reverses
   * both.
   */
  private fun styleSelectedTab(control: TextControl) {
    control.setTextColor(ColorPalette.resolveColor(ColorIds.rankTabSelected))
    control.getPaint().setUnderlineText(true)
  }

  private fun styleUnselectedTab(control: TextControl) {
    control.setTextColor(ColorPalette.resolveColor(ColorIds.rankTabUnselected))
    control.getPaint().setUnderlineText(false)
  }

  /**
   * Runs once from the constructor, before any adapter exists, so the label handlers use adapter?.
   * and do nothing until data arrives.
   */
  private fun setupViews() {
    val bg: ImageControl = view.findViewById(
      ResourceIds.imageControlRankSuperCupBackground
    )
    bg.setBackground(
      GameResourceManager.getInstance()
        .loadRepeatingTile("images/bank_purchase_pattern.png")
    )

    val tip: RichTextControl = view.findViewById(
      ResourceIds.richTextControlRankSuperCupStats
    )
    tip.setText(
      AppHelper.getString(
        "daily_league_ranking_stats"
      )
    )

    val toggleFab: FloatingButtonControl = view.findViewById(
      ResourceIds.floatingButtonRankSuperCupToggle
    )
    toggleFab.applyToList_if_notWars()
    toggleFab.setRotateOnClick(true)
    toggleFab.setFabBackground(ColorPalette.resolveColor(ColorIds.rankFabBackground))
    toggleFab.setIconId("images/rank_leg_spin_chevrons_forward.png")
    toggleFab.setOnClickListener({
      // Searches the screen root. If nothing is found, the toggle is
      // not blocked.
      val refreshHandler: SwipeRefreshLayout? = view.findViewById(
        ResourceIds.swipeRefreshRankSuperCup
      )
      if (refreshHandler == null || !refreshHandler.isRefreshing()) toggleTab()
    })

    // Switches the reward column to wins. It styles this label as unselected and the other label
    // as selected, and retitles the column.
    view.findViewById<TextControl>(ResourceIds.textControlRankSuperCupVipPtkTopMonth).setOnClickListener{
      val currentTab: TextControl = view.findViewById(
        ResourceIds.textControlRankSuperCupVipPtkTopMonth
      )
      styleUnselectedTab(currentTab)

      val upcomingTab: TextControl = view.findViewById(
        ResourceIds.textControlRankSuperCupVipPtkTopYear
      )
      styleSelectedTab(upcomingTab)
      view.findViewById<TextControl>(ResourceIds.textControlRankSuperCupColumnTitle).setText(
        AppHelper
          .getString("ranking_cash_reward")
      )
      adapter?.showTotal=false
    }

    view.findViewById<TextControl>(ResourceIds.textControlRankSuperCupVipPtkTopYear).getPaint()
      .setUnderlineText(true)

    // The reverse of the handler above: restores the draws column and the same title that
    // selectTab sets.
    view.findViewById<TextControl>(ResourceIds.textControlRankSuperCupVipPtkTopYear).setOnClickListener{
      val lastTab: TextControl = view.findViewById(
        ResourceIds.textControlRankSuperCupVipPtkTopMonth
      )
      styleSelectedTab(lastTab)
      val vipTab: TextControl = view.findViewById(
        ResourceIds.textControlRankSuperCupVipPtkTopYear
      )

      styleUnselectedTab(vipTab)
      view.findViewById<TextControl>(ResourceIds.textControlRankSuperCupColumnTitle).setText(
        AppHelper
          .getString("rank_vip_ptk")
      )
      adapter?.showTotal = true


    }

    // postFilter false keeps the start silent. listener is still null here, so no request goes
    // out.
    selectTab(TAB_CURRENT, false)
  }

  private fun notifyTabChanged(mode: Short) {
    if (listener != null) listener!!.onRefresh(mode)
  }

  /**
   * Every switch scrolls to the top and resets the title. Only TAB_CURRENT restores the label
   * styles and showTotal; TAB_LAST leaves them and relies on updateUsers to hide the label row.
   */
  private fun selectTab(mode: Short, postFilter: Boolean) {
    tabMode = mode

    val titleControl: TextControl = view.findViewById(
      ResourceIds.textControlRankSuperCupColumnTitle
    )
    titleControl.setText(
      AppHelper
        .getString("rank_vip_ptk")
    )

    view.findViewById<RecyclerView>(ResourceIds.recyclerViewRankSuperCup).scrollToPosition(
      0
    )

    if (mode == TAB_CURRENT) {
      notifyTabChanged(TAB_CURRENT)
      if (postFilter) showToast(view, AppHelper.getString("current_year"))

      val nextTab = view.findViewById<TextControl>(ResourceIds.textControlRankSuperCupVipPtkTopYear)
      styleUnselectedTab(nextTab)

      val prevTab = view.findViewById<TextControl>(ResourceIds.textControlRankSuperCupVipPtkTopMonth)
      styleSelectedTab(prevTab)
      adapter?.showTotal = true
    } else if (mode == TAB_LAST) {
      notifyTabChanged(TAB_LAST)
      if (postFilter) showToast(view, AppHelper.getString("prev_year"))
    }
  }

  /**
   * Flips between the two periods; postFilter true shows a toast naming the chosen one.
   */
  private fun toggleTab() {
    val newMode = if (tabMode == TAB_CURRENT) TAB_LAST else TAB_CURRENT
    selectTab(newMode, true)
  }

  /**
   * Swipe gesture: reloads the shown period through the listener. The spinner stays on until
   * updateUsers or stopRefreshing clears it.
   */
  override fun onRefresh() {
    notifyTabChanged(tabMode)
  }

  fun stopRefreshing() {
    view.findViewById<SwipeRefreshLayout>(
      ResourceIds.swipeRefreshRankSuperCup
    ).setRefreshing(false)
  }

  /**
   * Detaches the adapter so the list drops its rows, then removes this view from its parent. The
   * cast needs the view to still have a ViewGroup parent.
   */
  fun release() {
    view.findViewById<RecyclerView>(ResourceIds.recyclerViewRankSuperCup)
      .setAdapter(null)
    adapter = null
    (view.parent as ViewGroup).removeView(view)
  }

  /**
   * Adapts two lambdas to TabListener; a later call replaces the previous pair.
   */
  fun setListener(
    onRefresh: (Short) -> Unit,
    onScroll: (Short) -> Unit
  ) {
    listener = object : TabListener {
      override fun onRefresh(mode: Short) {
        onRefresh(mode)
      }

      override fun onLoadMore(mode: Short) {
        onScroll(mode)
      }
    }

  }

  fun startRefreshing() {
    view.findViewById<SwipeRefreshLayout>(
      ResourceIds.swipeRefreshRankSuperCup
    ).setRefreshing(true)
  }

  /**
   * On TAB_LAST the label row is hidden and the info text shown, otherwise the reverse. getPlayer
   * and onClicked are used only on the first call, when the adapter is created.
   */
  fun updateUsers(
    refresh: Boolean, users: ArrayList<LeagueStanding>,
    getPlayer: (LeagueStanding) -> Player,
    onClicked: (Long) -> Unit
  ) {
    if (tabMode == TAB_LAST) {
      view.findViewById<LinearLayout>(ResourceIds.linearLayoutRankSuperCupTabs)
        .setVisibility(View.GONE)
      view.findViewById<TextControl>(ResourceIds.textControlRankSuperCupInfo)
        .setVisibility(View.VISIBLE)
    } else {
      view.findViewById<LinearLayout>(ResourceIds.linearLayoutRankSuperCupTabs)
        .setVisibility(View.VISIBLE)
      view.findViewById<TextControl>(ResourceIds.textControlRankSuperCupInfo)
        .setVisibility(View.INVISIBLE)
    }

    val adapter = this.adapter
    if (adapter != null) {
      if (refresh) {
        // Replaces the reference, so later appends mutate the list passed in here.
        adapter.users = users
        adapter.notifyDataSetChanged()
      } else {
        val oldPos = adapter.users.size
        // Appends in place and announces only the new range: with 30 rows and 30 more, positions
        // 30 to 59 are inserted.
        adapter.users.addAll(users)
        // The second argument of notifyItemRangeInserted is the count of added items.
        adapter.notifyItemRangeInserted(oldPos, adapter.users.size - oldPos)
      }

      adapter.vip = tabMode == TAB_LAST
      view.findViewById<SwipeRefreshLayout>(
        ResourceIds.swipeRefreshRankSuperCup
      ).setRefreshing(false)
    } else {
      initAdapter(users, getPlayer, onClicked)
    }
  }

  /**
   * onRefresh asks for the first page of a mode, and onLoadMore asks for its next page.
   */
  interface TabListener {
    fun onRefresh(mode: Short)
    fun onLoadMore(mode: Short)
  }

  companion object {
    private const val TAB_CURRENT: Short = 0
    private const val TAB_LAST: Short = 1
  }
}
