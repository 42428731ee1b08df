package league

import app.betting.JalsaLiaSpadeInfo

/**
 * Id, nick and level pass straight to the JalsaLiaSpadeInfo base; scores and tier stay here.
 */
class LeagueEntry(val totalScore: Long, id: Long, nick: String, level: Short,
                  val seasonScore: Long, val bonusScore: Long,
                  val tier: LeagueTier?) : JalsaLiaSpadeInfo(id, nick, level)
{
}
