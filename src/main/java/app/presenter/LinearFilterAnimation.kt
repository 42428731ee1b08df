/*
 * Wraps a libGDX texture-region animation so its frames can be replaced by atlas regions whose
 * textures are switched to linear filtering for both minification and magnification.
 */
package app.presenter

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.utils.Array

class LinearFilterAnimation : Animation<TextureRegion> {

    constructor(frameDuration: Float, keyFrames: Array<out TextureRegion>?, playMode: PlayMode) : super(
        frameDuration,
        keyFrames,
        playMode
    )

    fun setFilteredKeyFrames(keyFramesArr: Array<out TextureAtlas.AtlasRegion?>?) {
        val keyframes: MutableList<TextureRegion> = ArrayList()
        // A null array leaves the current key frames untouched; otherwise each region has its
        // filter set and becomes a frame, in array order.
        if (keyFramesArr != null) {
            var region: TextureAtlas.AtlasRegion?
            for (i in 0 until keyFramesArr.size) {
                region = keyFramesArr.get(i)
                region!!.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
                keyframes.add(region)
            }
            setKeyFrames(*keyframes.toTypedArray()/*Kotlin spread operator*/)
        }
        keyframes.clear()
    }
}
