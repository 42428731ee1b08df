/*
 * Replaces its text with nothing of any width and instead draws an 8-pixel line across the whole
 * canvas width at the vertical middle of its line.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class StrikeLineSpan : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fontMetrics: Paint.FontMetricsInt?): Int {
        return 0
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 8f
        val middle: Float = ((top + bottom) / 2).toFloat()
        canvas.drawLine(0f, middle, canvas.width.toFloat(), middle, paint)
    }
}
