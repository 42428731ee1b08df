package views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

/**
 * Stands in for an obfuscated view/media helper of a library no registry serves under this name
 * (views.HistoryViews in the lobby, mediautil.HistoryViews in GameResourceManager): the elevation
 * of a view and the HTTP user agent for the media player's data source.
 */
public final class HistoryViews {
    private HistoryViews() {
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    /** "appName/versionName (Linux;Android release)". */
    public static String buildUserAgent(Context context, String appName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return appName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
