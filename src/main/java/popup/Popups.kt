package popup

import android.view.View
import app.tooltip.DialogWindow

/**
 * The screens' tooltip and snack-bar popups.
 */
object Popups {
    open class Dialog2(anchor: View, text: CharSequence) : DialogWindow(anchor, text) {
        fun isShown(): Boolean = isShowing

        fun hide() = dismiss()
    }
}
