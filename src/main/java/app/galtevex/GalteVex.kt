/*
 * Drives the engine life cycle behind one render surface and hosts a GalteVexScene in it.
 * initEngine builds the camera and starts the engine, setRenderSurface hands that engine to the
 * surface as renderer, and setScene supplies the celebration scene. The first onSurfaceCreated
 * runs createGame, which loads textures and fonts, builds atlases, creates the engine scene,
 * attaches the GalteVexScene and registers this object for per-frame updates. The flags
 * gameCreated, startPending and reloadPending decide whether a later surface creation reloads
 * resources, defers the reload or starts creation, and release tears the scene and engine down and
 * drops every reference.
 */
package app.galtevex

import app.celebration.CelebrationCallback
import app.countries.EnumRegistry
import app.core.GameApplication
import app.player.DelayedRunner
import app.util.ColorPalette
import app.util.Logger
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import engine.Engine
import texture.AssetTextures

class GalteVex(private var listener: GalteVexListener?) : render.RendererListener, handlers.UpdateHandler {

    /**
     * Null before initEngine and after release; most methods skip their work while it is null.
     */
    private var engine: engine.Engine? = null
    /**
     * Set once creation has finished; from then on each new surface reloads resources instead of
     * building the game again.
     */
    private var gameCreated: Boolean = false
    /**
     * Set just before createGame and cleared only when resource creation fails, so a later surface
     * creation can retry the start.
     */
    private var startPending: Boolean = false
    private var fpsCounter: handlers.FpsCounter? = null
    private var fpsFont: fonts.TypefaceFont? = null
    private var fpsText: text.Text? = null
    private var fpsUpdater: handlers.TimerHandler? = null
    /**
     * Set when a surface is created while a start is pending but not yet finished; onGameCreated
     * then performs one reload.
     */
    private var reloadPending: Boolean = false
    private val resourceManager = GameResourceManager.getInstance()
    private var sceneHeight: Float = 0.0f
    private var sceneWidth: Float = 0.0f
    private var surfaceView: render.RenderSurface? = null
    private var engineScene: scene.Scene? = null
    /**
     * Filled by setScene; bindScene, loadSceneResources and onUpdate read it, and any read before
     * setScene throws.
     */
    private lateinit var galteVexScene: GalteVexScene
    private var camera: display.Camera? = null

    interface GalteVexListener {
        fun onGameReady()
        fun onSurfaceReady()
    }

    fun resume() {
        val aEngine = this.engine
        if (aEngine == null) {
            // The engine is not created yet: try again shortly
            val game = this
            // Polls every 50 ms until initEngine has stored an engine, then resumes the surface
            // and the engine.
            DelayedRunner.runAfter({ resumeDeferred(game) }, 50)
            return
        }
        val aGlView = this.surfaceView
        if (aGlView != null) {
            aGlView!!.onResume()
        }
        aEngine.onResume()
    }

    private fun resumeDeferred(game: GalteVex) {
        game.resume()
    }

    private fun populateScene() {
        Logger.logVerbose("%s.populateScene", GalteVex::class.java.name)
        // Attaches the celebration scene first; in debug builds the FPS text is attached to the
        // engine scene after it.
        bindScene()
        val flavor = GameApplication.getLogLevel()
        if (flavor === EnumRegistry.BuildFlavor.DEBUG) {
            createFpsCounter()
        }
        val scene = this.engineScene
        scene?.registerUpdateHandler(this)
    }

    private fun reloadResources() {
        Logger.logVerbose("%s.reloadResources", GalteVex::class.java.name)
        val aEngine = this.engine
        aEngine?.onReloadResources()
    }

    fun runOnGlThread(runnable: Runnable) {
        val aGlView = this.surfaceView
        // Does nothing while no surface is set, so a runnable passed before setRenderSurface or
        // after release is not queued.
        aGlView?.queueEvent(runnable)
    }

    /**
     * Shares the instance lock with createGame and onGameCreated, so the resume posted from
     * createGame waits until creation has released the lock.
     */
    @Synchronized fun refreshEngine() {
        val aEngine = this.engine
        aEngine?.onResume()
    }

    fun runOnUpdateThread(action: Runnable) {
        Logger.logVerbose("%s.runOnUpdateThread", GalteVex::class.java.name)
        val aEngine = this.engine
        aEngine?.runOnUpdateThread(action)
    }

    private fun bindScene() {
        val aEngine = this.engine
        if (aEngine != null) {
            val aScene = this.engineScene
            if (aScene != null) {
                this.galteVexScene.initialize(this.resourceManager, this.sceneWidth, this.sceneHeight, aEngine.getRenderContext(), aScene)
                // The celebration scene's children are flagged to ignore updates; the celebration
                // advances through updateGame in onUpdate instead.
                this.galteVexScene.setChildrenIgnoreUpdate(true)
                aScene.attachChild(this.galteVexScene)
            }
        }
    }

    fun setScene(pGameScene: CelebrationCallback) {
        this.galteVexScene = pGameScene as GalteVexScene
    }

    fun setRenderSurface(pRenderSurfaceView: render.RenderSurface) {
        this.surfaceView = pRenderSurfaceView
        val aGlView = this.surfaceView
        if (aGlView != null) {
            // Passes the current engine field, so initEngine has to run first for the renderer to
            // receive an engine.
            aGlView!!.setRenderer(this.engine, this)
        }
    }

    private fun callGameResumed() {
        Logger.logVerbose("%s.callGameResumedOnUIThread", GalteVex::class.java.name)

        val game = this
       this.runOnUpdateThread(Runnable { game.refreshDeferred(game) })

    }

    private fun refreshDeferred(game: GalteVex) {
        game.refreshEngine()
    }

    /**
     * Depth first: each child entity empties its own children before this entity detaches its
     * direct children.
     */
    private fun detachChildren(entity: scene.Entity) {
        val childCount = entity.childCount
        for (i in 0 until childCount) {
            val aEntity = entity.getChildByIndex(i)
            if (aEntity != null && aEntity is scene.Entity) {
                detachChildren(aEntity)
            }
        }
        entity.detachChildren()
    }

    private  fun createEngine(pEngineOptions: display.EngineOptions): engine.Engine {
        Logger.logVerbose("%s.createEngine", GalteVex::class.java.name)
        return Engine(pEngineOptions)
    }

    private fun createEngineOptions(aCamera: display.Camera): display.EngineOptions {
        Logger.logVerbose("%s.createEngineOptions", GalteVex::class.java.name)
        val resolutionPolicy = layout.FillResolutionPolicy()
        val aOptions = display.EngineOptions(false, display.ScreenOrientation.PORTRAIT_SENSOR, resolutionPolicy, aCamera)
        aOptions.getDisplayOptions().setDithering(true)
        return aOptions
    }

    private fun createFpsCounter() {
        Logger.logVerbose("%s.createFpsCounter", GalteVex::class.java.name)
        val aCounter = handlers.FpsCounter()
        this.fpsCounter = aCounter
        val aResult = text.Text(0.0f.toFloat(), 0.0f.toFloat(), this.fpsFont, "FPS:000", 32, this.engine?.getRenderContext())
        // Example: a 640 by 960 scene and an 80 by 30 text place the text at x 560, y 930.
        aResult.x = this.sceneWidth - aResult.width
        aResult.y = this.sceneHeight - aResult.height
        val aScene = this.engineScene
        aScene?.attachChild(aResult)
        this.fpsText = aResult
        // The counter is registered on the engine, while the one-second repeating timer that reads
        // it is registered on the scene.
        this.engine?.registerUpdateHandler(aCounter)
        val game = this
        val aUpdater = handlers.TimerHandler(1.0f.toFloat(), true) { pHandler -> updateFpsText(game, pHandler) }
        this.fpsUpdater = aUpdater
        aScene?.registerUpdateHandler(aUpdater)
    }

    private fun updateFpsText(game: GalteVex, pHandler: handlers.TimerHandler) {
        val aCounter = game.fpsCounter
        if (aCounter != null) {
            val aFps = aCounter.getFps().toInt()
            // Resetting after each read makes every shown value start from a fresh count. Example
            // for the colour below: 45 fps gives red 0.25 and green 0.75.
            aCounter.reset()
            game.fpsText?.text = "FPS:$aFps"
            // Shifts from red to green as the frame rate approaches 60
            game.fpsText?.setColor((60 - aFps) / 60.0f, aFps.toFloat() / 60.0f, 0.0f)
        }
    }

    @Synchronized private fun createGame() {
        Logger.logVerbose("%s.createGame", GalteVex::class.java.name)
        // When atlas building fails nothing is created and startPending is cleared, so the next
        // surface creation retries the whole start.
        if (createResources()) {
            createScene()
            populateScene()
            // Runs after the scene exists, so a reload requested during creation is applied to the
            // finished scene.
            onGameCreated()
            callGameResumed()
        } else {
            this.startPending = false
        }
    }

    private fun createScene() {
        Logger.logVerbose("%s.createScene", GalteVex::class.java.name)
        val aScene = scene.Scene()
        aScene.background.color = ColorPalette.backgroundColor
        this.engine?.setScene(aScene)
        this.engineScene = aScene
    }

    private fun createResources(): Boolean {
        Logger.logVerbose("%s.createResources", GalteVex::class.java.name)
        val aEngine = this.engine
        if (aEngine != null) {
            AssetTextures.setAssetBasePath("images/")
            // The resource manager is reset against this engine's texture manager before the scene
            // resources are loaded into it.
            this.resourceManager.resetWithProvider(aEngine!!.getTextureManager())
            loadSceneResources()
            val flavor = GameApplication.getLogLevel()
            if (flavor === EnumRegistry.BuildFlavor.DEBUG) {
                loadFpsFont()
            }
        }
        return this.resourceManager.buildAtlases()
    }

    private fun loadFpsFont() {
        Logger.logVerbose("%s.loadFpsFont", GalteVex::class.java.name)
        val aFontNormal = this.fpsFont
        aFontNormal?.unload()
        this.fpsFont = this.resourceManager.loadScaledTexture("fonts/Montserrat-EvenDigits_v3.ttf", 10.0f, this.engine)
    }

    @Synchronized private fun onGameCreated() {
        Logger.logVerbose("%s.onGameCreated", GalteVex::class.java.name)
        this.gameCreated = true
        if (this.reloadPending) {
            this.reloadPending = false
            try {
                // A failed reload is only logged, so the game still counts as created.
                reloadResources()
            } catch (e: Throwable) {
                Logger.logWarningWithThrowable(e, "%s.onReloadResources failed. @(Thread: '%s')", GalteVex::class.java.name, Thread.currentThread().name)
            }

        }
    }

    fun initEngine(width: Float, height: Float) {
        this.sceneWidth = width
        this.sceneHeight = height
        val aChamera = display.Camera(0.0f, 0.0f, this.sceneWidth, this.sceneHeight)
        this.camera = aChamera
        val aEngine = createEngine(createEngineOptions(aChamera))
        // The engine is started before it is stored, so the polling in resume only ever sees a
        // started engine.
        aEngine.start()
        this.engine = aEngine
    }

    fun loadSceneResources() {
        val aEngine = this.engine
        if (aEngine != null) {
            this.galteVexScene.loadResources(this.resourceManager, aEngine, this.sceneWidth, this.sceneHeight)
        }
    }

    fun release() {
        val aScene = this.engineScene
        if (aScene != null) {
            // Touch areas, modifiers and update handlers are cleared before the entity tree is
            // detached.
            aScene.clearTouchAreas()
            aScene.a2()
            aScene.clearEntityModifiers()
            aScene.clearUpdateHandlers()
            detachChildren(aScene)
        }
        val aEngine = this.engine
        if (aEngine != null) {
            aEngine!!.stop()
            aEngine!!.onDestroy()
        }
        // With the engine null, a later resume polls again until initEngine runs.
        this.engineScene = null
        this.engine = null
        this.fpsUpdater = null
        this.fpsCounter = null
        this.camera = null
        val aGlView = this.surfaceView
        if (aGlView != null) {
            aGlView!!.b()
        }
        this.surfaceView = null
        this.listener = null
    }

    override fun onSurfaceChanged(pGlState: render.GlState, width: Int, height: Int) {
        if (this.listener != null) {
            val iGameListener = this.listener
            iGameListener?.onGameReady()
        }
    }

    override fun onSurfaceCreated(pGlState: render.GlState) {
        Logger.logVerbose("%s.onSurfaceCreated", GalteVex::class.java.name)
        if (this.listener != null) {
            val iGameListener = this.listener
            iGameListener?.onSurfaceReady()
        }
        // A recreated surface needs its resources reloaded; a creation still running reloads once it is done
        if (this.gameCreated) {
            // Reloads textures for the recreated surface, then resumes the engine.
            reloadResources()
            if (this.gameCreated) {
                refreshEngine()
                return
            }
            return
        }
        if (this.startPending) {
            this.reloadPending = true
            return
        }
        this.startPending = true
        createGame()
    }

    override fun onUpdate(pSecondsElapsed: Float) {
        // Requires setScene to have run; galteVexScene is lateinit.
        this.galteVexScene.updateGame(pSecondsElapsed)
        TimedAction.updateAll(pSecondsElapsed)
    }
}
