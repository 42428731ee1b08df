/*
 * Forwards line commands to a WinLinesPanel held as the view and builds child entities for single
 * win lines. Each WinLineView made by addWinLine spans the view's full width and height. A null
 * view makes the panel calls no-ops.
 */
package app.celebration

import app.cards.table.WinLinesPanel
import app.filter.SymbolWinResult
import app.player.Vector22

/** Presentation entity for the win-lines indicator panel. */
open class WinLinesView(
    private val viewWidth: Float,
    private val viewHeight: Float,
    val winLinesTable: Array<IntArray>,
    val lineWidth: Float,
    val lineSpacing: Float,
    val numbersAtlasPath: String = "images/default_numbers.png"
) : Entity(0f, 0f, viewWidth, viewHeight) {

    fun showLines() { (view as WinLinesPanel?)?.hideIndicators() }
    fun hideLines() { (view as WinLinesPanel?)?.reset() }
    fun blinkLines() { (view as WinLinesPanel?)?.hide() }
    fun clearLines() { (view as WinLinesPanel?)?.show() }
    fun setLineActive(index: Int, active: Boolean = true) {
        (view as WinLinesPanel?)?.setIndicatorHighlight(index, active)
    }

    fun showResults(arrayGameResult: Array<SymbolWinResult>) {
        (view as WinLinesPanel?)?.showWinLines(arrayGameResult)
    }

    /**
     * As a data class with an array field, equality and hashCode compare points by reference, not
     * by contents, and the private id still counts.
     */
    data class WinLineData(
        private val id: Int,
        val color: Int,
        val lineWidth: Float,
        val points: Array<Vector22>
    )

    class WinLineView(
        val winLineData: WinLineData,
        val maxLength: Float,
        private val viewHeight: Float
    ) : Entity(0f, 0f, maxLength, viewHeight) {
        var length: Float = maxLength
    }

    /** Adds a winning-line indicator to this entity's children. */
    fun addWinLine(winLineData: WinLineData): WinLinesView {
        // maxLength is the panel width, so every line starts at full width.
        val ent = WinLineView(winLineData, viewWidth, viewHeight)
        ent.length = ent.maxLength
        addChild(ent)
        // Returns this so several addWinLine calls can be chained.
        return this
    }
}
