package requests

import app.core.GameApplication
import game.network.request.IdRequest

/**
 * Asks for the first statistics of the app's own game (S_CMD_FIRST_STATISTICS_DATA, 862).
 */
class StatisticsRequest : IdRequest(GameApplication.getLobbyState().id.toLong())
