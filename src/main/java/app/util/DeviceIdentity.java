/*
 * Computes a device id once and caches it in static fields, with a numeric form, a string form and
 * a code for where it came from, then derives a hashed fingerprint from it. initDeviceId first
 * tries the secure Android id, dropping its first character and reading the rest as hex. If any
 * step throws, it falls back to a ten-digit string built from build property lengths, and it
 * records which path was taken in deviceIdSource. buildFingerprint reads deviceIdString, so it
 * must run after initDeviceId, or the fingerprint is built around the text "null".
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;

import app.core.GameApplication;

import java.math.BigInteger;

public abstract class DeviceIdentity {

    /**
     * -1 in this field or in deviceIdSource means the id has not been computed yet.
     */
    private static long deviceIdLong = -1;
    private static String deviceIdString;
    private static String deviceFingerprint;
    private static long deviceIdSource = -1;

    public static void initDeviceId(final Context context) {
        // After a completed run both fields hold other values, so later calls return at once; the
        // work runs again only while one of them is still -1.
        if (DeviceIdentity.deviceIdLong == -1 || DeviceIdentity
                .deviceIdSource == -1) {

            try {

                // A null id, an empty id or text that isn't hex throws here and sends control to
                // the fallback; longValue keeps only the low 64 bits of the parsed number.
                DeviceIdentity.deviceIdString = Settings.Secure
                        .getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID).substring(1);
                DeviceIdentity.deviceIdLong = new BigInteger(
                        DeviceIdentity.deviceIdString, 16).longValue();
                DeviceIdentity.deviceIdSource = 2;

            } catch (Exception e) {

                // Fall back to an id built from the build properties
                DeviceIdentity.deviceIdString = DeviceIdentity
                        .buildFallbackId();
                // The fallback has one decimal digit per build property, each a length mod 10, so
                // it always parses; for example board and brand lengths of 7 and 16 start the
                // string with "76".
                DeviceIdentity.deviceIdLong = Long
                        .parseLong(DeviceIdentity.deviceIdString);
                DeviceIdentity.deviceIdSource = 3;
                //Reporting the exception
                GameApplication.reportException(e);
            }

            // The emulator check runs after either path and replaces whichever source code was set
            // with 0.
            if (DeviceStatus.getInstance().isEmulator()) {
                DeviceIdentity.deviceIdSource = 0;
            }
        }
    }

    public static void buildFingerprint() {
        // The parts are joined as "(3)-(<id>)-(<model>)-(club_auth)" and then passed through
        // AppHelper.hashString, so only the hash is kept.
        DeviceIdentity.deviceFingerprint = String.format(
                "(%s)-(%s)-(%s)-(%s)", Integer.valueOf(3),
                DeviceIdentity.deviceIdString, Build.MODEL,
                "club_auth");
        DeviceIdentity.deviceFingerprint = AppHelper
                .hashString(DeviceIdentity.deviceFingerprint);
    }

    private static String buildFallbackId() {
        return (new StringBuilder()).append((Build.BOARD.length() % 10))
                .append((Build.BRAND.length() % 10))
                .append((Build.CPU_ABI.length() % 10))
                .append((Build.DEVICE.length() % 10))
                .append((Build.MANUFACTURER.length() % 10))
                .append((Build.MODEL.length() % 10))
                .append((Build.PRODUCT.length() % 10))
                .append((Build.TAGS.length() % 10))
                .append((Build.TYPE.length() % 10))
                .append((Build.USER.length() % 10)).toString();
    }

    /**
     * @return the deviceIdLong
     */
    public static long getDeviceIdLong() {
        return DeviceIdentity.deviceIdLong;
    }

    /**
     * @return the deviceIdSource
     */
    public static long getDeviceIdSource() {
        return DeviceIdentity.deviceIdSource;
    }

    public static String getFingerprint() {
        return DeviceIdentity.deviceFingerprint;
    }

    public static String getDeviceId() {
        return DeviceIdentity.deviceIdString;
    }

    /**
     * The device's total memory in bytes.
     */
    public static long getMemorySize() {
        // totalMem is the device's whole RAM as the system reports it, not the memory free now.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) GameApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * The size of the app's storage in bytes.
     */
    public static long getStorageSize() {
        // Total size of the filesystem holding the app's files directory, not the space left on
        // it.
        return new StatFs(GameApplication.getAppContext().getFilesDir().getPath()).getTotalBytes();
    }

}
