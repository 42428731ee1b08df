package core

import android.app.Activity

/** Where a screen goes when it can't go on. */
object AppNavigator {
    /** The server can't be reached: the screen closes without a result. */
    fun leaveAfterError(activity: Activity) {
        activity.finish()
    }
}
