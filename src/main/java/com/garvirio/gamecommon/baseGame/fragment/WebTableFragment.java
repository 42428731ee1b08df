/*
 * Hosts the game table, a web view owned by the activity, inside this page while it is shown, and
 * moves it back to the activity container when hidden. The page skips the base frame: onCreateView
 * returns the content view directly, with no title, width cap or setup hooks. updateTableState
 * sends Table.update with the country id and the current screen name through loadUrlIfChanged.
 * Table mode is entered on attach and on each show, and exited on detach.
 */
package com.garvirio.gamecommon.baseGame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.fragments.StackAwareFragment;
import app.player.DelayedRunner;
import app.sound.SoundManager;
import app.util.CountryLocale;

import analytics.Analytics;
import analytics.OpenViewEvent;

import com.garvirio.gamecommon.baseGame.controls.TableWebView;

public class WebTableFragment extends SubMenuFragment {

    private ViewGroup activityContainer;
    private ViewGroup tableContainer;
    private TableWebView tableWebView = null;
    /**
     * The last script sent through loadUrlIfChanged.
     */
    private String lastTableScriptUrl = null;

    public WebTableFragment() {
        // Marks this page as having no navigation for isNavigationEnabled.
        navigationEnabled = false;
    }

    private void loadUrlIfChanged(String url) {
        if (tableWebView != null) {
            // The comparison ignores case and treats having no earlier script as changed, so the
            // same script is not run twice in a row.
            if (lastTableScriptUrl == null || !lastTableScriptUrl.equalsIgnoreCase(url)) {
                lastTableScriptUrl = url;
                tableWebView.loadUrl(url);
            }
        }
    }

    public static WebTableFragment newInstance() {
        return new WebTableFragment();
    }

    private void updateTableState() {
        StackAwareFragment gameState = getGameState();
        // Only a game state that is a BaseGameFragment sends an update; otherwise nothing is
        // loaded.
        if (gameState instanceof BaseGameFragment) {
            StringBuilder urlFormat = new StringBuilder();
            urlFormat.append("javascript:Table.update").append('(');
            // For country 7 on screen "lobby", the script becomes
            // javascript:Table.update('7','lobby').
            urlFormat.append('\'').append((long) CountryLocale.INSTANCE.getCountryId()).append('\'').append(',');
            urlFormat.append('\'').append(gameState.getScreenName()).append('\'');
            urlFormat.append(')');
            loadUrlIfChanged(urlFormat.toString());
        }
    }

    private static boolean consumeTableTouch(View view, MotionEvent event) {
        return true;
    }

    // Moves the shared web view back into the activity's container.
    public void attachWebView() {
        if (activityContainer != null && tableWebView != null) {
            ViewParent webViewParent = tableWebView.getParent();
            // A view can have only one parent, so it is taken out of wherever it currently is
            // before being added.
            if (webViewParent != null) {
                ((ViewGroup) webViewParent).removeView(tableWebView);
            }
            activityContainer.addView(tableWebView);
        }
    }

    public void detachWebView() {
        if (activityContainer != null && tableWebView != null) {
            activityContainer.removeView(tableWebView);
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // The web view goes back to the activity container, and onTableClosed is queued through
        // DelayedRunner rather than called during this callback.
        tableContainer.removeView(tableWebView);
        attachWebView();
        DelayedRunner.runLater(getGameActivity()::onTableClosed);
    }

    @Override
    public void onTopChanged() {
        super.onTopChanged();
        SoundManager.getInstance().getCurrentGroup().onResumeHook();
    }

    @Override
    protected void bindTexts(View rootView) {
    }

    @Override
    public void onShown() {
        super.onShown();
        updateTableState();
        getGameActivity().enterTableMode();
        detachWebView();
        // It is taken from any remaining parent before being added to this page's container.
        if (tableWebView.getParent() != null) {
            ((ViewGroup) tableWebView.getParent()).removeView(tableWebView);
        }
        tableContainer.addView(tableWebView);
        // onShow is always sent, because it goes straight to loadUrl and not through
        // loadUrlIfChanged.
        tableWebView.loadUrl("javascript:onShow()");
        Analytics.logScreenView(new OpenViewEvent("game_table"));
        SoundManager.getInstance().getCurrentGroup().playTableOpen();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getGameActivity().enterTableMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the content view is used, without the frame that SubMenuFragment.onCreateView would
        // build.
        View rootView = createContentView(inflater, container, savedInstanceState);
        rootView.setOnTouchListener(WebTableFragment::consumeTableTouch);
        // Fires at once, whatever runCallbackNow says.
        if (readyCallback != null) {
            readyCallback.onReady();
            readyCallback = null;
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        getGameActivity().exitTableMode();
        super.onDetach();
    }

    @Override
    public View createContentView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceIdsSecondary.fragment_web_table, null, false);
        tableContainer = contentView.findViewById(IdRes.table_container);
        // Both views are found in the activity, so this needs the fragment to be attached to it.
        activityContainer = getActivity().findViewById(IdRes.activity_container);
        tableWebView = getActivity().findViewById(IdRes.tableWebView);
        // The first table update is sent here, when the content is built and before the page is
        // shown.
        updateTableState();
        return contentView;
    }
}
