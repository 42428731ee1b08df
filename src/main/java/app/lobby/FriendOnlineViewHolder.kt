/*
 * Fills the last-friend-online card from an online status, a nick and a login time. bind() sets
 * the title and the texts for the status, then updateStatusIcon shows or hides the status image
 * and picks its drawable. Statuses other than OFFLINE, LOBBY_ONLINE and GAMES_ONLINE change only
 * the title, leaving the other views as they were last set.
 */
package app.lobby

import android.view.View
import android.widget.ImageView
import app.resources2.R_Drawable
import app.resources2.ResourceIds
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.util.AppHelper
import app.player.ValueFormat
import app.countries.EnumRegistry

class FriendOnlineViewHolder(view: View) : ViewHolder(view) {
    private val title: TextControl = view.findViewById(ResourceIds.last_friend_online)
    private val statusIcon: ImageView = view.findViewById(ResourceIds.last_friend_online_status_image)
    private val nickText: TextControl = view.findViewById(ResourceIds.last_friend_online_nick)
    private val loginText: TextControl = view.findViewById(ResourceIds.last_friend_online_login)
    private val timeText: TextControl = view.findViewById(ResourceIds.last_friend_online_time)

    fun bind(pOnlineStatus: EnumRegistry.OnlineStatus, pNick: String, loggedAt: Long) {
        title.setText(AppHelper.getString("lb_last_friend_online"))
        when (pOnlineStatus) {
            // OFFLINE means there is no friend to show: a dash for the nick and the time line
            // hidden.
            EnumRegistry.OnlineStatus.OFFLINE -> {
                statusIcon.setVisibility(View.GONE)
                nickText.setText("-")
                loginText.setText(AppHelper.getString("lb_last_friend_online_no_friends"))
                timeText.setVisibility(View.GONE)
            }
            EnumRegistry.OnlineStatus.LOBBY_ONLINE, EnumRegistry.OnlineStatus.GAMES_ONLINE -> {
                nickText.setText(pNick)
                loginText.setText(AppHelper.getString("lb_last_friend_online_logged_at"))
                // Visibility is set again here because an earlier OFFLINE bind of the same holder
                // leaves timeText hidden.
                timeText.setVisibility(View.VISIBLE)
                timeText.setText(ValueFormat.formatHourMinute(loggedAt))
            }
            else -> {}
        }
        updateStatusIcon(pOnlineStatus)
    }

    /**
     * The icon's visibility is decided here for each handled status, which is why bind() has no
     * icon step in its online branch.
     */
    private fun updateStatusIcon(status: EnumRegistry.OnlineStatus) {
        when (status) {
            EnumRegistry.OnlineStatus.OFFLINE -> {
                statusIcon.setVisibility(View.GONE)
            }
            EnumRegistry.OnlineStatus.LOBBY_ONLINE -> {
                statusIcon.setVisibility(View.VISIBLE)
                statusIcon.setBackgroundResource(R_Drawable.lobbyOnlineIcon)
            }
            EnumRegistry.OnlineStatus.GAMES_ONLINE -> {
                statusIcon.setVisibility(View.VISIBLE)
                statusIcon.setBackgroundResource(R_Drawable.gamesOnlineIcon)
            }
            else -> {}
        }
    }
}
