package app.evtatra.data

import app.evtatra.DataEventListener

/**
 * What a club table's manager hears from LobbyManager2. A power-up move is a game action.
 */
interface NetEvents : DataEventListener {
    fun onGameInfoData(pGameInfoData: GameInfoData) {}

    fun onGameAction(gameId: Long, pGameActionData: GameActionData) {}

    fun onGameHistoryData(pGameHistoryData: GameHistoryData) {}

    fun onGameStatusUpdated(pGameStatusData: GameStatusData, statusExtra: GameStatusExtra?) {}

    override fun onPowerUp(packetId: Long, move: GameActionData) = onGameAction(packetId, move)
}
