package app.presenter

import app.celebration.BoardView
import app.celebration.DialogView
import app.celebration.Entity
import app.celebration.ImageEntity
import app.celebration.ReelsView
import app.celebration.SlotReel
import app.celebration.ViewEventCallback
import app.celebration.WinCelebrationView
import app.celebration.WinLinesView
import app.cards.table.ReelView
import app.cards.table.WinAmountPanel
import app.cards.table.WinLinesPanel
import app.filter.Payout
import app.filter.SymbolWinResult
import app.game.AbstractRound
import app.settings.CodeDataHolder
import app.settings.ItemOnReel
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Base presenter that builds the views for its entities and drives the start and the
 * staggered stop of a series of [SlotReel] objects.
 *
 * @property gameModel The [AbstractRound] instance that supplies the currency.
 * @property coroutineScope The [CoroutineScope] used to launch the reel stop sequence.
 * @property aspectRatio The aspect ratio of the game view, passed to the base class.
 */
abstract class BaseSpinPresenter(
    private val gameModel: AbstractRound,
    private val aspectRatio: Float,
    private val coroutineScope: CoroutineScope
) : Scene(aspectRatio) {

    // Counts the reels started by finishSpin, capped at the number of reels.
    private var spinIndex = 0

    // The view that shows and hides the winning lines
    private var winPlayer: WinLinesView? = null

    // A list to hold all the [SlotReel] instances.
    private val entityList = arrayListOf<Entity>()

    // Board view that receives spin, draw, symbol and currency calls
    private var entityTrigger: BoardView? = null

    // First dialog view
    private var firstTrigger: DialogView? = null

    // Second dialog view
    private var secondTrigger: DialogView? = null

    // First win celebration view
    private var firstSignal: WinCelebrationView? = null

    // Second win celebration view
    private var secondSignal: WinCelebrationView? = null

    // The running reel stop sequence, if any.
    private var spinJob: Job? = null

    // Set once a stop sequence has been launched
    private var spinInProgress = false

    /**
     * Forwards a spin request to the board view.
     */
    fun triggerWin(
        amount: Long,
        callbackId: Int,
        isRepeatMode: Boolean,
        callback: ViewEventCallback
    ) {
        entityTrigger?.spinWithCallback(amount, callbackId, isRepeatMode, callback)
    }

    fun stopWinPlayer() {
        winPlayer?.hideLines()
    }

    fun showSymbol(symbol: Char, callback: ViewEventCallback) {
        entityTrigger?.showSymbol(symbol, callback)
    }

    fun addTriggerCallback(callback: ViewEventCallback) {
        entityTrigger?.setSpinCallback(callback)
    }

    open fun showWinResults(
        winResults: Array<Payout>,
        scatters: Array<ItemOnReel>,
        isRepeatMode: Boolean,
        callbackId: Int,
        timeLimitMode: Boolean,
    ) {
        // Only symbol line wins reach the line view; other payout kinds are dropped here.
        val symbolWins = winResults.filterIsInstance<SymbolWinResult>()
        winPlayer?.showResults(symbolWins.toTypedArray())
    }

    /**
     * Procedure to feed symbols to a row of slot reels.
     *
     */
    open fun drawCards(amount: Long, items: CharArray, isRepeatMode: Boolean, callback: ViewEventCallback) {

        entityTrigger?.drawCardsWithCallback(amount, items, isRepeatMode, callback)
    }

    override fun onBeforeRender() {
    }

    /**
     * Base cleanup runs first, then the board is cleared and the dialogs dismissed.
     */
    override fun dispose() {
        super.dispose()
        entityTrigger?.clearBoard()
        secondTrigger?.dismissDialog()
        firstTrigger?.dismissDialog()
    }

    /**
     * Starts the quick stop sequence for the reels with the given result.
     */
    open fun startSpinDone(spinDoneData: CodeDataHolder) {
        startSpin(true, spinDoneData)
    }

    open fun finishSpin(isFinished: Boolean, callbackData: CodeDataHolder?) {
        // Every reel is restarted; spinIndex grows by one per reel but never exceeds the reel
        // count.
        entityList.forEach { reel ->
            (reel as SlotReel).startSpin()
            spinIndex++

            if (spinIndex > entityList.size) {
                spinIndex = entityList.size
            }
        }
        winPlayer?.showLines()
        // A stop sequence follows only when the spin is finished and result data exists.
        if (isFinished && callbackData != null) {
            startSpin(false, callbackData)
        }
    }

    open fun startSpin(isFinished: Boolean, callbackData: CodeDataHolder) {

        // A repeated normal start is ignored while a sequence has run; the quick path always
        // restarts it.
        if (spinInProgress && !isFinished) {
            return
        }

        spinInProgress = true

        // Pause between successive reel stops in milliseconds, since delay takes milliseconds: 360
        // for a normal stop, 45 for the quick one, so five reels finish about 1.8 s or 0.2 s after
        // launch.
        var delayUs = 360f
        if (isFinished) {
            delayUs = 45f
        }

        // Only one stop sequence runs at a time; a new request cancels the old one so the two
        // never call requestStop on the same reels together.
        if (spinJob?.isActive == true) {
            spinJob?.cancel()
        }

        spinJob = coroutineScope.launch {

            // Without result data no reel is stopped. Each reel at position i takes data[i], so
            // data needs at least as many entries as there are reels.
            val data = callbackData.data ?: return@launch

            // The quick path skips reels that have already stopped, so they neither get a second
            // stop request nor add a pause.
            if (isFinished) {
                entityList.forEachIndexed { index, reel ->
                    if ((reel as SlotReel).isSpinning()) {
                        reel.requestStop(data[index].code)
                        delay(delayUs.toLong())
                    }
                }
            } else {
                entityList.forEachIndexed { index, reel ->
                    (reel as SlotReel).requestStop(data[index].code)
                    delay(delayUs.toLong())
                }
            }
        }
    }

    /**
     * Calls `animateIn()` on each `SlotReel` entity in the `entityList`.
     */
    fun startAllEntities() {
        entityList.forEach { reel -> (reel as SlotReel).animateIn() }
    }

    fun stopAllEntities() {
        entityList.forEach { reel ->
            (reel as SlotReel).clearSymbols()
        }
    }

    fun updateCurrency(balance: Long, amount: Long) {
        entityTrigger?.setCurrencyAmount(balance, amount, gameModel.currency)
    }

    open fun addEntity(entity: Entity) {
        addEntityTo(entity, null)
    }

    /**
     * Creates the view for the given entity and adds it to [parentTable], or to the stage
     * when no table is given. Reels are also appended to the `entityList`; plain entities
     * become tables whose children are added recursively.
     *
     * @param entity The `Entity` object to be added.
     */
    protected fun addEntityTo(entity: Entity, parentTable: Table?) {
        // Order of branches matters: a subtype listed later would never be reached if an earlier
        // type matched it first.
        when (entity) {
            is SlotReel -> {
                val reelView = ReelView(
                    reelEntity = entity,
                    assetManager = assetManager,
                    overlayPrefix = entity.atlasPath,
                    reelListener = entity
                ).also {
                    entity.view = it
                }
                // Only reels enter entityList, which is why the casts to SlotReel elsewhere in
                // this class hold.
                entityList.add(entity)
                parentTable?.let {
                    it.addActor(reelView)
                } ?: stage.addActor(reelView)
            }
            is WinLinesView -> {
                WinLinesPanel(assetManager, camera, entity).also {
                    entity.view = it
                    parentTable?.add(it) ?: stage.addActor(it)
                }
            }
            is ReelsView -> {
                WinAmountPanel(assetManager, camera, entity).also {
                    entity.view = it
                    entity.showReels()
                    parentTable?.addActor(it) ?: stage.addActor(it)
                }
            }
            is ImageEntity -> {
                Image(assetManager.loadDrawable(entity.imagePath)).also {
                    ActorUtils.applyEntityTransform(it, entity)
                    parentTable?.addActor(it) ?: stage.addActor(it)
                }
            }
            is BoardView -> {
                // Board, celebration and dialog views always go straight to the stage, whatever
                // parent table was passed.
                stage.addActor(entity.view as Actor)
            }
            is WinCelebrationView -> {
                stage.addActor(entity.view as Actor)
            }
            is DialogView -> {
                stage.addActor(entity.view as Actor)
            }
            else -> {
                Table().also {
                    ActorUtils.applyEntityTransform(it, entity)
                    if (entity.backgroundPath.isNotEmpty()) {
                        it.background = assetManager.loadDrawable(entity.backgroundPath)
                    }
                    // Children are added before the table itself is attached, recursing through
                    // nested plain entities.
                    entity.children.forEach { child ->
                        addEntityTo(child, it)
                    }
                    parentTable?.addActor(it) ?: stage.addActor(it)
                    // -1 means no stacking order; any other value sets the table's z-order once it
                    // has a parent.
                    if (entity.zIndex != -1) {
                        it.zIndex = entity.zIndex
                    }
                }
            }
        }
    }

    /** Holds the wild symbols in place for the next spin; the games with wilds show it. */
    open fun holdWilds(wildsToHold: Array<ItemOnReel>, heldWilds: Array<ItemOnReel>?) = onScattersShown(wildsToHold, heldWilds ?: emptyArray())

    fun resetBoard() {
        entityTrigger?.clearBoard()
    }

    fun clearWinLines() {
        winPlayer?.clearLines()
    }

    /** Drops the running stop sequence, so the next spin starts from a clean state. */
    fun clearSpinState() {
        spinJob?.cancel()
        spinJob = null
        spinInProgress = false
    }

    /** The games with their own spin button put it back here. */
    open fun resetSpinButton() {}

    fun stopAnimations() {
        stopWinPlayer()
        stopAllEntities()
    }

    /** The games that redraw from their model do it here. */
    open fun updateScene() {}

    fun setAllEntitiesPaused(isPaused: Boolean) {
        entityList.forEach { (it as SlotReel).setMotionBlur(isPaused) }
    }

    abstract fun onScattersShown(
        scatters: Array<ItemOnReel>,
        winResults: Array<ItemOnReel>
    )

    abstract fun onSpinEnd()

    abstract fun onSpinStart()

    abstract fun onRoundEnd()

    abstract fun onBalanceChanged(balance: Long)

    abstract fun onReelSymbols(symbols: Array<CharArray>)

    protected fun getFirstTrigger(): DialogView? {
        return firstTrigger
    }

    protected fun getSecondTrigger(): DialogView? {
        return secondTrigger
    }

    protected fun getFirstSignal(): WinCelebrationView? {
        return firstSignal
    }

    protected fun getSecondSignal(): WinCelebrationView? {
        return secondSignal
    }

    protected fun getSpinIndex(): Int {
        return spinIndex
    }

    fun setSpinIndex(value: Int) {
        spinIndex = value
    }

    protected fun getWinPlayer(): WinLinesView? {
        return winPlayer
    }

    protected fun getEntityList(): ArrayList<Entity> {
        return entityList
    }

    protected fun getEntityTrigger(): BoardView? {
        return entityTrigger
    }

    protected fun setSpinInProgress(value: Boolean) {
        spinInProgress = value
    }

    protected fun setFirstSignal(value: WinCelebrationView?) {
        firstSignal = value
    }

    protected fun setSecondSignal(value: WinCelebrationView?) {
        secondSignal = value
    }

    protected fun setEntityTrigger(value: BoardView?) {
        entityTrigger = value
    }

    protected fun setWinPlayer(value: WinLinesView?) {
        winPlayer = value
    }

    protected fun setFirstTrigger(value: DialogView?) {
        firstTrigger = value
    }

    protected fun setSecondTrigger(value: DialogView?) {
        secondTrigger = value
    }
}
