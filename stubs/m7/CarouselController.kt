package m7

import android.view.View

/**
 * Stands in for the CarouselView library's carousel controller (obfuscated package m7, not
 * served by any registry; see stubs/com/gtomato): only its listener, which a transformer tells
 * of each item it places and whether that item is the one in front.
 */
class CarouselController {
    interface Listener {
        fun onItemTransformed(view: View, isFront: Boolean)
    }
}
