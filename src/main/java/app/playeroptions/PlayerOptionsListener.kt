package app.playeroptions

import androidx.fragment.app.FragmentActivity

/**
 * An OptionsHost whose callbacks are all optional: an action runs once onDismissRequest lets it.
 */
interface PlayerOptionsListener : OptionsHost {
    override val context: FragmentActivity?
        get() = null

    fun onDismissRequest(dismiss: () -> Unit) = dismiss()

    override fun execute(action: () -> Unit) = onDismissRequest(action)
}
