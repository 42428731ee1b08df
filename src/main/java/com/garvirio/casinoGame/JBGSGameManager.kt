package com.garvirio.casinoGame

import app.casino.events.GameHistoryMessage
import app.casino.events.GameListener
import app.casino.events.GameStateHandler
import app.casino.events.GameStatusMessage
import app.casino.events.ReelStripMessage
import app.core.GameManager2
import app.countries.EnumRegistry
import app.fragments.StackAwareFragment
import app.fragments.TablePagerFragment
import app.util.Logger
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager

class JBGSGameManager : GameCommandManager(), GameListener {

    override fun getGameModelForInit(): TableGameState {
        return model
    }

    override fun getFragmentInstance(): StackAwareFragment {
        return CasinoGameFragment2()
    }

    override fun getGidEnum(): EnumRegistry.GameId {
        return EnumRegistry.GameId.GRAND_SPHINX
    }

    override fun createGameProcessor(): TablePagerFragment {
        return PayTableFragment.factory.newInstance()
    }

    override fun onReelStrip(pGameInfoData: ReelStripMessage) {
        Logger.logGeneral("[4] onN_CMD_GAME_INFO")
        val m = model
        m.setGameParameters(pGameInfoData.parameters)

        pGameInfoData.reelStrips?.let {
            m.setReelStrips(it)
        }
        pGameInfoData.bonusReelStrips?.let {
            m.setBonusReelStrips(it)
        }
        pGameInfoData.payTable?.let {
            m.setPayTable(it)
        }
        onGameInfoUpdated()
    }

    override fun onGameHistory(pGameHistoryData: GameHistoryMessage) {
        Logger.logGeneral("[4] onN_CMD_GAME_HISTORY")

        // Replaying history starts from a reset model, then rebuilds win lines, sticky wilds and
        // drawn cards from the message alone.
        val m = model
        m.reset()
        m.setCollectedWin(0)

        pGameHistoryData.reelSymbols?.let {
            m.setReelSymbols(it)
        }
        pGameHistoryData.bet?.let {
            m.setBet(it.toLong())
        }
        pGameHistoryData.win?.let {
            m.setWin(it.toLong())
        }
        pGameHistoryData.bonusActive?.let {
            m.setBonusActive(it)
        }
        // -1 marks that no free spins are set
        pGameHistoryData.freeSpins?.let {
            // A count of zero or less is stored as -1, while the total keeps the raw value.
            m.setFreeSpins(if (it > 0) it.toInt() else -1)
            m.setFreeSpinsTotal(it)
        }
        pGameHistoryData.freeSpinsPlayed?.let {
            m.setFreeSpinsPlayed(if (it > 0) it.toInt() else -1)
        }
        // The bonus counts as in progress while played and total free spins differ; both missing
        // compares null to null and yields false.
        m.setBonusInProgress(pGameHistoryData.freeSpins?.toInt() != pGameHistoryData.freeSpinsPlayed?.toInt())

        m.getWinLines().clear()
        pGameHistoryData.winLines?.let {
            m.addWinLines(it, m.currency)
        }

        m.getStickyWilds().clear()
        m.getNewStickyWilds().clear()
        pGameHistoryData.stickyWilds?.let {
            m.setStickyWilds(it)
        }

        // Drawn cards are only replaced when the message carries them; without the field the
        // earlier list stays.
        pGameHistoryData.drawnCards?.let {
            m.clearDrawnCards()
            for (ch in it) {
                m.addDrawnCard(ch)
            }
        }
    }

    /**
     * Status messages for another session are dropped before anything is written, so a stale reply
     * never overwrites the model.
     */
    override fun onGameStatus3(pGameStatusData: GameStatusMessage) {
        if (model.getSessionId() != pGameStatusData.sessionId) return

        val m = model
        m.setStatus(pGameStatusData.status)
        pGameStatusData.totalBet?.let {
            m.setTotalBet(it.toLong())
        }
        m.setCollectedWin(0)

        pGameStatusData.bet?.let {
            m.setBet(it.toLong())
        }
        pGameStatusData.balance?.let {
            m.setBalance(it)
        }

        // The status codes 0 to 5 run bet ready, spin done, game result, draw ready, draw result
        // and game end; any other code only updates the shared fields.
        when (m.getStatus()) {
            '\u0000' -> {
                Logger.logGeneral("[4] GAME_STATUS.BET_READY")
            }

            '\u0001' -> {
                // New sticky wilds belong to a single spin, so they are cleared before the spin
                // result is applied.
                m.getNewStickyWilds().clear()
                pGameStatusData.spinResult?.let { info ->
                    info.reelSymbols?.let { m.setReelSymbols(it) }
                    m.setFreeSpins(if (info.freeSpins > 0) info.freeSpins.toInt() else -1)
                    m.getScatterPositions().clear()
                    info.scatterPositions?.let { symbols ->
                        if (symbols.size >= GameConfig.accessor.getRowCount()) {
                            m.setScatterPositions(symbols)
                            m.setBonusActive(true)
                        }
                    }
                    m.setSpinResult(info)
                }
                Logger.logGeneral("[4] GAME_STATUS.SPIN_DONE")
            }

            '\u0002' -> {
                Logger.logGeneral("[4] GAME_STATUS.GAME_RESULT")
                pGameStatusData.balance?.let {
                    gameModel.applyBalance(it)
                }
                pGameStatusData.gameResult?.let { res ->
                    m.setWinAmount(res.winAmount)
                    m.setMultiplier(res.multiplier)
                    m.setGambleAmount(res.gambleAmount)
                    // Bonus state is read from the free spins left by the previous result, before
                    // this result overwrites the count.
                    m.setBonusActive(m.getFreeSpins() > 0)
                    m.setFreeSpins(if (res.freeSpins > 0) res.freeSpins.toInt() else -1)
                    // The initial count is kept only for a positive award, so a bonus start keeps
                    // its starting total.
                    if (m.getFreeSpins() > 0) m.setInitialFreeSpins(m.getFreeSpins())
                    // Without free spins the played count resets to 0, not -1 as the free spin
                    // count does.
                    m.setFreeSpinsPlayed(if (res.freeSpins > 0) res.freeSpinsPlayed.toInt() else 0)

                    m.getWinLines().clear()
                    res.winLines?.let {
                        m.addWinLines(it, m.currency)
                    }
                    m.getScatterPositions().clear()
                    res.scatterPayout?.let { sym ->
                        if (sym.positions.size >= GameConfig.accessor.getRowCount()) {
                            m.addScatterPayout(sym, m.currency)
                            m.setScatterPositions(sym.positions)
                            m.setBonusActive(true)
                        }
                    }

                    m.getStickyWilds().clear()
                    res.stickyWilds?.let {
                        m.addStickyWilds(it)
                    }
                }
            }

            '\u0003' -> {
                Logger.logGeneral("[4] GAME_STATUS.DRAW_READY")
                m.setGambleOver(false)
                pGameStatusData.balance?.let {
                    gameModel.applyBalance(it)
                }
            }

            '\u0004' -> {
                Logger.logGeneral("[4] GAME_STATUS.DRAW_RESULT")
                pGameStatusData.drawResult?.let { draw ->
                    m.setGambleAmount(draw.gambleAmount)
                    draw.gambleStep?.let { m.setGambleStep(it) }
                    m.setGambleOver(draw.gambleOver)
                    // A card is only added while the gamble continues; the closing draw adds none.
                    if (!m.isGambleOver()) {
                        draw.card?.let { m.addDrawnCard(it) }
                    }
                }
            }

            '\u0005' -> {
                Logger.logGeneral("[4] GAME_STATUS.GAME_END")
                m.setWin(0L)
            }
        }
        // Listeners are told once per accepted message, after every field for that status is set.
        onGameStatus()
    }

    companion object {
        @JvmStatic
        fun initializeModule() {
            GameManager2.getInstance().initModule(
                GameStateHandler(),
                JBGSGameManager(),
                GameSoundPlayer2()
            )
        }
    }

    /**
     * This one instance backs both initial game info and every later message.
     */
    private val model = TableGameState()
}
