package app.evtatra

import app.evtatra.data.GameActionData

/** Hears a club game's commands and draw results from ClubTableHandler's game-specific readers. */
interface DataEventListener {
    fun onPowerUp(packetId: Long, move: GameActionData) {}

    fun onDrawResult(result: Any) {}
}
