/*
 * An abstract libGDX screen that builds a camera, an ExtendViewport and a Stage sized from a fixed
 * design width of 720 and the given aspect ratio. Subclasses hook in through loadAssets,
 * onStageReady and buildScene. Each frame clears the screen and runs the stage only while active
 * is true.
 */
package app.presenter

import app.celebration.CelebrationCallback
import app.countries.EnumRegistry
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.badlogic.gdx.utils.viewport.Viewport

abstract class Scene(private val aspectRatio: Float) :
    Screen,
    CelebrationCallback {

    protected val camera = OrthographicCamera()
    /**
     * Both viewport and stage are set only in show(), so calling resize or reading stage before
     * show throws UninitializedPropertyAccessException.
     */
    private lateinit var viewport: Viewport
    var cameraWidth = 0f
    var cameraHeight = 0f
    /**
     * The design height is derived from this width. For example, aspectRatio 1.5 gives 720 × 1080.
     */
    private val designWidth = 720f

    var assetManager: AssetLoader = AssetLoader()
    /**
     * It starts false. Until a subclass sets it, render only clears the screen.
     */
    protected var active = false
    lateinit var stage: Stage

    override fun getState(): EnumRegistry.ClientEngine {
        return EnumRegistry.ClientEngine.LIBGDX
    }

    override fun show() {
        // The camera is y-up, with its origin at the bottom-left of the design area.
        camera.setToOrtho(false, designWidth, aspectRatio * designWidth)
        camera.update()

        viewport = ExtendViewport(designWidth, aspectRatio * designWidth, camera)

        // These hold the camera size as it is at show time. Later viewport updates are not copied
        // back into them.
        cameraWidth = camera.viewportWidth
        cameraHeight = camera.viewportHeight

        stage = Stage(viewport).apply {
            viewport!!.apply()
        }

        // This is the last step of show, so subclasses see a ready stage and applied viewport.
        onStageReady()
    }

    abstract fun buildScene()

    open fun onStageReady() {}

    open fun loadAssets(assetManager: AssetLoader) {}

    override fun render(delta: Float) {
        camera.update()
        // Each frame clears color to opaque black and depth to 1 before the stage draws.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        Gdx.gl.glClearDepthf(1f)
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT)

        if (active) {
            stage.act(delta)
            stage.draw()
        }
    }

    open fun onBeforeRender() {}

    open fun onAfterRender() {}

    override fun resize(width: Int, height: Int) {
        // ExtendViewport keeps the whole design area visible and extends one axis. For example,
        // 720 × 1080 on a 1080 × 1920 screen scales by 1.5 and extends the world height to 1280.
        viewport!!.update(width, height)
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun hide() {
    }

    override fun dispose() {
    }
}
