package app.playeroptions

import androidx.fragment.app.FragmentActivity

/**
 * The screen that shows a player's options: the context the option dialogs open in, and the
 * step that runs an option's action (after the options popup is dismissed).
 */
interface OptionsHost {
    val context: FragmentActivity?

    fun execute(action: () -> Unit)
}
