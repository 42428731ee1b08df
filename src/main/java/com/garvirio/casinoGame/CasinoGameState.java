package com.garvirio.casinoGame;

import app.game.AbstractRound;
import app.player.ValueFormat;
import app.countries.EnumRegistry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Game model holding the bets and payouts of a round.
 * 
 */
public class CasinoGameState extends AbstractRound {

	boolean jackpotHit;
	boolean bigWin;
	/**
	 * Chips per bet area; sumPayouts adds up the payouts map.
	 */
	HashMap<RouletteLayout.BetArea, Long> bets = new HashMap<>();
	HashMap<RouletteLayout.BetArea, Long> payouts = new HashMap<>();
	HashMap<RouletteLayout.BetArea, Long> pendingBets = new HashMap<>();
	ArrayList history2 = new ArrayList();
	char winningNumber;
	int jackpotPercent;
	long jackpotStake;
	char jackpotLevel;
	long profit;

	@Override
	public void reset() {
		super.reset();
		this.bigWin = false;
		this.jackpotHit = false;
		this.winningNumber = '\0';
		this.jackpotLevel = '\0';
		this.jackpotPercent = 0;
		this.jackpotStake = 0;
		this.profit = 0;
		this.bets.clear();
		this.payouts.clear();
		this.pendingBets.clear();
		// Clears the static round flags along with the instance state, so they never outlive a
		// reset.
		RouletteHelper.jackpotGame = false;
		RouletteHelper.tooManyStraightUps = false;
	}

	@Override
	public long getReservedCash() {
		// The reserved cash is exactly the sum of all payouts recorded for the round.
		return this.sumPayouts();
	}

	/**
	 * Sums all payouts of the round.
	 * @return the sum of the payouts.
	 */
	long sumPayouts() {
		long sum = 0;
		for (Object payout : payouts.values()) {
			// An empty map gives 0.
			sum += ((Long) payout).longValue();
		}
		return sum;
	}

	/**
	 * Formats the pending amount minus the payouts,
	 * signed unless the currency is spades.
	 * @return the formatted net result.
	 */
	public String formatNetResult() {
		// With spades the raw net value is formatted; otherwise the absolute amount is prefixed by
		// "+ " or "- ", and zero gets no sign.
		long netResult = this.getPendingAmount() - this.sumPayouts();
		if (EnumRegistry.Currency.SPADES.equals(this.getCurrency())) {
			return ValueFormat.formatSpades(netResult);
		} else {
			String formattedMoney = ValueFormat.formatDollars(Math
					.abs(netResult));
			return (netResult == 0) ? formattedMoney : (netResult > 0 ? "+ "
					: "- ") + formattedMoney;
		}
	}
}
