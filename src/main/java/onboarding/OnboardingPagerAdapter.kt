/*
 * Builds ViewPager pages from OnboardingPage entries. Each page inflates the layout, loads its
 * background drawable by image path and sets the HTML message. After layout, it moves the label
 * and adds an optional overlay. The inflated view itself is the page key, so isViewFromObject
 * compares the view and destroyItem removes it.
 */
package onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.core.IdRes
import app.core.ResourceIdsSecondary

open class OnboardingPagerAdapter(private val pages: ArrayList<OnboardingPage>) :
    PagerAdapter() {

    /**
     * Open so a subclass can supply another layout, which must still hold the three ids looked up
     * in instantiateItem.
     */
    open val layoutResId: Int
        get() = ResourceIdsSecondary.onboardingPage

    override fun getCount(): Int {
        return pages.size
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(viewGroup.context)
        // It is inflated unattached and then added to the pager by hand, because the returned view
        // serves as the page key.
        val view = inflater.inflate(layoutResId, viewGroup, false).also {
            val containerCl = it.findViewById<ConstraintLayout>(IdRes.onboardingContainer)
            val backgroundIv = it.findViewById<ImageControl>(IdRes.imageControlOnBoardingPageBackground)
            val labelTv = it.findViewById<TextControl>(IdRes.textControlOnBoardingPageText)
            backgroundIv.applyImage(
                GameResourceManager.instance.getDrawableByName(
                    pages[position].imagePath
                ),
                1
            )
            labelTv.setTextFromHtml(pages[position].msg)
            // Runs once the background has been measured, since offsets depend on its height
            backgroundIv.post {
                addOverlays(position, backgroundIv, labelTv, viewGroup, containerCl)
            }
        }
        viewGroup.addView(view)
        return view
    }

    private fun addOverlays(
        position: Int,
        backgroundIv: ImageControl,
        labelTv: TextControl,
        viewGroup: ViewGroup,
        containerCl: ConstraintLayout
    ) {
        // Both ratios can apply, each adding to y. With a height of 1000, topRatio 0.1 moves the
        // label down 100 px. With bottomRatio 0.2 and a label height of 50, it adds 1000 - 200 -
        // 50 = 750.
        pages[position].topRatio?.let {
            labelTv.y += (backgroundIv.height * it).toInt()
            labelTv.visibility = View.VISIBLE
        }
        pages[position].bottomRatio?.let {
            labelTv.y += backgroundIv.height - (backgroundIv.height * it).toInt() - labelTv.height
            labelTv.visibility = View.VISIBLE
        }
        // The optional overlay is inflated without a parent and set to fill the container.
        pages[position].layoutId?.let {
            val layoutInflater =
                viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(it, null)
            view.layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            containerCl.addView(view)
        }
    }

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun destroyItem(parent: ViewGroup, position: Int, `object`: Any) {
        parent.removeView(`object` as View)
    }
}
