/*
 * Binds a list of MatchRecord entries to ranking rows, each showing the record's losses, its nick
 * coloured by level, wins, draws and streak. onCreateViewHolder inflates a row and keeps it as
 * rootView, whose context bindUser uses to load backgrounds. Row taps go through onUserClicked,
 * which passes the record id to onClicked. users and isDaily are public, so RankingsPanel can
 * replace or extend the list and then notify the adapter.
 */
package app.league

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import matches.MatchRecord
import app.core.GameManager2
import app.player.ValueFormat
import app.res.LayoutIds
import app.resources2.R_Drawable
import app.resources2.ResourceIds
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.AutoResizeTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl

class RankUserAdapter(
    var isDaily: Boolean,
    var users: ArrayList<MatchRecord>,
    private val getPlayer: (Long) -> Unit,
    private val onClicked: (Long) -> Unit
) : RecyclerView.Adapter<RankUserAdapter.UserViewHolder>() {
    /**
     * Holds the most recently inflated row. bindUser uses only its context for drawable lookups,
     * so onCreateViewHolder must have run before any bind.
     */
    private lateinit var rootView: View

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowLayout: ConstraintLayout = itemView.findViewById(ResourceIds.rankUserRowView)
        val lpText: TextControl = itemView.findViewById<AutoResizeTextControl>(ResourceIds.textControlRanDailyLeagueUserLp)
        val nickText: NickTextControl = itemView.findViewById(ResourceIds.textControlRankDailyLeagueUserNick)
        val pointsText: TextControl = itemView.findViewById(ResourceIds.textControlRankDailyLeagueUserPoint)
        val rewardText: TextControl = itemView.findViewById(ResourceIds.textControlRankDailyLeagueUserReward)
        val pointCupText: TextControl = itemView.findViewById(ResourceIds.textControlRankDailyLeaguePointCup)
    }

    fun bindUser(viewHolder: UserViewHolder, pos: Int) {
        val user = users[pos]
        val rowLayout = viewHolder.rowLayout
        // A row whose id equals GameManager2's local user id gets the own-row background; every
        // other row gets the plain one.
        val backgroundDrawable = if ((user.id ==
                    GameManager2.getInstance().gameManager.getLocalUser().getId())
            ) ResourcesCompat.getDrawable(
                rootView.context.resources,
                R_Drawable.rank_row_own_background,
                null
            ) else ResourcesCompat.getDrawable(
                rootView.context.resources,
                R_Drawable.rank_row_background, null
            )
        rowLayout.setBackground(backgroundDrawable)
        // losses is shown followed by a period, so 12 becomes "12.".
        viewHolder.lpText.setText(user.losses.toString() + ".")
        viewHolder.nickText.setText(user.nick)
        val levelColor = ColorPalette.getLevelColor(user.level)
        viewHolder.nickText.setTextColor(levelColor)
        // A negative wins value replaces the number with the localized daily_league_limit text; 0
        // and above are shown through formatCompactUS.
        if (user.wins >= 0) {
            viewHolder.pointsText.setText(
                String.format(
                    "%s",
                    ValueFormat.formatCompactUS(user.wins)
                )
            )
        } else {
            viewHolder.pointsText.setText(AppHelper.LS("daily_league_limit"))
        }
        // draws is formatted compactly and followed by " $".
        viewHolder.rewardText.setText(
            String.format(
                "%s $",
                ValueFormat.formatCompactUS(user.draws)
            )
        )
        viewHolder.pointCupText.setText("" + user.streak)
        viewHolder.rowLayout.setOnClickListener({ v: View -> onUserClicked(user, v) })
    }

    private fun onUserClicked(user: MatchRecord, view: View) {
        // The row is disabled for the tap and re-enabled by a posted runnable on a later pass of
        // the main loop, so a quick second tap in that window is ignored. An id of 0 skips
        // onClicked but still goes through the disable and re-enable.
        view.setEnabled(false)
        if (user.id != 0L) {
            onClicked(user.id)
        }
        view.post(Runnable { this.reenableView(view) })
    }

    private fun reenableView(view: View) {
        view.setEnabled(true)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, pos: Int): UserViewHolder {
        rootView = LayoutInflater.from(viewGroup.context)
            .inflate(LayoutIds.item_rank_daily_league, viewGroup, false)
        return UserViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(viewHolder: UserViewHolder, pos: Int) {
        bindUser(viewHolder, pos)
    }
}
