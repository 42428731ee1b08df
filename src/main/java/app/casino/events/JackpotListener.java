/*
 * Callbacks fed by JackpotMessageHandler: onJackpotUpdate for command 3, onJackpotList for 4 and
 * onJackpotHistory for 13. The raw HashMap holds BetArea keys with Long values, and the raw
 * ArrayList holds Character entries.
 */
package app.casino.events;

import app.network.ServerCommandListener;

import java.util.ArrayList;
import java.util.HashMap;

public interface JackpotListener extends ServerCommandListener {
	public void onJackpotUpdate(long serverTime, char reels, long globalWid, long wid, char freespins, HashMap bonusValues, char gold, int cherry, long superinvoice);
	public void onJackpotList(long serverTime, long investment, ArrayList market);
	public void onJackpotHistory(long serverTime, long investment, char additive, int serverConfigTime, long didReelStop);
}
