package app.util

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.ui.ext.blurInto

object ViewCapturer {

    /**
     * Draws the content of [capture] into [target]; the work is done by [blurInto].
     */
    fun captureInto(context: Context, capture: View, target: ImageView) {
        // The capture view should be laid out before this call, so it has content to draw.
        target.blurInto(context, capture)
    }
}
