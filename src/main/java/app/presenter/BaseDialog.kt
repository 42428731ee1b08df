/*
 * update copies the current frame rate from Gdx, and draw paints that cached number with the
 * overlay's own batch, font and camera. resize must run before the first draw so the camera
 * matches the screen size. dispose frees the batch and the font.
 */
package app.presenter

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch

/**
 * The debug overlay drawn over a game: the frames per second in the top-left corner.
 */
class BaseDialog {
    private val batch = SpriteBatch()
    private val font = BitmapFont()
    private val camera = OrthographicCamera()
    var framesPerSecond = 0
        private set

    fun update() {
        framesPerSecond = Gdx.graphics.framesPerSecond
    }

    fun draw() {
        batch.projectionMatrix = camera.combined
        batch.begin()
        // setToOrtho(false) puts the y axis upward, so viewportHeight minus 8 places the text 8
        // pixels below the top edge and 8 pixels from the left.
        font.draw(batch, "FPS: $framesPerSecond", 8f, camera.viewportHeight - 8f)
        batch.end()
    }

    fun resize(width: Int, height: Int) {
        camera.setToOrtho(false, width.toFloat(), height.toFloat())
    }

    fun dispose() {
        batch.dispose()
        font.dispose()
    }
}
