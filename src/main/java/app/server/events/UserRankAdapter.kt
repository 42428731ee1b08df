/*
 * Shows ranked players as list rows, each with the score plus a dot, a nick, a formatted win and
 * an avatar. The row background depends on the weekly flag. Every bind looks the player up by id
 * through getPlayer; a missing player hides the nick and dims the avatar. rootView is set whenever
 * a row view is inflated, and binding uses its context for drawables, so a view holder has to
 * exist before any bind. Clicks are forwarded by id, and recycled rows release their avatar.
 */
package app.server.events

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.countries.EnumRegistry
import app.player.BaseListAdapter
import app.player.Player
import app.res.LayoutIds
import app.resources2.R_Drawable
import app.resources2.ResourceIds
import app.spin.RankedPlayer
import com.garvirio.gamecommon.baseGame.controls.AutoResizeTextControl
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl
import com.garvirio.gamecommon.baseGame.managers.ControlsManager

class UserRankAdapter(private var weekly: Boolean, users: List<RankedPlayer>, private var manager: ControlsManager?, private var getPlayer: (playerId: Long) -> Player?, private val onClicked: (playerId: Long) -> Unit) : BaseListAdapter<RecyclerView.ViewHolder>() {
    private lateinit var rootView: View

    private fun onRowClick(row: RankedPlayer, adapter: UserRankAdapter, view: View) {
        // The view stays disabled until the posted message runs, which stops repeat clicks that
        // arrive before then.
        view.isEnabled = false
        // An id of 0 gets no callback, but the row is still disabled for a moment.
        if (row.id != 0L) {
            adapter.onClicked(row.id)
        }
        view.post { reenableView(view) }
    }

    private fun reenableView(view: View) {
        view.isEnabled = true
    }

    init {
        replaceAll(users)
    }

    // Only rows that are not already in the list are appended
    override fun addAll(c: Collection<*>?) {
        // Only entries already in items are removed, so duplicates inside c itself stay. A null c
        // passes null on to super.
        val filtered = c?.filterTo(ArrayList()) { it !in items }
        super.addAll(filtered)
    }

    class UserRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lpText: TextControl
        val avatar: AvatarControl
        val winText: TextControl
        val nickText: NickTextControl
        val rowLayout: ConstraintLayout

        init {
            lpText = itemView.findViewById<AutoResizeTextControl>(ResourceIds.textControlRanLSUserLp)
            avatar = itemView.findViewById(ResourceIds.avatarControlRankLSUserAvatar)
            winText = itemView.findViewById(ResourceIds.textControlRankLSUserWin)
            nickText = itemView.findViewById(ResourceIds.textControlRankLSUserNick)
            rowLayout = itemView.findViewById(ResourceIds.rankUserRowView)
        }
    }

    fun bindUserRow(holder: UserRowHolder, position: Int) {
        val row = getItem(position) as RankedPlayer

        // The background is picked when a row is bound, so after setWeekly only rows bound again
        // get the new drawable.
        holder.rowLayout.background = ResourcesCompat.getDrawable(rootView.context.resources, if (weekly) R_Drawable.rowBackgroundWeek else R_Drawable.rowBackgroundTotal, null)
        holder.lpText.setText(row.score.toString() + ".")

        getPlayer(row.id)?.let {
            holder.nickText.setNickTextAndColor(it)
            holder.nickText.visibility = View.VISIBLE
        } ?: run {
            // INVISIBLE rather than GONE keeps the nick's layout space.
            holder.nickText.visibility = View.INVISIBLE
        }
        // A zero bonus leaves the win text empty.
        holder.winText.setText(CurrencyFormatter.formatCurrency(row.bonus))

        // After releaseManager, avatars are set up with null.
        holder.avatar.setup(manager)
        // The player is looked up again here, and its type is overwritten from the row's typeCode
        // before it is shown at full opacity.
        getPlayer?.let { getP ->
            getP(row.id)?.let { loadedPlayer ->
                loadedPlayer.type = EnumRegistry.VipLevel.fromId(row.typeCode)
                holder.avatar.also {
                    it.setAlpha(1.0f)
                    it.showPlayer(loadedPlayer)
                }
            } ?: run {
                holder.avatar.reset()
                holder.avatar.setAlpha(0.5f)
            }
        }
        // Each bind installs a new listener that captures this position's row.
        holder.rowLayout.setOnClickListener { onRowClick(row, this@UserRankAdapter, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserRowHolder {
        val inflater = LayoutInflater.from(parent.context)
        rootView = inflater.inflate(LayoutIds.rankUserItem, parent, false)
        return UserRowHolder(rootView)
    }

    fun releaseManager() {
        // Rows bound later set up their avatars with a null manager.
        manager = null
    }

    fun unbindUserRow(holder: UserRowHolder) {
        super.onViewRecycled(holder)
        holder.avatar.release()

    }

    /**
     * The sum of the wins of the rows shown.
     */
    val total: Long
        get() = items.sumOf { (it as RankedPlayer).bonus }

    /**
     * Only stores the flag and does not redraw anything.
     */
    fun setWeekly(weekly: Boolean) {
        this.weekly = weekly
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindUserRow(holder as UserRowHolder, position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // unbindUserRow calls the base recycle step and then releases the avatar.
        unbindUserRow(holder as UserRowHolder)
    }
}
