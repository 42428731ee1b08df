/*
 * Shows a payment site in a WebView and runs a small navigation bar (back, forward, reload, home)
 * around it. The base address comes from the app config plus fixed query parameters, and the
 * listener's ticket id is added each time a URL is built. setupViews must be called once the
 * layout exists: it binds the views, configures the WebView and its client, wires the buttons and
 * starts the first load. The client's page callbacks report loading to the listener and call
 * refreshButtonState, which hides the bar on pages whose URL contains pagePath and shows it after
 * a delay on other pages.
 */
package app.bank

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import app.core.GameApplication
import app.core.IdRes
import app.countries.EnumRegistry

class BankPaymentWebPage(
    private val context: Context,
    private val view: View,
    private var listener: PaymentCallbacks?
) : BankPageBase() {
    /**
     * A URL containing this text, in any letter case, counts as the payment page itself, so
     * "/pay/BANK2.PHP?x=1" matches too.
     */
    private val pagePath = "bank2.php"

    private var currentUrl = ""
    private var webView: WebView? = null
    private var loadingLayout: LinearLayout? = null
    private var backButton: ImageButton? = null
    private var forwardButton: ImageButton? = null
    private var reloadButton: ImageButton? = null
    private var homeButton: ImageButton? = null
    private var hideRunnable: Runnable? = null
    private var clearHistoryOnLoad = false
    /**
     * Built once during construction, before init runs, and never changed; buildCurrentUrl works
     * on a copy so the ticket is never appended to this shared builder.
     */
    private val uriBuilder = buildPaymentUri()

    override fun onShow() {
    }

    override fun onHide() {
    }

    /**
     * The pending delayed bar update is cancelled before the WebView is destroyed, and the
     * listener is dropped so later client callbacks skip the loading calls.
     */
    override fun onDestroy() {
        hideRunnable?.let {
            loadingLayout?.removeCallbacks(it)
        }
        webView?.destroy()
        listener = null
    }

    override fun onError(pError: EnumRegistry.ErrorCode) {
    }

    private fun buildPaymentUri(): Uri.Builder {
        val bankUrl = GameApplication.getInstance().getConfig().paymentAddress.host
        return Uri.parse(bankUrl)
            .buildUpon()
            .appendQueryParameter("cid", "616")
            .appendQueryParameter("currency", "PLN")
            .appendQueryParameter("opid", "21")
    }

    /**
     * Rebuilding from the built Uri gives a fresh builder on each call, so tickets never pile up.
     * With ticket id 42 the result is the config host followed by cid=616, currency=PLN, opid=21
     * and ticket=42; with no listener or a null id the ticket parameter is left out.
     */
    fun buildCurrentUrl(): String {
        val builder = uriBuilder.build().buildUpon()
        listener?.getTicketId()?.let { ticketId ->
            builder.appendQueryParameter("ticket", ticketId.toString())
        }
        return builder.build().toString()
    }

    /**
     * Also cancels a pending delayed show, so a bar scheduled for the previous page cannot appear
     * while the new one loads.
     */
    private fun hideLoadingView() {
        hideRunnable?.let {
            loadingLayout?.removeCallbacks(it)
        }
        loadingLayout?.visibility = View.GONE
    }

    // Outside the payment page the navigation bar is shown after a short delay.
    private fun refreshButtonState() {
        hideRunnable?.let {
            loadingLayout?.removeCallbacks(it)
        }

        val url = webView?.url ?: ""
        if (!url.contains(pagePath, ignoreCase = true)) {
            val runnable = Runnable {
                if (loadingLayout == null || webView == null) return@Runnable

                // The URL is read again because the WebView may have returned to the payment page
                // during the 500 ms wait.
                val currentUrl = webView?.url ?: ""
                if (!currentUrl.contains(pagePath, ignoreCase = true)) {
                    loadingLayout?.visibility = View.VISIBLE
                    homeButton?.isEnabled = true
                    homeButton?.visibility = View.VISIBLE
                }
            }
            hideRunnable = runnable
            loadingLayout?.postDelayed(runnable, 500)
        } else {
            // On the payment page the bar is hidden at once, and the home button is disabled but
            // not hidden.
            loadingLayout?.visibility = View.GONE
            homeButton?.isEnabled = false
        }
    }

    fun setupViews() {
        webView = view.findViewById(IdRes.bankWebView)
        loadingLayout = view.findViewById(IdRes.webNavigationLayout)
        backButton = view.findViewById(IdRes.buttonBack)
        forwardButton = view.findViewById(IdRes.buttonForward)
        reloadButton = view.findViewById(IdRes.buttonReload)
        homeButton = view.findViewById(IdRes.buttonHome)

        // The settings and the client are applied before the first loadUrl below, so that load
        // already reports through these callbacks. Mixed content is refused, so an https page
        // cannot load http resources.
        webView?.settings?.apply {
            javaScriptEnabled = true
            setJavaScriptCanOpenWindowsAutomatically(true)
            domStorageEnabled = true
            setDatabaseEnabled(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
                if (clearHistoryOnLoad) {
                    clearHistoryOnLoad = false
                    view?.clearHistory()
                }
                listener?.hideLoading()
                refreshButtonState()
            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                listener?.showLoading()
                hideLoadingView()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                listener?.hideLoading()
                refreshButtonState()
            }
        }

        // Built here, so the first load uses the ticket id the listener has at setup time; the
        // home button rebuilds the URL to pick up a newer id.
        currentUrl = buildCurrentUrl()

        backButton?.setOnClickListener {
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            }
        }

        homeButton?.setOnClickListener {
            // History is cleared again once the new page has loaded, so the back button cannot
            // return to pages from the earlier session.
            webView?.clearHistory()
            clearHistoryOnLoad = true
            currentUrl = buildCurrentUrl()
            webView?.loadUrl(currentUrl)
            hideLoadingView()
        }

        forwardButton?.setOnClickListener {
            if (webView?.canGoForward() == true) {
                webView?.goForward()
            }
        }

        reloadButton?.setOnClickListener {
            webView?.reload()
        }

        webView?.loadUrl(currentUrl)
        loadingLayout?.visibility = View.GONE
    }

    init {
        listener?.showLoading()
    }
}
