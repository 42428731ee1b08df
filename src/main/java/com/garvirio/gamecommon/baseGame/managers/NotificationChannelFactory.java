/*
 * Wraps the platform NotificationChannel constructor: an id, a visible name and an importance go
 * in, a new channel comes out.
 */
package com.garvirio.gamecommon.baseGame.managers;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {

    public static NotificationChannel createChannel(String s, CharSequence name, int importance) {
        return new NotificationChannel(s, name, importance);
    }
}
