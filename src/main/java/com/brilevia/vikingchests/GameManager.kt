/*
 * Drives one game's round model from server messages. A single GameRound is kept for the whole
 * manager: playback messages set its status and then fill fields that depend on that status, info
 * messages load reels and jackpot data, and history messages rebuild a round from scratch. After a
 * playback or info message the matching base-class hook runs so the UI can read the updated model.
 * initializeModule registers a new instance with the shared GameManager2.
 */
package com.brilevia.vikingchests

import app.core.GameManager2
import app.countries.EnumRegistry
import app.fragments.StackAwareFragment
import app.util.Logger
import app.gamedata.GameHistoryData
import app.gamedata.GameInfoData
import app.gamedata.PlaybackInfo
import app.gamedata.PlayerListener
import app.gamedata.GameMessageHandler
import game.table.ChestsGameFragment
import game.table.GameRound
import game.table.GameSoundPlayer
import game.table.PayTableFragment
import game.table.TableConstants
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager

class GameManager : GameCommandManager(), PlayerListener {
    /**
     * The one model that every callback below writes to, also handed to the base class by
     * getGameModelForInit.
     */
    private val gameModel = GameRound()

    override fun getFragmentInstance(): StackAwareFragment {
        return ChestsGameFragment()
    }

    override fun getGidEnum(): EnumRegistry.GameId? {
        return EnumRegistry.GameId.VIKING_CHESTS
    }


    /**
     * Drops messages for another game code; otherwise it sets the status first so that the branch
     * below follows the incoming status.
     */
    override fun onPlaybackInfo(pGameStatusData: PlaybackInfo) {
        if (gameModel.getGameCode() != pGameStatusData.id) {
            return
        }
        gameModel.setStatus(pGameStatusData.suffix)
        val startTime = pGameStatusData!!.startTime
        if (startTime != null) gameModel.setPaidAmount(startTime!!.toLong())
        gameModel.pendingWin = 0
        run {
            val index = pGameStatusData!!.index
            if (index != null) gameModel.setDrawIndex(index.toLong())
        }
        val duration = pGameStatusData!!.duration
        // duration is stored as the pending amount here; some branches below also store it as free
        // spins.
        if (duration != null) gameModel.setPendingAmount(duration)
        val status = gameModel.getStatus()
        if (status == '\u0000') {
            Logger.logGeneral("[4] GAME_STATUS.BET_READY")
        } else if (status == '\u0001') {
            val position = pGameStatusData!!.position
            if (position != null) {
                run {
                    val lastCards = position!!.data
                    if (lastCards != null) gameModel.lastCards = lastCards
                }
                gameModel.clearScatters()
                run {
                    val winLines = position!!.winLines
                    if (winLines != null) {
                        // Scatters and bonus are set only once the line count reaches
                        // TableConstants.scatterThreshold; with fewer lines the scatters stay
                        // cleared from the line above and bonus is left as it was.
                        if (winLines.size >= TableConstants.scatterThreshold) {
                            // Copies the list so the model does not share the message's list.
                            gameModel.scatters = ArrayList(winLines)
                            gameModel.setBonusOn(true)
                        }
                    }
                }
                gameModel.stats = position
            }
            Logger.logGeneral("[4] GAME_STATUS.SPIN_DONE")
        } else if (status == '\u0002') {
            Logger.logGeneral("[4] GAME_STATUS.GAME_RESULT")
            val duration = pGameStatusData!!.duration
            if (duration != null) {
                val freeSpins: Long = duration
                gameModel.setFreeSpins(freeSpins)
            }
            run {
                val gameResult = pGameStatusData!!.style
                if (gameResult != null) {
                    gameModel.scatterHit = gameResult!!.pIsBigWin
                    gameModel.wildActive = gameResult!!.pIsJackpot
                    gameModel.retriggered = gameResult!!.pIsDraw
                    // Clears old wins so that each result holds only its own line wins, with the
                    // scatter win added after them.
                    gameModel.winDatas.clear()
                    run {
                        val winLines = gameResult!!.pWinLines
                        if (winLines != null) {
                            val currency = gameModel.getCurrency()
                            gameModel.addWinDatas(winLines, currency)
                        }
                    }
                    gameModel.clearScatters()
                    run {
                        val value = gameResult!!.pScattersOnReels
                        if (value != null) {
                            // itemsOnReels is required here; a null list throws.
                            if (value.itemsOnReels!!.size >= TableConstants.scatterThreshold) {
                                val currency = gameModel.getCurrency()
                                gameModel.addWinData(value, currency)
                                gameModel.scatters = ArrayList(value.itemsOnReels)
                                gameModel.setBonusOn(true)
                            }
                        }
                    }
                }
            }
        } else if (status == '\u0003') {
            Logger.logGeneral("[4] GAME_STATUS.BONUS_GAME_RESULT")
            val duration = pGameStatusData!!.duration
            if (duration != null) {
                gameModel.setFreeSpins(duration)
            }
            run {
                val bonusData = pGameStatusData!!.color
                if (bonusData != null) {
                    run {
                        val bonusMultipliers = bonusData!!.pBonusMultipliers
                        if (bonusMultipliers != null) {
                            gameModel.bonusMultipliers = bonusMultipliers
                        }
                    }
                }
            }
            gameModel.clearScatters()
            // A bonus result always ends the bonus state and clears scatters, whatever data it
            // carried.
            gameModel.setBonusOn(false)
        } else if (status == '\u0004') {
            Logger.logGeneral("[4] GAME_STATUS.DRAW_READY")
            gameModel.clearScatters()
            gameModel.skipAnimation = false
            val duration = pGameStatusData!!.duration
            if (duration != null) {
                gameModel.setFreeSpins(duration.toLong())
            }
        } else if (status == '\u0005') {
            Logger.logGeneral("[4] GAME_STATUS.DRAW_RESULT")
            val drawData = pGameStatusData!!.region
            if (drawData != null) {
                gameModel.retriggered = drawData!!.pIsDraw
                val cardDrawLevel = drawData!!.pCardDrawLevel
                if (cardDrawLevel != null) {
                    // The card draw level becomes the model's multiplier.
                    gameModel.multiplier = cardDrawLevel!!.toInt()
                }
                gameModel.skipAnimation = drawData!!.pIsMaxCardDrawLevel
                // Cards are added only while isEnabled2() is false.
                if (!gameModel.isEnabled2()) {
                    val cardSymbol = drawData!!.pCardSymbol
                    if (cardSymbol != null) {
                        gameModel.addCard(cardSymbol)
                    }
                }
            }
        } else if (status == '\u0006') {
            Logger.logGeneral("[4] GAME_STATUS.GAME_END")
            // Game end zeroes the line count and turns the bonus off.
            gameModel.setLineCount(0)
            gameModel.setBonusOn(false)
        }
        // Runs for every status that gets past the game-code check, including unknown codes.
        onGameStatus()
    }

    override fun onTrackChanged(pGameInfoData: GameInfoData) {
        Logger.logGeneral("[4] onN_CMD_GAME_INFO")
        gameModel.setPot(pGameInfoData.end)
        val reels = pGameInfoData.reels
        if (reels != null) gameModel.reelStrips = reels
        // Assigned even when jackpotMap is null, unlike the reels and weights.
        gameModel.counts = pGameInfoData.jackpotMap
        run {
            val reelWeights = pGameInfoData.reelWeights
            if (reelWeights != null) {
                gameModel.symbolMultipliers = reelWeights
            }
        }
        // Notifies the base class only after all info fields are set.
        onGameInfoUpdated()
    }

    override fun getGameModelForInit(): GameRound {
        return gameModel
    }

    /**
     * Rebuilds a round from history: reset comes first so that nothing from the current round
     * survives, then each present field is copied in.
     */
    override fun onRegionChanged(pGameHistoryData: GameHistoryData) {
        Logger.logGeneral("[4] onN_CMD_GAME_HISTORY")
        gameModel.reset()
        gameModel.pendingWin = 0
        run {
            val symbols = pGameHistoryData.symbols
            if (symbols != null) gameModel.lastCards = symbols
        }
        run {
            val timestamp = pGameHistoryData.lastTimestamp
            if (timestamp != null) gameModel.setDrawIndex(timestamp.toLong())
        }
        run {
            val firstTimestamp = pGameHistoryData.firstTimestamp
            // The first timestamp is stored as the line count.
            if (firstTimestamp != null) gameModel.setLineCount(firstTimestamp.toLong())
        }
        gameModel.winDatas.clear()
        run {
            val wins = pGameHistoryData.wins
            if (wins != null) {
                val currency = gameModel.getCurrency()
                gameModel.addWinDatas(wins, currency)
            }
        }
        run {
            val reelStops = pGameHistoryData.reelStops
            if (reelStops != null) {
                // Cards are cleared only when reel stops arrive, so a message without them keeps
                // the cards left after reset.
                gameModel.clearCards()
                for (symbol in reelStops) {
                    gameModel.addCard(symbol)
                }
            }
        }
        gameModel.setBonusOn(pGameHistoryData.isTriggered)
        gameModel.bonusMultipliers = pGameHistoryData.bonusIndexes
        // A pending count of n > 0 pauses the round and selects multiplier n - 1; e.g. 3 pending
        // gives bonusMultiplierId 2.
        if (pGameHistoryData.pendingCount == 0) {
            gameModel.setPaused(false)
        } else {
            gameModel.bonusMultiplierId = pGameHistoryData.pendingCount - 1
            gameModel.setPaused(true)
        }
    }

    override fun createGameProcessor(): PayTableFragment {
        return PayTableFragment()
    }


    companion object {
        @JvmStatic
        fun initializeModule() {
            GameManager2.getInstance().initModule(GameMessageHandler(), GameManager(), GameSoundPlayer())
        }
    }
}
