/*
 * Web view that stays hidden until its first page finishes loading, then slides up from below, and
 * slides back down and hides when hide is called. The loaded flag links the two: it is set after
 * the slide-in so later page loads do not animate again, and cleared when the slide-out ends so
 * the next finished page slides in again. JavaScript is enabled, text zoom is fixed at 100
 * percent, a fixed user agent is sent, and mailto links open in an external app.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.GameApplication;

import app.player.AnimationHelper;

import app.countries.EnumRegistry;

public class SlidingWebView extends WebView {
    private boolean loaded = false;

    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            if (!loaded) {
                // Callbacks from any other WebView using this client are ignored.
                if (webView == SlidingWebView.this) {
                    // Starts one full height below its place, then animates Y back to 0.
                    webView.setY(webView.getMeasuredHeight());
                    webView.setVisibility(View.VISIBLE);
                    webView.startAnimation(new AnimationHelper.SlideAnimation(webView, 0, EnumRegistry.TransformProperty.Y));
                    loaded = true;
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Mail links go to whichever app handles ACTION_VIEW; NEW_TASK is needed because the
            // view is built on the application context, not an activity.
            if (url.contains("mailto:")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(i);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public SlidingWebView(Context context) {
        this(context, null, 0);
    }

    public SlidingWebView (Context ctx, AttributeSet attrs, int defStyle) {
        // The passed context is ignored; the WebView is created with the application context.
        super(GameApplication.getInstance().getApplicationContext(), attrs, defStyle);

        setWebViewClient(new PageClient());

        WebSettings settings = getSettings();
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36");
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void slideOut() {
        if (loaded) {
            SlidingWebView wv = this;

            AnimationHelper.SlideAnimation sa = new AnimationHelper.SlideAnimation(wv, getMeasuredHeight(), EnumRegistry.TransformProperty.Y);

            Animation.AnimationListener al = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility and the flag change only when the animation ends, so a second
                    // hide during the slide starts another slide-out.
                    setVisibility(View.GONE);
                    loaded = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            sa.setAnimationListener(al);

            wv.startAnimation(sa);
        }
    }

    private boolean hasLoaded() {
        return loaded;
    }

    public boolean hide() {
        // Returns true only when a slide-out was started.
        if (hasLoaded()) {
            slideOut();

            return true;
        }

        return false;
    }

    public void loadPage(String url) {
        loadUrl(url);

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // basic input connection, not a full editor
        return new BaseInputConnection(this, false);
    }
}
