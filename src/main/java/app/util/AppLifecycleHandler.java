package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import app.core.ValueIds;

import analytics.Analytics;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;

/**
 * Application Lifecycle handling and callback delegation. It triggers
 * {@link AppLifecycleHost#onAppInForeground(AppLifecycleHandler, BaseGameActivity)} and
 * {@link AppLifecycleHost#onAppInBackground(AppLifecycleHandler)} based on apps visibility to the
 * user.
 * It also keeps the screen aspect ratio and the tablet flag read from the resources.
 */
@SuppressWarnings("unused")
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2 {

    private AppLifecycleHost host;
    /**
     * Set on the first resumed or started BaseGameActivity and cleared when the UI is hidden, so the
     * foreground callback fires once per visible period.
     */
    private boolean appInForeground;
    private boolean isTablet;
    private float aspectRatio;
    private boolean isLongAspect;

    /**
     * This interface contains callback methods that will be called by
     * {@link AppLifecycleHandler}.
     */
    public interface AppLifecycleHost {

        /**
         * Called when the app is in background.
         *
         * @param appLifecycleHandler {@link AppLifecycleHandler}
         */
        void onAppInBackground(AppLifecycleHandler appLifecycleHandler);

        /**
         * Called when the app is in foreground.
         *
         * @param appLifecycleHandler {@link AppLifecycleHandler}
         * @param gameActivity        {@link BaseGameActivity}
         */
        void onAppInForeground(AppLifecycleHandler appLifecycleHandler, BaseGameActivity gameActivity);

        /**
         * Fetches application context.
         *
         * @param appLifecycleHandler {@link AppLifecycleHandler}
         * @return {@link Context}
         */
        Context getContext(AppLifecycleHandler appLifecycleHandler);

    }

    /**
     * Constructs {@link AppLifecycleHandler} instance using {@link AppLifecycleHost}.
     *
     * @param host an instance {@link AppLifecycleHost}
     */
    public AppLifecycleHandler(AppLifecycleHost host) {
        this.host = host;
        this.appInForeground = false;
        this.isTablet = false;
        // Aspect 1.0 and not tablet until refresh is called.
        this.aspectRatio = 1.0f;
    }

    /**
     * Updates {@link #isTablet} from the boolean resource.
     */
    private void readTabletFlag() {
        Resources resources = host.getContext(this).getResources();
        isTablet = resources.getBoolean(ValueIds.valueDefault);
    }

    /**
     * Updates the aspect ratio of the default display and {@link #isLongAspect}.
     */
    private void updateScreenMetrics() {
        WindowManager wm = (WindowManager) host.getContext(this)
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int longEdge = Math.max(size.x, size.y);
        int shortEdge = Math.min(size.x, size.y);
        // Long edge over short edge, so orientation does not matter; for example 1920x1080 gives
        // about 1.78, which is long.
        aspectRatio = (float) longEdge / (float) shortEdge;
        if (aspectRatio >= 1.5) {
            isLongAspect = true;
        } else {
            isLongAspect = false;
        }
    }

    /**
     * Refresh the {@link #aspectRatio} and {@link #isTablet}.
     */
    public void refresh() {
        updateScreenMetrics();
        readTabletFlag();
    }

    /**
     * @return aspect ratio
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * A convenience method providing information if this device is a tablet.
     *
     * @return true if this device is a tablet
     */
    public boolean isTablet() {
        return isTablet;
    }

    /**
     * A convenience method providing information if the device have a long aspect ratio.
     *
     * @return true if the device is a long aspect
     */
    public boolean isLongAspect() {
        return isLongAspect;
    }

    /**
     * A convenience method providing information if this device is in portrait orientation.
     *
     * @return true if the device is in portrait orientation.
     */
    public boolean isPortrait() {
        Resources resources = host.getContext(this).getResources();
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Other activity types are ignored and leave the flag false, though the log line still
        // prints.
        if (!appInForeground) {
            Logger.logVerbose("AppLifecycleHandler - onAppInForeground");
            if (activity instanceof BaseGameActivity) {
                appInForeground = true;
                host.onAppInForeground(this, (BaseGameActivity) activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!appInForeground) {
            Logger.logVerbose("AppLifecycleHandler - onAppInForeground");
            if (activity instanceof BaseGameActivity) {
                appInForeground = true;
                host.onAppInForeground(this, (BaseGameActivity) activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only metrics are refreshed here; the tablet flag keeps its last value.
        updateScreenMetrics();
        Analytics.logEvent(isPortrait() ? "view_layout_portrait"
                : "view_layout_landscape");
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN is sent when every UI of the app is hidden, which serves as the
        // background signal.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            appInForeground = false;
            Logger.logVerbose("AppLifecycleHandler - onAppInBackground");
            host.onAppInBackground(this);
        }
    }
}
