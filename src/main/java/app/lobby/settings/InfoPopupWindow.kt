package app.lobby.settings

import android.view.View
import app.tooltip.DialogWindow

/**
 * The info tooltip of a settings row.
 */
class InfoPopupWindow(anchor: View, text: CharSequence) : DialogWindow(anchor, text)
