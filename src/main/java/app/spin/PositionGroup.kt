package app.spin

/** One prize group of the legendary spin ranking: its number, how many of its places are drawn, and its lot threshold. */
data class PositionGroup(val groupNumber: Short, val count: Short, val time: Long)
