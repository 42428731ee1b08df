/*
 * Places each carousel item on an ellipse from its float offset f1. The angle f1 times angleStep
 * plus 3π/2 gives the horizontal translation by cosine, and its sine gives a depth that shrinks
 * and fades items toward the back. The listener hears about every transformed view, with a flag
 * that is true only at offset exactly 0.
 */
package app.lobby

import android.view.View
import com.gtomato.android.ui.manager.CarouselLayoutManager
import com.gtomato.android.ui.widget.CarouselView
import m7.CarouselController

class CarouselTransformer(private val listener: CarouselController.Listener) : CarouselView.k_2 {

    private var itemCount: Int = 7

    private var angleStep: Double = Math.PI * 2.0 / itemCount

    private var scaleFactor = 0.8
    private var radiusFactor = 0.6
    private var minAlpha: Double = 0.35
    private var alphaFactor = 0.0

    override fun a(view: View, f1: Float) {
        val parent = view.parent as View
        val measuredWidth = parent.measuredWidth
        // Position 0 sits at the front of the ellipse; items further back shrink and fade
        val angle = f1 * angleStep + Math.PI / 2.0 * 3

        val r: Double = measuredWidth * scaleFactor / 2.0
        val translationY = radiusFactor * r
        val translationX = r * Math.cos(angle)
        // At angle 3π/2 the offset is 0, giving scale 1 and alpha 1; at π/2 it equals depthRange,
        // giving scale minAlpha (0.35) and alpha alphaFactor (0).
        val depthOffset = (1.0 - Math.sin(angle)) * translationY - 2.0 * translationY
        val depthRange = 0 - 2.0 * translationY

        val scale: Double = maxOf(0.0, (minAlpha - 1.0) * depthOffset / depthRange + 1.0)


        var alpha: Double = maxOf(0.0, (alphaFactor - 1.0) * depthOffset / depthRange + 1.0)

        view.setTranslationX(translationX.toFloat())

        val finalScale = scale.toFloat()
        // A parent with zero measured width makes depthRange 0 and the ratio 0/0 NaN, so the NaN
        // scale and alpha are not applied.
        if (!finalScale.isNaN()) {
            view.setScaleX(finalScale)
            view.setScaleY(finalScale)
        }
        if (!alpha.isNaN()) {
            view.setAlpha(alpha.toFloat());
        }
        this.listener.onItemTransformed(view, f1 == 0.0f);
    }

    override fun b(layoutManager: CarouselLayoutManager) {
        layoutManager.q2(CarouselView.f_2.CenterFront);
    }
}
