/*
 * Decodes three server commands from a MessageBuffer into message objects and hands each object to
 * every listener collected for that command. handleMessage switches on the command type: 4 reads
 * reel strips, bonus strips and weights; 3 reads a game status whose suffix selects a card-draw,
 * spin-result or draw-result payload; 13 reads one game history record. Fields are read strictly
 * in wire order, so changing the order or width of any read shifts every later field. Each
 * listener call is wrapped in a Runnable and posted to DelayedRunner instead of running inside
 * handleMessage.
 */
package app.casino.events

import app.filter.ItemsOnReelsPayout
import app.filter.SymbolWinResult
import app.network.ListenerDispatcher
import app.network.ServerCommandListener
import app.network.ServerRequest
import app.net.MessageBuffer
import app.player.DelayedRunner
import app.settings.ItemOnReel
import app.util.Logger
import com.garvirio.casinoGame.GameConfig

class GameStateHandler : ListenerDispatcher() {

    /**
     * Returns true after posting notifications for types 4, 3 and 13; for any other type it reads
     * nothing from the buffer and returns false.
     */
    override fun handleMessage(request: ServerRequest?, pMsgLib: MessageBuffer, commandType: Int): Boolean {
        when (commandType) {
            4 -> {
                Logger.logGeneral("[4] N_CMD_GAME_INFO")

                val wid = pMsgLib.readUnsignedInt()
                val jackpotValue = pMsgLib.readLong()
                val gameInfoData = ReelStripMessage(wid, jackpotValue)

                // data1 is one flat block holding every reel back to back, so it must contain at
                // least getSpacing() × getButtonWidth() bytes or the indexing below throws.
                val data1 = pMsgLib.readBytes()
                val reels = Array(GameConfig.getSpacing()) {CharArray(GameConfig.getButtonWidth())}

                val data2 = pMsgLib.readBytes()
                // Bonus reels use getButtonHeight() as their row length instead of
                // getButtonWidth(), so their stride in data2 differs from the main reels.
                val bonusReels = Array(GameConfig.getSpacing()) { CharArray(GameConfig.getButtonHeight()) }

                // Weights are read last, after both byte blocks: getKeyCount() rows of
                // getSpacing() shorts each.
                val weights: Array<ShortArray> = Array(GameConfig.getKeyCount()) { ShortArray(GameConfig.getSpacing()) }

                Logger.logGeneral("[4] wid: %d jackpotValue: %d", wid, jackpotValue)
                for (i in 0 until GameConfig.getSpacing()) {
                    var strTemp = ""
                    for (j in 0 until GameConfig.getButtonWidth()) {
                        // Row-major layout: with a width of 3, reel 2 position 1 comes from index
                        // 3 × 2 + 1 = 7. Bytes are signed, so a byte of 0x80 or more becomes a
                        // char in the range 0xFF80–0xFFFF.
                        reels[i][j] = data1[(GameConfig.getButtonWidth() * i) + j].toChar()
                        // Logs numeric char codes separated by spaces, not the characters
                        // themselves.
                        strTemp += " ${reels[i][j].code}"
                    }
                    Logger.logGeneral("[4]   reel(%d) %s", i, strTemp)
                }
                for (i in 0 until GameConfig.getSpacing()) {
                    var strTemp = ""
                    for (j in 0 until GameConfig.getButtonHeight()) {
                        bonusReels[i][j] = data2[(GameConfig.getButtonHeight() * i) + j].toChar()
                        strTemp += " ${bonusReels[i][j].code}"
                    }
                    Logger.logGeneral("[4]   bonus reel(%d) %s", i, strTemp)
                }
                // Fills weights one whole row at a time, so the wire carries all of row 0 before
                // row 1.
                for (i in 0 until GameConfig.getKeyCount()) {
                    for (j in 0 until GameConfig.getSpacing()) {
                        weights[i][j] = pMsgLib.readShort()
                    }
                }

                gameInfoData.primaryReels = reels
                gameInfoData.secondaryReels = bonusReels
                gameInfoData.weights = weights

                val serverCommandListeners = collectListeners(request, commandType)
                for (listener in serverCommandListeners) {
                    // Every posted task captures the same gameInfoData instance.
                    DelayedRunner.post(Runnable { notifyGameInfo(listener, gameInfoData) })
                }
                return true
            }

            3 -> {
                Logger.logGeneral("[4] N_CMD_GAME_STATUS")

                val wid = pMsgLib.readUnsignedInt()
                // resId is read as a char and passed to the GameStatusMessage constructor.
                val resId = pMsgLib.readChar()
                val gameStatusData = GameStatusMessage(wid, resId)

                gameStatusData.sessionId = pMsgLib.readLong()
                gameStatusData.balance = pMsgLib.readLong()
                // Kept in a local so the same value can be passed into each SymbolWinResult and
                // into the scatter payout below.
                val statusCode = pMsgLib.readInt()
                gameStatusData.statusCode = statusCode
                gameStatusData.payout = pMsgLib.readVarLong()

                // suffix decides which extra payload follows. For any value other than 1, 2 or 4,
                // nothing more is read, and the status is still dispatched without prize, grid or
                // reelInfo being set here.
                when (gameStatusData.suffix) {
                    '\u0001' -> {
                        val rtData = CardDrawData()
                        rtData.code = pMsgLib.readShort()
                        // Card data is getSpacing() chars, read after the short code.
                        val cardData = CharArray(GameConfig.getSpacing())
                        for (i in cardData.indices) {
                            cardData[i] = pMsgLib.readChar()
                        }
                        rtData.data = cardData

                        val posArr = ArrayList<ItemOnReel>()
                        // The unsigned int is written in binary with no leading zeros, and the
                        // k-th character becomes slot k. Slots are counted from the highest set
                        // bit: 5 gives "101", so slots 0 and 2, while 4 gives "100", so only slot
                        // 0.
                        val charSymbols = pMsgLib.readUnsignedInt().toString(2).trim()
                        var posIt = 0
                        for (ch in charSymbols) {
                            if (ch == '1') {
                                posArr.add(
                                    ItemOnReel(
                                        (posIt/3f).toInt(), posIt%3
                                    )
                                )
                            }
                            posIt++
                        }
                        rtData.drawPositions = posArr
                        gameStatusData.prize = rtData
                    }
                    '\u0002' -> {
                        /** Game Result Message:
                        ubyte isBigWin
                        ubyte isJackpot
                        ubyte isDraw
                        ushort bonusSpinsLeft
                        ushort bonusSpinsSums
                        ubyte winLinesLen
                        array<SymbolWinResult> winLines
                        uint scatterPositions (offsetPos * 3 + offsetIsWin)
                        ubyte wildsToHoldLen
                        array<ItemOnReel> wildsToHold
                         */
                        val grData = GameResultData()
                        // Each flag is true only for a byte equal to exactly 1, and any other
                        // value reads as false.
                        grData.pIsBigWin = pMsgLib.readUnsignedByte().toInt() == 1
                        grData.pIsJackpot = pMsgLib.readUnsignedByte().toInt() == 1
                        grData.pIsDraw = pMsgLib.readUnsignedByte().toInt() == 1
                        grData.pBonusSpinsLeft = pMsgLib.readShort()
                        grData.pBonusSpinsSums = pMsgLib.readShort()
                        // Read as an unsigned byte, so the list holds at most 255 lines.
                        val winLinesLen = pMsgLib.readUnsignedByte()
                        val wls = ArrayList<SymbolWinResult>()
                        for (offsetLine in 0 until winLinesLen) {
                            // Kotlin evaluates arguments from left to right, so the three bytes
                            // and the var-long are consumed in the constructor's parameter order.
                            // Reordering these arguments changes which wire field lands where.
                            wls.add(
                                SymbolWinResult(
                                    statusCode,
                                    pMsgLib.readUnsignedByte(),
                                    pMsgLib.readUnsignedByte(),
                                    pMsgLib.readUnsignedByte(),
                                    pMsgLib.readVarLong()
                                )
                            )
                        }
                        grData.pWinLines = wls

                        val posScatters = ArrayList<ItemOnReel>()
                        // Uses the same binary-string slot decoding as the card-draw branch, so a
                        // slot k becomes reel k/3, row k%3.
                        val charSymbols = pMsgLib.readUnsignedInt().toString(2).trim()
                        var posIt = 0
                        for (ch in charSymbols) {
                            if (ch == '1') {
                                posScatters.add(
                                    ItemOnReel(
                                        (posIt/3f).toInt(), posIt%3
                                    )
                                )
                            }
                            posIt++
                        }
                        // Scatter positions are wrapped together with this status's statusCode.
                        grData.pScattersOnReels = ItemsOnReelsPayout(statusCode, 0, posScatters)
                        val wildsLen = pMsgLib.readUnsignedByte()
                        val wtHolds = ArrayList<ItemOnReel>()
                        // Each wild is an unsigned byte followed by a char whose code becomes the
                        // second ItemOnReel argument, again relying on left-to-right argument
                        // evaluation.
                        for (idx in 0 until wildsLen) {
                            wtHolds.add(
                                ItemOnReel(
                                    pMsgLib.readUnsignedByte().toInt(), pMsgLib.readChar().code
                                )
                            )
                        }
                        grData.pWildsToHold = wtHolds

                        gameStatusData.grid = grData

                    }
                    '\u0004' -> {
                        // data: ubyte cardNumber, char symbol, ubyte isDraw, char isMaxCardDrawLevel
                        val drData = DrawResultData()
                        drData.pCardDrawLevel = pMsgLib.readUnsignedByte()
                        drData.pCardSymbol = pMsgLib.readChar()
                        drData.pIsDraw = pMsgLib.readUnsignedByte().toInt() == 1
                        drData.pIsMaxCardDrawLevel = pMsgLib.readChar() == '\u0001'
                        gameStatusData.reelInfo = drData
                    }
                }
                // Runs for every suffix, including ones that matched no branch, and all tasks
                // share gameStatusData.
                val serverCommandListeners = collectListeners(request, commandType)
                for (listener in serverCommandListeners) {
                    DelayedRunner.post(Runnable { notifyGameStatus(listener, gameStatusData) })
                }
                return true
            }

            13 -> {
                Logger.logGeneral("[4] N_CMD_GAME_HISTORY")

                val wid = pMsgLib.readUnsignedInt()
                val jackpotValue = pMsgLib.readLong()
                val gameHistoryData = GameHistoryMessage(wid, jackpotValue)
                // gameId is var-length encoded, unlike the fixed-width jackpot value before it.
                gameHistoryData.gameId = pMsgLib.readVarLong()
                // The reel symbols in a history record are getSpacing() chars.
                val reelsCharArray = CharArray(GameConfig.getSpacing())
                for (i in reelsCharArray.indices) {
                    reelsCharArray[i] = pMsgLib.readChar()
                }
                gameHistoryData.reels = reelsCharArray
                gameHistoryData.jackpot = pMsgLib.readVarLong()
                // Only a char equal to 1 sets bonus, and any other value leaves it false.
                gameHistoryData.bonus = (pMsgLib.readChar() == '\u0001')
                gameHistoryData.betIndex = pMsgLib.readShort()
                gameHistoryData.lineCount = pMsgLib.readShort()

                val winsCount = pMsgLib.readUnsignedByte()
                val winData = ArrayList<SymbolWinResult>()
                for (i in 0 until winsCount) {
                    // Uses the low 32 bits of jackpotValue, for example 0x1_0000_0005 becomes 5.
                    // The same value goes into every entry.
                    val statusId = jackpotValue.toInt()
                    // Per entry: three unsigned bytes, then a var-long, in this order.
                    val probCode = pMsgLib.readUnsignedByte()
                    val lineId = pMsgLib.readUnsignedByte()
                    val winId = pMsgLib.readUnsignedByte()
                    val mult = pMsgLib.readVarLong()
                    winData.add(
                        SymbolWinResult(statusId, probCode, lineId, winId, mult)
                    )
                }
                gameHistoryData.winLines = winData

                // Unsigned byte count of spin-log entries, each an unsigned byte followed by a
                // char.
                val packedReelsArr = pMsgLib.readUnsignedByte()
                val packedReels = ArrayList<ItemOnReel>()
                for (i in 0 until packedReelsArr) {
                    val index = pMsgLib.readUnsignedByte()
                    // The char code passes through Short, so a code of 0x8000 or more wraps
                    // negative, for example 0x8000 becomes -32768 before being widened to Int.
                    val reelId = pMsgLib.readChar().code.toShort()

                    val itemOnReel = ItemOnReel(index.toInt(), reelId.toInt())
                    packedReels.add(itemOnReel)
                }
                gameHistoryData.spinLog = packedReels

                // The char's code is the stop count, and a code of 0 yields an empty array.
                val stopsCount = pMsgLib.readChar()
                val stops = CharArray(stopsCount.code)
                for (i in 0 until stopsCount.code) {
                    stops[i] = pMsgLib.readChar()
                }
                gameHistoryData.stops = stops

                val serverCommandListeners = collectListeners(request, commandType)
                for (listener in serverCommandListeners) {
                    DelayedRunner.post(Runnable { notifyGameHistory(listener, gameHistoryData) })
                }
                return true
            }
        }
        // An unhandled type leaves the buffer position untouched.
        return false
    }

    /**
     * Each notify function casts to GameListener, so a listener registered for these
     * commands must implement it or the posted task throws.
     */
    companion object {

        private fun notifyGameInfo(callback: ServerCommandListener, gameInfoData: ReelStripMessage) {
            (callback as GameListener).onReelStrip(gameInfoData)
        }

        /**
         * Every listener receives the same message instance, so any change one listener makes is
         * visible to listeners whose tasks run later.
         */
        private fun notifyGameStatus(callback: ServerCommandListener, pGameStatusData: GameStatusMessage) {
            (callback as GameListener).onGameStatus3(pGameStatusData)
        }

        private fun notifyGameHistory(callback: ServerCommandListener, pGameHistoryData: GameHistoryMessage) {
            (callback as GameListener).onGameHistory(pGameHistoryData)
        }
    }
}
