/*
 * Callbacks that SlotGameV1Handler invokes: onHistory for type 13 with a 15-char strip, onStatus
 * for type 3 with a 15-char selection, and onReelData for type 4 with 74 chars.
 */
package app.casino.events;

import app.network.ServerCommandListener;

public interface SlotGameListenerV1 extends ServerCommandListener {
    void onHistory(long gameId, long jackpotValue,
                   char reelBet, char selectedTable, char[] reelStrip);

    void onStatus(long gameId, char gameState, long totalWin, long bonusWin,
                  int slotCount, long gameTotal, char hand, char[] selection);

    void onReelData(long gameId, long jackpotValue, char[] gameInfo);
}
