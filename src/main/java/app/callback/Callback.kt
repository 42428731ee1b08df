package app.callback

/**
 * A call back with no argument and no result (a button's action, the end of an animation).
 */
fun interface Callback {
    operator fun invoke()
}
