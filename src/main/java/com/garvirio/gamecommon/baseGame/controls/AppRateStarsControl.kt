/*
 * Shows a row of five star images that act as a rating picker. Inflating the layout in init
 * attaches the five star views and wires each one's click to its own handler. A tap on star N
 * draws stars one to N full and the rest empty, then reports N to the registered listener, if
 * there is one.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.IdRes
import app.core.ResourceIdsSecondary

class AppRateStarsControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Receives the rating chosen by a tap, from 1 for the first star to 5 for the last.
     */
    interface RatingListener {
        fun onRating(rating: Int)
    }

    private lateinit var star1: ImageControl
    private lateinit var star2: ImageControl
    private lateinit var star3: ImageControl
    private lateinit var star4: ImageControl
    private lateinit var star5: ImageControl
    private val fullStar: String = "images/app_rate_star_full.png"
    private val emptyStar: String = "images/app_rate_star_empty.png"

    private var listener: RatingListener? = null

    /**
     * Inflation must come first, because the rate_star ids only exist in this view once the layout
     * is attached to it.
     */
    init {
        LayoutInflater.from(context).inflate(ResourceIdsSecondary.app_rate_stars, this, true)
        star1 = findViewById(IdRes.rate_star1)
        star2 = findViewById(IdRes.rate_star2)
        star3 = findViewById(IdRes.rate_star3)
        star4 = findViewById(IdRes.rate_star4)
        star5 = findViewById(IdRes.rate_star5)
        star1.setOnClickListener { view: View -> this.setStar1(view) }
        star2.setOnClickListener { view: View -> this.setStar2(view) }
        star3.setOnClickListener { view: View -> this.setStar3(view) }
        star4.setOnClickListener { view: View -> this.setStar4(view) }
        star5.setOnClickListener { view: View -> this.setStar5(view) }
    }

    /**
     * Each setStar handler redraws all five stars, so the display never depends on the earlier
     * choice; for example, tapping star 2 after star 4 fills stars 1 and 2 and empties stars 3 to
     * 5.
     */
    private fun setStar1(view: View) {
        star1.setImage(fullStar)
        star2.setImage(emptyStar)
        star3.setImage(emptyStar)
        star4.setImage(emptyStar)
        star5.setImage(emptyStar)
        // Before setListener is called, a tap only changes the images and no rating is reported.
        if (listener != null) {
            listener!!.onRating(1)
        }
    }

    private fun setStar2(view: View) {
        star1.setImage(fullStar)
        star2.setImage(fullStar)
        star3.setImage(emptyStar)
        star4.setImage(emptyStar)
        star5.setImage(emptyStar)
        if (listener != null) {
            listener!!.onRating(2)
        }
    }

    private fun setStar3(view: View) {
        star1.setImage(fullStar)
        star2.setImage(fullStar)
        star3.setImage(fullStar)
        star4.setImage(emptyStar)
        star5.setImage(emptyStar)
        if (listener != null) {
            listener!!.onRating(3)
        }
    }

    private fun setStar4(view: View) {
        star1.setImage(fullStar)
        star2.setImage(fullStar)
        star3.setImage(fullStar)
        star4.setImage(fullStar)
        star5.setImage(emptyStar)
        if (listener != null) {
            listener!!.onRating(4)
        }
    }

    private fun setStar5(view: View) {
        star1.setImage(fullStar)
        star2.setImage(fullStar)
        star3.setImage(fullStar)
        star4.setImage(fullStar)
        star5.setImage(fullStar)
        if (listener != null) {
            listener!!.onRating(5)
        }
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    fun setListener(listener: RatingListener) {
        this.listener = listener
    }
}
