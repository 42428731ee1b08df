/*
 * Draws text whose glyphs shade from a top color to a bottom color, with a black copy of the text
 * 3 units lower as a shadow. Each draw advances any running fade, draws the shadow, writes the
 * gradient at the current fade alpha into the glyph vertices, then lets Label render. Fades start
 * with startFadeIn or startFadeOut and are cancelled by setHidden.
 */
package app.cards.table

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin

/**
 * topColor and bottomColor default to color, so the gradient is flat unless they are given;
 * topColor is also the font color passed to Label.
 */
class GradientLabel(text: CharSequence, skin: Skin, fontName: String, color: Color = Color.WHITE, topColor: Color = color, bottomColor: Color = color) : Label(text, skin, fontName, topColor) {

    private var fadingIn = false
    private var fadingOut = false
    private var elapsed = 0.0f
    private var duration = 0.0f
    private var alpha = 1.0f
    /**
     * Fade length in milliseconds: each draw moves alpha by (1/60)/(fadeMillis/1000), so 300 gives
     * about 0.0556 per draw and a full fade takes 18 draws.
     */
    private var fadeMillis = 300.0f

    private var topColor = topColor
    private var bottomColor = bottomColor

    private val shadowLabel: Label

    init {

        val shadowStyle = LabelStyle().apply {
            font = getStyle().font
            fontColor = Color.BLACK
        }

        shadowLabel = Label(text, shadowStyle)
    }

    // Each glyph quad has 4 vertices of 5 floats; the color is the 3rd float of every vertex
    private fun setVertexColors(vertices: FloatArray?, size: Int, bl: Float, tl: Float, tr: Float, br: Float) {
        // size counts floats, and each pass covers one 20-float quad, so size 40 writes color
        // slots 2, 7, 12, 17 and 22, 27, 32, 37.
        var i = 0
        val v = 2
        while (i < size) {
            vertices!![i + v] = bl
            vertices[i + v + 5] = tl
            vertices[i + v + 10] = tr
            vertices[i + v + 15] = br
            i += 20
        }
    }


    /**
     * The two lower corners of each quad get bottomColor and the two upper corners get topColor;
     * font pages with no cached vertices are skipped.
     */
    private fun applyGradient(topColor: Color, bottomColor: Color) {
        val topFloatBits = topColor.toFloatBits()
        val bottomFloatBits = bottomColor.toFloatBits()
        for (g in 0 until bitmapFontCache.font.regions.size) {
            if (bitmapFontCache.getVertices(g) == null) continue
            val vertices = bitmapFontCache.getVertices(g)
            if (vertices.isEmpty()) continue
            setVertexColors(vertices, bitmapFontCache.getVertexCount(g), bottomFloatBits, topFloatBits, topFloatBits, bottomFloatBits)
        }
    }

    /**
     * The shadow copies this label's position and color alpha in draw, so it moves and fades
     * with the label.
     */
    override fun addAction(action: Action?) {
        super.addAction(action)
    }

    /**
     * Fade-in only advances while alpha is below 1, so the label must be lowered first, for
     * example with setHidden(true); duration is a delay in seconds before alpha rises.
     */
    fun startFadeIn(fadeMillis: Float = 300f, duration: Float = 0F) {
        this.duration = duration
        this.fadeMillis = fadeMillis
        fadingIn = true
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // While the delay lasts only elapsed grows; then alpha steps by a fixed amount per draw,
        // not scaled by frame time.
        if (alpha < 1f && fadingIn) {
            if (duration > elapsed)
                elapsed += Gdx.graphics.deltaTime
            else {
                alpha += (1f / 60f) / (fadeMillis / 1000f)
                if (alpha >= 1f) {
                    alpha = 1f
                    fadingIn = false
                    elapsed = 0f
                    duration = 0f
                }
            }
        }

        if (alpha > 0f && fadingOut) {
            if (duration > elapsed)
                elapsed += Gdx.graphics.deltaTime
            else {
                alpha -= (1f / 60f) / (fadeMillis / 1000f)
                if (alpha <= 0f) {
                    alpha = 0f
                    fadingOut = false
                    elapsed = 0f
                    duration = 0f
                }
            }
        }

        // The shadow is not on the stage, so it is placed and drawn here, before the label, so
        // that it sits behind it.
        shadowLabel.setPosition(x,y-3)
        shadowLabel.color.a = color.a
        shadowLabel.draw(batch, alpha)

        applyGradient(Color(topColor.r,topColor.g,topColor.b,alpha),
                Color(bottomColor.r,bottomColor.g,bottomColor.b, alpha))

        super.draw(batch, parentAlpha)
    }


    fun startFadeOut(fadeMillis: Float = 300f, duration: Float = 0F) {
        this.duration = duration
        this.fadeMillis = fadeMillis
        fadingOut = true
    }

    fun setBottomColor(bottomColor: Color) {
        this.bottomColor = bottomColor
    }

    /**
     * Sets both the fade alpha and the actor's color alpha.
     */
    fun setHidden(hidden: Boolean = true) {
        if (hidden) {
            alpha = 0.0F
            setColor(color.r, color.g, color.b, 0F)
        } else {
            alpha = 1.0F
            setColor(color.r, color.g, color.b, 1F)
        }

        fadingIn = false
        fadingOut = false
    }

    fun setTopColor(topColor: Color) {
        this.topColor = topColor
    }

    override fun setText(newText: CharSequence?) {
        super.setText(newText)
        shadowLabel.setText(newText)
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        shadowLabel.isVisible = visible
    }

}
