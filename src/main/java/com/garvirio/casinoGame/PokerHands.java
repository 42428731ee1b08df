/*
 * Defines the poker hand ranks as an enum, each holding its integer rank. handCount is taken from
 * the length of levelThresholds.
 */
package com.garvirio.casinoGame;

import app.util.ValidationPatterns;

public abstract class PokerHands {
	
	public static final int handCount = ValidationPatterns.levelThresholds.length;
	
	public enum PokerHandRank {
		UNDEFINDED(0),
		PAIR(1),
		TWO_PAIRS(2),
		THREE_OF_KIND(3),
		STRAIGHT(4),
		FLUSH(5),
		FULL_HOUSE(6),
		FOUR_OF_KIND(7),
		
		STRAIGHT_FLUSH(8),
		
		ROYAL_FLUSH(9),
		FIVES_2_K(10),
		FIVES_A(11),	
		
		BONUS(12),
		
		ALMOST_ROYAL(13);
		
		public final int rank;
		
		private PokerHandRank(int rank) { this.rank = rank;	}
		
		/**
		 * Scans values() one by one; any rank outside 0 to 13 falls back to UNDEFINDED instead of
		 * null or an exception.
		 */
		public static PokerHandRank fromRank(int rank) {
			for (PokerHandRank item : values()) {
				if(item.rank==rank) return item;
			}
			return UNDEFINDED;
		}
	}
}
