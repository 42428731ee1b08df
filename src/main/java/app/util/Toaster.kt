/*
 * Shows toasts on the application context, throttled by one shared timestamp: once a toast shows,
 * requests through either method are dropped for the next 4000 ms.
 */
package app.util

import android.view.Gravity
import android.widget.Toast
import app.core.GameApplication

abstract class Toaster protected constructor() : Toast(null) {

    companion object ToastThrottleCompanion {

        /**
         * The earliest wall-clock millis at which the next toast may show; it starts at zero,
         * which lets the first request through.
         */
        var lastToastMillis: Long = 0

        fun showToast(message: String?, duration: Int) {
            if (System.currentTimeMillis() > lastToastMillis) {
                Toast.makeText(GameApplication.getAppContext().applicationContext, message, duration).show()
                lastToastMillis = System.currentTimeMillis() + 4000
            }
        }

        fun showCenteredToast(message: String?, duration: Int) {
            if (System.currentTimeMillis() > lastToastMillis) {
                val toast = Toast.makeText(GameApplication.getAppContext().applicationContext, message, duration)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                lastToastMillis = System.currentTimeMillis() + 4000
            }
        }
    }
}
