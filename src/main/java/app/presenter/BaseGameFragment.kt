/*
 * Hosts a libgdx game inside an Android fragment and sizes its view to the screen width times a
 * subclass-supplied aspect ratio. onCreateView builds the GL view from gdxGame with 4x
 * multisampling, so gdxGame must be set first. Configuration changes re-lay the view out at 70%
 * width in landscape. Teardown disposes the scene, calls clearEvent on the view model, nulls
 * libgdx's static Gdx references and empties viewCache, so scene and sceneViewModel must be set
 * before the view is destroyed.
 */
package app.presenter

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.slots.ui.GameRoomViewModel
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.AndroidFragmentApplication

open class  BaseGameFragment<T : SceneViewModel, K : GameRoomViewModel, G : Scene> :
    AndroidFragmentApplication(), GameDialogFragment {
    lateinit var gdxGame: GameApp
    protected lateinit var sceneViewModel: T
    protected lateinit var gameContentViewModel: K
    protected lateinit var scene: G
    protected lateinit var gameView: View
    val viewCache: MutableMap<Any, Any> = mutableMapOf()

    /**
     * Gdx keeps static references to the running backend; nulling them stops those globals from
     * pointing at this fragment's app, graphics, input and GL objects after it goes away.
     */
    private fun clearGdxStatics() {
        Gdx.app = null
        Gdx.graphics = null
        Gdx.input = null
        Gdx.net = null
        Gdx.gl = null
        Gdx.gl20 = null
        Gdx.gl30 = null
    }

    private fun getScreenWidth(): Int {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    open fun clearViews() {
        viewCache.clear()
    }

    /**
     * The default 0 gives the view a height of 0; subclasses return height divided by width.
     */
    protected open fun getAspectRatio(): Float = 0f

    protected open fun applyLayoutForConfig(config: Configuration) {
        val screenWidth = getScreenWidth()
        // Example: a 2000-pixel-wide landscape screen gives a width of 1400 and, with ratio 0.5, a
        // height of 700; portrait uses the full width.
        val scaledWidth = if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (screenWidth * 0.7f).toInt()
        } else {
            screenWidth
        }
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.width = scaledWidth
        layoutParams.height = (scaledWidth * getAspectRatio()).toInt()
        layoutParams.gravity = Gravity.CENTER
        gameView.layoutParams = layoutParams
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        applyLayoutForConfig(newConfig)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val configuration = AndroidApplicationConfiguration()
        configuration.apply {
            numSamples = 4
        }
        gameView = initializeForView(gdxGame, configuration)
        return gameView
    }
    override fun onDestroy() {
        // Clear Gdx static references
        clearGdxStatics()

        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cleanup Gdx resources
        scene.dispose()
        sceneViewModel.clearEvent()
        clearGdxStatics()
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screenWidth = getScreenWidth()
        // Keeps the params the view already has, whereas applyLayoutForConfig replaces them with
        // new centered FrameLayout params.
        val layoutParams = gameView.layoutParams
        layoutParams.width = screenWidth
        layoutParams.height = (screenWidth * getAspectRatio()).toInt()
        gameView.layoutParams = layoutParams
    }

    override fun onGameReady() {
        // emitStartAsync is called on the UI thread, not the GL render thread.
        runOnUiThread {
            sceneViewModel.emitStartAsync()
        }
    }
}
