/*
 * Base for game fragments: it registers itself with its hosting GameActivity on attach and empties
 * its key-value registry when its view is destroyed, while subclasses supply update-thread
 * dispatch, scene loading and listener binding.
 */
package app.galtevex

import android.app.Activity
import androidx.fragment.app.Fragment
import app.celebration.CelebrationCallback
import app.util.Logger
import com.garvirio.gamecommon.baseGame.activity.GameActivity

 abstract class BaseGameFragment : Fragment() {

    var registry: MutableMap<Any, Any?> = LinkedHashMap()

    open fun clearRegistry() {
        this.registry.clear()
    }

    override fun onAttach(activity: Activity) {
        Logger.logVerbose("%s.onAttach", javaClass.name)
        (activity as GameActivity).registerFragment(this)
        super.onAttach(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearRegistry()
    }

    abstract fun runOnUpdateThread(action: Runnable)
    abstract fun loadScene(scene: CelebrationCallback)
    abstract fun bindListener(listener: SceneListener)

    interface SceneListener {
        fun getScaleFactor(): Float
        fun onSceneFinished()
    }
}
