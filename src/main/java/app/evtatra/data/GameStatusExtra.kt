package app.evtatra.data

/** The game's own part of a status message (LobbyManager2.readRoundState gives it). */
open class GameStatusExtra
