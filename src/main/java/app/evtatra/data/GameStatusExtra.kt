package app.evtatra.data

/** The game's own part of a status message (ClubTableHandler.readRoundState gives it). */
open class GameStatusExtra
