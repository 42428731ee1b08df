/*
 * Binds mail thread rows in a RecyclerView. Each MailThreadItem is joined with the player found by
 * uid in PlayersRepository to fill the avatar, nick, timestamp, last message or gift text, read
 * dot, online icon and delete overlay. Taps and delete taps are forwarded to LobbyFragmentListener
 * by uid, while a long press flips selection on the item object itself. setItems diffs a new list
 * against the current one before swapping contents and dispatching the changes. clearSelection
 * resets every selection flag in place and rebinds all rows.
 */
package app.mail3

import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.countries.EnumRegistry
import app.filter.PlayersRepository
import app.player.AnimationHelper
import app.player.BaseListAdapter
import app.player.LinkOpener
import app.player.PlayerState
import app.player.ValueFormat
import app.resources2.ColorIds
import app.res.LayoutIds
import app.resources2.R_Drawable
import app.resources2.ResourceIds
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl
import com.garvirio.gamecommon.baseGame.managers.ControlsManager

/**
 * The avatar manager is applied to each row's avatar before a player is shown, and the user's
 * animation mode drives rich text parsing of message previews.
 */
internal class MailThreadAdapter(private val avatarManager: ControlsManager, private val user: PlayerState,
                                 private val playersRepository: PlayersRepository, private val listener: LobbyFragmentListener
) : BaseListAdapter<MailThreadAdapter.MailThreadViewHolder>() {
    
    
    fun bindItem(holder: MailThreadViewHolder, position: Int) {
        // Returns with the holder untouched when there is no item at this position.
        val item = getItem(position) as MailThreadItem? ?: return
        val player = playersRepository.getPlayer(item.uid)
        holder.avatar.setup(avatarManager)
        // Avatar and nick are only updated when the repository returns a player for the uid.
        player?.let { holder.avatar.showPlayer(it) }
        player?.let { holder.nickText.setNickTextAndColor(it) }
        // Date and time come from the same timestamp but go into two separate text views.
        holder.lastMessageDate.text = ValueFormat.formatDateIso(item.mailTimestamp)
        holder.lastMessageTime.text = ValueFormat.formatHourMinute(item.mailTimestamp)

        val isGift = item.isGiftMessage
        
        if (isGift) {
            // Only a RECEIVED_MESSAGE gift puts the uid into its text; every other message kind
            // gets the fixed sent-gift text.
            if (EnumRegistry.MessageKind.RECEIVED_MESSAGE == item.mailType) {
                holder.giftMessage.text = AppHelper.formatString("mail_received_gift_text", item.uid)
            } else {
                holder.giftMessage.text =AppHelper.getString("mail_send_gift_text")
            }

            // INVISIBLE rather than GONE keeps the hidden preview's space reserved in the layout.
            holder.lastMessage.visibility = View.INVISIBLE
            holder.giftMessage.setLinkTextColor(ColorPalette.resolveColor(ColorIds.giftLinkColor))
            holder.giftMessage.visibility = View.VISIBLE
            holder.giftMessage.enableSpanClicks()
            
        } else {    
            holder.giftMessage.visibility = View.INVISIBLE

            // The message is parsed into styled text in the message color. The click callback
            // opens the browser only when the whole clicked text matches the web URL pattern,
            // because matches() needs a full match, so plain words in the message do nothing.
            val builder = AppHelper.parseRichText(item.message,
                    ColorPalette.resolveColor(ColorIds.messageTextColor), holder.lastMessage, user.getAnimationMode()
                    ) { pText, _ ->
                        if (Patterns.WEB_URL.matcher(pText).matches())
                            LinkOpener.openInBrowser(pText)
                    }
            holder.lastMessage.text = builder
            holder.lastMessage.visibility = View.VISIBLE
        }

        // The dot marks unread threads; read ones hide it but keep its space.
        holder.isReadIcon.visibility = if (!item.isRead) View.VISIBLE else View.INVISIBLE
        // GONE takes the overlay out of the layout entirely when the row is not marked for
        // deletion.
        holder.deleteOverlay.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        setOnlineStatusIcon(holder, item.onlineStatus)
        // The row is disabled before the 200 ms fade to 0.3 alpha, so repeated taps cannot open
        // the thread twice. In the animation callback the thread is opened, then re-enabling and
        // onThreadOpened are posted to run on a later pass of the view's message queue.
        holder.itemView.setOnClickListener {
            val root = it
            root.isEnabled = false
            AnimationHelper.animateAlpha(root, root.alpha, 0.3f, 200L) {
                listener.onThreadOpen(item.uid)
                root.post {
                    root.isEnabled = true
                    listener.onThreadOpened()
                }
            }
        }
        holder.deleteText.setOnClickListener {
            val root = it
            root.isEnabled = false
            // Deletion only proceeds for a row already selected by a long press.
            if (item.isSelected) {
                AnimationHelper.animateAlpha(root, root.alpha, 0.3f, 200L) {
                    listener.onThreadDeleted(item.uid)

                    root.post {
                        root.isEnabled = true
                    }
                }
            }
        }
        // A long press flips selection on the item object and updates the overlay directly,
        // without notifying the adapter. Returning true consumes the event, so the normal click
        // does not also fire.
        holder.itemView.setOnLongClickListener {
            item.isSelected = !item.isSelected
            holder.deleteOverlay.visibility = if (item.isSelected) View.VISIBLE else View.GONE
            true
        }
    }

    /**
     * Statuses other than the three listed leave the icon as it was.
     */
    private fun setOnlineStatusIcon(holder: MailThreadViewHolder, status: EnumRegistry.OnlineStatus) {
        when (status) {
            EnumRegistry.OnlineStatus.OFFLINE -> holder.inGameIcon.setImageResource(R_Drawable.offlineIcon)
            EnumRegistry.OnlineStatus.LOBBY_ONLINE -> holder.inGameIcon.setImageResource(R_Drawable.lobbyOnlineIcon)
            EnumRegistry.OnlineStatus.GAMES_ONLINE -> holder.inGameIcon.setImageResource(R_Drawable.gamesOnlineIcon)
            else -> {}
        }
    }

    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MailThreadViewHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.mailThreadItem, parent, false)
        return MailThreadViewHolder(view)
    }

    
    /**
     * Selection lives on the item objects, so old and new state share the same instances and a
     * diff could not see the change. notifyDataSetChanged rebinds every row so all overlays hide.
     */
    fun clearSelection() {
        for (item in items as ArrayList<MailThreadItem>) {
            if (item.isSelected) {
                item.isSelected = false
            }
        }
        notifyDataSetChanged()
    }
    
    
    override fun setItems(newItems: ArrayList<*>) {
        val newList = newItems as ArrayList<MailThreadItem>
        // Holds the old list reference; replaceAllSilently mutates that same list, so the diff must
        // already be computed beforehand.
        val oldList = items as ArrayList<MailThreadItem>

        // detectMoves is true, so reordered threads are reported as moves rather than as a removal
        // plus an insertion.
        val diffResult = DiffUtil.calculateDiff(
            MailDiffCallback(oldList, newList),
            true
        )

        replaceAllSilently(newList)
        // The diff is dispatched only after the list holds the new items, so the rebinds it
        // triggers read the new contents.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Each row's views are looked up once when the holder is created and reused on every bind.
     */
    class MailThreadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: AvatarControl = itemView.findViewById(ResourceIds.avatarLayout)
        val nickText: NickTextControl = itemView.findViewById(ResourceIds.nickButton)
        val lastMessageDate: TextControl = itemView.findViewById(ResourceIds.lastMessageDate)
        val lastMessageTime: TextControl = itemView.findViewById(ResourceIds.lastMessageTime)
        val lastMessage: TextControl = itemView.findViewById(ResourceIds.lastMessage)
        val giftMessage: RichTextControl = itemView.findViewById(ResourceIds.giftMessage)
        val isReadIcon: View = itemView.findViewById(ResourceIds.isReadIcon)
        val inGameIcon: ImageControl = itemView.findViewById(ResourceIds.inGameIcon)
        val deleteOverlay: RelativeLayout = itemView.findViewById(ResourceIds.deleteOverlay)
        val deleteText: TextControl = itemView.findViewById(ResourceIds.deleteText)
    }

    
    override fun onBindViewHolder(holder: MailThreadViewHolder, position: Int) {
        bindItem(holder, position)
    }
}
