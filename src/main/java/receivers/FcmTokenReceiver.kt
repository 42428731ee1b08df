package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the "fcm_token" broadcast that carries a new messaging token and hands the token to
 * its listener until clear() is called.
 */
class FcmTokenReceiver(private var listener: Listener?) : BroadcastReceiver() {

    interface Listener {
        fun onNewToken(token: String)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val token = intent.getStringExtra("fcm_token")
        if (!token.isNullOrEmpty()) {
            listener?.onNewToken(token)
        }
    }

    fun clear() {
        listener = null
    }
}
