package app.evtatra.data

/** A club table's past round, handed to NetEvents.onGameHistoryData. */
open class GameHistoryData(val gameId: Long)
