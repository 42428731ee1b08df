package app.util

import android.os.SystemClock
import app.core.GameManager2

class SyncedClock : EventMessage() {  // Clock that follows the server time from the last synced timestamps

    private var localTimestamp: Long = -1L  // last value passed to setLocalTimestamp
    private var serverTimestamp: Long = -1L  // last value passed to setServerTimestamp

    /**
     * Seeds both bases from the manager's last sync values, so getTimestamp is valid straight
     * after the object is built.
     */
    init {
        resetBase(0)
        setServerBase(GameManager2.getInstance().gamesManager.serverTimestamp)
        setLocalBase(GameManager2.getInstance().gamesManager.localTimestampForSync)
    }

    /**
     * Server time at sync plus local uptime since sync. For example, server base 1000 with local
     * base 200 and uptime 250 gives 1050.
     */
    override fun getTimestamp(): Long {
        val elapsed = SystemClock.uptimeMillis() - getLocalBase()
        return getServerBase() + elapsed
    }

    fun setLocalTimestamp(localTimestamp: Long) {
        // Repeating the same value does not reset the base.
        if (localTimestamp != this.localTimestamp) {
            this.localTimestamp = localTimestamp
            setLocalBase(localTimestamp)
        }
    }

    fun setServerTimestamp(serverTimestamp: Long) {
        if (serverTimestamp != this.serverTimestamp) {
            this.serverTimestamp = serverTimestamp
            setServerBase(serverTimestamp)
        }
    }
}
