package app.util

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * A [MetricAffectingSpan] that applies a custom [Typeface] while preserving the original
 * text style (bold/italic) of the underlying [TextPaint].
 *
 */
open class TypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {

    companion object {
        /**
         * A null typeface is treated as the normal, plain style.
         */
        private fun styleOf(typeface: Typeface?): Int = typeface?.style ?: Typeface.NORMAL
    }

    private fun applyTypeface(paint: TextPaint) {
        // Keep the paint's current style (bold/italic) when applying the typeface
        val style = styleOf(paint.typeface)
        // Only the family changes; bold or italic from earlier spans is carried over.
        paint.typeface = Typeface.create(typeface, style)
    }

    override fun updateDrawState(textPaint: TextPaint) {
        applyTypeface(textPaint)
    }

    /**
     * Measuring must use the same typeface as drawing, otherwise the laid-out widths would not
     * match the drawn glyphs.
     */
    override fun updateMeasureState(textPaint: TextPaint) {
        applyTypeface(textPaint)
    }
}
