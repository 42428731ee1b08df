/*
 * Decodes three server message ids from a MessageBuffer into data objects and hands them to every
 * listener collected for the requester and id. Id 3 builds a PlaybackInfo and, depending on its
 * suffix, reads one of four result payloads. Id 4 builds GameInfoData with reel strips, weights
 * and a jackpot map. Id 13 builds GameHistoryData. Fields are read strictly in stream order, so
 * changing one read's width or position shifts every later field. Listener callbacks run later
 * through DelayedRunner.post, and handleMessage returns true only for these three ids.
 */
package app.gamedata

import app.filter.ItemsOnReelsPayout
import app.filter.SymbolWinResult
import app.net.MessageBuffer
import app.network.ListenerDispatcher
import app.network.ServerRequest
import app.player.DelayedRunner
import app.settings.ItemOnReel
import app.util.Logger
import game.table.TableConstants

class GameMessageHandler : ListenerDispatcher() {
    override fun handleMessage(
        requester: ServerRequest?, pMsgLib: MessageBuffer, id: Int
    ): Boolean {
        when (id) {
            3 -> {
                Logger.logGeneral("[4] N_CMD_GAME_STATUS")
                // The header is an unsigned int, a char, two longs, an int and a var long, read in
                // this order before any payload.
                val uid = pMsgLib.readUnsignedInt()
                val btc = pMsgLib.readChar()
                val t = PlaybackInfo(uid, btc)
                t.startTime = pMsgLib.readLong()
                t.endTime = pMsgLib.readLong()
                // widx is reused as the first argument of every SymbolWinResult and
                // ItemsOnReelsPayout built for suffix 2.
                val widx = pMsgLib.readInt()
                t.index = widx
                t.duration = pMsgLib.readVarLong()
                // A suffix with no branch here reads no payload, and t is still delivered with
                // only its header set.
                when (t.suffix) {
                    '\u0001' -> {
                        val reelWinDat = ReelWinData()
                        // Reads exactly TableConstants.reelCount chars, one per reel.
                        reelWinDat.data = CharArray(TableConstants.reelCount) { pMsgLib.readChar() }
                        val winLines = ArrayList<ItemOnReel>()
                        // The binary string has no leading zeros, so its length is the highest set
                        // bit plus one. For example, mask 34 gives "100010"; reversed, bits 1 and
                        // 5 are set, giving cells (0,1) and (1,2).
                        val n1 = pMsgLib.readUnsignedInt().toString(2)

                        // Each set bit, counted from the lowest, marks the cell (index / 3, index % 3)
                        n1.reversed().forEachIndexed { index, item ->
                            if (item == '1') {
                                winLines.add(
                                    ItemOnReel(
                                        (index / 3f).toInt(),
                                        index % 3
                                    )
                                )
                            }
                        }
                        reelWinDat.winLines = winLines
                        t.position = reelWinDat
                    }
                    '\u0002' -> {
                        val r = GameResultData()
                        // Each flag is true only when its byte equals exactly 1; any other value
                        // reads as false.
                        r.pIsBigWin = pMsgLib.readUnsignedByte() == 1.toShort()
                        r.pIsJackpot = pMsgLib.readUnsignedByte() == 1.toShort()
                        r.pIsDraw = pMsgLib.readUnsignedByte() == 1.toShort()

                        // The count byte is 0..255, and each win record is three unsigned bytes
                        // followed by a var long.
                        val n = pMsgLib.readUnsignedByte()
                        val winLines = ArrayList<SymbolWinResult>()
                        var i = 0
                        while (i < n) {
                            winLines.add(
                                SymbolWinResult(
                                    widx,
                                    pMsgLib.readUnsignedByte(),
                                    pMsgLib.readUnsignedByte(),
                                    pMsgLib.readUnsignedByte(),
                                    pMsgLib.readVarLong()
                                )
                            )
                            i++
                        }
                        r.pWinLines = winLines

                        // Scatter positions use the same bitmask-to-cell decoding as suffix 1.
                        val n1 = pMsgLib.readUnsignedInt().toString(2)
                        val ls = ArrayList<ItemOnReel>()
                        n1.reversed().forEachIndexed { index, item ->
                            if (item == '1') {
                                ls.add(
                                    ItemOnReel((index / 3f).toInt(), index % 3)
                                )
                            }
                        }

                        // The scatter payout is fixed at 0L here; only positions come from the
                        // stream.
                        r.pScattersOnReels = ItemsOnReelsPayout(widx, 0L, ls)
                        t.style = r
                    }
                    '\u0003' -> {
                        val r = ZenviTraResultData()
                        // A count byte followed by that many shorts, each widened to Int.
                        val strs = pMsgLib.readUnsignedByte()
                        val v1 = ArrayList<Int>()
                        repeat(strs.toInt()) {
                            v1.add(pMsgLib.readShort().toInt())
                        }
                        r.pBonusMultipliers = v1
                        t.color = r
                    }
                    '\u0005' -> {
                        val r = DrawResultData()
                        // The field widths differ: the draw flag is a byte, while the max-level
                        // flag is a char compared with code 1.
                        r.pCardDrawLevel = pMsgLib.readUnsignedByte();
                        r.pCardSymbol = pMsgLib.readChar();
                        r.pIsDraw = pMsgLib.readUnsignedByte() == 1.toShort();
                        r.pIsMaxCardDrawLevel = pMsgLib.readChar() == 1.toChar();
                        t.region = r;
                    }
                }

                // Runs only after the whole payload has been consumed, so listeners never see a
                // partly filled object.
                notifyGameStatus(requester, id, t)
                return true
            }
            4 -> {
                Logger.logGeneral("[4] N_CMD_GAME_INFO")
                // start comes from an unsigned int and end from a long; the log below labels them
                // wid and jackpotValue.
                val start = pMsgLib.readUnsignedInt()
                val end = pMsgLib.readLong()
                val gameInfoData = GameInfoData(start, end)
                // The reel strips come from this single byte block, not from further stream reads.
                val bundles = pMsgLib.readBytes()

                // er1 ends up as reelCount rows of cardPoolSize symbols, and er2 as symbolCount
                // rows of reelCount weights.
                val er1 = Array(TableConstants.reelCount) {
                    CharArray(0)
                }
                repeat(TableConstants.reelCount) {
                    er1[it] = CharArray(TableConstants.cardPoolSize)
                }
                val er2 = Array(TableConstants.symbolCount) {
                    ShortArray(0)
                }
                repeat(TableConstants.symbolCount){
                    er2[it] = ShortArray(TableConstants.reelCount)
                }

                Logger.logGeneral("[4] wid: %d jackpotValue: %d", gameInfoData.start, gameInfoData.end)

                repeat(TableConstants.reelCount) {
                    // s only collects the char codes for the log line.
                    var s = ""
                    val n = TableConstants.cardPoolSize
                    repeat(n) { idx ->
                        er1[it][idx] = bundles[it * n + idx].toChar()
                        s += " ${er1[it][idx].code}"
                    }
                    Logger.logGeneral("[4]   reel(%d) %s", it, s)
                }

                // Weights are read symbol-major from the stream, one short per reel for each
                // symbol.
                repeat(TableConstants.symbolCount){
                    val n = TableConstants.reelCount
                    repeat(n){idx->
                        val bc = pMsgLib.readShort()
                        er2[it][idx] = bc
                    }
                }

                // A count byte then key/value short pairs; a repeated key keeps the value of its
                // last pair.
                val jvLen = pMsgLib.readUnsignedByte().toInt()
                repeat(jvLen) {
                     val key = pMsgLib.readShort()
                     val value = pMsgLib.readShort()

                    gameInfoData.jackpotMap.put(key.toInt(), value.toInt())
                }
                gameInfoData.reels = er1
                gameInfoData.reelWeights = er2

                // Each listener gets its own posted onTrackChanged task, and all of them share the
                // same GameInfoData instance.
                val l = collectListeners(requester, id)
                for (h in l) {
                    DelayedRunner.post { (h as PlayerListener).onTrackChanged(gameInfoData) }
                }
                return true
            }
            13 -> {
                Logger.logGeneral("[4] N_CMD_GAME_HISTORY")
                // History order is an unsigned int, a long, a var long, reelCount chars, a var
                // long, then a char flag.
                val uid = pMsgLib.readUnsignedInt()
                val btc = pMsgLib.readLong()
                val t = GameHistoryData(uid, btc)
                t.firstTimestamp = pMsgLib.readVarLong()
                val symbols = CharArray(TableConstants.reelCount) { pMsgLib.readChar() }
                t.symbols = symbols
                t.lastTimestamp = pMsgLib.readVarLong()
                val istriggered = pMsgLib.readChar()
                t.isTriggered = istriggered == 1.toChar()
                val winCount = pMsgLib.readUnsignedByte()
                val wins = ArrayList<SymbolWinResult>()
                repeat(winCount.toInt()) {
                    val wc = SymbolWinResult(
                        t.lastTimestamp!!.toInt(),
                        pMsgLib.readUnsignedByte(),
                        pMsgLib.readUnsignedByte(),
                        pMsgLib.readUnsignedByte(),
                        pMsgLib.readVarLong()
                    )
                    wins.add(wc)
                }
                t.wins = wins
                // The char's code gives the number of reel stops; code 0 yields an empty array.
                val iconCount = pMsgLib.readChar()
                val reelStops = CharArray(iconCount.code) { pMsgLib.readChar() }
                // Read after the reel stops and before the bonus list, matching stream order.
                t.pendingCount = pMsgLib.readShort().toInt()
                val bonusLength = pMsgLib.readUnsignedByte()
                val bonuses = ArrayList<Int>()
                repeat(bonusLength.toInt()) {
                    bonuses.add(pMsgLib.readShort().toInt())
                }
                t.bonusIndexes = bonuses
                t.reelStops = reelStops
                notifyGameHistory(requester, id, t)
                return true
            }
            else -> return false
        }
    }

    /**
     * Every collected listener must implement PlayerListener, or the cast fails when the
     * posted task runs.
     */
    private fun notifyGameHistory(requester: ServerRequest?, id: Int, pGameHistoryData: GameHistoryData) {
        // Every task captures the same GameHistoryData object, so a listener that mutates it
        // affects the other listeners.
        val l = collectListeners(requester, id)
        for (h in l) {
            DelayedRunner.post {
                (h as PlayerListener).onRegionChanged(pGameHistoryData)
            }
        }
    }

    /**
     * Delivery is deferred in the same way as history, and every listener's onPlaybackInfo
     * receives the same PlaybackInfo instance.
     */
    private fun notifyGameStatus(requester: ServerRequest?, id: Int, pGameStatusData: PlaybackInfo) {
        val l = collectListeners(requester, id)
        for (h in l) {
            DelayedRunner.post {
                (h as PlayerListener).onPlaybackInfo(pGameStatusData)
            }
        }
    }
}
