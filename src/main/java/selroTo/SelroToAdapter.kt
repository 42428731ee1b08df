/*
 * Binds a list of league standings to RecyclerView rows, one row per entry in users. Each bind
 * picks a highlighted background for the local player's row and fills the loss count and the
 * level-colored nick. It also fills three laurel counts taken from entries at selectedIndex,
 * selectedIndex - 1 and selectedIndex - 2, and a reward column whose content depends on showTotal.
 * The laurel spinner moves selectedIndex through listener and the controller flips showTotal; both
 * redraw every row. Row taps go through onItemClick, which forwards non-zero ids to onClicked.
 */
package selroTo

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2
import app.player.Player
import app.player.ValueFormat
import app.res.LayoutIds
import app.resources2.R_Drawable
import app.resources2.ResourceIds
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.AutoResizeTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl
import com.garvirio.lobby.fragment.rankings.supercup.RankingSuperCupLaurelsSpinnerControl
import league.LeagueStanding
import league.LeagueTier

private typealias StandingPlayerMapper = (LeagueStanding) -> Player

class SelroToAdapter(
  var vip: Boolean,
  users: ArrayList<LeagueStanding>,
  getPlayer: StandingPlayerMapper,
  onClicked: (Long) -> Unit
) : RecyclerView.Adapter<SelroToAdapter.ViewHolder>() {
  /**
   * Last row view inflated by onCreateViewHolder. onBindViewHolder uses only its context to load
   * backgrounds, so a row must be created before any bind, which RecyclerView does.
   */
  private lateinit var rootView: View
  /**
   * Held by reference, not copied: the controller either swaps in a new list or appends to this
   * one in place before notifying.
   */
  var users = users
  val getPlayer: Function1<LeagueStanding, Player>
  val onClicked: Function1<Long, Unit>
  /**
   * Number of league tiers, the upper bound for selectedIndex. Binding reads
   * entries[selectedIndex], so each standing needs more entries than selectedIndex.
   */
  private val segmentCount = LeagueTier.values().size
  /**
   * Starts at 8, so the first bind shows entries 8, 7 and 6.
   */
  private var selectedIndex = 8

  /**
   * Chooses the reward column: true shows draws, false shows wins with a dollar suffix. The guard
   * skips redrawing every row when the value is unchanged.
   */
  var showTotal: Boolean = true
    set(value) {
      if (field == value) return

      field = value
      notifyDataSetChanged()
    }

  /**
   * Connected by the controller to the laurel spinner in the header.
   */
  val listener = object : RankingSuperCupLaurelsSpinnerControl.LaurelsNavigationListener {
    // Moves the window up one tier: 8 becomes 9 and rows then show entries 9, 8 and 7. On reaching
    // segmentCount the index is pulled back to segmentCount - 1, and since nothing changed no
    // redraw happens.
    override fun onPrevious() {
      selectedIndex++

      if (selectedIndex >= segmentCount) selectedIndex = segmentCount - 1
      else notifyDataSetChanged()
    }

    // Moves the window down one tier: from 3 it goes to 2 and rows show entries 2, 1 and 0. A
    // further press is undone without a redraw.
    override fun onNext() {
      selectedIndex--
      if (selectedIndex < 2) // binding reads entries down to selectedIndex - 2
        selectedIndex = 2
      else notifyDataSetChanged()
    }
  }

  init {
    this.getPlayer = getPlayer
    this.onClicked = onClicked
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
    val rootView = LayoutInflater.from(viewGroup.context).inflate(LayoutIds.itemRankSuperCupUser, viewGroup, false)
    this.rootView = rootView
    return ViewHolder(this.rootView)
  }

  override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
    val user = users.get(position)

    val holderView = viewHolder.rowLayout
    val backgroundDrawable: Drawable?
    if (user.id == GameManager2.getInstance().getGameManager().getLocalPlayer().getId())
      backgroundDrawable = ResourcesCompat.getDrawable(
        rootView.context.resources,
        R_Drawable.rankRowHighlighted,
        null
      )
    else
      backgroundDrawable = ResourcesCompat.getDrawable(
        rootView.context.resources,
        R_Drawable.rankRowDefault,
        null
      )

    holderView.setBackground(backgroundDrawable)

    // The lp field shows the losses count followed by a period.
    viewHolder.lpText().setText(ValueFormat.formatInteger(user.losses) + ".")

    val nickColor = ColorPalette.getLevelColor(user.level)

    viewHolder.nickText.setTextColor(nickColor)
    viewHolder.nickText.setText(user.nick)

    val laurel1Control = viewHolder.rank1Text
    val totalFirstRank = user.entries[selectedIndex]

    // A zero count hides its label with INVISIBLE rather than GONE, so the other columns keep
    // their positions.
    laurel1Control.setVisibility(if (totalFirstRank == 0) View.INVISIBLE else View.VISIBLE)
    laurel1Control.setText(totalFirstRank.toString())

    val laurel2Control = viewHolder.rank2Text
    val totalSecondRank = user.entries[selectedIndex - 1]

    laurel2Control.setVisibility(if (totalSecondRank == 0) View.INVISIBLE else View.VISIBLE)
    laurel2Control.setText(totalSecondRank.toString())

    val laurel3Control = viewHolder.rank3Text
    val totalThirdRank = user.entries[selectedIndex - 2]

    laurel3Control.setVisibility(if (totalThirdRank == 0) View.INVISIBLE else View.VISIBLE)
    laurel3Control.setText(totalThirdRank.toString())

    var rewardText: TextView = viewHolder.rewardText

    if (showTotal) {
      rewardText.setText(
        String.format(
          "%s",
          ValueFormat.formatCompactUS(user.draws)
        )
      )
    } else {
      rewardText.setText(
        String.format(
          "%s $", ValueFormat.formatCompactUS(user.wins)
        )
      )
    }

    // Set again on each bind so that a recycled row reports the standing it now shows.
    viewHolder.rowLayout.setOnClickListener { v -> onItemClick(user, v) }
  }

  /**
   * Disables the tapped row before forwarding, so further taps are ignored until the posted
   * reEnable runs from the view's message queue. An id of 0 is not forwarded, but the row is still
   * re-enabled.
   */
  private fun onItemClick(user: LeagueStanding, v: View) {
    v.setEnabled(false)

    if (user.id != 0L) onClicked.invoke(user.id)
    v.post {
      reEnable(v)
    }
  }

  override fun getItemCount(): Int {
    return users.size
  }

  /**
   * Looks up the row's controls once at creation so binding does not repeat findViewById. Each
   * cast throws if the layout lacks the id or holds another type.
   */
  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val lpControl: TextControl
    private val nickControl: NickTextControl
    private val rank1Control: TextControl
    private val rank2Control: TextControl
    private val rank3Control: TextControl
    private val rewardControl: TextControl
    val rowLayout: ConstraintLayout

    fun lpText(): TextControl {
      return lpControl
    }

    val rank1Text: TextControl
      get() = rank1Control

    val rank2Text: TextControl
      get() = rank2Control

    val rank3Text: TextControl
      get() = rank3Control

    val rewardText: TextControl
      get() = rewardControl

    val nickText: NickTextControl
      get() = nickControl

    init {
      // Cast to AutoResizeTextControl although stored as TextControl, so the layout must use that
      // subclass for this id.
      lpControl = view.findViewById<View>(ResourceIds.textControlRankSuperCupUserLp) as AutoResizeTextControl
      nickControl = view.findViewById<View>(ResourceIds.textControlRankSuperCupUserNick) as NickTextControl

      rank1Control = view.findViewById<View>(ResourceIds.textControlRankSuperCupUser1) as TextControl
      rank2Control = view.findViewById<View>(ResourceIds.textControlRankSuperCupUser2) as TextControl
      rank3Control = view.findViewById<View>(ResourceIds.textControlRankSuperCupUser3) as TextControl

      rewardControl =
        view.findViewById<View>(ResourceIds.textControlRankSuperCupUserReward) as TextControl
      rowLayout = view.findViewById<View>(ResourceIds.rankUserRowView) as ConstraintLayout
    }
  }

  companion object {
    private fun  reEnable(v: View) {
      v.setEnabled(true)
    }
  }
}
