package app.zenvitra

import app.zenvitra.BonusDoorPanel
import app.celebration.ZenviTraSceneListener
import app.celebration.CelebrationView
import app.celebration.Entity
import app.celebration.FooterView
import app.celebration.ImageEntity
import app.celebration.ReelsView
import app.celebration.WinLinesView
import app.util.AppHelper as Utils
import app.zenvitra.HistoryData
import app.presenter.BaseSpinPresenter
import app.presenter.WinPresentationSequencer
import app.results.BonusSpinDoneData
import app.spin.ReelPosition
import app.spin.SpinDoneData
import app.utils.FormatUtils
import app.utils.Point
import app.cards.table.CashWidget
import app.widgets.DialogContent
import app.cards.table.JackpotWinPanel
import app.wins.BonusSymbolsWin
import app.wins.LineWin
import app.wins.SymbolWin
import app.wins.WinResult
import com.garvirio.gamecommon.baseGame.managers.AssetsManager
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.ScreenUtils
import com.brilevia.magicenergy.GameManager
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope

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
    private lateinit var reelsScene: Entity

    private val paylines = ArrayList<WinLinesView.PaylineSpec>()

    init {
        setWidth(newWidth)
        setHeight(newHeight)
    }

    private var winBoard: ReelsView? = null
    private var gameModel: GameState = gameManager.gameModel.getWrappedModel() as GameState
    private val winController = WinPresentationSequencer(
        object : WinPresentationSequencer.DurationProvider {
            override fun getWinDuration(): Long = spinListener?.getWinSoundDuration() ?: 0L
            override fun getLineDuration(delaySec: Float): Long =
                spinListener?.getLineSoundDuration(delaySec) ?: 0L
        },
        { lineIndex, symbolCount, soundDelay, isForceStop, isMuted ->
            getLinesView()?.hideLines()
            winBoard?.clear()
            setWinPresentationActive(true)
            // A force stop or a muted win still shows its visuals; it only skips the sound.
            if (!isForceStop && !isMuted) {
                spinListener?.playWinSound(soundDelay)
            }
            gameCallback?.onWinShown()
            getLinesView()?.showLine(lineIndex)
            showSymbolsOnReels(lineIndex, symbolCount - 1)
        },
        onNormalWin = { winInfo, soundDelay, isForceStop, isMuted ->
            getLinesView()?.hideLines()
            winBoard?.clear()
            setWinPresentationActive(true)
            if (!isForceStop && !isMuted) {
                spinListener?.playWinSound(soundDelay)
            }
            gameCallback?.onWinShown()
            winInfo.reels.forEachIndexed { index, reel ->
                if (index == 0) winBoard?.showWinAmount(reel, winInfo.amount)
                winBoard?.setReelHighlighted(reel, true)
                // Colour by the number of winning reels, falling back to the first colour
                winBoard?.setReelColor(
                    reel,
                    GameConfig.winColors.getOrElse(winInfo.reels.size - 1) { GameConfig.winColors[0] }
                )
            }
            setMultiplier(winInfo.reels)
        },
        onBonusSymbolsWin = { bonusSymbolsWinInfo ->
            getLinesView()?.hideLines()
            winBoard?.clear()
            setWinPresentationActive(true)
            bonusSymbolsWinInfo?.positions?.let { model ->
                gameCallback?.onBonusSymbolsWin()
                for ((idx, value) in model.withIndex()) {
                    val reelIndex = value.reel
                    // As with normal wins, the amount is shown once, at the first bonus position,
                    // and at that position's offset.
                    if (idx == 0) winBoard?.showWinAmount(reelIndex, bonusSymbolsWinInfo.amount, value.offset)
                    winBoard?.setReelColor(reelIndex, Color.rgba8888(Color.WHITE))
                    winBoard?.setReelOffset(reelIndex, value.offset, true)
                }
                setBonusSymbolMultiplier(model.toTypedArray())
            }
        },
        onZenviTraWin = { dialogTitle, freeSpinsCt ->
            setWinPresentationActive(true)
            stopWinPresentation()
            showBonusDialog(dialogTitle, freeSpinsCt)
            finishReels()
        })

    /**
     * A force stop closes the overlay and the dialog as well as the win presentation.
     */
    override fun forceStop() {
        super.forceStop()
        hideOverlay()
        hideDialog()
        stopWinPresentation()
    }

    override fun onHidden() {
    }

    /** Counts down the remaining free spins and ends the bonus game after the last one. */
    private fun decrementSpins() {
        setSpinIndex(spinIndexCount() - 1)
        // Reaching zero ends the bonus game: bonus music stops, bonus mode is cleared and the
        // listener is told once. The count is lowered before the check, so when one spin is left,
        // this call is the one that finishes the game.
        if (spinIndexCount() == 0) {
            spinListener?.stopBonusMusic()
            setBonusMode(false)
            gameCallback?.onZenviTraFinished()
        }
    }

    private fun stopAllReelSpins() {
        reelsList().forEach { reel ->
            reel.setSpinning(false)
        }
    }

    /**
     * If there is no sound player, win celebrations fall back to 10 seconds.
     */
    private fun getTimeout() = spinListener?.getWinCelebrationDuration() ?: 10000L

    override fun onSpinDone(bool: Boolean, spinDoneData: SpinDoneData) {
        handleSpinResult(spinDoneData as BonusSpinDoneData)
        // The result is handled before the base class sees it. That way the reels are already
        // stopped and the bonus reels are re-marked as spinning before the base class goes on with
        // its own spin-done flow.
        super.onSpinDone(bool, spinDoneData)
    }

    private fun handleSpinResult(spinResult: BonusSpinDoneData) {
        // With no spins left the result is not shown at all. Bonus mode ends and the listener is
        // told, and the reels keep whatever state they had, because the spins are not stopped
        // here.
        if (!hasSpinsLeft()) {
            setBonusMode(false)
            gameCallback?.onZenviTraFinished()
            return
        }
        stopAllReelSpins()
        // Only reels that hold a bonus position are set spinning again. Each position's reel value
        // indexes reelsList() directly, so it must be below the number of reels.
        spinResult.bonusPositions?.let {
            markBonusReels(it.toTypedArray())
        }
    }

    private fun addWinBoard(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        reelPaylines: ArrayList<Point>,
    ) {
        winBoard = ReelsView(x, y, width, height, reelPaylines).also { winBLayout ->
            reelsScene.addChild(winBLayout)
        }
    }

    private fun buildPaylines(x: Float, y: Float, width: Float, height: Float) {
        val lineColors = GameConfig.LineColors

        // Each point below is in fixed pixel units on a 0 to 696 horizontal span. A spec's first
        // argument is the line index that showLine() and PaylineColors.colors are looked up by.
        paylines.run {
            add(
                WinLinesView.PaylineSpec(
                    0, lineColors.line1Color, GameConfig.lineWidth, arrayOf(
                        Point(18f, 194f),
                        Point(130f, 194f),
                        Point(326f, 194f),
                        Point(696f, 194f),
                    )
                )
            )

            add(
                WinLinesView.PaylineSpec(
                    1, lineColors.line2Color, GameConfig.lineWidth, arrayOf(
                        Point(18f, 333f),
                        Point(130f, 333f),
                        Point(326f, 333f),
                        Point(696f, 333f)
                    )
                )
            )

            add(
                WinLinesView.PaylineSpec(
                    2, lineColors.line3Color, GameConfig.lineWidth, arrayOf(
                        Point(18f, 81f),
                        Point(130f, 81f),
                        Point(326f, 81f),
                        Point(696f, 81f),
                    )
                )
            )

            add(
                WinLinesView.PaylineSpec(
                    3, lineColors.line4Color, GameConfig.lineWidth, arrayOf(
                        Point(18f, 375f),
                        Point(31f, 375f),
                        Point(359f, 70f),
                        Point(684f, 356f),
                        Point(696f, 356f),
                    )
                )
            )

            add(
                WinLinesView.PaylineSpec(
                    4, lineColors.line5Color, GameConfig.lineWidth, arrayOf(
                        Point(18f, 44f),
                        Point(62f, 44f),
                        Point(361f, 320f),
                        Point(656f, 44f),
                        Point(696f, 44f),
                    )
                )
            )

            add(
                WinLinesView.PaylineSpec(
                    5, lineColors.line6Color, GameConfig.lineWidth, arrayOf(
                        Point(18f, 240f),
                        Point(58f, 240f),
                        Point(228f, 48f),
                        Point(490f, 48f),
                        Point(660f, 240f),
                        Point(696f, 240f),
                    )
                )
            )

            add(
                WinLinesView.PaylineSpec(
                    6, lineColors.line7Color, GameConfig.lineWidth, arrayOf(
                        Point(18f, 156f),
                        Point(58f, 156f),
                        Point(238f, 344f),
                        Point(490f, 344f),
                        Point(650f, 156f),
                        Point(696f, 156f),
                    )
                )
            )

            add(
                WinLinesView.PaylineSpec(
                    7, lineColors.line8Color, GameConfig.lineWidth, arrayOf(
                        Point(18f, 120f),
                        Point(280f, 120f),
                        Point(460f, 290f),
                        Point(696f, 290f),
                    )
                )
            )

            add(
                WinLinesView.PaylineSpec(
                    8, lineColors.line9Color, GameConfig.lineWidth, arrayOf(
                        Point(18f, 288f),
                        Point(256f, 288f),
                        Point(426f, 126f),
                        Point(696f, 126f),
                    )
                )
            )

            add(
                WinLinesView.PaylineSpec(
                    9, lineColors.line10Color, GameConfig.lineWidth, arrayOf(
                        Point(18f, 17f),
                        Point(94f, 17f),
                        Point(170f, 163f),
                        Point(448f, 160f),
                        Point(680f, 364f),
                        Point(696f, 364f),
                    )
                )
            )
        }

        val winLinesBoard = WinLinesView(
            x,
            y,
            PaylineColors.colors,
            width,
            height + 1,
            "images/jbme_numbers.png"
        )

        paylines.forEach {
            winLinesBoard.addWinLine(it)
        }
        reelsScene.addChild(winLinesBoard)
        setLinesView(winLinesBoard)
    }

    /** Builds the scene: background with reels and paylines, footer, dialogs and win celebrations. */
    override fun build() {
        super.build()
        val bgFrame = assets().getTexture("images/jbme_back.png")
        // The height is scaled from the background texture's aspect ratio. For example, a
        // 1280-wide scene with a 1280x800 texture gives 800.
        val renderHeight = width() * bgFrame.height / bgFrame.width
        reelsScene = Entity(
            width() * 0.5f,
            height() * 0.5f,
            width(),
            renderHeight,
            "images/jbme_back.png"
        )

        setFooter(
            FooterView(
                width() * 0.5f,
                height() + height() * 0.5f,
                width(),
                height(),
                assets(),
                spinListener as SoundPlayer
            ).also {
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

        // Reel layout is given as fractions of the scene width. On a 1280-wide scene that gives
        // 232-wide reels with 10-pixel gaps, and the first reel centre at 41 + 116 = 157.
        val reelWidth = width() * 0.18125f
        val intervalWidth = width() * 0.0078125f
        // Symbols keep a 232:220 width-to-height ratio at any reel width.
        val symbolHeight = 220.0f * reelWidth / 232.0f
        val reelsOffset = width() * 0.03203125f + reelWidth * 0.5f

        val reelPaylines = ArrayList<Point>()
        // Each reel gets its symbols, slots and stops from the model at the same index. The
        // model's arrays must therefore have at least reelCount entries.
        gameModel?.let { model ->
            (0 until GameConfig.reelCount).forEach { i ->
                val visibleSpins = model.hasVisibleSpins()
                val reelSymbols = model.reelSymbols[i]
                val snakesSlots = model.snakeSlots[i]
                val reelStops = model.reelStops[i]

                ReelTile(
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
                    reel.setCenterX(i * (reelWidth + intervalWidth) + reelsOffset)
                    reel.setCenterY(height() * 0.518f)

                    // Each win-board anchor is the left edge of a reel and the top of a
                    // three-symbol-high window, measured from the vertical middle of the scene.
                    reelPaylines += Point(
                        reel.getCenterX() - reelWidth / 2.0f,
                        height() / 2.0f - 3 * symbolHeight / 2.0f
                    )

                    reelsScene.addChild(reel)
                }
            }

            val bgWidth = width() * 0.5f
            val bgHeight = height() * 0.518f
            reelsScene.addChild(
                ImageEntity(
                    bgWidth, bgHeight, width(), renderHeight, "images/jbme_frame.png"
                )
            )

            // The win board covers three symbol rows, while the payline view is built with a
            // single symbol height.
            addWinBoard(width(), renderHeight, reelWidth, symbolHeight * 3, reelPaylines)
            buildPaylines(width(), renderHeight, reelWidth, symbolHeight)
        }

        // The order of these additions sets the draw order: reels, then footer, dialogs and
        // overlay, and the celebrations on top.
        addChildEntity(reelsScene)
        getFooter()?.let { addChildEntity(it) }
        addPanel(BonusDoorPanel().also {
            it.setContent(BonusDialogView(width(), renderHeight, assets()).also { button ->
                button.addImageButton(
                    assets().getDrawable("images/me_bonus_button.png"),
                    assets().getDrawable("images/me_bonus_button_pressed.png"),
                    object : ZenviTraSceneListener {
                        override fun onAction() {
                            gameCallback?.onBonusButtonClicked()
                        }
                    })
            })
        })

        addSecondPanel(BonusDoorPanel().also {
            it.setContent(BonusDialogView(width(), renderHeight, assets()))
        })
        getDialog()?.let { addChildEntity(it) }
        getOverlay()?.let { addChildEntity(it) }

        val celebration1 = CelebrationView().also {
            it.setContent(
                CashWidget(
                    width() * 0.5f,
                    height() * 0.5f,
                    width(),
                    renderHeight,
                    getCamera(),
                    assets(),
                    gameModel.currency
                )
            )
        }
        addChildEntity(celebration1)
        setCelebration(celebration1)
        val celebration2 = CelebrationView().also {
            it.setContent(
                JackpotWinPanel(
                    width() * 0.5f,
                    height() * 0.5f,
                    width(),
                    renderHeight,
                    getCamera(),
                    assets(),
                    gameModel.currency
                )
            )
        }
        addChildEntity(celebration2)
        setBigWinCelebration(celebration2)
        setVisible(true)
    }

    override fun render(delta: Float) {
        super.render(delta)
        // Reels advance before the win sequencer updates, so each presentation step sees the reel
        // state for the current frame.
        reelsList().forEach {
            it.tick(delta)
        }
        winController.update()
    }

    override fun showBonusDialog(dialogTitle: String, freeSpinsCt: Int) {
        gameCallback?.onBonusDialogShown()
        (getDialog()?.content as DialogContent?)?.setPrimaryText(dialogTitle)
        (getDialog()?.content as DialogContent?)?.setSecondaryText("$freeSpinsCt free spins")
        getDialog()?.show(object : ZenviTraSceneListener {
            override fun onAction() {
                gameCallback?.onBonusDialogClosed()
            }
        })
    }

    fun addBonusWinListener() {
        (getDialog()?.content as DialogContent?)?.hide(object : ZenviTraSceneListener {
            override fun onAction() {
                gameCallback?.onBonusButtonClicked()
            }
        })
    }

    fun getZenviTraListener() = gameCallback

    private fun setBonusMode(bonusModeIndex: Int, continueBonus: Boolean) {
        spinListener?.playBonusSymbolSound(continueBonus, bonusModeIndex)
    }

    override fun holdWilds(wildsToHold: Array<ReelPosition>, heldWilds: Array<ReelPosition>?) {

    }

    override fun hasSpinsLeft(): Boolean = spinIndexCount() > 0

    private fun finishReels() {
        reelsList().forEach {
            (it as ReelTile).stopAnimation()
        }
    }

    override fun startReelAnimations() {
        reelsList().forEach {
            (it as ReelTile).animateIn()
        }
    }

    override fun showWins(
        winResult: Array<WinResult>,
        scatters: Array<ReelPosition>,
        updateZenviTra: Boolean,
        bonusSymbolsCt: Int,
        isForceStop: Boolean
    ) {
        super.showWins(winResult, scatters, updateZenviTra, bonusSymbolsCt, isForceStop)
        // When there are no wins and no scatters, nothing is coloured and the sequencer is not
        // started, so the previous presentation state stays as it was.
        if (winResult.isNotEmpty() || scatters.isNotEmpty()) {
            winResult.forEach { scatterItem ->
                when (scatterItem) {
                    is LineWin -> setSymbolsOnReels(
                        scatterItem.lineIndex,
                        scatterItem.symbolCount - 1
                    )

                    is SymbolWin -> setMultiplier(scatterItem.reels)
                    is BonusSymbolsWin -> setBonusSymbolMultiplier(
                        scatterItem.positions.toTypedArray()
                    )
                }
            }
            val scatterSound: String =
                Utils.LS(if (!updateZenviTra) "bonus_game" else "additional_games")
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
     * A prize cancels any running win presentation and pending spins before its overlay is shown.
     */
    override fun showPrize(cash: Long) {
        getLinesView()?.hideLines()
        winBoard?.clear()
        winController.reset()
        cancelSpins()
        (getOverlay()?.content as DialogContent?)?.setPrimaryText(Utils.LSU("prize"))
        (getOverlay()?.content as DialogContent?)?.setSecondaryText(
            FormatUtils.formatAmountByCurrency(cash, gameModel.currency)
        )
        (getOverlay()?.content as DialogContent?)?.setMessageText(Utils.LSU("gb_congratulations"))
        getOverlay()?.show(object : ZenviTraSceneListener {
            override fun onAction() {
                gameCallback?.onPrizeDialogClosed()
            }
        })
    }

    override fun stopWinPresentation() {
        // Each celebration is hidden only if it is showing. Lines, board and sequencer are cleared
        // no matter what state they are in.
        getCelebration()?.takeIf { it.isShowing() }?.hide()
        getBigWinCelebration()?.takeIf { it.isShowing() }?.hide()
        getLinesView()?.hideLines()
        winBoard?.clear()
        winController.reset()
        setWinPresentationActive(false)
        cancelSpins()
    }

    override fun hideOverlay() {
        getOverlay()?.hide()
    }

    override fun hideDialog() {
        getDialog()?.hide()
    }


    override fun showWin(cashWon: Long, time: Long) {
        spinListener?.playWinCelebrationSound()
        getCelebration()?.show(cashWon, spinListener?.getWinCelebrationDuration() ?: 10000L)
    }

    override fun showBigWin(cashWon: Long, time: Long) {
        spinListener?.playBigWinSound()
        getBigWinCelebration()?.show(cashWon, spinListener?.getBigWinDuration() ?: 10000L)
    }

    override fun onRestored() {

    }

    /**
     * The pixel read is posted to the render thread, where the frame buffer can be accessed. The
     * size is the scene size converted to whole pixels.
     */
    override fun shareScreenshot() {
        Gdx.app.postRunnable {
            val buffer = ScreenUtils.getFrameBufferPixels(
                0, 0, width().toInt(), height().toInt(), true
            )
            val byteBuffer: ByteBuffer = ByteBuffer.wrap(buffer)
            gameCallback?.onScreenshot(byteBuffer, width().toInt(), height().toInt())
        }
    }

    override fun onSpinStart(bool: Boolean, spinDoneData: SpinDoneData?) {
        super.onSpinStart(bool, spinDoneData)
        spinListener?.onSpinStart()
        gameCallback?.onSpinStarted()
    }

    private fun markBonusReels(positions: Array<ReelPosition>) {
        positions.forEach {
            reelsList()[it.reel].setSpinning(true)
        }
    }

    private fun setBonusSymbolMultiplier(
        highestMultiplierData: Array<ReelPosition>
    ) {
        highestMultiplierData.forEach {
            reelsList()[it.reel].setOffset(it.offset)
        }
    }

    private fun showSymbolsOnReels(symbolRandomIndex: Int, reelIndex: Int) {
        (0 until GameConfig.reelCount).forEach {
            // The return leaves only the forEach lambda, which acts like a break here. Reels after
            // the last winning reel keep their colour.
            if (it > reelIndex) return
            reelsList()[it].setLineColor(PaylineColors.colors[symbolRandomIndex][it])
        }
    }

    private fun setSymbolsOnReels(symbolIndex: Int, reelIndex: Int) {
        (0 until GameConfig.reelCount).forEach {
            // This also stops at the number of built reels, so a line index beyond the reels does
            // not throw.
            if (it > reelIndex || reelsList().size <= it) return
            reelsList()[it].setWinColor(PaylineColors.colors[symbolIndex][it])
        }
    }

    private fun setMultiplier(winReelsMultipliers: ArrayList<Int>) {
        winReelsMultipliers.forEach {
            reelsList()[it].setMotionBlur(false)
            reelsList()[it].reset()
        }
    }

    override fun setSymbolsGameInfo(symbolsGameInfo: Array<CharArray>) {
        // symbolsGameInfo needs one row for each built reel, or the indexing throws.
        reelsList().forEachIndexed { index, reel -> reel.setSymbols(symbolsGameInfo[index]) }
    }

    override fun showHistory(historyData: HistoryData) {
        reelsList().forEachIndexed { index, reel ->
            reel.setSymbols(historyData.symbols[index])
            reel.setStopIndex(historyData.stopIndices[index])
        }
        // This cast throws if the history data is not a BonusHistoryData. The reels are already
        // updated by then, but the footer is not.
        historyData as BonusHistoryData
        getFooter()?.showResults(historyData.totalWin, historyData.totalBet)
    }

    override fun loadAssets(assetManager: AssetsManager) {
        super.loadAssets(assetManager)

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

    fun getSpinCallback() = spinListener

    interface ZenviTraListener {
        fun onSpinStarted()
        fun onZenviTraFinished()
        fun onBonusDialogShown()
        fun onBonusDialogClosed()
        fun onBonusButtonClicked()
        fun onPrizeDialogClosed()
        fun onFooterClicked(isMaxBet: Boolean)
        fun onBonusSymbolsWin()
        fun onScreenshot(sharingBytes: ByteBuffer, w: Int, h: Int)
        fun onWinShown()
    }
}
