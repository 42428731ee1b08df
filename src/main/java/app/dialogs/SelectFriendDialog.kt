/*
 * Lists friends in a searchable list that asks for more rows at its bottom, with search, load-more
 * and close events passed to the request's SelectFriendDialogListener. The caller builds a
 * FriendsListAdapter and hands it in through SelectFriendDialogData; setParams keeps the adapter,
 * and buildLayout attaches it to the RecyclerView and wires the search field and scroll listener.
 * onDetachedFromWindow reports closing, then drops the adapter, scroll listeners and callback. The
 * adapter owns the row data: updateItems replaces or appends friends. While a friend is locked,
 * the row shows a countdown in place of the gift button; when the countdown ends, the gift button
 * returns.
 */
package app.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.CountdownLayout
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.FilterEditControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import com.garvirio.gamecommon.baseGame.managers.ImageManager
import com.garvirio.gamecommon.util.NotificationCenter
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.player.Player
import app.core.DimenRes
import app.res.LayoutIds
import ui.ViewIds
import app.util.AppHelper
import app.util.EventMessage
import app.util.FeatureFlags
import app.betting.JalsaLiaFriendData

class SelectFriendDialog(context: Context?) : BaseDialog(context) {

	private var friendsList: RecyclerView? = null
	private var searchField: FilterEditControl? = null
	/**
	 * Set only by setParams; if buildLayout runs before it, the list is left without an adapter.
	 */
	private var friendsAdapter: FriendsListAdapter? = null

	interface SelectFriendDialogListener : DialogManager.DialogCallback {
		fun onDialogClosed()
		fun onSearch(filter: String)
		fun onLoadMore()
	}

	class SelectFriendDialogData(private val friendsListAdapter: FriendsListAdapter,
								 listener: SelectFriendDialogListener)
		: DialogManager.DialogRequest(DialogManager.DialogType.VIP_SHOP_SELECT_FRIEND_DIALOG) {

		init {
			callback = listener
		}

		/**
		 * The cast fails when the stored callback is null or of another type, so every getCallback
		 * call depends on the callback still being set.
		 */
		override fun getCallback(): SelectFriendDialogListener {
			return super.getCallback() as SelectFriendDialogListener
		}

		fun getFriendsListAdapter(): FriendsListAdapter {
			return friendsListAdapter
		}
	}

	fun getSummaryData(): SelectFriendDialogData {
		return super.getParams() as SelectFriendDialogData
	}

	private fun onDismissClicked(v: View) {
		dismiss()
	}

	override fun buildLayout() {
		val dictionary = AppHelper.findDictionaryEntry("jalsalia_select_friend_dialog")

		setContentView(LayoutIds.dialog_jalsalia_select_friend)

		val titleText = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_title)
		searchField = findViewById<FilterEditControl>(ViewIds.filterEditControl_jalsaLiaDialog_search)
		friendsList = findViewById<RecyclerView>(ViewIds.recyclerView_jalsaLiaDialog_list)
		val dismissButton = findViewById<ButtonControl>(ViewIds.buttonControl_jalsaLiaDialog_dismiss)

		titleText.text = dictionary.title
		dismissButton.setText(dictionary.button1)

		searchField?.let { search ->
			search.setOnSearchListener {
				// Search only with an empty filter or one of at least three characters
				if (search.text != null
					&& (search.text!!.length >= 3 || search.text!!.length == 0)) {
					// For example, "ab" sends nothing, "abc" sends "abc", and clearing the field
					// sends an empty filter.
					getSummaryData().getCallback().onSearch(search.text.toString())
				}
			}

			val image = ImageManager.getInstance().getDrawableByName("images/vip_shop_search_friend_icon.png")
			// The third slot is the end side in the relative order, so the icon sits at the
			// trailing edge of the field.
			search.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, image, null)
		}

		friendsList?.let { list ->
			list.adapter = friendsAdapter
			list.layoutManager = LinearLayoutManager(context)

			list.addOnScrollListener(object : RecyclerView.OnScrollListener() {

				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					super.onScrollStateChanged(recyclerView, newState)

					// Ask for more friends once the list can't scroll further down
					if (!recyclerView.canScrollVertically(1)) {
						getSummaryData().getCallback().onLoadMore()
					}
				}
			})
		}

		dismissButton.setOnClickListener { v -> onDismissClicked(v) }
	}

	override fun onDetachedFromWindow() {
		// Runs before the callback is cleared below, because getCallback's cast fails once the
		// callback is null.
		getSummaryData().getCallback().onDialogClosed()

		friendsList?.adapter = null
		friendsList?.clearOnScrollListeners()
		// After this, the dialog holds no reference to the caller's adapter; the adapter's own
		// listener and avatar manager are left as they are.
		friendsAdapter = null

		dialogParams.callback = null

		super.onDetachedFromWindow()
	}

	override fun setParams(pDialogData: DialogManager.DialogRequest) {
		super.setParams(pDialogData)

		pDialogData.let {
			if (it is SelectFriendDialogData) {
				// Requests of other types leave the adapter field unchanged.
				friendsAdapter = it.getFriendsListAdapter()
			}
		}
	}

	/**
	 * Looks up every row view once, when the row is inflated, so each bind reuses these
	 * references.
	 */
	class FriendViewHolder(pView: View) : RecyclerView.ViewHolder(pView) {

		private val avatar: AvatarControl = pView.findViewById(ViewIds.avatarControl_selectFriendDialog)
		private val nick: NickTextControl = pView.findViewById(ViewIds.textControl_selectFriendDialog_nick)
		private val timeContainer = pView.findViewById(ViewIds.layout_selectFriendDialog_timeContainer) as View
		private val timeControl: CountdownLayout = pView.findViewById(ViewIds.countdownControl_selectFriendDialog)
		private val giftButton: View = pView.findViewById(ViewIds.view_selectFriendDialog_giftBtn)
		private val giftIcon: ImageControl = pView.findViewById(ViewIds.imageControl_giftIcon)

		fun getAvatar(): AvatarControl {
			return avatar
		}

		fun getGiftIcon(): ImageControl {
			return giftIcon
		}

		fun getNick(): NickTextControl {
			return nick
		}

		fun getTimeControl(): CountdownLayout {
			return timeControl
		}

		fun getGiftButton(): View {
			return giftButton
		}

		fun getTimeContainer(): View {
			return timeContainer
		}
	}

	/**
	 * Holds the row data and the two handlers. After release, rows bound later pass a null manager
	 * to the avatar, and gift taps do nothing because the listener is invoked only when set.
	 */
	class FriendsListAdapter(private var avatarManager: ControlsManager?,
							 private var friendsData: ArrayList<JalsaLiaFriendData>,
							 private var friendSelectedListener: ((Player) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		/**
		 * Used both for unlocked rows and as the countdown's end action, so a row switches back to
		 * the gift button once its lock time passes.
		 */
		private fun applyDefaultState(viewHolder: FriendViewHolder) {
			viewHolder.getTimeContainer().makeInvisible()
			viewHolder.getTimeControl().makeInvisible()
			viewHolder.getGiftButton().makeVisible()
			viewHolder.getGiftIcon().makeVisible()
		}

		private fun onAvatarClicked(player: Player, v: View) {
			NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_PLAYER_TABLE_POPUP, player.getId());
		}

		private fun onGiftClicked(player: Player, v: View) {
			friendSelectedListener?.invoke(player)
		}

		/**
		 * A row whose gift info is null hides the avatar and nick and has no avatar or gift click
		 * handlers.
		 */
		fun bindFriend(viewHolder: FriendViewHolder, position: Int) {
			val jalsaLiaFriendData = friendsData[position]

			// Rows are recycled, so visibility and click handlers are set in both branches;
			// otherwise a reused row would keep the previous friend's avatar, nick and handlers.
			jalsaLiaFriendData.giftInfo?.let { gamer ->
				viewHolder.getAvatar().makeVisible()
				viewHolder.getNick().makeVisible()
				viewHolder.getAvatar().setup(avatarManager)
				viewHolder.getAvatar().showPlayer(gamer)
				viewHolder.getAvatar().setOnClickListener{v -> onAvatarClicked(gamer, v)}
				viewHolder.getNick().setNickTextAndColor(gamer)
				viewHolder.getGiftButton().setOnClickListener { v -> onGiftClicked(gamer, v) }
			} ?: run {
				viewHolder.getAvatar().makeInvisible()
				viewHolder.getAvatar().setOnClickListener(null)
				viewHolder.getNick().makeInvisible()
				viewHolder.getGiftButton().setOnClickListener(null)
			}

			viewHolder.getTimeControl().setTextSize(viewHolder.itemView.resources.getDimension(DimenRes.countdown_text_size))
			val lockedTime = jalsaLiaFriendData.endLockTimeInMillis
			// A locked friend gets the countdown container in place of the gift button and icon;
			// an unlocked one gets applyDefaultState, which hides the countdown from any earlier
			// bind.
			if (FeatureFlags.isLocked(lockedTime)) {
				viewHolder.getGiftButton().makeInvisible()
				viewHolder.getGiftIcon().makeInvisible()
				viewHolder.getTimeContainer().makeVisible()

				val timeControl = viewHolder.getTimeControl()
				timeControl.makeVisible()
				// The countdown is given the lock end time and started by startTimer; its end
				// action restores this holder's default state.
				timeControl.startCountdown(EventMessage(), lockedTime) {
					applyDefaultState(viewHolder)

				}
				timeControl.startTimer()
			} else {
				applyDefaultState(viewHolder)
			}
		}

		override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): FriendViewHolder {
			val itemView = LayoutInflater.from(viewGroup.context).inflate(LayoutIds.jalsalia_select_friend_item, viewGroup, false)
			return FriendViewHolder(itemView)
		}

		fun release() {
			friendSelectedListener = null
			avatarManager = null;
		}

		/**
		 * With clear set, the caller's list replaces the current one by reference and all rows are
		 * redrawn. Otherwise the new friends are appended to the current list, which may be a list
		 * the caller passed earlier, and only the new range is announced. For example, 20 rows
		 * plus 10 gives notifyItemRangeInserted(20, 10), and an empty batch gives a range of 0.
		 */
		fun updateItems(clear: Boolean, friendsData: ArrayList<JalsaLiaFriendData>) {
			if (clear) {
				this.friendsData = friendsData
				notifyDataSetChanged()
			} else {
				val oldcount = this.friendsData.size
				this.friendsData.addAll(friendsData)
				notifyItemRangeInserted(oldcount, this.friendsData.size - oldcount)
			}
		}

		override fun getItemCount(): Int {
			return friendsData.size
		}

		override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
			// onCreateViewHolder only creates FriendViewHolder, so the cast holds for holders this
			// adapter made.
			bindFriend(viewHolder as FriendViewHolder, i)
		}
	}

}
