/*
 * Shows one game's gift row with its icon, name, spades price and buy button, or a countdown in
 * place of the button and price while a lock is active. Init inflates the layout, caches its
 * children in GiftOnChatViews and wires the clicks. Callers fill the row through setGid, setSpades
 * and setLockTime. setLockTime chooses the countdown or the buy state, and the countdown's
 * completion callback switches back to the buy state. Clicks go to a single GiftOnChatListener:
 * the buy button reports onBuy and the three other wired views report onChangeGame.
 */
package com.garvirio.lobby.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.DimenRes
import app.countries.EnumRegistry
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.AppHelper
import app.util.EventMessage
import util.TimeUtil
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.TimeCounterColonFormatControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class JalsaLiaGiftOnChatControl @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defAttr: Int = 0) : ConstraintLayout(context, attr, defAttr), View.OnClickListener {

    /**
     * Holds the seven children found in init. It is only assigned there, so the views?.let blocks
     * in the methods below always run after construction.
     */
    private var views: GiftOnChatViews? = null
    /**
     * The one receiver for both kinds of click. Until setListener is called, clicks are dropped by
     * the safe calls.
     */
    private var listener: GiftOnChatListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(LayoutIds.giftOnChat, this, true)

        val gameIcon = root.findViewById<ImageControl>(ResourceIds.imageControl_jalsaLia_game)
        val gameName = root.findViewById<TextControl>(ResourceIds.textControl_giftOnChat_gameName)
        val buyButton = root.findViewById<ButtonControl>(ResourceIds.buttonControl_giftOnChat_buy)
        val spadesValue = root.findViewById<TextControl>(ResourceIds.textControl_giftOnChat_spadesValue)
        val changeGameIcon = root.findViewById<ImageControl>(ResourceIds.imageControl_jalsaLia_changeGame)
        val timeContainer = root.findViewById<View>(ResourceIds.view_giftOnChat_timeContainer)
        val timeCounter = root.findViewById<TimeCounterColonFormatControl>(ResourceIds.timeCounterControl_giftOnChat)

        views = GiftOnChatViews(gameIcon, gameName, buyButton, spadesValue, changeGameIcon, timeContainer, timeCounter)

        views?.let {
            // The buy button gets its normal and pressed images here, and its focusable and
            // clickable flags are set to false. setGid is the only place that sets them back to
            // true.
            with(it.buttonControlBuy) {
                setStateImages("images/jalsalia_buy_button_normal.png", "images/jalsalia_buy_button_pressed.png")
                isFocusable = false
                isClickable = false
                setOnClickListener { onBuyButtonClick(it) }
            }

            it.timeControlCounter.setTextSize(root.resources.getDimension(DimenRes.timeCounterTextSize))
            // Three views share this control's onClick: the change-game icon, the game icon and
            // the game name. Tapping any of them ends in onChangeGame.
            it.imageControlChangeGame.setOnClickListener(this)
            it.imageControlGameIcon.setOnClickListener(this)
            it.textControlGameName.setOnClickListener(this)
        }
    }

    /**
     * Loads the icon from the game tile path and the name from AppHelper, then turns the buy
     * button's focusable and clickable flags on.
     */
    fun setGid(pGid: EnumRegistry.GameId) {
        views?.let {
            it.imageControlGameIcon.setImage(GameResourceManager.getInstance().getGameTilePath(pGid))
            it.textControlGameName.text = AppHelper.getGameDisplayName(pGid)
            it.buttonControlBuy.isFocusable = true
            it.buttonControlBuy.isClickable = true
        }
    }

    fun setListener(pGiftOnChatControlListener: GiftOnChatListener) {
        listener = pGiftOnChatControlListener
    }

    /**
     * The argument is multiplied by 1000 once, and that same product is used both for the lock
     * check and as the countdown end; for example, 90 becomes 90000. While the lock is active, the
     * button and price are hidden and the timer is shown. When the countdown completes, its
     * callback calls showBuyState. Otherwise the buy state is shown at once.
     */
    fun setLockTime(pLockTime: Long) {
        val endTimeLong = pLockTime * 1000
        if (TimeUtil.isLockActive(endTimeLong)) {
            views?.let {
                it.buttonControlBuy.makeInvisible()
                it.textControlSpadesValue.makeInvisible()
                it.timeContainer.makeVisible()
                it.timeControlCounter.makeVisible()
                it.timeControlCounter.setZeroUnitsVisible(false)
                it.timeControlCounter.startCountdown(EventMessage(), endTimeLong) { showBuyState() }
                it.timeControlCounter.startTimer()
            }
        } else {
            showBuyState()
        }
    }

    /**
     * Writes the amount after a spade sign, so 250 shows as ♠250.
     */
    fun setSpades(pSpades: Int) {
        val spadesText: TextView? = views?.textControlSpadesValue
        spadesText?.let { it.text = String.format("♠%d", pSpades) }
    }

    /**
     * Exact inverse of the countdown branch in setLockTime. It is reached from the else branch
     * there and from the countdown's completion callback.
     */
    private fun showBuyState() {
        views?.let {
            it.timeContainer.makeInvisible()
            it.timeControlCounter.makeInvisible()
            it.buttonControlBuy.makeVisible()
            it.textControlSpadesValue.makeVisible()
        }
    }

    /**
     * The clicked view is ignored; only onBuy is reported.
     */
    private fun onBuyButtonClick(view: View) {
        listener?.onBuy()
    }

    /**
     * All three views registered in init land here, and the view argument is not checked.
     */
    override fun onClick(view: View?) {
        listener?.onChangeGame()
    }

    /**
     * Caches the inflated children so that each one is looked up only once, in init.
     */
    private class GiftOnChatViews(
        val imageControlGameIcon: ImageControl,
        val textControlGameName: TextControl,
        val buttonControlBuy: ButtonControl,
        val textControlSpadesValue: TextControl,
        val imageControlChangeGame: ImageControl,
        val timeContainer: View,
        val timeControlCounter: TimeCounterColonFormatControl
    )

    interface GiftOnChatListener {
        fun onChangeGame()
        fun onBuy()
    }
}
