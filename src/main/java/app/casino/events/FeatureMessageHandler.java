/*
 * Decodes three server commands into reel and feature data and delivers them to
 * FeatureResultListener callbacks. handleMessage reads fields in wire order, then collects
 * listeners for the request and command. For each listener it posts, via DelayedRunner.post, a
 * lambda that casts the listener and calls one callback. Command 3 yields onHistoryEntry, 4 yields
 * onGameInfo and 13 yields onFeatureResult; other commands return false. Reel data is fixed at
 * three reels; the grid and multiplier tables have fixed sizes of 3 by 28 and 32.
 */
package app.casino.events;

import app.net.MessageBuffer;
import app.network.ListenerDispatcher;
import app.network.ServerCommandListener;
import app.network.ServerRequest;
import app.player.DelayedRunner;
import app.util.Logger;

import java.util.ArrayList;

public class FeatureMessageHandler extends ListenerDispatcher {
	
	private static void dispatchFeatureResult(ServerCommandListener listener, long serverTime, long currentWannaInvest, char[] reel, int wid, boolean scatterMaxed, char playCounter, char[] superInfoReels, char superInfoOffs) {
	    // The cast requires each collected listener to implement FeatureResultListener; otherwise
	    // ClassCastException is thrown when the task runs.
	    FeatureResultListener l = (FeatureResultListener) listener;
	    l.onFeatureResult(serverTime, currentWannaInvest, reel, wid, scatterMaxed, playCounter, superInfoReels, superInfoOffs);
	}
	
	private static void dispatchHistoryEntry(ServerCommandListener listener, long serverTime, char paidOutFlag, long globalWid, long gameId, int wid, long bet, char[] reel) {
	    FeatureResultListener l = (FeatureResultListener) listener;
	    l.onHistoryEntry(serverTime, paidOutFlag, globalWid, gameId, wid, bet, reel);
	}
	
	private static void dispatchGameInfo(ServerCommandListener listener, long serverTime, long wannaInvest, char hand, char[][] reelStops, char[] multipliers) {
	    FeatureResultListener l = (FeatureResultListener) listener;
	    l.onGameInfo(serverTime, wannaInvest, hand, reelStops, multipliers);
	}
	
	/**
	 * Bundles the command 13 fields as parameters, because playCounter and superInfoOffs are
	 * reassigned and so cannot be captured by a lambda directly.
	 */
	private void dispatchFeatureResults(ServerRequest request, int command, long serverTime, long currentWannaInvest, char[] reel, int wid, boolean scatterMaxed, char playCounter, char[] superInfoReels, char superInfoOffs) {
	    ArrayList<ServerCommandListener> l = collectListeners(request, command);
	    for (ServerCommandListener listener: l) {
	        DelayedRunner.post(() -> dispatchFeatureResult(listener, serverTime, currentWannaInvest, reel, wid, scatterMaxed, playCounter, superInfoReels, superInfoOffs));
	    }
	}
	
	private void dispatchHistory(ServerRequest request, int command, long serverTime, char paidOutFlag, long globalWid, long gameId, int wid, long bet, char[] reel) {
	    ArrayList<ServerCommandListener> l = collectListeners(request, command);
	    for (ServerCommandListener listener: l) {
	        DelayedRunner.post(() -> dispatchHistoryEntry(listener, serverTime, paidOutFlag, globalWid, gameId, wid, bet, reel));
	    }
	}

	@Override
	public boolean handleMessage(ServerRequest request, MessageBuffer messageBuffer,
			int command) {
		switch (command) {
			case 3: { // N_CMD_GAME_STATUS
				Logger.logGeneral("[4] N_CMD_GAME_STATUS");
				long serverTime = messageBuffer.readUnsignedInt();
				// Everything after paidOutFlag depends on it, so it must be read before the
				// optional reel chars.
				char paidOutFlag = messageBuffer.readChar();
				long globalWid = messageBuffer.readLong();
				long gameId = messageBuffer.readLong();
				int wid = messageBuffer.readInt();
				long bet = messageBuffer.readVarLong();
				// The reel stays as three zero chars unless paidOutFlag is 1 or 2. Both branches
				// read the same three chars.
				char[] reel = new char[3];
				switch (paidOutFlag) {
					case 1:
						for (int i = 0; i < 3; i++) reel[i] = messageBuffer.readChar();
						break;
					case 2:
						for (int i = 0; i < 3; i++) reel[i] = messageBuffer.readChar();
						break;
				}
				dispatchHistory(request, command, serverTime, paidOutFlag, globalWid, gameId, wid, bet, reel);
				return true;
			}
			case 4: { // N_CMD_GAME_INFO
				Logger.logGeneral("[4] N_CMD_GAME_INFO");
				long serverTime = messageBuffer.readUnsignedInt();
				long wannaInvest = messageBuffer.readLong();
				char hand = messageBuffer.readChar();
				// reelBytes must hold at least 3 * 28 = 84 bytes and multiplierBytes at least 32,
				// or the copy loops throw ArrayIndexOutOfBoundsException.
				byte[] reelBytes = messageBuffer.readBytes();
				char[][] reelStops = new char[3][28];
				byte[] multiplierBytes = messageBuffer.readBytes();
				char[] multipliers = new char[32];
				Logger.logVerbose("[4] wid: %d jackpotValue: %d", serverTime, wannaInvest);
				for (int x = 0; x < 3; x++) {
					for (int y = 0; y < 28; y++) {
						// The grid is flattened row-major, so stop y of reel x sits at byte x * 28
						// + y; reel 2, stop 5 is byte 61. Casting a byte to char sign-extends, so
						// a byte of -1 becomes char 65535, not 255.
						reelStops[x][y] = (char) reelBytes[x * 28 + y];
					}
				}
				for (int i = 0; i < 32; i++) {
					// The same sign extension applies to multipliers: any byte above 127 on the
					// wire lands above 65407 here.
					multipliers[i] = (char) multiplierBytes[i];
				}
				
				ArrayList<ServerCommandListener> l = collectListeners(request, command);
			    for (ServerCommandListener listener: l) {
			        // Every listener receives the same reelStops and multipliers arrays, not
			        // copies.
			        DelayedRunner.post(() -> dispatchGameInfo(listener, serverTime, wannaInvest, hand, reelStops, multipliers));
			    }
				
				return true;
			}
			case 13: { // N_CMD_GAME_HISTORY
				Logger.logGeneral("[4] N_CMD_GAME_HISTORY");
				long serverTime = messageBuffer.readUnsignedInt();
				long currentWannaInvest = messageBuffer.readLong();
				char[] reel = new char[3];
				// The three reel chars are read before wid, matching the wire order.
				reel[0] = messageBuffer.readChar();
				reel[1] = messageBuffer.readChar();
				reel[2] = messageBuffer.readChar();
				int wid = messageBuffer.readInt();
				// Only a byte of exactly 1 sets scatterMaxed. Any other value means false, and the
				// five optional chars that follow are not read.
				boolean scatterMaxed = messageBuffer.readChar() == 1;
				char[] superInfoReels = new char[3];
				// When scatterMaxed is false, playCounter, superInfoOffs and all three
				// superInfoReels entries reach listeners as zero.
				char playCounter = 0;
				char superInfoOffs = 0;
				if (scatterMaxed) {
					playCounter = messageBuffer.readChar();
					superInfoReels[0] = messageBuffer.readChar();
					superInfoReels[1] = messageBuffer.readChar();
					superInfoReels[2] = messageBuffer.readChar();
					superInfoOffs = messageBuffer.readChar();
				}
				
				dispatchFeatureResults(request, command, serverTime, currentWannaInvest, reel, wid, scatterMaxed, playCounter, superInfoReels, superInfoOffs);
				
				return true;
			}
			default: {
				// Any command besides 3, 4 and 13 returns false with the buffer unread.
				return false;
			}
		}
	}
}
