package app.betting

/**
 * Adds no members; only narrows the type JalsaLiaTimeOptions accepts.
 */
class JalsaLiaTimeSpadeOption(timeId: Int = 0, amount: Int = 0) : JalsaLiaTimeSpade(timeId, amount)
