package app.evtatra.data

import app.game.GameState

/** A finished club game: its id, the table, the pot and the seats with their results. */
class ActionType(val gameId: Long, val playerId: Long, val pot: Long, val players: Array<GameState.PlayerSeat>)
