/*
 * Drives a gifts screen from an already inflated layout and reports every user action to a
 * GiftsPanelListener. At construction it binds the child views, wires click, scroll and refresh
 * callbacks, and adds five gift tiles in a horizontal chain; bindGifts later fills those tiles by
 * index from a SpinGroup. Tapping a tile writes the product into the single shared shopData
 * object. If a friend is selected, that data goes straight to updateShop; otherwise it goes
 * through runDeferred and applyPager. Gift history arrives as one mixed list that is split by
 * GiftType into a sent adapter and a received adapter, and the switch shows sent history when on
 * and received history when off. release ends the panel's use by detaching its root view.
 */
package app.jalsalia

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvirio.game.R
import app.player.Player
import app.betting.GiftItem
import app.betting.SpinGroup
import app.betting.JalsaLiaData
import app.betting.JalsaLiaFriendData
import app.betting.JalsaLiaLastGift
import app.betting.JalsaLiaLastGift.GiftType
import app.betting.JalsaLiaPurchaseData
import app.countries.EnumRegistry.Section
import app.dialogs.SelectFriendDialog.FriendsListAdapter
import app.dialogs.SelectFriendDialog.SelectFriendDialogListener
import app.lobby.JalsaLiaGiftView
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.ui.ext.setChildrenInteractive
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.LobbySwitchControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import com.garvirio.lobby.controls.SpadesAmountControl
import com.garvirio.lobby.controls.JalsaLiaSwitchControl

/**
 * Implements SwitchListener so that toggling vipSwitchControl swaps between the sent list
 * (onSwitchOn) and the received list (onSwitchOff).
 */
class GiftsPanel(view: View, manager: ControlsManager?, listener: GiftsPanelListener?) :
    LobbySwitchControl.SwitchListener {
    /**
     * Nullable because release clears it. Until then it is passed to the avatar setup and to every
     * adapter the panel creates.
     */
    private var manager: ControlsManager?
    private var listener: GiftsPanelListener?
    private val rootView: View

    private val giftsLayout: ConstraintLayout
    private val amountControl: SpadesAmountControl
    private val infoButton: InfoButton
    private val secondInfoButton: InfoButton
    private val imageControl: ImageControl
    private val avatarControl: AvatarControl
    private val nickControl: NickTextControl
    private val richTextControl: RichTextControl
    private val addFriendText: RichTextControl
    private val giftsContainer: ConstraintLayout
    private val vipSwitchControl: JalsaLiaSwitchControl
    private val receivedList: RecyclerView
    private val sendList: RecyclerView
    private val receivedRefresh: SwipeRefreshLayout
    private val sendRefresh: SwipeRefreshLayout
    private val emptyText: TextControl

    /**
     * Created on the first updateGifts call. While it is null, applyShopData skips applyPager
     * entirely.
     */
    private var friendsAdapter: FriendsListAdapter? = null
    private var sendAdapter: SentGiftAdapter? = null
    private var receivedAdapter: GiftHistoryAdapter? = null

    /**
     * When set, setInteractive leaves the two prompt texts alone, and a gift tap calls updateShop
     * directly instead of opening the friend pager.
     */
    private var selectedFriend: Player? = null

    /**
     * Stored by setInteractive and read by bindGifts. A value of zero or less makes the tiles
     * non-clickable.
     */
    private var giftCount = 0

    /**
     * One purchase object, changed in place by bindGift and setSelected and handed to the listener
     * as is. It is not copied per tap.
     */
    private var shopData: JalsaLiaPurchaseData = JalsaLiaPurchaseData()
    private var friendsListener: SelectFriendDialogListener? = null

    init {
        rootView = view
        this.manager = manager
        this.listener = listener
        giftsLayout = view.findViewById<ConstraintLayout>(R.id.layout)


        this.amountControl = view.findViewById<SpadesAmountControl>(R.id.spadesAmountControl)
        this.amountControl.setOnClickListener(View.OnClickListener { this@GiftsPanel.listener?.onAmountClicked() })
        this.infoButton = view.findViewById<InfoButton>(R.id.infoButton)
        this.infoButton.setOnClickListener(View.OnClickListener { this@GiftsPanel.listener?.showInfo() })
        this.secondInfoButton = view.findViewById<InfoButton>(R.id.secondInfoButton)
        this.secondInfoButton.setOnClickListener(View.OnClickListener { this@GiftsPanel.listener?.showSecondInfo() })
        this.imageControl = view.findViewById<ImageControl>(R.id.imageControl)
        this.imageControl.setOnClickListener(View.OnClickListener { this@GiftsPanel.listener?.onImageClicked() })
        this.avatarControl = view.findViewById<AvatarControl>(R.id.avatarControl)
        this.avatarControl.setup(manager)
        // Avatar, nick and rich-text taps call dispatchShopData with no argument. That clears the
        // product and player in shopData before the friend pager is requested.
        this.avatarControl.setOnClickListener(View.OnClickListener { dispatchShopData() })
        this.nickControl = view.findViewById<NickTextControl>(R.id.nickTextControl)
        this.nickControl.setOnClickListener(View.OnClickListener { dispatchShopData() })
        this.richTextControl = view.findViewById<RichTextControl>(R.id.richTextControl)
        this.richTextControl.setLinkTextColor(Color.WHITE)
        this.richTextControl.setOnClickListener(View.OnClickListener { dispatchShopData() })
        this.addFriendText = view.findViewById<RichTextControl>(R.id.addFriendText)
        this.giftsContainer = view.findViewById<ConstraintLayout>(R.id.layout_giftsContainer)
        this.vipSwitchControl = view.findViewById<JalsaLiaSwitchControl>(R.id.jalsaLiaSwitchControl)
        this.vipSwitchControl.setSwitchListener(this)
        this.receivedList = view.findViewById<RecyclerView>(R.id.receivedGiftsList)
        this.receivedList.setLayoutManager(LinearLayoutManager(this.receivedList.getContext()))
        this.receivedList.setItemAnimator(null)
        this.receivedList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the bottom is reached, or when the rows
                // don't fill the view. Any scroll state change in that position asks for the next
                // received page, so the same page may be requested more than once.
                if (!recyclerView.canScrollVertically(1)) {
                    this@GiftsPanel.listener?.loadGifts(GiftType.RECEIVED)
                }
            }
        })
        this.sendList = view.findViewById<RecyclerView>(R.id.sendGiftsList)
        this.sendList.setLayoutManager(LinearLayoutManager(this.sendList.getContext()))
        this.sendList.setItemAnimator(null)
        this.sendList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!recyclerView.canScrollVertically(1)) {
                    this@GiftsPanel.listener?.loadGifts(GiftType.SEND)
                }
            }
        })
        this.receivedRefresh = view.findViewById<SwipeRefreshLayout>(R.id.receivedGiftsRefresh)
        // Both refresh layouts call the same requestRefresh. Each spinner is turned off again in
        // updateReceivedGifts or updateSentGifts.
        this.receivedRefresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { this@GiftsPanel.listener?.requestRefresh() })
        this.receivedRefresh.setRefreshing(false)
        this.sendRefresh = view.findViewById<SwipeRefreshLayout>(R.id.sendGiftsRefresh)
        this.sendRefresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { this@GiftsPanel.listener?.requestRefresh() })
        this.sendRefresh.setRefreshing(false)

        this.emptyText = view.findViewById<TextControl>(R.id.emptyListText)

        // Must run after giftsContainer is assigned. It adds the five tiles that bindGifts
        // addresses by child index.
        buildGiftLayout()
    }

    /**
     * Tears down in this order: the switch, the friends adapter, the listener, both lists with
     * their adapters and scroll listeners, the refresh and click callbacks, and the gift tiles.
     * Finally it removes rootView from its parent, which is cast to ViewGroup.
     */
    fun release() {
        this.vipSwitchControl.release()

        if (this.friendsAdapter != null) {
            this.friendsAdapter!!.release()
            this.friendsAdapter = null
        }
        this.listener = null

        this.avatarControl.disableClicks()

        // The adapter is detached from the list before its callbacks are released, so the list
        // stops binding rows to it.
        this.receivedList.setAdapter(null)
        this.receivedList.clearOnScrollListeners()
        this.receivedAdapter?.releaseCallbacks()
        this.receivedAdapter = null

        this.sendList.setAdapter(null)
        this.sendList.clearOnScrollListeners()
        this.sendAdapter?.releaseCallbacks()
        this.sendAdapter = null

        this.receivedRefresh.setOnRefreshListener(null)
        this.sendRefresh.setOnRefreshListener(null)

        this.addFriendText.setOnClickListener(null)
        this.nickControl.setOnClickListener(null)
        this.infoButton.setOnClickListener(null)
        this.secondInfoButton.setOnClickListener(null)
        this.amountControl.setOnClickListener(null)


        this.giftsContainer.removeAllViews()

        //dispose View
        (rootView.getParent() as ViewGroup).removeView(rootView)

        this.manager = null
    }

    /**
     * For example, with giftCount 3 and no friend selected, the avatar and tiles become
     * interactive, the rich-text prompt shows and addFriendText hides. With 0, the reverse
     * happens. When a friend is selected, the nick view holds that slot, so neither prompt
     * changes.
     */
    fun setInteractive(giftCount: Int) {
        this.giftCount = giftCount
        if (giftCount > 0) {
            this.avatarControl.setClickable(true)
            setChildrenInteractive(this.giftsContainer, true)
            if (this.selectedFriend == null) {
                makeVisible(this.richTextControl)
                makeInvisible(this.addFriendText)
            }
        } else {
            this.avatarControl.setClickable(false)
            setChildrenInteractive(this.giftsContainer, false)
            if (this.selectedFriend == null) {
                makeInvisible(this.richTextControl)
                makeVisible(this.addFriendText)
            }
        }
    }

    /**
     * The ConstraintSet side constants here are 3 TOP, 4 BOTTOM, 6 START and 7 END, and visibility
     * 0 is View.VISIBLE. Small mode stacks the sections below the amount control with margins of
     * 24 and 52. Wide mode places them side by side, each 18 below it, joined end to start.
     */
    fun setLayoutMode(isSmallLayout: Boolean) {
        val giftLayout: ConstraintLayout? = this.giftsLayout
        val constraintSet = ConstraintSet()
        // clone copies the current constraints, so views not edited below keep their layout when
        // applyTo runs.
        constraintSet.clone(giftLayout)
        if (isSmallLayout) {
            constraintSet.setVisibility(R.id.compactModeView, 0)
            constraintSet.setVisibility(R.id.wideModeView, View.GONE)
            constraintSet.clear(R.id.secondSection, 4)
            constraintSet.connect(R.id.firstSection, 3, R.id.spadesAmountControl, 4, AppHelper.pxToDpInt(24))
            constraintSet.connect(R.id.firstSection, 7, ConstraintSet.PARENT_ID, 7)
            constraintSet.connect(R.id.secondSection, 3, R.id.spadesAmountControl, 4, AppHelper.pxToDpInt(52))
            constraintSet.connect(R.id.secondSection, 6, ConstraintSet.PARENT_ID, 6)
            constraintSet.connect(R.id.secondSection, 3, R.id.compactModeView, 4)
        } else {
            constraintSet.setVisibility(R.id.compactModeView, View.GONE)
            constraintSet.setVisibility(R.id.wideModeView, 0)
            constraintSet.connect(R.id.firstSection, 3, R.id.spadesAmountControl, 4, AppHelper.pxToDpInt(18))
            constraintSet.connect(R.id.secondSection, 3, R.id.spadesAmountControl, 4, AppHelper.pxToDpInt(18))
            constraintSet.connect(R.id.firstSection, 7, R.id.secondSection, 6)
            constraintSet.connect(R.id.secondSection, 6, R.id.firstSection, 7)
        }
        constraintSet.applyTo(giftLayout)
    }

    fun setAmount(amount: Int) {
        this.amountControl.setAmount(amount.toLong())
    }

    /**
     * Both show methods bind the same spinGroup. The friends variant also asks the listener to
     * switch to the friends-shop tab.
     */
    fun showVipGifts(data: JalsaLiaData) {
        bindGifts(data.spinGroup())
    }

    fun showFriendsGifts(data: JalsaLiaData) {
        bindGifts(data.spinGroup())
        this.listener?.showJalsaLiaTab(Section.VIP_SHOP_FOR_FRIENDS)
    }

    /**
     * Clears the chosen friend using giftId to pick the prompt, turns the switch on, resets the
     * search filter to an empty string and asks for fresh data.
     */
    fun clearSelection(giftId: Int?) {
        resetSelectedFriend(giftId)

        this.vipSwitchControl.turnOn()
        this.listener?.filterChanged("")
        this.listener?.requestRefresh()
    }

    fun resetAmount() {
        this.amountControl.reset()
    }

    /**
     * The first call builds the adapter and friendsListener from players and uses the listener
     * argument. Later calls only pass reset and players to the existing adapter, and the listener
     * argument is unused.
     */
    fun updateGifts(reset: Boolean, players: ArrayList<JalsaLiaFriendData>, listener: ((Player) -> Unit)?) {
        if (this.friendsAdapter != null) {
            this.friendsAdapter!!.updateItems(reset, players)
        } else {
            initPagers(players, listener)
        }
    }

    private fun initPagers(
        players: ArrayList<JalsaLiaFriendData>,
        listener: ((Player) -> Unit)?
    ) {
        this.friendsAdapter = FriendsListAdapter(this.manager, players, listener)

        // The dialog listener is built only here, so it exists only once friendsAdapter does.
        this.friendsListener = object : SelectFriendDialogListener {
            override fun onDialogClosed() {
                // Pushes the purchase only when both a product (from a tile tap) and a player have
                // been set.
                if ((shopData.productData != null) && (shopData.selectedPlayer != null)) {
                    this@GiftsPanel.listener?.updateShop(shopData)
                }
            }

            override fun onSearch(filter: String) {
                this@GiftsPanel.listener?.filterChanged(filter)
            }

            override fun onLoadMore() {
                this@GiftsPanel.listener?.onFilterCleared()
            }
        }
    }

    /**
     * Keeps only RECEIVED items. On the first call the adapter is created from them and append has
     * no effect. The spinner is always stopped at the end.
     */
    fun updateReceivedGifts(append: Boolean,
        items: ArrayList<JalsaLiaLastGift>,
        listener: ((Player) -> Unit)?
    ) {
        val received: ArrayList<JalsaLiaLastGift> = filterReceived(items)

        if (this.receivedAdapter != null) {
            this.receivedAdapter!!.setItems(append, received)
        } else {
            setReceivedAdapter(received, listener)
        }

        // For example, with 4 incoming items of which 3 are RECEIVED and the switch off, the list
        // shows and the empty text hides. With 0 received items, visibility stays as it was, and
        // this method never shows the empty text.
        if ((received.size > 0) && this.vipSwitchControl.isOff()) {
            makeVisible(this.receivedRefresh)
            hideEmptyText()
        }

        this.receivedRefresh.setRefreshing(false)
    }

    /**
     * Mirrors updateReceivedGifts for SEND items, but reveals its list only while the switch is
     * on.
     */
    fun updateSentGifts(append: Boolean,
        items: ArrayList<JalsaLiaLastGift>,
        listener: ((Player) -> Unit)?
    ) {
        val send: ArrayList<JalsaLiaLastGift> = filterSend(items)

        if (this.sendAdapter != null) {
            this.sendAdapter!!.setItems(append, send)
        } else {
            setSendAdapter(send, listener)
        }

        if ((send.size > 0) && this.vipSwitchControl.isOn()) {
            makeVisible(this.sendRefresh)
            hideEmptyText()
        }

        this.sendRefresh.setRefreshing(false)
    }

    /**
     * Stores the player both as selectedFriend and in shopData. A null player hands off to
     * resetSelectedFriend.
     */
    fun setSelected(player: Player?, giftId: Int?) {
        this.selectedFriend = player
        this.shopData.selectedPlayer = player

        if (player == null) {
            resetSelectedFriend(giftId)
            return
        }

        // Shows the friend in place of both prompts: avatar, nick text and color, then the nick
        // view.
        this.avatarControl.showPlayer(player)
        makeInvisible(this.richTextControl)
        makeInvisible(this.addFriendText)
        this.nickControl.setNickTextAndColor(player)

        makeVisible(this.nickControl)

        if (this.receivedAdapter != null) {
            // Highlights the received-history row matched by the player's id.
            this.receivedAdapter!!.selectGiftById(player.id)
        } else {
            this.resetSelectedFriend(giftId)
        }
    }

    /**
     * Clears the row highlight for the previous friend before forgetting them, then blanks the
     * avatar and nick.
     */
    fun resetSelectedFriend(giftId: Int?) {
        if (this.selectedFriend != null) {
            if (this.receivedAdapter != null) {
                this.receivedAdapter!!.clearSelectionFor(this.selectedFriend!!.id)
            }
        }

        this.selectedFriend = null
        this.avatarControl.reset()
        makeInvisible(this.nickControl)
        this.nickControl.setText("")

        // A positive giftId shows the rich-text prompt. Zero, a negative value or null shows
        // addFriendText. For example, 7 selects richTextControl and 0 selects addFriendText. The
        // other prompt's visibility is not changed here.
        if (giftId != null) {
            if (giftId > 0) {
                makeVisible(this.richTextControl)
            } else {
                makeVisible(this.addFriendText)
            }
        } else {
            makeVisible(this.addFriendText)
        }
    }

    /**
     * Returns a new list in the original order and leaves items untouched. filterReceived does the
     * same for RECEIVED.
     */
    private fun filterSend(items: ArrayList<JalsaLiaLastGift>): ArrayList<JalsaLiaLastGift> {
        val source: ArrayList<JalsaLiaLastGift> = ArrayList<JalsaLiaLastGift>()

        items.filter { it.giftType == GiftType.SEND }.toCollection(source)

        return source
    }

    private fun filterReceived(items: ArrayList<JalsaLiaLastGift>):
      ArrayList<JalsaLiaLastGift> {
        val source: ArrayList<JalsaLiaLastGift> = ArrayList<JalsaLiaLastGift>()

        items.filter { it.giftType == GiftType.RECEIVED }.toCollection(source)

        return source
    }

    private fun setReceivedAdapter(items: ArrayList<JalsaLiaLastGift>, listener: ((Player) -> Unit)?) {
        this.receivedAdapter = GiftHistoryAdapter(this.manager, items, listener)
        this.receivedList.setAdapter(this.receivedAdapter)
    }

    private fun setSendAdapter(items: ArrayList<JalsaLiaLastGift>, listener: ((Player) -> Unit)?) {
        this.sendAdapter = SentGiftAdapter(this.manager, items, listener)
        this.sendList.setAdapter(this.sendAdapter)
    }


    private fun bindGifts(shopData: SpinGroup) {
        for (i in 0..<this.giftsContainer.getChildCount()) {
            val gift: JalsaLiaGiftView = this.giftsContainer.getChildAt(i) as JalsaLiaGiftView

            val items = shopData.items
            if (items != null) {
                val product: GiftItem? = items.get(i)
                if (product != null) {
                    gift.setProduct(product)
                    gift.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The tap first fills the shared purchase data. With a friend selected
                            // and a listener present, that data goes straight to updateShop.
                            // Otherwise it goes to dispatchShopData, which keeps the product
                            // because the argument is not null.
                            bindGift(selectedFriend, shopData, product)

                            if ((selectedFriend != null) && (listener != null)) {
                                listener!!.updateShop(this@GiftsPanel.shopData)
                            } else {
                                dispatchShopData(this@GiftsPanel.shopData)
                            }
                        }
                    })
                }
            }

            // Tiles are only disabled here, never re-enabled. setInteractive turns the container's
            // children back on.
            if (this.giftCount <= 0) {
                gift.setClickable(false)
                gift.setFocusable(false)
            }
        }
    }

    /**
     * Copies product.type into both type and vipLevel of the spin group, then stores the group,
     * image path, label, cost and friend in shopData.
     */
    private fun bindGift(friend: Player?, shopData: SpinGroup, product: GiftItem) {
        shopData.type = product.type
        shopData.vipLevel = product.type

        this.shopData.productData = shopData
        this.shopData.productImagePath = product.typeName
        this.shopData.productName = product.getFullLabel()
        this.shopData.spadesCost = product.count
        this.shopData.selectedPlayer = friend
    }

    /**
     * Adds five wrap_content tiles, then chains them from the container's left (1) to its right
     * (2) with CHAIN_SPREAD_INSIDE. The outer tiles sit at the edges and the inner ones share the
     * remaining space evenly.
     */
    private fun buildGiftLayout() {
        val wrap: Int = ConstraintLayout.LayoutParams.WRAP_CONTENT

        val ids: IntArray = IntArray(5)
        for (i in ids.indices) {
            // each gift view gets its own layout params
            val gift: JalsaLiaGiftView = createGiftView(ConstraintLayout.LayoutParams(wrap, wrap))
            ids[i] = gift.getId()
            this.giftsContainer.addView(gift)
        }

        val constraints: ConstraintSet = ConstraintSet()
        constraints.clone(this.giftsContainer)

        // A chain is built only when there is more than one child.
        if (this.giftsContainer.getChildCount() > 1) {
            constraints.createHorizontalChain(
                this.giftsContainer.getId(),
                1, this.giftsContainer.getId(),
                2, ids, null, ConstraintSet.CHAIN_SPREAD_INSIDE
            )
            constraints.applyTo(this.giftsContainer)
        }
    }

    private fun createGiftView(lp: ConstraintLayout.LayoutParams?): JalsaLiaGiftView {
        val gift = JalsaLiaGiftView(this.rootView.context)
        gift.setLayoutParams(lp)
        // A generated id gives each tile a distinct id, which the ids array passes to
        // createHorizontalChain.
        gift.id = View.generateViewId()
        return gift
    }

    /**
     * A null argument resets product and player in shopData. A non-null one passes through to
     * applyPager unchanged.
     */
    private fun applyShopData(jalsaLiaData: JalsaLiaPurchaseData?) {
        if (jalsaLiaData == null) {
            this.shopData.productData = null
            this.shopData.selectedPlayer = null
        }

        if (this.friendsAdapter != null) {
            this.listener?.applyPager(this.friendsAdapter, jalsaLiaData, this.friendsListener)
        }
    }

    /**
     * Work is queued through the listener's runDeferred. With no listener, nothing runs and
     * shopData is not reset.
     */
    private fun dispatchShopData(jalsaLiaData: JalsaLiaPurchaseData? = null) {
        this.listener?.runDeferred {
            applyShopData(jalsaLiaData)
        }
    }

    private fun hideEmptyText() {
        makeInvisible(this.emptyText)
    }

    private fun showEmptyText() {
        makeVisible(this.emptyText)
    }

    /**
     * Hides received history. The sent list shows if it has rows, otherwise the empty text shows.
     * If no sent adapter exists yet, neither visibility changes, but the empty message text is
     * still set.
     */
    override fun onSwitchOn() {
        makeInvisible(this.receivedRefresh)

        val adapter: RecyclerView.Adapter<*>? = this.sendList.getAdapter()
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                hideEmptyText()
                makeVisible(this.sendRefresh)
            } else {
                showEmptyText()
            }
        }

        this.emptyText.setText(AppHelper.getString("empty_send_gifts_list"))
    }

    /**
     * Mirrors onSwitchOn for the received list, with the received-gifts empty message.
     */
    override fun onSwitchOff() {
        makeInvisible(this.sendRefresh)

        val adapter: RecyclerView.Adapter<*>? = this.receivedList.getAdapter()
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                hideEmptyText()
                makeVisible(this.receivedRefresh)
            } else {
                showEmptyText()
            }
        }

        this.emptyText.setText(AppHelper.getString("empty_received_gifts_list"))
    }

    /**
     * The panel calls every one of these through a nullable field, so none of them fire after
     * release.
     */
    interface GiftsPanelListener {
        fun runDeferred(runnable: (() -> Unit)?)

        fun applyPager(
            adapter: FriendsListAdapter?,
            jalsaLiaData: JalsaLiaPurchaseData?,
            listener: SelectFriendDialogListener?
        )

        fun showInfo()

        fun showSecondInfo()

        fun onImageClicked()

        fun onAmountClicked()

        fun updateShop(shopData: JalsaLiaPurchaseData?)

        /**
         * Called with RECEIVED or SEND when the matching list reaches its bottom.
         */
        fun loadGifts(type: GiftType?)

        /**
         * Called with an empty string by clearSelection and with the search text by the friends
         * dialog.
         */
        fun filterChanged(term: String?)

        fun onFilterCleared()

        fun showJalsaLiaTab(section: Section)

        fun requestRefresh()
    }
}
