/*
 * Decodes three reel sub-messages from a MessageBuffer, namely bonus state, reel grid and feature
 * trigger, and forwards the unpacked values to listeners. Each override first calls the superclass
 * handler with the same arguments, then reads fields in fixed wire order, then calls a private
 * dispatch method. That method collects listeners for the request and subtype and posts one
 * Runnable per listener to DelayedRunner. Each posted task casts its listener to
 * ExtendedReelListener and passes the values as separate arguments instead of one message object.
 */
package app.casino.events

import app.net.MessageBuffer
import app.network.ServerCommandListener
import app.network.ServerRequest
import app.player.DelayedRunner
import app.util.Logger

class ReelDataHandler : ReelEventDispatcher() {

    override fun handleBonusState(request: ServerRequest?, msg: MessageBuffer, subType: Int) {
        super.handleBonusState(request, msg, subType)

        val wid = msg.readUnsignedInt()
        val jackpotValue = msg.readLong()

        // Five positions and five multipliers are fixed here, unlike GameStateHandler, which sizes
        // its arrays from GameConfig.
        val reelsPos = CharArray(5)
        val bonusMult = LongArray(5)
        var freeSpinsCount = -1
        var freeSpinsBet = -1

        for (i in reelsPos.indices) {
            reelsPos[i] = msg.readChar()
        }

        val bonusLevel = msg.readInt()

        for (i in bonusMult.indices) {
            bonusMult[i] = msg.readVarLong()
        }

        // Despite its name, this char code is the number of draw-card chars that follow, and 0
        // gives an empty array.
        val reelId = msg.readChar().code
        val drawCards = CharArray(reelId)

        for (i in 0 until reelId) {
            drawCards[i] = msg.readChar()
        }

        val isFreeSpinsBonus = msg.readChar()

        if (isFreeSpinsBonus == '\u0001') {
            freeSpinsCount = msg.readInt()
            freeSpinsBet = msg.readInt()
        }

        dispatchReelData(request, subType, wid, jackpotValue, bonusLevel, reelsPos, bonusMult, drawCards, freeSpinsCount, freeSpinsBet)
    }

    private fun dispatchReelData(
        request: ServerRequest?, subType: Int, wid: Long, jackpotValue: Long, bonusLevel: Int, reelsPos: CharArray,
        bonusMult: LongArray, drawCards: CharArray, freeSpinsCount: Int, freeSpinsBet: Int) {

        val serverCommandListeners = collectListeners(request, subType)
        for (listener in serverCommandListeners) {
            // Every posted task shares the same arrays, so a listener that mutates reelsPos,
            // bonusMult or drawCards affects the others.
            DelayedRunner.post(Runnable { notifyReels(listener, wid, jackpotValue, bonusLevel, reelsPos, bonusMult, drawCards, freeSpinsCount, freeSpinsBet) })
        }
    }

    override fun handleReelGrid(request: ServerRequest?, msg: MessageBuffer, subType: Int) {
        super.handleReelGrid(request, msg, subType)

        val wid = msg.readUnsignedInt()
        val jackpotValue = msg.readLong()
        val bytes = msg.readBytes()
        // The grid is fixed at 5 reels of 27 symbols, so bytes must hold at least 135 entries.
        // Reel 2 position 3 comes from index 2 × 27 + 3 = 57.
        val REEL_COUNT = 5
        val REEL_SIZE = 27
        val reels = Array(REEL_COUNT) { CharArray(REEL_SIZE) }

        Logger.logVerbose("[4] wid: %d jackpotValue: %d", wid, jackpotValue)
        for (i in 0 until REEL_COUNT) {
            var strTemp = ""
            for (j in reels[i].indices) {
                reels[i][j] = bytes[(i * REEL_SIZE) + j].toChar()
                // Codes are concatenated with no separator, so multi-digit codes run together in
                // the log.
                strTemp += reels[i][j].code.toString()
            }
            // Reel numbers are logged 1-based, while the array stays 0-based.
            Logger.logVerbose("[4] reel %d: %s", i + 1, strTemp)
        }

        dispatchReelSymbols(request, subType, wid, jackpotValue, reels)
    }

    private fun dispatchReelSymbols(request: ServerRequest?, subType: Int, wid: Long, jackpotValue: Long, reels: Array<CharArray>) {
        val serverCommandListeners = collectListeners(request, subType)
        for (listener in serverCommandListeners) {
            DelayedRunner.post(Runnable { notifySymbols(listener, wid, jackpotValue, reels) })
        }
    }

    override fun handleFeatureTrigger(request: ServerRequest?, msg: MessageBuffer, subType: Int) {
        super.handleFeatureTrigger(request, msg, subType)
        val wid = msg.readUnsignedInt()
        // Here eventType is read before jackpotValue, unlike the other handlers, where
        // jackpotValue follows wid directly.
        val eventType = msg.readChar()
        val jackpotValue = msg.readLong()
        val value = msg.readLong()
        val level = msg.readInt()
        val multiplier = msg.readVarLong()

        // These defaults reach listeners for every event type that carries no extra fields: zero
        // chars, zero multipliers and -1 counts.
        val reelsPos = CharArray(5)
        var isDraw: Char = '\u0000'
        var bonusWinMultiplierId: Char = '\u0000'
        val bonusMult = LongArray(5)
        var cardSymbol = '\u0000'
        var freeSpinsCount = -1
        var freeSpinsWinValue = -1L

        // Types 0, 1, 4, 5 and 6 read nothing more. Type 2 reads five position chars and a
        // free-spin count, type 3 reads a draw char, a multiplier id and sometimes multipliers,
        // type 7 reads a count and a win value, and type 8 reads a card symbol. Any other value
        // reads nothing.
        if (eventType != '\u0000' && eventType != '\u0001') {
            if (eventType == '\u0002') {
                for (i in reelsPos.indices) {
                    reelsPos[i] = msg.readChar()
                }
                freeSpinsCount = msg.readInt()
            } else if (eventType == '\u0003') {
                isDraw = msg.readChar()
                bonusWinMultiplierId = msg.readChar()
                // Any nonzero id means five var-long multipliers follow, and an id of zero leaves
                // bonusMult all zeros.
                if (bonusWinMultiplierId > '\u0000') {
                    for (i in bonusMult.indices) {
                        bonusMult[i] = msg.readVarLong()
                    }
                }
            } else if (eventType != '\u0004' && eventType != '\u0005' && eventType != '\u0006') {
                if (eventType == '\u0007') {
                    freeSpinsCount = msg.readInt()
                    freeSpinsWinValue = msg.readLong()
                } else if (eventType == '\u0008') {
                    cardSymbol = msg.readChar()
                }
            }
        }
        // Values are passed by position through two methods down to onFeatureTrigger. Several
        // neighbours share a type (Char, Long), so a swapped argument would still compile.
        dispatchReelResults(request, subType, wid, eventType, jackpotValue, value, level, multiplier, reelsPos,
            isDraw, bonusWinMultiplierId, bonusMult, cardSymbol, freeSpinsCount, freeSpinsWinValue)
    }

    private fun dispatchReelResults(request: ServerRequest?, subType: Int, wid: Long, eventType: Char, jackpotValue: Long, value: Long,
        level: Int, multiplier: Long, reelsPos: CharArray, isDraw: Char, bonusWinMultiplierId: Char, bonusMult: LongArray, cardSymbol: Char, freeSpinsCount: Int,
        freeSpinsWinValue: Long) {
        val serverCommandListeners = collectListeners(request, subType)
        for (listener in serverCommandListeners) {
            DelayedRunner.post(Runnable {
                notifyDrawResult(listener, wid, eventType, jackpotValue, value, level, multiplier, reelsPos, isDraw, bonusWinMultiplierId,
                    bonusMult, cardSymbol, freeSpinsCount, freeSpinsWinValue)
            })
        }
    }

    companion object {

        /**
         * Each listener is cast to ExtendedReelListener, so a listener registered for this
         * subtype that lacks that interface throws ClassCastException when the posted task runs.
         */
        private fun notifyReels(
            callback: ServerCommandListener,
            wid: Long,
            jackpotValue: Long,
            bonusLevelValue: Int,
            reelsPos: CharArray,
            bonusMult: LongArray,
            drawCards: CharArray,
            freeSpinsCount: Int,
            freeSpinsBet: Int
        ) {
            (callback as ExtendedReelListener).onBonusState(
                wid,
                jackpotValue,
                bonusLevelValue,
                reelsPos,
                bonusMult,
                drawCards,
                freeSpinsCount,
                freeSpinsBet
            )
        }

        /**
         * All listeners receive the same reels array.
         */
        private fun notifySymbols(callback: ServerCommandListener, wid: Long, jackpotValue: Long, reels: Array<CharArray>) {
            (callback as ExtendedReelListener).onReelGrid(wid, jackpotValue, reels)
        }

        /**
         * Parameter order must match onFeatureTrigger exactly, because adjacent Char and Long
         * parameters cannot be told apart by the compiler.
         */
        private fun notifyDrawResult(
            callback: ServerCommandListener,
            wid: Long,
            eventType: Char,
            jackpotValue: Long,
            value: Long,
            level: Int,
            multiplier: Long,
            reelsPos: CharArray,
            isDraw: Char,
            bonusWinMultiplierId: Char,
            bonusMult: LongArray,
            cardSymbol: Char,
            freeSpinsCount: Int,
            freeSpinsWinValue: Long
        ) {
            (callback as ExtendedReelListener).onFeatureTrigger(
                wid,
                eventType,
                jackpotValue,
                value,
                level,
                multiplier,
                reelsPos,
                isDraw,
                bonusWinMultiplierId,
                bonusMult,
                cardSymbol,
                freeSpinsCount,
                freeSpinsWinValue
            )
        }
    }
}
