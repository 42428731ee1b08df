/*
 * Collects distinct banners in insertion order and turns their image paths into drawables through
 * GameResourceManager.
 */
package app.filter

import android.graphics.drawable.Drawable
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class BannerList {

    val models = ArrayList<BannerModel>()

    fun addBanner(bannerModel: BannerModel) {
        // Two banners count as duplicates only when all five data-class fields are equal.
        if (!models.contains(bannerModel)) {
            models.add(bannerModel)
        }
    }

    /**
     * Builds a new array on every read, with one drawable per model in list order.
     */
    val drawables: Array<Drawable>
        get() = Array(models.size)
        { i -> GameResourceManager.getInstance().getDrawableByName(models[i].imgPath) }

    val count: Int get() = models.size
}
