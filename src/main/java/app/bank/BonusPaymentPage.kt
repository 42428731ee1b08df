package app.bank

import android.content.Context
import android.view.View
import android.widget.ScrollView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.auth.PaymentController
import app.core.IdRes
import app.countries.EnumRegistry
import app.network.RequestDoneListener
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
    private val paymentController: PaymentController

    override fun onShow() {
        bonusVisible = false
        // onShow clears the flag and reloads through onHide, so showing and hiding both call
        // loadPayments.
        onHide()
    }

    override fun onHide() {
        paymentController.loadPayments()
    }

    override fun onDestroy() {
        // The controller is released and the listener dropped, so no callback reaches a destroyed
        // page.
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

    /**
     * This must run before hideBonus or showBonusText, because those use lateinit fields that
     * throw until they are bound here.
     */
    fun bindBonusViews() {
        bonusLayoutGroup = view.findViewById(IdRes.groupBonus)
        bonusDescriptionText = view.findViewById(IdRes.bonus_description)
        bonusMultiplierText = view.findViewById(IdRes.bonus_multiplier)
        paymentList = view.findViewById(IdRes.paymentList)
        bonusVisible = true
        onHide()
    }

    fun showBonusText(bonusName: String, bonusMultiplier: String) {
        bonusDescriptionText.setText(bonusName)
        bonusMultiplierText.setText(bonusMultiplier)
        bonusLayoutGroup.visibility = View.VISIBLE
    }

    init {
        listener?.showLoading()
        applyBackground(view)
        // The controller is built last and receives this before paymentController is assigned. A
        // call back into the page from its constructor would find the field unset.
        paymentController = PaymentController(iHttpClient, iErrorHandler, this)
    }
}
