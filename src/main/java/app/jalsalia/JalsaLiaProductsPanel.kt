/*
 * Drives a shop panel of four product controls, each given a name, image and this panel as
 * listener at construction. Clicking an available product notifies the listener and, unless that
 * product is already expanded, enters a selection mode: the other products are hidden and the
 * chosen one is locked and expanded. resetSelection undoes this. bindProducts and updateRanges
 * fill the controls from JalsaLiaData, and updateProducts shows active purchases from VipInfo and
 * marks the panel as loaded. Purchase and close events from the controls go to the
 * ProductsPanelListener.
 */
package app.jalsalia

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.betting.BetOption
import app.betting.JalsaLiaData
import app.betting.JalsaLiaPointSpade
import app.betting.JalsaLiaPurchaseData
import app.betting.JalsaLiaTimeSpadeOption
import app.betting.StatusWithItems
import app.countries.EnumRegistry
import app.player.PlayerState
import com.garvirio.game.R
import app.ui.ext.makeGone
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.lobby.controls.SpadesAmountControl
import com.garvirio.lobby.controls.JalsaLiaProductControl

/**
 * Listens to its own four product controls, so onBuyClicked and onChangeClicked can come from any
 * of them.
 */
class JalsaLiaProductsPanel(
    private val rootView: View,
    private var listener: ProductsPanelListener?
) : JalsaLiaProductControl.ProductControlListener {

    private val constraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout)
    private val spadesAmountControl: SpadesAmountControl =
        rootView.findViewById<SpadesAmountControl>(R.id.broker_amount_spades).apply {
            setOnClickListener {
                listener?.onAmountClicked()
            }
        }

    private val imageControl = rootView.findViewById<ImageControl>(R.id.vip_store_back).apply {
        setOnClickListener {
            listener?.onImageClicked()
        }
    }

    /**
     * Switches between the selection prompt and the exchange info, depending on whether a product
     * is selected.
     */
    private val infoText = rootView.findViewById<TextControl>(R.id.textControl_vipStore_forUser_info)
    private val infoButton = rootView.findViewById<InfoButton>(R.id.vip_store_info_button).apply {
        setOnClickListener {
            listener?.onInfoClick2()
        }
    }

    /**
     * The product fields are nullable vars so release can drop them. Each click lambda passes the
     * control itself to its handler.
     */
    private var pointsControl: JalsaLiaProductControl<JalsaLiaPointSpade>? =
        rootView.findViewById<JalsaLiaProductControl<JalsaLiaPointSpade>>(R.id.broker_chips).apply {
            setProductName(JalsaLiaData.MoneyType.VIP_POINTS_PURCHASE.text)
            setProductImage("images/jalsalia_icon_vip_points.png")
            setProductControlListener(this@JalsaLiaProductsPanel)
            setOnClickListener {
                onPointsClicked(this, it)
            }
        }
    private var higherBetsControl: JalsaLiaProductControl<BetOption>? =
        rootView.findViewById<JalsaLiaProductControl<BetOption>>(R.id.higher_bets).apply {
            setProductName(JalsaLiaData.MoneyType.HIGHER_BETS.text)
            setProductImage("images/jalsalia_icon_higher_bets.png")
            setProductControlListener(this@JalsaLiaProductsPanel)
            setOnClickListener {
                onHigherBetsClicked(this, it)
            }
        }

    private var higherVipControl: JalsaLiaProductControl<StatusWithItems>? = rootView.findViewById<JalsaLiaProductControl<StatusWithItems>>(R.id.status_vip).apply {
        setProductName(JalsaLiaData.MoneyType.HIGHER_VIP_LEVEL.text)
        setProductImage("images/jalsalia_icon_status_vip.png")
        setProductControlListener(this@JalsaLiaProductsPanel)
        setOnClickListener {
            onHigherVipClicked(this, it)
        }
    }

    private var vipPlusControl: JalsaLiaProductControl<JalsaLiaTimeSpadeOption>? = rootView.findViewById<JalsaLiaProductControl<JalsaLiaTimeSpadeOption>>(R.id.vip_plus).apply {
        setProductName(JalsaLiaData.MoneyType.VIP_TURBO_PLUS.text)
        setProductImage("images/jalsalia_icon_vip_plus.png")
        setProductControlListener(this@JalsaLiaProductsPanel)
        setOnClickListener {
            onVipPlusClicked(this, it)
        }
    }

    /**
     * Snapshot of the four controls taken at construction, in this order. Selection and reset
     * iterate it, and nulling the fields later does not change its contents.
     */
    private val productControls: Array<JalsaLiaProductControl<*>?> = arrayOf(
        pointsControl,
        higherBetsControl,
        higherVipControl,
        vipPlusControl
    )

    /**
     * Receives product choices, purchase requests and navigation requests. Every call goes through
     * a nullable reference, so none arrive after release.
     */
    interface ProductsPanelListener {

        fun onPointsSelected()
        fun onHigherBetsSelected()
        fun onHigherVipSelected()
        fun onVipPlusSelected()
        fun showJalsaLiaTab(section: EnumRegistry.Section)
        fun onAmountClicked()
        fun onImageClicked()
        fun onInfoClick2()
        fun onPurchaseRequested(jalsaLiaPurchaseData: JalsaLiaPurchaseData)
        fun onSelectionChanged()
        fun onProductsClosed()

    }

    /**
     * Stays false until updateProducts runs once, even with null info. notifyIfNotSelected reads
     * it and release resets it.
     */
    private var productsLoaded = false

    /**
     * Compares view ids: every other control is made gone, while the chosen one stays visible but
     * stops taking clicks. Null entries are skipped.
     */
    private fun disableOtherProducts(id: Int) {
        for (control in productControls) {
            control?.apply {
                if (this.id != id) {
                    makeGone()
                } else {
                    isClickable = false
                }
            }
        }
    }

    /**
     * A click on an unavailable product is ignored entirely. An available one always notifies the
     * listener, but only a collapsed one is selected, so clicking an expanded control does nothing
     * beyond the notification.
     */
    private fun onPointsClicked(control: JalsaLiaProductControl<*>, view: View) {
        if (!control.isProductAvailable()) {
            return
        }

        listener?.onPointsSelected()
        if (!control.isExpanded()) {
            selectProduct(control)
        }
    }

    /**
     * Same guard and flow as onPointsClicked, reporting the higher-bets choice.
     */
    private fun onHigherBetsClicked(control: JalsaLiaProductControl<*>, view: View) {
        if (!control.isProductAvailable()) {
            return
        }
        listener?.onHigherBetsSelected()
        if (!control.isExpanded()) {
            selectProduct(control)
        }
    }

    /**
     * Same guard and flow as onPointsClicked, reporting the VIP+ choice.
     */
    private fun onVipPlusClicked(control: JalsaLiaProductControl<*>, view: View) {
        if (!control.isProductAvailable()) {
            return
        }

        listener?.onVipPlusSelected()
        if (!control.isExpanded()) {
            selectProduct(control)
        }
    }

    /**
     * Same guard and flow as onPointsClicked, reporting the higher-VIP choice.
     */
    private fun onHigherVipClicked(control: JalsaLiaProductControl<*>, view: View) {
        if (!control.isProductAvailable()) {
            return
        }
        listener?.onHigherVipSelected()
        if (!control.isExpanded()) {
            selectProduct(control)
        }
    }

    /**
     * Hides the others, the back image and the info button, switches to the choose prompt, and
     * expands the product. The listener is notified last, so it sees the finished selection state.
     */
    private fun selectProduct(control: JalsaLiaProductControl<*>) {
        disableOtherProducts(control.id)
        imageControl.makeInvisible()
        infoButton.makeInvisible()
        infoText.setText(AppHelper.getString("choose_variant"))
        control.setExpanded(true)
        listener?.onSelectionChanged()
    }

    /**
     * Reverses selectProduct and then notifies the listener.
     */
    fun resetSelection() {
        imageControl.makeVisible()
        infoButton.makeVisible()
        infoText.setText(AppHelper.getString("info_spades_exchange"))

        for (control in productControls) {
            control?.also {
                // Only still-visible controls are collapsed. After a selection, that is just the
                // chosen one, because the others were made gone.
                if (it.visibility == View.VISIBLE) {
                    it.setExpanded(false)
                }

                it.makeVisible()

                // Clicks are re-enabled only for available products. An unavailable one keeps
                // whatever clickable state it had.
                if (it.isProductAvailable()) {
                    it.isClickable = true
                }
            }
        }
        listener?.onSelectionChanged()
    }

    fun resetAmount() {
        spadesAmountControl.reset()
    }

    fun applyLayout(bettingShown: Boolean) {
        // The layout is looked up by id and may be null, in which case no constraints change.
        constraintLayout?.also {
            ConstraintSet().apply {
                clone(it)
                if (bettingShown) {
                    // Higher bets spans to the parent end, and VIP+ starts at the parent start
                    // below the points control. Status VIP goes below higher bets, stacking the
                    // products in rows.
                    connect(R.id.higher_bets, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    connect(R.id.vip_plus, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    connect(R.id.vip_plus, ConstraintSet.TOP, R.id.broker_chips, ConstraintSet.BOTTOM)
                    connect(R.id.status_vip, ConstraintSet.TOP, R.id.higher_bets, ConstraintSet.BOTTOM)
                } else {
                    // Higher bets and VIP+ are chained to each other horizontally, and both VIP+
                    // and status VIP are pinned to the parent top, side by side.
                    connect(R.id.higher_bets, ConstraintSet.END, R.id.vip_plus, ConstraintSet.START)
                    connect(R.id.vip_plus, ConstraintSet.START, R.id.higher_bets, ConstraintSet.END)
                    connect(R.id.vip_plus, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(R.id.status_vip, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                }
            }.applyTo(it)
        }
    }

    override fun onChangeClicked() {
        listener?.onProductsClosed()
    }

    /**
     * Clears the listener, the loaded flag and every click listener. The final cast requires
     * rootView to still have a ViewGroup parent.
     */
    fun release() {
        listener = null
        productsLoaded = false
        infoButton.setOnClickListener(null)
        imageControl.setOnClickListener(null)
        pointsControl?.setOnClickListener(null)
        higherBetsControl?.setOnClickListener(null)
        vipPlusControl?.setOnClickListener(null)
        higherVipControl?.setOnClickListener(null)
        // Once these are null, every later bind, update or reset call skips the controls through
        // their safe calls.
        pointsControl = null
        higherBetsControl = null
        vipPlusControl = null
        higherVipControl = null
        spadesAmountControl.setOnClickListener(null)

        (rootView.parent as ViewGroup).removeView(rootView)
    }

    /**
     * Forwards the control's purchase data to the listener unchanged.
     */
    override fun onBuyClicked(jalsaLiaPurchaseData: JalsaLiaPurchaseData) {
        listener?.onPurchaseRequested(jalsaLiaPurchaseData)
    }

    /**
     * Sends a selection change only before updateProducts has run. After that, it does nothing
     * until release.
     */
    fun notifyIfNotSelected() {
        if (!productsLoaded) {
            listener?.onSelectionChanged()
        }
    }

    fun setAmount(amount: Int) {
        spadesAmountControl.setAmount(amount.toLong())
    }

    /**
     * Each options object supplies the range, a flag and the available options for its control.
     * Points and time options compute these without the user, while the bets and higher-level
     * options take the user. The third argument comes from isLocked for bets and from canUse for
     * the others.
     */
    fun bindProducts(jalsaLiaData: JalsaLiaData, user: PlayerState) {
        with(jalsaLiaData.pointsOptions()) {
            pointsControl?.bindProduct(
                this,
                getSpadesRange(),
                canUse(user),
                getAvailableOptions()
            )
        }

        with(jalsaLiaData.betsOptions()) {
            higherBetsControl?.bindProduct(
                this,
                getSpadesRange(user),
                isLocked(user),
                getAvailableOptions(user)
            )
        }

        with(jalsaLiaData.timeOptions()) {
            vipPlusControl?.bindProduct(
                this,
                getSpadesRange(),
                canUse(user),
                getAvailableOptions()
            )
        }

        with(jalsaLiaData.higherLevelOptions()) {
            higherVipControl?.bindProduct(
                this,
                getSpadesRange(user),
                canUse(user),
                getAvailableOptions(user)
            )
        }
    }

    /**
     * Active shows VIP+ with the given spades. Inactive returns the control to its default
     * display.
     */
    fun setVipPlus(active: Boolean, spades: Long) {
        if (active) {
            vipPlusControl?.setActiveOption("VIP+", spades)
        } else {
            vipPlusControl?.showDefaultState()
        }
    }

    /**
     * A null info skips every control update, but the panel is still marked as loaded.
     */
    fun updateProducts(items: JalsaLiaViewModel.VipInfo?) {
        items?.also { vipInfo ->
            if (vipInfo.getBetsVipLevel() != EnumRegistry.VipLevel.HIDDEN) {
                higherBetsControl?.setActiveOption(vipInfo.getBetsVipLevel().threshold.toString(), vipInfo.betsVip.amount, true)
            } else {
                higherBetsControl?.showDefaultState()
            }

            if (vipInfo.isVipActive) {
                vipPlusControl?.setActiveOption("VIP+", vipInfo.spades)
            } else {
                vipPlusControl?.showDefaultState()
            }
            // The promo level is read separately from the bets level, and its label is the level
            // name in camel case.
            if (vipInfo.getPromoVip() != EnumRegistry.VipLevel.HIDDEN) {
                higherVipControl?.setActiveOption(vipInfo.getPromoVip().nameInCamelCase, vipInfo.promoVipData.amount)
            } else {
                higherVipControl?.showDefaultState()
            }
        }
        productsLoaded = true
    }

    /**
     * Only non-null ranges are applied, so a missing range keeps the control's previous one. The
     * listener is then asked to show the for-user section.
     */
    fun updateRanges(jalsaLiaData: JalsaLiaData) {
        jalsaLiaData.pointsOptions().getSpadesRange()?.also {
            pointsControl?.setSpadesRange(it)
        }

        jalsaLiaData.betsOptions().getSpadesRange()?.also {
            higherBetsControl?.setSpadesRange(it)
        }

        jalsaLiaData.timeOptions().getSpadesRange()?.also {
            vipPlusControl?.setSpadesRange(it)
        }

        jalsaLiaData.higherLevelOptions().getSpadesRange()?.also {
            higherVipControl?.setSpadesRange(it)
        }

        listener?.showJalsaLiaTab(EnumRegistry.Section.VIP_SHOP_FOR_USER)
    }

    /**
     * Resets the seek bars of the controls still held. Selection state and bound options are left
     * as they are.
     */
    fun refreshProducts() {
        pointsControl?.resetSeekBars()
        higherBetsControl?.resetSeekBars()
        vipPlusControl?.resetSeekBars()
        higherVipControl?.resetSeekBars()
    }
}
