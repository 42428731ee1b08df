/*
 * Callback contract fed by FeatureMessageHandler: onHistoryEntry for command 3, onGameInfo for 4
 * and onFeatureResult for 13, each receiving decoded fields as primitives and arrays.
 */
package app.casino.events;

import app.network.ServerCommandListener;

public interface FeatureResultListener extends ServerCommandListener {
	void onHistoryEntry(long serverTime, char paidOutFlag, long globalWid, long gameId, int wid, long bet, char[] reel);
	void onGameInfo(long serverTime, long wannaInvest, char hand, char[][] reelStops, char[] multipliers);
	void onFeatureResult(long serverTime, long currentWannaInvest, char[] reel, int wid, boolean scatterMaxed, char playCounter, char[] superInfoReels, char superInfoOffs);
}
