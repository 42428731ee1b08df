/*
 * Connects to Google Play Billing for one-time in-app products, loads their store details, starts
 * purchases and finishes each bought item by sending it to the game server before consuming it. A
 * single instance is created through getInstance and must be added as a lifecycle observer,
 * because onCreate builds the BillingClient that the other methods read. Store callbacks feed
 * purchases into processPurchase, which hands an HttpRequest to the listener; when that request
 * finishes, the purchase token is consumed, and consumingTokens stops a second consume of the same
 * token while one is pending. Failed setups and disconnects are retried on a main-thread handler
 * with a delay that doubles up to fifteen minutes. Failures are reported through the listener's
 * onError.
 */
package com.garvirio.gamecommon.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.bankpayment.BankProduct
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import app.core.GameApplication
import app.countries.EnumRegistry
import app.network.HttpRequest
import app.network.RequestCallback
import org.json.JSONObject
import app.util.Logger

/**
 * Implements the store's listener interfaces itself, so purchase updates, purchase queries,
 * connection state and product details all arrive as callbacks on this object.
 */
class InAppBillingManager private constructor(
    private val application: Application,
    private val country: String
) : LifecycleObserver, PurchasesUpdatedListener, PurchasesResponseListener, BillingClientStateListener,
    ProductDetailsResponseListener, DefaultLifecycleObserver {

    /**
     * True while a delayed reconnect is pending, so overlapping failures and disconnects start
     * only one retry chain; the delayed task clears it when it runs.
     */
    private var reconnecting = false

    private var listener: BillingListener? = null

    /**
     * Assigned only by initBillingClient from onCreate; any method that reads it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    private val initialRetryDelayMs = 1000L
    private val maxRetryDelayMs = 15L * 60L * 1000L // 15 minutes
    /**
     * Wait before the delayed reconnect: 1000 ms, then 2000, 4000 and so on. The tenth doubling
     * would give 1,024,000 ms, so it stops at the 900,000 ms cap. A successful setup resets it to
     * 1000 ms.
     */
    private var retryDelayMs = initialRetryDelayMs

    /**
     * Purchases from the most recent purchases query; each response replaces the whole list.
     */
    private val ownedItems = ArrayList<PurchaseItem>()

    /** The store's answer to the last connection: why the client is not ready, when it is not. */
    private var setupResult: BillingResult? = null

    /**
     * Tokens whose consume request has been sent and has not yet answered.
     */
    private val consumingTokens = HashSet<String>()

    companion object {
        @Volatile
        private var instance: InAppBillingManager? = null
        // Delayed retries are posted to the main looper, so their code reads and writes the
        // manager's fields on the main thread.
        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun getInstance(application: Application, country: String): InAppBillingManager {
            return instance ?: synchronized(this) {
                instance ?: InAppBillingManager(application, country).also { instance = it }
            }
        }
    }

    private fun queryPurchases() {
        // Does nothing while disconnected; otherwise the answer arrives later in
        // onQueryPurchasesResponse.
        if (billingClient.isReady) {
            val params = QueryPurchasesParams.newBuilder().setProductType("inapp").build()
            billingClient.queryPurchasesAsync(params, this)
        }
    }

    private fun scheduleReconnect() {
        if (reconnecting) {
            Logger.logError("[7] " + "Ju\u017c trwa ponawianie po\u0142\u0105czenia z BillingClient")
            return
        }
        // Connects at once and schedules one more attempt after retryDelayMs; a second call before
        // that attempt runs only logs and returns.
        reconnecting = true
        billingClient.startConnection(this)
        // Retries once more after the delay and doubles the delay up to the maximum.
        mainHandler.postDelayed({
            reconnecting = false
            if (!billingClient.isReady) {
                billingClient.startConnection(this)
                // The delay grows only when the delayed attempt still finds no connection. For
                // example, 1000 ms becomes 2000 ms for the next scheduled reconnect.
                retryDelayMs = minOf(retryDelayMs * 2, maxRetryDelayMs)
            }
        }, retryDelayMs)
    }

    private fun processPurchase(item: PurchaseItem) {
        Logger.logVerbose("[7] " + "%s.sendRequest", InAppBillingManager::class.java.name)
        val token = item.token
        val productId = item.productId
        val sequence = item.numericId

        if (sequence != null) {
            val requestParams = HttpRequest.DeviceInfoRequest(
                productId,
                country,
                token,
                sequence,
                object : RequestCallback {
                    override fun onRequestFinished(httpRequest: HttpRequest) {
                        listener?.onFlowFinished()
                        // Consumption waits for the server request to finish; after an HTTP error
                        // the purchase stays unconsumed, so the next purchases query returns it
                        // and processPurchase runs again.
                        consumePurchase(token)
                    }

                    override fun onHttpResponse(httpRequest: HttpRequest, pErrorCode: Int) {
                        listener?.onError(EnumRegistry.ErrorCode.fromValue(pErrorCode.toLong()))
                    }
                },
            )
            // Sending the request is left to the listener; the return skips the error report
            // below.
            listener?.let {
                it.onPurchaseRequest(
                    requestParams
                )
                return
            }
        }
        listener?.onError(EnumRegistry.ErrorCode.ERROR_CANT_FINISH_PAYMENT)
    }

    private fun initBillingClient() {
        // Registers this object for purchase updates; the connection result arrives in
        // onBillingSetupFinished.
        val builder = BillingClient.newBuilder(this.application).enablePendingPurchases().setListener(this)
        billingClient = builder.build()
        billingClient.startConnection(this)
    }

    fun setListener(billingManagerListener: BillingListener) {
        listener = billingManagerListener
    }

    fun setAvailableInAppProducts(pItems: ArrayList<BankProduct>) {
        runWhenReady("setAvailableInAppProducts") {
            // Sorts the caller's own list in place by packetId, so the caller also sees the new
            // order.
            pItems.sortBy { it.packetId }

            val productList = ArrayList<QueryProductDetailsParams.Product>(pItems.size)
            for (bankProduct in pItems) {
                productList.add(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(bankProduct.bankPaymentModel.storePacketId).setProductType("inapp").build()
                )
            }

            val params: QueryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
            // Results arrive in onProductDetailsResponse.
            billingClient.queryProductDetailsAsync(params, this)
        }
    }

    /**
     * Opens the store's purchase of the product, the player's id going with it (processPurchase
     * reads it back); a store that refuses, or that its setup left unavailable, is reported to the
     * listener and nothing is bought.
     */
    fun purchase(activity: Activity, product: BankProduct, playerId: Long) {
        val details = product.getSelectedProduct()
        if (!billingClient.isReady || details == null) {
            // With no setup answer yet, the message reads "BillingResult [ null ]: null".
            val refusal = setupResult
            listener?.onError(
                EnumRegistry.ErrorCode.ANDROID_BILLING_MANAGER_EXCEPTION,
                "BillingResult [ ${refusal?.responseCode} ]: ${refusal?.debugMessage}"
            )
            return
        }
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
            .setObfuscatedAccountId(playerId.toString())
            .build()
        val result = billingClient.launchBillingFlow(activity, params)
        // Zero means the flow opened, and its outcome comes later through onPurchasesUpdated; any
        // other code means no purchase screen was shown.
        if (result.responseCode != 0) {
            listener?.onError(
                EnumRegistry.ErrorCode.ANDROID_BILLING_RESPONSE_UNEXPECTED,
                "BillingResult [ ${result.responseCode} ]: ${result.debugMessage}"
            )
        }
    }

    fun clearListener() {
        listener = null
    }

    /**
     * The billingResult is not inspected. Every returned purchase is sent to processPurchase, so
     * an owned item whose earlier send or consume did not complete gets another attempt.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase>) {
        ownedItems.clear()
        for (purchase in purchasesList) {
            ownedItems.add(PurchaseItem(purchase))
        }
        for (ownedItem in ownedItems) {
            processPurchase(ownedItem)
        }
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, responseList: List<ProductDetails>) {
        // An empty list leaves the listener uncalled, so it receives no product list at all.
        if (responseList.isNotEmpty()) {
            listener?.onProductsLoaded(responseList)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        initBillingClient()
    }

    private fun consumePurchase(token: String) {
        Logger.logVerbose("[7] " + "%s.consumePurchase", InAppBillingManager::class.java.name)
        // A token already being consumed is skipped. The callback removes the token whatever the
        // result, so a failed consume can be tried again.
        if (consumingTokens.contains(token)) {
            return
        }
        consumingTokens.add(token)
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build()
        billingClient.consumeAsync(consumeParams, ConsumeResponseListener { billingResult, _ ->
            consumingTokens.remove(token)
            if (billingResult.responseCode == 0) {
                Logger.logVerbose("[7] " + "You have consume purchase!")
            } else {
                listener?.onError(EnumRegistry.ErrorCode.ERROR_CANT_FINISH_PAYMENT)
            }
        })
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        Logger.logVerbose("[7] " + "%s.onPurchasesUpdated", InAppBillingManager::class.java.name)
        when (billingResult.responseCode) {
            // Each purchase's original JSON and signature go through Secure.verifyPurchase before
            // anything else; a null list under an OK code is only logged.
            0 -> {
                if (list == null) {
                    Logger.logError("[7] " + "onPurchasesUpdated: Null Purchase List Returned from OK response!")
                }
                list?.let {
                    for (purchase in it) {
                        val content = purchase.originalJson
                        val signature = purchase.signature
                        val isValid = Secure.verifyPurchase(
                            content,
                            signature,
                            GameApplication.lobbyState.id
                        )
                        if (isValid) {
                            val item = PurchaseItem(purchase)
                            // Static test products are consumed without a server request.
                            if (!item.productId.startsWith("android.test.")) {
                                processPurchase(item)
                            } else {
                                consumePurchase(item.token)
                            }
                        } else {
                            listener?.onError(EnumRegistry.ErrorCode.ANDROID_PAYMENT_CANT_VERIFY_PURCHASE)
                        }
                    }
                }
            }

            // A cancelled purchase is only logged; the listener is not told.
            1 -> {
                Logger.logVerbose("[7] " + "%s.onPurchasesUpdated: BillingResponseCode.USER_CANCELED", InAppBillingManager::class.java.name)
            }

            7 -> {
                Logger.logVerbose("[7] " + "%s.onPurchasesUpdated: BillingResponseCode.ITEM_ALREADY_OWNED", InAppBillingManager::class.java.name)
                // queryPurchases answers asynchronously, so this loop consumes the items left in
                // ownedItems by the previous query response; the new response then sends its
                // purchases through processPurchase.
                queryPurchases()
                for (ownedItem in ownedItems) {
                    consumePurchase(ownedItem.token)
                }
            }

            else -> {
                listener?.onError(
                    EnumRegistry.ErrorCode.ANDROID_BILLING_RESPONSE_UNEXPECTED,
                    "onPurchasesUpdated: unexpected BillingResult [ ${billingResult.responseCode} ]: ${billingResult.debugMessage}"
                )
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Kept even on failure, so purchase() can show the store's code and message when the
        // client is not ready.
        setupResult = billingResult
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.logVerbose("[7] " + "%s.onBillingSetupFinished: $responseCode $debugMessage", InAppBillingManager::class.java.name)

        // On success the retry delay is reset, owned purchases are queried again and items from
        // the previous query are consumed.
        if (responseCode == 0) {
            retryDelayMs = initialRetryDelayMs
            queryPurchases()
            for (ownedItem in ownedItems) {
                consumePurchase(ownedItem.token)
            }
        } else {
            scheduleReconnect()
        }
    }

    override fun onBillingServiceDisconnected() {
        Logger.logVerbose(
            "[7] %s.onBillingServiceDisconnected",
            InAppBillingManager::class.java.name
        )
        scheduleReconnect()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        this.clearListener()
        // The connection is ended only if ready; the singleton instance itself stays in the
        // companion object.
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    /**
     * Runs the action at once when connected. Otherwise it starts a connection and checks once
     * more after twice the current retry delay (2000 ms at the initial 1000 ms), then either runs
     * the action or reports ANDROID_BILLING_MANAGER_EXCEPTION with callerInfo in the message.
     */
    fun runWhenReady(callerInfo: String, action: () -> Unit) {
        if (billingClient.isReady) {
            action.invoke()
        } else {
            Logger.logError("[7] " + "BillingClient not ready...")
            billingClient.startConnection(this)
            mainHandler.postDelayed({
                if (billingClient.isReady) {
                    action.invoke()
                } else {
                    val message = "[7] BillingClient is still not ready after retry! Called from: $callerInfo"
                    Logger.logError(message)
                    listener?.onError(EnumRegistry.ErrorCode.ANDROID_BILLING_MANAGER_EXCEPTION, message)
                }
            }, retryDelayMs * 2)
        }
    }

    /**
     * Reads the product id and token from the purchase's original JSON. The token falls back to
     * the "purchaseToken" field, and a field absent in both cases yields an empty string.
     */
    class PurchaseItem(private val purchase: Purchase) {
        val productId: String
        val token: String

        init {
            val json = JSONObject(purchase.originalJson)
            productId = json.optString("productId")
            token = json.optString("token", json.optString("purchaseToken"))
        }

        /**
         * Null when no account id was attached or it is not a whole number; for example, "abc"
         * gives null and processPurchase reports an error.
         */
        val numericId: Long?
            get() = purchase.accountIdentifiers?.obfuscatedAccountId?.toLongOrNull()
    }

    /**
     * onPurchaseRequest must send the request it receives, because only that request's callback
     * leads to consuming the purchase.
     */
    interface BillingListener {
        fun onPurchaseRequest(request: HttpRequest)

        fun onProductsLoaded(products: List<*>)

        fun onFlowFinished()

        /**
         * The message defaults to empty for codes reported without detail.
         */
        fun onError(code: EnumRegistry.ErrorCode, message: String = "")
    }
}
