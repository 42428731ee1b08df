/*
 * Draws a numbered indicator for each win line of a WinLinesView, highlights lines on demand and
 * shows per-line win results. Construction walks entity.children. For each WinLineView it builds a
 * WinLineIndicator plus a RegionButton over that line's number, and pressing the button toggles
 * the highlight. showWinLines hands each result's count and amount to the indicator at its
 * lineIndex and blocks that toggling until reset; a result is drawn only on a highlighted
 * indicator. draw switches the batch to the camera projection and lets each indicator render its
 * number, line, win sprites and bordered amount.
 */
package app.cards.table

import app.celebration.WinLinesView
import app.filter.SymbolWinResult
import app.presenter.ActorUtils
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import kotlin.math.min

class WinLinesPanel(
    assets: AssetLoader,
    private val camera: OrthographicCamera,
    entity: WinLinesView
) : Group() {

    /**
     * True from showWinLines until reset. While it is set, presses on the number buttons do
     * nothing.
     */
    private var winShown: Boolean = false
    /**
     * lines refers to entity.children, and clear empties it.
     */
    private val lines = entity.children
    private val indicators = ArrayList<WinLineIndicator>()
    private val shapeRenderer = ShapeRenderer()
    /**
     * Regions are taken by the child's index, one per line: plain numbers here and highlighted
     * numbers in the active atlas.
     */
    private val numberAtlas = assets.loadAtlas(entity.numbersAtlasPath, 10, 1)
    private val activeNumberAtlas = assets.loadAtlas("images/active_numbers.png", 10, 1)

    /**
     * Sized size by size at posX, posY. It stores region and camera but has no draw of its own, so
     * it only gives the number a touch area.
     */
    class RegionButton(
            private val region: TextureAtlas.AtlasRegion,
            private val posX: Float,
            private val posY: Float,
            private val size: Float,
            private val camera: OrthographicCamera,
            onClick: () -> Unit
    ) : Actor() {

        class RegionClickListener(
                private val onClick: () -> Unit
        ) : ClickListener() {

            /**
             * onClick runs on press rather than on release, before the ClickListener's own
             * handling, whose result is still returned.
             */
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                onClick()
                return super.touchDown(event, x, y, pointer, button)
            }
        }

        init {
            setSize(size, size)
            setPosition(posX, posY)
            addListener(RegionClickListener(onClick))
        }
    }

    init {
        ActorUtils.applyEntityTransform(this, entity)

        shapeRenderer.projectionMatrix = camera.combined

        // index is the child's position in entity.children. It picks the atlas regions, the win
        // table row and, at press time, the indicator to toggle. Indicators are appended in the
        // same order.
        for ((index, child) in lines.withIndex()) {
            val lineEntity = child as? WinLinesView.WinLineView

            if (lineEntity != null) {
                val indicator = WinLineIndicator(
                        assets.loadSkin(),
                        assets.loadTexture("images/jbgs_win_frame.png"),
                        numberAtlas.regions[index],
                        activeNumberAtlas.regions[index],
                        lineEntity.winLineData,
                        lineEntity.length,
                        entity.winLinesTable[index],
                        entity.lineWidth,
                        entity.lineSpacing
                )
                // The lambda looks up indicators[index] only when pressed, by which time the
                // indicator below has been added.
                addClickableRegion(numberAtlas.regions[index], lineEntity.winLineData, {
                    if (!winShown) {
                        val highlighted = indicators[index].highlighted
                        setIndicatorHighlight(index, !highlighted)
                    }
                })
                indicators.add(indicator)
            }
        }

    }

    private fun addClickableRegion(region: TextureAtlas.AtlasRegion, winLineData: WinLinesView.WinLineData, onClick: () -> Unit) {
        val posX = 1f
        // posY = first point y - (17 - 8.5) = y - 8.5, the same baseY the indicator uses for its
        // number, and x 1 matches ItemScale, so the touch area covers the drawn number. For y 200
        // it spans 191.5 to 208.5.
        val posY = winLineData.points[0].y.toFloat() - WinLineIndicator.ItemSize.minus(WinLineIndicator.ItemSize/2)
        addActor(RegionButton(region, posX, posY, WinLineIndicator.ItemSize, camera, onClick))
    }

    class WinLineIndicator(
        skin: Skin,
            textureFrame: Texture,
            regionNumber: TextureAtlas.AtlasRegion,
            regionActiveNumber: TextureAtlas.AtlasRegion,
        winLineData: WinLinesView.WinLineData,
        length: Float,
        winTable: IntArray,
        lineWidth: Float,
        lineSpacing: Float) : Actor() {

        private val frame = textureFrame
        private val numberRegion = regionNumber
        private val activeRegion = regionActiveNumber
        private val winLine = winLineData
        /**
         * Scratch values that drawLine rewrites on each pass. maxX is the x beyond which the line
         * is cut.
         */
        private var prevX = 0f
        private var prevY = 0f
        private var pointX = 0f
        private var pointY = 0f
        private val maxX = length
        private val color = Color(winLineData.color)
        private val sprites = ArrayList<Sprite>()
        private val label: Label
        private var labelVisible = false
        /**
         * Set from outside by the panel; it decides which of the three render paths runs.
         */
        var highlighted = false
        /**
         * The number of win sprites that render draws, set by setWinResult.
         */
        private var visibleCount = 0
        /**
         * The amount box, whose y comes from the first win table entry. With lineSpacing 50 and
         * winTable[0] 1, y = 50 + 50 + 120 = 220.
         */
        private val bounds = Rectangle(30f, winTable[0] * lineSpacing + lineSpacing + 120f, 0f, 0f)
        private val padX = 20f
        private val padY = 2f

        private val baseY = winLine.points[0].y.toFloat() - ItemSize / 2f

        companion object {
            const val ItemSize = 17f
            const val ItemScale = 1f
        }

        init {
            label = Label("", skin, AssetLoader.labelStyleName(), color)

            var index = 0

            // Makes one sprite per win table entry, placed rightward by its position and upward by
            // the entry value. With lineWidth 60, lineSpacing 50, index 2 and entry 1, x = 11.2 +
            // 23 + 120 = 154.2 and y = 10.5 + 50 + 50 = 110.5.
            for (j in winTable) {
                val itemSprite = Sprite(frame)
                itemSprite.setSize(lineWidth, lineSpacing)

                itemSprite.setPosition(5.6f * index + 23f + index *  lineWidth, getItemOffset(j) + lineSpacing + j * lineSpacing)
                itemSprite.setColor(color)
                sprites.add(itemSprite)

                index++
            }
        }

        /**
         * Evaluates at x the line through the two points. For (0, 0), (10, 20) and x 5, m = 2 and
         * the result is 10 + (20 - 20) = 10.
         */
        private fun interpolateY(x1: Float, y1: Float, x2: Float, y2: Float, x: Float): Float {
            val m = (y2 - y1) / (x2 - x1)
            return x * m + (y2 - m * x2)
        }

        /**
         * Fills the box black, then draws four edges as wide as the win line, in its color. The
         * top and bottom edges overrun by half a width to cover the corners.
         */
        private fun drawBorder(renderer: ShapeRenderer) {
            renderer.begin(ShapeRenderer.ShapeType.Filled)

            renderer.rect(bounds.x, bounds.y, bounds.width, bounds.height, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK)
            renderer.rectLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height, winLine.lineWidth, color, color)
            renderer.rectLine(bounds.x - winLine.lineWidth / 2f, bounds.y + bounds.height, bounds.x + bounds.width + winLine.lineWidth / 2f, bounds.y + bounds.height, winLine.lineWidth, color, color)
            renderer.rectLine(bounds.x + bounds.width, bounds.y + bounds.height, bounds.x + bounds.width, bounds.y, winLine.lineWidth, color, color)
            renderer.rectLine(bounds.x  + winLine.lineWidth / 2f + bounds.width, bounds.y, bounds.x - winLine.lineWidth / 2f, bounds.y, winLine.lineWidth, color, color)

            renderer.end()
        }

        /**
         * Draws each segment from the previous point, clipped at maxX. With prev (80, 100), point
         * (120, 140) and maxX 100, interpolateY gives 120, so the segment ends at (100, 120).
         * Segments that start at or past maxX are skipped, which includes every segment whose two
         * ends share an x past maxX. Each drawn segment ends in a short horizontal bar two thirds
         * of the line width long.
         */
        private fun drawLine(renderer: ShapeRenderer) {
            renderer.begin(ShapeRenderer.ShapeType.Filled)

            for ((index, point) in winLine.points.withIndex()) {
                if (index > 0) {
                    prevX = winLine.points[index - 1].x.toFloat()
                    prevY = winLine.points[index - 1].y.toFloat()
                    pointX = point.x.toFloat()
                    pointY = point.y.toFloat()

                    // clip the segment at the line's length
                    if (pointX > maxX) {
                        val x = min(point.x.toFloat(), maxX)
                        pointY = interpolateY(prevX, prevY, pointX, pointY, x)
                        pointX = x
                    }

                    if (prevX < maxX) {
                        renderer.rectLine(prevX, prevY, pointX, pointY, winLine.lineWidth, color, color)
                        renderer.rectLine(pointX - winLine.lineWidth / 3f, pointY, pointX + winLine.lineWidth / 3f, pointY, winLine.lineWidth, color, color)
                    }
                }
            }

            renderer.end()
        }

        /**
         * Gives a win sprite's vertical offset by its table entry: -1, 1 and every other value
         * each get their own constant.
         */
        private fun getItemOffset(type: Int): Float {
            return if (type == -1) {
                14f
            } else if (type == 1) { 10.5f } else {
                11.8f
            }
        }

        /**
         * Clears only the result and leaves highlighted to the caller.
         */
        fun clearResult() {
            labelVisible = false
            label.setText("")
        }

        /**
         * Expects the batch begun and returns it begun. When a result is shown, depth testing is
         * turned on before the sprites are queued, so at batch.end they are flushed under the
         * depth test together with the line. Depth testing is turned off before the border and
         * label. Highlighted alone draws the active number and the line; otherwise only the plain
         * number is drawn.
         */
        fun render(batch: Batch, shapeRenderer: ShapeRenderer, parentAlpha: Float) {
            if (highlighted && labelVisible) {
                Gdx.gl.glDepthFunc(GL20.GL_LESS);
                Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
                Gdx.gl.glDepthMask(true);
                for ((index, sprite) in sprites.withIndex()) {
                    if (index < visibleCount) {
                        sprite.draw(batch)
                    }
                }
                batch.draw(activeRegion, ItemScale, baseY, ItemSize, ItemSize)
                batch.end()
                drawLine(shapeRenderer)
                Gdx.gl.glDisable(GL20.GL_DEPTH_TEST)
                drawBorder(shapeRenderer)
                batch.begin()
                label.draw(batch, parentAlpha)
            } else if (highlighted) {
                batch.draw(activeRegion, ItemScale, baseY, ItemSize, ItemSize)
                batch.end()
                drawLine(shapeRenderer)
                batch.begin()
            } else {
                batch.draw(numberRegion, ItemScale, baseY, ItemSize, ItemSize)
            }

            draw(batch, parentAlpha)
        }

        /**
         * Clears the label's actions and listeners; its text stays until clearResult.
         */
        override fun clear() {
            label.clear()
        }

        /**
         * count limits how many win sprites render draws. The box is sized to the text plus
         * padding, and the label sits padX / 2 in from its left edge. Nothing shows until the
         * indicator is also highlighted.
         */
        fun setWinResult(count: Int, amount: String) {
            visibleCount = count

            label.setText(amount)

            bounds.width = label.prefWidth + padX
            bounds.height = label.prefHeight + padY

            val posX = bounds.x + (bounds.width / 2f - label.prefWidth / 2f)
            val posY = bounds.y + (bounds.height / 2f - label.height / 2f)

            label.setPosition(posX, posY)

            labelVisible = true
        }
    }

    /**
     * Removes the number buttons, then disposes the shape renderer and both atlases, leaving the
     * panel with no indicators.
     */
    override fun clear() {
        clearChildren()
        shapeRenderer.dispose()
        lines.clear()
        indicators.clear()
        numberAtlas.dispose()
        activeNumberAtlas.dispose()
        super.clear()
    }

    /**
     * Drops only the highlights and keeps win results and winShown, so a later highlight shows the
     * old result.
     */
    fun hideIndicators() {
        for (next in indicators) {
            next.highlighted = false
        }
    }

    /**
     * Children are drawn first with the incoming projection. The batch is then flushed and
     * switched to the camera before the indicators render in list order.
     */
    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        batch.end()
        batch.projectionMatrix = camera.combined
        batch.begin()

        for (next in indicators) {
            next.render(batch, shapeRenderer, parentAlpha)
        }
    }

    /**
     * Clears results, highlights and winShown, so pressing a number toggles its highlight again.
     */
    fun reset() {
        winShown = false
        for (indicator in indicators) {
            indicator.highlighted = false
            indicator.clearResult()
        }
    }

    /**
     * hide and show go through actions, so they take effect when the group's actions run in act.
     */
    fun hide() {
        addAction(Actions.hide())
    }

    fun setIndicatorHighlight(index: Int, highlighted: Boolean) {
        indicators[index].highlighted = highlighted
    }

    /**
     * Each lineIndex must be a valid indicator index. Results are stored but not highlighted;
     * callers set highlights with setIndicatorHighlight.
     */
    fun showWinLines(result: Array<SymbolWinResult>) {
        winShown = true
        for (winResult in result) {
            indicators[winResult.lineIndex].setWinResult(winResult.visibleCount, winResult.formattedAmount)
        }
    }

    fun show() {
        addAction(Actions.show())
    }

}
