package m7

import android.view.View

/**
 * Stands in for the CarouselView library's flat view transformer (obfuscated m7.d_2, not served
 * by any registry): the items stay side by side as laid out, unscaled and unrotated.
 */
class d_2 : a_2() {
    override fun a(view: View, f1: Float) {
        view.translationX = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        view.rotationY = 0f
        view.alpha = 1f
    }
}
