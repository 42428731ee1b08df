/*
 * Shows win boxes over the reels and a bordered amount label beside the box that won. Each
 * WinAmountItem holds one full-height frame sprite and three stacked slot sprites.
 * setItemFrameVisible and setItemSlot switch these on by item index, which is the order in which
 * addItem was called. showAmount places the amount box from an item's x and a slot number,
 * setAmountText sizes the box to the text, and draw renders the items, then the black box with its
 * colored border, then the label on top. setItemColor sets a single color that the border and
 * label share for the whole panel.
 */
package app.cards.table

import app.celebration.ReelsView
import app.presenter.ActorUtils
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Label

class WinAmountPanel(
    private val assets: AssetLoader,
    private val camera: OrthographicCamera,
    private val entity: ReelsView
) : Group() {

    /**
     * posX stays public because showAmount reads it to place the amount box. Every part starts
     * hidden, so a new item draws nothing until a setter turns it on.
     */
    class WinAmountItem(
        textureFrame: Texture,
        textureItemFrame: Texture,
        val posX: Float,
        private val posY: Float,
        width: Float,
        height: Float
    ) : Actor() {

        private val frame = Sprite(textureFrame)
        private val itemSprite1 = Sprite(textureItemFrame)
        private val itemSprite2 = Sprite(textureItemFrame)
        private val itemSprite3 = Sprite(textureItemFrame)
        private var frameVisible: Boolean
        private var slot1Visible: Boolean
        private var slot2Visible: Boolean
        private var slot3Visible: Boolean
        private var color = Color.WHITE

        init {
            frameVisible = false
            slot1Visible = false
            slot2Visible = false
            slot3Visible = false

            frame.setSize(width, height)
            frame.setPosition(posX, posY)
            frame.setColor(color)

            // Slots stack bottom to top in thirds. With height 300, slot 0 spans posY to posY +
            // 100, slot 1 the next 100 and slot 2 the top 100.
            val sliceHeight = height / 3f
            itemSprite1.setSize(width, sliceHeight)
            itemSprite2.setSize(width, sliceHeight)
            itemSprite3.setSize(width, sliceHeight)
            itemSprite1.setPosition(posX, posY)
            itemSprite2.setPosition(posX, posY + sliceHeight)
            itemSprite3.setPosition(posX, posY + sliceHeight * 2)
            itemSprite1.setColor(color)
            itemSprite2.setColor(color)
            itemSprite3.setColor(color)
        }

        /**
         * The frame is drawn before the slots, so slot sprites cover it where they overlap. The
         * caller must already have begun the batch.
         */
        fun drawItems(batch: Batch, parentAlpha: Float) {
            if (frameVisible) {
                frame.draw(batch)
            }

            if (slot1Visible) {
                itemSprite1.draw(batch)
            }

            if (slot2Visible) {
                itemSprite2.draw(batch)
            }

            if (slot3Visible) {
                itemSprite3.draw(batch)
            }

            super.draw(batch, parentAlpha)
        }

        fun clearSlots() {
            frameVisible = false
            slot1Visible = false
            slot2Visible = false
            slot3Visible = false
        }

        fun setFrameVisible(value: Boolean) {
            frameVisible = value
        }

        /**
         * The check uses Color.equals, so an equal color is skipped. Only the frame is recolored;
         * the slot sprites keep the color set at construction.
         */
        fun applyColor(value: Color) {
            if (color != value) {
                color = value
                frame.setColor(value)
            }
        }

        /**
         * Index 0 is the bottom slot and 2 the top one; any other index is ignored.
         */
        fun setSlotVisible(index: Int, value: Boolean) {
            when (index) {
                0 -> slot1Visible = value
                1 -> slot2Visible = value
                2 -> slot3Visible = value
            }
        }
    }

    /**
     * Set by showAmount when the text is not blank and cleared by hideItems; it gates the border
     * and label in draw.
     */
    private var resultVisible = false
    private val items = ArrayList<WinAmountItem>()
    private val shapeRenderer = ShapeRenderer()
    /**
     * Shared by the border lines and the label, and replaced on each setItemColor call.
     */
    private var color = Color.WHITE
    private val label: Label = Label("", assets.loadSkin(), AssetLoader.labelStyleName(), color)
    /**
     * The box behind the amount text. Its width and height stay 0 until setAmountText sizes it to
     * the label.
     */
    private val bounds = Rectangle(30f, 0f, 0f, 0f)
    /**
     * lineWidth is the border thickness; padX and padY are the total extra width and height added
     * around the text.
     */
    private val lineWidth = 6f
    private val padX = 20f
    private val padY = 2f

    // item size
    private val itemX: Float = entity.reelsWidth
    /**
     * Each item is as wide and tall as the reels, so each slot slice is a third of the reels'
     * height.
     */
    private val height: Float = entity.reelsHeight

    init {
        ActorUtils.applyEntityTransform(this, entity)

        // The shape renderer's projection is taken once here, from the same camera that draw
        // applies to the batch.
        shapeRenderer.projectionMatrix = camera.combined

        bounds.set(30f, height - 4f, 0f, 0f)

    }

    /**
     * Fills the box black, then strokes its four edges. The top and bottom edges run half a line
     * width past each side so the corners are covered.
     */
    private fun drawBorder(renderer: ShapeRenderer) {
        renderer.begin(ShapeRenderer.ShapeType.Filled)

        renderer.rect(bounds.x, bounds.y, bounds.width, bounds.height, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK)
        renderer.rectLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height, lineWidth, color, color)
        renderer.rectLine(bounds.x - lineWidth / 2f, bounds.y + bounds.height, bounds.x + bounds.width + lineWidth / 2f, bounds.y + bounds.height, lineWidth, color, color)
        renderer.rectLine(bounds.x + bounds.width, bounds.y + bounds.height, bounds.x + bounds.width, bounds.y, lineWidth, color, color)
        renderer.rectLine(bounds.x  + lineWidth / 2f + bounds.width, bounds.y, bounds.x - lineWidth / 2f, bounds.y, lineWidth, color, color)

        renderer.end()
    }

    /**
     * Both textures are requested on every call. The new item's index for the setters is its
     * position in this list.
     */
    fun addItem(posX: Float, posY: Float) {
        items.add(
            WinAmountItem(
                assets.loadTexture("images/jbme_win_frame.png"),
                assets.loadTexture("images/jbgs_win_frame.png"),
                posX,
                posY,
                itemX,
                height
            )
        )
    }

    fun hideItems() {
        resultVisible = false
        for (item in items) {
            item.clearSlots()
        }
    }

    /**
     * The shape renderer is disposed here, so the border cannot be drawn again after clear.
     */
    override fun clear() {
        shapeRenderer.dispose()
        items.clear()
        super.clear()
    }

    /**
     * index must lie within items, or the list lookup throws.
     */
    fun setItemSlot(index: Int, slot: Int, visible: Boolean) {
        val item = items[index]
        item.setSlotVisible(slot, visible)
    }

    /**
     * Ending and restarting the batch flushes what the group drew before the camera projection is
     * applied. The batch is ended again around drawBorder so the box draws over the flushed items.
     * The label comes after the box so its text sits on the black fill. The batch is left begun,
     * as it came in.
     */
    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        batch.end()
        batch.projectionMatrix = camera.combined
        batch.begin()

        for (item in items) {
            item.drawItems(batch, parentAlpha)
        }

        if (resultVisible) {
            batch.end()
            drawBorder(shapeRenderer)
            batch.begin()
            label.draw(batch, parentAlpha)
        }
    }

    fun setItemFrameVisible(index: Int, value: Boolean) {
        val item = items[index]
        item.setFrameVisible(value)
    }

    /**
     * Color(int) reads intColor as RGBA8888. The same color also becomes the border and label
     * color for the whole panel, so the last call wins.
     */
    fun setItemColor(index: Int, intColor: Int) {
        val itemColor = Color(intColor)
        val item = items[index]
        item.applyColor(itemColor)
        color = itemColor
        label.setColor(itemColor)
    }

    /**
     * The label is centered horizontally, so its x ends up at bounds.x plus padX / 2, which is 10.
     * Vertical centering uses label.height, the label's current size, rather than prefHeight.
     */
    fun setAmountText(text: String) {
        val amountText = text
        label.setText(amountText)

        bounds.width = label.prefWidth + padX
        bounds.height = label.prefHeight + padY

        val posX = bounds.x + (bounds.width / 2f - label.prefWidth / 2f)
        val posY = bounds.y + (bounds.height / 2f - label.height / 2f)

        label.setPosition(posX, posY)
    }

    /**
     * The local itemX is the slot slice height and shadows the field. With height 300, slot 1
     * gives y = 1 * 100 + 100 - 4 = 196, which is 4 below the top of that slice. x is the item's
     * posX plus 9.
     */
    fun showAmount(index: Int, slot: Int, winAmount: String) {
        val itemX = height / 3f
        val item = items[index]
        bounds.set(item.posX + 9f, slot * itemX + itemX - 4f, 0f, 0f)
        setAmountText(winAmount)
        // The border and label are drawn only for a text that is not blank.
        resultVisible = !winAmount.isBlank()
    }

}
