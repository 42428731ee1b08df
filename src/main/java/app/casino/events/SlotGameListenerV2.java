/*
 * Callbacks that SlotGameV2Handler invokes for message types 13, 4 and 3 with four-reel arrays:
 * onGameInfo receives a 4 by 72 grid and onStatus a four-entry holdMask.
 */
package app.casino.events;

import app.network.ServerCommandListener;

public interface SlotGameListenerV2 extends ServerCommandListener {

    void onHistory(long gameId, long jackpotValue, char[] reelDeck, int deckSize, long spineId,
                   short totalBet, short totalLines,
                   char freeSpinRelease, char[] stops);

    void onGameInfo(long gameId, long jackpotValue, char[][] reelStripInfo);

    void onStatus(long gameId, char winType, long totalWin, long bonusWin,
                  int drawnPoolLen, long spineId, char[] holdMask, char freeSpinRelease);
}
