package app.util

open class EventMessage {

    private var durationMillis: Long = 0
    // Start instants, in seconds
    protected var serverStartSeconds: Long = FeatureFlags.getServerOffset() / 1000
    protected var localStartSeconds: Long = FeatureFlags.getBaseTimestamp() / 1000

    open fun getServerTimeMillis(): Long {
        return FeatureFlags.serverTimeMillis()
    }

    private fun computeRemaining(): Long {
        val elaspedSeconds = serverStartSeconds + (FeatureFlags.nowSeconds() - localStartSeconds)
        val remainingSeconds = durationMillis - elaspedSeconds

        return if (remainingSeconds < 0) 0 else remainingSeconds
    }

    fun formatRemaining(): String {
        val remainingSeconds = computeRemaining()

        val hours = (remainingSeconds / 3600).toInt()
        val minutes = (remainingSeconds / 60 % 60).toInt()
        val seconds = (remainingSeconds % 60).toInt()

        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    fun getRemaining(): Long {
        return computeRemaining()
    }

    fun getSecondsPart(): String {
        val seconds = (computeRemaining() % 60).toInt()
        return seconds.toString()
    }

    protected fun setDurationMillis(durationMillis: Long) {
        this.durationMillis = durationMillis
    }

    fun updateDurationMillis(duration: Long) {
        durationMillis = duration
    }

    // The server time and the local time of the last sync, in milliseconds, for clocks that
    // follow the server from there.
    private var serverBase: Long = 0
    private var localBase: Long = 0

    fun resetBase(base: Long) {
        serverBase = base
        localBase = base
    }

    fun setServerBase(base: Long) {
        serverBase = base
    }

    fun setLocalBase(base: Long) {
        localBase = base
    }

    fun getServerBase(): Long = serverBase

    fun getLocalBase(): Long = localBase

    open fun getTimestamp(): Long = getServerTimeMillis()

    // The countdown's view of this clock: the duration set and the server time now, in ms.

    fun setInitialTime(durationMillis: Long) = updateDurationMillis(durationMillis)

    fun currentTime(): Long = getServerTimeMillis()

    fun maxTime(): Long = durationMillis
}
