/*
 * A ConstraintLayout card shows one purchasable product, lets the user pick an option on one or
 * two seek bars, and reports the pick when Buy is pressed. The init block inflates the layout,
 * wires the buttons and captures two constraint sets, a collapsed one from the inflated XML and an
 * expanded one from a separate layout. bindProduct stores the product once, shows price and
 * availability, and installs seek-bar listeners chosen by the product's money type. Those
 * listeners write the selection into productData and the spades cost into productState, and Buy
 * hands productState to the listener. setExpanded animates between the two constraint sets, and
 * setActiveOption runs a countdown that returns the card to its default look when it ends.
 */
package com.garvirio.lobby.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.betting.BetGroup
import app.betting.BetOption
import app.betting.PurchaseSource
import app.betting.StatusWithItems
import app.betting.JalsaLiaData
import app.betting.JalsaLiaHigherLevel
import app.betting.JalsaLiaOptions
import app.betting.JalsaLiaPointSpade
import app.betting.JalsaLiaPointsOptions
import app.betting.JalsaLiaPurchaseData
import app.betting.JalsaLiaTimeOptions
import app.betting.JalsaLiaTimeSpadeOption
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.CountdownLayout
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.game.R
import app.player.ValueFormat
import app.ui.ext.makeGone
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.ColorPalette
import app.util.EventMessage
import app.util.AppHelper.dpToPxInt

/**
 * Elements of the options array are cast in applyOptions to the concrete type that matches the
 * product's vipLevel, so T must agree with that type or the listeners throw ClassCastException.
 */
class JalsaLiaProductControl<T : PurchaseSource> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Changed by setExpanded and setDetailsView and read by updateAvailability, which makes the
     * whole card clickable only while this is false.
     */
    private var expanded = false
    private var productAvailable = false
    /**
     * The purchase payload given to onBuyClicked, filled piece by piece by bindProduct,
     * setProductName, setProductImage and setSpades. The same instance is passed on every click,
     * so it carries the latest values.
     */
    private var productState = JalsaLiaPurchaseData()
    private var listener: ProductControlListener? = null
    /**
     * Assigned only on the first bindProduct; the seek-bar listeners cast it to the subtype that
     * matches the branch they were built in.
     */
    private var productData: JalsaLiaOptions? = null

    private var contentLayout: ConstraintLayout? = null
    /**
     * Holds the positions from the inflated layout and is restored when the card collapses;
     * expandedSet comes from a separate constraints layout.
     */
    private val collapsedSet = ConstraintSet()
    private val expandedSet = ConstraintSet()
    private var views: ProductViews? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.vip_shop_product, this, true)
        contentLayout = rootView.findViewById(R.id.cl_content_layout)
        views = ProductViews(
            viewJalsaLiaProduct = rootView.findViewById(R.id.view_jalsaLia_product),
            textControlProductName = rootView.findViewById(R.id.textControl_jalsaLia_productName),
            imageControlProduct = rootView.findViewById(R.id.imageControl_jalsaLia_product),
            buttonControlBuy = rootView.findViewById(R.id.buttonControl_jalsaLia),
            textControlSpadesRange = rootView.findViewById(R.id.textControl_spadesRange),
            textControlSpadesValue = rootView.findViewById(R.id.textControl_spadesValue),
            imageControlActiveIcon = rootView.findViewById(R.id.imageControl_active_icon),
            textControlActiveLabel = rootView.findViewById(R.id.textControl_jalsaLia_activeLabel),
            textControlActiveOption = rootView.findViewById(R.id.textControl_jalsaLia_activeOption),
            counterView = rootView.findViewById(R.id.cl_time_container),
            viewProductOverlay = rootView.findViewById(R.id.view_jalsaLia_product_overlay),
            viewButtonOverlay = rootView.findViewById(R.id.view_jalsaLia_button_overlay),
            textControlInaccessible = rootView.findViewById(R.id.textControl_jalsaLia_inaccessible),
            buttonControlChange = rootView.findViewById(R.id.buttonControl_jalsaLia_change),
            seekBarControlFirstOption = rootView.findViewById(R.id.seekbar_jalsaLia_firstOption),
            seekBarControlSecondOption = rootView.findViewById(R.id.seekbar_jalsaLia_secondOption)
        )

        // Counter fonts, colors and sizes are set here once, so later start and stop calls only
        // change time and visibility.
        views?.counterView?.let { counterView ->
            counterView.setCounterFontPath("fonts/Roboto-Bold.ttf")
            counterView.setCounterColor(ColorPalette.resolveColor(R.color.counterColor))
            counterView.setSeparatorColor(ColorPalette.resolveColor(R.color.separatorColor))
            counterView.setCounterTextSize(counterView.resources.getDimension(R.dimen.counterTextSize))
            counterView.setSeparatorTextSize(counterView.resources.getDimension(R.dimen.separatorTextSize))
        }

        // Buy starts out neither clickable nor focusable, and only setExpanded(true) turns it on.
        views?.buttonControlBuy?.apply {
            setStateImages("images/jalsalia_buy_button_normal.png", "images/jalsalia_buy_button_pressed.png")
            setOnClickListener(this@JalsaLiaProductControl::onBuyClicked)
            isFocusable = false
            isClickable = false
        }

        views?.buttonControlChange?.setOnClickListener(this@JalsaLiaProductControl::onChangeClicked)

        // This must run after inflation so the clone records the XML positions of contentLayout
        // rather than an empty layout.
        collapsedSet.clone(contentLayout)
        expandedSet.load(context, R.layout.vip_shop_product_constraints)
    }

    private fun onBuyClicked(v: View?) {
        listener?.onBuyClicked(productState)
    }

    private fun onChangeClicked(v: View?) {
        listener?.onChangeClicked()
    }

    /**
     * beginDelayedTransition records the current layout, and the applyTo that follows gives the
     * end state, so the constraints have to change after that call in the same frame to be
     * animated. Press states are cleared first so a pressed look does not carry into the new size.
     */
    fun setExpanded(expand: Boolean) {
        val autoTransition = AutoTransition()
        views?.apply {
            viewJalsaLiaProduct.isPressed = false
            buttonControlBuy.isPressed = false
            autoTransition.addTarget(viewJalsaLiaProduct)
        }
        TransitionManager.beginDelayedTransition(contentLayout as ViewGroup, autoTransition)
        if (expand) expandedSet.applyTo(contentLayout) else collapsedSet.applyTo(contentLayout)
        // The second option row is only shown for products that have a time label
        if (expand) productData?.apply {
            if (timeLabel.isNotEmpty()) {
                views?.apply {
                    makeVisible(seekBarControlSecondOption)
                    viewJalsaLiaProduct.layoutParams = viewJalsaLiaProduct.layoutParams.apply { width = dpToPxInt(300); height = dpToPxInt(335) }
                }
            } else {
                views?.apply {
                    makeGone(seekBarControlSecondOption)
                    viewJalsaLiaProduct.layoutParams = viewJalsaLiaProduct.layoutParams.apply { width = dpToPxInt(300); height = dpToPxInt(270) }
                }
            }
        }

        // Buy follows the new state, so after collapsing it stops taking clicks even though it may
        // still be on screen.
        expanded = expand

        views?.apply {
            buttonControlBuy.isClickable = expanded
            buttonControlBuy.isFocusable = expanded
        }
    }

    /**
     * This also serves as the countdown's finish callback, which returns the card to the product
     * image once the active option expires.
     */
    fun showDefaultState() {
        views?.apply {
            makeInvisible(imageControlActiveIcon)
            makeGone(textControlActiveLabel)
            makeGone(textControlActiveOption)
            counterView?.let {
                makeGone(it)
            }
            counterView?.stopTimer()
            makeVisible(imageControlProduct)
        }
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun isProductAvailable(): Boolean {
        return productAvailable
    }

    /**
     * Moves both bars back to their first entry without touching productData or productState
     * directly.
     */
    fun resetSeekBars() {
        views?.apply {
            seekBarControlFirstOption.setCurrentIndex(0)
            seekBarControlSecondOption.setCurrentIndex(0)
        }
    }

    /**
     * Later calls keep the first stored productData even if pProductData differs, while
     * applyOptions still uses the new one. A null price text leaves the old range text in place,
     * and null or empty options install no seek-bar listeners.
     */
    fun bindProduct(pProductData: JalsaLiaOptions, productPriceText: String?, isAvailable: Boolean, options: Array<T>?) {
        if (productData == null) {
            productData = pProductData
            productState.productData = pProductData
        }
        productPriceText?.let { setSpadesRange(it) }
        setProductAvailable(isAvailable)
        if ((options != null) && options.isNotEmpty()) {
            applyOptions(pProductData, options)
        }
    }

    /**
     * An empty activeOption leaves all views unchanged but still refreshes availability. "1500"
     * with isValue true is shown through formatDollars(1500) in the digits font, while "abc" or a
     * number with isValue false is shown as plain text. remainingSeconds is turned into
     * milliseconds, so 90 becomes 90000.
     */
    fun setActiveOption(activeOption: String = "", remainingSeconds: Long = 0, isValue: Boolean = false) {
        views?.apply {
            if (activeOption.isNotEmpty()) {
                makeInvisible(imageControlProduct)
                makeVisible(imageControlActiveIcon)
                makeVisible(textControlActiveLabel)
                makeVisible(textControlActiveOption)
                counterView?.let {
                    makeVisible(it)
                }
                textControlActiveOption.text = activeOption

                // toLongOrNull decides if the text can go through the dollar formatter, so text
                // that is not a number never reaches toLong.
                if (activeOption.toLongOrNull() != null && isValue) {
                    textControlActiveOption.text = ValueFormat.formatDollars(activeOption.toLong())
                    textControlActiveOption.setFont("fonts/Montserrat-EvenDigits_v3.ttf")

                } else {
                    textControlActiveOption.text = activeOption
                    textControlActiveOption.setFont("fonts/Roboto-Bold.ttf")
                }

                // The countdown is set up before startTimer so that the timer starts with the
                // length given here.
                counterView?.startCountdown(EventMessage(), remainingSeconds * 1000) {
                    showDefaultState()
                }

                counterView?.startTimer()
            }
        }
        updateAvailability()
    }

    /**
     * Only the flag changes here; the constraints, the size and Buy's clickability stay as they
     * were.
     */
    fun setDetailsView(isDetailed: Boolean) {
        expanded = isDetailed
    }

    /**
     * updateAvailability runs even when the value is unchanged, so the overlays also catch up with
     * any change to expanded since the last call.
     */
    fun setProductAvailable(productAvailable: Boolean) {
        if (this.productAvailable != productAvailable) {
            this.productAvailable = productAvailable
        }
        updateAvailability()
    }

    fun setProductControlListener(pListener: ProductControlListener) {
        listener = pListener
    }

    /**
     * Kept in productState as well, so the purchase callback can show the same image.
     */
    fun setProductImage(path: String) {
        views?.imageControlProduct?.setImage(path)
        productState.productImagePath = path
    }

    /**
     * Kept in productState as well, so the purchase callback carries the shown name.
     */
    fun setProductName(name: String) {
        views?.textControlProductName?.text = name
        productState.productName = name
    }

    fun setSpadesRange(range: String) {
        views?.textControlSpadesRange?.text = range
    }

    /**
     * Each branch gives the first bar the status label and one step per option. The points and
     * turbo branches use only the first bar, where the index picks the option and sets its value
     * and cost. The bets and higher-level branches use the first bar for a status and the second
     * for an entry within that status.
     */
    private fun applyOptions(data: JalsaLiaOptions, options: Array<T>) {
        views?.apply {
            when (data.vipLevel) {
                JalsaLiaData.MoneyType.VIP_POINTS_PURCHASE -> {
                    seekBarControlFirstOption.setTitle(data.statusLabel)
                    seekBarControlFirstOption.setSize(options.size)
                    // The index is used directly on options, so the bar must never report a value
                    // of options.size or more.
                    seekBarControlFirstOption.setRadioGroupListener(object : SeekBarControl.OnIndexChangedListener {
                        override fun onIndexChanged(index: Int) {
                            (productData as JalsaLiaPointsOptions).selectedIndex = index
                            // The option's spades value becomes the shown cost and
                            // productState.spadesCost.
                            val option = options[index] as JalsaLiaPointSpade
                            seekBarControlFirstOption.setValue(option.getPoints())
                            setSpades(option.spades)
                        }
                    })
                }
                JalsaLiaData.MoneyType.VIP_TURBO_PLUS -> {
                    seekBarControlFirstOption.setTitle(data.statusLabel)
                    seekBarControlFirstOption.setSize(options.size)
                    seekBarControlFirstOption.setRadioGroupListener(object : SeekBarControl.OnIndexChangedListener {
                        override fun onIndexChanged(index: Int) {
                            (productData as JalsaLiaTimeOptions).selectedIndex = index
                            val option = options[index] as JalsaLiaTimeSpadeOption
                            seekBarControlFirstOption.setValue(option.getTimeText())
                            setSpades(option.spades)
                        }
                    })
                }
                JalsaLiaData.MoneyType.HIGHER_BETS -> {
                    // Both two-level branches read options[0] at once, so an empty array returns
                    // here with neither bar set up.
                    if (options.isEmpty())
                        return@apply
                    // Options of the second seek bar; replaced when the first seek bar changes
                    var levels = (options[0] as BetOption).bets

                    // The first bar starts on the first status, and its value text is set by hand
                    // because the listener has not been attached yet.
                    seekBarControlFirstOption.setTitle(data.statusLabel)
                    seekBarControlFirstOption.setSize(options.size)
                    seekBarControlFirstOption.setValue((options[0] as BetOption).getStatusName())
                    seekBarControlFirstOption.setCurrentIndex(0)
                    seekBarControlFirstOption.setRadioGroupListener(object : SeekBarControl.OnIndexChangedListener {
                        override fun onIndexChanged(index: Int) {
                            (productData as BetGroup).status = (options[index] as BetOption).status
                            seekBarControlFirstOption.setValue((options[index] as BetOption).getStatusName())

                            (options[index] as BetOption).bets?.let {
                                levels = it
                                // The second bar keeps its current index when the first bar
                                // changes, unless the new bet list is too short for it; setSize
                                // then moves it to the last entry.
                                seekBarControlSecondOption.setSize(it.size)
                                val item = it[seekBarControlSecondOption.getCurrentIndex()]
                                seekBarControlSecondOption.setValue(item.getTimeText())
                                setSpades(item.spades)
                            }


                        }
                    })

                    seekBarControlFirstOption.setCurrentIndex(0)

                    // When the first status has no bet list, the second bar gets only its title,
                    // with no size, value or cost.
                    seekBarControlSecondOption.setTitle(data.timeLabel)
                    levels?.apply {
                        seekBarControlSecondOption.setSize(size)
                        val firstItem = get(0)
                        seekBarControlSecondOption.setValue(firstItem.getTimeText())
                        setSpades(firstItem.spades)
                    }

                    seekBarControlSecondOption.setCurrentIndex(0)

                    // This listener reads levels at call time, so after the first bar switches
                    // status the same index is looked up in the new list. For example, index 1
                    // after switching picks the second bet of the new status.
                    seekBarControlSecondOption.setRadioGroupListener(object : SeekBarControl.OnIndexChangedListener {
                        override fun onIndexChanged(index: Int) {
                            levels?.let {
                                (productData as BetGroup).selectedIndex = index
                                val item = it[index]
                                seekBarControlSecondOption.setValue(item.getTimeText())
                                setSpades(item.spades)
                            }
                        }
                    })

                }
                // This branch repeats the bets branch with StatusWithItems and
                // JalsaLiaHigherLevel, and it asserts non-null on items because its list elements
                // may be null.
                JalsaLiaData.MoneyType.HIGHER_VIP_LEVEL -> {
                    if (options.isEmpty())
                        return@apply
                    // Options of the second seek bar; replaced when the first seek bar changes
                    var levels = (options[0] as StatusWithItems).items

                    seekBarControlFirstOption.setTitle(data.statusLabel)
                    seekBarControlFirstOption.setSize(options.size)
                    seekBarControlFirstOption.setValue((options[0] as StatusWithItems).statusName)
                    seekBarControlFirstOption.setCurrentIndex(0)
                    seekBarControlFirstOption.setRadioGroupListener(object : SeekBarControl.OnIndexChangedListener {
                        override fun onIndexChanged(index: Int) {
                            (productData as JalsaLiaHigherLevel).vipLevel2 = (options[index] as StatusWithItems).status
                            seekBarControlFirstOption.setValue((options[index] as StatusWithItems).statusName)

                            (options[index] as StatusWithItems).items?.let {
                                levels = it
                                // The second bar keeps its current index when the first bar
                                // changes, unless the new item list is too short for it; setSize
                                // then moves it to the last entry.
                                seekBarControlSecondOption.setSize(it.size)
                                val item = it[seekBarControlSecondOption.getCurrentIndex()]
                                seekBarControlSecondOption.setValue(item!!.getTimeText())
                                setSpades(item.spades)
                            }
                        }
                    })

                    // Unlike the bets branch, the first bar is not set back to index 0 after its
                    // listener is attached.
                    seekBarControlSecondOption.setTitle(data.timeLabel)
                    levels?.apply {
                        seekBarControlSecondOption.setSize(size)
                        val firstItem = get(0)
                        seekBarControlSecondOption.setValue(firstItem!!.getTimeText())
                        setSpades(firstItem.spades)
                    }

                    seekBarControlSecondOption.setCurrentIndex(0)

                    // As in the bets branch, levels is read when the event fires, so it always
                    // follows the status picked last.
                    seekBarControlSecondOption.setRadioGroupListener(object : SeekBarControl.OnIndexChangedListener {
                        override fun onIndexChanged(index: Int) {
                            levels?.let {
                                (productData as JalsaLiaHigherLevel).selectedIndex = index
                                val item = it[index]
                                seekBarControlSecondOption.setValue(item!!.getTimeText())
                                setSpades(item.spades)
                            }
                        }
                    })
                }
                else -> {}
            }
        }
    }

    /**
     * isClickable here belongs to the card itself. An available collapsed card becomes clickable,
     * and an expanded one keeps whatever value it had. An unavailable card is made unclickable and
     * shows both overlays and the inaccessible label.
     */
    private fun updateAvailability() {
        views?.apply {
            if (productAvailable) {
                if (!expanded) isClickable = true
                makeInvisible(viewProductOverlay)
                makeInvisible(viewButtonOverlay)
                makeInvisible(textControlInaccessible)
            } else {
                isClickable = false
                makeVisible(viewProductOverlay)
                makeVisible(viewButtonOverlay)
                makeVisible(textControlInaccessible)
            }
        }
    }

    /**
     * Screen and payload change together, so a cost of 250 shows formatSpadesInt(250) and the next
     * Buy sends spadesCost 250.
     */
    private fun setSpades(spades: Int) {
        views?.textControlSpadesValue?.text = ValueFormat.formatSpadesInt(spades)
        productState.spadesCost = spades
    }

    /**
     * Holds the child views found once in init; only counterView may be null, and the others are
     * used without null checks.
     */
    private data class ProductViews(
        val viewJalsaLiaProduct: View,
        val textControlProductName: TextControl,
        val imageControlProduct: ImageControl,
        val buttonControlBuy: ButtonControl,
        val textControlSpadesRange: TextControl,
        val textControlSpadesValue: TextControl,
        val imageControlActiveIcon: ImageControl,
        val textControlActiveLabel: TextControl,
        val textControlActiveOption: TextControl,
        var counterView: CountdownLayout?,
        val viewProductOverlay: View,
        val viewButtonOverlay: View,
        val textControlInaccessible: TextControl,
        val buttonControlChange: ButtonControl,
        val seekBarControlFirstOption: SeekBarControl,
        val seekBarControlSecondOption: SeekBarControl,
    )

    /**
     * Callbacks for the card's two buttons. onBuyClicked receives the shared productState
     * instance, not a copy.
     */
    interface ProductControlListener {
        fun onBuyClicked(purchaseData: JalsaLiaPurchaseData)
        fun onChangeClicked()
    }
}
