/*
 * Wraps a SlidingWebView that is created in code. The constructor inflates the wrapper layout and
 * then inserts the web view at child index 0, so it lies underneath the inflated children and
 * fills the frame. If creating the web view throws, the error goes to the error handler and
 * webView stays null. In that case loadUrl does nothing and canGoBack returns false.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry
import errorreport.ErrorHandlerImpl

class InternalWebViewWrapper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val tags: MutableMap<Any, Any> = mutableMapOf()

    private var webView: SlidingWebView? = null

    init {
        LayoutInflater.from(context).inflate(ResourceIdsSecondary.internal_web_view_wrapper, this, true)
        // insert a new webview
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        try {
            webView = SlidingWebView(context)
            webView?.apply {
                // The web view gets a newly generated id, since it does not come from a layout
                // file.
                id = View.generateViewId()
                layoutParams = params
            }
        } catch (e: Exception) {
            ErrorHandlerImpl.getInstance()
                .reportErrorWithDetails(EnumRegistry.ErrorCode.ANDROID_UNHANDLED_EXCEPTION, "InternalWebViewFragment create error", (e.message?:""))

        }
        // add beneath the inflated children
        webView?.let {
            // Index 0 puts the web view first in drawing order, so the inflated views draw over
            // it.
            this.addView(it, 0)
        }

    }

    fun canGoBack(): Boolean {
        // Returns whatever the web view's hide() returns, or false when there is no web view.
        return webView?.hide() ?: false

    }

    fun loadUrl(url: String?) {
        // Does nothing if the web view could not be created.
        webView?.loadPage(url)
    }

}
