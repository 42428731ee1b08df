/*
 * Decodes message types 3, 4 and 13 for a four-reel layout and delivers the values to
 * SlotGameListenerV2 callbacks. handleMessage reads fields in wire order, then the dispatch
 * helpers or an inline loop collect the listeners for that request and type and hand one task per
 * listener to DelayedRunner.post, which casts it and calls onStatus, onGameInfo or onHistory.
 * Compared with SlotGameHandler it uses four reels of 72 entries, accepts winType 7, and reads a
 * freeSpinRelease char in the history where that class reads a free-spin flag. Unrecognised types
 * return false without reading.
 */
package app.casino.events;

import app.net.MessageBuffer;
import app.network.ListenerDispatcher;
import app.network.ServerCommandListener;
import app.network.ServerRequest;
import app.player.DelayedRunner;
import app.util.Logger;

import java.util.ArrayList;

public class SlotGameV2Handler extends ListenerDispatcher {
    /**
     * Runs inside a posted task; a listener that does not implement SlotGameListenerV2 makes the
     * cast throw ClassCastException there.
     */
    private static void notifyGameHistory(ServerCommandListener lt, long gameId, long jackpotValue,
                                          char[] reelDeck, int deckSize, long spineId,
                                          short totalBet, short totalLines,
                                          char freeSpinRelease, char[] stops) {
        ((SlotGameListenerV2) lt).onHistory(
                gameId, jackpotValue, reelDeck, deckSize, spineId, totalBet, totalLines, freeSpinRelease, stops);
    }

    private static void notifyGameStatus(ServerCommandListener lt, long gameId, char winType, long totalWin,
                                         long bonusWin, int drawnPoolLen, long spineId,
                                         char[] holdMask, char freeSpinRelease) {
        ((SlotGameListenerV2) lt).onStatus(
                gameId, winType, totalWin, bonusWin, drawnPoolLen, spineId, holdMask, freeSpinRelease);
    }

    private static void notifyGameInfo(ServerCommandListener lt, long gameId, long jackpotValue,
                                       char[][] reelStripInfo) {
        ((SlotGameListenerV2) lt).onGameInfo(gameId, jackpotValue, reelStripInfo);
    }

    /**
     * Listeners are collected here and each call is wrapped in its own task; every task gets the
     * same reelDeck and stops arrays, so changes made by one listener show up for the others.
     */
    private void dispatchHistory(final ServerRequest request, int msgType,
                                        final long gameId, final long jackpotValue,
                                        final char[] reelDeck, final int deckSize, final long spineId,
                                        final short totalBet, final short totalLines,
                                        final char freeSpinRelease, final char[] stops) {
        final ArrayList<ServerCommandListener> interested =
                collectListeners(request, msgType);
        for (final ServerCommandListener lt : interested) {
            DelayedRunner.post(() -> notifyGameHistory(
                    lt, gameId, jackpotValue, reelDeck, deckSize, spineId,
                    totalBet, totalLines, freeSpinRelease, stops));
        }
    }

    /**
     * Type 3 counterpart of dispatchHistory, sharing one holdMask array among all tasks.
     */
    private void dispatchStatus(final ServerRequest request, int msgType,
                                final long gameId, final char winType, final long totalWin, final long bonusWin,
                                final int drawnPoolLen, final long spineId,
                                final char[] holdMask, final char freeSpinRelease) {
        final ArrayList<ServerCommandListener> interested =
                collectListeners(request, msgType);
        for (final ServerCommandListener lt : interested) {
            DelayedRunner.post(() -> notifyGameStatus(
                    lt, gameId, winType, totalWin, bonusWin,
                    drawnPoolLen, spineId, holdMask, freeSpinRelease));
        }
    }

    @Override
    public boolean handleMessage(final ServerRequest request, MessageBuffer oBuffer, int messageType) {
        // Assigned once per branch, so they remain effectively final for lambda capture; adding a
        // second assignment breaks compilation.
        long gameId, spineId, jackpotValue, totalWin, bonusWin;
        int deckSize;
        char winType, stopSize;
        switch (messageType) {
            case 3 -> {
                Logger.logGeneral("[4] N_CMD_GAME_STATUS");
                gameId = oBuffer.readUnsignedInt();
                winType = oBuffer.readChar();
                totalWin = oBuffer.readLong();
                bonusWin = oBuffer.readLong();
                deckSize = oBuffer.readInt();
                spineId = oBuffer.readVarLong();
                // Four zero entries are sent whenever winType carries no mask.
                char[] holdMask = new char[4];
                char freeSpinRelease = 0;
                // the rest of the payload depends on the status type
                switch (winType) {
                    // winType 1 and 7 both carry four mask chars, winType 4 carries one
                    // freeSpinRelease char, and every other winType has nothing after spineId.
                    case 1 -> {
                        for (int s = 0; s < 4; s++) {
                            holdMask[s] = oBuffer.readChar();
                        }
                    }
                    case 4 -> freeSpinRelease = oBuffer.readChar();
                    case 7 -> {
                        for (int s = 0; s < 4; s++) {
                            holdMask[s] = oBuffer.readChar();
                        }
                    }
                }
                dispatchStatus(request, messageType, gameId, winType, totalWin,
                        bonusWin, deckSize, spineId, holdMask, freeSpinRelease);
                return true;
            }
            case 4 -> {
                Logger.logGeneral("[4] N_CMD_GAME_INFO");
                gameId = oBuffer.readUnsignedInt();
                jackpotValue = oBuffer.readLong();
                byte gameInfo[] = oBuffer.readBytes();
                // Four reels of 72 entries need at least 288 bytes; a null or shorter payload is
                // logged and consumed without notifying anyone, and bytes beyond 288 are ignored.
                if (gameInfo == null || gameInfo.length < 4 * 72) {
                    Logger.logGeneral("[4] N_CMD_GAME_INFO payload too short: %d",
                            gameInfo == null ? 0 : gameInfo.length);
                    return true;
                }

                char[][] reelStripInfo = new char[4][72];
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 72; j++) {
                        // Reel i starts at byte i*72, so reel 1, entry 5 is byte 77, and reel 3,
                        // entry 71 is the last byte copied, 287.
                        reelStripInfo[i][j] = (char) gameInfo[i * 72 + j];
                    }
                }

                final ArrayList<ServerCommandListener> interested =
                        collectListeners(request, messageType);
                for (final ServerCommandListener lt : interested) {
                    // The one reelStripInfo array is shared by every listener's task.
                    DelayedRunner.post(() -> notifyGameInfo(lt, gameId, jackpotValue, reelStripInfo));
                }
                return true;
            }
            case 13 -> {
                Logger.logGeneral("[4] N_CMD_GAME_HISTORY");
                gameId = oBuffer.readUnsignedInt();
                jackpotValue = oBuffer.readLong();
                spineId = oBuffer.readVarLong();
                char[] reelDeck = new char[4];
                for (int i = 0; i < 4; i++) {
                    reelDeck[i] = oBuffer.readChar();
                }
                deckSize = oBuffer.readInt();
                // Field order here is fixed: totalBet, totalLines, freeSpinRelease, then the stop
                // count; swapping any two misreads everything after them.
                short totalBet = oBuffer.readUnsignedByte();
                short totalLines = oBuffer.readShort();
                char freeSpinRelease = oBuffer.readChar();
                // The count is one char, so there can be 0 to 65535 stops; a count of 0 leaves
                // stops empty.
                stopSize = oBuffer.readChar();
                char[] stops = new char[stopSize];
                for (int i = 0; i < stops.length; i++) {
                    stops[i] = oBuffer.readChar();
                }
                dispatchHistory(request, messageType, gameId, jackpotValue,
                        reelDeck, deckSize, spineId,
                        totalBet, totalLines, freeSpinRelease, stops);
                return true;
            }
        }
        // Unknown types report false with the buffer unread.
        return false;
    }
}
