/*
 * Callback contract for slot state, reel grids and spin events. Its onReelGrid matches the
 * signature in ReelResultListener and ExtendedReelListener, so one Java method can implement all
 * three.
 */
package app.casino.events;

import app.network.ServerCommandListener;

public interface SlotStateListener extends ServerCommandListener {
	void onSlotState(long serverTime, long currentWannaInvest, char[] reel, int wid, long gameId, boolean scatterMaxed, short referenceBet, short referenceOff, char[] jumpersBonus);
	void onReelGrid(long serverTime, long wannaInvest, char[][] reelStops);
	void onSpinEvent(long serverTime, char jackpotHalf, long investment, long gameConfig, int didReelStop, long serverConfigTime, char[] serverReel, char jackpotSizeSymbol);
}
