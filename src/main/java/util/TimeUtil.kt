package util

import app.util.SyncedClock

/**
 * Time checks against the clock synced with the server.
 */
object TimeUtil {
    /** True while the lock that ends at endTimeMillis (server time) has not run out. */
    fun isLockActive(endTimeMillis: Long): Boolean = endTimeMillis > SyncedClock().getTimestamp()
}
