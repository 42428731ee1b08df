/*
 * Callback contract for feature triggers, reel grids and bonus state, each stamped with a
 * serverTime. Its onReelGrid has the same signature as in ReelResultListener and
 * SlotStateListener, so one Java method can implement all three.
 */
package app.casino.events;

import app.network.ServerCommandListener;

public interface ExtendedReelListener extends ServerCommandListener {
	void onFeatureTrigger(long serverTime, char multiplier, long jackpotValue, long wid, int pokerGameState, long term, char[] bonusState, char lastPokerRateNumHand, char pokerCombinationIdx, long[] serverOriginalReel, char tier, int initialJackpotFactor, long lastPokerOutcome);
	void onReelGrid(long serverTime, long wannaInvest, char[][] reelStops);
	void onBonusState(long serverTime, long globalValueMStateNumHand, int lastPokerWannaInvest, char[] bonusState, long[] bonusArray, char[] originalServerArray, int serverArray, int lastAutoHold);
}
