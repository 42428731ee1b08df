/*
 * Turns the three game messages into data objects and posts each one to the registered
 * GameDataListeners. handleMessage reads the fields into EnergyGameStatusData, EnergyGameInfoData
 * or EnergyGameHistoryData, and notify queues one call per listener on DelayedRunner. Every read
 * consumes the buffer, so the order of calls inside each branch is the wire format itself.
 */
package energydata

import app.filter.ItemsOnReelsPayout
import app.filter.Payout
import app.filter.SymbolWinResult
import app.net.MessageBuffer
import app.network.ListenerDispatcher
import app.network.ServerRequest
import app.player.DelayedRunner
import app.settings.ItemOnReel
import app.util.Logger
import app.zenvitra.GameConfig
import bonus.BonusInfo

/**
 * Decodes the magic-energy game's messages (3 N_CMD_GAME_STATUS, 4 N_CMD_GAME_INFO,
 * 13 N_CMD_GAME_HISTORY) and hands them to each GameDataListener. Fields are read in wire order
 * (see PROTOCOL.txt of the server stand-in); a win is three unsigned bytes (line, symbol count,
 * symbol) and a varlong cash, and a scatter mask marks cell (bit / 3, bit % 3) for each set bit.
 */
class GameModuleConfig : ListenerDispatcher() {

    /**
     * Returns true once it has read and posted a known id (3, 4 or 13), and returns false for any
     * other id without reading anything.
     */
    override fun handleMessage(requester: ServerRequest?, msg: MessageBuffer, id: Int): Boolean {
        when (id) {
            3 -> {
                Logger.logGeneral("[4] N_CMD_GAME_STATUS")
                val data = EnergyGameStatusData(msg.readUnsignedInt(), msg.readChar())
                data.totalBet = msg.readLong()
                data.balance = msg.readLong()
                data.jackpot = msg.readLong()
                // Only statuses 1, 2 and 4 carry more fields. For any other status the message
                // ends after the jackpot, and all three parts stay null.
                when (data.status) {
                    '\u0001' -> {
                        val resultRow = readRow(msg)
                        val bet = msg.readShort()
                        // readCells runs as the third argument, after the short bet, which matches
                        // the wire order of row, bet, then mask.
                        data.bonusInfo = BonusInfo(bet, resultRow, readCells(msg))
                    }
                    '\u0002' -> {
                        val result = EnergyGameStatusData.Result()
                        result.collecting = msg.readUnsignedByte().toInt() == 1
                        result.bonusActive = msg.readUnsignedByte().toInt() == 1
                        result.bonusMode = msg.readUnsignedByte().toInt() == 1
                        result.bet = msg.readInt()
                        result.profit = msg.readInt()
                        // Base wins and bonus wins arrive as two lists, each with its own count
                        // byte, and both use the result's bet.
                        result.wins = readWins(msg, result.bet)
                        result.bonusWins = readWins(msg, result.bet)
                        // The mask comes before the cash on the wire, so the cells are read into a
                        // local first.
                        val cells = readCells(msg)
                        result.itemsPayout = ItemsOnReelsPayout(result.bet, msg.readVarLong(), cells)
                        data.result = result
                    }
                    '\u0004' -> {
                        val draw = EnergyGameStatusData.Draw()
                        draw.bonusMode = msg.readUnsignedByte().toInt() == 1
                        draw.win = msg.readShort().toInt()
                        draw.hasNextRound = msg.readUnsignedByte().toInt() == 1
                        draw.card = msg.readChar()
                        data.draw = draw
                    }
                }
                notify(requester, id) { it.onGameStatus4(data) }
                return true
            }
            4 -> {
                Logger.logGeneral("[4] N_CMD_GAME_INFO")
                msg.readUnsignedInt()
                val data = EnergyGameInfoData(msg.readLong())
                data.reels = readStrips(msg.readBytes())
                data.bonusReels = readStrips(msg.readBytes())
                // Symbol-major: one signed short per reel for each symbol.
                data.paytable = Array(GameConfig.symbolCount()) { ShortArray(GameConfig.reelCount) { msg.readShort() } }
                notify(requester, id) { it.onGameInfo(data) }
                return true
            }
            13 -> {
                Logger.logGeneral("[4] N_CMD_GAME_HISTORY")
                msg.readUnsignedInt()
                val data = EnergyGameHistoryData()
                data.resultRow = readRow(msg)
                data.balance = msg.readLong()
                data.win = msg.readVarLong()
                data.bonusTriggered = msg.readUnsignedByte().toInt() == 1
                data.bet = msg.readInt()
                data.profit = msg.readInt()
                // bet was set two lines up from a non-null Int, so the assertion cannot throw
                // here.
                data.wins = readWins(msg, data.bet!!)
                // An unsigned count byte comes first, then that many chars: a count of 3 reads 3
                // chars.
                data.cards = CharArray(msg.readUnsignedByte().toInt()) { msg.readChar() }
                notify(requester, id) { it.onGameHistory(data) }
                return true
            }
            else -> return false
        }
    }

    private fun readRow(msg: MessageBuffer) = CharArray(GameConfig.reelCount) { msg.readChar() }

    /** One strip per reel, all of one length: a block of 100 bytes gives five strips of 20. */
    private fun readStrips(bytes: ByteArray): Array<CharArray> {
        // This uses integer division. With 5 reels, 100 bytes give strips of 20, and strip 2 takes
        // bytes 40 to 59; 103 bytes still give 20, so the last 3 bytes go unread.
        val length = bytes.size / GameConfig.reelCount
        return Array(GameConfig.reelCount) { reel -> CharArray(length) { bytes[reel * length + it].toInt().toChar() } }
    }

    private fun readWins(msg: MessageBuffer, bet: Int): ArrayList<Payout> {
        val wins = ArrayList<Payout>()
        // The count is one unsigned byte, so a list holds 0 to 255 wins.
        repeat(msg.readUnsignedByte().toInt()) {
            wins.add(SymbolWinResult(bet, msg.readUnsignedByte(), msg.readUnsignedByte(), msg.readUnsignedByte(), msg.readVarLong()))
        }
        return wins
    }

    private fun readCells(msg: MessageBuffer): ArrayList<ItemOnReel> {
        val cells = ArrayList<ItemOnReel>()
        val mask = msg.readUnsignedInt()
        for (bit in 0 until 32) {
            // Bit n marks column n / 3, row n % 3: bit 7 gives (2, 1), and bit 31 gives (10, 1).
            if (mask and (1L shl bit) != 0L) cells.add(ItemOnReel(bit / 3, bit % 3))
        }
        return cells
    }

    /** Listeners run later through DelayedRunner, not on the thread that decoded the message. */
    private fun notify(requester: ServerRequest?, id: Int, call: (GameDataListener) -> Unit) {
        // The loop walks a copy taken now, so listeners added or removed while posting do not
        // change who is called for this message.
        for (listener in ArrayList(collectListeners(requester, id))) {
            // Each listener is cast only when its call runs, so one that is not a GameDataListener
            // throws ClassCastException on that later run.
            DelayedRunner.post { call(listener as GameDataListener) }
        }
    }
}
