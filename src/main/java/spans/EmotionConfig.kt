package spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.style.ReplacementSpan
import android.widget.TextView
import app.config.EmotsXml
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

/**
 * Marks a range of rich text as an emoticon. The marker itself draws nothing; Static and Animated
 * replace the emoticon's code with its frames.
 */
class EmotionConfig {

    enum class EmotionType { STATIC, ANIMATED }

    /** Shows the first frame of the emoticon in place of its code. */
    open class Static(
        protected val struct: EmotsXml.EmotStruct,
        protected val frames: GameResourceManager.EmoticonFrames
    ) : ReplacementSpan() {

        protected open fun currentFrame(): Drawable? = frames.frames.firstOrNull()

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            if (fm != null) {
                fm.ascent = -frames.height
                fm.descent = 0
                fm.top = fm.ascent
                fm.bottom = 0
            }
            return frames.width
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val frame = currentFrame() ?: return
            frame.setBounds(0, 0, frames.width, frames.height)
            canvas.save()
            canvas.translate(x, (bottom - frames.height).toFloat())
            frame.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Steps through the frames after the emoticon's frame times (seconds each) and redraws the
     * text view for every new frame.
     */
    class Animated(
        struct: EmotsXml.EmotStruct,
        frames: GameResourceManager.EmoticonFrames,
        private val textView: TextView?
    ) : Static(struct, frames) {

        private val startTime = SystemClock.uptimeMillis()

        override fun currentFrame(): Drawable? {
            val count = frames.frames.size
            if (count == 0) return null
            val times = struct.frameTimes
            val cycle = (0 until count).sumOf { frameMillis(times, it) }
            if (cycle <= 0L) return frames.frames[0]
            var elapsed = (SystemClock.uptimeMillis() - startTime) % cycle
            for (i in 0 until count) {
                val duration = frameMillis(times, i)
                if (elapsed < duration) {
                    textView?.postInvalidateDelayed(duration - elapsed)
                    return frames.frames[i]
                }
                elapsed -= duration
            }
            return frames.frames[count - 1]
        }

        private fun frameMillis(times: List<Float>, index: Int): Long =
            ((times.getOrNull(index) ?: times.lastOrNull() ?: 0f) * 1000).toLong()
    }
}
