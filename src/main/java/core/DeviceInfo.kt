package core

import android.os.Build
import app.core.GameApplication

/**
 * The app version and the device that feedback is sent from.
 */
object DeviceInfo {
    @JvmStatic
    fun getAppVersion(): String = GameApplication.getVersionName() ?: ""

    @JvmStatic
    fun getSystemVersion(): String = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

    @JvmStatic
    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
