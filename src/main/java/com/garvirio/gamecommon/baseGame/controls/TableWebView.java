/*
 * A WebView for table pages that turns two marker URLs into app notifications and passes every
 * other navigation to LinkOpener. It is built on the application context rather than the one
 * passed in. It enables JavaScript and file and content access, while blocking cross access from
 * file URLs.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvirio.gamecommon.util.NotificationCenter;

import app.core.GameApplication;

import app.player.LinkOpener;

import app.countries.EnumRegistry;

public class TableWebView extends WebView {

    public TableWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(GameApplication.getInstance().getApplicationContext(), attrs, defStyle);
        configureSettings();
    }

    private void configureSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Fixed at 100%, so the system font scale does not resize the page text.
        getSettings().setTextZoom(100);

        setWebViewClient(new TableUrlClient());
    }

    public static class TableUrlClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Matching is by substring anywhere in the URL, and "table.ready" is tested first.
            // Returning true stops the WebView from loading the URL itself.
            if (url.contains("table.ready")) {
                NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, EnumRegistry.Section.TABLE);
                return true;
            }

            if (url.contains("table.close")) {
                NotificationCenter.dispatch(NotificationCenter.NotificationType.SIDE_MENU_SWITCH_BACK);
                return true;
            }

            return LinkOpener.handleActions(url);
        }
    }
}
