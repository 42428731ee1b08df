/*
 * A lambda object keyed by an integer group key that holds a block which can be replaced. The
 * invoke overloads take the Composer and a changed-flags number as their last two arguments. They
 * cast these and forward them to the matching invokeWithComposer, which opens a restart group
 * under key. When tracked is set, that call also records the current recompose scope as used.
 * update swaps the block and runs clearPendingRemovals whenever an earlier non-null block is
 * replaced.
 */
package app.di

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

/**
 * Helper class backing up [composableLambda].
 */
class ComposableLambdaImpl(
    private val key: Int,
    private val tracked: Boolean
) : ServiceContainer {
    private var _block: Any? = null

    private var scopesPendingRemoval: MutableList<Any?>? = null

    @OptIn(InternalComposeApi::class)
    private fun notifyIfTracked(c: Composer?) {
        if (tracked) {
            // When tracked is true, a Composer is required.
            val composer = c!!
            composer.recomposeScope?.let { composer.recordUsed(it) }
        }
    }

    private fun clearPendingRemovals() = if (tracked) {
        scopesPendingRemoval?.let { pendingRemoval ->
            if (pendingRemoval.isNotEmpty()) {
                // a non-empty list of pending removals is rejected
                if (pendingRemoval[0] != null) throw ClassCastException()
                throw NullPointerException()
            }
            pendingRemoval.clear()
        }
    } else {
        Unit
    }

    /**
     * The first assignment and a repeated equal block skip clearPendingRemovals. Only replacing an
     * existing block with a different one runs it.
     */
    fun update(block: Any) {
        if (_block != block) {
            val wasNull = _block == null
            _block = block
            if (!wasNull) {
                clearPendingRemovals()
            }
        }
    }

    fun invokeWithComposer(arg1: Any?, arg2: Any?, arg3: Any?, c: Composer, changed: Int): Any? {
        c.startRestartGroup(key)
        notifyIfTracked(c)
        throw NullPointerException()
    }

    fun invokeWithComposer(arg1: Any?, arg2: Any?, c: Composer, changed: Int): Any? {
        c.startRestartGroup(key)
        notifyIfTracked(c)
        throw NullPointerException()
    }

    fun invokeWithComposer(arg1: Any?, c: Composer, changed: Int): Any? {
        c.startRestartGroup(key)
        notifyIfTracked(c)
        throw NullPointerException()
    }

    fun invokeWithComposer(c: Composer, changed: Int): Any? {
        c.startRestartGroup(key)
        notifyIfTracked(c)
        throw NullPointerException()
    }

    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any? {
        // The last two arguments are always the Composer and the changed flags. The number is
        // converted with toInt.
        return invokeWithComposer(arg1, arg2 as Composer, (arg3 as Number).toInt())
    }

    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any? {
        return invokeWithComposer(arg1, arg2, arg3 as Composer, (arg4 as Number).toInt())
    }

    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?, arg5: Any?): Any? {
        return invokeWithComposer(arg1, arg2, arg3, arg4 as Composer, (arg5 as Number).toInt())
    }

    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        return invokeWithComposer(arg1 as Composer, (arg2 as Number).toInt())
    }
}
