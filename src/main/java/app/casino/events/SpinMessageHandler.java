/*
 * Decodes three server commands into five-reel spin data and delivers them to ReelResultListener
 * callbacks. handleMessage reads fields in wire order, then collects listeners for the request and
 * command. For each listener it posts a DelayedRunner task that casts the listener and calls one
 * callback. Command 3 yields onSpinResult, 4 yields onReelGrid for a 5 by 73 stop grid, and 13
 * yields onReelStop. Any other command returns false.
 */
package app.casino.events;

import app.net.MessageBuffer;
import app.network.ListenerDispatcher;
import app.network.ServerCommandListener;
import app.network.ServerRequest;
import app.player.DelayedRunner;
import app.util.Logger;

import java.util.ArrayList;

public class SpinMessageHandler extends ListenerDispatcher {
	
	private static void dispatchSpinResult(ServerCommandListener listener, long serverTime, char paidOutFlag, long globalWid, long gameId, int wid, long bet, char[] reel, char goldTotal, char cherryTotal, char pointerValue) {
	    // Each collected listener must implement ReelResultListener; otherwise this cast throws
	    // ClassCastException when the posted task runs.
	    ReelResultListener l = (ReelResultListener) listener;
	    l.onSpinResult(serverTime, paidOutFlag, globalWid, gameId, wid, bet, reel, goldTotal, cherryTotal, pointerValue);
	}

	private static void dispatchReelGrid(ServerCommandListener listener, long serverTime, long wannaInvest, char[][] reelStops) {
	    ReelResultListener l = (ReelResultListener) listener;
	    l.onReelGrid(serverTime, wannaInvest, reelStops);
	}

	private static void dispatchReelStop(ServerCommandListener listener, long serverTime, long investment, long serverConfigTime, char didReelStop, char[] serverReel, char[] serverOriginalReel) {
	    ReelResultListener l = (ReelResultListener) listener;
	    l.onReelStop(serverTime, investment, serverConfigTime, didReelStop, serverReel, serverOriginalReel);
	}
	
	/**
	 * Takes the command 3 fields as parameters because the totals are reassigned in the switch, so
	 * a lambda cannot capture them directly.
	 */
	private void dispatchSpin(ServerRequest request, int command, long serverTime, char paidOutFlag, long globalWid, long gameId, int wid, long bet, char[] reel, char goldTotal, char cherryTotal, char pointerValue) {
	    ArrayList<ServerCommandListener> l = collectListeners(request, command);
	    for (ServerCommandListener listener: l) {
	        DelayedRunner.post(() -> dispatchSpinResult(listener, serverTime, paidOutFlag, globalWid, gameId, wid, bet, reel, goldTotal, cherryTotal, pointerValue));
	    }
	}

	@Override
	public boolean handleMessage(ServerRequest request, MessageBuffer messageBuffer, int command) {
		switch (command) {
			case 3: { // N_CMD_GAME_STATUS
				long serverTime = messageBuffer.readUnsignedInt();
				char paidOutFlag = messageBuffer.readChar();
				long globalWid = messageBuffer.readLong();
				long gameId = messageBuffer.readLong();
				int wid = messageBuffer.readInt();
				long bet = messageBuffer.readVarLong();
				// The reel keeps five zero chars unless paidOutFlag is 1 or 2.
				char[] reel = new char[5];
				char goldTotal = 0;
				char cherryTotal = 0;
				char pointerValue = 0;
				// Flags 1 and 2 share a branch that reads cherryTotal, then five reel chars. Flag
				// 3 reads goldTotal and flag 6 reads pointerValue. Any other flag leaves the reel
				// and all three totals at zero.
				switch (paidOutFlag) {
					case 1:
					case 2:
						cherryTotal = messageBuffer.readChar();
						for (int i = 0; i < 5; i++) reel[i] = messageBuffer.readChar();
						break;
					case 3:
						goldTotal = messageBuffer.readChar();
						break;
					case 6:
						pointerValue = messageBuffer.readChar();
						break;
				}
				dispatchSpin(request, command, serverTime, paidOutFlag, globalWid, gameId, wid, bet, reel, goldTotal, cherryTotal, pointerValue);
				return true;
			}
			case 4: { // N_CMD_GAME_INFO
				Logger.logVerbose("[4] onN_CMD_GAME_INFO");
				long serverTime = messageBuffer.readUnsignedInt();
				long wannaInvest = messageBuffer.readLong();
				byte[] reelBytes = messageBuffer.readBytes();
				// reelBytes must hold at least 5 * 73 = 365 bytes. Stop y of reel x is byte x * 73
				// + y, so reel 1, stop 2 is byte 75.
				char[][] reelStops = new char[5][73];
				Logger.logVerbose("[4] wid: %d jackpotValue: %d", serverTime, wannaInvest);
				for (int x = 0; x < reelStops.length; x++) {
					String reelStopsStr = "";
					for (int y = 0; y < reelStops[x].length; y++) {
						// The byte-to-char cast sign-extends, so a byte of -1 becomes 65535 rather
						// than 255.
						reelStops[x][y] = (char) reelBytes[x * 73 + y];
						// Decimal values are concatenated with no separator, so stops 1 and 12 log
						// as 112. The string serves only the verbose log line below.
						reelStopsStr += (int) reelStops[x][y];
					}
					Logger.logVerbose("[4] reel %d: %s", x + 1, reelStopsStr);
				}
				
				ArrayList<ServerCommandListener> l = collectListeners(request, command);
			    for (ServerCommandListener listener: l) {
			        DelayedRunner.post(() -> dispatchReelGrid(listener, serverTime, wannaInvest, reelStops));
			    }
				
				return true;
			}
			case 13: { // N_CMD_GAME_HISTORY
				long serverTime = messageBuffer.readUnsignedInt();
				long investment = messageBuffer.readLong();
				// serverConfigTime is a long here, read with readVarLong, unlike the fixed-width
				// fields around it.
				long serverConfigTime = messageBuffer.readVarLong();
				char didReelStop = messageBuffer.readChar();
				char[] serverReel = new char[5];
				// The server reel is always five chars, read before the variable-length original
				// reel.
				for (int i = 0; i < 5; i++) {
					serverReel[i] = messageBuffer.readChar();
				}
				// A char length, 0 to 65535, sizes serverOriginalReel; zero gives an empty array.
				char reelLength = messageBuffer.readChar();
				char[] serverOriginalReel = new char[reelLength];
				for (int i = 0; i < reelLength; i++) {
					serverOriginalReel[i] = messageBuffer.readChar();
				}
				
				ArrayList<ServerCommandListener> l = collectListeners(request, command);
			    for (ServerCommandListener listener: l) {
			        // Every posted task shares the same serverReel and serverOriginalReel
			        // instances.
			        DelayedRunner.post(() -> dispatchReelStop(listener, serverTime, investment, serverConfigTime, didReelStop, serverReel, serverOriginalReel));
			    }
		
				return true;
			}
			default: {
				// Any command other than 3, 4 and 13 returns false with nothing read.
				return false;
			}
		}
	}
}
