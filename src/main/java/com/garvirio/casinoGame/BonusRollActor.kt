/*
 * Shows a popup that reveals its background image by widening a clipping rectangle from the table
 * centre, with two roll images drawn at the left and right edges of the clip. `show` and `hide`
 * set the direction flags and start a 0.4 s fade. While `animating` is set, each `draw` call moves
 * the clip one step through `updateRoll`, then draws the clipped children and the unclipped rolls.
 * `hide` calls `super.hide` only after its fade-out has finished.
 */
package com.garvirio.casinoGame

import app.celebration.ViewEventCallback
import app.cards.table.PopupPanel
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import kotlin.math.min

class BonusRollActor(
    private val tableWidth: Float,
    height: Float,
    private val assetManager: AssetLoader
) : PopupPanel(tableWidth, height, assetManager.skin) {

    /**
     * Roll images drawn over the clip edges; they stay visible outside the clipped area.
     */
    private val leftRollTexture = assetManager.loadTexture("images/jbgs_bonus_roll_left.png")
    private val rightRollTexture = assetManager.loadTexture("images/jbgs_bonus_roll_right.png")
    private val backImage: Image
    private val halfWidth = tableWidth * 0.50f
    private val rollHeight = height * 0.90f
    /**
     * The roll width follows the roll height, for example a 400 high panel gives rollHeight 360
     * and rollWidth 46.8.
     */
    private val rollWidth = 0.13f * rollHeight
    private val clipRect: Rectangle
    private var leftRollX: Float
    private var rightRollX: Float
    private val rollRatio = 0.13f
    private val rollSpeed = 1000f
    private var animating = false
    private var expanding = false
    private var stepWidth = 0.0f
    private var frameDelta = 0.0f

    init {
        backImage = Image(assetManager.loadTexture("images/jbgs_bonus_back.png")).apply {
            setSize(halfWidth, rollHeight)
            setPosition(this@BonusRollActor.width / 2f - halfWidth / 2f, this@BonusRollActor.getHeight() / 2f - rollHeight / 2f)
        }

        // The starting clip is one roll wide and ends at the centre; the first `updateRoll` step
        // centres it.
        clipRect = Rectangle(tableWidth / 2f - rollWidth, 0f, rollWidth, height)
        leftRollX = clipRect.x - rollWidth / 2f
        rightRollX = clipRect.x + clipRect.width - rollWidth / 2f
        expanding = true
        addActorAt(0, backImage)
    }

    private fun onFadeOutDone(callback: ViewEventCallback?) {
        super.hide(callback)
        clearActions()
    }

    private fun onFadeInDone(callback: ViewEventCallback) {
        clearActions()
        callback.onComplete()
    }

    // Grows or shrinks the clipped area around the centre by one frame step.
    private fun updateRoll() {
        // Caps the frame time at 1/30 s, so a slow frame moves the clip at most about 33 px at
        // 1000 px/s. At 60 fps the step is about 16.7 px.
        val delta = min(0.033333335f, Gdx.graphics.deltaTime)
        frameDelta = delta;
        val step = rollSpeed * delta
        stepWidth = step;
        if (expanding) {
            // Stops before a step would pass the limit, so the width never goes above halfWidth or
            // below rollWidth but may end just short of either one.
            if (clipRect.width + step > halfWidth) {
                animating = false
                return;
            } else clipRect.width += step;
        } else {
            if (clipRect.width - step < rollWidth) {
                animating = false
                return;
            } else clipRect.width -= step;
        }

        // Keeps the clip centred on the table, and puts each roll's centre on one clip edge.
        clipRect.x = tableWidth / 2f - clipRect.width / 2f
        leftRollX = clipRect.x - rollWidth / 2f
        rightRollX = clipRect.x + clipRect.width - rollWidth / 2f
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        if (animating) updateRoll()
        clipBegin(clipRect.x, clipRect.y, clipRect.width, clipRect.height)
        super.draw(batch, parentAlpha)
        // The batch is ended before `clipEnd` so the clipped children are flushed while the
        // scissor is still active. The rolls are drawn after this, so they are never clipped.
        batch.end()
        clipEnd()
        batch.begin()
        batch.draw(
            rightRollTexture,
            rightRollX,
            getHeight() / 2f - rollHeight / 2f - 4f,
            rollWidth,
            rollHeight
        )
        batch.draw(
            leftRollTexture,
            leftRollX,
            getHeight() / 2f - rollHeight / 2f - 4f,
            rollWidth,
            rollHeight
        )
    }

    override fun hide(callback: ViewEventCallback?) {
        animating = true
        expanding = false
        clearActions()
        addAction(Actions.sequence(Actions.fadeOut(0.40f), Actions.run { onFadeOutDone(callback) }))
    }

    /**
     * Hides the panel at once: zero alpha, not visible, and set to shrink.
     */
    override fun build() {
        expanding = false
        clearActions()
        addAction(Actions.fadeOut(0f))
        setVisible(false)
    }

    override fun show(callback: ViewEventCallback) {
        super.show(callback)
        animating = true
        expanding = true
        addAction(Actions.sequence(Actions.fadeIn(0.40f), Actions.run { onFadeInDone(callback) }))
    }

}
