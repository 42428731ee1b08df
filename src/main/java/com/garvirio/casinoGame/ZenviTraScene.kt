/*
 * Drives a libGDX slot table scene on top of BaseSpinPresenter. onStageReady builds the reel
 * entities, a reel overlay, ten paylines, a control board, a bonus dialog, a win dialog and two
 * celebration views, and registers them with the base class. showWinResults marks the winning
 * reels and hands the results to a WinPresentationSequencer. render advances that sequencer once
 * per frame, and its step callbacks dim payline rows, spin overlay reels and finally open the
 * bonus dialog. Each reel reports its changes through notifyReelChange, which counts the spin
 * index down and ends the free spins at zero; onRoundEnd and onBalanceChanged reset the lines,
 * overlay and sequencer.
 */
package com.garvirio.casinoGame

import app.cards.table.BigWinPanel
import app.cards.table.JackpotWinPanel
import app.cards.table.PopupPanel
import app.casino.events.CardDrawData
import app.celebration.BoardView
import app.celebration.DialogView
import app.celebration.Entity
import app.celebration.ImageEntity
import app.celebration.ReelsView
import app.celebration.ViewEventCallback
import app.celebration.WinCelebrationView
import app.celebration.WinLinesView
import app.filter.ItemsOnReelsPayout
import app.filter.Payout
import app.filter.SymbolWinResult
import app.game.SlotSpinData
import app.player.ValueFormat
import app.player.Vector22
import app.presenter.BaseSpinPresenter
import app.presenter.WinPresentationSequencer
import app.settings.CodeDataHolder
import app.settings.ItemOnReel
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import app.sound.SoundPlayer
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.ScreenUtils
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope

class ZenviTraScene(
    viewWidth: Float,
    viewHeight: Float,
    currencyValue: Float,
    gameManager: JBGSGameManager,
    val gameListener: JbgsSoundPlayer?,
    val callback: ZenviTraCallback?,
    coroutineScope: CoroutineScope
) :
    BaseSpinPresenter(gameManager.gameModel, currencyValue, coroutineScope) {
    /**
     * Assigned only in onStageReady, so addOverlayScene and addReelLayouts, which add children to
     * it, must run after that assignment or they throw UninitializedPropertyAccessException.
     */
    private lateinit var reelsScene: Entity

    /**
     * Filled only by addReelLayouts, which appends ten entries and then copies them into the
     * WinLinesView.
     */
    private val reelLayouts = ArrayList<WinLinesView.WinLineData>()

    init {
        // Copies the constructor size into the base class camera fields; onStageReady and
        // buildScene derive every position and the capture size from these.
        cameraWidth = viewWidth
        cameraHeight = viewHeight
    }

    /**
     * The cast throws ClassCastException at construction if the wrapped model is not a
     * TableGameState.
     */
    private val gameModel = gameManager.gameModel.getWrappedModel() as TableGameState

    private var reelsOverlay: ReelsView? = null

    /**
     * Built during construction, but its lambdas read gameListener, callback and reelsOverlay only
     * when a step fires, so reelsOverlay may still be null then and the ?. calls skip it.
     */
    private val spinController = createSpinController()

    private fun createSpinController() = WinPresentationSequencer(
        object : WinPresentationSequencer.DurationProvider {
            // With no gameListener, both durations fall back to 0.
            override fun totalDuration(): Long = gameListener?.getBonusStartLength() ?: 0L
            override fun durationFor(winAmount: Float): Long = gameListener?.getWinSoundDuration(winAmount) ?: 0L
        },
        onNextPresentationStep = { reelId, count, winAmount, isSpinning, spinFinished ->
            getWinPlayer()?.showLines()
            reelsOverlay?.clearReels()
            setAllEntitiesPaused(true)
            if (!isSpinning && !spinFinished) gameListener?.playWinSound(winAmount)
            callback?.onReelsStopped()
            getWinPlayer()?.setLineActive(reelId)
            setReelSymbols(reelId, count - 1)
        },
        onScattersPresentationStep = { startGame ->
            getWinPlayer()?.showLines()
            reelsOverlay?.clearReels()
            setAllEntitiesPaused(true)
            startGame.itemsOnReels.let {
                callback?.onSpinStarted()
                it.forEach { j ->
                    reelsOverlay?.setReelSymbol(j.reelId, Color.rgba8888(Color.WHITE))
                    reelsOverlay?.spinReel(j.reelId, j.reelPos, true)
                }
                updateReelSymbols(it.toTypedArray())
            }
        },
        onScattersPresented = { dialogTitle, multiplierValue ->
            setAllEntitiesPaused(true)
            reelsOverlay?.clearReels()
            showBonusDialog(dialogTitle, multiplierValue)
            refreshReelEntities()
        }
    )

    /** The reels, as the base class keeps them among its entities. */
    private fun entityList() = getEntityList().filterIsInstance<WildStickyReelGame>()

    private fun disableReelEntities() {
        // Clears the winning flag on every reel; startSpin calls it before highlightReels so that
        // only the new draw positions stay marked.
        entityList().forEach { it.setWinning(false) }
    }

    /**
     * Line ids 0 to 9 must match the row indices of Paylines.getPaylines(), which
     * setReelSymbols and setReelMultipliers look up by line index.
     */
    private fun addReelLayouts(viewWidth: Float, viewHeight: Float, reelWidth: Float, reelHeight: Float) {
        reelLayouts.add(
            WinLinesView.WinLineData(
                0,
                GameConfig.ColorPalette.colorSky,
                GameConfig.accessor.defaultScale,
                arrayOf(
                    Vector22(
                        18f,
                        194f
                    ),
                    Vector22(130f, 194f),
                    Vector22(326f, 194f),
                    Vector22(
                        696f,
                        194f
                    )
                )
            )
        )
        reelLayouts.add(
            WinLinesView.WinLineData(
                1,
                GameConfig.ColorPalette.colorRed,
                GameConfig.accessor.defaultScale,
                arrayOf(
                    Vector22(
                        18f,
                        333f
                    ),
                    Vector22(130f, 333f),
                    Vector22(326f, 333f),
                    Vector22(
                        696f,
                        333f
                    )
                )
            )
        )
        reelLayouts.add(
            WinLinesView.WinLineData(
                2,
                GameConfig.ColorPalette.colorGreen,
                GameConfig.accessor.defaultScale,
                arrayOf(
                    Vector22(
                        18f,
                        81f
                    ),
                    Vector22(130f, 81f),
                    Vector22(326f, 81f),
                    Vector22(
                        696f,
                        81f
                    )
                )
            )
        )
        reelLayouts.add(
            WinLinesView.WinLineData(
                3,
                GameConfig.ColorPalette.colorYellow,
                GameConfig.accessor.defaultScale,
                arrayOf(
                    Vector22(
                        18f,
                        375f
                    ),
                    Vector22(31f, 375f),
                    Vector22(359f, 70f),
                    Vector22(
                        684f,
                        356f
                    ),
                    Vector22(696f, 356f)
                )
            )
        )
        reelLayouts.add(
            WinLinesView.WinLineData(
                4,
                GameConfig.ColorPalette.colorPurple,
                GameConfig.accessor.defaultScale,
                arrayOf(
                    Vector22(
                        18f,
                        44f
                    ),
                    Vector22(62f, 44f),
                    Vector22(361f, 320f),
                    Vector22(
                        656f,
                        44f
                    ),
                    Vector22(696f, 44f)
                )
            )
        )
        reelLayouts.add(
            WinLinesView.WinLineData(
                5,
                GameConfig.ColorPalette.colorLime,
                GameConfig.accessor.defaultScale,
                arrayOf(
                    Vector22(
                        18f,
                        240f
                    ),
                    Vector22(58f, 240f),
                    Vector22(228f, 48f),
                    Vector22(490f, 48f),
                    Vector22(660f, 240f),
                    Vector22(696f, 240f)
                )
            )
        )
        reelLayouts.add(
            WinLinesView.WinLineData(
                6,
                GameConfig.ColorPalette.colorPink,
                GameConfig.accessor.defaultScale,
                arrayOf(
                    Vector22(
                        18f,
                        156f
                    ),
                    Vector22(58f, 156f),
                    Vector22(238f, 344f),
                    Vector22(490f, 344f),
                    Vector22(650f, 156f),
                    Vector22(696f, 156f)
                )
            )
        )
        reelLayouts.add(
            WinLinesView.WinLineData(
                7,
                GameConfig.ColorPalette.colorIce,
                GameConfig.accessor.defaultScale,
                arrayOf(
                    Vector22(
                        18f,
                        120f
                    ),
                    Vector22(280f, 120f),
                    Vector22(460f, 290f),
                    Vector22(696f, 290f)
                )
            )
        )
        reelLayouts.add(
            WinLinesView.WinLineData(
                8,
                GameConfig.ColorPalette.colorOrange,
                GameConfig.accessor.defaultScale,
                arrayOf(
                    Vector22(
                        18f,
                        288f
                    ),
                    Vector22(256f, 288f),
                    Vector22(426f, 126f),
                    Vector22(696f, 126f)
                )
            )
        )
        reelLayouts.add(
            WinLinesView.WinLineData(
                9,
                GameConfig.ColorPalette.colorLavender,
                GameConfig.accessor.defaultScale,
                arrayOf(
                    Vector22(
                        18f,
                        17f
                    ),
                    Vector22(94f, 17f),
                    Vector22(170f, 163f),
                    Vector22(448f, 160f),
                    Vector22(680f, 364f),
                    Vector22(696f, 364f)
                )
            )
        )
        // The view gets the payline row table plus the reel size, with the height passed one unit
        // larger than reelHeight.
        val winLinesView = WinLinesView(viewWidth, viewHeight, Paylines.getPaylines(), reelWidth, reelHeight + 1)
        reelLayouts.forEach { winLinesView.addWinLine(it) }
        reelsScene.addChild(winLinesView)
        // The showLines and setLineActive calls elsewhere reach this view through getWinPlayer().
        setWinPlayer(winLinesView)
    }

    private fun addOverlayScene(contentWidth: Float, viewHeight: Float, viewWidth: Float, baseHeight: Float, items: ArrayList<Vector22>) {
        // onStageReady passes the full camera width, the background height, a single reel width, a
        // three-row column height (reelHeight * 3) and the bottom-left corner of each reel, in
        // that order.
        ReelsView(contentWidth, viewHeight, viewWidth, baseHeight, items).let {
            reelsOverlay = it
            reelsScene.addChild(it)
        }
    }

    /**
     * Reel ids outside the reel list are skipped by getOrNull. Unlike the two-argument overload,
     * this one neither hides overlays nor sets stop indices.
     */
    fun holdWilds(wildsToHold: Array<ItemOnReel>) {
        wildsToHold.forEach { i ->
            entityList().getOrNull(i.reelId)?.showResult(i.reelPos)
        }
    }

    private fun refreshReelEntities() {
        entityList().forEach { (it as WildStickyReelGame).applyBonusSymbols() }
    }

    fun hasSpinsLeft(): Boolean {
        // A spin index of zero or below counts as no spins left.
        return getSpinIndex() > 0
    }

    /**
     * symbolsGameInfo and reelsPos need at least one entry per reel. Each reel gets its symbols
     * before reset moves it to the stored position.
     */
    fun restoreHistory(historyData: SlotSpinData) {
        entityList().forEachIndexed { i, e ->
            e.symbols = (historyData.symbolsGameInfo[i])
            e.reset(historyData.reelsPos[i].code)
        }
        // Throws ClassCastException unless the history is a WildHoldResult; its held wilds and
        // drawn cards are then replayed on the reels and on the board.
        val wildHoldResult = historyData as WildHoldResult
        holdWilds(wildHoldResult.wildsToHoldHistory)
        getEntityTrigger()?.let { red ->
            red.drawCards(wildHoldResult.winAmount, wildHoldResult.drawCards)
        }
    }

    fun showBonusDialog(dialogTitle: String, multiCount: Int) {
        callback?.onBonusDialogShown()
        // The second trigger is the bonus dialog from onStageReady; a count of 10 shows "10 free
        // spins" as its primary text.
        getSecondTrigger()?.let {
            (it.view as PopupPanel?)?.setSecondaryText(dialogTitle)
        }
        getSecondTrigger()?.let {
            (it.view as PopupPanel?)?.setPrimaryText("$multiCount free spins")
        }
        // Each call replaces the dialog's close callback, so dismissing it reports
        // onDialogDismissed.
        getSecondTrigger()?.setCloseCallback(object : ViewEventCallback {
            override fun onEvent() {
                callback?.onDialogDismissed()
            }
        })
    }

    override fun showWinResults(winResult: Array<Payout>, scatters: Array<ItemOnReel>, updateZenviTra: Boolean, winAmount: Int, isFeature: Boolean) {
        // The base handling always runs first; the marking and the sequencer start below happen
        // only when there is at least one payout or scatter.
        super.showWinResults(winResult, scatters, updateZenviTra, winAmount, isFeature)
        if (winResult.isNotEmpty() || scatters.isNotEmpty()) {
            winResult.forEach {
                if (it is SymbolWinResult) {
                    // Line wins frame reels 0 to visibleCount - 1 along their payline; item
                    // payouts move the listed reels to their positions.
                    setReelMultipliers(it.lineIndex, it.visibleCount - 1)
                } else if (it is ItemsOnReelsPayout) {
                    updateReelSymbols(it.itemsOnReels.toTypedArray())
                }
            }
            // The subtitle key depends on updateZenviTra: "additional_games" when true, otherwise
            // "bonus_game".
            val labelRes = if (updateZenviTra) "additional_games" else "bonus_game"
            val spinSubtitle = AppHelper.LS(labelRes)
            spinController.start(winResult, scatters, spinSubtitle, winAmount, isFeature)
        }
    }

    override fun resetSpinButton() {
        super.resetSpinButton()
        // Both dialogs are closed before onRoundEnd resets the lines, overlay and sequencer.
        hideTopDialog()
        hideBottomDialog()
        onRoundEnd()
    }

    override fun showJackpotCelebration(total: Long, rate: Long) {
        gameListener?.playWinJack()
        // Plays on the jackpot view set up in onStageReady, for 10000 when no listener supplies a
        // duration.
        getSecondSignal()?.playCelebration(total, gameListener?.winJackDuration ?: 10000L)
    }

    override fun buildScene() {
        // Posted to the render thread because reading the framebuffer needs the GL context. The
        // camera-sized capture is flipped vertically and wrapped, not copied, before it goes to
        // onFrameCaptured.
        Gdx.app.postRunnable {
            val pixels = ScreenUtils.getFrameBufferPixels(
                0,
                0,
                cameraWidth.toInt(),
                cameraHeight.toInt(),
                true
            )
            callback?.onFrameCaptured(
                ByteBuffer.wrap(pixels), cameraWidth.toInt(), cameraHeight.toInt()
            )
        }
    }

    override fun onSpinEnd() {

    }

    override fun onSpinStart() {

    }

    override fun onStageReady() {
        super.onStageReady()
        val tex = assetManager.getTexture("images/jbgs_back.png")
        // Scales the background to the camera width while keeping its aspect ratio: a 1280 by 720
        // texture on a 1280 wide camera gives 720.
        val viewHeight = cameraWidth * tex.height / tex.width
        val contentWidth = cameraWidth * 0.5f
        // Despite the name, this is half the camera height, and it is passed as the second Entity
        // argument.
        val viewWidth = cameraHeight * 0.5f

        reelsScene =
            Entity(contentWidth, viewWidth, cameraWidth, viewHeight, "images/jbgs_back.png")

        // Throws ClassCastException if gameListener is non-null but not a SoundPlayer.
        val board = BoardView(
            cameraWidth * 0.5f,
            cameraHeight + cameraHeight * 0.5f,
            cameraWidth,
            cameraHeight,
            assetManager,
            gameListener as SoundPlayer?
        )
        // The board's first (pass) and second (play) buttons.
        board.setOnFirstButtonClick(object : ViewEventCallback {
            override fun onEvent() {
                callback?.setSoundEnabled(false)
            }
        })
        board.setOnSecondButtonClick(object : ViewEventCallback {
            override fun onEvent() {
                callback?.setSoundEnabled(true)
            }
        })
        setEntityTrigger(board)

        // With a camera width of 1280, the reels are 232 wide and 220 high (220 * 232 / 232), with
        // a gap of 10. The first centre x is 41 + 116 = 157, and each further reel sits 242 to the
        // right.
        val reelWidth = cameraWidth * 0.18125f
        val vecText = cameraWidth * 0.0078125f
        val reelHeight = 220f * reelWidth / 232f
        val reelStartX = cameraWidth * 0.03203125f + reelWidth * 0.5f
        val reelPositions = ArrayList<Vector22>()

        // One reel per GameConfig.accessor.spacing; symbolGrid, cardsBuffer and cardGridCopy each
        // need that many entries.
        gameModel.let { data ->
            repeat(GameConfig.accessor.spacing) { i ->
                val autoStart = data.autoStart
                val reelSymbols = data.symbolGrid[i]
                val reelCards = data.cardsBuffer[i]
                val cardsCopy = data.cardGridCopy[i]
                val reel =
                    WildStickyReelGame(reelWidth, reelHeight, i, autoStart, reelSymbols, reelCards, cardsCopy) { re, ast ->
                        notifyReelChange(re, ast)
                    }
                reel.x = (reelStartX + (reelWidth + vecText) * i)
                reel.y = (cameraHeight * 0.518f)
                // Stores the reel's bottom-left corner for the overlay: the left edge, and a y of
                // half the camera height minus one and a half reel heights (360 - 330 = 30 for 720
                // and 220).
                reelPositions.add(Vector22(reel.x - reelWidth / 2, cameraHeight / 2 - reelHeight * 3 / 2))
                reelsScene.addChild(reel)
            }

            // The frame image is added after all reels.
            reelsScene.addChild(
                ImageEntity(
                    contentWidth,
                    cameraHeight * 0.514f,
                    cameraWidth,
                    viewHeight,
                    "images/jbgs_frame.png"
                )
            )
        }

        // The overlay and then the win lines are added to reelsScene only after the reels and
        // frame exist, and reelsScene itself is registered after that.
        addOverlayScene(cameraWidth, viewHeight, reelWidth, reelHeight * 3, reelPositions)
        addReelLayouts(cameraWidth, viewHeight, reelWidth, reelHeight)

        addEntity(reelsScene)

        getEntityTrigger()?.let { addEntity(it) }

        //show bonus dialog
        val dialog = DialogView()
        // Bonus dialog: its start button reports onBonusStart. As the second trigger, it is the
        // one that showBonusDialog fills and hideBottomDialog closes.
        val actr = BonusRollActor(cameraWidth, viewHeight, assetManager)
        val fontStyles = AssetLoader.fontStyles
        val titleText = AppHelper.LS("bonus_game")
        actr.addSecondaryLabel(titleText, fontStyles.frukturTitle(), fontStyles.colorKey())
        actr.addPrimaryLabel("free spins", fontStyles.frukturLarge(), fontStyles.colorKey())
        actr.addImageButton(assetManager.getDrawable("images/gb_bonus_start.png"),
            viewEventCallback = object : ViewEventCallback {
                override fun onEvent() {
                    callback?.onBonusStart()
                }
            })
        dialog.setDialog(actr)
        setSecondTrigger(dialog)

        // win dialog
        val dialogWin = DialogView()
        // Win dialog: as the first trigger, its "0$" primary text is replaced by onBalanceChanged
        // with the formatted cash, and hideTopDialog closes it.
        val actrWin = BonusRollActor(cameraWidth, viewHeight, assetManager)
        val titlePayoutText = AppHelper.LS("gb_win")
        actrWin.addSecondaryLabel(titlePayoutText, fontStyles.frukturSubtitle(), fontStyles.colorKey())
        actrWin.addPrimaryLabel("0$", fontStyles.frukturSubtitle(), fontStyles.colorKey())
        val titleCongrText = AppHelper.LS("gb_congratulations")
        actrWin.addLabel(titleCongrText, fontStyles.frukturSubtitle(), fontStyles.colorKey())
        dialogWin.setDialog(actrWin)
        setFirstTrigger(dialogWin)

        getSecondTrigger()?.let { addEntity(it) }
        getFirstTrigger()?.let { addEntity(it) }

        // The first signal shows the big win and the second shows the jackpot, matching
        // showBigwinCelebration and showJackpotCelebration.
        WinCelebrationView().also {
            it.setCelebrationActor(BigWinPanel(cameraWidth * 0.5f, cameraHeight * 0.5f, cameraWidth, viewHeight, camera, assetManager, gameModel.currency))
            addEntity(it)
            setFirstSignal(it)
        }
        WinCelebrationView().also {
            it.setCelebrationActor(JackpotWinPanel(cameraWidth * 0.5f, cameraHeight * 0.5f, cameraWidth, viewHeight, camera, assetManager, gameModel.currency))
            addEntity(it)
            setSecondSignal(it)
        }
        // Shows the model's saved scatters with no stop positions, and only then marks the scene
        // active.
        holdWilds(gameModel.scatterList.toTypedArray(), null)
        active = true
    }

    override fun onReelSymbols(symbolsGameInfo: Array<CharArray>) {
        // symbolsGameInfo needs at least one entry per reel, or indexing throws.
        entityList().forEachIndexed { i, e ->
            e.symbols = (symbolsGameInfo[i])
        }
    }

    override fun render(delta: Float) {
        super.render(delta)
        // Per-reel frame time advances before the sequencer update, so each frame ticks the
        // sequencer exactly once.
        updateReelsTime(delta)
        spinController.update()
    }

    override fun showBigwinCelebration(total: Long, rate: Long) {
        gameListener?.playWinBw()
        // The big win view plays for the listener's duration, or for 10000 when there is no
        // listener.
        getFirstSignal()?.playCelebration(total, gameListener?.winBwDuration ?: 10000L)
    }

    override fun holdWilds(wildsToHold: Array<ItemOnReel>, stopPositions: Array<ItemOnReel>?) {
        // Overlays are hidden first, then stop indices are set, then results are shown. Stop
        // positions index the reel list directly and throw on an unknown reel id, while held wilds
        // skip it.
        stopReelEntities()

        stopPositions?.forEach { entityList()[it.reelId].setStopIndex(it.reelPos) }
        wildsToHold.forEach { entityList().getOrNull(it.reelId)?.showResult(it.reelPos) }
    }

    /**
     * Scatters become the held items and the win results become the stop positions.
     */
    override fun onScattersShown(scatters: Array<ItemOnReel>, winResults: Array<ItemOnReel>) = holdWilds(scatters, winResults)

    fun hideTopDialog() {
        getFirstTrigger()?.hideDialog()
    }

    fun hideBottomDialog() {
        getSecondTrigger()?.hideDialog()
    }

    /**
     * Unlike onRoundEnd, entities paused by the sequencer stay paused here.
     */
    override fun onBalanceChanged(cash: Long) {
        getWinPlayer()?.showLines()
        reelsOverlay?.clearReels()
        spinController.reset()
        startAllEntities()
        // The formatted cash uses the model currency. Closing the win dialog afterwards reports
        // onCashUpdated.
        getFirstTrigger()?.let {
            (it.view as PopupPanel?)?.setPrimaryText(ValueFormat.formatAmountByCurrency(cash, gameModel.currency))
        }
        getFirstTrigger()?.setCloseCallback(object : ViewEventCallback {
            override fun onEvent() {
                callback?.onCashUpdated()
            }
        })
    }

    override fun onRoundEnd() {
        // Only celebrations still visible are hidden. Unlike onBalanceChanged, this unpauses the
        // entities before starting them.
        getFirstSignal()?.let { if (it.isVisible) it.hideCelebration() }
        getSecondSignal()?.let { if (it.isVisible) it.hideCelebration() }
        getWinPlayer()?.showLines()
        reelsOverlay?.clearReels()
        spinController.reset()
        setAllEntitiesPaused(false)
        startAllEntities()
    }

    override fun finishSpin(expectedScatterSymbol: Boolean, sdh: CodeDataHolder?) {
        // The reel sound and onRoundStarted follow the base handling.
        super.finishSpin(expectedScatterSymbol, sdh)
        gameListener?.playReel()
        callback?.onRoundStarted()
    }

    override fun startSpin(expectedServerAnswer: Boolean, spinDoneData: CodeDataHolder) {
        // With no spins left, the base startSpin is not called at all; the spin is marked finished
        // and the end is reported instead.
        if (!hasSpinsLeft()) {
            setSpinInProgress(false)
            callback?.onFreeSpinsEnded()
        } else {
            (spinDoneData as? CardDrawData)?.let {
                disableReelEntities()
                it.drawPositions?.let { coord ->
                    highlightReels(coord.toTypedArray())
                }
            }
            super.startSpin(expectedServerAnswer, spinDoneData)
        }
    }

    override fun loadAssets(assetManager: AssetLoader) {
        super.loadAssets(assetManager)
        // Each font style key is loaded from a file at a pixel size, and one file can serve
        // several keys at different sizes.
        assetManager.loadFont(AssetLoader.fontStyles.montserratSmall(), "fonts/Montserrat-EvenDigits_v3.ttf", 19)
        assetManager.loadFont(AssetLoader.fontStyles.robotoSmall(), "fonts/Roboto-Regular.ttf", 22)
        assetManager.loadFont(AssetLoader.fontStyles.montserratMedium(), "fonts/Montserrat-EvenDigits_v3.ttf", 35)
        assetManager.loadFont(AssetLoader.fontStyles.robotoLarge(), "fonts/Roboto-Regular.ttf", 72)
        assetManager.loadFont(AssetLoader.fontStyles.frukturTitle(), "fonts/fruktur-regular.ttf", 35)
        assetManager.loadFont(AssetLoader.fontStyles.frukturLarge(), "fonts/fruktur-regular.ttf", 50)
        assetManager.loadFont(AssetLoader.fontStyles.frukturSubtitle(), "fonts/fruktur-regular.ttf", 40)
        // The shared label colour is a dark brown, about RGB 77, 56, 30.
        assetManager.addColor(AssetLoader.fontStyles.colorKey(), Color(0.30196f, 0.21961f, 0.11765f, 1.0f))
    }

    private fun setReelSymbols(lineIndex: Int, lastReel: Int) {
        // For a lastReel of 2, reels 0 to 2 each dim the row that the payline passes on that reel.
        // There is no bounds check against the reel count here.
        for (i in 0 until GameConfig.accessor.spacing) {
            if (i <= lastReel) {
                entityList()[i].dimRow(Paylines.getPaylines()[lineIndex][i])
            }
        }
    }

    /**
     * Moves each listed reel to the given position; the reel id indexes the list directly.
     */
    private fun updateReelSymbols(items: Array<ItemOnReel>) {
        items.forEach {
            entityList()[it.reelId].setOffset(it.reelPos)
        }
    }

    private fun setReelMultipliers(lineIndex: Int, lastReel: Int) {
        for (i in 0 until GameConfig.accessor.spacing) {
            // Same walk as setReelSymbols, but it also stops at the number of reel entities
            // present, and it sets the symbol frame instead of dimming.
            if (i <= lastReel && entityList().size > i) {
                entityList()[i].setSymbolFrame(Paylines.getPaylines()[lineIndex][i])
            }
        }
    }

    private fun updateReelsTime(delta: Float) {
        entityList().forEach { it.updateFrame(delta) }
    }

    override fun updateScene() {
        entityList().forEach { (it as WildStickyReelGame).applySymbols() }
    }

    private fun tickReelCounter() {
        // Each reel change lowers the index by one, and only the step that lands exactly on 0
        // stops the reel sound and ends the free spins. For example, 1 becomes 0 and ends them,
        // while 0 becomes -1 and does nothing.
        setSpinIndex(getSpinIndex() - 1)
        if (getSpinIndex() == 0) {
            gameListener?.stopReel()
            setSpinInProgress(false)
            callback?.onFreeSpinsEnded()
        }
    }

    private fun highlightReels(items: Array<ItemOnReel>) {
        items.forEach {
            // The reel id indexes the reel list directly and throws if it is out of range.
            entityList()[it.reelId].setWinning(true)
        }
    }

    private fun stopReelEntities() {
        entityList().forEach {
            it.hideOverlays()
        }
    }

    private fun notifyReelChange(i: Int, ast: Boolean) {
        // The sound is played with the reel index and flag before the counter ticks.
        gameListener?.playScatterStop(ast, i)
        tickReelCounter()
    }

    /**
     * Events the scene sends out to its host. Every call goes through a nullable callback, so with
     * no host nothing is sent.
     */
    interface ZenviTraCallback {
        fun onBonusStart()
        fun onReelsStopped()
        fun onRoundStarted()
        fun onDialogDismissed()
        fun onSpinStarted()
        fun onBonusDialogShown()
        fun onFreeSpinsEnded()
        fun setSoundEnabled(isOn: Boolean)
        fun onFrameCaptured(byteBuffer: ByteBuffer, width: Int, height: Int)
        fun onCashUpdated()
    }

}
