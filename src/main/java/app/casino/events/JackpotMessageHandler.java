/*
 * Decodes three server commands into jackpot data and delivers them to JackpotListener callbacks.
 * handleMessage reads fields in wire order, collects listeners for the request and command, and
 * posts a DelayedRunner task per listener. Each task casts the listener and calls its callback.
 * Command 3 builds a map keyed by RouletteLayout.BetArea and calls onJackpotUpdate. Command 4
 * reads a counted char list for onJackpotList, and command 13 reads five fixed fields for
 * onJackpotHistory. Other commands return false.
 */
package app.casino.events;

import app.net.MessageBuffer;
import app.network.ListenerDispatcher;
import app.network.ServerCommandListener;
import app.network.ServerRequest;
import app.player.DelayedRunner;
import app.util.Logger;

import com.garvirio.casinoGame.RouletteLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class JackpotMessageHandler extends ListenerDispatcher {
	
	private static void dispatchJackpotUpdate(ServerCommandListener listener, long serverTime, char reels, long globalWid, long wid, char freespins, HashMap wildMap, char gold, int cherry, long superinvoice) {
	    // Throws ClassCastException in the posted task if a collected listener does not implement
	    // JackpotListener.
	    JackpotListener l = (JackpotListener) listener;
	    l.onJackpotUpdate(serverTime, reels, globalWid, wid, freespins, wildMap, gold, cherry, superinvoice);
	}

	private static void dispatchJackpotList(ServerCommandListener listener, long serverTime, long investment, ArrayList market) {
	    JackpotListener l = (JackpotListener) listener;
	    l.onJackpotList(serverTime, investment, market);
	}

	private static void dispatchJackpotHistory(ServerCommandListener listener, long serverTime, long investment, char additive, int serverConfigTime, long didReelStop) {
	    JackpotListener l = (JackpotListener) listener;
	    l.onJackpotHistory(serverTime, investment, additive, serverConfigTime, didReelStop);
	}
	
	/**
	 * The update fields are reassigned in the reels switch and so cannot be captured by a lambda
	 * directly; as parameters here, they can.
	 */
	private void dispatchJackpotUpdates(ServerRequest request, int command, long serverTime, char reels, long globalWid, long wid, char freespins, HashMap wildMap, char gold, int cherry, long superinvoice) {
	    ArrayList<ServerCommandListener> l = collectListeners(request, command);
	    for (ServerCommandListener listener: l) {
	        DelayedRunner.post(() -> dispatchJackpotUpdate(listener, serverTime, reels, globalWid, wid, freespins, wildMap, gold, cherry, superinvoice));
	    }
	}

	@Override
	public boolean handleMessage(ServerRequest request, MessageBuffer messageBuffer, int command) {
		switch (command) {
			case 3: { // N_CMD_GAME_STATUS
				Logger.logVerbose("[4] N_CMD_GAME_STATUS");
				long serverTime = messageBuffer.readUnsignedInt();
				char reels = messageBuffer.readChar();
				long globalWid = messageBuffer.readLong();
				long wid = messageBuffer.readLong();
				// These defaults reach listeners whenever reels is not 1; for reels 2, only
				// superinvoice is overwritten.
				char freespins = 0x00;
				int cherry = 0;
				long superinvoice = 0L;
				char gold = 0x00;
				// A new map is built for each message, so each update hands listeners their own
				// map. All listeners of that one update share it.
				HashMap wildMap = new HashMap();
				switch (reels) {
					case 1:
						freespins = messageBuffer.readChar();
						// The entry count is a signed short; zero or a negative value reads no
						// entries and leaves the map empty.
						short wildEntries = messageBuffer.readShort();
						for (short i = 0; i < wildEntries; i++) {
							short roulettePayout = messageBuffer.readUnsignedByte();
							long investmentIdPosition = messageBuffer.readLong();
							// The unsigned byte indexes BetArea.values(), so it must be below the
							// number of constants. A repeated index overwrites the earlier long,
							// so the map can hold fewer entries than the count.
							wildMap.put(RouletteLayout.BetArea.values()[roulettePayout], investmentIdPosition);
						}
						// gold, cherry and superinvoice follow the map entries, so they are only
						// in place if every entry consumed exactly its byte and long.
						gold = messageBuffer.readChar();
						cherry = messageBuffer.readInt();
						superinvoice = messageBuffer.readVarLong();
						break;
					case 2:
						superinvoice = messageBuffer.readVarLong();
						break;
				}
				dispatchJackpotUpdates(request, command, serverTime, reels, globalWid, wid, freespins, wildMap, gold, cherry, superinvoice);
				return true;
			}
			case 4: { // N_CMD_GAME_INFO
				Logger.logVerbose("[4] N_CMD_GAME_INFO");
				long serverTime = messageBuffer.readUnsignedInt();
				long investment = messageBuffer.readLong();
				// A char count, 0 to 65535, sets how many chars fill the market list; zero leaves
				// it empty.
				char serverConfigTime = messageBuffer.readChar();
				ArrayList market = new ArrayList();
				for (char i = 0; i < serverConfigTime; i++) {
					market.add(messageBuffer.readChar());
				}
				
				ArrayList<ServerCommandListener> l = collectListeners(request, command);
			    for (ServerCommandListener listener: l) {
			        DelayedRunner.post(() -> dispatchJackpotList(listener, serverTime, investment, market));
			    }
				
				return true;
			}
			case 13: { // N_CMD_GAME_HISTORY
				Logger.logVerbose("[4] N_CMD_GAME_HISTORY");
				long serverTime = messageBuffer.readUnsignedInt();
				long investment = messageBuffer.readLong();
				char additive = messageBuffer.readChar();
				// Here serverConfigTime is read as an int, unlike the char count of command 4.
				int serverConfigTime = messageBuffer.readInt();
				long didReelStop = messageBuffer.readLong();
				
				ArrayList<ServerCommandListener> l = collectListeners(request, command);
			    for (ServerCommandListener listener: l) {
			        // All five values are read before listeners are collected, so each posted task
			        // sees the same decoded values.
			        DelayedRunner.post(() -> dispatchJackpotHistory(listener, serverTime, investment, additive, serverConfigTime, didReelStop));
			    }
				
				return true;
			}
			default: {
				// Returns false for codes other than 3, 4 and 13, without consuming the buffer.
				return false;
			}
		}
	}
}
