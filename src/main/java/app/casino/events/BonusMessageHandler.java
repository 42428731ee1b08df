/*
 * Decodes three server commands from a MessageBuffer and delivers the fields to BonusListener
 * callbacks. handleMessage reads each field in wire order. For every listener returned by
 * collectListeners, it posts a lambda via DelayedRunner.post that casts the listener and calls the
 * matching callback. Command 3 leads to onBonusRound, 13 to onBonusSummary and 4 to onBonusEnd.
 * Any other command returns false, and the buffer is left untouched. The wire layout matches
 * BonusEventMessageHandler, except that the fixed-size list of command 13 is sized by
 * JokerPokerHands.handCount.
 */
package app.casino.events;

import app.net.MessageBuffer;
import app.network.ListenerDispatcher;
import app.network.ServerCommandListener;
import app.network.ServerRequest;
import app.player.DelayedRunner;
import app.util.Logger;

import com.garvirio.casinoGame.JokerPokerHands;

import java.util.ArrayList;

public class BonusMessageHandler extends ListenerDispatcher {
	
	private static void dispatchBonusRound(ServerCommandListener listener, long serverTime, char paidOutFlag, long globalWid, long gameId, int wid, long bet, long grossWin, char freespins, long superinvoice, int cherry, long roundId, char gold, char bells) {
	    // Every listener collected for these commands must implement BonusListener, otherwise this
	    // cast throws ClassCastException inside the posted task.
	    BonusListener l = (BonusListener) listener;
	    l.onBonusRound(serverTime, paidOutFlag, globalWid, gameId, wid, bet, grossWin, freespins, superinvoice, cherry, roundId, gold, bells);
	}
	
	private static void dispatchBonusEnd(ServerCommandListener listener, long serverTime, long lastGlobalValueTime) {
	    BonusListener l = (BonusListener) listener;
	    l.onBonusEnd(serverTime, lastGlobalValueTime);
	}
	
	private static void dispatchBonusSummary(ServerCommandListener listener, long serverTime, long jackpotValue, long bet, char freespins, long grossWin, char depotIdx, char[] goldArray, long[] cherryArray) {
	    BonusListener l = (BonusListener) listener;
	    l.onBonusSummary(serverTime, jackpotValue, bet, freespins, grossWin, depotIdx, goldArray, cherryArray);
	}
	
	/**
	 * The status locals are reassigned inside the inner switch, so a lambda cannot capture them
	 * directly. Routing them through these parameters makes them effectively final.
	 */
	private void dispatchBonusRounds(ServerRequest request, int command, long serverTime, char paidOutFlag, long globalWid, long gameId, int wid, long bet, long grossWin, char freespins, long superinvoice, int cherry, long roundId, char gold, char bells) {
	    ArrayList<ServerCommandListener> l = collectListeners(request, command);
	    for (ServerCommandListener listener: l) {
	        DelayedRunner.post(() -> dispatchBonusRound(listener, serverTime, paidOutFlag, globalWid, gameId, wid, bet, grossWin, freespins, superinvoice, cherry, roundId, gold, bells));
	    }
	}

	@Override
	public boolean handleMessage(ServerRequest request, MessageBuffer messageBuffer, int command) {
		switch (command) {
		    case 3: { // N_CMD_GAME_STATUS
		        // Reads must keep this exact order; each one consumes bytes that the next read
		        // starts after.
		        long serverTime = messageBuffer.readUnsignedInt();
		        char paidOutFlag = messageBuffer.readChar();
		        long globalWid = messageBuffer.readLong();
		        long gameId = messageBuffer.readLong();
		        int wid = messageBuffer.readInt();
		        long bet = messageBuffer.readVarLong();
		        // These zeros reach the listener for every field the selected branch skips. A flag
		        // outside 1, 2 and 5 leaves all seven at zero.
		        long grossWin = 0;
		        char freespins = 0;
		        long superinvoice = 0;
		        int cherry = 0;
		        long roundId = 0;
		        char gold = 0;
		        char bells = 0;
		        // Example: flag 1 reads grossWin, freespins, cherry and bells; superinvoice,
		        // roundId and gold stay 0.
		        switch (paidOutFlag) {
		            case 1:
		                grossWin = messageBuffer.readUnsignedInt();
		                freespins = messageBuffer.readChar();
		                cherry = messageBuffer.readChar();
		                bells = messageBuffer.readChar();
		                break;
		            case 2:
		                superinvoice = messageBuffer.readUnsignedInt();
		                // The char value widens to the int cherry, so it spans 0 to 65535.
		                cherry = messageBuffer.readChar();
		                roundId = messageBuffer.readUnsignedInt();
		                freespins = messageBuffer.readChar();
		                break;
		            case 5:
		                gold = messageBuffer.readChar();
		                break;
		        }

		        dispatchBonusRounds(request, command, serverTime, paidOutFlag, globalWid, gameId, wid, bet, grossWin, freespins, superinvoice, cherry, roundId, gold, bells);
		        return true;
		    }
		    
		    case 4: { // N_CMD_GAME_INFO
		        // Only serverTime and jackpotValue are read; jackpotValue arrives at listeners as
		        // the lastGlobalValueTime argument.
		        Logger.logVerbose("[4] onN_CMD_GAME_INFO");
		        long serverTime = messageBuffer.readUnsignedInt();
		        long jackpotValue = messageBuffer.readLong();
		        
		        ArrayList<ServerCommandListener> l = collectListeners(request, command);
		        for (ServerCommandListener listener: l) {
		            DelayedRunner.post(() -> dispatchBonusEnd(listener, serverTime, jackpotValue));
		        }
		        return true;
		    }
		    
		    case 13: { // N_CMD_GAME_HISTORY
		        long serverTime = messageBuffer.readUnsignedInt();
		        long jackpotValue = messageBuffer.readLong();
		        long bet = messageBuffer.readUnsignedInt();
		        char freespins = messageBuffer.readChar();
		        long grossWin = messageBuffer.readUnsignedInt();
		        char depotIdx = messageBuffer.readChar();
		        // A single unsigned byte sets the list length, from 0 to 255; zero gives an empty
		        // array and no further char reads.
		        short cherryLength = messageBuffer.readUnsignedByte();
		        // This length-prefixed char list is stored in the local cherryArray but passed as
		        // the goldArray argument of onBonusSummary.
		        char[] cherryArray = new char[cherryLength];
		        for (int i = 0; i < cherryLength; i++) {
		            cherryArray[i] = messageBuffer.readChar();
		        }
		        // No length prefix here: exactly JokerPokerHands.handCount unsigned ints follow.
		        // The array is passed as the cherryArray argument.
		        long[] bells = new long[JokerPokerHands.handCount];
		        for (int i = 0; i < JokerPokerHands.handCount; i++) {
		            bells[i] = messageBuffer.readUnsignedInt();
		        }
	
		        ArrayList<ServerCommandListener> l = collectListeners(request, command);
		        for (ServerCommandListener listener: l) {
		            // All posted tasks share the same two array instances, so changes made by one
		            // listener are visible to the rest.
		            DelayedRunner.post(() -> dispatchBonusSummary(listener, serverTime, jackpotValue, bet, freespins, grossWin, depotIdx, cherryArray, bells));
		        }
		        return true;
		    }
		    
		    // Returns false for every command code other than 3, 4 and 13, without reading from
		    // the buffer.
		    default: {
		        return false;
		    }
		}
	}
}
