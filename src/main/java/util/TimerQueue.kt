package util

import android.os.Handler
import android.os.Looper
import app.util.FeatureFlags

/**
 * One pending timer for each of the player's VIP level, bets and VIP multiplier expiries. A timer
 * fires on the main thread at the given server time (milliseconds); scheduling a kind again
 * replaces its pending timer.
 */
class TimerQueue {
    private val handler = Handler(Looper.getMainLooper())
    private val pending = HashMap<String, Runnable>()

    fun scheduleVipLevelExpiry(timeMillis: Long, action: () -> Unit) = schedule("vipLevel", timeMillis, action)

    fun scheduleBetsExpiry(timeMillis: Long, action: () -> Unit) = schedule("bets", timeMillis, action)

    fun scheduleMultiplierExpiry(timeMillis: Long, action: () -> Unit) = schedule("multiplier", timeMillis, action)

    fun cancelAll() {
        pending.values.forEach { handler.removeCallbacks(it) }
        pending.clear()
    }

    private fun schedule(kind: String, timeMillis: Long, action: () -> Unit) {
        pending.remove(kind)?.let { handler.removeCallbacks(it) }
        val runnable = Runnable {
            pending.remove(kind)
            action()
        }
        pending[kind] = runnable
        handler.postDelayed(runnable, maxOf(0L, timeMillis - FeatureFlags.serverTimeMillis()))
    }
}
