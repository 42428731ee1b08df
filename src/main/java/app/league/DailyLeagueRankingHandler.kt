/*
 * Builds ranking page requests on top of the lobby view model's sequence handling and turns each
 * server reply into pending page data. It registers as a listener at construction and unregisters
 * when cleared. A sequence reset always asks for page 1, while an advance asks for the current
 * page only when the base class accepts the new sequence.
 */
package app.league

import app.lobby2.LobbyViewModel
import app.network.MessageDispatcher
import app.betting.JalsaLiaSpadeInfo
import matches.MatchRecord
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import game.network.request.LongShortShortRequest

/**
 * Requests daily league ranking pages and publishes the server responses as [DailyLeagueData].
 */
internal class DailyLeagueRankingHandler(
    private val accountsManager: PlayerSocialManager,
    private val communicationManager: MessageDispatcher,
) : LobbyViewModel(accountsManager, communicationManager) {

    init {
        // Registration in init means replies can arrive as soon as the object exists; onCleared
        // holds the matching removal.
        communicationManager.registerDefaultListener(866, this)
    }

    override fun resetSequence(newSequence: Short) {
        super.resetSequence(newSequence)
        // Runs after super so the request carries the sequence the base class has just set.
        communicationManager.sendRequest(
            LongShortShortRequest(1, 30, this@DailyLeagueRankingHandler.sequence),
            this@DailyLeagueRankingHandler
        )
    }

    override fun advanceSequence(newSequence: Short): Boolean {
        if (super.advanceSequence(newSequence)) {
            communicationManager.sendRequest(
                LongShortShortRequest(
                    this@DailyLeagueRankingHandler.pageNumber,
                    30,
                    this@DailyLeagueRankingHandler.sequence
                ), this@DailyLeagueRankingHandler
            )
            return true
        }
        return false
    }

    override fun onS_CMD_DAILY_LEAGUE_RANKING(itemsOnPg: Long, records: List<MatchRecord>?) {
        // The lambda stores the list that syncPlayers passes to it, together with itemsOnPg, as
        // the new pending value.
        syncPlayers(records, { pending = DailyLeagueData(itemsOnPg, it) }, RankingRowMapper)
    }

    /**
     * One ranking page: the items-per-page value and the mapped users.
     */
    data class DailyLeagueData(val itemsOnPg: Long, val users: ArrayList<JalsaLiaSpadeInfo>) :
        LobbyViewModel.PendingAction(itemsOnPg)

    override fun onCleared() {
        super.onCleared()
        communicationManager.unregisterListener(this)
    }
}
