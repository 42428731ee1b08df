package com.garvirio.gamecommon.baseGame.managers

import app.core.GameApplication
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import java.io.File

/**
 * The libGDX scenes' asset store: textures and atlases read from the downloaded game files, and a
 * skin that holds the scenes' fonts, colours and label styles by name. A font or colour asked for
 * before a scene has added it is the default font or white, so a label always has a style.
 */
class AssetLoader {

    private val textures = HashMap<String, Texture>()
    private val atlases = HashMap<String, TextureAtlas>()

    @get:JvmName("skin")
    val skin: Skin by lazy { DefaultingSkin() }

    fun getSkin(): Skin = skin

    fun getFont(): Skin = skin

    fun loadSkin(): Skin = skin

    fun defaultFont(): Skin = skin

    fun resolveColor(name: String): Color = skin.getColor(name)

    fun loadColor(name: String): Color = skin.getColor(name)

    fun getColor(name: String): Color = skin.getColor(name)

    fun setColor(color: String, value: Color) = skin.add(color, value)

    fun addColor(name: String, value: Color) = skin.add(name, value)

    /**
     * Adds a font of [fontSize] pixels under [fontName]. Without a TrueType rasterizer here the
     * font is libGDX's built-in one scaled to the size; [path] names the TrueType file it stands for.
     */
    fun loadFont(fontName: String, path: String, fontSize: Int) {
        val font = BitmapFont()
        font.data.setScale(fontSize / font.lineHeight)
        skin.add(fontName, font)
        skin.add(fontName, Label.LabelStyle(font, Color.WHITE))
    }

    fun loadTexture(path: String): Texture = textures.getOrPut(path) { Texture(gameFile(path)) }

    fun getTexture(path: String): Texture = loadTexture(path)

    fun loadDrawable(path: String): Drawable = TextureRegionDrawable(loadTexture(path))

    fun getDrawable(path: String): Drawable = loadDrawable(path)

    /** A packed atlas (a .atlas file), or a whole picture as an atlas of one region. */
    fun loadAtlas(path: String): TextureAtlas = atlases.getOrPut(path) {
        if (path.endsWith(".atlas")) {
            TextureAtlas(gameFile(path))
        } else {
            TextureAtlas().also { it.addRegion(path, TextureRegion(loadTexture(path))) }
        }
    }

    /** One region per picture, in the order given. */
    fun loadAtlas(paths: Array<String>): TextureAtlas = TextureAtlas().also { atlas ->
        paths.forEach { atlas.addRegion(it, TextureRegion(loadTexture(it))) }
    }

    /** A picture cut into columns x rows equal regions, row by row. */
    fun loadAtlas(path: String, columns: Int, rows: Int): TextureAtlas = atlases.getOrPut(path) {
        createAtlas(path, columns, rows, columns * rows, Array(columns * rows) { "$path#$it" })
    }

    /** The first [count] cells of a columns x rows sheet, named by [names] in order. */
    fun createAtlas(path: String, columns: Int, rows: Int, count: Int, names: Array<String>): TextureAtlas {
        val texture = loadTexture(path)
        val cells = TextureRegion.split(texture, texture.width / columns, texture.height / rows)
        val atlas = TextureAtlas()
        for (i in 0 until count) {
            atlas.addRegion(names[i], cells[i / columns][i % columns])
        }
        return atlas
    }

    fun unloadAtlas(path: String) {
        val atlas = atlases.remove(path)
        // A picture's atlas shares the cached texture, which stays until that texture is unloaded.
        if (path.endsWith(".atlas")) atlas?.dispose()
    }

    /** Drops and disposes the texture or atlas loaded from that path. */
    fun unload(path: String, type: Class<*>) {
        if (type == TextureAtlas::class.java) unloadAtlas(path) else textures.remove(path)?.dispose()
    }

    /** Lets go of every texture and atlas this store made. */
    fun flush() {
        atlases.values.forEach { it.dispose() }
        atlases.clear()
        textures.values.forEach { it.dispose() }
        textures.clear()
    }

    private fun gameFile(path: String): FileHandle =
        Gdx.files.absolute(File(GameApplication.getAppContext().filesDir, path).path)

    private class DefaultingSkin : Skin() {
        private val defaultFont by lazy { BitmapFont() }

        override fun <T : Any?> get(name: String?, type: Class<T>): T {
            if (has(name, type)) return super.get(name, type)
            @Suppress("UNCHECKED_CAST")
            return when (type) {
                BitmapFont::class.java -> defaultFont as T
                Color::class.java -> Color.WHITE as T
                Label.LabelStyle::class.java -> Label.LabelStyle(defaultFont, Color.WHITE) as T
                else -> super.get(name, type)
            }
        }
    }

    /** The names the game labels use for the fonts, colours and styles of a skin. */
    class FontStyles {
        fun titleFont() = "title-font"
        fun textFont() = "text-font"
        fun totalFont() = "total-font"
        fun titleTopColor() = "title-top-color"
        fun titleBottomColor() = "title-bottom-color"
        fun textColor() = "text-color"
        fun colorKey() = "label-color"
        fun robotoSmall() = "roboto-small"
        fun robotoLarge() = "roboto-large"
        fun montserratSmall() = "montserrat-small"
        fun montserratMedium() = "montserrat-medium"
        fun frukturTitle() = "fruktur-title"
        fun frukturSubtitle() = "fruktur-subtitle"
        fun frukturLarge() = "fruktur-large"
    }

    /** The style names of the local player's labels. */
    class PlayerLabelStyles {
        fun titleFontName() = "title-font"
        fun titleColor(): Color = Color.WHITE
        fun textFontName() = "text-font"
        fun textColor(): Color = Color.WHITE
    }

    companion object {
        val fontStyles = FontStyles()
        val localPlayer = PlayerLabelStyles()

        const val titleColor = "title-font"
        const val valueColor = "value-font"
        const val highlightColor = "highlight-font"
        const val accentColor = "accent-color"
        const val secondaryColor = "secondary-color"

        const val smallDigitsFont = "small-digits-font"
        const val smallTextFont = "small-text-font"
        const val mediumDigitsFont = "medium-digits-font"
        const val largeTextFont = "large-text-font"
        const val smallTitleFont = "small-title-font"
        const val largeTitleFont = "large-title-font"
        const val mediumTitleFont = "medium-title-font"
        const val darkBrownColor = "dark-brown"
        const val lightGrayColor = "light-gray"
        const val brownColor = "brown"
        const val paleYellowColor = "pale-yellow"
        const val yellowColor = "yellow"
        const val orangeColor = "orange"
        const val darkRedColor = "dark-red"
        const val tanColor = "tan"

        fun labelStyleName() = "default"
        fun defaultLabelSize() = "default-font"
        fun colorDefault() = "default-color"
        fun colorHighlightTop() = "highlight-top-color"
        fun colorHighlightBottom() = "highlight-bottom-color"
    }
}

/** The same store under the name some scenes give it. */
typealias AssetsManager = AssetLoader
