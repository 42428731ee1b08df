/*
 * A libGDX game that plugs a Scene into the shared GameResourceManager's asset loader, makes it
 * the current screen and sends input to its stage. In the debug flavor it also creates a
 * BaseDialog overlay, which is updated and drawn over each frame after the screen renders and is
 * resized with it.
 */
package app.presenter

import app.core.GameApplication
import app.countries.EnumRegistry
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx

class GameApp(private val scene: Scene, private val listener: GameReadyListener) : Game() {
    private var debugOverlay: BaseDialog? = null
    /**
     * Taken once at construction, so the tracker reset in create and the flush in dispose both run
     * on this same instance.
     */
    private var resourceManager = GameResourceManager.getInstance()

    override fun create() {
        resourceManager.resetTracker()
        // The loader is handed over before loadAssets and setScreen, so the scene has it from the
        // start.
        scene.assetManager = resourceManager.assetManager
        scene.loadAssets(resourceManager.assetManager)
        // setScreen calls scene.show(), which creates the stage, so the input processor can only
        // be set after this line.
        setScreen(scene)
        Gdx.input.inputProcessor = scene.stage

        if (GameApplication.getLogLevel() == EnumRegistry.BuildFlavor.DEBUG) {
            debugOverlay = BaseDialog()
        }
    }

    override fun dispose() {
        resourceManager.flushTracker()

        // The tracker is flushed and the overlay disposed before super.dispose(), which hides the
        // current screen.
        if (debugOverlay != null) {
            debugOverlay!!.dispose()
        }

        super.dispose()
    }

    override fun render() {
        // The screen renders first, so the overlay draws on top of it.
        super.render()
        if (debugOverlay != null) {
            debugOverlay!!.update()
            debugOverlay!!.draw()
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        if (debugOverlay != null) {
            debugOverlay!!.resize(width, height)
        }

        // This runs on every resize, including the one libGDX sends right after create, so the
        // listener can be told more than once.
        listener.onGameReady()
    }

    override fun resume() {
        super.resume()
    }
}
