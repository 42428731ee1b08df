/*
 * Hosts a players list fragment and a chat fragment side by side in one constraint layout, and
 * slides the whole panel vertically between y 0 and the root view's height. initialize inflates
 * the layout, attaches both fragments and the drag handle, and picks the starting tab. The active
 * tab is kept in privateChatActive and the open state in expanded. A drag arrives either through
 * the chatDragLayer touch listener or as an intercepted downward swipe near the top, and both
 * paths end in an animation plus toggleExpanded. Changes go out through ChatLayoutListener, and
 * release runs last to stop the repeating hide task and drop references.
 */
package com.garvirio.gamecommon.baseGame.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import analytics.Analytics
import analytics.OpenViewEvent
import com.garvirio.gamecommon.baseGame.controls.ChatEditControl
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import app.core.GameApplication
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.fragments.ChatFragment
import app.fragments.ChatTabsListener
import app.game.RoomViewFactory
import app.game.RoundState
import app.game.TicketInfo
import app.player.AnimationHelper
import app.player.DelayedRunner
import app.player.Player
import app.util.AppHelper
import app.util.ColorPalette

class ChatLayoutContainer(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), ChatTabsListener, View.OnTouchListener {
    /**
     * Must be assigned before initialize, which is the only place its touch listener is attached;
     * release detaches it.
     */
    var chatDragLayer: View? = null
    private var chatLayoutListener: ChatLayoutListener? = null
    /**
     * True while the panel counts as open; toggleExpanded flips it, while collapseChat and
     * expandLayout set it directly.
     */
    private var expanded = false
    private var gameModel: RoundState? = null
    /**
     * Set once an intercepted downward swipe is claimed, so later moves of that gesture are taken
     * without testing again; cleared on down, up and cancel.
     */
    private var dragging = false
    /**
     * Finger position inside the drag layer minus the panel edge it grabbed; move and release
     * subtract it so the panel keeps its distance from the finger.
     */
    private var dragOffset = 0f
    /**
     * True when the chat tab is active and false when the players tab is; showChat and
     * showPlayersList are its only writers.
     */
    private var privateChatActive = false
    /**
     * The runnable calls hidePanel, which posts it again, so once started it repeats every 2000 ms
     * until release removes it and sets it to null.
     */
    private var hideRunnable: Runnable? = Runnable { hidePanel() }
    private lateinit var playersListFragment: BasePlayersListFragment
    private lateinit var chatFragment: ChatFragment
    /**
     * Raw screen y of the last down press; it is tested against the top band and used to measure
     * swipe distance, and reset to 0 on up or cancel.
     */
    private var touchStartY = 0f
    private val viewConfiguration: ViewConfiguration = ViewConfiguration.get(context)
    private val touchSlop: Int = viewConfiguration.getScaledTouchSlop()
    // Fraction of the height used as the drag handle and as the swipe threshold.
    private var swipeRatio: Float = if (GameApplication.getInstance().isRunning())
    {
        // For a 1000 px tall panel this gives a 30 px band and threshold, against 60 px in the
        // other branch.
        0.03f
    }
    else
    {
        0.06f
    }

    /**
     * consumesTouch lets the listener claim drag-layer events, in which case onTouch returns false
     * without moving the panel.
     */
    interface ChatLayoutListener {
        fun onStateChanged()
        fun onLayoutSettled()
        fun onCollapsed()
        fun onChatHidden()
        fun onUnreadReceived()
        fun onUnreadCleared()
        fun consumesTouch(motionEvent: MotionEvent?): Boolean
    }

    /**
     * commit() schedules the fragment transactions rather than running them, so the fragments'
     * views may not exist yet when this returns. gameModel is stored before updatePanelState runs,
     * and that call picks the first tab from the room's ticket and the round's win amount.
     */
    fun initialize(pGameManager: BaseGameManager, pFragmentManager: FragmentManager) {
        val inflate = LayoutInflater.from(context).inflate(ResourceIdsSecondary.chatLayoutContainer, this)
        val findViewById = inflate.findViewById<FrameLayout>(IdRes.playersListContainer)
        playersListFragment = RoomViewFactory.Companion.createPlayersListFragment2(pGameManager.gameRoom)
        playersListFragment.setGameModel(pGameManager.gameModel)
        replaceFragment(playersListFragment, IdRes.playersListContainer, pFragmentManager)
        pFragmentManager.beginTransaction().replace(IdRes.playersListContainer, playersListFragment).commit()
        playersListFragment.setChatTabsListener(this)
        val findViewById2 = inflate.findViewById<FrameLayout>(IdRes.chatContainer)
        chatFragment = ChatFragment()
        chatFragment.setRoomFactory(RoomViewFactory.Companion.createFactory())
        chatFragment.setGameModel(pGameManager.gameModel)
        replaceFragment(chatFragment, IdRes.chatContainer, pFragmentManager)
        chatFragment.setLayoutContainer(this)
        chatFragment.setRotationAngle(-90.0f)
        val view = chatDragLayer
        view?.setOnTouchListener(this)
        // The keyboard's send action writes the line at the table; an empty line is refused.
        inflate.findViewById<ChatEditControl>(IdRes.chatEditControl).setOnEditorActionListener { edit, actionId, _ ->
            val line = edit.text.toString().trim()
            // The text is trimmed first, so a whitespace-only line is refused as well.
            if (actionId == EditorInfo.IME_ACTION_SEND && line.isNotEmpty()) {
                pGameManager.requestChat(line)
                edit.text = ""
            }
            // Every send action is reported as handled, including a refused empty line, so the
            // send key is consumed either way; other actions pass through.
            actionId == EditorInfo.IME_ACTION_SEND
        }
        gameModel = pGameManager.gameModel
        updatePanelState(pGameManager.gameRoom, pGameManager.gameModel)
    }

    /**
     * Hands the round to both fragments, then re-runs the unread check through
     * updateListsVisibility(true).
     */
    fun updateGameModel(pGameModel: RoundState) {
        gameModel = pGameModel
        playersListFragment.setGameModel(pGameModel)
        chatFragment.setGameModel(pGameModel)
        updateListsVisibility(true)
    }

    /**
     * Animates the panel down to the root view's height through its parent and raises
     * onLayoutSettled only when the animation ends; expanded is left untouched, so callers flip or
     * set it themselves.
     */
    fun updateParentLayout() {
        val rootParent = parent as View
        val targetY = rootView.height
        AnimationHelper.animateYWithListener(rootParent, this, targetY) {
            chatLayoutListener?.onLayoutSettled()
        }
        rootParent.requestLayout()
    }

    /**
     * Clears expanded directly instead of through toggleExpanded, so no keyboard hiding, listener
     * call or analytics event happens.
     */
    fun collapseChat() {
        updateParentLayout()
        expanded = false
    }

    /**
     * Exact float comparison, so a panel left at a fractional offset does not count as at the top.
     */
    val isAtTop: Boolean
        get() = y == 0f

    /**
     * True at once when the chat content is ready, otherwise true when the players content is
     * ready; failing both, it calls tryToggleChat, which closes an expanded panel as a side effect
     * and makes the result true.
     */
    val isChatOpen: Boolean
        get() = if (chatFragment.isContentReady()) {
            true
        } else {
            if (!playersListFragment.isContentReady() && !tryToggleChat()) {
                false
            } else {
                true
            }
        }

    /** Back closes the chat while it is up, and is taken only then. */
    fun canHandleBack(): Boolean = tryToggleChat()

    /**
     * requireActivity throws if the chat fragment is not attached; the analytics event reads the
     * already flipped flag, so it logs the new state.
     */
    fun toggleExpanded() {
        expanded = !expanded
        AppHelper.hideKeyboard(chatFragment.requireActivity())
        playersListFragment.setAnimationEnabled(expanded)
        chatFragment.setAnimationEnabled(expanded)
        chatLayoutListener.let { it?.onStateChanged() }
        trackToggleEvent()
    }

    /**
     * Requires initialize to have run, because both fragments are lateinit and reading them
     * earlier throws. The hide task is removed before being nulled, so a pending run is cancelled.
     */
    fun release() {
        DelayedRunner.remove(hideRunnable)
        hideRunnable = null
        chatLayoutListener = null
        playersListFragment.clearContent()
        chatFragment.clearContent()
        var view = chatDragLayer
        if (view != null) {
            view.setOnTouchListener(null)
        }
        chatDragLayer = null
        gameModel = null
    }

    /**
     * Every tab switch and touch path reads this flag: when it is false, showChat and
     * showPlayersList change nothing; when it is true, the drag handle and the swipe intercept are
     * ignored.
     */
    private val isFirstLaunch: Boolean
        private get() = GameApplication.getInstance().isFirstLaunch

    fun updateHint() {
        // The chat container check makes this a no-op until initialize has inflated the layout.
        if (findViewById<View?>(IdRes.chatContainer) != null) {
            val view = findViewById<View>(IdRes.chatEditControl)
            (view as ChatEditControl).setHint(AppHelper.getString("message"))
        }
    }

    /**
     * From the top the panel slides to the bottom, from anywhere else it slides to 0, and then
     * expanded is flipped whatever its value was.
     */
    override fun onToggleRequested() {
        if (isAtTop) {
            updateParentLayout()
        } else {
            collapseLayout()
        }
        toggleExpanded()
    }

    fun refreshPlayers() {
        playersListFragment.endAnimation()
        // The players side is rebuilt from the table's players once its view is there.
        if (playersListFragment.isContentReady()) playersListFragment.updateVisibility(false)
        chatFragment.refreshContent()
    }

    override fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * Slides the panel to y 0 and raises onCollapsed at once rather than when the animation ends.
     * adjustPan is set only while the chat fragment is added, since requireActivity would throw
     * otherwise.
     */
    fun collapseLayout() {
        if (chatFragment.isAdded) {
            AppHelper.setAdjustPan(chatFragment.requireActivity())
        }
        val rootParent = parent as View
        AnimationHelper.animateY(rootParent, this, 0)
        chatLayoutListener?.onCollapsed()
        rootParent.requestLayout()
    }

    fun expandLayout() {
        collapseLayout()
        // Set directly, so toggleExpanded's keyboard, listener and analytics steps are skipped.
        expanded = true
    }

    override fun refreshChatFragment() {
        chatFragment.refreshMessages()
    }

    /**
     * False once the chat tab is active, which stops showChat from running again for a tab already
     * shown.
     */
    override fun canShowChat(): Boolean {
        return !privateChatActive
    }

    fun clearChatFragment() {
        chatFragment.startAnimation()
    }

    fun clearPlayersList() {
        playersListFragment.startAnimation()
    }

    override fun hidePanel() {
        if (!playersListFragment.isDetached) {
            playersListFragment.updateVisibility(false)
        }
        chatLayoutListener?.onChatHidden()
        DelayedRunner.postDelayed(hideRunnable, 2000L)
    }

    /**
     * Raises onUnreadReceived when any bet entry holds nonzero cash and onUnreadCleared otherwise.
     * Bets of 0 and 500 give received, and all zeros or an empty map give cleared. A null
     * gameModel raises neither.
     */
    fun updateListsVisibility(z: Boolean = false) {
        playersListFragment.updateVisibility(z)
        playersListFragment.updatePlayersCount()
        chatFragment.updateLayout()
        val roundState = gameModel
        if (roundState != null) {
            var hasBet = false
            for (player in roundState.getBetsById().values) {
                if ((player as Player).getCash() != 0L) {
                    hasBet = true
                }
            }
            if (hasBet) {
                chatLayoutListener.let { it?.onUnreadReceived() }
            } else {
                chatLayoutListener.let { it?.onUnreadCleared() }
            }
        }
    }

    /**
     * z only picks the analytics view name; the flag change and onStateChanged happen in both
     * cases.
     */
    override fun showChat(z: Boolean) {
        if (isFirstLaunch && canShowChat()) {
            privateChatActive = true
            if (z) {
                Analytics.track(OpenViewEvent("game_playerstab_privatechat"))
            } else {
                Analytics.track(OpenViewEvent("game_gamechat"))
            }
            chatLayoutListener.let { it?.onStateChanged() }
        }
    }

    /**
     * Acts only while the chat tab is active, so this and showChat alternate rather than repeat.
     */
    override fun showPlayersList() {
        if (isFirstLaunch && isPrivateChat()) {
            privateChatActive = false
            Analytics.track(OpenViewEvent("game_playerstab"))
            chatLayoutListener.let { it?.onStateChanged() }
        }
    }

    /**
     * ConstraintSet side 1 is LEFT and side 2 is RIGHT. The chat's right edge therefore meets the
     * guideline's left and the players' left edge meets its right, so at 0.66 a 1000 px wide panel
     * gives the chat about 660 px. This clones the container itself, while applyLayout clones
     * chatLayoutRoot.
     */
    fun applyPrivateLayout() {
        if (!hasGameModel()) {
            return
        }
        chatFragment.setRotationAngle(-90.0f)
        val bVar = ConstraintSet()
        bVar.clone(this as ConstraintLayout)
        bVar.connect(IdRes.chatContainer, 2, IdRes.contentGuideline, 1)
        bVar.connect(IdRes.playersListContainer, 1, IdRes.contentGuideline, 2)
        findViewById<View>(IdRes.chatTab).setBackgroundColor(
            ColorPalette.resolveColor(
                ResourceIdsPrimary.tabActive
            )
        )
        findViewById<View>(IdRes.playersTab).setBackgroundColor(
            ColorPalette.resolveColor(ResourceIdsPrimary.tabActive)
        )
        bVar.setGuidelinePercent(IdRes.tabsGuideline, 0.66f)
        bVar.setGuidelinePercent(IdRes.contentGuideline, 0.66f)
        // 0 is View.VISIBLE.
        findViewById<View>(IdRes.separator).setVisibility(0)
        bVar.applyTo(this as ConstraintLayout)
        requestLayout()
        // Jumps the panel to the root height with no animation.
        y = rootView.height.toFloat()
    }

    /**
     * With z true, the guidelines sit at 0.5 and one list fills the width. Target ID 0 is the
     * parent: with the chat tab active, both edges meet the parent's right side, so the chat fills
     * the width and the players list is pushed out. With the players tab active, both meet the
     * parent's left side instead. With z false, the split is the same 0.66 layout as
     * applyPrivateLayout, but y does not move.
     */
    fun applyLayout(z: Boolean) {
        if (!hasGameModel()) {
            return
        }
        chatFragment.resetLayout()
        val viewGroup = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(IdRes.chatLayoutRoot)
        val bVar = ConstraintSet()
        bVar.clone(viewGroup)
        if (z) {
            if (privateChatActive) {
                bVar.connect(IdRes.chatContainer, 2, 0, 2)
                bVar.connect(IdRes.playersListContainer, 1, 0, 2)
                findViewById<View>(IdRes.playersTab).setBackgroundColor(
                    ColorPalette.resolveColor(ResourceIdsPrimary.tabInactive)
                )
                findViewById<View>(IdRes.chatTab).setBackgroundColor(
                    ColorPalette.resolveColor(
                        ResourceIdsPrimary.tabActive)
                )
            } else {
                bVar.connect(IdRes.chatContainer, 2, 0, 1)
                bVar.connect(IdRes.playersListContainer, 1, 0, 1)
                findViewById<View>(IdRes.chatTab).setBackgroundColor(
                    ColorPalette.resolveColor(ResourceIdsPrimary.tabInactive)
                )
                findViewById<View>(IdRes.playersTab).setBackgroundColor(
                    ColorPalette.resolveColor(ResourceIdsPrimary.tabActive)
                )
            }
            bVar.setGuidelinePercent(IdRes.tabsGuideline, 0.5f)
            bVar.setGuidelinePercent(IdRes.contentGuideline, 0.5f)
            val separator = findViewById<View>(IdRes.separator)
            makeGone(separator)
        } else {
            bVar.connect(IdRes.chatContainer, 2, IdRes.contentGuideline, 1)
            bVar.connect(IdRes.playersListContainer, 1, IdRes.contentGuideline, 2)
            findViewById<View>(IdRes.chatTab).setBackgroundColor(
                ColorPalette.resolveColor(
                    ResourceIdsPrimary.tabActive
                )
            )
            findViewById<View>(IdRes.playersTab).setBackgroundColor(
                ColorPalette.resolveColor(ResourceIdsPrimary.tabActive)
            )
            bVar.setGuidelinePercent(IdRes.tabsGuideline, 0.66f)
            bVar.setGuidelinePercent(IdRes.contentGuideline, 0.66f)
            val separator = findViewById<View>(IdRes.separator)
            makeVisible(separator)
        }
        bVar.applyTo(viewGroup)
        requestLayout()
    }

    override fun isPrivateChat(): Boolean {
        return privateChatActive
    }

    fun updateChatFragment() {
        chatFragment.refreshMessages()
    }

    /**
     * Claims a move only when this is not a first launch, the panel is at the top, the press began
     * at a raw y inside the top band, and the finger has travelled down more than touchSlop. For
     * example, a 1000 px panel with ratio 0.03 has a 30 px band: a press at raw y 20 that moves to
     * 40 is claimed if touchSlop is under 20, while a press at raw y 50 never is.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchStartY = motionEvent.rawY
                dragging = false
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                dragging = false
                touchStartY = 0f
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                return true
            } else {
                val y = motionEvent.rawY - touchStartY
                val threshold = measuredHeight.toFloat() * swipeRatio
                if (isFirstLaunch || !isAtTop || touchStartY >= threshold || y <= touchSlop) {
                    return false
                }
                dragging = true
                return true
            }
        }
        return false
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (isFirstLaunch) {
            return false
        }
        if (chatLayoutListener?.consumesTouch(motionEvent) == true) return false
        val y = motionEvent.y
        val measuredHeight = view.measuredHeight.toFloat()
        val threshold = swipeRatio * measuredHeight
        return when (motionEvent.actionMasked) {
            // At the top, only a press in the top band starts a drag, with the press y as the
            // offset. Away from the top, only a press in the bottom band does, with a negative
            // offset. With a 1000 px height and a 30 px band, a press at y 985 gives dragOffset
            // -15.
            MotionEvent.ACTION_DOWN -> {
                if (isAtTop && y < threshold) {
                    dragOffset = y
                    true
                } else if (isAtTop || y <= measuredHeight - threshold) {
                    false
                } else {
                    dragOffset = y - measuredHeight
                    true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                setY(computeTopPosition(y))
                true
            }
            // f is how far the grabbed edge has moved. When expanded, moving it more than the band
            // sends the panel to the bottom and toggles after the animation; otherwise it springs
            // back to 0. When not expanded, f below height minus band (970 for 1000 px) sends the
            // panel to 0 and toggles; otherwise it returns to the bottom.
            MotionEvent.ACTION_UP -> {
                val f = y - dragOffset
                if (expanded) {
                    if (f > threshold) {
                        AnimationHelper.setY(view, this, measuredHeight.toInt(), true) {
                            chatLayoutListener?.onLayoutSettled()
                            toggleExpanded()
                        }
                    } else {
                        AnimationHelper.changeY(view, this, 0, true)
                    }
                } else if (f < measuredHeight - threshold) {
                    AnimationHelper.setY(view, this, 0, true) {
                        chatLayoutListener?.onCollapsed()
                        toggleExpanded()
                    }
                } else {
                    AnimationHelper.changeY(view, this, measuredHeight.toInt(), true)
                }
                true
            }
            else -> false
        }
    }

    /**
     * Receives the gesture after onInterceptTouchEvent claims it: each move puts y at the finger's
     * raw y, and on release a downward travel beyond the band animates to the bottom and toggles,
     * otherwise the panel goes back to 0. It always returns false.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        val rawY = motionEvent.rawY
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_UP -> {
                dragging = false
                val measuredHeight = measuredHeight.toFloat()
                val threshold = swipeRatio * measuredHeight
                if (rawY - touchStartY > threshold) {
                    AnimationHelper.setY(this, this, measuredHeight.toInt(), true) {
                        chatLayoutListener?.onLayoutSettled()
                        toggleExpanded()
                    }
                } else {
                    AnimationHelper.changeY(this, this, 0, true)
                }
            }
            MotionEvent.ACTION_MOVE -> setY(rawY)
        }
        return false
    }

    private fun computeTopPosition(f: Float): Float {
        val i = f - dragOffset
        // A negative result leaves y where it is rather than clamping to 0: with an offset of 20
        // and the finger at 10, the result is -10 and the panel holds still.
        return if (i < 0.0f) y else i
    }

    private fun replaceFragment(fragment: Fragment, id: Int, manager: FragmentManager) {
        manager.beginTransaction().replace(id, fragment).commit()
    }

    /**
     * A ticket in spin mode opens the players tab; a null ticket or any other ticket picks chat,
     * with the analytics name chosen by whether winAmount is positive. Both calls still depend on
     * isFirstLaunch.
     */
    private fun updatePanelState(ticket: TicketInfo?, roundState: RoundState) {
        if (ticket?.hasSpinMode() ?: false) {
            showPlayersList()
        } else {
            showChat(roundState.winAmount > 0)
        }
    }

    /**
     * Acts only when expanded: it slides the panel to the bottom, flips the flag back to false and
     * returns true; otherwise nothing changes.
     */
    private fun tryToggleChat(): Boolean {
        return if (expanded) {
            updateParentLayout()
            toggleExpanded()
            true
        } else {
            false
        }
    }

    private fun hasGameModel(): Boolean {
        return gameModel != null
    }

    private fun trackToggleEvent() {
        Analytics.logEvent(if (expanded) "chat_change_to_expanded" else "chat_change_to_normal")
    }

    /**
     * Holds a single listener, so each call replaces the previous one; release clears it.
     */
    fun setChatLayoutListener(listener: ChatLayoutListener) {
        chatLayoutListener = listener
    }
}
