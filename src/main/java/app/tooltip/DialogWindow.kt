package app.tooltip

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.util.AppHelper

/**
 * A tooltip: a short text in a rounded box shown above or below its anchor view. It closes on a
 * touch outside it or on dismiss().
 */
open class DialogWindow(
    private val anchor: View,
    text: CharSequence,
    private val position: TooltipPosition = TooltipPosition.BOTTOM
) : PopupWindow(anchor.context) {

    enum class TooltipPosition { TOP, BOTTOM }

    val textView = TextView(anchor.context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        textSize = 12f
        val padding = AppHelper.dpToPxInt(8)
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            setColor(Color.argb(230, 40, 40, 48))
            cornerRadius = AppHelper.dpToPxInt(6).toFloat()
        }
    }

    init {
        contentView = textView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows the tooltip by its anchor, no wider than [bounds] (the anchor's root view when null).
     */
    open fun show(bounds: View? = null): DialogWindow {
        val root = bounds ?: anchor.rootView
        if (root.width > 0) textView.maxWidth = root.width
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val yOffset = if (position == TooltipPosition.TOP) -(anchor.height + textView.measuredHeight) else 0
        if (anchor.windowToken != null) {
            showAsDropDown(anchor, 0, yOffset, Gravity.START)
        }
        return this
    }

    /**
     * Shows the tooltip at the bottom centre of [root], in the manner of a snack bar.
     */
    open fun showAtBottom(root: View): DialogWindow {
        if (root.width > 0) textView.maxWidth = root.width
        if (root.windowToken != null) {
            showAtLocation(root, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, AppHelper.dpToPxInt(16))
        }
        return this
    }
}
