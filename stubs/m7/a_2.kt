package m7

import com.gtomato.android.ui.manager.CarouselLayoutManager
import com.gtomato.android.ui.widget.CarouselView

/**
 * Stands in for the CarouselView library's base view transformer (obfuscated m7.a_2, not served
 * by any registry; see stubs/com/gtomato): holds the horizontal offset per item (b, set by d), the
 * scale change per item (k, set by g) and the rotation (set by h) that a subclass applies in a().
 */
abstract class a_2 : CarouselView.k_2 {
    protected var b = 0.5f
    protected var k = 0f
    protected var rotation = 0.0

    /** Horizontal offset of each item from the centre, in item widths. */
    fun d(offset: Float) {
        b = offset
    }

    /** Rotation of the side items, in degrees. */
    fun h(degrees: Double) {
        rotation = degrees
    }

    /** Scale change per item away from the centre. */
    fun g(scale: Float) {
        k = scale
    }

    override fun b(layoutManager: CarouselLayoutManager) {}
}
