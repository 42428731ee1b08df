/*
 * A sub-menu fragment base that inflates a layout off the main thread after a half-second wait,
 * attaches it to a given parent and hands it to a listener. Delayed inflations run in a
 * main-dispatcher scope backed by a SupervisorJob, and onDestroyView cancels that scope's children
 * and empties the shared cache. onViewCreated fills the lateinit view and context fields, so
 * subclasses must not read them before it runs.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Базовый фрагмент с отложенной инфлейцией разметки
 */
open class InflatingFragment : SubMenuFragment() {

    protected lateinit var fragmentContext: Context
    protected lateinit var fragmentView: View

    /**
     * Entries never outlive the view, because onDestroyView calls clearCache.
     */
    var cache = mutableMapOf<Any, Any>()

    open fun clearCache() {
        cache.clear()
    }

    protected var inflating: Boolean = false
        /**
         * Only beginInflating and endInflating change this flag, while inflated stays settable by
         * subclasses.
         */
        private set
    protected var inflated: Boolean = false

    // Create a Coroutine scope using a job
    private val job = SupervisorJob()
    // the Coroutine runs using the Main (UI) dispatcher
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Интерфейс для передачи листенера инфлейции View
     */
    fun interface OnInflatedListener {
        fun onInflated(view: View)
    }

    open fun inflateLayout(v: View, layoutResourceId: Int, inflateLayoutListener: OnInflatedListener) {
        // If the fragment has no context, inflater is null: the coroutine still waits, but nothing
        // is inflated and the listener is never called.
        val inflater: AsyncLayoutInflater? = context?.let { AsyncLayoutInflater(it) }

        scope.launch {
            // A view destroyed during this wait gets no inflation, since cancelChildren stops the
            // coroutine.
            delay(500)
            inflater?.inflate(layoutResourceId, null) { view, _, _ ->

                (v as? ViewGroup)?.addView(view)
                inflateLayoutListener.onInflated(view)

            }
        }
    }

    open fun beginInflating() {
        inflating = true
    }

    open fun endInflating() {
        inflating = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling only the children keeps the job alive, so the scope can launch again after a
        // new view is created.
        job.cancelChildren()
        clearCache()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        fragmentContext = view.context
        fragmentView = view
    }

}
