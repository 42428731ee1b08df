/*
 * Shows a list of lobby banners through a rotating BannerDrawable set as its background, and opens
 * the link of the banner on screen when it is tapped. Assigning bannerModels builds that drawable.
 * The two visibility methods then start or stop it and notify bannerListener, which has to be set
 * before either method runs with a non-empty list.
 */
package com.garvirio.lobby.controls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import analytics.Analytics
import analytics.DashboardEvent
import app.filter.BannerList
import app.lobby.BannerDrawable
import app.lobby.BannerListener
import app.player.LinkOpener

class BannerControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private lateinit var transitionDrawable: BannerDrawable
    lateinit var bannerListener: BannerListener

    var bannerModels = BannerList()
        set(bannerModels) {
            field = bannerModels

            // Each new list replaces the drawable, so transitionDrawable exists only after the
            // first assignment.
            transitionDrawable = BannerDrawable(bannerModels)
            background = transitionDrawable
        }

    /**
     * Same as setBannerVisibility, except that showing also calls onBannerShown.
     */
    fun refreshVisibility(visibility: Boolean) {
        // With no banners the view is only hidden; neither bannerListener nor the drawable is
        // touched.
        if (bannerModels.count <= 0) {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
            }
            return
        }

        if (visibility) {
            bannerListener.onBannerShown()
            transitionDrawable.start()
            this.visibility = View.VISIBLE
        } else {
            bannerListener.onBannerHidden()
            this.visibility = View.GONE
            transitionDrawable.stop()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The up event that ends a tap opens the link of the banner now on screen and logs it.
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // The drawable's currentIndex picks the model, so it has to stay within the range of
            // models.
            LinkOpener.handleActions(bannerModels.models[transitionDrawable.currentIndex].targetLink)
            Analytics.logEvent(DashboardEvent("lobby_banner"))
        }
        // The down event is kept, so the up event reaches the banner even when it is not clickable.
        return super.onTouchEvent(event) || event.actionMasked == MotionEvent.ACTION_DOWN
    }

    fun setBannerVisibility(visibility: Boolean) {
        if (bannerModels.count <= 0) {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
            }
            return
        }

        if (visibility) {
            transitionDrawable.start()
            this.visibility = View.VISIBLE
        } else {
            bannerListener.onBannerHidden()
            this.visibility = View.GONE
            transitionDrawable.stop()
        }
    }
}
