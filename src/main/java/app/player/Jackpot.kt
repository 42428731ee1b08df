package app.player

import app.betting.JalsaLiaSpadeInfo

data class Jackpot(
    val page: Long,
    val pageTotal: Long,
    val items: ArrayList<JackpotPlayer>
) {
    /**
     * id, nick and level pass straight to JalsaLiaSpadeInfo. bonus is private, so only this class
     * reads it.
     */
    class JackpotPlayer(
        id: Long,
        nick: String,
        level: Short,
        val points: Long,
        val level2: Short,
        private val bonus: Long,
        val rounds: Long,
        val wins: Long,
        val losses: Long
    ) : JalsaLiaSpadeInfo(id, nick, level)
}
