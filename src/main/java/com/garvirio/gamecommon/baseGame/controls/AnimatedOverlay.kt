/*
 * Shows a loading overlay: the constructor inflates a layout into this view, and the view is then
 * added on top of a root layout. attachAndShow adds the view to the root if it has no parent,
 * starts an animation on the overlay image and makes the content group visible. hideContent stops
 * that animation and hides the content, but the view stays attached. Call removeFromParent to take
 * the view out of the root. attachTo, detachFrom and hide are aliases for these calls.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.AttrIds
import app.core.IdRes
import app.core.ResourceIdsSecondary

class AnimatedOverlay @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val tags: MutableMap<Any, Any> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(
            ResourceIdsSecondary.animated_overlay,
            this, true
        )

    }

    fun hideContent() {
        // Stops the image animation first, so a hidden overlay does not keep animating.
        findViewById<ImageControl>(IdRes.overlay_image).clearAnimation()
        findViewById<ConstraintLayout>(IdRes.overlay_content).visibility = View.GONE
    }

    fun isContentVisible(): Boolean {
        return findViewById<ConstraintLayout>(IdRes.overlay_content).visibility == View.VISIBLE
    }

    fun removeFromParent(rootView: ViewGroup) {
        rootView.removeView(this)
    }

    /**
     * Alias for attachAndShow, so calling it more than once does not add the view a second time.
     */
    fun attachTo(rootView: ViewGroup) = attachAndShow(rootView)

    fun detachFrom(rootView: ViewGroup) = removeFromParent(rootView)

    fun hide() = hideContent()

    fun attachAndShow(rootView: ViewGroup) {
        // Android rejects adding a view that already has a parent, so a repeated show only
        // restarts the animation.
        if (this.parent == null) {
            // Adding at index childCount places the overlay last, so it draws above the root's
            // other children.
            rootView.addView(this, rootView.childCount)
        }
        val spinner = AnimationUtils.loadAnimation(context, AttrIds.attrPrimary)
        findViewById<ImageControl>(IdRes.overlay_image).startAnimation(spinner)
        findViewById<ConstraintLayout>(IdRes.overlay_content).visibility = View.VISIBLE
    }

}
