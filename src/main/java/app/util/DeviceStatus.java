package app.util;

import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public class DeviceStatus {

    private static final DeviceStatus instance = new DeviceStatus();

    public static DeviceStatus getInstance() {
        return instance;
    }

    /** True on the SDK's emulator images, whose build names say so. */
    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk");
    }
}
