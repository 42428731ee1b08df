/*
 * Keeps one GameState model for this slot game, fills it from the server's game info, history and
 * status messages, and after each info or status message calls back into the base
 * GameCommandManager through onGameInfoUpdated or onGameStatus. Info loads the configuration and
 * any reels, bonus reels and paytable it carries. History resets the model and rebuilds it from a
 * past round. Status first updates the fields common to every phase, then branches on the status
 * character into the logged phases, from BET_READY to GAME_END. The same model is given to the
 * base class by getGameModelForInit, so every handler mutates the instance the screens read.
 */
package com.brilevia.magicenergy

import app.zenvitra.GameScreenFragment
import app.zenvitra.GameState
import app.zenvitra.GameTableFragment
import app.zenvitra.ReelConfig
import app.zenvitra.SoundPlayer
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager
import app.core.GameManager2
import energydata.EnergyGameHistoryData
import energydata.EnergyGameInfoData
import energydata.EnergyGameStatusData
import energydata.GameDataListener
import energydata.GameModuleConfig
import app.fragments.StackAwareFragment
import app.fragments.TablePagerFragment
import app.util.Logger
import app.countries.EnumRegistry

class GameManager : GameCommandManager(), GameDataListener {
    private val model = GameState()

    /**
     * The configuration is set on every call, while reels, bonus reels and paytable are only
     * replaced when present. onGameInfoUpdated runs last, so listeners see the filled model.
     */
    override fun onGameInfo(pGameInfoData: EnergyGameInfoData) {
        Logger.logGeneral("[4] onN_CMD_GAME_INFO")
        model.setConfig(pGameInfoData.getConfig())
        pGameInfoData.getReels()?.let { model.setReels(it) }
        pGameInfoData.getBonusReels()?.let { model.setBonusReels(it) }
        pGameInfoData.getPaytable()?.let { model.setSymbolsWinMultiplier(it) }
        onGameInfoUpdated()
    }

    override fun getFragmentInstance(): StackAwareFragment = GameScreenFragment()

    override fun getGidEnum(): EnumRegistry.GameId {
        return EnumRegistry.GameId.MAGIC_ENERGY
    }

    override fun onGameHistory(pGameHistoryData: EnergyGameHistoryData) {
        Logger.logGeneral("[4] onN_CMD_GAME_HISTORY")
        // The reset comes first, so fields the history omits stay at their reset values instead of
        // keeping values from the live round.
        model.reset()
        model.setTimestamp(0L)

        pGameHistoryData.getResultRow()?.let { model.setResultRow(it) }
        pGameHistoryData.getBalance()?.let { model.setBalance(it.toLong()) }
        pGameHistoryData.getWin()?.let { model.setLineCount(it.toLong()) }
        pGameHistoryData.getBonusTriggered()?.let { model.setBonusOn(it) }

        pGameHistoryData.getBet()?.let {
            // Values of zero or below are stored as a bet of -1, but the bonus bet gets the raw
            // value. For example, a bet of 0 gives setBet(-1) and setBonusBet(0). Because of
            // toShort, a value of 40000 wraps to -25536 and also becomes -1.
            val bet = it.toShort()
            model.setBet(if (bet > 0) bet.toInt() else -1)
            model.setBonusBet(bet.toInt())
        }

        pGameHistoryData.getProfit()?.let {
            val profit = it.toShort()
            model.setProfit(if (profit > 0) profit.toInt() else -1)
        }

        // Paused is set whenever bet and profit differ. For example, bet 5 with profit 0 pauses,
        // and two missing values compare as null to null, which leaves it unpaused.
        model.setPaused(pGameHistoryData.getBet()?.toInt() != pGameHistoryData.getProfit()?.toInt())
        model.getWins().clear()

        // Wins are cleared first, so only the history's wins remain. A card list, when present,
        // replaces the stored cards instead of being appended.
        pGameHistoryData.getWins()?.let { model.addWins(it, model.currency) }
        pGameHistoryData.getCards()?.let { cards ->
            model.clearCards()
            cards.forEach { model.addCard(it) }
        }
    }

    override fun createGameProcessor(): TablePagerFragment {
        return GameTableFragment()
    }

    /**
     * Returns the live model itself, the same object every handler in this class writes to.
     */
    override fun getGameModelForInit(): GameState {
        return model
    }

    override fun onGameStatus4(pGameStatusData: EnergyGameStatusData) {
        // Status updates for another game are ignored.
        if (model.getGameCode() != pGameStatusData.getGameId()) return
        model.setStatus(pGameStatusData.getStatus())
        // No status of this game carries the bet: the room's bet is the table's, for the bet control as at the other slots.
        gameRoom?.let { model.setDrawIndex(it.level) }
        pGameStatusData.getTotalBet()?.let { model.setPaidAmount(it.toLong()) }
        model.setTimestamp(0L)
        // The balance is widened to Long, so its full value is kept.
        pGameStatusData.getBalance()?.let { model.setBalance(it.toLong()) }
        pGameStatusData.getJackpot()?.let { model.setPot(it.toLong()) }

        when (model.getStatus()) {
            '\u0000' -> Logger.logGeneral("[4] GAME_STATUS.BET_READY")
            '\u0001' -> {
                pGameStatusData.getBonusInfo()?.let { bonusInfo ->
                    bonusInfo.getResultRow()?.let { model.setResultRow(it) }
                    // A bet of zero or below is stored as -1, the same rule history uses.
                    model.setBet(if (bonusInfo.getBet() > 0) bonusInfo.getBet().toInt() else -1)
                    model.clearScatters()
                    // Scatters stay cleared, and the bonus flag keeps its value, unless at least
                    // ReelConfig.getMinBonusSymbols() scatters arrived. For example, with a
                    // minimum of 3, two scatters are dropped.
                    bonusInfo.getScatters()?.takeIf { it.size >= ReelConfig.getMinBonusSymbols() }?.let {
                        model.setScatters(ArrayList(it))
                        model.setBonusOn(true)
                    }
                    model.bonusInfo = bonusInfo
                }
                Logger.logGeneral("[4] GAME_STATUS.SPIN_DONE")
            }
            '\u0002' -> {
                Logger.logGeneral("[4] GAME_STATUS.GAME_RESULT")
                pGameStatusData.getJackpot()?.let { model.setPot(it.toLong()) }
                pGameStatusData.getResult()?.let { result ->
                    model.setCollecting(result.getCollecting())
                    model.setBonusActive(result.getBonusActive())
                    model.setBonusMode(result.getBonusMode())
                    // The bonus flag first follows the free-spin count and may be set again below
                    // if the scatter payout qualifies.
                    model.setBonusOn(model.getFreeSpins() > 0)
                    model.setBet(if (result.getBet() > 0) result.getBet().toInt() else -1)
                    if (model.getFreeSpins() > 0) model.setFreeSpinsTotal(model.getFreeSpins())
                    // Profit is only taken when the bet is positive. Otherwise it is 0, not -1 as
                    // for the bet.
                    model.setProfit(if (result.getBet() > 0) result.getProfit().toInt() else 0)
                    // Regular wins and bonus wins are both appended to a freshly cleared list.
                    model.getWins().clear()
                    result.getWins()?.let { model.addWins(it, model.currency) }
                    result.getBonusWins()?.let { model.addWins(it, model.currency) }
                    model.clearScatters()
                    result.getItemsPayout()?.takeIf { it.itemsOnReels.size >= ReelConfig.getMinBonusSymbols() }?.let { payout ->
                        model.addWin(payout, model.currency)
                        model.setScatters(ArrayList(payout.itemsOnReels))
                        model.setBonusOn(true)
                    }
                }
            }
            '\u0003' -> {
                Logger.logGeneral("[4] GAME_STATUS.DRAW_READY")
                model.setHasNextRound(false)
                pGameStatusData.getJackpot()?.let { model.setPot(it.toLong()) }
            }
            '\u0004' -> {
                Logger.logGeneral("[4] GAME_STATUS.DRAW_RESULT")
                pGameStatusData.getDraw()?.let { draw ->
                    model.setBonusMode(draw.getBonusMode())
                    draw.getWin()?.let { model.setCurrentWin(it.toShort().toInt()) }
                    model.setHasNextRound(draw.getHasNextRound())
                    // Cards are only added while the draw is unfinished, so a repeated result
                    // after the end adds nothing.
                    if (!model.isDrawFinished()) {
                        draw.getCard()?.let { model.addCard(it) }
                    }
                }
            }
            '\u0005' -> {
                Logger.logGeneral("[4] GAME_STATUS.GAME_END")
                model.setLineCount(0L)
            }
            else -> {}
        }

        // Runs for every status, including unknown characters, after the model has been updated.
        onGameStatus()
    }

    companion object {
        /**
         * Builds a new manager with its GameModuleConfig and SoundPlayer and hands all three to
         * the shared GameManager2 instance.
         */
        fun register() {
            GameManager2.getInstance().initModule(
                GameModuleConfig(),
                GameManager(),
                SoundPlayer()
            )
        }

        @JvmStatic
        fun initializeModule() {
            register()
        }
    }
}
