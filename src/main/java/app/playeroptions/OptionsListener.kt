package app.playeroptions

import app.callback.Callback

/**
 * What a player's profile screen does before an option's action goes on: it calls done when the
 * action may run (after hiding itself, for example).
 */
fun interface OptionsListener {
    fun onAction(done: Callback)
}
