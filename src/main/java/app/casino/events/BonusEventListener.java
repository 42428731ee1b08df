/*
 * Callback contract for decoded bonus events. BonusEventMessageHandler casts listeners to this
 * type and calls onBonusRound for command 3, onBonusSummary for 13 and onBonusEnd for 4.
 */
package app.casino.events;

import app.network.ServerCommandListener;

public interface BonusEventListener extends ServerCommandListener {
	void onBonusRound(long serverTime, char paidOutFlag, long globalWid, long gameId, int wid, long bet, long grossWin, char freespins, long superinvoice, int cherry, long roundId, char gold, char bells);
	void onBonusSummary(long serverTime, long jackpotValue, long bet, char freespins, long grossWin, int depotIdx, char[] goldArray, long[] cherryArray);
	void onBonusEnd(long serverTime, long lastGlobalValueTime);
}
