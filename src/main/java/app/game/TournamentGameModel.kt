/*
 * Gives a wrapped round a tournament view: it keeps a TournamentInfo, a player table and a
 * summary, and overrides wrapper answers so counts, ids, labels and payout data come from the
 * tournament info rather than the round. The number of spins left is the central value.
 * getActiveBets returns it, setTournamentInfo copies it into the round's state and active bets,
 * and decrementSpinsLeft lowers it and syncs it again. getPlayersWithAdmin adds spectators only
 * after addPlayers has run. reset clears all tournament state and leaves the currency at NONE.
 */
package app.game

import app.countries.EnumRegistry
import app.filter.TournamentInfo
import app.filter.TournamentPlayer
import app.filter.TournamentState
import app.filter.TournamentSummary
import app.player.ValueFormat
import app.util.AppHelper

class TournamentGameModel : GameModelWrapper, PayoutInfo {

    private var tournamentMeta: TournamentSummary? = null
    /**
     * Set by addPlayers and cleared by reset; until it is set, the round's bettors are not merged
     * in as spectators.
     */
    private var playersLoaded = false
    var ownPlaceIndex: Int = 0
        private set
    private val playersById: HashMap<Long, TournamentPlayer> = hashMapOf()
    private var tournamentInfo: TournamentInfo = TournamentInfo()

    constructor(baseModel: AbstractRound) : super(baseModel) {
        setCurrency(EnumRegistry.Currency.NONE)
    }

    /**
     * Reads the tournament's spins left and not the round's count; syncPlayerCount reads the
     * round's value through super.
     */
    override fun getActiveBets(): Int = tournamentInfo.spinsLeftCount

    /**
     * Counts the tournament players, not the round's bets.
     */
    override fun getBetCount(): Int = playersById.size

    fun decrementSpinsLeft() {
        // Stops at zero: with 1 spin left the count becomes 0 and the round's active bets are set
        // to 0; at 0 nothing changes.
        if (tournamentInfo.spinsLeftCount > 0) {
            tournamentInfo.spinsLeftCount = tournamentInfo.spinsLeftCount - 1
            syncPlayerCount(tournamentInfo)
        }
    }

    /**
     * The sum of the info's startTime and durationTime.
     */
    val prizeTotal: Long get() = tournamentInfo.startTime + tournamentInfo.durationTime

    fun getPlayersWithAdmin(isAdmin: (Long) -> Boolean): HashMap<Long, TournamentPlayer> {
        // Before the players are loaded, this returns the live map itself, not a copy.
        if (!playersLoaded) return playersById
        val result = HashMap<Long, TournamentPlayer>()
        result.putAll(playersById)
        // Each bettor in the round who is not already a tournament player is added as a spectator.
        // With players 1 and 2 and bettors 2 and 3, the result holds 1, 2 and spectator 3.
        for ((playerId, player) in getBetsById()) {
            if (result.containsKey(playerId)) continue
            val wrapper = TournamentPlayer(player.id, player.vipNick, player.nick)
            wrapper.setPlayer(player)
            wrapper.isSpectator = true
            wrapper.isLeaving = isAdmin(player.id)
            result.put(playerId, wrapper)
        }
        return result
    }

    val tournamentSize: Int get() = tournamentInfo.registeredPlayers

    fun getPlayerCountInfo(): Int = tournamentInfo.spinsLeftCount

    val prizeAmount: Long get() = tournamentInfo.startTime

    var tournamentState: TournamentState
        get() = tournamentInfo.tournamentState
        set(pState) {
            tournamentInfo.tournamentState = pState
        }

    fun getPlayersById(): HashMap<Long, TournamentPlayer> = playersById

    fun getTournamentMeta(): TournamentSummary? = tournamentMeta

    val isTournamentStarted: Boolean get() = tournamentInfo.isRegistered

    fun hasPlayerNick(pNick: String): Boolean {
        // Only spectator entries are compared, so a tournament player with the same nick does not
        // match.
        val nickWatchers = getPlayersWithAdmin { false }.filterValues {
            it.isSpectator && it.getNickname() == pNick
        }
        return nickWatchers.isNotEmpty()
    }

    /**
     * getRoundId returns this same value, the tournament bet widened to Long.
     */
    override fun getDrawIndex(): Long = tournamentInfo.bet.toLong()

    fun setTournamentInfo(pTournamentInfo: TournamentInfo) {
        tournamentInfo = pTournamentInfo
        // super.getState reads the wrapped round's state, which is written only when it differs
        // from the spins left.
        if (super.getState() != tournamentInfo.spinsLeftCount) {
            setState(tournamentInfo.spinsLeftCount)
        }
        syncPlayerCount(tournamentInfo)
    }

    fun setTournamentMeta(meta: TournamentSummary?) {
        tournamentMeta = meta
    }

    fun addPlayers(ownId: Long, pPlayers: ArrayList<TournamentPlayer>) {
        for (entry in pPlayers) {
            // A repeated id replaces the earlier entry, and ownPlaceIndex comes from the score of
            // the last entry with ownId.
            playersById.put(entry.id, entry)
            if (entry.id == ownId) {
                entry.isReady = true
                ownPlaceIndex = entry.score
            }
        }
        playersLoaded = true
    }

    fun refreshPlayer(playerId: Long) {
        if (playersById.containsKey(playerId)) {
            val player = playersById[playerId]
            // Sets the player's seat to the current number of spins left.
            player?.seat = getPlayerCountInfo()
        }
    }

    /** Refreshes every listed player, as refreshPlayer does for one. */
    fun refreshPlayers() {
        // The keys are copied to a list before the loop.
        playersById.keys.toList().forEach { refreshPlayer(it) }
    }

    fun hasSpinsLeft(): Boolean {
        return getActiveBets() > 0
    }

    // Mirrors the spins left into the base model's active bet count.
    private fun syncPlayerCount(info: TournamentInfo) {
        // Writes to the round only when its active bets differ from the spins left.
        if (super.getActiveBets() != info.spinsLeftCount) {
            super.setActiveBets(info.spinsLeftCount)
        }
    }

    override fun canPay(forPayout: Boolean): Boolean {
        // Payout is allowed in these three states. Otherwise it is allowed if the player is not
        // registered, and when registered only once no spins are left, so 3 spins left gives false
        // and 0 gives true.
        when (tournamentState) {
            TournamentState.FINISHED_RUN_OUT_SPINS, TournamentState.END,
            TournamentState.STARTING -> return true
            else -> {}
        }
        if (!isTournamentStarted) return true
        return !hasSpinsLeft()
    }

    override fun isSettled(): Boolean {
        return false
    }

    /**
     * Cash counts as unlimited while spins remain.
     */
    override fun hasUnlimitedCash(): Boolean {
        return hasSpinsLeft()
    }

    override fun getStatusText(): String {
        return AppHelper.LS("tournament")
    }

    override fun getJackpotLabel(): String {
        // Builds "#<number> - <name>" with the number formatted by ValueFormat.
        return String.format("#%s - %s", ValueFormat.formatInteger(tournamentInfo.number), tournamentInfo.name)
    }

    /**
     * The PayoutInfo answers come straight from the tournament info.
     */
    override fun getTotalCount(): Long {
        return tournamentInfo.potValue
    }

    override fun getPlayerCount(): Int {
        return tournamentInfo.payableCount
    }

    override fun getEntries() = tournamentInfo.arrayPayableRange

    override fun isFreeSpinsMode() = true

    override fun getRoundId(): Long = getDrawIndex()

    override fun getCurrencyUnit(): EnumRegistry.Currency {
        return tournamentInfo.currency
    }

    override fun reset() {
        // The base reset sets DOLLARS, and the setCurrency call at the end of this method replaces
        // it with NONE.
        super.reset()
        playersLoaded = false
        ownPlaceIndex = 0
        playersById.clear()
        tournamentInfo = TournamentInfo()
        tournamentMeta = null
        setCurrency(EnumRegistry.Currency.NONE)
    }
}
