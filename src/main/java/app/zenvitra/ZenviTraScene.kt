/*
 * Runs one slot game screen on top of BaseSpinPresenter. onStageReady builds the board: a
 * background entity holding the reels, a reel-sized win board and a payline layer, plus a footer,
 * two popup dialogs and two win celebrations, each registered with the base class. A spin result
 * enters through startSpin, which first clears and re-marks bonus reels. Wins arrive through
 * showWinResults, which highlights reels at once and hands the payouts to a
 * WinPresentationSequencer; render advances that sequencer every frame, and its callbacks redraw
 * lines, tint reels and play sounds. Round resets, balance changes and dialogs report back through
 * ZenviTraListener, and free spins count down through the spin index.
 */
package app.zenvitra

import app.zenvitra.BonusDoorPanel
import app.celebration.ZenviTraSceneListener
import app.celebration.WinCelebrationView
import app.celebration.DialogView
import app.celebration.Entity
import app.celebration.BoardView
import app.celebration.ImageEntity
import app.celebration.ReelsView
import app.celebration.WinLinesView
import app.util.AppHelper
import app.zenvitra.HistoryData
import app.presenter.BaseSpinPresenter
import app.presenter.WinPresentationSequencer
import bonus.BonusInfo
import app.settings.ItemOnReel
import app.settings.CodeDataHolder
import app.player.ValueFormat
import app.player.Vector22
import app.cards.table.BigWinPanel
import app.cards.table.PopupPanel
import app.cards.table.JackpotWinPanel
import app.filter.ItemsOnReelsPayout
import app.filter.Payout
import app.filter.SymbolWinResult
import app.filter.WinReelsPayout
import com.garvirio.gamecommon.baseGame.managers.AssetsManager
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.ScreenUtils
import com.brilevia.magicenergy.GameManager
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope

/**
 * Both listeners are optional; every call on them is null-safe, so the scene runs silently and
 * reports nothing when they are null.
 */
class ZenviTraScene(
    newWidth: Float,
    newHeight: Float,
    aspectRatio: Float,
    gameManager: GameManager,
    private val spinListener: SoundPlayer?,
    private val gameCallback: ZenviTraListener?,
    coroutineScope: CoroutineScope
) : BaseSpinPresenter(
    gameManager.gameModel, aspectRatio, coroutineScope
) {
    /**
     * Assigned only in onStageReady, before addWinBoard and buildPaylines add children to it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var reelsScene: Entity

    /**
     * Filled by buildPaylines and never cleared, so a second call would append a second set of ten
     * lines.
     */
    private val paylines = ArrayList<WinLinesView.WinLineData>()

    /**
     * Runs after the superclass constructor and before the properties declared below, so the
     * camera size is set before anything reads it.
     */
    init {
        cameraWidth = newWidth
        cameraHeight = newHeight
    }

    /**
     * Stays null until onStageReady calls addWinBoard; every use is a safe call, so win callbacks
     * that fire earlier skip the board.
     */
    private var winBoard: ReelsView? = null
    /**
     * Unwraps the model and casts it; a wrapped model of any other type throws ClassCastException
     * while the scene is being constructed.
     */
    private var gameModel: GameState = gameManager.gameModel.getWrappedModel() as GameState
    /**
     * The first callback presents a single payline win, the next two present reel wins and scatter
     * wins, and the last runs once the scatters have been shown; each step starts by hiding lines,
     * clearing the board and pausing entities so only one win is on screen.
     */
    private val winController = WinPresentationSequencer(
        object : WinPresentationSequencer.DurationProvider {
            // Without a sound listener both durations are 0 ms.
            override fun totalDuration(): Long = spinListener?.getWinSoundDuration() ?: 0L
            override fun durationFor(delaySec: Float): Long =
                spinListener?.getLineSoundDuration(delaySec) ?: 0L
        },
        { lineIndex, symbolCount, soundDelay, isForceStop, isMuted ->
            getWinPlayer()?.hideLines()
            // Removes the previous step's highlight before this line is drawn.
            winBoard?.clearReels()
            setAllEntitiesPaused(true)
            // A forced stop or mute skips the sound but still draws the win.
            if (!isForceStop && !isMuted) {
                spinListener?.playWinSound(soundDelay)
            }
            gameCallback?.onWinShown()
            getWinPlayer()?.setLineActive(lineIndex)
            // Converts a symbol count into the last reel index; for example, 3 symbols gives 2, so
            // reels 0 to 2 are dimmed along this line.
            showSymbolsOnReels(lineIndex, symbolCount - 1)
        },
        onWinsPresentationStep = { winInfo, soundDelay, isForceStop, isMuted ->
            getWinPlayer()?.hideLines()
            winBoard?.clearReels()
            setAllEntitiesPaused(true)
            if (!isForceStop && !isMuted) {
                // Same sound rule as the payline step.
                spinListener?.playWinSound(soundDelay)
            }
            gameCallback?.onWinShown()
            // The payout keeps one list per winning reel.
            val reels = ArrayList((winInfo as WinReelsPayout).winReels.indices.toList())
            reels.forEachIndexed { index, reel ->
                if (index == 0) winBoard?.showWin(reel, winInfo.formattedCash)
                // Only the first entry also received the cash label. Since the list is built from
                // indices, reel and index are equal. For example, 3 winning reels give [0, 1, 2]
                // and colour winColors[2]; with fewer than 3 colours, winColors[0] is used.
                winBoard?.setReelStopped(reel, true)
                // Colour by the number of winning reels, falling back to the first colour
                winBoard?.setReelSymbol(
                    reel,
                    GameConfig.winColors.getOrElse(reels.size - 1) { GameConfig.winColors[0] }
                )
            }
            setMultiplier(reels)
        },
        onScattersPresentationStep = { bonusSymbolsWinInfo ->
            getWinPlayer()?.hideLines()
            winBoard?.clearReels()
            setAllEntitiesPaused(true)
            bonusSymbolsWinInfo.itemsOnReels.let { model ->
                gameCallback?.onBonusSymbolsWin()
                // Each item names a reel and a row position; the first one alone carries the cash
                // label at its position.
                for ((idx, value) in model.withIndex()) {
                    val reelIndex = value.reelId
                    if (idx == 0) winBoard?.showWin(reelIndex, bonusSymbolsWinInfo.formattedCash, value.reelPos)
                    // Scatter reels are always tinted white, whatever their count.
                    winBoard?.setReelSymbol(reelIndex, Color.rgba8888(Color.WHITE))
                    // Moves the reel to the scatter's row position.
                    winBoard?.spinReel(reelIndex, value.reelPos, true)
                }
                // Applies the same row positions as reel offsets.
                setBonusSymbolMultiplier(model.toTypedArray())
            }
        },
        onScattersPresented = { dialogTitle, freeSpinsCt ->
            setAllEntitiesPaused(true)
            onRoundEnd()
            showBonusDialog(dialogTitle, freeSpinsCt)
            finishReels()
        })

    /**
     * Closes both dialogs and runs onRoundEnd after the base reset, so no popup or celebration
     * outlives the reset.
     */
    override fun resetSpinButton() {
        super.resetSpinButton()
        hideOverlay()
        hideDialog()
        onRoundEnd()
    }

    override fun onSpinEnd() {
    }

    /** Counts down the remaining free spins and ends the bonus game after the last one. */
    private fun decrementSpins() {
        // Each reel's callback from onStageReady calls this once, so the count drops once per
        // call.
        setSpinIndex(getSpinIndex() - 1)
        if (getSpinIndex() == 0) {
            // On the last spin the bonus music stops and the spin flag is cleared before the
            // listener hears the game is over.
            spinListener?.stopBonusMusic()
            setSpinInProgress(false)
            gameCallback?.onZenviTraFinished()
        }
    }

    /** The reels, as the base class keeps them among its entities. */
    private fun reelsList() = getEntityList().filterIsInstance<ReelView>()

    /**
     * Clears the winning flag on every reel, undoing markBonusReels from the previous spin.
     */
    private fun stopAllReelSpins() {
        reelsList().forEach { reel ->
            reel.setWinning(false)
        }
    }

    /**
     * Celebration length from the sound listener, 10000 ms without one; showWinResults adds 3000
     * ms to it.
     */
    private fun getTimeout() = spinListener?.getWinCelebrationDuration() ?: 10000L

    /**
     * The data must be a BonusInfo or the cast throws. Bonus reels are marked before the base
     * class starts the spin.
     */
    override fun startSpin(bool: Boolean, spinDoneData: CodeDataHolder) {
        handleSpinResult(spinDoneData as BonusInfo)
        super.startSpin(bool, spinDoneData)
    }

    private fun handleSpinResult(spinResult: BonusInfo) {
        // With no spins left the game is ended and no reels are marked, yet startSpin still calls
        // the base class afterwards.
        if (!hasSpinsLeft()) {
            setSpinInProgress(false)
            gameCallback?.onZenviTraFinished()
            return
        }
        // Old marks are cleared first so only this result's scatter reels stay flagged; a null
        // scatter list leaves all reels unflagged.
        stopAllReelSpins()
        spinResult.scatters?.let {
            markBonusReels(it.toTypedArray())
        }
    }

    private fun addWinBoard(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        reelPaylines: ArrayList<Vector22>,
    ) {
        // Built from the reel origins gathered in onStageReady and attached under the background
        // entity.
        winBoard = ReelsView(x, y, width, height, reelPaylines).also { winBLayout ->
            reelsScene.addChild(winBLayout)
        }
    }

    private fun buildPaylines(x: Float, y: Float, width: Float, height: Float) {
        // Index n in the list below uses line(n+1)Color.
        val lineColors = GameConfig.LineColors

        // Each point below is in fixed pixel units on a 0 to 696 horizontal span. A spec's first
        // argument is the line index that showLine() and PayLines.payLines are looked up by.
        paylines.run {
            // The first three specs are straight horizontal lines at y 194, 333 and 81; later
            // specs bend through extra points.
            add(
                WinLinesView.WinLineData(
                    0, lineColors.line1Color, GameConfig.lineWidth, arrayOf(
                        Vector22(18f, 194f),
                        Vector22(130f, 194f),
                        Vector22(326f, 194f),
                        Vector22(696f, 194f),
                    )
                )
            )

            add(
                WinLinesView.WinLineData(
                    1, lineColors.line2Color, GameConfig.lineWidth, arrayOf(
                        Vector22(18f, 333f),
                        Vector22(130f, 333f),
                        Vector22(326f, 333f),
                        Vector22(696f, 333f)
                    )
                )
            )

            add(
                WinLinesView.WinLineData(
                    2, lineColors.line3Color, GameConfig.lineWidth, arrayOf(
                        Vector22(18f, 81f),
                        Vector22(130f, 81f),
                        Vector22(326f, 81f),
                        Vector22(696f, 81f),
                    )
                )
            )

            // Falls from y 375 near the left to y 70 at mid span and rises to 356 at the right.
            add(
                WinLinesView.WinLineData(
                    3, lineColors.line4Color, GameConfig.lineWidth, arrayOf(
                        Vector22(18f, 375f),
                        Vector22(31f, 375f),
                        Vector22(359f, 70f),
                        Vector22(684f, 356f),
                        Vector22(696f, 356f),
                    )
                )
            )

            add(
                WinLinesView.WinLineData(
                    4, lineColors.line5Color, GameConfig.lineWidth, arrayOf(
                        Vector22(18f, 44f),
                        Vector22(62f, 44f),
                        Vector22(361f, 320f),
                        Vector22(656f, 44f),
                        Vector22(696f, 44f),
                    )
                )
            )

            add(
                WinLinesView.WinLineData(
                    5, lineColors.line6Color, GameConfig.lineWidth, arrayOf(
                        Vector22(18f, 240f),
                        Vector22(58f, 240f),
                        Vector22(228f, 48f),
                        Vector22(490f, 48f),
                        Vector22(660f, 240f),
                        Vector22(696f, 240f),
                    )
                )
            )

            add(
                WinLinesView.WinLineData(
                    6, lineColors.line7Color, GameConfig.lineWidth, arrayOf(
                        Vector22(18f, 156f),
                        Vector22(58f, 156f),
                        Vector22(238f, 344f),
                        Vector22(490f, 344f),
                        Vector22(650f, 156f),
                        Vector22(696f, 156f),
                    )
                )
            )

            add(
                WinLinesView.WinLineData(
                    7, lineColors.line8Color, GameConfig.lineWidth, arrayOf(
                        Vector22(18f, 120f),
                        Vector22(280f, 120f),
                        Vector22(460f, 290f),
                        Vector22(696f, 290f),
                    )
                )
            )

            add(
                WinLinesView.WinLineData(
                    8, lineColors.line9Color, GameConfig.lineWidth, arrayOf(
                        Vector22(18f, 288f),
                        Vector22(256f, 288f),
                        Vector22(426f, 126f),
                        Vector22(696f, 126f),
                    )
                )
            )

            add(
                WinLinesView.WinLineData(
                    9, lineColors.line10Color, GameConfig.lineWidth, arrayOf(
                        Vector22(18f, 17f),
                        Vector22(94f, 17f),
                        Vector22(170f, 163f),
                        Vector22(448f, 160f),
                        Vector22(680f, 364f),
                        Vector22(696f, 364f),
                    )
                )
            )
        }

        // Gets the shared PayLines.payLines table and a height one unit taller than the height
        // passed in.
        val winLinesBoard = WinLinesView(
            x,
            y,
            PayLines.payLines,
            width,
            height + 1,
            "images/jbme_numbers.png"
        )

        // Order follows the list, so the line indices 0 to 9 are added in sequence.
        paylines.forEach {
            winLinesBoard.addWinLine(it)
        }
        reelsScene.addChild(winLinesBoard)
        // Registering the layer here is what later getWinPlayer() calls return, so line hiding and
        // highlighting work only after this.
        setWinPlayer(winLinesBoard)
    }

    /** Builds the scene: background with reels and paylines, footer, dialogs and win celebrations. */
    override fun onStageReady() {
        // The base setup runs first, so assetManager and camera are ready for the textures read
        // below.
        super.onStageReady()
        val bgFrame = assetManager.getTexture("images/jbme_back.png")
        // Keeps the texture's aspect ratio at full camera width; for example, width 720 and a 1440
        // by 1000 texture give a height of 500.
        val renderHeight = cameraWidth * bgFrame.height / bgFrame.width
        reelsScene = Entity(
            cameraWidth * 0.5f,
            cameraHeight * 0.5f,
            cameraWidth,
            renderHeight,
            "images/jbme_back.png"
        )

        // The footer's centre is set one full camera height above the screen centre, at 1.5 times
        // the camera height.
        setEntityTrigger(
            BoardView(
                cameraWidth * 0.5f,
                cameraHeight + cameraHeight * 0.5f,
                cameraWidth,
                cameraHeight,
                assetManager,
                spinListener
            ).also {
                // The first button reports false and the second true as the listener's isMaxBet
                // argument.
                it.setOnFirstButtonClick(object : ZenviTraSceneListener {
                    override fun onAction() {
                        gameCallback?.onFooterClicked(false)
                    }
                })
                it.setOnSecondButtonClick(object : ZenviTraSceneListener {
                    override fun onAction() {
                        gameCallback?.onFooterClicked(true)
                    }
                })
            })

        // All layout scales with camera width. For example, width 640 gives reelWidth 116,
        // interval 5, symbolHeight 220 * 116 / 232 = 110 and reelsOffset 20.5 + 58 = 78.5, so reel
        // i is centred at i * 121 + 78.5 (78.5 to 562.5 for five reels).
        val reelWidth = cameraWidth * 0.18125f
        val intervalWidth = cameraWidth * 0.0078125f
        val symbolHeight = 220.0f * reelWidth / 232.0f
        val reelsOffset = cameraWidth * 0.03203125f + reelWidth * 0.5f

        val reelPaylines = ArrayList<Vector22>()
        // gameModel has a non-null type, so this block always runs.
        gameModel?.let { model ->
            (0 until GameConfig.reelCount).forEach { i ->
                val visibleSpins = model.isFree
                // Reel i reads column i of each model array, so each must have at least reelCount
                // entries.
                val reelSymbols = model.getSymbolGrid()[i]
                val snakesSlots = model.getBonusReels()[i]
                val reelStops = model.getResultRow()[i]

                // The callback plays the bonus sound before counting a spin down.
                ReelView(
                    reelWidth,
                    symbolHeight,
                    i,
                    visibleSpins,
                    reelSymbols,
                    snakesSlots,
                    reelStops,
                    { index, retrigger ->
                        setBonusMode(index, retrigger)
                        decrementSpins()
                    }
                ).also { reel ->
                    reel.x = i * (reelWidth + intervalWidth) + reelsOffset
                    // Every reel shares one vertical centre; the frame below uses the same 0.518
                    // factor.
                    reel.y = cameraHeight * 0.518f

                    // Stores each reel's left edge and a y 1.5 symbol heights below the screen's
                    // vertical centre, which is half of a three-symbol window.
                    reelPaylines += Vector22(
                        reel.x - reelWidth / 2.0f,
                        cameraHeight / 2.0f - 3 * symbolHeight / 2.0f
                    )

                    // Added after the background entity exists, so the reels are children of it.
                    reelsScene.addChild(reel)
                }
            }

            // These two values are passed as the frame image's position, not as its size.
            val bgWidth = cameraWidth * 0.5f
            val bgHeight = cameraHeight * 0.518f
            reelsScene.addChild(
                ImageEntity(
                    bgWidth, bgHeight, cameraWidth, renderHeight, "images/jbme_frame.png"
                )
            )

            // The win board is given one reel's width, a height of three symbols and the reel
            // origins collected above.
            addWinBoard(cameraWidth, renderHeight, reelWidth, symbolHeight * 3, reelPaylines)
            buildPaylines(cameraWidth, renderHeight, reelWidth, symbolHeight)
        }

        // Entities are registered in this order: the background entity, footer, bonus dialog,
        // prize dialog, then the two celebrations.
        addEntity(reelsScene)
        getEntityTrigger()?.let { addEntity(it) }
        // The second trigger is the bonus dialog and the only one with a button; pressing it
        // notifies onBonusButtonClicked.
        setSecondTrigger(DialogView().also {
            it.setDialog(BonusDoorPanel(cameraWidth, renderHeight, assetManager).also { button ->
                button.addImageButton(
                    assetManager.getDrawable("images/me_bonus_button.png"),
                    assetManager.getDrawable("images/me_bonus_button_pressed.png"),
                    object : ZenviTraSceneListener {
                        override fun onAction() {
                            gameCallback?.onBonusButtonClicked()
                        }
                    })
            })
        })

        // The first trigger is the prize dialog that onBalanceChanged fills in.
        setFirstTrigger(DialogView().also {
            it.setDialog(BonusDoorPanel(cameraWidth, renderHeight, assetManager))
        })
        getSecondTrigger()?.let { addEntity(it) }
        getFirstTrigger()?.let { addEntity(it) }

        // The big-win panel becomes the first signal, which showBigwinCelebration and onRoundEnd
        // use.
        val celebration1 = WinCelebrationView().also {
            it.setContent(
                BigWinPanel(
                    cameraWidth * 0.5f,
                    cameraHeight * 0.5f,
                    cameraWidth,
                    renderHeight,
                    camera,
                    assetManager,
                    gameModel.currency
                )
            )
        }
        addEntity(celebration1)
        setFirstSignal(celebration1)
        // The jackpot panel becomes the second signal, used by showJackpotCelebration.
        val celebration2 = WinCelebrationView().also {
            it.setContent(
                JackpotWinPanel(
                    cameraWidth * 0.5f,
                    cameraHeight * 0.5f,
                    cameraWidth,
                    renderHeight,
                    camera,
                    assetManager,
                    gameModel.currency
                )
            )
        }
        addEntity(celebration2)
        setSecondSignal(celebration2)
        // Set only after every entity is registered.
        active = true
    }

    /**
     * After the base frame, each reel advances its own animation and then the sequencer moves to
     * its next due win step.
     */
    override fun render(delta: Float) {
        super.render(delta)
        reelsList().forEach {
            it.updateFrame(delta)
        }
        winController.update()
    }

    /**
     * Fills the bonus popup; for example, freeSpinsCt 10 shows "10 free spins".
     */
    fun showBonusDialog(dialogTitle: String, freeSpinsCt: Int) {
        gameCallback?.onBonusDialogShown()
        (getSecondTrigger()?.view as PopupPanel?)?.setPrimaryText(dialogTitle)
        (getSecondTrigger()?.view as PopupPanel?)?.setSecondaryText("$freeSpinsCt free spins")
        // Replaces any earlier close callback, so only the latest dialog's close is reported.
        getSecondTrigger()?.setCloseCallback(object : ZenviTraSceneListener {
            override fun onAction() {
                gameCallback?.onBonusDialogClosed()
            }
        })
    }

    /**
     * Hides the bonus popup and reports a bonus button press once the hide completes.
     */
    fun addBonusWinListener() {
        (getSecondTrigger()?.view as PopupPanel?)?.hide(object : ZenviTraSceneListener {
            override fun onAction() {
                gameCallback?.onBonusButtonClicked()
            }
        })
    }

    fun getZenviTraListener() = gameCallback

    /**
     * Only plays the bonus symbol sound for this index and retrigger flag.
     */
    private fun setBonusMode(bonusModeIndex: Int, continueBonus: Boolean) {
        spinListener?.playBonusSymbolSound(continueBonus, bonusModeIndex)
    }

    override fun holdWilds(wildsToHold: Array<ItemOnReel>, heldWilds: Array<ItemOnReel>?) {

    }

    override fun onScattersShown(scatters: Array<ItemOnReel>, winResults: Array<ItemOnReel>) = holdWilds(scatters, winResults)

    /**
     * True while the spin index is above zero.
     */
    fun hasSpinsLeft(): Boolean = getSpinIndex() > 0

    /**
     * Runs when the scatter presentation ends, after the bonus dialog is shown.
     */
    private fun finishReels() {
        reelsList().forEach {
            it.showBonusSymbols()
        }
    }

    /**
     * Starts every reel's entry animation.
     */
    override fun updateScene() {
        reelsList().forEach {
            it.animateIn()
        }
    }

    override fun showWinResults(
        winResult: Array<Payout>,
        scatters: Array<ItemOnReel>,
        updateZenviTra: Boolean,
        bonusSymbolsCt: Int,
        isForceStop: Boolean
    ) {
        // The base class runs first, then reels get their immediate highlights before the timed
        // sequence starts.
        super.showWinResults(winResult, scatters, updateZenviTra, bonusSymbolsCt, isForceStop)
        // With no payouts and no scatters, no highlight is drawn and the sequencer is not started.
        if (winResult.isNotEmpty() || scatters.isNotEmpty()) {
            // Each payout type picks its own highlight: line wins frame symbols up to the last
            // visible reel, reel wins clear the winning reels, and item wins offset their reels.
            winResult.forEach { scatterItem ->
                when (scatterItem) {
                    is SymbolWinResult -> setSymbolsOnReels(
                        scatterItem.lineIndex,
                        scatterItem.visibleCount - 1
                    )

                    is WinReelsPayout -> setMultiplier(ArrayList(scatterItem.winReels.indices.toList()))
                    is ItemsOnReelsPayout -> setBonusSymbolMultiplier(
                        scatterItem.itemsOnReels.toTypedArray()
                    )
                }
            }
            // Uses the AppHelper.LS text for "bonus_game" on a first bonus and for
            // "additional_games" when updateZenviTra is set.
            val scatterSound: String =
                AppHelper.LS(if (!updateZenviTra) "bonus_game" else "additional_games")
            // The limit is the celebration timeout plus 3000 ms; for example, 13000 ms without a
            // sound listener.
            winController.start(
                winResult,
                scatters,
                scatterSound,
                bonusSymbolsCt,
                isForceStop,
                getTimeout() + 3000L
            )
        }
    }

    /**
     * Clears any win display and the sequencer, then fills the prize dialog with the amount in the
     * model's currency.
     */
    override fun onBalanceChanged(cash: Long) {
        getWinPlayer()?.hideLines()
        winBoard?.clearReels()
        winController.reset()
        startAllEntities()
        (getFirstTrigger()?.view as PopupPanel?)?.setPrimaryText(AppHelper.LSU("prize"))
        (getFirstTrigger()?.view as PopupPanel?)?.setSecondaryText(
            ValueFormat.formatAmountByCurrency(cash, gameModel.currency)
        )
        (getFirstTrigger()?.view as PopupPanel?)?.onMessageChanged(AppHelper.LSU("gb_congratulations"))
        // Replaces any earlier close callback on the prize dialog.
        getFirstTrigger()?.setCloseCallback(object : ZenviTraSceneListener {
            override fun onAction() {
                gameCallback?.onPrizeDialogClosed()
            }
        })
    }

    /**
     * Hides only celebrations that are visible, clears lines and the board, resets the sequencer
     * and unpauses entities paused by the win steps.
     */
    override fun onRoundEnd() {
        getFirstSignal()?.takeIf { it.isVisible }?.hideCelebration()
        getSecondSignal()?.takeIf { it.isVisible }?.hideCelebration()
        getWinPlayer()?.hideLines()
        winBoard?.clearReels()
        winController.reset()
        setAllEntitiesPaused(false)
        startAllEntities()
    }

    /**
     * Closes the prize dialog.
     */
    fun hideOverlay() {
        getFirstTrigger()?.hideDialog()
    }

    /**
     * Closes the bonus dialog.
     */
    fun hideDialog() {
        getSecondTrigger()?.hideDialog()
    }


    /**
     * The celebration length comes from the sound listener, 10000 ms without one.
     */
    override fun showBigwinCelebration(cashWon: Long, time: Long) {
        spinListener?.playWinCelebrationSound()
        getFirstSignal()?.playCelebration(cashWon, spinListener?.getWinCelebrationDuration() ?: 10000L)
    }

    /**
     * Uses the big-win duration, 10000 ms without a listener.
     */
    override fun showJackpotCelebration(cashWon: Long, time: Long) {
        spinListener?.playBigWinSound()
        getSecondSignal()?.playCelebration(cashWon, spinListener?.getBigWinDuration() ?: 10000L)
    }

    override fun onSpinStart() {

    }

    /**
     * Runs on the rendering thread, where the framebuffer can be read; the pixels are read across
     * the full camera size with vertical flipping requested.
     */
    override fun buildScene() {
        Gdx.app.postRunnable {
            val buffer = ScreenUtils.getFrameBufferPixels(
                0, 0, cameraWidth.toInt(), cameraHeight.toInt(), true
            )
            // ByteBuffer.wrap shares the pixel array instead of copying it.
            val byteBuffer: ByteBuffer = ByteBuffer.wrap(buffer)
            gameCallback?.onScreenshot(byteBuffer, cameraWidth.toInt(), cameraHeight.toInt())
        }
    }

    /**
     * The start sound and listener event come after the base class finishes.
     */
    override fun finishSpin(bool: Boolean, spinDoneData: CodeDataHolder?) {
        super.finishSpin(bool, spinDoneData)
        spinListener?.playSpinStart()
        gameCallback?.onSpinStarted()
    }

    /**
     * reelId indexes the reel list directly, so an id outside it throws.
     */
    private fun markBonusReels(positions: Array<ItemOnReel>) {
        positions.forEach {
            reelsList()[it.reelId].setWinning(true)
        }
    }

    /**
     * Offsets each listed reel by its item's row position.
     */
    private fun setBonusSymbolMultiplier(
        highestMultiplierData: Array<ItemOnReel>
    ) {
        highestMultiplierData.forEach {
            reelsList()[it.reelId].setOffset(it.reelPos)
        }
    }

    /**
     * The first argument is the payline index and the second the last reel to dim. The return
     * inside forEach leaves the whole method, so reels after that index are skipped; for example,
     * (2, 2) dims rows payLines[2][0] to payLines[2][2].
     */
    private fun showSymbolsOnReels(symbolRandomIndex: Int, reelIndex: Int) {
        (0 until GameConfig.reelCount).forEach {
            if (it > reelIndex) return
            reelsList()[it].dimRow(PayLines.payLines[symbolRandomIndex][it])
        }
    }

    /**
     * Same walk as showSymbolsOnReels, but it also stops once the reel list runs out and frames
     * symbols instead of dimming rows.
     */
    private fun setSymbolsOnReels(symbolIndex: Int, reelIndex: Int) {
        (0 until GameConfig.reelCount).forEach {
            if (it > reelIndex || reelsList().size <= it) return
            reelsList()[it].setSymbolFrame(PayLines.payLines[symbolIndex][it])
        }
    }

    /**
     * The list holds reel indices; each listed reel loses motion blur and its symbols are cleared.
     */
    private fun setMultiplier(winReelsMultipliers: ArrayList<Int>) {
        winReelsMultipliers.forEach {
            reelsList()[it].setMotionBlur(false)
            reelsList()[it].clearSymbols()
        }
    }

    /**
     * Row i goes to reel i, so the array needs at least one row per reel.
     */
    override fun onReelSymbols(symbolsGameInfo: Array<CharArray>) {
        reelsList().forEachIndexed { index, reel -> reel.symbols = symbolsGameInfo[index] }
    }

    /**
     * Restores each reel's symbols and stop position from a history entry, then lets the footer
     * draw its cards with the stored win amount.
     */
    fun showHistory(historyData: HistoryData) {
        reelsList().forEachIndexed { index, reel ->
            reel.symbols = historyData.symbolsGameInfo[index]
            reel.setStopIndex(historyData.reelsPos[index].code)
        }
        getEntityTrigger()?.drawCards(historyData.winAmount, historyData.drawCards)
    }

    override fun loadAssets(assetManager: AssetsManager) {
        // Base assets load first; the fonts and colours below are then registered under the
        // AssetsManager keys.
        super.loadAssets(assetManager)

        // The two digit fonts share one file at sizes 19 and 35; the text fonts share another at
        // 22 and 72.
        assetManager.loadFont(
            fontName = AssetsManager.smallDigitsFont,
            path = "fonts/Montserrat-EvenDigits_v3.ttf",
            fontSize = 19
        )
        assetManager.loadFont(
            fontName = AssetsManager.smallTextFont,
            path = "fonts/Roboto-Regular.ttf",
            fontSize = 22
        )
        assetManager.loadFont(
            fontName = AssetsManager.mediumDigitsFont,
            path = "fonts/Montserrat-EvenDigits_v3.ttf",
            fontSize = 35,
        )
        assetManager.loadFont(
            fontName = AssetsManager.largeTextFont,
            path = "fonts/Roboto-Regular.ttf",
            fontSize = 72,
        )

        // Three title sizes, 38, 46 and 44, come from one font file.
        assetManager.loadFont(
            fontName = AssetsManager.smallTitleFont,
            path = "fonts/ShaiFontai.ttf",
            fontSize = 38,
        )
        assetManager.loadFont(
            fontName = AssetsManager.largeTitleFont,
            path = "fonts/ShaiFontai.ttf",
            fontSize = 46,
        )
        assetManager.loadFont(
            fontName = AssetsManager.mediumTitleFont,
            path = "fonts/ShaiFontai.ttf",
            fontSize = 44,
        )
        // Colours are given as red, green, blue and alpha floats from 0 to 1.
        assetManager.setColor(
            color = AssetsManager.darkBrownColor,
            value = Color(0.30196f, 0.21961f, 0.11765f, 1.0f)
        )
        assetManager.setColor(
            color = AssetsManager.lightGrayColor,
            value = Color(0.91373f, 0.91373f, 0.91373f, 1.0f)
        )
        assetManager.setColor(
            color = AssetsManager.brownColor,
            value = Color(0.45098f, 0.32941f, 0.25882f, 1.0f)
        )
        assetManager.setColor(
            color = AssetsManager.paleYellowColor,
            value = Color(1.0f, 0.96863f, 0.6902f, 1.0f)
        )
        assetManager.setColor(
            color = AssetsManager.yellowColor,
            value = Color(1.0f, 0.86667f, 0.28627f, 1.0f)
        )
        assetManager.setColor(
            color = AssetsManager.orangeColor,
            value = Color(0.81569f, 0.29412f, 0.1098f, 1.0f),
        )
        assetManager.setColor(
            color = AssetsManager.darkRedColor,
            value = Color(0.61961f, 0.08235f, 0.06667f, 1.0f)
        )
        assetManager.setColor(
            color = AssetsManager.tanColor,
            value = Color(0.62745f, 0.44314f, 0.29804f, 1.0f)
        )
    }

    /**
     * Exposes the optional sound listener, which may be null.
     */
    fun getSpinCallback() = spinListener

    /**
     * Events the scene reports to its host; every call is skipped when no listener was given.
     */
    interface ZenviTraListener {
        fun onSpinStarted()
        fun onZenviTraFinished()
        fun onBonusDialogShown()
        fun onBonusDialogClosed()
        fun onBonusButtonClicked()
        fun onPrizeDialogClosed()
        /**
         * false from the footer's first button, true from its second.
         */
        fun onFooterClicked(isMaxBet: Boolean)
        fun onBonusSymbolsWin()
        /**
         * Receives the wrapped framebuffer pixels and their width and height from buildScene.
         */
        fun onScreenshot(sharingBytes: ByteBuffer, w: Int, h: Int)
        fun onWinShown()
    }
}
