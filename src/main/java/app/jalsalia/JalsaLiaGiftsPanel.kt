/*
 * Wraps an inflated gift panel view. It connects the amount, info and back controls, the
 * gift-on-chat control, a pull-to-refresh list of chat gifts and an empty-list label to a
 * GiftsPanelListener, and forwards user actions outward. bindData, showJalsaLia and
 * showJalsaLiaForFriends push one gift group into the gift-on-chat control and into a games
 * adapter that is built on first use. updateChatGifts fills the chat list in the same
 * build-or-update way. The listener is nullable so that release can drop it, which turns every
 * later forwarded callback into a no-op.
 */
package app.jalsalia

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.betting.GiftSendGroup
import app.betting.JalsaLiaChatGifts
import app.betting.JalsaLiaData
import app.countries.EnumRegistry
import app.dialogs.SelectGameDialog
import app.filter.PlayersRepository
import com.garvirio.game.R
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.lobby.controls.SpadesAmountControl
import com.garvirio.lobby.controls.JalsaLiaGiftOnChatControl

/**
 * Registers itself as the gift-on-chat control's listener, so onChangeGame and onBuy come here
 * from that control.
 */
class JalsaLiaGiftsPanel(private val rootView: View, private var listener: GiftsPanelListener?) :
    JalsaLiaGiftOnChatControl.GiftOnChatListener {

    private val constraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout)
    private val spadesAmountControl =
        rootView.findViewById<SpadesAmountControl>(R.id.broker_amount_spades).apply {
            setOnClickListener {
                listener?.onAmountClicked()
            }
        }
    private val infoButton = rootView.findViewById<InfoButton>(R.id.info_button).apply {
        setOnClickListener {
            listener?.onInfoClick()
        }
    }
    private val imageControl = rootView.findViewById<ImageControl>(R.id.broker_back).apply {
        setOnClickListener {
            listener?.onImageClicked()
        }
    }
    private val giftOnChatControl =
        rootView.findViewById<JalsaLiaGiftOnChatControl>(R.id.gift_on_chat_control).apply {
            setListener(this@JalsaLiaGiftsPanel)
        }
    /**
     * Gets its layout manager, adapter and end-of-list scroll listener only from the first
     * updateChatGifts call, through setupChatGifts.
     */
    private val chatGiftsList = rootView.findViewById<RecyclerView>(R.id.recyclerView_jalsaLia_chatGifts)

    /**
     * A pull only asks the listener to reload. The spinner stays on until updateChatGifts clears
     * it.
     */
    private val swipeRefresh = rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).apply {
        setOnRefreshListener {
            listener?.onGiftsRefreshed()
        }
        isRefreshing = false
    }
    private val emptyGiftsText = rootView.findViewById<TextControl>(R.id.textControl_jalsaLia_emptyGiftsOnChatList)

    /**
     * Both adapters stay null until data first arrives, and that null check decides between
     * building and updating.
     */
    private var chatGiftAdapter: ChatGiftAdapter? = null
    /**
     * Built by setupGifts but never attached to a view in this class. It leaves the panel only
     * when onChangeGame hands it to the listener.
     */
    private var giftsAdapter: SelectGameDialog.GamesListAdapter? = null

    interface GiftsPanelListener {

        fun onGiftPurchased(selectedGid: EnumRegistry.GameId)
        fun onGiftsRefreshed()
        fun onGiftsHidden()
        fun onGiftsScrolledEnd()
        fun showJalsaLiaTab(section: EnumRegistry.Section)
        fun onAmountClicked()
        fun onGiftsAdapterChanged(adapter: SelectGameDialog.GamesListAdapter)
        fun onImageClicked()
        fun onInfoClick()

    }

    /**
     * Runs only while chatGiftAdapter is null, so the layout manager and scroll listener are
     * installed once per adapter.
     */
    private fun setupChatGifts(items: ArrayList<JalsaLiaChatGifts>, playersRepository: PlayersRepository) {
        chatGiftAdapter = ChatGiftAdapter(items, playersRepository)
        chatGiftsList.layoutManager = LinearLayoutManager(chatGiftsList.context)
        chatGiftsList.adapter = chatGiftAdapter

        chatGiftsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Ask for more gifts once the list can't scroll further down
                if (!recyclerView.canScrollVertically(1)) {
                    // Direction 1 is downward. This fires on every scroll-state change at the
                    // bottom, so one end can trigger several calls. It also fires when the list is
                    // too short to scroll.
                    listener?.onGiftsScrolledEnd()
                }
            }
        })

    }

    private fun setupGifts(items: ArrayList<EnumRegistry.GameId>, onBuy: (EnumRegistry.GameId) -> Unit) {
        giftsAdapter = SelectGameDialog.GamesListAdapter(items, onBuy)

    }


    private fun updateGifts(items: ArrayList<EnumRegistry.GameId>, onBuy: (EnumRegistry.GameId) -> Unit) {
        // On the first call the adapter is null and setupGifts builds it with onBuy. Later calls
        // pass only the new items to the existing adapter.
        giftsAdapter?.setGames(items) ?: setupGifts(items, onBuy)
    }

    /**
     * Pushes one gift group into the UI: the default status becomes the selected game, index the
     * spades and time the lock time. All collected statuses go to the games adapter, whose buy
     * callback reports the chosen game id to the listener.
     */
    private fun bindJalsaLiaData(giftGroup: GiftSendGroup) {
        giftOnChatControl.setGid(giftGroup.getDefaultStatus())
        giftOnChatControl.setSpades(giftGroup.index)
        giftOnChatControl.setLockTime(giftGroup.time)
        updateGifts(giftGroup.collectStatuses()) {
            listener?.onGiftPurchased(it)
        }
    }

    /**
     * Does nothing until bindJalsaLiaData() has created the gifts adapter at least once.
     */
    override fun onChangeGame() {
        giftsAdapter?.let { adapter ->
            listener?.onGiftsAdapterChanged(adapter)
        }
    }

    /**
     * The control's buy event is reported as the gifts being hidden. Actual game choices come
     * through the adapter callback set in bindJalsaLiaData.
     */
    override fun onBuy() {
        listener?.onGiftsHidden()
    }

    /**
     * A null jalsaLiaData, or one with no gift group, leaves the panel unchanged.
     */
    fun bindData(jalsaLiaData: JalsaLiaData?) {
        jalsaLiaData?.giftGroup()?.also { bindJalsaLiaData(it) }
    }

    fun setAmount(amount: Int) {
        spadesAmountControl.setAmount(amount.toLong())
    }

    fun showJalsaLia(jalsaLiaData: JalsaLiaData) {
        bindJalsaLiaData(jalsaLiaData.giftGroup())
    }

    /**
     * Same binding as showJalsaLia, followed by a request to switch to the friends section.
     */
    fun showJalsaLiaForFriends(jalsaLiaData: JalsaLiaData) {
        bindJalsaLiaData(jalsaLiaData.giftGroup())
        listener?.showJalsaLiaTab(EnumRegistry.Section.VIP_SHOP_FOR_FRIENDS)
    }

    /**
     * Takes the same listener path as a pull-to-refresh, without showing the spinner.
     */
    fun refreshGifts() {
        listener?.onGiftsRefreshed()
    }

    fun setLockTime2(time: Long) {
        giftOnChatControl.setLockTime(time)
    }

    fun resetAmount() {
        spadesAmountControl.reset()
    }

    fun updateChatGifts(anim: Boolean, items: ArrayList<JalsaLiaChatGifts>, playersRepository: PlayersRepository) {
        // The first call builds the adapter with playersRepository. Later calls pass only anim and
        // items to the existing adapter.
        chatGiftAdapter?.setItems(anim, items) ?: setupChatGifts(items, playersRepository)

        // With 0 items the empty label is shown, but swipeRefresh is not hidden. With 3 items the
        // list is shown and the label hidden.
        if (items.isEmpty()) {
            emptyGiftsText.makeVisible()
        } else {
            swipeRefresh.makeVisible()
            emptyGiftsText.makeInvisible()
        }
        // Runs in both branches, ending any refresh a pull started.
        swipeRefresh.isRefreshing = false
    }


    fun applyLayout(bettingShown: Boolean) {
        constraintLayout.apply {
            ConstraintSet().apply {
                // Starts from the current constraints, so only the anchors touched below change.
                clone(constraintLayout)
                if (bettingShown) {
                    setVisibility(R.id.chat_gifts_header, ConstraintSet.VISIBLE)
                    setVisibility(R.id.give_free_gift, ConstraintSet.GONE)

                    clear(R.id.chat_gifts_section, ConstraintSet.BOTTOM)
                    connect(R.id.empty_gifts, ConstraintSet.TOP, R.id.broker_amount_spades, ConstraintSet.BOTTOM, AppHelper.pxToDpInt(24))
                    connect(R.id.empty_gifts, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    connect(R.id.chat_gifts_section, ConstraintSet.TOP, R.id.broker_amount_spades, ConstraintSet.BOTTOM, AppHelper.pxToDpInt(52))
                    connect(R.id.chat_gifts_section, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    // ConstraintSet keeps one TOP constraint per view, so this replaces the
                    // 52-unit TOP above and places the section directly under the header.
                    connect(R.id.chat_gifts_section, ConstraintSet.TOP, R.id.chat_gifts_header, ConstraintSet.BOTTOM)
                } else {
                    setVisibility(R.id.chat_gifts_header, ConstraintSet.GONE)
                    setVisibility(R.id.give_free_gift, ConstraintSet.VISIBLE)

                    // Both views sit 18 units below the amount control. The two connects below
                    // chain them side by side.
                    connect(R.id.empty_gifts, ConstraintSet.TOP, R.id.broker_amount_spades, ConstraintSet.BOTTOM, AppHelper.pxToDpInt(18))
                    connect(R.id.chat_gifts_section, ConstraintSet.TOP, R.id.broker_amount_spades, ConstraintSet.BOTTOM, AppHelper.pxToDpInt(18))

                    connect(R.id.empty_gifts, ConstraintSet.END, R.id.chat_gifts_section, ConstraintSet.START)
                    connect(R.id.chat_gifts_section, ConstraintSet.START, R.id.empty_gifts, ConstraintSet.END)
                }
            }.applyTo(this)
        }
    }

    /**
     * Drops the listener first so nothing is forwarded during teardown, then clears the adapters
     * and view listeners. The final cast requires rootView to still have a ViewGroup parent.
     */
    fun release() {
        listener = null
        giftsAdapter = null
        chatGiftsList.adapter = null
        chatGiftsList.clearOnScrollListeners()
        swipeRefresh.setOnRefreshListener(null)
        chatGiftAdapter = null
        imageControl.setOnClickListener(null)
        infoButton.setOnClickListener(null)
        spadesAmountControl.setOnClickListener(null)

        (rootView.parent as ViewGroup).removeView(rootView)
    }

    /**
     * Sets the selected game directly, outside a gift-group bind.
     */
    fun setGid2(gid: EnumRegistry.GameId) {
        giftOnChatControl.setGid(gid)
    }
}
