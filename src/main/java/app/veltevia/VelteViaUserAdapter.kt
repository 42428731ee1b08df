/*
 * RecyclerView adapter that draws one row for each LeagueEntry in users. Each row shows the
 * formatted total score with a trailing period, the nick, the season and bonus scores, and an
 * optional cup image. The caller owns the users list, edits it and then sends the notify calls.
 * Each bind reads the entry at its position and may restyle the nick from a looked-up Player. It
 * also sets a click handler that forwards the entry's id.
 */
package app.veltevia

import androidx.core.content.res.ResourcesCompat
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2
import app.player.Player
import app.player.ValueFormat
import app.res.LayoutIds
import app.resources2.R_Drawable
import app.resources2.ResourceIds
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.AutoResizeTextControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl
import league.LeagueEntry

/**
 * isPrevMonth is stored and updated by VelteViaView but no binding step in this adapter reads it.
 */
class VelteViaUserAdapter(
    var isPrevMonth: Boolean,
    var users: ArrayList<LeagueEntry>,
    private val getPlayer: (Long) -> Player?,
    private val onClicked: (Long) -> Unit
) : RecyclerView.Adapter<VelteViaUserAdapter.UserViewHolder>() {

    /**
     * This holds the most recently inflated row. getBackground uses only its context, which is
     * valid because binding always follows at least one onCreateViewHolder call.
     */
    private lateinit var rootView: View

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rowLayout: ConstraintLayout = view.findViewById(ResourceIds.rankUserRowView)
        val lpControl: TextControl = view.findViewById<AutoResizeTextControl>(ResourceIds.textControlVelteViaUserLp)
        val nickControl: NickTextControl = view.findViewById(ResourceIds.textControlVelteViaUserNick)
        val pointsControl: TextControl = view.findViewById(ResourceIds.textControlVelteViaUserPoint)
        val rewardControl: TextControl = view.findViewById(ResourceIds.textControlVelteViaUserReward)
        val pointCupImage: ImageControl = view.findViewById(ResourceIds.imageControlVelteViaPointCup)
    }

    // The row of the logged-in user gets its own background
    private fun getBackground(leagueEntry: LeagueEntry): Drawable?{
        // The comparison with the local user's id runs on every bind, so a recycled row swaps back
        // to the plain background when it shows another entry.
        val backgroundId = if (leagueEntry.id == GameManager2.getInstance().gameManager.localUser.id)
            R_Drawable.ownRowBackground
        else R_Drawable.rowBackground
        return ResourcesCompat.getDrawable(rootView.context.resources, backgroundId, null)
    }

    private fun bindUser(holder: UserViewHolder, position: Int) {
        val leagueEntry = users[position]
        holder.rowLayout.background = getBackground(leagueEntry)
        holder.lpControl.setText(ValueFormat.formatInteger(leagueEntry.totalScore) + ".")
        // The level color and the raw nick are set first as a fallback. If getPlayer finds a
        // Player, setNickTextAndColor then overrides both.
        holder.nickControl.setTextColor(ColorPalette.getLevelColor(leagueEntry.level))
        holder.nickControl.setText(leagueEntry.nick)
        val user = getPlayer.invoke(leagueEntry.id)
        user?.let { holder.nickControl.setNickTextAndColor(it) }
        // The "%s" format passes the compact text through unchanged.
        holder.pointsControl.setText(String.format("%s", ValueFormat.formatCompactUS(leagueEntry.seasonScore)))
        holder.rewardControl.setText(String.format("%s", ValueFormat.formatCompactUS(leagueEntry.bonusScore)))
        // If tier or its imagePath is null the cup image is hidden, so a recycled row does not
        // show the previous entry's cup.
        val cupPath = leagueEntry.tier?.imagePath
        holder.pointCupImage.visibility = if (cupPath != null) View.VISIBLE else View.INVISIBLE
        cupPath?.let { holder.pointCupImage.setImage(it) }
        // Each bind replaces the row's earlier listener, so a tap reports the entry the row shows
        // now.
        holder.rowLayout.setOnClickListener { clickedView ->
            onRowClicked(leagueEntry, this, clickedView)
        }
    }

    // Disables the row until the next frame to swallow repeated taps
    private fun onRowClicked(leagueEntry : LeagueEntry, rankingAdapter: VelteViaUserAdapter, view: View){
        view.isEnabled = false
        // An entry with id 0 is never forwarded to onClicked, but its row is still disabled and
        // then enabled again.
        if (leagueEntry.id != 0L) rankingAdapter.onClicked(leagueEntry.id)
        // post puts the re-enable on the view's message queue, so taps handled before it runs
        // reach a disabled view.
        view.post { reenableView(view) }
    }

    private fun reenableView(view: View) {
        view.isEnabled = true
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        bindUser(holder,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        // The RecyclerView attaches the row itself, so attachToRoot is false; the row is also kept
        // in rootView for getBackground.
        rootView = LayoutInflater.from(parent.context).inflate(LayoutIds.itemVelteViaUser,parent, false)
        return UserViewHolder(rootView)
    }
}
