package com.garvirio.gamecommon.baseGame.controls

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.player.AnimationHelper
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import androidx.core.content.ContextCompat
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary

/**
 * A control that shows crazy mission points with 10 point images
 * and an integer value.
 */
class CrazyMissionPointsControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    // ======================================================================= //
    // ================================= VARS ================================ //
    // ======================================================================= //

    //prevents animation from overlapping
    private var isAnimating = false

    /**
     * Must match the ten tiles in pointImages, because the loops index that list up to maxPoints.
     */
    private val maxPoints = 10

    //used to fetch needed resource images
    private var resourceManager: GameResourceManager = GameResourceManager.getInstance()

    //the images that represent the 10 point tiers
    private var pointImages = arrayListOf<ImageControl>()

    //points
    private var pointIndex = 0
    private var pointsText: TextControl
    private var completedImage: ImageControl

    // ======================================================================= //
    // ====================== VARIABLES & CONSTRUCTORS ======================= //
    // ======================================================================= //

    init {
        LayoutInflater.from(context).inflate(ResourceIdsSecondary.crazy_mission_points_control, this, true)
        this.background = resourceManager.getDrawableByName("images/cm_control_back.png")

        //the text showing the points value
        pointsText = this.findViewById<TextControl>(IdRes.points_text).apply {
            this.setShadowLayer(4.0f, 0.0f, 3.0f, Color.BLACK)
        }

        completedImage = this.findViewById<ImageControl>(IdRes.crazy_mission_completed_image)

        pointImages = arrayListOf<ImageControl>(
            findViewById<ImageControl>(IdRes.point_image_1),
            findViewById<ImageControl>(IdRes.point_image_2),
            findViewById<ImageControl>(IdRes.point_image_3),
            findViewById<ImageControl>(IdRes.point_image_4),
            findViewById<ImageControl>(IdRes.point_image_5),
            findViewById<ImageControl>(IdRes.point_image_6),
            findViewById<ImageControl>(IdRes.point_image_7),
            findViewById<ImageControl>(IdRes.point_image_8),
            findViewById<ImageControl>(IdRes.point_image_9),
            findViewById<ImageControl>(IdRes.point_image_10)
        )

    }

    // ======================================================================= //
    // ============================ C-METHODS =============================== //
    // ======================================================================= //

    /**
     * Change the font color and the tile images based off of the passed in value.
     */
    private fun updateColors(pointsValue: Int) {
        // The color bands are: 0 or less, 1–3, 4–6, 7–9, and exactly 10. A value above 10 matches
        // no branch and keeps the previous color.
        if (pointsValue <= 0) {
            pointsText.setTextColor(ContextCompat.getColor(context, ResourceIdsPrimary.cm_points_level_0))
        } else if (pointsValue <= 3) {
            pointsText.setTextColor(ContextCompat.getColor(context, ResourceIdsPrimary.cm_points_level_1))
        } else if (pointsValue <= 6) {
            pointsText.setTextColor(ContextCompat.getColor(context, ResourceIdsPrimary.cm_points_level_2))
        } else if (pointsValue <= 9) {
            pointsText.setTextColor(ContextCompat.getColor(context, ResourceIdsPrimary.cm_points_level_3))
        } else if (pointsValue == maxPoints) {
            pointsText.setTextColor(ContextCompat.getColor(context, ResourceIdsPrimary.cm_points_level_4))
        }

        for (i in 0 until maxPoints) {
            // Every tile gets the same image, chosen by the total. For example, 5 points gives all
            // ten tiles the level 2 image.
            pointImages[i].setImage(getLevelImagePath(pointsValue))
        }
    }

    //returns the tile image path for the level of the given points
    private fun getLevelImagePath(pointsValue: Int): String {
        // Values of 0 or less also fall into the level 1 image, and anything above 9 uses level 4.
        return if (pointsValue <= 3) "images/cm_control_tile_level_1.png"
        else if (pointsValue <= 6) "images/cm_control_tile_level_2.png"
        else if (pointsValue <= 9) "images/cm_control_tile_level_3.png"
        else "images/cm_control_tile_level_4.png"
    }

    private fun resetPoints() {
        for (i in pointImages) {
            // Tiles are made invisible rather than removed, so the layout does not shift while
            // they fade back in.
            i.alpha = 0.0f
        }
    }

    /**
     * Animate 1 by 1 the points - fades in as value increases
     *
     * @param points to animate to
     * @param index the current point the animation is on
     */
    private fun animatePointChain(points: Int, index: Int) {

        // Each tile fades from 0 to 1 in 123 ms. The next tile starts only when the previous one
        // ends, so 4 points take about 492 ms. The index used here must stay below the number of
        // tiles.
        val popUp = object : AnimationHelper.NumberAnimator(0.0f, 1.0f) {

            override fun onFloatValue(animatedValue: Float) {
                super.onFloatValue(animatedValue)
                pointImages[index].alpha = animatedValue
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                // isAnimating is cleared only after the last tile finishes, which keeps playPoints
                // blocked for the whole chain.
                if (index + 1 < points && index + 1 < maxPoints) {
                    animatePointChain(points, index + 1)
                } else {
                    isAnimating = false
                }
            }

        }

        //set animation variables
        popUp.duration = 123

        //play the animation
        popUp.start()
    }

    /**
     * Sets the text control for the points display.
     *
     * @param points to display
     */
    private fun setPointsTextControl(points: Int) {
        // At the maximum, the number is hidden because the completed image is shown instead. The
        // text is still updated below.
        if (points == maxPoints) {
            //toggle the value display of the points
            pointsText.visibility = View.INVISIBLE
        }

        pointsText.text = points.toString()
    }

    /**
     * Play the points animation.
     *
     * @param points to animate to
     */
    fun playPoints(points: Int) {
        // A call made during an animation is dropped, not queued, and it does not reset the tiles.
        if (!isAnimating) {
            resetPoints()
            // With 0 or fewer points, the tiles stay hidden and no animation is started.
            if (points > 0) {
                isAnimating = true
                animatePointChain(points, 0)
            }
        }
    }

    /**
     * Set the points to the view.
     *
     * @param points to animate to
     */
    fun setCrazyMissionControlView(points: Int) {
        if (points == maxPoints) {
            //toggle the value display of the points
            pointsText.visibility = View.INVISIBLE
            // The completed image is shown only at exactly maxPoints. Any other value, including
            // values above 10, takes the else branch.
            completedImage.visibility = View.VISIBLE
        } else {
            //keep the value visible and the completed image hidden
            pointsText.visibility = View.VISIBLE
            completedImage.visibility = View.INVISIBLE
        }

        // Colors are applied before the text, and setPointsTextControl may hide the text again at
        // the maximum.
        updateColors(points)
        setPointsTextControl(points)
    }
}
