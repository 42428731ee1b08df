package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistry

/*
 * Stand in for SavedStateRegistry's attach, restore and save calls under the names the code uses
 * (e, f, g); each hands on to the served registry. Attach and restore are internal to the
 * savedstate library, so they are reached by their JVM names.
 */

internal fun SavedStateRegistry.e(lifecycle: Lifecycle) {
    SavedStateRegistry::class.java.getMethod("performAttach\$savedstate_release", Lifecycle::class.java).invoke(this, lifecycle)
}

internal fun SavedStateRegistry.f(savedState: Bundle?) {
    SavedStateRegistry::class.java.getMethod("performRestore\$savedstate_release", Bundle::class.java).invoke(this, savedState)
}

internal fun SavedStateRegistry.g(outBundle: Bundle) {
    performSave(outBundle)
}
