package app.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

/**
 * Stands in for Compose's Composer under the name the code uses; each call hands on to the
 * served compose runtime.
 */
class a_2(private val composer: Composer) {

    /** Marks the current recompose scope as used. */
    @OptIn(InternalComposeApi::class)
    fun b() {
        composer.recomposeScope?.let { composer.recordUsed(it) }
    }

    fun f(key: Int) {
        composer.startRestartGroup(key)
    }

    fun c(key: Int) {
        composer.startReplaceableGroup(key)
    }

    fun d(): Any? = composer.rememberedValue()

    fun j(value: Any?) {
        composer.updateRememberedValue(value)
    }

    fun k() {
        composer.endReplaceableGroup()
    }

    object a {
        fun a(): Any = Composer.Empty
    }
}
