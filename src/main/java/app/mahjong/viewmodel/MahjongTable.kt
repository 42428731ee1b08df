/*
 * A libGDX screen that hosts a MahjongBoard on a full-screen InputGuardTable and passes the
 * board's callbacks on to a BoardCallback listener. Tile lists, dice values and scene data can
 * arrive before onCreate builds the board, so they are kept in fields and applied later. onCreate
 * hands over saved scene data, and the first width change in resize marks the layout loaded and
 * pushes the history tiles. render replays a pending restoreState once the board's layout is
 * ready. Touch on the table follows isEnabled and game events. dispose clears the lists, drops the
 * listener and unloads the tile textures.
 */
package app.mahjong.viewmodel

import evtatra.BaseTableScreen
import app.game.GameState
import app.state.GameEvent
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Table
import mahjong.MahjongBoard
import mahjong.MahjongSceneData
import java.util.ArrayList

class MahjongTable(width: Float, height: Float, ratio: Float, private var listener: BoardCallback?) : BaseTableScreen(ratio), MahjongBoard.BoardListener {
    private var sceneData: MahjongSceneData? = null
    private var dice1: Short = 0
    private var dice2: Short = 0
    private var dice3: Short = 0
    /**
     * Set by restoreState when no board exists yet; render clears it and replays the restore once
     * the board reports layoutReady.
     */
    private var needsSync = false
    /**
     * Holds the camera viewport width as an Int. Starting at 0 means the first resize with a
     * nonzero width counts as a change.
     */
    private var lastWidth = 0
    private var table: InputGuardTable? = null
    /**
     * Kept apart from the table's touchable, so onCreate can apply a value that was set before the
     * table existed.
     */
    private var isEnabled = false
    private var gameController: MahjongBoard? = null
    private var historyTiles: ArrayList<MahjongTile> = ArrayList()
    private var tiles: ArrayList<MahjongTile> = ArrayList()

    init {
        setWidth(width)
        setHeight(height)
    }

    private fun requestSync() {
        needsSync = true
    }

    private fun setInteractive(value: Boolean) {
        isEnabled = value
        table?.touchable = if (value) Touchable.enabled else Touchable.disabled
    }

    /**
     * Needs a board, non-empty history tiles and a loaded layout. An empty board gets a full
     * restoreBoard from both lists, with the last argument true only when the saved restore status
     * is GAME_STATUS_PLAY. A board that already has tiles only takes the history tiles on a
     * non-forced call, so the forced call from resize then does nothing.
     */
    private fun syncTiles(force: Boolean) {
        val mahjongBoard = gameController
        if (mahjongBoard != null && historyTiles.isNotEmpty() && isLayoutLoaded()) {
            if (mahjongBoard.tiles.isEmpty()) {
                mahjongBoard.restoreBoard(
                    tiles,
                    historyTiles,
                    table,
                    GameState.MessageType.GAME_STATUS_PLAY == sceneData?.restoreGameStatus
                )
            } else if (!force) {
                mahjongBoard.setTiles(historyTiles)
            }
        }
    }

    fun getHandTiles(): ArrayList<MahjongTile>? {
        // Returns null while no board exists.
        return gameController?.pickSelectableTiles(2)
    }

    fun isReady(): Boolean {
        // False while no board exists.
        return gameController?.hasMatchingPair() ?: false
    }

    fun clearBoard() {
        gameController?.findBestPair()
    }

    fun rollback(i: Int, firstRollbackData: MahjongTile, secondRollbackData: MahjongTile) {
        gameController?.rollbackTiles(i, firstRollbackData, secondRollbackData)
    }

    fun showTiles(i: Int, pTilesData: ArrayList<MahjongTile>) {
        gameController?.applyShuffledTiles(i, pTilesData)
    }

    override fun onNoMoves() {
        listener?.onNoMoves()
    }

    fun swapTiles(tile1: MahjongTile, tile2: MahjongTile) {
        gameController?.matchPair(tile1, tile2)
    }

    fun setHistoryTiles(pTiles: ArrayList<MahjongTile>) {
        historyTiles = pTiles
        syncTiles(false)
    }

    override fun onNoSelectableTiles() {
        listener?.onNoSelectableTiles()
    }

    fun applySceneData(mahjongSceneData: MahjongSceneData) {
        // A null list in the scene data keeps the list already held.
        mahjongSceneData.tilesHistory?.let {
            historyTiles = it
        }
        mahjongSceneData.tiles?.let {
            tiles = it
        }
        mahjongSceneData.isPlaying.also { z ->
            isEnabled = z
            table?.touchable = if (z) Touchable.enabled else Touchable.disabled
        }
        sceneData = mahjongSceneData
        // A board that already exists takes the data at once (onCreate applies what came before it).
        gameController?.applySceneData(mahjongSceneData)
    }

    fun restoreState(
        dice1Value: Short,
        dice2Value: Short,
        dice3Value: Short,
        pHistoryTiles: ArrayList<MahjongTile>,
        pTiles: ArrayList<MahjongTile>,
        z: Boolean
    ) {
        // Everything is stored first, so render can replay the restore from these fields if the
        // board does not exist yet.
        historyTiles = pHistoryTiles
        tiles = pTiles
        dice1 = dice1Value
        dice2 = dice2Value
        dice3 = dice3Value
        setInteractive(z)
        val mahjongBoard = gameController
        if (mahjongBoard != null) {
            // historyTiles is only stored here; the board receives the dice and the current tiles.
            mahjongBoard.restoreState(dice1Value, dice2Value, dice3Value, tiles)
        } else {
            // The board does not exist yet; restore on the next render.
            requestSync()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Until this point table is null, so earlier touch changes only update isEnabled.
        table = InputGuardTable()
        (table as InputGuardTable).apply {
            setFillParent(true)
            setBackground(assets.loadDrawable("images/mj_background.png"))
        }
        // Applies any isEnabled value stored before the table existed.
        setInteractive(isEnabled)
        (table as InputGuardTable?)?.isTransform = true
        stage.addActor(table)
        // The board is created after the table is on the stage, and scene data received earlier is
        // passed to it at once.
        gameController = MahjongBoard(assets, this).apply {
            sceneData?.let { applySceneData(it) }
        }
    }

    override fun onTileSelected(tilesData: MahjongTile, z: Boolean) {
        listener?.onTileSelected(tilesData, z)
    }

    override fun dispose() {
        // The listener is dropped before the textures are unloaded, so board callbacks after
        // dispose reach no listener.
        tiles.clear()
        historyTiles.clear()
        gameController?.clear()
        listener = null
        assets.apply {
            unload("images/mj_stone.png", Texture::class.java)
            unload("images/mj_stone_selected.png", Texture::class.java)
            unload("images/mj_stone_prompt.png", Texture::class.java)
            unload("images/mj_classic_stone.atlas", TextureAtlas::class.java)
        }
        super.dispose()
    }

    override fun render(delta: Float) {
        super.render(delta)
        // Runs at most once per request; while layoutReady is false the flag stays set and later
        // frames try again.
        gameController?.takeIf { needsSync && it.layoutReady }?.let {
            needsSync = false
            it.restoreState(dice1, dice2, dice3, tiles)
        }
    }

    override fun resize(i: Int, i2: Int) {
        super.resize(i, i2)
        // The viewport is sized to the full screen from Gdx.graphics, not from the passed i and
        // i2, and the camera is re-centred.
        stage.viewport.update(Gdx.graphics.width, Gdx.graphics.height, true)
        val intValue = camera.viewportWidth.toInt()
        // A resize that keeps the camera viewport width, such as a height-only change, skips the
        // layout work below.
        if (lastWidth != intValue) {
            lastWidth = intValue
            // Only the first width change marks the layout loaded and runs the forced sync, which
            // fills an empty board from the stored lists.
            if (!isLayoutLoaded()) {
                setLayoutLoaded(true)
                syncTiles(true)
            }
            gameController?.let {
                it.updateLayout(camera.viewportWidth, camera.viewportHeight)
                it.relayoutTiles()
            }
        }
    }

    override fun onRemainingCountChanged(i: Int) {
        listener?.onRemainingCountChanged(i)
    }

    override fun onGameEvent(event: GameEvent?) {
        if (event == null) {
            return
        }
        // SeatAssigned is ignored. SettingsSnapshot sets interactivity from isSoundEnabled.
        // Started and Finished change only the table's touchable and leave isEnabled as it is.
        // Reset, Cleared and every other event turn both off.
        if (event !is GameEvent.SeatAssigned) {
            when (event) {
                is GameEvent.SettingsSnapshot -> setInteractive(event.isSoundEnabled)
                is GameEvent.Reset, is GameEvent.Cleared -> {
                    isEnabled = false
                    table?.touchable = Touchable.disabled
                }
                is GameEvent.Started -> table?.touchable = Touchable.enabled
                is GameEvent.Finished -> table?.touchable = Touchable.disabled
                else -> {
                    isEnabled = false
                    table?.touchable = Touchable.disabled
                }
            }
        }
    }

    override fun onPairMatched(tilesData1: MahjongTile, tileData2: MahjongTile) {
        listener?.onPairMatched(tilesData1, tileData2)
    }

    fun disableTouch() {
        table?.touchable = Touchable.disabled
    }

    fun getRemaining(): Int {
        // Returns 0 while no board exists.
        return gameController?.countVisibleTiles() ?: 0
    }

    // Skips acting and drawing while its children are being changed.
    class InputGuardTable : Table() {
        /**
         * The flag goes false in addActor, clearChildren and reset, and becomes true again only in
         * childrenChanged; acting and drawing resume only once that runs.
         */
        private var actsEnabled = true

        override fun act(delta: Float) {
            if (actsEnabled) {
                super.act(delta)
            }
        }

        override fun addActor(actor: Actor) {
            actsEnabled = false
            super.addActor(actor)
        }

        override fun childrenChanged() {
            super.childrenChanged()
            actsEnabled = true
        }

        override fun clearChildren() {
            actsEnabled = false
            super.clearChildren()
        }

        override fun draw(batch: Batch?, parentAlpha: Float) {
            // A null batch also skips drawing.
            if (actsEnabled && batch != null) {
                super.draw(batch, parentAlpha)
            }
        }

        override fun reset() {
            actsEnabled = false
            super.reset()
        }
    }
}
