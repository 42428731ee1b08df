package com.garvirio.casinoGame;

import app.game.AbstractRound;

import java.util.Arrays;

/**
 * Model of a JBUT slot round.
 * 
 */
public class CasinoRoundModel extends AbstractRound {

	/**
	 * The number of spins a bonus round starts with.
	 */
	public char totalSpins;
	/**
	 * Whether the bonus round is active.
	 */
	public boolean bonusMode;
	/**
	 * Whether the jackpot was hit.
	 */
	public boolean jackpotHit;
	/**
	 * Whether a big win was hit.
	 */
	public boolean bigWinHit;
	/**
	 * Whether a big win is presented once the bonus
	 * round is finished.
	 */
	public boolean bigWinReady;
	/**
	 * The number of spins left in the bonus round.
	 */
	public char remainingSpins;
	/**
	 * The last result.
	 */
	public char lastResult;
	/**
	 * Subtracted from the pending amount before the
	 * normal payouts are counted up.
	 */
	public long winOffset;
	public long pendingOffset;
	/**
	 * Subtracted from the pending amount before the
	 * bonus payouts are counted up.
	 */
	public long bonusWinOffset;
	/**
	 * The payouts outside of the bonus round.
	 */
	public PayoutEntry[] normalPayouts;
	/**
	 * The payouts of the bonus round.
	 */
	public PayoutEntry[] bonusPayouts;
	/**
	 * One flag per reel.
	 */
	public boolean[] heldReels;
	public char[] shownSymbols;
	private char[] stripBuffer;
	/**
	 * The symbols of the three reels.
	 */
	public char[] symbols;
	private char[][] reelStrips;

	/**
	 * constructor of the CasinoRoundModel class.
	 */
	public CasinoRoundModel() {
		this.reelStrips = new char[3][28];
		this.stripBuffer = new char[32];
		this.shownSymbols = new char[3];
		this.symbols = new char[3];
		this.normalPayouts = new PayoutEntry[5];
		this.bonusPayouts = new PayoutEntry[5];
		this.heldReels = new boolean[] { false, false, false };

		for (int i = 0; i < 5; i++) {
			normalPayouts[i] = new PayoutEntry(i);
			this.bonusPayouts[i] = new PayoutEntry(i);
		}
		this.resetSymbols();
	}

	@Override
	public boolean isOpen() {
		return this.getStatus() == '\u0001'
				|| this.getStatus() == '\u0002';
	}

	public char[] getSymbols() {
		return symbols;
	}

	public char[] getStripBuffer() {
		return stripBuffer;
	}

	public char[] getShownSymbols() {
		return shownSymbols;
	}

	public char[][] getReelStrips() {
		return reelStrips;
	}

	public void setTotalSpins(char pTotalSpins) {
		this.totalSpins = pTotalSpins;
	}

	public void setSymbols(char[] symbolStrips) {
		this.symbols = symbolStrips;
	}

	/**
	 * 
	 * @param pActive whether the bonus round is active.
	 */
	public void setBonusMode(boolean pActive) {
		this.bonusMode = pActive;
		this.setBonusOn(pActive);
	}

	public void setRemainingSpins(char pRemaining) {
		this.remainingSpins = pRemaining;
	}

	public void setStripBuffer(char[] strip) {
		this.stripBuffer = strip;
	}

	public void setLastResult(char pResult) {
		this.lastResult = pResult;
	}

	public void setShownSymbols(char[] chain) {
		this.shownSymbols = chain;
	}

	/**
	 * Restores the default symbols of the three reels.
	 */
	public void resetSymbols() {
		for (int i = 0; i < 3; i++) {
			this.symbols[i] = RouletteTables.symbols[i];
		}
	}

	public void setReelStrips(char[][] strips) {
		this.reelStrips = strips;
	}

	@Override
	public boolean isReady() {
		return this.getStatus() == '\u0001'
				|| this.getStatus() == '\u0002';
	}

	/**
	 * @return one single-entry row per symbol payout value.
	 */
	@Override
	public short[][] getReels() {
		short[][] reels = new short[SpinEvaluator.symbolPayouts.length][1];
		for (int i = 0; i < SpinEvaluator.symbolPayouts.length; i++) {
			reels[i][0] = SpinEvaluator.symbolPayouts[i];
		}
		return reels;
	}

	/**
	 * Sorts the bonus payouts by win, ascending.
	 * @return the sorted bonus payouts.
	 */
	public PayoutEntry[] sortedBonusPayouts() {
		Arrays.sort(this.bonusPayouts, (a, b) -> Long.compare(a.win, b.win));
		return this.bonusPayouts;
	}

	/**
	 * Sorts the normal payouts by win, ascending; entries
	 * of kind 0 with a count of 3 go last.
	 * @return the sorted normal payouts.
	 */
	public PayoutEntry[] sortedPayouts() {
		Arrays.sort(this.normalPayouts, (a, b) -> (a.kind == 0
				&& a.count == 3) ? 1
				: (b.kind == 0 && b.count == 3) ? -1
						: Long.compare(a.win, b.win));
		return this.normalPayouts;
	}

	@Override
	public String toString() {
		return "";
	}

	/**
	 * A single payout of a round.
	 */
	public static class PayoutEntry {
		/**
		 * The won amount.
		 */
		long win;
		/**
		 * The kind of the payout; 0 stops auto start.
		 */
		int kind;
		/**
		 * The position the entry was created at.
		 */
		int index;
		public int count = 0;

		/**
		 * constructor of the PayoutEntry class.
		 * 
		 * @param index the position of the entry.
		 */
		public PayoutEntry(int index) {
			this.index = index;
		}
	}
}
