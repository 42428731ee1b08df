/*
 * Lists purchasable packets in a RecyclerView, can show a bonus banner, and starts a store
 * purchase when a row's buy button is tapped. A PaymentController created in init receives this
 * page and does the loading, purchasing and error reporting, while the page only draws what it is
 * given. bindBonusViews must run before showPackets, hideBonus or showBonusText, because those use
 * lateinit views and the adapter it installs. onShow and bindBonusViews both go through onHide to
 * ask the controller for a fresh packet list.
 */
package app.bank

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.PaymentController
import app.bankpayment.BankProduct
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry
import app.network.RequestDoneListener
import app.player.BaseListAdapter
import app.player.ValueFormat
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import errorreport.ErrorHandler

class BonusPaymentPage(
    private val context: Context,
    private val view: View,
    iHttpClient: RequestDoneListener,
    iErrorHandler: ErrorHandler,
    private var listener: PaymentCallbacks?
) : BankPageBase() {

    private lateinit var bonusLayoutGroup: Group
    private lateinit var bonusDescriptionText: TextControl
    private lateinit var bonusMultiplierText: TextControl
    private lateinit var paymentList: RecyclerView

    private var bonusVisible = false
    /**
     * Assigned in init after the loading state is shown and the background is set; the controller
     * gets this page while construction is still running.
     */
    private val paymentController: PaymentController

    override fun onShow() {
        bonusVisible = false
        onHide()
    }

    override fun onHide() {
        paymentController.loadPayments()
    }

    /**
     * Releases the controller and drops the listener, so later results no longer end its loading
     * state.
     */
    override fun onDestroy() {
        paymentController.release()
        listener = null
    }

    override fun onError(pError: EnumRegistry.ErrorCode) {
        paymentController.reportError(pError)
    }

    private fun applyBackground(rootView: View) {
        val backgroundLayout = rootView.findViewById<ScrollView>(IdRes.bankPurchaseScrollView)
        backgroundLayout.background = GameResourceManager
            .getInstance()
            .loadRepeatingTile("images/bank_purchase_pattern.png")
    }

    fun hideBonus() {
        bonusLayoutGroup.visibility = View.GONE
    }

    fun bindBonusViews() {
        bonusLayoutGroup = view.findViewById(IdRes.groupBonus)
        bonusDescriptionText = view.findViewById(IdRes.bonus_description)
        bonusMultiplierText = view.findViewById(IdRes.bonus_multiplier)
        paymentList = view.findViewById(IdRes.paymentList)
        paymentList.layoutManager = LinearLayoutManager(context)
        paymentList.adapter = PaymentAdapter()
        bonusVisible = true
        onHide()
    }

    fun showBonusText(bonusName: String, bonusMultiplier: String) {
        bonusDescriptionText.setText(bonusName)
        bonusMultiplierText.setText(bonusMultiplier)
        bonusLayoutGroup.visibility = View.VISIBLE
    }

    /** The packets loaded from the server: one row each, whose buy button starts the store's purchase. */
    fun showPackets(items: ArrayList<BankProduct>) {
        (paymentList.adapter as PaymentAdapter).replaceAll(items)
        // Loading ends only when packets arrive, so the indicator shown in init stays up until the
        // controller delivers a list.
        listener?.hideLoading()
    }

    private fun onBuyClicked(product: BankProduct) {
        // The page's context must wrap an Activity directly; any other context makes these casts
        // throw ClassCastException.
        paymentController.purchase((context as ContextWrapper).baseContext as Activity, product)
    }

    /**
     * Looks up a row's three controls once, when the row is inflated, so binding only sets text
     * and listeners.
     */
    private class PacketViewHolder(pView: View) : RecyclerView.ViewHolder(pView) {
        val nameText: TextControl = pView.findViewById(IdRes.packetName)
        val cashText: TextControl = pView.findViewById(IdRes.packetCash)
        val buyButton: ButtonControl = pView.findViewById(IdRes.packetBuyButton)
    }

    private inner class PaymentAdapter : BaseListAdapter<PacketViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PacketViewHolder {
            // Inflated with attachToRoot false, because RecyclerView adds the row itself.
            return PacketViewHolder(LayoutInflater.from(parent.context).inflate(ResourceIdsSecondary.bank_payment_item, parent, false))
        }

        override fun onBindViewHolder(holder: PacketViewHolder, position: Int) {
            val product = getItem(position) as BankProduct
            holder.nameText.text = product.packetLabel
            // For example, a product with an empty priceText and the title Gold gets the buy
            // string, a space, then Gold on its button.
            holder.cashText.text = ValueFormat.formatDollars(product.bankPaymentModel.virtualCash)
            // The store's price once billing has the product's details; until then the buy word.
            holder.buyButton.text = product.priceText.ifEmpty { AppHelper.getString("buy") } + " " + product.title.ifEmpty { "" }
            // The listener is set on every bind, so a recycled row always buys the product it
            // currently shows.
            holder.buyButton.setOnClickListener { onBuyClicked(product) }
        }
    }

    init {
        listener?.showLoading()
        applyBackground(view)
        paymentController = PaymentController(iHttpClient, iErrorHandler, this)
    }
}
