/*
 * Serves as the base for table panels that stay hidden until shown and are built from stacked
 * labels and an optional image button. Subclasses implement build to lay out content through the
 * add helpers. Primary and secondary labels keep references so their text can change later, while
 * addLabel rows stay fixed. show and hide toggle visibility, and hide also drops pending actions
 * and the panel's own listeners.
 */
package app.cards.table

import app.celebration.ViewEventCallback
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.Drawable

abstract class PopupPanel(width: Float, height: Float, private val skin: Skin) : Table() {
    protected var button: ImageButton? = null
    private var primaryLabel: Label? = null
    private var secondaryLabel: Label? = null

    init {
        x = 0f
        setX(0f)
        setWidth(width)
        setHeight(height)
        this.isVisible = false
    }

    /**
     * Forwards each click on the button to the supplied callback after ClickListener's own
     * handling.
     */
    private class ButtonClickListener(private val viewEventCallback: ViewEventCallback) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            super.clicked(event, x, y)
            viewEventCallback.onEvent()
        }
    }

    open fun addPrimaryLabel(text: String, fontName: String, colorName: String) {
        primaryLabel = Label(text, skin, fontName, colorName).also {
            add(it).padBottom(5f).row()
        }
    }

    open fun onMessageChanged(text: String) {

    }

    /**
     * No reference is kept, so this text can't be updated afterwards.
     */
    fun addLabel(text: String, fontName: String, colorName: String) {
        add(Label(text, skin, fontName, colorName)).padBottom(5f).row()
    }

    open fun addSecondaryLabel(text: String, fontName: String, colorName: String) {
        secondaryLabel = Label(text, skin, fontName, colorName).also {
            add(it).padBottom(5f).row()
        }
    }

    open fun setPrimaryText(text: String) {
        // Does nothing if addPrimaryLabel hasn't been called yet.
        primaryLabel?.setText(text)
    }

    open fun setSecondaryText(text: String) {
        secondaryLabel?.setText(text)
    }

    abstract fun build()
    open fun show(callback: ViewEventCallback) {
        isVisible = true
    }

    open fun hide(viewEventCallback: ViewEventCallback? = null) {
        isVisible = false
        clearActions()
        this.clearListeners()
    }

    open fun addImageButton(
        imageDown: Drawable,
        imageUp: Drawable = imageDown,
        viewEventCallback: ViewEventCallback
    ) {
        val imageButton = ImageButton(imageDown, imageUp)
        imageButton.addListener(ButtonClickListener(viewEventCallback))
        button = imageButton
        // Button width is 24% of the panel; height keeps the button's aspect ratio.
        val buttonWidth = width * 0.24f
        // For example, a 500-wide panel gives a 120-wide button, and a 200x100 button image then
        // gets a height of 60. The button stays on the current row, since no row() call follows.
        add(imageButton).size(buttonWidth, imageButton.height / imageButton.width * buttonWidth)
    }

}
