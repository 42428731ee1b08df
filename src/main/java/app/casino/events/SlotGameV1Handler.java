/*
 * Decodes message types 3, 4 and 13 for a layout with 15-entry selections and a flat 74-entry
 * strip, and delivers the values to SlotGameListenerV1 callbacks. handleMessage reads fields in
 * wire order, collects the listeners for the request and type, and hands one task per listener to
 * DelayedRunner.post; each task casts the listener and calls onStatus, onReelData or onHistory.
 * Only type 4 writes log lines. Unrecognised types return false without reading.
 */
package app.casino.events;

import app.net.MessageBuffer;
import app.network.ListenerDispatcher;
import app.network.ServerCommandListener;
import app.network.ServerRequest;
import app.player.DelayedRunner;
import app.util.Logger;

import java.util.ArrayList;

public class SlotGameV1Handler extends ListenerDispatcher {
    /**
     * Invoked only from posted tasks; a collected listener that does not implement
     * SlotGameListenerV1 makes the cast throw ClassCastException there.
     */
    private static void notifyGameStatus(ServerCommandListener lt, long gameId, char gameState, long totalWin,
                                         long bonusWin, int slotCount, long gameTotal,
                                         char hand, char[] selection) {
        ((SlotGameListenerV1) lt).onStatus(
                gameId, gameState, totalWin, bonusWin, slotCount, gameTotal, hand, selection);
    }

    private static void notifyGameInfo(ServerCommandListener lt, long gameId, long jackpotValue,
                                       char[] gameInfo) {
        ((SlotGameListenerV1) lt).onReelData(gameId, jackpotValue, gameInfo);
    }

    private static void notifyGameHistory(ServerCommandListener lt, long gameId, long jackpotValue,
                                          char reelBet, char selectedTable, char[] reelStrip) {
        ((SlotGameListenerV1) lt).onHistory(gameId, jackpotValue, reelBet, selectedTable, reelStrip);
    }

    /**
     * Looks up listeners here and wraps each call in a task for DelayedRunner.post; every task
     * shares the one selection array.
     */
    private void dispatchStatus(final ServerRequest request, int msgType,
                                final long gameId, final char gameState, final long totalWin,
                                final long bonusWin, final int slotCount, final long gameTotal,
                                final char hand, final char[] selection) {
        final ArrayList<ServerCommandListener> interested =
                collectListeners(request, msgType);
        for (final ServerCommandListener lt : interested) {
            DelayedRunner.post(() -> notifyGameStatus(
                    lt, gameId, gameState, totalWin, bonusWin,
                    slotCount, gameTotal, hand, selection));
        }
    }

    @Override
    public boolean handleMessage(final ServerRequest request, MessageBuffer oBuffer, int messageType) {
        // Each branch assigns these once, keeping them effectively final so the lambdas can
        // capture them.
        long gameId, jackpotValue, gameTotal, totalWin, bonusWin;
        int slotCount;
        char gameState, selHand;
        switch (messageType) {
            case 3 -> {
                gameId = oBuffer.readUnsignedInt();
                gameState = oBuffer.readChar();
                totalWin = oBuffer.readLong();
                bonusWin = oBuffer.readLong();
                slotCount = oBuffer.readInt();
                gameTotal = oBuffer.readVarLong();
                // Defaults for states that carry no hand or selection: selHand stays 0 and
                // selection holds 15 zero chars.
                selHand = 0;
                char[] selection = new char[15];
                // the rest of the payload depends on the game state
                switch (gameState) {
                    // State 1 sends the hand char before its 15 selection chars, while state 2
                    // sends only the 15 selection chars; reading in another order would misalign
                    // every later field.
                    case 1 -> {
                        selHand = oBuffer.readChar();
                        for (int s = 0; s < 15; s++) {
                            selection[s] = oBuffer.readChar();
                        }
                    }
                    case 2 -> {
                        for (int s = 0; s < 15; s++) {
                            selection[s] = oBuffer.readChar();
                        }
                    }
                }

                dispatchStatus(request, messageType, gameId, gameState, totalWin,
                        bonusWin, slotCount, gameTotal, selHand, selection);
                return true;
            }
            case 4 -> {
                Logger.logVerbose("[4] onN_CMD_GAME_INFO");
                gameId = oBuffer.readUnsignedInt();
                jackpotValue = oBuffer.readLong();
                byte[] gameInfo = oBuffer.readBytes();
                // Needs at least 74 bytes; a null or shorter payload is logged and treated as
                // handled with no listener notified, and only the first 74 bytes of a longer one
                // are copied.
                if (gameInfo == null || gameInfo.length < 74) {
                    Logger.logVerbose("[4] onN_CMD_GAME_INFO payload too short: %d",
                            gameInfo == null ? 0 : gameInfo.length);
                    return true;
                }

                char[] reelStrip = new char[74];
                Logger.logVerbose("[4] wid: %d jackpotValue: %d", gameId, jackpotValue);
                for (int i = 0; i < 74; i++) {
                    reelStrip[i] = (char) gameInfo[i];
                    // Logs each entry numbered from 1, so index 0 prints as reel 1.
                    Logger.logVerbose("[4] reel %d: %s", i + 1, "" + (int) reelStrip[i]);
                }

                final ArrayList<ServerCommandListener> interested =
                        collectListeners(request, messageType);
                for (final ServerCommandListener lt : interested) {
                    DelayedRunner.post(() -> notifyGameInfo(lt, gameId, jackpotValue, reelStrip));
                }
                return true;
            }
            case 13 -> {
                gameId = oBuffer.readUnsignedInt();
                jackpotValue = oBuffer.readLong();
                // Two single chars precede a fixed 15-char strip; there is no count field, so the
                // length is set by this layout alone.
                char reelBet = oBuffer.readChar();
                char selectedTable = oBuffer.readChar();
                char[] reelStrip = new char[15];
                for (int i = 0; i < reelStrip.length; i++) {
                    reelStrip[i] = oBuffer.readChar();
                }
                // Dispatched inline instead of through a helper, but with the same
                // one-task-per-listener pattern and a shared reelStrip array.
                final ArrayList<ServerCommandListener> interested =
                        collectListeners(request, messageType);
                for (final ServerCommandListener lt : interested) {
                    DelayedRunner.post(() -> notifyGameHistory(lt, gameId, jackpotValue,
                            reelBet, selectedTable, reelStrip));
                }
                return true;
            }
        }
        // Unrecognised message types report false and leave the buffer untouched.
        return false;
    }
}
