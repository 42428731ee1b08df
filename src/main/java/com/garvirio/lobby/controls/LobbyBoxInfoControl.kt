/*
 * Shows three info tabs, found by the ids lastTransactionTab, friendOnlineTab and lastGiftTab,
 * that the user pages through with the arrow buttons or by swiping, and opens the matching menu
 * section when the visible tab is tapped. All movement goes through layoutTabs, which places the
 * previous, current and next tab one container width apart and fades them for a progress value
 * from -1 to 1. Buttons and released swipes start a DragAnimation that drives that value to 1, -1
 * or back to 0. Only when it finishes is currentIndex changed and the layout reset to 0. While an
 * animation runs, clicks and touches are ignored.
 */
package com.garvirio.lobby.controls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import analytics.Analytics
import analytics.DashboardEvent
import app.countries.EnumRegistry
import app.core.GameManager2
import app.lobby.FriendOnlineViewHolder
import app.lobby.LastGiftControl
import app.lobby.LastTransactionHolder
import app.lobby.LayoutHolder
import app.lobby.LobbyInfoListener
import app.lobby.ViewHolder
import app.player.AnimationHelper
import app.player.DelayedRunner
import app.player.ValueFormat
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.util.NotificationCenter

class LobbyBoxInfoControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener, LobbyInfoListener {

    private val tabCount = 3
    private var currentIndex = -1
    /**
     * Entries come from findViewById and may be null; every access in layoutTabs is null-safe.
     */
    private val tabViews = arrayOfNulls<View>(tabCount)

    /**
     * Both neighbours wrap around: nextIndex turns 2 into 0, and prevIndex turns 0, or the initial
     * -1, into 2.
     */
    private val nextIndex: Int
        get() = (currentIndex + 1) % tabViews.size

    private val prevIndex: Int
        get() = (if (currentIndex <= 0) tabViews.size else currentIndex) - 1

    private lateinit var transactionInfo: LastTransactionHolder
    private lateinit var onlineStatusInfo: FriendOnlineViewHolder
    private lateinit var tournamentBinder: LastGiftControl

    private lateinit var rowOne: ViewHolder
    private lateinit var rowTwo: ViewHolder
    private lateinit var rowThree: ViewHolder
    private lateinit var rowFour: ViewHolder
    private lateinit var rowFive: ViewHolder

    private lateinit var leftButton: Button
    private lateinit var rightButton: Button

    /**
     * Press position inside the tabs container, taken on ACTION_DOWN, and -1 when no press is
     * active. LobbyInfoListener users read it as dragPosX.
     */
    private var dragOffset = -1f

    override val dragPosX: Float
        get() =  dragOffset

    /**
     * Set once a move passes the threshold, so that ACTION_UP can tell a swipe from a tap.
     */
    private var isDragging = false


    init {
        val contentView = View.inflate(context, LayoutIds.lobby_box_info, this)
        tabViews[0] = findViewById(ResourceIds.lastTransactionTab)
        tabViews[1] = findViewById(ResourceIds.friendOnlineTab)
        tabViews[2] = findViewById(ResourceIds.lastGiftTab)
        transactionInfo = LastTransactionHolder(contentView)
        onlineStatusInfo = FriendOnlineViewHolder(contentView)
        tournamentBinder = LastGiftControl(contentView, this)

        rowOne = LayoutHolder(contentView, ResourceIds.rowOneLayout)
        rowTwo = LayoutHolder(contentView, ResourceIds.rowTwoLayout)
        rowThree = LayoutHolder(contentView, ResourceIds.rowThreeLayout)
        rowFour = LayoutHolder(contentView, ResourceIds.rowFourLayout)
        rowFive = LayoutHolder(contentView, ResourceIds.rowFiveLayout)

        leftButton = findViewById(ResourceIds.leftButton)
        leftButton.setOnClickListener(this)
        leftButton.background = GameResourceManager.instance.getDrawableByName("images/lb_arrow_left.png")

        rightButton = findViewById(ResourceIds.rightButton)
        rightButton.setOnClickListener(this)
        rightButton.background = GameResourceManager.instance.getDrawableByName("images/lb_arrow_right.png")

        // Must come before layoutTabs, which indexes tabViews with currentIndex and would fail on
        // -1. The container has no width yet, so all tabs land at x 0 with only the current one
        // opaque.
        currentIndex = 0
        layoutTabs(0f)
        setOnTouchListener(this)
    }

    fun bindTournamentInfo() {
        // Passes a snapshot of the verification and credit values; call again to refresh them.
        tournamentBinder.bind(
            GameManager2.getInstance().gameManager.localUser.isVerified,
            BankingManager.getInstance().creditState,
            BankingManager.getInstance().creditTotalTime,
            BankingManager.getInstance().creditRemainingTime
        )
    }

    fun setOnlineStatus(pOnlineStatus: EnumRegistry.OnlineStatus, pNick: String, time: Long) {
        onlineStatusInfo.bind(pOnlineStatus, pNick, time)
    }

    fun setLastTransaction(pLastTransaction: BankingManager.TransactionInfo) {
        val formatString = AppHelper.LS("lb_last_transaction")
        val type = pLastTransaction.typeName
        val nick = pLastTransaction.nick
        val amount = ValueFormat.formatSignedDollars(pLastTransaction.amount)

        transactionInfo.bind(formatString, type, nick, amount)
    }

    override fun onClick(v: View) {
        if (v == leftButton) {
            Analytics.logEvent(DashboardEvent("lobby_infobox_previoustab"))
            // An end of 1 slides the tabs right, so the previous tab comes in from the left; -1
            // below does the reverse.
            animateToTab(0f, 1f, prevIndex)
        } else if (v == rightButton) {
            Analytics.logEvent(DashboardEvent("lobby_infobox_nexttab"))
            animateToTab(0f, -1f, nextIndex)
        }
    }

    /**
     * True when no view animation is set or the last one has ended; this gates clicks, touches and
     * new slides.
     */
    override fun isAnimationFinished(): Boolean = (animation == null || animation.hasEnded())

    private fun layoutTabs(animPct: Float) {
        val prevIndex = prevIndex
        val nextIndex = nextIndex
        // Zero before the first layout, which puts every tab at baseX.
        val pageWidth = findViewById<View>(ResourceIds.tabsContainer).width

        // Example: a width of 400 and an animPct of -0.5 give a baseX of -200, so the tabs sit at
        // -600, -200 and 200.
        val baseX = animPct * pageWidth

        if (tabViews[prevIndex] != null) {
            tabViews[prevIndex]?.x = baseX - pageWidth
        }
        if (tabViews[currentIndex] != null) {
            tabViews[currentIndex]?.x = baseX
        }
        if (tabViews[nextIndex] != null) {
            tabViews[nextIndex]?.x = baseX + pageWidth
        }

        // Update tab opacity
        val baseOpacity = AppHelper.clamp(1f - 4 * Math.abs(animPct), 0f, 1f)
        // Example: at 0 the current tab is opaque and its neighbours are hidden; by 0.25 all are
        // hidden; from 0.75 the neighbours fade in, reaching full at 1, so 0.9 gives 0.6.
        val xOpacity = AppHelper.clamp(4 * Math.abs(animPct) - 3f, 0f, 1f)

        tabViews[prevIndex]?.alpha = xOpacity
        tabViews[currentIndex]?.alpha = baseOpacity
        tabViews[nextIndex]?.alpha = xOpacity
    }

    private fun animateToTab(startPct: Float, endPct: Float, toIndex: Int) {
        // A request made while a slide runs is dropped.
        if (isAnimationFinished()) {
            val animatedRef = this
            // Switch the tab once the slide animation finishes
            val callback = object : AnimationHelper.AnimationCallback {
                override fun onFinished() {
                    // At ±1 the incoming tab already sits at x 0 fully opaque, so switching
                    // currentIndex and laying out at 0 shows no jump.
                    postTabSwitch(animatedRef, toIndex)
                }
            }
            startAnimation(DragAnimation(startPct, endPct, this, callback))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setOnTouchListener(this)
    }

    override fun onDetachedFromWindow() {
        // Stops tournamentBinder's countdown and clears the touch listener, which
        // onAttachedToWindow sets again.
        tournamentBinder.cancelCountdown()
        setOnTouchListener(null)
        super.onDetachedFromWindow()
    }



    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Touches are handled only between slides; otherwise false leaves the event to the view's
        // own touch handling.
        if (isAnimationFinished()) {
            val pageWidth = findViewById<View>(ResourceIds.tabsContainer).width
            val xStart = findViewById<View>(ResourceIds.tabsContainer).x

            // Finger travel since the press, as a share of the page width: pressing at 300 and
            // moving to 240 on a 400 px container gives -0.15.
            val animPct = (event.x - xStart - dragOffset) / pageWidth

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> dragOffset = event.x - xStart
                MotionEvent.ACTION_UP -> {
                    if (isDragging) {
                        // Past 10% of a page the swipe completes, so -0.15 slides on to the next
                        // tab; between -0.1 and 0.1 it snaps back.
                        if (animPct < -0.1f) {
                            Analytics.logEvent(DashboardEvent("lobby_infobox_nexttab"))
                            animateToTab(animPct, -1f, nextIndex)
                        } else if (animPct > 0.1f) {
                            Analytics.logEvent(DashboardEvent("lobby_infobox_previoustab"))
                            animateToTab(animPct, 1f, prevIndex)
                        } else {
                            // Snap back
                            animateToTab(animPct, 0f, currentIndex)
                        }

                        isDragging = false
                    } else {
                        // Handle tap on the control

                        when (currentIndex) {
                            // With no drag, currentIndex picks the section: 0 is transaction
                            // history, 1 is the friends tab and 2 is gift.
                            0 -> {
                                Analytics.logEvent(DashboardEvent("lobby_infobox_taplasttransaction"))
                                NotificationCenter.dispatch(
                                    NotificationCenter.NotificationType.SHOW_SUB_MENU,
                                    EnumRegistry.Section.TRANSACTION_HISTORY
                                )
                            }
                            1 -> {
                                Analytics.logEvent(DashboardEvent("lobby_infobox_taplastfriendonline"))
                                NotificationCenter.dispatch(
                                    NotificationCenter.NotificationType.SHOW_TAB,
                                    EnumRegistry.MenuSection.FRIENDS, EnumRegistry.Section.FRIENDS
                                )
                            }
                            2 -> {
                                Analytics.logEvent(DashboardEvent("lobby_infobox_tapgift"))
                                NotificationCenter.dispatch(
                                    NotificationCenter.NotificationType.SHOW_SUB_MENU,
                                    EnumRegistry.Section.GIFT
                                )
                            }
                        }
                    }
                    dragOffset = -1f
                }
                MotionEvent.ACTION_CANCEL -> { // Snap back
                    // Snaps back even without a drag; animPct then reflects any small finger
                    // travel.
                    animateToTab(animPct, 0f, currentIndex)
                    isDragging = false
                    dragOffset = -1f
                }
                MotionEvent.ACTION_MOVE -> {
                    // Start drag when pointer goes outside threshold
                    if (isDragging || Math.abs(animPct) > 0.05f) {
                        // Once past 5% of a page, which is 20 px at 400 px, dragging stays on
                        // until the gesture ends and the tabs follow the finger.
                        layoutTabs(animPct)
                        isDragging = true
                    }
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Each value of the slide, from startValue to endIndex with 500L passed to
     * ButtonSlideAnimation, is applied through layoutTabs.
     */
    class DragAnimation internal constructor(
        startValue: Float,
        endIndex: Float,
        private val control: LobbyBoxInfoControl,
        callback: AnimationHelper.AnimationCallback
    ) : AnimationHelper.ButtonSlideAnimation(
        500L,
        startValue,
        endIndex,
        callback
    ) {

        override fun applyValue(value: Float) {
            control.layoutTabs(value)
        }
    }

    companion object {

        private fun postTabSwitch(control: LobbyBoxInfoControl, toIndex: Int) {
            DelayedRunner.post { switchToTab(control, toIndex) }
        }

        private fun switchToTab(view: LobbyBoxInfoControl, toIndex: Int) {
            view.currentIndex = toIndex
            view.layoutTabs(0f)
        }
    }
}
