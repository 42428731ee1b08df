package app.presenter

/** Told once the game has its surface and size, so the view can start. */
interface GameReadyListener {
    fun onGameReady()
}

/** The same listener under the name the game screens implement. */
typealias GameDialogFragment = GameReadyListener
