/*
 * Keeps one board tile's data and view, plus four lists of linked tiles, and keeps those links
 * mutual as tiles leave and return. detach and moveAway tell each linked tile to drop this one,
 * which may reveal their symbols. This node keeps its own lists, so enable can later ask each
 * linked tile to add it back on the matching side. A shadow copy of the view can stand in for the
 * tile: showShadow creates it, moveAway slides it toward a target, and removeShadow takes it off
 * the stage.
 */
package mahjong

import app.mahjong.viewmodel.MahjongTable
import app.mahjong.viewmodel.MahjongTile
import com.badlogic.gdx.scenes.scene2d.Touchable

class TileNode(
    private var tileData: MahjongTile
) {
    var leftLinks = ArrayList<TileNode>()
        private set
    var rightLinks = ArrayList<TileNode>()
        private set

    internal var view: TileView? = null
    private var shadowView: TileView? = null

    var upperLinks = ArrayList<TileNode>()
        private set
    var lowerLinks = ArrayList<TileNode>()
        private set

    /**
     * Runs on the tile being linked back to. For each side on which neighbor lists this tile, it
     * adds neighbor on the opposite side here; for example, neighbor's upperLinks holding this
     * tile makes neighbor one of this tile's lowerLinks.
     */
    private fun registerNeighbor(neighbor: TileNode) {
        if (neighbor.upperLinks.contains(this)) {
            lowerLinks.add(neighbor)
        }

        if (neighbor.lowerLinks.contains(this)) {
            upperLinks.add(neighbor)
        }

        if (neighbor.leftLinks.contains(this)) {
            rightLinks.add(neighbor)
        }

        if (neighbor.rightLinks.contains(this)) {
            leftLinks.add(neighbor)
        }
    }

    /**
     * Sends the view halfway to the target, plus almost half a tile toward the move direction. For
     * example, width 40, x 100, target x 300 and toRight give (100+300)/2+19 = 219. A target of
     * (0,0) counts as no target, so nothing moves; a null view also does nothing.
     */
    private fun animateMove(tileView: TileView?, targetX: Float, targetY: Float, toRight: Boolean) {
        if (targetX == 0f && targetY == 0f) {
            return
        }

        if (tileView != null) {
            val offset = if (toRight) {
                tileView.tileWidth / 2f - 1f
            } else {
                -tileView.tileWidth / 2f + 1f
            }
            tileView.slideTo((tileView.x + targetX) / 2f + offset, (tileView.y + targetY) / 2f, toRight)
        }
    }

    // True when no linked tile lies directly on top of this one (same x and y, one layer higher).
    private fun isFree(): Boolean {
        // Only leftLinks are checked, and an empty list counts as free without looking at any
        // coordinates.
        return leftLinks.isEmpty() || this.leftLinks.firstOrNull { neighbor: TileNode ->
            neighbor.tileData.x == this.tileData.x && (neighbor.tileData.y == this.tileData.y) && (neighbor.tileData.z - 1 == this.tileData.z)
        } == null
    }

    /**
     * The copy gets tile id 0 and no click listener, so touching it reports nothing. Its symbol is
     * shown at once, at the original's position.
     */
    private fun createShadow(tileView: TileView, parent: MahjongTable.InputGuardTable?): TileView {
        val shadow = TileView(tileId = 0, tileWidth = tileView.tileWidth, tileHeight = tileView.tileHeight, assetManager = tileView.assetManager, listener = null, symbolIndex = tileView.symbolIndex)
        shadow.setPosition(tileView.x, tileView.y)
        shadow.showSymbol()
        parent?.addActor(shadow)
        return shadow
    }

    /**
     * Drops neighbor from every side, so the caller need not know which side it was on. It then
     * reveals this tile's symbol if the tile has become free.
     */
    private fun unlink(neighbor: TileNode) {
        upperLinks.remove(neighbor)
        lowerLinks.remove(neighbor)
        leftLinks.remove(neighbor)
        rightLinks.remove(neighbor)
        if (isFree()) {
            view?.showSymbol()
        }
    }

    fun show() {
        view?.show()
    }

    fun unselect() {
        view?.unselect()
    }

    /**
     * Makes the view visible again and restores the mutual links that detach cut. It uses this
     * node's own lists, which detach leaves unchanged, and only then turns touch back on.
     */
    fun enable() {
        show()
        upperLinks.forEach { neighbor: TileNode -> neighbor.registerNeighbor(this) }
        lowerLinks.forEach { neighbor: TileNode -> neighbor.registerNeighbor(this) }
        leftLinks.forEach { neighbor: TileNode -> neighbor.registerNeighbor(this) }
        rightLinks.forEach { neighbor: TileNode -> neighbor.registerNeighbor(this) }
        view?.touchable = Touchable.enabled
    }

    /**
     * Requires a visible view, no left links, and an empty upper or lower side.
     */
    fun isSelectable(): Boolean {
        return this.view != null && this.view?.isVisible == true && this.leftLinks.isEmpty() && (this.upperLinks.isEmpty() || this.lowerLinks.isEmpty());
    }

    /**
     * Cuts links and hides the view before stopping any running move or pulse on both the view and
     * the shadow.
     */
    fun destroy() {
        detach()
        view?.stopAnimations()
        shadowView?.stopAnimations()
    }

    /**
     * Turns off touch on the real view and, when a view exists, adds a selected-looking copy to
     * parent. With a null parent the copy is still made but is never added to a stage.
     */
    fun showShadow(parent: MahjongTable.InputGuardTable?) {
        view?.touchable = Touchable.disabled
        shadowView = view?.let { currentView -> createShadow(currentView, parent) }
        shadowView?.touchable = Touchable.disabled
        shadowView?.select()
    }

    fun startPulse() {
        view?.startPulse()
    }

    /**
     * Only the neighbours' lists change; this node's own lists remain, which is what enable later
     * relies on.
     */
    fun detach() {
        view?.hide()
        upperLinks.forEach { neighbor: TileNode -> neighbor.unlink(this) }
        lowerLinks.forEach { neighbor: TileNode -> neighbor.unlink(this) }
        leftLinks.forEach { neighbor: TileNode -> neighbor.unlink(this) }
        rightLinks.forEach { neighbor: TileNode -> neighbor.unlink(this) }
    }

    /**
     * Works like detach, but first slides the shadow from showShadow toward the target. Without a
     * shadow, only the hide and the unlinking happen.
     */
    fun moveAway(targetX: Float, targetY: Float, toRight: Boolean) {
        shadowView?.unselect()
        animateMove(shadowView, targetX, targetY, toRight)
        view?.hide()
        upperLinks.forEach { neighbor: TileNode -> neighbor.unlink(this) }
        lowerLinks.forEach { neighbor: TileNode -> neighbor.unlink(this) }
        leftLinks.forEach { neighbor: TileNode -> neighbor.unlink(this) }
        rightLinks.forEach { neighbor: TileNode -> neighbor.unlink(this) }
    }

    /**
     * Unlike detach, this only empties this node's lists and leaves neighbours still pointing at
     * it.
     */
    fun clearLinks() {
        upperLinks.clear()
        lowerLinks.clear()
        leftLinks.clear()
        rightLinks.clear()
    }

    /**
     * Does nothing once the shadow is gone, so a second call has no effect.
     */
    fun removeShadow() {
        if (shadowView != null) {
            shadowView?.unselect()
            shadowView?.remove()
            shadowView = null
        }
    }

    fun stopPulse() {
        view?.stopPulse()
    }

    fun select() {
        view?.select()
    }

    fun moveTo(x: Float, y: Float) {
        view?.setPosition(x, y)
    }

    fun resize(width: Float, height: Float) {
        view?.setSize(width, height)
    }

    /** The board names the links neighbours and the tile data data. */
    val leftNeighbours get() = leftLinks
    val rightNeighbours get() = rightLinks
    val upperNeighbours get() = upperLinks
    val lowerNeighbours get() = lowerLinks
    var data: MahjongTile
        get() = tileData
        set(value) = setTileData(value)

    fun clearNeighbours() = clearLinks()

    fun getTileData(): MahjongTile {
        return tileData
    }

    /**
     * Replaces the data. When the new data carries a symbol, the view receives it converted with
     * toInt and shows it if the tile is free; a null symbol leaves the view as it was.
     */
    fun setTileData(pTileData: MahjongTile) {
        tileData = pTileData
        pTileData.symbol?.let { pSymbol ->
            val intTile = pSymbol.toInt()
            view?.setSymbol(intTile)
            if (isFree()) {
                view?.showSymbol()
            }
        }

    }

    fun getView(): TileView? {
        return view
    }

    fun setView(tileView: TileView?) {
        view = tileView
    }

}
