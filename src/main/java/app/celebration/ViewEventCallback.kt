package app.celebration

/**
 * Told when a view-side step (an animation, a button press, a dialog closing) is over. Callers name
 * the call onEvent or onComplete; both reach onEvent.
 */
fun interface ViewEventCallback {
    fun onEvent()

    fun onComplete() = onEvent()
}

/** A [ViewEventCallback] whose implementers name the call onAction. */
interface ZenviTraSceneListener : ViewEventCallback {
    fun onAction()

    override fun onEvent() = onAction()
}
