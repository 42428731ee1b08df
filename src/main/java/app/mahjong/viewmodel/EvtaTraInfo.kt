/*
 * Wraps a GameInfoData: the superclass is built from the source's club and game ids, and the init
 * block then copies eight table settings from the same source. The level, limit, rate, bonus and
 * players fields start null or empty and are not filled here.
 */
package app.mahjong.viewmodel

import app.evtatra.data.GameInfoData
import java.util.ArrayList

class EvtaTraInfo(private val evtaTraInfoData: GameInfoData) :
    GameInfoData(evtaTraInfoData.getClubId(), evtaTraInfoData.getGameId()) {
    var level: Short? = null
    var limit: Short? = null
    var rate: Short? = null
    var bonus: Short? = null
    val players = ArrayList<SectionRange>()

    init {
        copyFromInfo()
    }

    private fun copyFromInfo() {
        setMaxPlayers(evtaTraInfoData.getMaxPlayers())
        setStake(evtaTraInfoData.getStake())
        setCurrency(evtaTraInfoData.getCurrency())
        setTimeout(evtaTraInfoData.getTimeout())
        setTableSize(evtaTraInfoData.getTableSize())
        setSeatCount(evtaTraInfoData.getSeatCount())
        setMinBet(evtaTraInfoData.getMinBet())
        setMaxBet(evtaTraInfoData.getMaxBet())
    }
}
