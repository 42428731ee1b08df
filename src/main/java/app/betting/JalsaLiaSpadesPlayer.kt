/*
 * Mutable player record: id, level, rank, money type and nick.
 */
package app.betting

class JalsaLiaSpadesPlayer(
    var id: Long = 0,
    var level: Int = 0,
    var rank: Int = 0,
    var spadesAction: JalsaLiaData.MoneyType = JalsaLiaData.MoneyType.NONE,
    var nick: String = ""
)
