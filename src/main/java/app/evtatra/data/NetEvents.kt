package app.evtatra.data

import app.evtatra.DataEventListener

/**
 * What a club table's manager hears from ClubTableHandler. A power-up move is a game action; a board
 * (13) is the game's history.
 */
interface NetEvents : DataEventListener {
    fun onGameInfoData(pGameInfoData: GameInfoData) {}

    fun onGameAction(gameId: Long, pGameActionData: GameActionData) {}

    fun onGameHistoryData(pGameHistoryData: GameHistoryData) {}

    fun onGameStatusUpdated(pGameStatusData: GameStatusData, statusExtra: GameStatusExtra?) {}

    override fun onPowerUp(packetId: Long, move: GameActionData) = onGameAction(packetId, move)

    /** The board (13) of the table's round is its game history. */
    override fun onDrawResult(result: Any) = onGameHistoryData(result as GameHistoryData)
}
