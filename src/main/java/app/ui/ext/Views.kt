package app.ui.ext

import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import app.lobby.settings.InfoPopupWindow
import app.tooltip.DialogWindow
import app.util.AppHelper
import popup.Popups

/**
 * The UI helpers of ViewExtensions.kt in the form that takes the view as its first argument.
 */

fun makeVisible(view: View) = view.makeVisible()

fun makeGone(view: View) = view.makeGone()

fun makeInvisible(view: View) = view.makeInvisible()

fun setVisibleOrGone(view: View, visible: Boolean) = view.setVisibleOrGone(visible)

fun getTextOrEmpty(view: TextView): String = view.getTextOrEmpty()

@get:JvmName("textOrEmptyOf")
val TextView.textOrEmpty: String
    get() = getTextOrEmpty()

fun clear(edit: EditText) = edit.clear()

fun clearAutocomplete(edit: AutoCompleteTextView) {
    // No filtering for an empty text, so no drop-down opens.
    edit.setText("", false)
    edit.dismissDropDown()
}

fun hideKeyboard(view: View) = view.hideKeyboard()

fun showKeyboard(view: EditText) = AppHelper.showKeyboard(view)

fun setChildrenInteractive(group: ViewGroup, interactive: Boolean) {
    for (i in 0 until group.childCount) {
        group.getChildAt(i).apply {
            isClickable = interactive
            isFocusable = interactive
        }
    }
}

/** Puts a dash between each group of three characters: ABCDEFGHI becomes ABC-DEF-GHI. */
fun formatWithDashes(code: StringBuilder) {
    var i = CODE_GROUP
    while (i < code.length) {
        code.insert(i, '-')
        i += CODE_GROUP + 1
    }
}

private const val CODE_GROUP = 3

fun showToast(view: View, message: String): Toast =
    Toast.makeText(view.context, message, Toast.LENGTH_SHORT).apply { show() }

fun showTooltip(
    view: View,
    text: String,
    isVertical: DialogWindow.TooltipPosition = DialogWindow.TooltipPosition.BOTTOM
): DialogWindow = DialogWindow(view, text, isVertical).show()

/** The tooltip fades in and out; [root] bounds its width. */
fun showTooltipWithFade(
    anchor: View,
    text: String,
    onDismiss: PopupWindow.OnDismissListener? = null,
    root: View? = null
): Popups.Dialog2 = Popups.Dialog2(anchor, text).apply {
    animationStyle = android.R.style.Animation_Toast
    setOnDismissListener(onDismiss)
    show(root)
}

fun showDefaultTooltip(view: View, text: String): InfoPopupWindow = InfoPopupWindow(view, text).apply { show() }
