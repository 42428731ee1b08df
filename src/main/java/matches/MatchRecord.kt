/*
 * Adds win, loss, draw and streak counts to the JalsaLiaSpadeInfo base.
 */
package matches

import app.betting.JalsaLiaSpadeInfo

class MatchRecord(val losses: Long, id: Long, nick: String, level: Short, val wins: Long, val draws: Long, val streak: Long) : JalsaLiaSpadeInfo(id, nick, level)
{
}
