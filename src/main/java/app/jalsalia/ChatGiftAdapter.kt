/*
 * Shows chat gift entries in a RecyclerView. Each row gets a game logo looked up from the entry's
 * gid, a formatted send time, and one clickable nick label per player in the entry. Each player is
 * looked up in the PlayersRepository first, and the entry's own PlayerData is converted when the
 * repository has no match. Labels alternate between the row's left and right columns. setItems
 * either replaces the backing list or appends to it, and tapping a nick dispatches
 * SHOW_PLAYER_TABLE_POPUP with that player's id.
 */
package app.jalsalia

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.betting.JalsaLiaChatGifts
import app.core.DimenRes
import app.core.ResourceIdsSecondary
import app.core.StyleIds
import app.filter.PlayersRepository
import app.player.PlayerData
import app.player.ValueFormat
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.util.NotificationCenter

/**
 * The items list is held by reference, and appending in setItems adds to it in place, so a list
 * handed in on a full replace is later changed by appends.
 */
class ChatGiftAdapter(private var items: ArrayList<JalsaLiaChatGifts>, private val playersRepository: PlayersRepository) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fills a holder from items[position]; the position must lie within the current list or the
     * index lookup throws.
     */
    fun bindChatGift(viewHolder: ChatGiftViewHolder, position: Int) {
        val chatGiftItem = items[position]
        viewHolder.gameIcon.setImage(GameResourceManager.getInstance().getGameLogoPath(chatGiftItem.gid))
        viewHolder.sendTime.text = ValueFormat.formatDateMinutesIso(chatGiftItem.sendTime)

        // Holders are recycled, so both columns are emptied first; otherwise labels from the
        // previously bound row would stay and the new ones would be added after them.
        viewHolder.leftPlayersContainer.removeAllViews()
        viewHolder.rightPlayersContainer.removeAllViews()

        // A null player array leaves both columns empty.
        chatGiftItem.arrayPlayerData?.let {
            for (index in it.indices) {
                val playerData = it[index]

                // Repository data wins when the player is known; otherwise the entry's own
                // PlayerData is converted, so a label still appears for players the repository
                // lacks.
                val player = playersRepository.findPlayer(playerData.id) ?: playerData.toPlayer()

                // A fresh label is built for every player on every bind, themed with the nick text
                // style and sized in pixels from the gift text dimension.
                val nickControl = NickTextControl(ContextThemeWrapper(viewHolder.leftPlayersContainer.context, StyleIds.nickTextStyle))
                nickControl.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.leftPlayersContainer.context.resources.getDimension(DimenRes.giftTextSize))
                nickControl.setTypeface(Typeface.createFromAsset(viewHolder.leftPlayersContainer.context.assets, "fonts/verdanab.ttf"))
                nickControl.setNickTextAndColor(player)
                // The listener captures the entry's PlayerData, so the popup gets playerData.id
                // even when the label shows repository data.
                nickControl.setOnClickListener { onPlayerClick(playerData, it) }

                // Players alternate between the left and right columns
                if (index % 2 == 0) {
                    // Even indexes go left and odd ones go right, so five players give three
                    // labels on the left (0, 2, 4) and two on the right (1, 3).
                    viewHolder.leftPlayersContainer.addView(nickControl);
                } else {
                    viewHolder.rightPlayersContainer.addView(nickControl);
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatGiftViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(ResourceIdsSecondary.jalsaLiaChatGiftItem, parent, false)
        return ChatGiftViewHolder(itemView)
    }

    /**
     * True swaps in the new list and redraws every row. False appends and notifies only the new
     * range, starting at the old size: with 10 rows and 3 new entries, positions 10 to 12 are
     * inserted.
     */
    fun setItems(overwriteAll: Boolean, items: ArrayList<JalsaLiaChatGifts>) {
        if (overwriteAll) {
            this.items = items
            notifyDataSetChanged()
        } else {
            val oldItemCount = this.items.size
            this.items.addAll(items)
            notifyItemRangeInserted(oldItemCount, items.size)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ChatGiftViewHolder.
        bindChatGift(holder as ChatGiftViewHolder, position)
    }

    private companion object {
        /**
         * Sends the player-table popup request through NotificationCenter, keyed by the player's
         * id.
         */
        private fun onPlayerClick(playerData: PlayerData, view: View) {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_PLAYER_TABLE_POPUP, playerData.id)
        }
    }
}
