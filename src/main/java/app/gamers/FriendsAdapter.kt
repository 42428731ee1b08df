/*
 * Binds friend rows in a RecyclerView and turns taps on them into FriendsListener calls.
 * onBindViewHolder reads each FriendData from the base adapter's items and looks the player up in
 * PlayersRepository for the avatar and nick. It then picks the status text and icon and rewires
 * the nick's right edge through a ConstraintSet. updateList swaps in a new list through a DiffUtil
 * pass with FriendsDiffCallback, and a delete tap on a selected row drops it with removeItem.
 */
package app.gamers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.countries.EnumRegistry
import app.filter.PlayersRepository
import app.game.FriendData
import app.player.AnimationHelper
import app.player.BaseListAdapter
import app.player.PlayerState
import app.player.ValueFormat
import app.res.LayoutIds
import app.resources2.R_Drawable
import app.resources2.ResourceIds
import app.ui.ext.fadeInOut
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl
import com.garvirio.gamecommon.baseGame.managers.ControlsManager

/**
 * cacheAvatarsMap is shared by all rows and handed to each avatar bind; the adapter itself never
 * writes to it.
 */
class FriendsAdapter(
    private val avatarManager: ControlsManager,
    private val user: PlayerState,
    private val playersRepository: PlayersRepository,
    private val cacheAvatarsMap: HashMap<String, Any>,
    private val listener: FriendsListener
) : BaseListAdapter<FriendsAdapter.FriendViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val  view = LayoutInflater.from(parent.context).inflate(LayoutIds.friendItem, parent, false)
        return FriendViewHolder(view)
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val item = getItem(position) as FriendData
        // When the repository has no player for this uid, the avatar only gets setup and the nick
        // text is left as a recycled holder last had it.
        val player = playersRepository[item.friendUid]

        with(holder) {
            avatar.setup(avatarManager)
            player?.let { avatar.showPlayerWithData(it, cacheAvatarsMap) }
            player?.let { nickText.setNickTextAndColor(it) }

            val layout = itemView as ConstraintLayout
            // Cloning from the row's current layout on every bind means the nick connection set by
            // an earlier bind of a recycled view is overwritten, not stacked.
            val constraints = ConstraintSet()
            constraints.clone(layout)

            if (item.onlineStatus.isOnline()) {
                // Online rows show the game name with the last login date on a second line, the
                // timestamp scaled by 1000 before formatting; the icon is hidden, so the nick ends
                // at the text.
                inGameText.text = String.format(
                    "%s\n%s",
                    AppHelper.getGameName(EnumRegistry.GameId.fromId(item.lastPlayedGid)),
                        ValueFormat.formatDate("dd-MM-yyyy",
                            (1000 * item.lastLoggedTimestamp).toLong())
                )
                constraints.connect(
                    ResourceIds.nickText, ConstraintSet.RIGHT,
                    ResourceIds.inGameText, ConstraintSet.LEFT
                )
                constraints.setVisibility(ResourceIds.inGameIcon, ConstraintSet.GONE)
            } else if (item.gamesCount == 0) {
                // With zero games the row shows the lobby icon and name, and the nick ends at the
                // icon.
                inGameIcon.setImageResource(R_Drawable.lobbyIcon)
                inGameText.text = AppHelper.getGameName(EnumRegistry.GameId.LOBBY)
                constraints.connect(
                    ResourceIds.nickText, ConstraintSet.RIGHT,
                    ResourceIds.inGameIcon, ConstraintSet.LEFT
                )
                constraints.setVisibility(ResourceIds.inGameIcon, ConstraintSet.VISIBLE)
            } else {
                // The count picks the string key: 1 gives one_game, 2 to 4 give two_to_four_games,
                // and anything else, such as 7, gives more_than_four_games; for example 3 falls in
                // 2 until 5.
                if (item.gamesCount == 1) {
                    inGameText.text = AppHelper.formatString("one_game", item.gamesCount)
                } else if (item.gamesCount in 2 until 5) {
                    inGameText.text =
                        AppHelper.formatString("two_to_four_games", item.gamesCount)
                } else {
                    inGameText.text =
                        AppHelper.formatString("more_than_four_games", item.gamesCount)
                }
                inGameIcon.setImageResource(R_Drawable.gamesIcon)
                constraints.connect(
                    ResourceIds.nickText, ConstraintSet.RIGHT,
                    ResourceIds.inGameIcon, ConstraintSet.LEFT
                )
                constraints.setVisibility(ResourceIds.inGameIcon, ConstraintSet.VISIBLE)
            }
            // The constraints only take effect once applied, and requestLayout makes the row
            // measure again with them.
            constraints.applyTo(layout)
            layout.requestLayout()

            // Both branches set the overlay, so a recycled row never keeps the selection look of
            // another friend.
            deleteOverlay.visibility =
                if (item.isSelected)
                    View.VISIBLE
                else
                    View.GONE

            // Listeners are only set for rows other than the user's own. The user's own row has
            // them cleared and enterMessage hidden, so a recycled view keeps nothing from before.
            if (user.uid != item.friendUid) {
                enterMessage.visibility = View.VISIBLE
                enterMessage.setOnClickListener { animateRemoveFriend(item, it) }
                // The position is read when the click happens, so it follows list changes made
                // without a rebind.
                deleteText.setOnClickListener {
                    val current = holder.adapterPosition
                    if (current != RecyclerView.NO_POSITION) onItemClick(item, current, it)
                }
                itemView.setOnLongClickListener{ onItemLongClick(item, holder, it) }
            } else {
                enterMessage.visibility = View.GONE
                enterMessage.setOnClickListener(null)
                deleteText.setOnClickListener(null)
                itemView.setOnLongClickListener(null)
            }
            // Unlike the listeners above, this one is set on every row, the user's own included.
            itemView.setOnClickListener { animateEnter(item, it) }
        }
    }

    /**
     * The diff runs against the current items before they are replaced, so the old list must still
     * be in place here.
     */
    fun updateList(newList: ArrayList<FriendData>) {
        @Suppress("UNCHECKED_CAST")
        val diffCallback = FriendsDiffCallback(items as ArrayList<FriendData>, newList)
        // Passing true lets DiffUtil report moves, so a friend who changes place is animated as a
        // move.
        val diffResult = DiffUtil.calculateDiff(diffCallback, true)
        // The new items are stored before dispatching, so when RecyclerView rebinds on the
        // dispatched changes, getItem already returns the new data.
        this.setItems(newList)
        diffResult.dispatchUpdatesTo(this)
    }
    
    /**
     * The message icon fades first, and the listener opens the message thread only when the fade
     * ends.
     */
    private fun animateRemoveFriend(item: FriendData, view: View) {
        view.fadeInOut(100L, 0.5F) {
            listener.openMessageThread(item.friendUid)
        }
    }

    /**
     * A tap on the delete text does nothing unless the row is selected; otherwise the listener
     * hears of the removal before the row leaves the list.
     */
    private fun onItemClick(item: FriendData, position: Int, view: View) {
        if (item.isSelected) {
            listener.onUserRemoved(item.friendUid)
            removeItem(position)
        }
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    private fun onItemLongClick(
        item: FriendData,
        holder: FriendViewHolder,
        view: View): Boolean {
        listener.onFriendRemoved(item.friendUid)
        // isSelected is read after the listener call, so the overlay shows whatever selection
        // state that call left on the item.
        holder.deleteOverlay.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        return true
    }


    private fun animateEnter(item: FriendData, view: View) {
        // The row is disabled while it fades, so repeat taps cannot open the profile twice.
        view.isEnabled = false
        AnimationHelper.animateAlpha(view, view.alpha, 0.3F, 200L) {
            enterGame(item, view)
        }
    }

    private fun enterGame(item: FriendData, view: View) {
        listener.openProfile(item.friendUid)
        // Re-enabling is posted, so the view accepts taps again only on a later pass of the main
        // loop, after openProfile has returned.
        view.post { enableView(view) }
    }

    private fun enableView(view: View) {
        view.isEnabled = true
    }

    /**
     * Each child view is looked up once per holder and reused on every bind.
     */
    class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: AvatarControl = itemView.findViewById(ResourceIds.avatar_gamersfriends)
        val nickText: NickTextControl = itemView.findViewById(ResourceIds.nickText)
        val deleteOverlay: RelativeLayout = itemView.findViewById(ResourceIds.deleteOverlay)
        val deleteText: TextControl = itemView.findViewById(ResourceIds.deleteText)

        val inGameIcon: ImageControl = itemView.findViewById(ResourceIds.inGameIcon)
        val inGameText: TextControl = itemView.findViewById(ResourceIds.inGameText)

        val enterMessage: ImageControl = itemView.findViewById(ResourceIds.enterMessage)
    }
}
