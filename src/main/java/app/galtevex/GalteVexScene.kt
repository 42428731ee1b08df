/*
 * Abstract celebration entity that the GalteVex attaches to its engine scene and that implements
 * CelebrationCallback by forwarding to a BigWinPanel. loadResources preloads the panel textures
 * and a font sized from the scene width, initialize stores the size, render context and scene, and
 * onAttached builds the panel from them. The running flag follows setVisible and dismiss and is
 * exposed to subclasses as isActive, while updateGame advances the panel each frame.
 */
package app.galtevex

import app.celebration.CelebrationCallback
import app.countries.EnumRegistry
import app.game.AbstractRound
import app.player.ValueFormat
import app.player.Vector22
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import engine.GameHost
import render.RenderContext

/**
 * Base for celebration scenes; initialize must run before onAttached, which builds the BigWinPanel from
 * the stored size and vertex manager.
 */
abstract class GalteVexScene(val gameModel: AbstractRound) : scene.Entity(), CelebrationCallback {

    private var font: fonts.Font? = null
    private var scene: scene.Scene? = null
    /**
     * Null until onAttached; every forwarding method checks it, so calls made before attachment do
     * nothing.
     */
    private var gameLayer: BigWinPanel? = null
    var sceneHeight: Float = 0.0f
        private set
    protected lateinit var resourceManager: GameResourceManager
    var sceneWidth: Float = 0.0f
        private set
    lateinit var vertexBufferObjectManager: RenderContext
    private var running: Boolean = false

    override fun getState(): EnumRegistry.ClientEngine {
        return EnumRegistry.ClientEngine.ANDENGINE
    }

    override fun hideEffects() {}

    fun formatCurrency(amount: Long, pCurrency: EnumRegistry.Currency): String {
        return ValueFormat.formatByCurrencyType(amount, pCurrency)
    }

    /**
     * Also called from setVisible(true), so showing the scene resets the panel and reports
     * readiness through onSceneReady.
     */
    override fun resetEffects() {
        this.running = true
        if (isDeferredLoad) {
            setMuted(true)
        }
        resume2()
        onSceneReady()
    }

    override fun showJackpotCelebration(amount: Long, extra: Long) {
        if (this.gameLayer != null) {
            this.gameLayer!!.startJackpot(amount, extra)
        }
    }

    open fun updateGame(delta: Float) {
        if (this.gameLayer != null) {
            this.gameLayer!!.update(delta)
        }
    }

    open fun initialize(pResourceManager: GameResourceManager, pWidth: Float, pHeight: Float, pVertexBufferObjectManager: RenderContext, pScene: scene.Scene) {
        this.resourceManager = pResourceManager
        this.sceneWidth = pWidth
        this.sceneHeight = pHeight
        this.vertexBufferObjectManager = pVertexBufferObjectManager
        this.scene = pScene
    }

    override fun onAttached() {
        super.onAttached()
        // In GalteVex, loadResources runs during createResources, before bindScene attaches this
        // entity, so the font is loaded by then.
        this.gameLayer = BigWinPanel(this.sceneWidth, this.sceneHeight, this.font, this.vertexBufferObjectManager)
        this.gameLayer!!.setCurrency(this.gameModel.getCurrency())
        attachChild(this.gameLayer)
    }

    open fun onSceneReady() {
        // Subclasses that override this replace the default completion report from the callback
        // defaults.
        CelebrationCallback.CelebrationCallbackDefaults.onComplete(this)
    }

    open val isDeferredLoad: Boolean
        get() = false

    protected val isActive: Boolean
        get() {
            return this.running
        }

    open fun loadResources(pResourceManager: GameResourceManager, pEngine: GameHost, width: Float, height: Float) {
        BigWinPanel.preloadTextures()
        // Example: a 640-unit scene with getTwoDp of 2 gives 640 / 2 * 0.05 = 16.
        val aNewSize = (width / AppHelper.getTwoDp()) * 0.05f
        this.font = pResourceManager.loadScaledTexture("fonts/Montserrat-EvenDigits_v3.ttf", aNewSize, pEngine)
    }

    // Sums the offsets of every parent up to the scene; each parent's position refers to its center
    fun getAbsoluteCoords(iEntity: scene.IEntity): Vector22 {
        val aResult: Vector22
        if (iEntity.getParent() == null || iEntity.getParent() is GalteVexScene) {
            aResult = Vector22(iEntity.x.toDouble(), iEntity.y.toDouble())
        } else {
            aResult = getAbsoluteCoords(iEntity.getParent())
            // Example: a child at x 10 inside a 100-wide parent that sits at x 50 directly under
            // this scene gets 50 + 10 - 50 = 10.
            aResult.setX(aResult.getX() + iEntity.x - iEntity.getParent().getWidth() * 0.5f)
            aResult.setY(aResult.getY() + iEntity.y - iEntity.getParent().getHeight() * 0.5f)
        }
        return aResult
    }

    override fun setMuted(pMute: Boolean) {
    }

    override fun setVisible(pVisible: Boolean) {
        CelebrationCallback.CelebrationCallbackDefaults.setVisible(this, pVisible)
        // Hiding only clears running; the panel is not reset until the scene is shown again.
        this.running = pVisible
        if (pVisible) {
            resetEffects()
        }
    }

    override fun showBigwinCelebration(amount: Long, extra: Long) {
        if (this.gameLayer != null) {
            this.gameLayer!!.startBigWin(amount, extra)
        }
    }

    override fun dismiss() {
        // Only clears running; the panel keeps its state until resume2 or resetEffects runs.
        this.running = false
    }

    override fun resume2() {
        if (this.gameLayer != null) {
            this.gameLayer!!.reset()
        }
    }

    interface UpdateThreadHost {
        val isRunning: Boolean

        fun postToUpdateThread(pRunnable: Runnable)
    }
}
