/*
 * Manages the tile layer of a mahjong solitaire board: it turns MahjongTile records into TileNode
 * entries, each with a TileView actor placed in a container table, and links every node to the
 * nodes beside, above and below it by fixed grid offsets. Tile data is sorted by layer before
 * nodes are built, so each node's list index is also the index its view reports on a click. A tap
 * goes through selectTile; pairs are tested against the section ranges set by applySceneData, and
 * matches, stuck states and counts are reported through BoardListener. The caller answers a
 * reported match with matchPair, which re-enables input and moves the pair away. updateLayout
 * should run before actors are created, since their positions use the stone size and offsets it
 * computes.
 */
package mahjong

import app.mahjong.viewmodel.MahjongTable
import app.mahjong.viewmodel.MahjongTile
import app.mahjong.viewmodel.SectionRange
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable

class MahjongBoard(
    private val assetManager: AssetLoader,
    private val boardListener: BoardListener,
) {

    /**
     * Callbacks through which the board reports taps, matches, end states and the visible tile
     * count; each is called on the thread that handles the tile click or the public call.
     */
    interface BoardListener {
        /**
         * playSelectSound is true when the tap selected or deselected a tile, and false when the
         * tapped tile could not be selected.
         */
        fun onTileSelected(tile: MahjongTile, playSelectSound: Boolean)
        fun onPairMatched(tile1: MahjongTile, tile2: MahjongTile)
        fun onNoMoves()
        fun onNoSelectableTiles()
        fun onRemainingCountChanged(count: Int)
    }

    /**
     * Becomes true only in updateLayout; tile positions computed before that use the default stone
     * size and zero offsets.
     */
    var layoutReady = false
        private set

    /**
     * Nodes are matched to incoming data by their x, y and z values; a node's index here is the
     * index its TileView passes back on click, so the order must not change once actors exist.
     */
    val tiles = ArrayList<TileNode>()
    /**
     * Replaced by applySceneData when it supplies sections; an empty list makes isMatchingPair
     * always return false.
     */
    private var matchRules = ArrayList<SectionRange>()

    /**
     * Assigned only in restoreBoard; while null, actors are not added and touch changes are
     * skipped.
     */
    private var container: MahjongTable.InputGuardTable? = null

    private var selectedTile: TileNode? = null

    /**
     * The pair chosen by findBestPair; both pulse until clearCandidates stops them.
     */
    private var hintTile1: TileNode? = null
    private var hintTile2: TileNode? = null

    private var width = 0
    private var height = 0

    /**
     * Defaults until updateLayout derives both values from the screen height; stoneRatio keeps
     * width at about 0.737 of height.
     */
    private var stoneWidth = 140f
    private var stoneHeight = 190f
    private val stoneRatio = 140f / 190f

    private var totalWidth = 0f
    private var totalHeight = 0f
    private var offsetX = 0f
    private var offsetY = 0f

    private var level = 0

    private var shuffles = 0
    private var rollbacks = 0

    private val animTiles = ArrayList<TileNode>()

    /**
     * yGrid is the board width and zGrid the board height in grid units; xGrid is the row count
     * used to flip data rows to screen rows.
     */
    private val yGrid = 30f
    private val zGrid = 16f
    private val xGrid = 14
    private val fillWidth = 50f
    private val cellWidth = 2.22f
    private val cellHeight = 2.15f
    /**
     * Each layer shifts a tile zStep up and right; zOffset sets a fixed left shift of zStep *
     * zOffset / 2 = 15.
     */
    private val zStep = 10f
    private val zOffset = 3f

    init {
        // Runs at construction so the tile images are requested from the asset loader before any
        // TileView is built.
        loadTextures()
    }

    private fun clearCandidates() {
        hintTile1?.stopPulse()
        hintTile1 = null
        hintTile2?.stopPulse()
        hintTile2 = null
    }

    private fun removeAllTiles() {
        for (tile in tiles) tile.destroy()
        tiles.clear()
        container?.clearChildren()
    }

    private fun linkAllNeighbours() {
        for (tile in tiles) linkNeighbours(tile, false)
    }

    /**
     * Only nodes whose view is visible take new data, matched by position; data with a null symbol
     * is ignored, leaving the node's old data in place. Touch is then handed back to the children.
     */
    private fun bindTileData(sourceTiles: ArrayList<MahjongTile>) {
        for (node in tiles) {
            val data = sourceTiles.find {
                node.view?.isVisible == true &&
                    it.x == node.data.x &&
                    it.y == node.data.y &&
                    it.z == node.data.z
            }
            if (data != null && data.symbol != null) {
                node.data = data
                node.show()
            }
        }
        container?.touchable = Touchable.childrenOnly
    }

    /**
     * For each section, a pair matches when both values lie within minValue..maxValue and either
     * the values are equal or the section is a wildcard. With a wildcard section 10..13, values 10
     * and 12 match; in a plain section only equal values do. A null symbol on either tile ends the
     * loop and gives false.
     */
    private fun isMatchingPair(tileA: MahjongTile, tileB: MahjongTile): Boolean {
        for (section in matchRules) {
            val valueA = tileA.symbol?.toInt() ?: break
            val valueB = tileB.symbol?.toInt() ?: break
            if (valueA != valueB && !section.isWildcard) continue
            if (valueA < section.minValue || valueA > section.maxValue) continue
            if (valueB < section.minValue || valueB > section.maxValue) continue
            return true
        }
        return false
    }

    private fun deselectAll() {
        selectedTile = null
        for (tile in tiles) {
            tile.unselect()
        }
    }

    /**
     * Neighbours are rebuilt without a visibility check, then each node present in sourceTiles
     * takes that data and becomes touchable, while a node absent from it is detached, unlinked and
     * made untouchable.
     */
    private fun refreshTileStates(sourceTiles: ArrayList<MahjongTile>) {
        for (node in tiles) node.clearNeighbours()
        linkAllNeighbours()

        for (node in tiles) {
            val data = sourceTiles.find {
                it.x == node.data.x &&
                    it.y == node.data.y &&
                    it.z == node.data.z
            }
            if (data != null) {
                node.data = data
                node.show()
                node.view?.touchable = Touchable.enabled
            } else {
                node.detach()
                node.clearNeighbours()
                node.view?.touchable = Touchable.disabled
            }
        }
    }

    /**
     * Drops the shadows that animatePair added to the tiles of a pending match.
     */
    private fun clearPendingTiles() {
        for (tile in animTiles) {
            tile.removeShadow()
        }
    }

    /**
     * Two data columns, the distance between horizontal neighbours, span 2 / 2.22, about 0.90
     * stone widths. With stoneWidth 89.11, column 4 on layer 1 lands at offsetX + 160.56 + 10 -
     * 15.
     */
    private fun computeTileX(col: Int, layer: Int): Float {
        return offsetX + col * (stoneWidth / cellWidth) + layer * zStep - (zStep * zOffset / 2f)
    }

    /**
     * The caller passes a flipped row, so data row 0 gives row 14 and sits highest on screen; each
     * row step is stoneHeight / 2.15.
     */
    private fun computeTileY(row: Int, layer: Int): Float {
        return offsetY + row * (stoneHeight / cellHeight) + layer * zStep
    }

    private fun addTileActor(index: Int, node: TileNode) {
        // The view keeps the node's list index and routes its clicks to selectTile with that
        // index.
        val stoneView = TileView(index, stoneWidth, stoneHeight, assetManager, object : TileView.TileClickListener {
            override fun onClick(index: Int) {
                selectTile(index)
            }
        })
        // Flip Y because libGDX origin is bottom-left while y=0 in data means top row.
        val px = computeTileX(node.data.x, node.data.z)
        val py = computeTileY(xGrid - node.data.y, node.data.z)
        stoneView.setPosition(px, py)
        node.view = stoneView
        container?.addActor(stoneView)
    }

    // Returns the tile at the given offset from [tile]; with [requireVisible], hidden tiles count as absent.
    private fun findLink(tile: TileNode, direction: NeighbourDirection, requireVisible: Boolean): TileNode? {
        val linked = tiles.find {
            it.data.x == tile.data.x + direction.x &&
                it.data.y == tile.data.y + direction.y &&
                it.data.z == tile.data.z + direction.z
        }
        if (requireVisible && (linked == null || linked.view?.isVisible != true)) return null
        return linked
    }

    /**
     * A neighbour directly beside the tile (two columns away on the same row) takes precedence;
     * only when it is absent are the two half-row positions checked. For a tile at (4, 6, 0), left
     * first checks (2, 6, 0), then (2, 5, 0) and (2, 7, 0).
     */
    private fun linkNeighbours(tile: TileNode, requireVisible: Boolean) {
        tile.clearNeighbours()
        var neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_LEFT, requireVisible)

        if (neighbour == null) {
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_LEFT_TOP, requireVisible)
            neighbour?.let { tile.leftNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_LEFT_BOTTOM, requireVisible)
            neighbour?.let { tile.leftNeighbours.add(it) }
        } else {
            tile.leftNeighbours.add(neighbour)
        }

        val rightLink = findLink(tile, NeighbourDirection.NEIGHBOUR_RIGHT, requireVisible)
        if (rightLink == null) {
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_RIGHT_TOP, requireVisible)
            neighbour?.let { tile.rightNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_RIGHT_BOTTOM, requireVisible)
            neighbour?.let { tile.rightNeighbours.add(it) }
        } else {
            tile.rightNeighbours.add(rightLink)
        }

        // Above and below work the same way: the tile directly over or under wins; otherwise all
        // eight positions one column and/or one row away on that layer are collected.
        val topLink = findLink(tile, NeighbourDirection.NEIGHBOUR_UP, requireVisible)
        if (topLink == null) {
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_UP_LEFT_TOP, requireVisible)
            neighbour?.let { tile.upperNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_UP_LEFT_BOTTOM, requireVisible)
            neighbour?.let { tile.upperNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_UP_LEFT, requireVisible)
            neighbour?.let { tile.upperNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_UP_RIGHT_TOP, requireVisible)
            neighbour?.let { tile.upperNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_UP_RIGHT_BOTTOM, requireVisible)
            neighbour?.let { tile.upperNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_UP_RIGHT, requireVisible)
            neighbour?.let { tile.upperNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_UP_BOTTOM, requireVisible)
            neighbour?.let { tile.upperNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_UP_TOP, requireVisible)
            neighbour?.let { tile.upperNeighbours.add(it) }
        } else {
            tile.upperNeighbours.add(topLink)
        }

        val bottomLink = findLink(tile, NeighbourDirection.NEIGHBOUR_DOWN, requireVisible)
        if (bottomLink == null) {
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_DOWN_LEFT_TOP, requireVisible)
            neighbour?.let { tile.lowerNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_DOWN_LEFT_BOTTOM, requireVisible)
            neighbour?.let { tile.lowerNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_DOWN_LEFT, requireVisible)
            neighbour?.let { tile.lowerNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_DOWN_RIGHT_TOP, requireVisible)
            neighbour?.let { tile.lowerNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_DOWN_RIGHT_BOTTOM, requireVisible)
            neighbour?.let { tile.lowerNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_DOWN_RIGHT, requireVisible)
            neighbour?.let { tile.lowerNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_DOWN_BOTTOM, requireVisible)
            neighbour?.let { tile.lowerNeighbours.add(it) }
            neighbour = findLink(tile, NeighbourDirection.NEIGHBOUR_DOWN_TOP, requireVisible)
            neighbour?.let { tile.lowerNeighbours.add(it) }
        } else {
            tile.lowerNeighbours.add(bottomLink)
        }
    }

    /**
     * True when no selectable pair matches, no rollbacks remain, and either no shuffles remain or
     * all visible tiles sit on one x and y position, a stack where a shuffle would not help.
     */
    private fun hasNoMovesLeft(): Boolean {
        return !hasMatchingPair() &&
            (shuffles <= 0 || (shuffles > 0 && allVisibleTilesAligned())) &&
            rollbacks <= 0
    }

    /**
     * Also true when the board holds no tiles.
     */
    private fun noTilesEnabled(): Boolean {
        return tiles.none { it.view?.touchable == Touchable.enabled }
    }

    /**
     * Three cases: tapping the selected tile deselects it; tapping a selectable tile either starts
     * a selection or completes a pair; tapping any other tile only reports the tap with
     * playSelectSound false.
     */
    private fun selectTile(index: Int) {
        val tile = tiles[index]
        if (tile == selectedTile) {
            selectedTile?.unselect()
            selectedTile = null
            boardListener.onTileSelected(tile.data, true)
        } else if (tile.isSelectable()) {
            tile.select()
            if (selectedTile == null) {
                selectedTile = tile
                boardListener.onTileSelected(selectedTile!!.data, true)
            } else {
                val dataA = selectedTile!!.data
                val dataB = tile.data
                // On a match, touch on the whole container stays off until matchPair turns it back
                // on, and selectedTile keeps the first tile until then.
                if (isMatchingPair(dataA, dataB)) {
                    container?.touchable = Touchable.disabled
                    animatePair(selectedTile!!, tile)
                    boardListener.onPairMatched(dataA, dataB)
                } else {
                    // On a mismatch, the new tile becomes the only selection, so it is selected
                    // again after deselectAll has cleared it.
                    deselectAll()
                    selectedTile = tile
                    tile.select()
                    boardListener.onTileSelected(selectedTile!!.data, true)
                }
            }
        } else {
            boardListener.onTileSelected(tile.data, false)
        }
    }

    /**
     * Shadows are added with the tile of higher x first.
     */
    private fun animatePair(tile1: TileNode, tile2: TileNode) {
        animTiles.clear()
        animTiles.add(tile1)
        animTiles.add(tile2)
        animTiles.sortWith(ColumnOrderComparator())
        for (tile in animTiles) {
            tile.showShadow(container)
        }
    }

    private fun findTileByData(data: MahjongTile): TileNode? {
        return tiles.firstOrNull {
            data.x == it.data.x &&
                data.y == it.data.y &&
                data.z == it.data.z
        }
    }

    /**
     * Compares every visible tile with the first visible one; with no visible tiles it returns
     * true.
     */
    private fun allVisibleTilesAligned(): Boolean {
        var col: Int? = null
        var row: Int? = null
        for (tile in tiles) {
            if (tile.view?.isVisible != true) continue
            if (col == null) {
                col = tile.data.x
                row = tile.data.y
                continue
            }
            if (tile.data.x != col || (row != null && tile.data.y != row)) {
                return false
            }
        }
        return true
    }

    private fun loadTextures() {
        assetManager.loadAtlas("images/mj_classic_stone.atlas")
        assetManager.loadTexture("images/mj_stone.png")
        assetManager.loadTexture("images/mj_stone_selected.png")
        assetManager.loadTexture("images/mj_stone_prompt.png")
    }

    fun countVisibleTiles(): Int {
        var count = 0
        for (tile in tiles) {
            if (tile.view?.isVisible == true) count++
        }
        return count
    }

    /**
     * Checks each unordered pair once (j greater than i), so a list of n tiles costs about n² / 2
     * checks; it returns on the first selectable matching pair.
     */
    fun hasMatchingPair(): Boolean {
        for (i in tiles.indices) {
            for (j in tiles.indices) {
                if (j <= i) continue
                val tileA = tiles[i]
                val tileB = tiles[j]
                if (tileA.isSelectable() && tileB.isSelectable() && isMatchingPair(tileA.data, tileB.data)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * level takes the prompt count; sections replace the match rules only when not null.
     */
    fun applySceneData(mahjongSceneData: MahjongSceneData) {
        level = mahjongSceneData.promptCount
        shuffles = mahjongSceneData.shuffleCount
        rollbacks = mahjongSceneData.rollbackCount
        mahjongSceneData.sections?.let { sections ->
            matchRules = sections
        }
    }

    /**
     * Expected after a match was reported; it clears hints and turns container touch back on
     * before anything else.
     */
    fun matchPair(tileData1: MahjongTile, tileData2: MahjongTile) {
        clearCandidates()
        animTiles.clear()
        container?.touchable = Touchable.enabled

        val node1 = findTileByData(tileData1)
        val node2 = findTileByData(tileData2)
        // When either tile has no node, only the selection is cleared and the end-of-game checks
        // still run.
        if (node1 == null || node2 == null) {
            selectedTile = null
            if (noTilesEnabled()) {
                boardListener.onNoSelectableTiles()
            } else if (hasNoMovesLeft()) {
                boardListener.onNoMoves()
            }
            return
        }

        animTiles.add(node1)
        animTiles.add(node2)
        // After sorting by descending x, the node with the higher x is passed true as the third
        // argument of moveAway.
        animTiles.sortWith(ColumnReverseComparator())
        node1.unselect()

        var startX = 0f
        var startY = 0f
        node1.view?.let {
            startX = it.x
            startY = it.y
        }
        node2.unselect()

        var destX = 0f
        var destY = 0f
        node2.view?.let {
            destX = it.x
            destY = it.y
        }
        // Each tile moves to the other's position; a tile without a view contributes 0, 0 as its
        // position.
        node1.moveAway(destX, destY, node1 == animTiles[0])
        node2.moveAway(startX, startY, node2 == animTiles[0])

        animTiles.clear()
        selectedTile = null

        // The empty-board check comes first, so onNoMoves is reported only while some tile is
        // still touchable.
        if (noTilesEnabled()) {
            boardListener.onNoSelectableTiles()
        } else if (hasNoMovesLeft()) {
            boardListener.onNoMoves()
        }
    }

    /**
     * Unlike removeAllTiles, this leaves the container's children and animTiles as they are, and
     * also empties the match rules.
     */
    fun clear() {
        for (tile in tiles) {
            tile.destroy()
        }
        tiles.clear()
        matchRules.clear()
        selectedTile = null
        hintTile1 = null
        hintTile2 = null
    }

    /**
     * Sorts the caller's list in place: lower layers first, and within a layer the larger x + (14
     * - y) first. On layer 0, (10, 2) with key 22 comes before (4, 8) with key 10. Since a scene2d
     * group draws children in the order they are added, upper layers are drawn over lower ones.
     */
    fun setTiles(tilesData: ArrayList<MahjongTile>) {
        removeAllTiles()
        tilesData.sortWith(LayerTieBreakComparator(LayerComparator(), this))
        for (tile in tilesData) {
            tiles.add(TileNode(tile))
        }
        // Linking runs before actors exist, which works because it does not check visibility.
        linkAllNeighbours()
        tiles.forEachIndexed { index, tile ->
            addTileActor(index, tile)
        }
    }

    /**
     * Both nodes are found by position and must exist; otherwise only the counter and the count
     * report change.
     */
    fun rollbackTiles(rollbackCount: Int, firstRollbackTileData: MahjongTile, secondRollbackTileData: MahjongTile) {
        rollbacks = rollbackCount
        clearCandidates()
        deselectAll()

        val rollbackTile1 = tiles.find {
            firstRollbackTileData.x == it.data.x && firstRollbackTileData.y == it.data.y && firstRollbackTileData.z == it.data.z
        }
        val rollbackTile2 = tiles.find {
            secondRollbackTileData.x == it.data.x && secondRollbackTileData.y == it.data.y && secondRollbackTileData.z == it.data.z
        }

        if (rollbackTile1 != null && rollbackTile2 != null) {
            rollbackTile1.data = firstRollbackTileData
            linkNeighbours(rollbackTile1, true)
            rollbackTile1.enable()
            rollbackTile2.data = secondRollbackTileData
            linkNeighbours(rollbackTile2, true)
            rollbackTile2.enable()
            // Tile1 is linked again after tile2 has been enabled, so its neighbour lists see tile2
            // in its restored state.
            linkNeighbours(rollbackTile1, true)
        }

        boardListener.onRemainingCountChanged(countVisibleTiles())
    }

    /**
     * With a 1400 x 1000 area: stoneHeight = 900 / (16 / 2.15) ≈ 120.94, stoneWidth ≈ 89.11,
     * totalHeight = 900, totalWidth ≈ 1204.2, offsetX ≈ 97.9 and offsetY = 40.
     */
    fun updateLayout(newWidth: Float, newHeight: Float) {
        width = newWidth.toInt()
        height = newHeight.toInt()
        stoneHeight = (height - fillWidth * 2) / (zGrid / cellHeight)
        stoneWidth = stoneHeight * stoneRatio
        totalHeight = stoneHeight * (zGrid / cellHeight)
        totalWidth = stoneWidth * (yGrid / cellWidth)
        offsetX = width / 2f - totalWidth / 2f
        offsetY = height / 2f - totalHeight / 2f - zStep
        layoutReady = true
    }

    /**
     * Stores the remaining shuffle count, then rebinds symbols to the visible tiles by position.
     */
    fun applyShuffledTiles(shuffleCount: Int, tilesData: ArrayList<MahjongTile>) {
        shuffles = shuffleCount
        clearCandidates()
        deselectAll()
        bindTileData(tilesData)
    }

    /**
     * Moves existing actors to the current stone size and offsets, using the same formulas as
     * addTileActor.
     */
    fun relayoutTiles() {
        tiles.forEachIndexed { _, tile ->
            tile.resize(stoneWidth, stoneHeight)
            val px = computeTileX(tile.data.x, tile.data.z)
            val py = computeTileY(xGrid - tile.data.y, tile.data.z)
            tile.moveTo(px, py)
        }
    }

    /**
     * Turns container touch off first. When at least count tiles are selectable, it returns the
     * data of count of them picked at random and leaves touch off; otherwise it turns touch back
     * on and returns null. A count of 0 returns an empty list.
     */
    fun pickSelectableTiles(count: Int): ArrayList<MahjongTile>? {
        container?.touchable = Touchable.disabled
        val selectables = ArrayList<TileNode>()
        for (tile in tiles) {
            if (tile.isSelectable()) selectables.add(tile)
        }

        if (selectables.size >= count) {
            val picked = ArrayList<MahjongTile>()
            val shuffled = selectables.shuffled()
            val selectedNodes = shuffled.take(count)
            for (tile in selectedNodes) {
                picked.add(tile.data)
            }
            return picked
        }
        container?.touchable = Touchable.enabled
        return null
    }

    /**
     * Nodes are built from tilesDataHistory, while tilesData sets the current state; both lists
     * are sorted in place with the same layer and tie-break order as setTiles.
     */
    fun restoreBoard(
        tilesData: ArrayList<MahjongTile>,
        tilesDataHistory: ArrayList<MahjongTile>,
        inputGuard: MahjongTable.InputGuardTable?,
        allowOpenTouch: Boolean,
    ) {
        if (inputGuard != null) {
            container = inputGuard
        }
        tilesData.sortWith(TilesTieBreakComparator(TilesLayerComparator(), this))
        tilesDataHistory.sortWith(HistoryTieBreakComparator(HistoryLayerComparator(), this))
        for (tile in tilesDataHistory) {
            tiles.add(TileNode(tile))
        }
        linkAllNeighbours()
        tiles.forEachIndexed { index, node ->
            addTileActor(index, node)
        }
        if (allowOpenTouch) {
            // The stored counters are narrowed to Short to fit restoreState's parameters.
            restoreState(level.toShort(), shuffles.toShort(), rollbacks.toShort(), tilesData)
        }
    }

    /**
     * Clears pending shadows, hints and selection, stores the counters, then either rebuilds or
     * refreshes the board. An empty tilesData has no missing tiles, so the nodes stay as they are.
     */
    fun restoreState(
        promptCount: Short,
        shuffleCount: Short,
        rollbackCount: Short,
        tilesData: ArrayList<MahjongTile>,
    ) {
        clearPendingTiles()
        clearCandidates()
        deselectAll()
        shuffles = shuffleCount.toInt()
        rollbacks = rollbackCount.toInt()

        // The board is rebuilt when any incoming tile has no node yet.
        var missing = false
        for (source in tilesData) {
            var found: TileNode? = null
            for (node in tiles) {
                if (source.x == node.data.x && source.y == node.data.y && source.z == node.data.z) {
                    found = node
                    break
                }
            }
            if (found == null) {
                missing = true
            }
        }

        if (missing) {
            // setTiles sorts tilesData and rebuilds every node and actor; the loop then shows the
            // nodes whose data carries a symbol.
            setTiles(tilesData)
            for (node in tiles) {
                val data = tilesData.find {
                    it.x == node.data.x && it.y == node.data.y && it.z == node.data.z
                }
                if (data != null && data.symbol != null) {
                    node.data = data
                    node.show()
                }
            }
        } else if (tilesData.isNotEmpty()) {
            refreshTileStates(tilesData)
        }
    }

    /**
     * Scans unordered pairs like hasMatchingPair. The first matching pair is taken without setting
     * bestScore; a later pair replaces the current choice only when findSectionIndex for its first
     * tile exceeds bestScore, which then takes that value.
     */
    fun findBestPair() {
        deselectAll()
        clearCandidates()
        var bestScore = 0
        for (i in tiles.indices) {
            for (j in tiles.indices) {
                if (j <= i) continue
                val tileA = tiles[i]
                val tileB = tiles[j]
                if (tileA.isSelectable() && tileB.isSelectable() && isMatchingPair(tileA.data, tileB.data)) {
                    if (hintTile1 != null && hintTile2 != null) {
                        if (bestScore < tileA.data.findSectionIndex(matchRules.toTypedArray())) {
                            bestScore = tileA.data.findSectionIndex(matchRules.toTypedArray())
                            hintTile1 = tileA
                            hintTile2 = tileB
                        }
                    } else {
                        hintTile1 = tileA
                        hintTile2 = tileB
                    }
                }
            }
        }

        // Pulsing starts only when a pair was found; otherwise no tile is highlighted.
        if (hintTile1 != null && hintTile2 != null) {
            hintTile1?.startPulse()
            hintTile2?.startPulse()
        }
    }

    /**
     * Offsets from a tile's x, y and z: x moves in steps of 2, one tile width; y moves by 1, half
     * a row; z moves one layer.
     */
    private enum class NeighbourDirection(val x: Int, val y: Int, val z: Int) {
        NEIGHBOUR_LEFT(-2, 0, 0),
        NEIGHBOUR_LEFT_TOP(-2, -1, 0),
        NEIGHBOUR_LEFT_BOTTOM(-2, 1, 0),
        NEIGHBOUR_RIGHT(2, 0, 0),
        NEIGHBOUR_RIGHT_TOP(2, -1, 0),
        NEIGHBOUR_RIGHT_BOTTOM(2, 1, 0),
        NEIGHBOUR_UP(0, 0, 1),
        NEIGHBOUR_UP_LEFT(-1, 0, 1),
        NEIGHBOUR_UP_RIGHT(1, 0, 1),
        NEIGHBOUR_UP_BOTTOM(0, -1, 1),
        NEIGHBOUR_UP_TOP(0, 1, 1),
        NEIGHBOUR_UP_LEFT_BOTTOM(-1, -1, 1),
        NEIGHBOUR_UP_LEFT_TOP(-1, 1, 1),
        NEIGHBOUR_UP_RIGHT_BOTTOM(1, -1, 1),
        NEIGHBOUR_UP_RIGHT_TOP(1, 1, 1),
        NEIGHBOUR_DOWN(0, 0, -1),
        NEIGHBOUR_DOWN_LEFT(-1, 0, -1),
        NEIGHBOUR_DOWN_RIGHT(1, 0, -1),
        NEIGHBOUR_DOWN_BOTTOM(0, -1, -1),
        NEIGHBOUR_DOWN_TOP(0, 1, -1),
        NEIGHBOUR_DOWN_LEFT_BOTTOM(-1, -1, -1),
        NEIGHBOUR_DOWN_LEFT_TOP(-1, 1, -1),
        NEIGHBOUR_DOWN_RIGHT_BOTTOM(1, -1, -1),
        NEIGHBOUR_DOWN_RIGHT_TOP(1, 1, -1),
    }

    /**
     * Orders nodes by descending x; matchPair uses the first node of that order.
     */
    class ColumnReverseComparator : Comparator<TileNode> {
        override fun compare(a: TileNode, b: TileNode): Int {
            return b.data.x.compareTo(a.data.x)
        }
    }

    /**
     * Orders by ascending layer, so lower layers come first.
     */
    class TilesLayerComparator : Comparator<MahjongTile> {
        override fun compare(a: MahjongTile, b: MahjongTile): Int {
            return a.z.compareTo(b.z)
        }
    }

    class HistoryLayerComparator : Comparator<MahjongTile> {
        override fun compare(a: MahjongTile, b: MahjongTile): Int {
            return a.z.compareTo(b.z)
        }
    }

    /**
     * Used by restoreBoard for tilesData: within one layer, a larger x + (xGrid - y) + z comes
     * first, as in LayerTieBreakComparator.
     */
    class TilesTieBreakComparator(
        private val baseComparator: Comparator<MahjongTile>,
        private val board: MahjongBoard,
    ) : Comparator<MahjongTile> {
        override fun compare(a: MahjongTile, b: MahjongTile): Int {
            return when (val base = baseComparator.compare(a, b)) {
                0 -> (b.x + (board.xGrid - b.y) + b.z).compareTo(a.x + (board.xGrid - a.y) + a.z)
                else -> base
            }
        }
    }

    /**
     * Orders tilesDataHistory in restoreBoard with the same key as TilesTieBreakComparator, so
     * node indices follow the same rule as in setTiles.
     */
    class HistoryTieBreakComparator(
        private val baseComparator: Comparator<MahjongTile>,
        private val board: MahjongBoard,
    ) : Comparator<MahjongTile> {
        override fun compare(a: MahjongTile, b: MahjongTile): Int {
            return when (val base = baseComparator.compare(a, b)) {
                0 -> (b.x + (board.xGrid - b.y) + b.z).compareTo(a.x + (board.xGrid - a.y) + a.z)
                else -> base
            }
        }
    }

    /**
     * Descending x; animatePair adds shadows in this order.
     */
    class ColumnOrderComparator : Comparator<TileNode> {
        override fun compare(a: TileNode, b: TileNode): Int {
            return b.data.x.compareTo(a.data.x)
        }
    }

    class LayerComparator : Comparator<MahjongTile> {
        override fun compare(a: MahjongTile, b: MahjongTile): Int {
            return a.z.compareTo(b.z)
        }
    }

    /**
     * Applied by setTiles: the base comparator decides first, and ties fall back to the descending
     * x + (xGrid - y) + z key.
     */
    class LayerTieBreakComparator(
        private val baseComparator: Comparator<MahjongTile>,
        private val board: MahjongBoard,
    ) : Comparator<MahjongTile> {
        override fun compare(a: MahjongTile, b: MahjongTile): Int {
            return when (val base = baseComparator.compare(a, b)) {
                0 -> (b.x + (board.xGrid - b.y) + b.z).compareTo(a.x + (board.xGrid - a.y) + a.z)
                else -> base
            }
        }
    }
}
