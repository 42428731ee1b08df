package push

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Registers the app for push messages with Firebase messaging; a token it issues reaches the app
 * through the messaging service's "fcm_token" broadcast.
 */
class GcmHelper private constructor(private val context: Context) {

    fun register() {
        FirebaseMessaging.getInstance().token
    }

    companion object {
        private var instance: GcmHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): GcmHelper =
            instance ?: GcmHelper(context.applicationContext).also { instance = it }
    }
}
