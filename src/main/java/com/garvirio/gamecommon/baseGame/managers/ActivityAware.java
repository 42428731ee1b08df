/*
 * Callbacks for a component that receives a Context, can be cleared, and follows an activity's
 * start and stop.
 */
package com.garvirio.gamecommon.baseGame.managers;

import android.app.Activity;
import android.content.Context;

public interface ActivityAware {
    void attachContext(Context context);
    void clear();

    void onActivityStart(Activity activity);
    void onActivityStop(Activity activity);
}
