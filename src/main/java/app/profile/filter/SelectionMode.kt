package app.profile.filter

/**
 * How many pickers an options source shows: one list, or a primary and a secondary list.
 */
enum class SelectionMode {
    SINGLE, DOUBLE
}
