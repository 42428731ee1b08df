/*
 * Renders one slot reel as a scene2d Group of SymbolActor tiles, plus an optional parallel list of
 * overlay tiles, built from the child entities of a SlotReel. All motion goes through one
 * PrefabSymbol: slide and slideBack move it, layoutSymbols stacks the tiles below it, and each
 * completed step fires the listener's onStop. updateSymbols and scroll then snap tiles to baseY
 * and swap in symbols from the reel's symbol sequence. The highlight, dim and overlay methods map
 * a row to a list index and set flags that SymbolActor.draw reads each frame, while updateAll
 * advances the animations.
 */
package app.cards.table

import app.celebration.ReelCallback
import app.celebration.SlotReel
import app.presenter.ActorUtils
import app.presenter.LinearFilterAnimation
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import kotlin.math.abs
import kotlin.math.max

class ReelView : Group {

    private val reelEntity: SlotReel
    private var reelListener: ReelCallback?
    private val symbols = ArrayList<SymbolActor>()
    /**
     * Holds overlays at the same indices as symbols and stays empty when no overlay prefix was
     * given.
     */
    private val overlays = ArrayList<SymbolActor>()

    /**
     * Sets the vertical gap between stacked tiles in layoutSymbols.
     */
    private var spacing: Long

    private val hasOverlay: Boolean
    /**
     * Initialized only when the reel has children; otherwise slide, scroll and updateSymbols throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefabSymbol: PrefabSymbol
    private val assetManager: AssetLoader
    private val prefix: String?

    constructor(reelEntity: SlotReel, assetManager: AssetLoader,
                overlayPrefix: String?, reelListener: ReelCallback?) : super() {
        this.reelEntity = reelEntity
        this.assetManager = assetManager
        this.prefix = overlayPrefix
        this.reelListener = reelListener
        // Clamps spinLength to at least 1, so a spinLength of 0 gives a spacing of 1.
        spacing = max( reelEntity.spinLength.toLong(), 1L )
        hasOverlay = overlayPrefix != null
        ActorUtils.applyEntityTransform( this, reelEntity )
        initPrefab()

        if( reelEntity.children.isNotEmpty() ){
            reelEntity.children.forEachIndexed { index, entity ->
                val symbolEntity = (entity as SlotReel.SymbolEntity)
                addSymbol( symbolEntity, index )
                addOverlay( symbolEntity, index )
            }
        }

        reelEntity.symbolsData.forEach { assetManager.unloadAtlas( it.atlasPath ) }
    }

    private fun addOverlay(symbolEntity: SlotReel.SymbolEntity, index: Int){
        if( !hasOverlay ) return
        prefix?.let{ overlayPrefix ->
            val overlay = SymbolActor(symbolEntity, assetManager) { overlayPrefix }
            // Rows count down from the top: child 0 gets row 2, child 1 row 1, child 3 row -1.
            overlay.row = 2 - index
            overlay.setSymbol( 7 )
            overlay.y += overlay.height / 2
            overlays.add( overlay )
            addActor( overlay )
            // Overlays start hidden until showOverlay makes one visible.
            overlay.isVisible = false
        }
    }

    private fun addSymbol(symbolEntity: SlotReel.SymbolEntity, index: Int){
        val symbol = SymbolActor( symbolEntity, assetManager) { reelEntity.getSymbolName(it) }
        symbol.row = 2 - index
        // Example: resultIndex 5, row 2 and 6 symbols give 7 % 6 = 1.
        val index = wrapIndex( symbol.row )
        // An out-of-range index yields null, and the tile keeps the symbol 0 it loaded at
        // construction.
        symbolCharAt( index )?.let { symbol.setSymbol( it.code ) }
        symbol.y += symbol.height / 2
        symbols.add( symbol )
        addActor( symbol )
    }

    /**
     * Returns the symbolIndex of the tile after index, so the last index would throw;
     * updateSymbols calls it only for the other tiles.
     */
    private fun getNextSymbolId(list: List<SymbolActor>, index: Int): Int {
        val nextIndex = index + 1
        if( nextIndex < 0 ) throw NoSuchElementException("Index < 0")
        return list.toList()[nextIndex].symbolIndex
    }

    private fun wrapIndex( index: Int ): Int{
        val symbolNextIndex = reelEntity.resultIndex + index
        val max = reelEntity.symbols.size - 1
        // A negative sum wraps around the reel. With resultIndex 0, index -1 maps to size - 1
        // and index -2 maps to size - 2.
        val i = if( symbolNextIndex < 0 ) (symbolNextIndex % (max + 1)) + max + 1 else symbolNextIndex
        return i % reelEntity.symbols.size
    }

    private fun symbolCharAt( index: Int ): Char? = reelEntity.symbols.getOrNull( index )

    private fun initPrefab(){
        if( reelEntity.children.isNotEmpty() ) {
            val entity = reelEntity.children[0] as SlotReel.SymbolEntity
            val symbol = PrefabSymbol(entity)
            prefabSymbol = symbol
            prefabSymbol.y += prefabSymbol.height / 2
            // Each completed prefab step reports onStop to the reel listener.
            prefabSymbol.setOnStep { reelListener?.onStop() }
        }
    }

    private fun layoutSymbols(){
        for (i in 0 until symbols.size){
            val symbol = symbols[i]
            // Example: prefab y 100 with spacing 50 places the tiles at 100, 49, 0 and -49 after
            // the one-unit nudges below.
            symbol.y = prefabSymbol.y - ( spacing * i )
            if( i == 1 ) symbol.y += -1f
            if( i == 3 ) symbol.y += 1f
        }
    }

    override fun clear() {
        // Drops the listener first, so clearing the group reports no further onStop.
        reelListener = null
        super.clear()
    }

    fun updateSymbols() {
        // Snaps the prefab back to its stop position before tiles reset to baseY.
        prefabSymbol.y = prefabSymbol.onStep()
        for (i in 0 until symbols.size){
            val symbol = symbols[i]
            symbol.y = symbol.baseY
            if( i == symbols.lastIndex ){
                // Example: resultIndex 3, row -1 and 5 symbols give (3 + 1 - 1) % 5 = 3. Any
                // negative remainder is replaced by the last index.
                var symbolIndex = ( (reelEntity.resultIndex - symbol.row) - 1) % reelEntity.symbols.size
                if( symbolIndex < 0 ) symbolIndex = reelEntity.symbols.size - 1
                symbolCharAt( symbolIndex )?.let{ symbol.showSymbol( it.code ) }
            }else{
                // show next symbol's frame
                symbol.showSymbol( getNextSymbolId(symbols, i) )
            }
        }
    }

    fun scroll(distance: Int) {
        prefabSymbol.y = prefabSymbol.onStep()
        for (i in 0 until symbols.size){
            val symbol = symbols[i]
            symbol.y = symbol.baseY
            // Example: row 2, distance 4 and 5 symbols give 6 % 5 = 1. A negative result falls
            // back to the last index.
            var symbolIndex = (symbol.row + distance) % reelEntity.symbols.size
            if( symbolIndex < 0 ) symbolIndex = reelEntity.symbols.size - 1
            symbolCharAt( symbolIndex )?.let{ symbol.showSymbol( it.code ) }
        }
    }

    fun slide(impulse: Float, deltaY: Float) {
        prefabSymbol.advance(impulse, deltaY)
        layoutSymbols()
    }

    fun highlightSymbol( row: Int) {
        // Maps row 3 to index 0 and row 0 to index 3, and ignores rows outside the list.
        val i = 3 - row
        if( i < 0 || i >= symbols.size ) return
        val symbol = symbols[i]
        symbol.setHighlighted(true)
        symbol.dimmed = false
    }

    fun slideBack(impulse: Float, deltaY: Float ) {
        // Negates the impulse, so the prefab moves down. advanceDown does not clamp at stopY.
        prefabSymbol.advanceDown(-impulse, deltaY)
        layoutSymbols()
    }

    // rows are numbered bottom-up, so row r sits at list index 2 - r
    fun highlightRow( row: Int ) {
        // Row 0 gives index 2 and row 2 gives index 0. A row outside the list throws
        // IndexOutOfBoundsException.
        val i = 3 - (row + 1)
        val symbol = symbols[i]
        symbol.setHighlighted(true)
        if( hasOverlay ) overlays[i].setHighlighted(true)
    }

    fun highlightAll() { for (symbol in symbols) { symbol.setHighlighted(true) } }

    fun hideOverlays() { for (overlay in overlays) { overlay.isVisible = false } }

    fun showOverlay( row: Int ) {
        if( hasOverlay ){
            val overlaySymbol = overlays[3 - (row + 1)]
            overlaySymbol.isVisible = true
            overlaySymbol.dimmed = false
        }
    }

    fun commitOverlay( row: Int ) {
        if( hasOverlay ){
            val i = 3 - (row + 1)
            val overlay = overlays[i]
            val symbol = symbols[i]
            // Copies the overlay's index into the base tile, which then loads its own atlas from
            // the reel's name for that index.
            symbol.setSymbol(overlay.symbolIndex)
            overlay.isVisible = false
        }
    }

    fun commitOverlays() {
        for (i in 0 until overlays.size){
            val overlay = overlays[i]
            // Commits only visible overlays, then hides every overlay.
            if( overlay.isVisible ) symbols[i].setSymbol(overlay.symbolIndex)
            overlay.isVisible = false
        }
    }

    fun setActive( active: Boolean ) {
        // The flag is applied as dimmed, so setActive(true) darkens every tile.
        for (symbol in symbols) { symbol.dimmed = active }
        for (overlay in overlays) { overlay.dimmed = active }
    }

    fun dimRow( row: Int ) {
        val i = 3 - (row + 1)
        val symbol = symbols[i]
        // Clears the dim flag, so this row draws without the dark layer.
        symbol.dimmed = false
        if( hasOverlay ) {
            val overlay = overlays[i]
            overlay.dimmed = false
        }
    }

    fun activateOverlays() {
        // Darkens all base tiles and leaves only the overlays undimmed.
        setActive(true)
        for (overlay in overlays) { overlay.dimmed = false }
    }

    fun unhighlightAll() {
        for (symbol in symbols) { symbol.setHighlighted(false) }
        for (overlay in overlays) { overlay.setHighlighted(false) }
    }

    fun resetAll() {
        for (symbol in symbols) { symbol.resetAnimation() }
        for (overlay in overlays) { overlay.resetAnimation() }
    }

    fun updateAll() {
        for (symbol in symbols) { symbol.tickAnimation() }
        for (overlay in overlays) { overlay.tickAnimation() }
    }

    /**
     * Draws one tile: the current animation frame, or the first keyframe when idle, then the dim
     * layer and the win frame on top.
     */
    class SymbolActor(symbolEntity: SlotReel.SymbolEntity, private val assetManager: AssetLoader,
                      private val getSymbolPath: (Int) -> String? ) : Actor() {

        private var atlasTexture: Texture? = null
        private var atlas: TextureAtlas? = null
        /**
         * Loops the atlas regions at 0.04 seconds per frame.
         */
        private var animation: LinearFilterAnimation
        private var winFrame: Texture
        private var dimTexture: Texture?

        var symbolIndex = 0
            private set

        /**
         * Takes the entity's y before addSymbol adds half the height, so resetting to baseY drops
         * that shift.
         */
        val baseY: Float
        var row = 0
        var dimmed = true
        private var animating = false
        private var stateTime = 0f
        private var stopPending = false
        private var winFrameVisible = false

        init {
            // Loads the atlas for symbol 0 at construction. A null path throws through !!.
            atlas = assetManager.loadAtlas( getSymbolPath(symbolIndex)!! )
            animation = LinearFilterAnimation( 0.04f, atlas?.regions, Animation.PlayMode.LOOP)
            dimmed = true
            winFrame = assetManager.loadTexture("images/jbgs_win_frame.png")
            ActorUtils.applyEntityTransform( this, symbolEntity )
            baseY = symbolEntity.y
            // Makes a 75 percent opaque black layer sized to the tile after the entity transform
            // has set its size.
            dimTexture = ActorUtils.createSolidTexture( width.toInt(), height.toInt(), Color(0f, 0f, 0f, 0.75f) )
        }

        private fun isAtFirstFrame(): Boolean {
            // Example: frameDuration 0.04, 10 frames and stateTime 0.41 give 10.25 % 10 = 0.25,
            // which truncates to frame 0.
            val index = (stateTime / animation.frameDuration % animation.keyFrames.size).toInt()
            return index == 0
        }

        override fun clear() {
            atlas?.dispose()
            atlasTexture?.dispose()
            dimTexture?.dispose()
            atlas = null
            atlasTexture = null
            dimTexture = null
            super.clear()
        }

        override fun draw( batch: Batch?, parentAlpha: Float ) {
            super.draw(batch, parentAlpha)

            // Stop animation
            if( stopPending ){
                // Defers stopping until the loop wraps back to frame 0, so the tile always rests
                // on its first keyframe.
                if( isAtFirstFrame() ){
                    animating = false
                    stopPending = false
                }
            }

            // Draw animation frame
            if( animating ){
                batch?.draw( animation.getKeyFrame(stateTime, true), x, y, width, height );
            }else{
                batch?.draw( animation.keyFrames.first(), x, y, width, height );
            }

            // Draw dim frame
            if( dimmed ) batch?.draw(dimTexture, x, y, width, height)

            // Draw win frame
            if( winFrameVisible ) batch?.draw(winFrame, x, y, width, height)
        }

        fun setSymbol( index: Int ) {
            val newAtlas = assetManager.loadAtlas( getSymbolPath(index)!! )
            atlas = newAtlas
            animation.setFilteredKeyFrames( atlas?.regions )
            symbolIndex = index
        }

        fun setHighlighted(value: Boolean) {
            // Turning highlight off only requests a stop at the next first frame. Turning it on
            // cancels any pending stop and starts animating.
            stopPending = !value
            if( value ) animating = value
        }

        fun resetAnimation() { animating = false; stateTime = 0f }
        /**
         * stateTime advances by the frame delta only while animating, so resetAnimation then
         * restarts at frame 0.
         */
        fun tickAnimation(){ if( animating ) stateTime += Gdx.graphics.deltaTime }
        fun showSymbol(symbol: Int) = setSymbol( symbol )
    }

    class PrefabSymbol : Actor {

        private var stepCallback: StepCallback? = null
        private var distance = 0f
        /**
         * Keeps the entity's y from before initPrefab adds half the height.
         */
        private val stopY: Float

        constructor(symbolEntity: SlotReel.SymbolEntity) : super() {
            ActorUtils.applyEntityTransform( this, symbolEntity )
            stopY = symbolEntity.y
        }

        fun onStep() = stopY

        fun setOnStep(onStep: () -> Unit) {
            stepCallback = object : StepCallback {
                override fun onStep() = onStep.invoke()
            }
        }

        fun advance(impulse: Float, deltaY: Float) {
            distance += abs(impulse)
            // Example: impulse 4 and deltaY 10 move y twice, then the third call reaches 12, snaps
            // y to stopY, resets distance and fires the step.
            if( distance >= deltaY || y >= stopY ){
                y = stopY
                distance = 0f
                stepCallback?.onStep()
            }else{
                y += impulse
            }
        }

        override fun clear() {
            stepCallback = null
            super.clear()
        }

        fun advanceDown(impulse: Float, deltaY: Float) {
            distance += abs(impulse)
            // Fires the step when travel reaches deltaY but leaves y where it is, since only
            // advance snaps it to stopY.
            if( distance >= deltaY ){
                distance = 0f
                stepCallback?.onStep()
            }else{
                y += impulse
            }
        }

        interface StepCallback { fun onStep() }
    }
}
