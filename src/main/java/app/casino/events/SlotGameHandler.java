/*
 * Decodes message types 3, 4 and 13 from a MessageBuffer and hands the decoded values straight to
 * listener callbacks without building message objects. handleMessage reads each field in wire
 * order, then asks collectListeners for the listeners of that request and type and hands one task
 * per listener to DelayedRunner.post; each task casts the listener to SlotStateListener and calls
 * it. Arrays built while decoding one message are shared by all of its tasks. Unrecognised types
 * return false with nothing read.
 */
package app.casino.events;

import app.net.MessageBuffer;
import app.network.ListenerDispatcher;
import app.network.ServerCommandListener;
import app.network.ServerRequest;
import app.player.DelayedRunner;
import app.util.Logger;

import java.util.ArrayList;

public class SlotGameHandler extends ListenerDispatcher {
    /**
     * Runs inside a posted task; the cast throws ClassCastException there if a listener collected
     * for type 13 does not implement SlotStateListener.
     */
    private static void notifyGameHistory(ServerCommandListener lt, long gameId, long jackpotValue,
                                          char[] reelDeck, int deckSize, long spineId,
                                          boolean isFreeSpin, short totalBet, short totalLines, char[] stops) {
        ((SlotStateListener) lt).onSlotState(
                gameId, jackpotValue, reelDeck, deckSize, spineId, isFreeSpin, totalBet, totalLines, stops);
    }

    private static void notifyGameStatus(ServerCommandListener lt, long gameId, char winType, long totalWin,
                                         long bonusWin, int drawnPoolLen, long spineId,
                                         char[] holdMask, char freeSpinRelease) {
        ((SlotStateListener) lt).onSpinEvent(
                gameId, winType, totalWin, bonusWin, drawnPoolLen, spineId, holdMask, freeSpinRelease);
    }

    private static void notifyGameInfo(ServerCommandListener lt, long gameId, long jackpotValue,
                                       char[][] reelStripInfo) {
        ((SlotStateListener) lt).onReelGrid(gameId, jackpotValue, reelStripInfo);
    }

    /**
     * Listener lookup happens here, and each call is wrapped in its own task for
     * DelayedRunner.post; all tasks receive the same reelDeck and stops arrays, so a listener that
     * changes them changes what the other listeners see.
     */
    private void dispatchHistory(final ServerRequest request, int msgType,
                                        final long gameId, final long jackpotValue,
                                        final char[] reelDeck, final int deckSize, final long spineId,
                                        final boolean isFreeSpin, final short totalBet, final short totalLines,
                                        final char[] stops) {
        final ArrayList<ServerCommandListener> interested =
                collectListeners(request, msgType);
        for (final ServerCommandListener lt : interested) {
            DelayedRunner.post(() -> notifyGameHistory(
                    lt, gameId, jackpotValue, reelDeck, deckSize, spineId,
                    isFreeSpin, totalBet, totalLines, stops));
        }
    }

    /**
     * Same pattern as dispatchHistory for type 3: one posted task per listener, all sharing the
     * one holdMask array.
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
        // Declared without initialisers and assigned at most once per branch, so they stay
        // effectively final and the lambdas below may capture them; a second assignment in any
        // branch would stop the code compiling.
        long gameId, spineId, jackpotValue, totalWin, bonusWin;
        int deckSize;
        char winType, stopSize;
        switch (messageType) {
            case 3 -> {
                Logger.logGeneral("[4] N_CMD_GAME_STATUS");
                // Fields must be read in exactly this order; reading one out of turn shifts every
                // later value taken from the buffer.
                gameId = oBuffer.readUnsignedInt();
                winType = oBuffer.readChar();
                totalWin = oBuffer.readLong();
                bonusWin = oBuffer.readLong();
                deckSize = oBuffer.readInt();
                spineId = oBuffer.readVarLong();
                // Allocated for every status, so listeners always get five entries; they stay zero
                // unless winType is 1.
                char[] holdMask = new char[5];
                char freeSpinRelease = 0;
                // the rest of the payload depends on the status type
                switch (winType) {
                    // winType 1 carries five extra chars and winType 4 carries one; any other
                    // winType has no trailing fields, leaving holdMask zeroed and freeSpinRelease
                    // at 0.
                    case 1 -> {
                        for (int s = 0; s < 5; s++) {
                            holdMask[s] = oBuffer.readChar();
                        }
                    }
                    case 4 -> freeSpinRelease = oBuffer.readChar();
                }
                dispatchStatus(request, messageType, gameId, winType, totalWin,
                        bonusWin, deckSize, spineId, holdMask, freeSpinRelease);
                return true;
            }
            case 4 -> {
                Logger.logGeneral("[4] N_CMD_GAME_INFO");
                gameId = oBuffer.readUnsignedInt();
                jackpotValue = oBuffer.readLong();
                byte[] gameInfo = oBuffer.readBytes();
                // Five reels of 48 entries need at least 240 bytes; a null or shorter payload is
                // logged and the message still counts as handled, but no listener is notified.
                // Bytes past 240 are ignored.
                if (gameInfo == null || gameInfo.length < 5 * 48) {
                    Logger.logGeneral("[4] N_CMD_GAME_INFO payload too short: %d",
                            gameInfo == null ? 0 : gameInfo.length);
                    return true;
                }

                char[][] reelStripInfo = new char[5][48];
                Logger.logGeneral("[4] wid: %d jackpotValue: %d", gameId, jackpotValue);

                for (int i = 0; i < 5; i++) {
                    String dbg = "";
                    for (int j = 0; j < 48; j++) {
                        // Reels are laid out one after another, so entry j of reel i is byte
                        // i*48+j; for example reel 2, entry 3 is byte 99.
                        reelStripInfo[i][j] = (char) gameInfo[i * 48 + j];
                        dbg += " " + (int) reelStripInfo[i][j];
                    }
                    Logger.logGeneral("[4]   reel(%d) %s", i, dbg);
                }

                final ArrayList<ServerCommandListener> interested =
                        collectListeners(request, messageType);
                for (final ServerCommandListener lt : interested) {
                    // The same reelStripInfo array goes to every listener's task.
                    DelayedRunner.post(() -> notifyGameInfo(lt, gameId, jackpotValue, reelStripInfo));
                }
                return true;
            }
            case 13 -> {
                Logger.logGeneral("[4] N_CMD_GAME_HISTORY");
                gameId = oBuffer.readUnsignedInt();
                jackpotValue = oBuffer.readLong();
                spineId = oBuffer.readVarLong();
                char[] reelDeck = new char[5];
                for (int i = 0; i < 5; i++) {
                    reelDeck[i] = oBuffer.readChar();
                }
                deckSize = oBuffer.readInt();
                // Only the value 0x01 means true; any other char, including 2, gives false.
                boolean isFreeSpin = oBuffer.readChar() == 0x01;
                short totalBet = oBuffer.readShort();
                short totalLines = oBuffer.readShort();
                // The stop count comes from a single char, so it ranges from 0 to 65535; a count
                // of 0 gives an empty stops array and reads nothing further.
                stopSize = oBuffer.readChar();
                char[] stops = new char[stopSize];
                for (int i = 0; i < stops.length; i++) {
                    stops[i] = oBuffer.readChar();
                }
                dispatchHistory(request, messageType, gameId, jackpotValue,
                        reelDeck, deckSize, spineId,
                        isFreeSpin, totalBet, totalLines, stops);
                return true;
            }
        }
        // Any other message type reads nothing from the buffer and reports false.
        return false;
    }
}
