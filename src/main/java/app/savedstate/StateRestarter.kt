/*
 * Gives a StateOwner its own SavedStateRegistry bound to the owner's lifecycle. attach must run
 * while the lifecycle is still INITIALIZED. performRestore attaches on first use and must run
 * before STARTED. saveState writes the registry's contents into a Bundle.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class StateRestarter private constructor(
    private val owner: StateOwner,
) {
    /**
     * Exposed so callers can register and read saved-state providers.
     */
    val controller = SavedStateRegistry()

    /**
     * Set once attach succeeds, so performRestore attaches at most once.
     */
    private var restored: Boolean = false

    fun attach() {
        val lifecycle = owner.lifecycle

        // check throws IllegalStateException with this message.
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }

        lifecycle.addObserver(Recreator(owner))
        controller.performAttach(lifecycle)
        restored = true
    }

    fun performRestore(savedState: Bundle?) {
        if (!restored) {
            attach()
        }
        val lifecycle = owner.lifecycle
        // STARTED and RESUMED fail this check; INITIALIZED and CREATED pass.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        controller.performRestore(savedState)
    }

    fun saveState(outBundle: Bundle) {
        controller.performSave(outBundle)
    }

    companion object {

        /**
         * Lets Java call StateRestarter.create without going through Companion.
         */
        @JvmStatic
        fun create(owner: StateOwner): StateRestarter {
            return StateRestarter(owner)
        }
    }
}
