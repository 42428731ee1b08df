/*
 * Each row is bound from the ticket at its position, reusing the recycled row when there is one.
 * RefreshCallback is the host's link: its currentGameId is read on every bind, and stopRefreshing
 * is called each time replaceItems swaps in a new list.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.countries.EnumRegistry
import app.game.TicketInfo
import app.player.ValueFormat
import app.util.AppHelper
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.list.LobbyListAdapter

/**
 * The rooms of the current game in the rooms list: name, bet and who may join; the room the
 * player sits at is marked. A new list ends the pull-to-refresh.
 */
class RoomsAdapter(context: Context, private val callback: RefreshCallback) : LobbyListAdapter<TicketInfo>(context) {

    /**
     * Implemented by the host; currentGameId is read again on each getView, so a change shows once
     * the rows redraw.
     */
    interface RefreshCallback {
        val currentGameId: Long
        fun stopRefreshing()
    }

    override fun replaceItems(data: ArrayList<TicketInfo>) {
        // Clearing first makes a refresh replace the rows instead of appending; stopRefreshing
        // runs even when data is empty.
        clear()
        addAll(data)
        callback.stopRefreshing()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_room, parent, false)
        val room = getItem(position) ?: return row
        row.findViewById<TextControl>(R.id.room_name).setText(room.name)
        row.findViewById<TextControl>(R.id.room_bet).setText(ValueFormat.formatDollars(room.level))
        row.findViewById<TextControl>(R.id.room_status).setText(AppHelper.getString(accessKey(room.getEffectiveAccess())))
        // Set on every bind, because a recycled row may still carry another room's selection.
        row.isSelected = room.ticketId == callback.currentGameId
        return row
    }

    /**
     * Gives the string key for AppHelper.getString; any access other than FRIENDS or PRIVATE shows
     * as public.
     */
    private fun accessKey(access: EnumRegistry.ShopVisibility): String = when (access) {
        EnumRegistry.ShopVisibility.FRIENDS -> "for_friends"
        EnumRegistry.ShopVisibility.PRIVATE -> "private"
        else -> "public"
    }
}
