package app.celebration

/** Told by a reel's view at each symbol step; the view names the call onStop. */
interface ReelCallback {
    fun tick()

    fun onStop() = tick()
}
