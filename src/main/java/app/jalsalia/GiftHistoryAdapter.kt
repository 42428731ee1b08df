/*
 * Binds last-gift entries to rows that show the rewarded player's avatar and nick, the send date,
 * an option image named after the entry's action, and a gift button. When an entry has a positive
 * lock time, a countdown runs in place of the gift button and swaps the button back in when it
 * finishes. Tapping the avatar dispatches the player-table popup, and tapping the gift button
 * passes the player to onGiftSelected. selectGiftById and clearSelectionFor flip the received
 * flag, which dims the button and icon on the next bind. releaseCallbacks drops the callback and
 * the ControlsManager.
 */
package app.jalsalia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.betting.JalsaLiaData
import app.betting.JalsaLiaLastGift
import app.core.DimenRes
import app.core.ResourceIdsSecondary
import app.player.Player
import app.player.ValueFormat
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.EventMessage
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import com.garvirio.gamecommon.util.NotificationCenter

/**
 * The class is open so SentGiftAdapter can extend the row binding. gameManager and onGiftSelected
 * are nullable because releaseCallbacks clears them.
 */
open class GiftHistoryAdapter(
    private var gameManager: ControlsManager?,
    items: ArrayList<JalsaLiaLastGift>,
    private var onGiftSelected: ((Player) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Readable from outside and by subclasses; only setItems replaces it.
     */
    var items: ArrayList<JalsaLiaLastGift> = items
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHistoryViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(ResourceIdsSecondary.jalsaLiaGiftHistoryItem, parent, false)
        return GiftHistoryViewHolder(itemView)
    }

    /**
     * Player-dependent views are only set up when playerData is present. Otherwise the click
     * listeners are cleared, and a recycled holder keeps the avatar and nick it showed earlier.
     */
    open fun bindGiftItem(viewHolder: GiftHistoryViewHolder, position: Int) {
        val lastGiftItem = items[position]
        lastGiftItem.reward?.let { playerData ->
            viewHolder.avatar.apply {
                // Receives whatever gameManager holds at bind time, which is null after
                // releaseCallbacks.
                setup(gameManager)
                showPlayer(playerData)
                setOnClickListener { onAvatarClick(playerData, it) }
            }
            viewHolder.nickText.apply {
                setNickTextAndColor(playerData)
            }
            viewHolder.giftButton.setOnClickListener { view -> onPlayerItemClick(playerData, view) }
        } ?: run {
            viewHolder.avatar.setOnClickListener(null)
            viewHolder.giftButton.setOnClickListener(null)
        }
        viewHolder.dateText.text = ValueFormat.formatDateMinutesIso(lastGiftItem.sendTimeInSec)
        viewHolder.countdown.setTextSize(viewHolder.itemView.resources.getDimension(DimenRes.giftTextSize))

        // The resolved name is passed straight to setImage as the option image.
        val giftName = JalsaLiaData.GiftNames.nameOf(lastGiftItem.spadesAction)
        // A blank gift name hides the option image.
        if (!giftName.isBlank()) {
            viewHolder.optionButton.makeVisible()
            viewHolder.optionButton.setImage(giftName)
        } else {
            viewHolder.optionButton.makeInvisible()
        }
        // A positive lock time shows the time container and countdown and hides the gift button
        // and icon. Zero or less goes straight to the normal state, and the countdown's finish
        // callback restores that same state through updateItemVisibility.
        if (lastGiftItem.lockTimeInMillis > 0) {
            viewHolder.timeContainer.makeVisible()
            viewHolder.giftButton.makeInvisible()
            viewHolder.giftIcon.makeInvisible()
            viewHolder.countdown.apply {
                makeVisible()
                startCountdown(EventMessage(), lastGiftItem.lockTimeInMillis) { updateItemVisibility(viewHolder) }
                startTimer()
            }
        } else {
            updateItemVisibility(viewHolder)
        }
        // The button is clickable and focusable only while the view is not selected; this is the
        // view's own selected state, not the entry's received flag.
        viewHolder.giftButton.apply {
            isClickable = !isSelected
            isFocusable = !isSelected
        }

        // Received entries are drawn at 30% opacity. The else branch restores full opacity so a
        // recycled holder does not stay dimmed.
        if (lastGiftItem.received) {
            viewHolder.giftButton.alpha = 0.3f
            viewHolder.giftIcon.alpha = 0.3f
        } else {
            viewHolder.giftButton.alpha = 1.0f
            viewHolder.giftIcon.alpha = 1.0f
        }
    }

    /**
     * This is the normal state: countdown and time container hidden, gift button and icon shown.
     * It is used both for unlocked entries and when a countdown ends.
     */
    private fun updateItemVisibility(lastGiftItemViewHolder: GiftHistoryViewHolder) {
        lastGiftItemViewHolder.timeContainer.makeInvisible()
        lastGiftItemViewHolder.countdown.makeInvisible()
        lastGiftItemViewHolder.giftButton.makeVisible()
        lastGiftItemViewHolder.giftIcon.makeVisible()
    }

    private fun onPlayerItemClick(player: Player, view: View) {
        // Does nothing once releaseCallbacks has set the callback to null.
        onGiftSelected?.invoke(player)
    }

    /**
     * Afterwards, taps on the gift button are ignored and rows bound later pass a null manager to
     * the avatar setup.
     */
    fun releaseCallbacks() {
        onGiftSelected = null
        gameManager = null
    }

    /**
     * Marks every gift whose reward (player) id matches as received and unmarks any other gift that
     * was received before. Only rows that change are refreshed.
     */
    fun selectGiftById(id: Long) {
        for (gift in items) {
            if (gift.reward?.id == id) {
                gift.received = true
                // With rewards A, B and C, where B is received, selectGiftById(C's id) unmarks B
                // and marks C, so two rows refresh. Each indexOf is an extra scan of the list.
                notifyItemChanged(items.indexOf(gift))
            } else if (gift.received) {
                gift.received = false
                notifyItemChanged(items.indexOf(gift))
            }
        }
    }

    /**
     * Unlike selectGiftById, other entries keep their flag. Entries with no reward never match.
     */
    fun clearSelectionFor(id: Long) {
        for (gift in items) {
            if (gift.reward?.id == id) {
                gift.received = false
                notifyItemChanged(items.indexOf(gift))
            }
        }
    }

    /**
     * Same rule as the chat adapter: true replaces the list and redraws every row; false appends
     * in place and notifies only the inserted range starting at the old size.
     */
    fun setItems(overwriteAll: Boolean, items: ArrayList<JalsaLiaLastGift>) {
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
        // The cast holds because onCreateViewHolder only creates GiftHistoryViewHolder.
        bindGiftItem(holder as GiftHistoryViewHolder, position)
    }

    private companion object {
        private fun onAvatarClick(player: Player, view: View) {
            // Sends the player-table popup request through NotificationCenter, keyed by the
            // player's id.
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_PLAYER_TABLE_POPUP, player.id)
        }
    }
}
