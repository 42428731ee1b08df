package evtatra

import app.evtatra.MahjongPresenter
import app.state.GameEvent
import com.garvirio.gamecommon.baseGame.managers.AssetLoader

/**
 * Base of a table game's libGDX screen: a scene of the given aspect ratio that builds its content
 * in onCreate once the stage exists, and hears the table's game events.
 */
abstract class BaseTableScreen(ratio: Float) : MahjongPresenter(ratio) {
    private var width = 0f
    private var height = 0f
    private var layoutLoaded = false

    /** The scene's asset store. */
    val assets: AssetLoader
        get() = assetManager

    fun setWidth(width: Float) {
        this.width = width
    }

    fun setHeight(height: Float) {
        this.height = height
    }

    /** Set by the screen on its first resize, once its layout is known. */
    fun isLayoutLoaded(): Boolean = layoutLoaded

    fun setLayoutLoaded(loaded: Boolean) {
        layoutLoaded = loaded
    }

    override fun buildScene() {}

    override fun onStageReady() {
        super.onStageReady()
        onCreate()
    }

    /** Creates the screen's actors; the stage exists by now. */
    open fun onCreate() {}

    open fun onGameEvent(event: GameEvent?) {}

    /** The fragment hands the view model's game events to the scene here. */
    override fun onValue(value: GameEvent) = onGameEvent(value)
}
