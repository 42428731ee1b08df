/*
 * Link movement method that fires a ClickableSpan as soon as the finger goes down on it, not on
 * release. It returns false for ACTION_UP so no second click follows.
 */
package app.text

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

object TextLinkMovement : LinkMovementMethod() {
    @JvmField val instance = this

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> return false
            MotionEvent.ACTION_DOWN -> {
                val x: Int = event.x.toInt()
                val y: Int = event.y.toInt()

                // The touch point is moved into layout coordinates by subtracting padding and
                // adding scroll, so links still match after the text has scrolled.
                val xL: Int = x - widget.totalPaddingLeft
                val yT: Int = y - widget.totalPaddingTop

                val xS: Int = xL + widget.scrollX
                val yS: Int = yT + widget.scrollY

                val layout: Layout = widget.layout
                val line: Int = layout.getLineForVertical(yS)
                val offset: Int = layout.getOffsetForHorizontal(line, xS.toFloat())

                // Only the first span at the offset is selected and clicked. With none, the
                // selection is cleared and the event goes to the base class.
                val link: Array<ClickableSpan> = buffer.getSpans(offset, offset, ClickableSpan::class.java)
                if (link.isNotEmpty()) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]))
                    link[0].onClick(widget)
                    return true
                }
                Selection.removeSelection(buffer)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
