/*
 * Cancels each page's scroll offset so pages stay in place and fade by distance.
 */
package onboarding

import android.view.View
import androidx.viewpager.widget.ViewPager

class SlideFadeTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        view.translationX = view.width * -position
        view.alpha = 1.0f - Math.abs(position)
    }
}
