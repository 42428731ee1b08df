/*
 * The packet list is fetched through the request listener, parsed into the catalog, shown on the
 * page and handed to the billing manager. The manager's callbacks then merge store details into
 * the catalog and route purchase requests back out through the same listener. The controller
 * registers as billing listener when it is built and clears that in release, which also drops the
 * page. A finished purchase flow reloads the whole list.
 */
package app.auth

import android.app.Activity
import app.bank.BonusPaymentPage
import app.bankpayment.BankProduct
import app.core.GameManager2
import app.countries.EnumRegistry
import app.model.StoreCatalog
import app.network.HttpRequest
import app.network.RequestCallback
import app.network.RequestDoneListener
import com.android.billingclient.api.ProductDetails
import com.garvirio.gamecommon.billing.InAppBillingManager
import errorreport.ErrorHandler
import org.json.JSONArray

/**
 * Loads the bank's products for the purchase page: the packets from the payment items address,
 * then their store details through the in-app billing manager, which also hands on purchases.
 */
class PaymentController(
    private val httpClient: RequestDoneListener,
    private val errorHandler: ErrorHandler,
    private var page: BonusPaymentPage?
) : InAppBillingManager.BillingListener {

    val catalog = StoreCatalog()
    private val billing = GameManager2.getInstance().inAppBilling

    init {
        billing.setListener(this)
    }

    fun loadPayments() {
        httpClient.onRequestDone(HttpRequest.StampRequest(object : RequestCallback {
            override fun onRequestFinished(request: HttpRequest) {
                // The cast assumes the request is the StampRequest built here, and its result is
                // parsed as a JSON array.
                catalog.loadItems(JSONArray((request as HttpRequest.StampRequest).result))
                // Set only after the items are loaded, so loaded implies the list is filled.
                catalog.loaded = true
                // After release the page is null and nothing is shown, but the catalog and billing
                // still receive the items.
                page?.showPackets(catalog.items)
                billing.setAvailableInAppProducts(catalog.items)
            }

            override fun onHttpResponse(request: HttpRequest, responseCode: Int) {
                // The HTTP response code is turned into an ErrorCode through fromValue.
                reportError(EnumRegistry.ErrorCode.fromValue(responseCode.toLong()))
            }
        }))
    }

    /** Buys the packet through the store, for the local player. */
    fun purchase(activity: Activity, product: BankProduct) {
        billing.purchase(activity, product, GameManager2.getInstance().gameManager.getLocalPlayer().id)
    }

    fun release() {
        billing.clearListener()
        page = null
    }

    fun reportError(code: EnumRegistry.ErrorCode) {
        errorHandler.reportError(code)
    }

    override fun onPurchaseRequest(request: HttpRequest) {
        httpClient.onRequestDone(request)
    }

    override fun onProductsLoaded(products: List<*>) {
        // Only ProductDetails entries are kept; items of any other type are dropped.
        catalog.applyProductDetails(products.filterIsInstance<ProductDetails>())
    }

    override fun onFlowFinished() {
        // After a purchase flow, the list is fetched again from the start.
        loadPayments()
    }

    override fun onError(code: EnumRegistry.ErrorCode, message: String) {
        errorHandler.reportErrorMessage(code, message)
    }
}
