package com.garvirio.gamecommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.GameApplication;
import app.util.DeviceIdentity;

/**
 * Answers whether the device has a working network, and tells the NotificationCenter listeners
 * when that changes (NotificationCenter.NetworkChangeReceiver calls onNetworkChanged).
 */
public abstract class NetworkConnectivity {

    private static boolean lastConnected = true;

    public static boolean isConnected() {
        Context context = GameApplication.getAppContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    /**
     * The device id that a device account logs in with: the hashed fingerprint of DeviceIdentity.
     */
    public static String getDeviceId() {
        return DeviceIdentity.getFingerprint();
    }

    /**
     * Dispatches NETWORK_CONNECTIVITY_CHANGE with the new state, only when the state has changed.
     */
    public static void onNetworkChanged(Context context) {
        boolean connected = isConnected();
        if (connected != lastConnected) {
            lastConnected = connected;
            NotificationCenter.dispatch(NotificationCenter.NotificationType.NETWORK_CONNECTIVITY_CHANGE, connected);
        }
    }
}
