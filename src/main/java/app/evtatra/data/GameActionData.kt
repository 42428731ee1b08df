package app.evtatra.data

/** A move made at a club table (each game's moves extend it), handed to NetEvents.onGameAction. */
abstract class GameActionData
