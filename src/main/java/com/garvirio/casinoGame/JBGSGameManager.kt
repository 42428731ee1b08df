/*
 * Receives server messages through GameListener callbacks and copies their fields into one private
 * TableGameState, the same instance handed out by getGameModelForInit. onReelStrip stores game
 * parameters, reel data and weights, then calls onGameInfoUpdated. onGameHistory resets the model
 * and rebuilds it from a stored round. onGameStatus3 drops messages whose id differs from the
 * model's game code, then branches on the status character and finishes with onGameStatus. The
 * companion registers a new manager with GameManager2, together with a GameStateHandler and a
 * JbgsSoundPlayer.
 */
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
import app.filter.Payout
import app.settings.ItemOnReel
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager

class JBGSGameManager : GameCommandManager(), GameListener {

    /**
     * Returns the instance that the message callbacks keep mutating, so callers see later updates
     * without asking again.
     */
    override fun getGameModelForInit(): TableGameState {
        return model
    }

    override fun getFragmentInstance(): StackAwareFragment {
        return JbgsFragment()
    }

    override fun getGidEnum(): EnumRegistry.GameId {
        return EnumRegistry.GameId.GRAND_SPHINX
    }

    override fun createGameProcessor(): TablePagerFragment {
        return PayTableFragment.create()
    }

    override fun onReelStrip(pGameInfoData: ReelStripMessage) {
        Logger.logGeneral("[4] onN_CMD_GAME_INFO")
        val m = model
        m.gameParameters = pGameInfoData.end

        // Optional fields are assigned only inside let, so an absent field keeps the model's
        // previous value.
        pGameInfoData.primaryReels?.let {
            m.cardGrid = it
        }
        pGameInfoData.secondaryReels?.let {
            m.cardGridCopy = it
        }
        pGameInfoData.weights?.let {
            m.symbolMultipliers = it
        }
        // Runs only after all fields are stored, so whatever reacts sees the complete reel data.
        onGameInfoUpdated()
    }

    override fun onGameHistory(pGameHistoryData: GameHistoryMessage) {
        Logger.logGeneral("[4] onN_CMD_GAME_HISTORY")

        val m = model
        // Reset comes first, so any field missing from this message stays at its reset value
        // rather than carrying over from the last round.
        m.reset()
        m.timestamp = 0

        pGameHistoryData.reels?.let {
            m.cardsBuffer = it
        }
        pGameHistoryData.gameId?.let {
            m.amount = it
        }
        pGameHistoryData.jackpot?.let {
            m.setLineCount(it)
        }
        pGameHistoryData.bonus?.let {
            m.setBonusOn(it)
        }
        // -1 marks that no free spins are set
        pGameHistoryData.betIndex?.let {
            // Example: betIndex 0 gives setFreeSpins(-1) but bonusWin 0, because bonusWin takes
            // the raw value.
            m.setFreeSpins(if (it > 0) it.toLong() else -1)
            m.bonusWin = it.toInt()
        }
        pGameHistoryData.lineCount?.let {
            // lineCount 0 or below becomes -1 here.
            m.freeSpinsPlayed = if (it > 0) it.toInt() else -1
        }
        // Example: betIndex 10 and lineCount 4 give paused true. When both are null the values
        // compare equal and it is not paused, but when only one is null it is paused.
        m.setPaused(pGameHistoryData.betIndex?.toInt() != pGameHistoryData.lineCount?.toInt())

        // The lists are cleared before the optional refill, so a message without winLines or
        // spinLog leaves them empty rather than stale.
        m.winDataList.clear()
        pGameHistoryData.winLines?.let {
            @Suppress("UNCHECKED_CAST")
            m.addWins(it as ArrayList<Payout>, m.currency)
        }

        m.scatterList.clear()
        m.bonusList.clear()
        pGameHistoryData.spinLog?.let {
            @Suppress("UNCHECKED_CAST")
            m.scatterList = it as ArrayList<ItemOnReel>
        }

        pGameHistoryData.stops?.let {
            // The cards are replaced only when stops is present, added one by one in message
            // order.
            m.clearCards()
            for (ch in it) {
                m.addCard(ch)
            }
        }
    }

    override fun onGameStatus3(pGameStatusData: GameStatusMessage) {
        // A message for another game code changes nothing and does not trigger onGameStatus.
        if (model.gameCode != pGameStatusData.id) return

        val m = model
        // The status has to be stored first, because the when below reads it back through
        // getStatus.
        m.setStatus(pGameStatusData.suffix)
        pGameStatusData.statusCode?.let {
            m.setDrawIndex(it.toLong())
        }
        m.timestamp = 0

        pGameStatusData.payout?.let {
            m.amount = it.toLong()
        }
        pGameStatusData.balance?.let {
            m.setPaidAmount(it)
        }

        // The log labels name statuses 0 to 5. Any other character only applies the common fields
        // above before onGameStatus.
        when (m.getStatus()) {
            '\u0000' -> {
                Logger.logGeneral("[4] GAME_STATUS.BET_READY")
            }

            '\u0001' -> {
                m.bonusList.clear()
                pGameStatusData.prize?.let { info ->
                    info.data?.let { m.cardsBuffer = it }
                    // A code of 0 or below is stored as -1, meaning no free spins.
                    m.setFreeSpins(if (info.code > 0) info.code.toLong() else -1)
                    m.wildsList.clear()
                    info.drawPositions?.let { symbols ->
                        if (symbols.size >= GameConfig.accessor.getRowCount()) {
                            m.wildsList = symbols
                            m.setBonusOn(true)
                        }
                    }
                    m.lastWin = info
                }
                Logger.logGeneral("[4] GAME_STATUS.SPIN_DONE")
            }

            '\u0002' -> {
                Logger.logGeneral("[4] GAME_STATUS.GAME_RESULT")
                pGameStatusData.balance?.let {
                    // The balance goes to gameModel here, while setPaidAmount above already gave
                    // the same value to the private model.
                    gameModel.setBalance(it)
                }
                pGameStatusData.grid?.let { res ->
                    m.pendingWin = res.pIsBigWin
                    m.bonusPending = res.pIsJackpot
                    m.roundFinished = res.pIsDraw
                    // Read before setFreeSpins overwrites it. Example: previous -1 and
                    // pBonusSpinsLeft 10 give bonus off, free spins 10 and initialFreeSpins 10.
                    // Previous 3 and left 2 leave initialFreeSpins unchanged.
                    val wasInBonus = m.getFreeSpins() > 0
                    m.setBonusOn(wasInBonus)
                    m.setFreeSpins(if (res.pBonusSpinsLeft > 0) res.pBonusSpinsLeft.toLong() else -1)
                    if (!wasInBonus && m.getFreeSpins() > 0) m.initialFreeSpins = m.getFreeSpins()
                    // Unlike the history path, no spins left gives 0 here, not -1.
                    m.freeSpinsPlayed = if (res.pBonusSpinsLeft > 0) res.pBonusSpinsSums.toInt() else 0

                    m.winDataList.clear()
                    res.pWinLines?.let {
                        m.addWins(ArrayList<Payout>(it), m.currency)
                    }
                    m.wildsList.clear()
                    // Scatters count as a win only when they reach the row count; then they also
                    // become the wilds and turn the bonus on, overriding the setting made above.
                    res.pScattersOnReels?.let { sym ->
                        if (sym.itemsOnReels.size >= GameConfig.accessor.getRowCount()) {
                            m.addWin(sym, m.currency)
                            m.wildsList = sym.itemsOnReels
                            m.setBonusOn(true)
                        }
                    }

                    m.scatterList.clear()
                    res.pWildsToHold?.let {
                        m.addStickyWilds(it)
                    }
                }
            }

            '\u0003' -> {
                Logger.logGeneral("[4] GAME_STATUS.DRAW_READY")
                // Cleared so the next DRAW_RESULT decides again whether its card is added.
                m.skipAnimation = false
                pGameStatusData.balance?.let {
                    gameModel.setBalance(it)
                }
            }

            '\u0004' -> {
                Logger.logGeneral("[4] GAME_STATUS.DRAW_RESULT")
                pGameStatusData.reelInfo?.let { draw ->
                    m.roundFinished = draw.pIsDraw
                    draw.pCardDrawLevel?.let { m.winMultiplier = it.toInt() }
                    m.skipAnimation = draw.pIsMaxCardDrawLevel
                    // At the maximum draw level the drawn card is not added.
                    if (!m.skipAnimation) {
                        draw.pCardSymbol?.let { m.addCard(it) }
                    }
                }
            }

            '\u0005' -> {
                Logger.logGeneral("[4] GAME_STATUS.GAME_END")
                m.setLineCount(0L)
            }
        }
        // Runs for every status of the matching game, including unknown ones.
        onGameStatus()
    }

    companion object {
        @JvmStatic
        fun initializeModule() {
            GameManager2.getInstance().initModule(
                GameStateHandler(),
                JBGSGameManager(),
                JbgsSoundPlayer()
            )
        }
    }

    private val model = TableGameState()
}
