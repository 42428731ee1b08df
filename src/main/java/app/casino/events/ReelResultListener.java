/*
 * Callback contract fed by SpinMessageHandler: onSpinResult for command 3, onReelGrid for 4 and
 * onReelStop for 13, each carrying the decoded serverTime first.
 */
package app.casino.events;

import app.network.ServerCommandListener;

public interface ReelResultListener extends ServerCommandListener {
	void onSpinResult(long serverTime, char paidOutFlag, long globalWid, long gameId, int wid, long bet, char[] reel, char goldTotal, char cherryTotal, char pointerValue);
	void onReelGrid(long serverTime, long wannaInvest, char[][] reelStops);
	void onReelStop(long serverTime, long investment, long serverConfigTime, char didReelStop, char[] serverReel, char[] serverOriginalReel);
}
