package app.tournament2

/**
 * A picker of the tournament list filter: it has a default value and can be reset to it. List
 * filters give their options through getOptionValues.
 */
sealed class TournamentFilter : TournamentPicker() {
    override fun getPrimaryOptions(): Array<String> = getOptionValues()

    open fun getOptionValues(): Array<String> = arrayOf()

    open fun defaultPrimaryValue(): String = ""

    open fun defaultSecondaryValue(): String = ""

    open fun reset() {
        primaryValue = defaultPrimaryValue()
        secondaryValue = defaultSecondaryValue()
    }
}
