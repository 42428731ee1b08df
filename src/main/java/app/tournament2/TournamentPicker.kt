/*
 * Base for the tournament pickers: it holds the chosen primary and secondary values as strings
 * taken from the option lists. An empty string means nothing is chosen yet.
 */
package app.tournament2

sealed class TournamentPicker {
    abstract fun getPrimaryOptions(): Array<String>

    @JvmField
    protected var primaryValue = ""
    open fun getPrimaryValue(): String {
        return primaryValue
    }

    open fun getSecondaryOptions(): Array<String> {
        return arrayOf()
    }

    @JvmField
    protected var secondaryValue = ""
    open fun getSecondaryValue(): String {
        return secondaryValue
    }

    fun setPrimaryValue(value: String) {
        primaryValue = value
    }

    fun setSecondaryValue(value: String) {
        secondaryValue = value
    }

    /**
     * Builds a new adapter on every call.
     */
    fun toPickerAdapter(): TournamentPickerAdapter {
        return TournamentPickerAdapter(this)
    }
}
