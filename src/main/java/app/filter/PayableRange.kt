package app.filter

/**
 * One paid band of a tournament: places firstPlace..lastPlace each win reward.
 */
class PayableRange(val firstPlace: Int = 0, val lastPlace: Int = 0, val reward: Long = 0)
