package app.player

/**
 * Default values the player classes start their fields with.
 */
object Constants {
    object Strings {
        const val EMPTY = ""
    }

    object Short {
        const val ZERO: kotlin.Short = 0
    }
}
