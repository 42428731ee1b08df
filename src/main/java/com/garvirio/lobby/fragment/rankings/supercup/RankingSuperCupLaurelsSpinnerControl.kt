/*
 * Shows one image per LeagueTier in a horizontal strip that fits three items at a time, and moves
 * the strip one item per arrow click while user scrolling is blocked. The items are built only
 * after the scroll view is first shown and laid out, because each item's width is a third of the
 * scroll view's measured width. Each click notifies the listener, scrolls by the strip width
 * divided by the tier count, and swaps the arrow images depending on how close the scroll is to
 * either edge.
 */
package com.garvirio.lobby.fragment.rankings.supercup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.core.IdRes
import app.core.ResourceIdsSecondary
import league.LeagueTier

class RankingSuperCupLaurelsSpinnerControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    var listener: LaurelsNavigationListener? = null

    /**
     * Number of tiers, used to turn the strip width into the width of one item.
     */
    private val itemCount = LeagueTier.values().size
    private var prevArrow: ImageControl
    private var nextArrow: ImageControl
    private var laurelsLayout: LinearLayout
    private var scrollView: HorizontalScrollView

    init {
        val view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.layoutRankSuperCupLaurelsSpinner, this, true)
        prevArrow = view.findViewById(IdRes.rankSuperCupLaurelsPrev)
        nextArrow = view.findViewById(IdRes.rankSuperCupLaurelsNext)
        laurelsLayout = view.findViewById(IdRes.layoutRankSuperCupLaurels)
        scrollView = view.findViewById(IdRes.viewRankSuperCupLaurels)
        // Manual scrolling is blocked; the arrows drive the scroll position
        scrollView.setOnTouchListener { v, _ ->
            consumeTouch(v)
        }
        scrollView.runWhenShown {
            // Integer third of the width: in a 1000 px scroll view each item is 333 px, and the
            // scroll view is then set to 999 px so exactly three items fit.
            val viewWidth = scrollView.width / 3
            LeagueTier.values().forEach { tier ->
                val imageView =
                    LayoutInflater.from(context).inflate(ResourceIdsSecondary.layoutRankSuperCupLaurelsItem, null, false)
                imageView.findViewById<ImageControl>(IdRes.rankSuperCupLaurelsItemImage).setImage(tier.imagePath)
                imageView.layoutParams = LinearLayout.LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT)
                laurelsLayout.addView(imageView)
            }
            scrollView.layoutParams.width = viewWidth * 3
        }
        nextArrow.setOnClickListener { handleNextClick(it) }
        prevArrow.setOnClickListener { handlePrevClick(it) }
    }

    /**
     * Returning true consumes every touch event, so the HorizontalScrollView never drags.
     */
    private fun consumeTouch(v: View): Boolean {
        return true
    }

    private fun handleNextClick(v: View) {
        listener?.onNext()
        // One step is the strip width over itemCount; with 6 tiers in a 1998 px strip it moves 333
        // px. HorizontalScrollView clamps scrollTo at both ends.
        scrollView.scrollTo(scrollView.scrollX + laurelsLayout.width / itemCount, scrollView.scrollY);
        updateArrows();
    }

    private fun handlePrevClick(view: View) {
        listener?.onPrevious()
        scrollView.scrollTo(scrollView.scrollX - laurelsLayout.width / itemCount, scrollView.scrollY);
        updateArrows();
    }

    /**
     * diff is how far the content's right edge extends beyond the visible area. A distance of 10
     * px or less on either side counts as reaching that edge and selects the disabled image.
     */
    private fun updateArrows() {
        // A HorizontalScrollView holds a single child, so this is the scrolled content.
        val scrollViewChild: View = scrollView.getChildAt(scrollView.childCount - 1)
        val diff: Int = scrollViewChild.right - (scrollView.width + scrollView.scrollX)
        prevArrow.setImage(GameResourceManager.instance.getDrawableByName(if (scrollView.scrollX <= 10) "images/arrow_left_disabled.png" else "images/arrow_left_enabled.png"))
        nextArrow.setImage(GameResourceManager.instance.getDrawableByName(if (diff <= 10) "images/arrow_left_disabled.png" else "images/arrow_left_enabled.png"))
    }

    // Runs onInit once, on the first layout pass in which this view is shown
    fun View.runWhenShown(onInit: () -> Unit) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isShown) {
                    // The listener is removed before onInit runs, so later layouts, including
                    // those caused by the views onInit adds, do not run it again.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    onInit()
                }
            }
        })
    }

    /**
     * Implemented by the owner to learn which arrow was clicked. Each call happens before the
     * scroll, even when the strip is already at that edge.
     */
    interface LaurelsNavigationListener {
        fun onPrevious()
        fun onNext()
    }


}
