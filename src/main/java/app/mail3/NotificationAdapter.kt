/*
 * Shows notification rows in a RecyclerView from a list of immutable NotificationItem values owned
 * by the adapter. setItems diffs a new list against the current one with NotificationDiffCallback,
 * copies it in and dispatches the changes. Binding fills each row and reports clicks, long
 * presses, delete taps, unread items, recycling and an expanded last row to MailTabsHost by
 * message id. Because items are immutable, a row's expanded, selected or read look changes only
 * when setItems supplies new items.
 */
package app.mail3

import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.player.LinkOpener
import app.player.PlayerState
import app.player.ValueFormat
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.ui.ext.setVisibleOrGone
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.TextControl

class NotificationAdapter(
    private val user: PlayerState,
    private val listener: MailTabsHost
) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    /**
     * setItems copies incoming items into this list rather than keeping the caller's list.
     */
    private var items = arrayListOf<NotificationItem>()
    
    
    fun clear() {
        items.clear()
    }
    
    
    
    /**
     * Positions at or past the end yield null, which bindItem turns into a blanked row.
     */
    fun getItem(position: Int): NotificationItem? {
        return if (items.size > position) items[position] else null
    }
    
    fun bindItem(holder: NotificationViewHolder, position: Int) {
        val item = getItem(position)

        
        // Items with a non-positive mid are not bound; the holder's text and listeners are cleared
        // so a recycled holder keeps nothing of the previous item.
        if (item == null || item.mid <= 0) {
            holder.titleView.text = ""
            holder.messageDateView.text = ""
            holder.messageView.text = ""
            holder.deleteText.setOnClickListener(null)
            holder.itemView.setOnClickListener(null)
            holder.itemView.setOnLongClickListener(null)
            return
        }
        
        // Title and message are built as styled text using the user's animation mode.
        holder.titleView.text =AppHelper.buildSpanned(item.title, holder.titleView, user.getAnimationMode())
        holder.messageDateView.text = ValueFormat.formatDateMinutesIso(item.sendTimestamp)
        
        // Obsługa ikony read/unread
        if (holder.isReadIcon.visibility == View.VISIBLE && item.isRead) {
            // At this point the holder's icon still shows the previously bound item's state. So
            // this fires when a row that displayed the unread dot is rebound to a read item,
            // before the icon is updated below.
            listener.onReadIconVisible()
        }

        holder.isReadIcon.setVisibleOrGone(!item.isRead)
        holder.messageView.setVisibleOrGone(item.isExpanded)

        holder.setDeleteTextCentered(item.isExpanded)
        holder.messageView.text = AppHelper.buildSpanned(item.message, holder.messageView, user.getAnimationMode())
        holder.deleteOverlay.setVisibleOrGone(item.isSelected)
        
        // Delete taps act only when the item is selected, and pass its mid to onBodyClicked.
        holder.deleteText.setOnClickListener {
            if (item.isSelected) {
                listener.onBodyClicked(item.mid)
            }
        }
        
        holder.itemView.setOnClickListener {
            listener.onItemClicked(item.mid)
        }
        
        // Returning true consumes the long press, so no click follows.
        holder.itemView.setOnLongClickListener {
            listener.onItemLongClicked(item.mid)
            true
        }
        
        // Reported on every bind of an unread item, so scrolling back to it reports the same mid
        // again.
        if (!item.isRead) {
            listener.onItemUnread(item.mid)
        }
        
        // Powiadom, gdy ostatni element jest rozwinięty
        if (item.isExpanded && position == itemCount -1) {
            listener.onLastItemSelected(position)
        }
    }

    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.notificationsItem, parent, false)
        return NotificationViewHolder(view)
    }
    
    /**
     * Every holder that is recycled for reuse is reported to the listener.
     */
    override fun onViewRecycled(holder: NotificationViewHolder) {
        super.onViewRecycled(holder)
        listener.onHolderRecycled()
    }
    
    fun setItems(newList: ArrayList<NotificationItem>) {
        // calculateDiff reads items before the list is cleared. clear and addAll then change that
        // same list, so the diff must be complete before them, and it is dispatched against the
        // new contents. Moves are detected.
        val diffResult = DiffUtil.calculateDiff(
            NotificationDiffCallback(items, newList),
            true
        )

        items.clear()
        items.addAll(newList)

        diffResult.dispatchUpdatesTo(this)
    }

    
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        bindItem(holder, position)
    }
    
    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextControl = itemView.findViewById(ResourceIds.notificationTitle)
        val messageDateView: TextControl = itemView.findViewById(ResourceIds.messageDate)
        val messageView: TextControl = itemView.findViewById(ResourceIds.notificationMessage)
        val isReadIcon: View = itemView.findViewById(ResourceIds.isReadIcon)
        val deleteOverlay: RelativeLayout = itemView.findViewById(ResourceIds.deleteOverlay)
        val deleteText: TextControl = itemView.findViewById(ResourceIds.deleteText)
        
        init {
            messageDateView.enableSpanClicks()
            messageView.enableSpanClicks()

            // Only URL spans are handled. All whitespace is stripped first, so a URL split by a
            // space or line break in the text is passed on as one string.
            messageView.setOnSpanClickListener { span ->
                if (span is URLSpan) {
                    val url = span.url
                    val cleanUrl = url.replace("\\s".toRegex(), "")
                    LinkOpener.handleActions(cleanUrl)
                }
            }
        }

        fun setDeleteTextCentered(centered: Boolean) {
            val params = deleteText.layoutParams as RelativeLayout.LayoutParams

            // True drops vertical centering and sets an 8 dp top margin; false clears the margins
            // and centers vertically.
            if (centered) {
                params.setMargins(0, AppHelper.dpToPxInt(8), 0, 0)
                params.removeRule(RelativeLayout.CENTER_VERTICAL)
            } else {
                params.setMargins(0, 0, 0, 0)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
            }

            // Reassigning the params makes the view request a new layout with the changed rules.
            deleteText.layoutParams = params
        }

    }
}
