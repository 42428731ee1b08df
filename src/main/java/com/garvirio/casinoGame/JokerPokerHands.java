/*
 * Defines the joker-poker hand ranks as an enum, each holding its integer rank. handCount is taken
 * from the length of levelThresholds.
 */
package com.garvirio.casinoGame;

import app.util.ValidationPatterns;

public abstract class JokerPokerHands {
	
	public static final int handCount = ValidationPatterns.levelThresholds.length;
	
	public enum JokerHandRank {
		UNDEFINDED(0),
		PAIR(1),
		TWO_PAIRS(2),
		THREE_OF_KIND(3),
		STRAIGHT(4),
		FLUSH(5),
		FULL_HOUSE(6),
		FOUR_OF_KIND(7),
		
		STRAIGHT_FLUSH(8),
		
		FIVES(9),
		ROYAL_FLUSH_WITH_JOKER(10),
		FOUR_OF_TWOS(11),	
		ROYAL_FLUSH_WITHOUT_JOKER(12),	
		FIVES_JOKERS(13),	
		
		BONUS(14);
		
		public final int rank;
		
		private JokerHandRank(int rank) { this.rank = rank;	}
		
		/**
		 * Scans values() one by one; any rank with no constant, outside 0 to 14, yields UNDEFINDED
		 * rather than null or an exception.
		 */
		public static JokerHandRank fromRank(int rank) {
			for (JokerHandRank elem : values()) {
				if(elem.rank==rank) return elem;
			}
			return UNDEFINDED;
		}

	}

}
