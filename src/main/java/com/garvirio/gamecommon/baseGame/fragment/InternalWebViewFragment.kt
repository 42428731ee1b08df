/*
 * Shows a page in a web view built anew on each onCreateView, reading the "url" argument and
 * passing it through LinkOpener.buildInternalUrl before loading.
 */
package com.garvirio.gamecommon.baseGame.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garvirio.gamecommon.baseGame.controls.InternalWebViewWrapper
import app.player.LinkOpener

class InternalWebViewFragment() : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val url = arguments?.getString("url", "") ?: ""
        val pWebView= InternalWebViewWrapper(requireContext())
        pWebView.loadUrl(LinkOpener.buildInternalUrl(url))
        // Clickable and focusable in touch mode so the page can receive taps and focus.
        pWebView.setClickable(true)
        pWebView.setFocusable(true)
        pWebView.setFocusableInTouchMode(true)
        return pWebView
    }

    companion object

}
