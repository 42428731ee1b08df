package com.garvirio.casinoGame;

import app.util.Logger;

public abstract class SpinEvaluator {

	private static CasinoRoundModel sharedState = getInstance();

	private static int[][] lineOffsets = new int[][] { { 0, 0, 0, 0, 0 }, { 1, 1, 1, 1, 1 },
			{ -1, -1, -1, -1, -1 }, { 1, 0, -1, 0, 1 }, { -1, 0, 1, 0, -1 } };
	static short[] symbolPayouts = { 7, 3, 5, 5, 5, 10, 15, 100, 5 };
	static int[] bonusCounts = { 0, 5, 5, 5, 5, 3, 3, 1, 2 };
	static int[] bonusThresholds = { 7, 77, 1000 };

	public static void evaluateSpin(CasinoRoundModel sharedState) {
		sharedState.bonusWin = 0L;
		for (CasinoRoundModel.PayoutEntry payoutEntry : sharedState.bonusPayouts) {
			payoutEntry.count = 0;
			payoutEntry.symbol = 8;
			payoutEntry.win = 0L;
			for (int index = 0; index < 3; index++) {
				int realIndex = (sharedState.bonusReelPositions[index] + lineOffsets[payoutEntry.lineId][index] + 32) % 32;
				char symbol = sharedState.getBonusStrip()[realIndex];
				if (payoutEntry.symbol == symbol) {
					payoutEntry.count++;
				}
			}
			if (payoutEntry.count == 3) {
				payoutEntry.win = sharedState.getBet() * symbolPayouts[payoutEntry.symbol];
				sharedState.currentWin += payoutEntry.win;
				sharedState.bonusWin += payoutEntry.win;
			}
		}
		for (int reel = 0; reel < 3; reel++) {
			int realPos1 = (sharedState.bonusReelPositions[reel] + lineOffsets[0][reel] + 32) % 32;
			char symbolPos1 = sharedState.getBonusStrip()[realPos1];
			int realPos2 = (sharedState.bonusReelPositions[reel] + lineOffsets[1][reel] + 32) % 32;
			char symbolPos2 = sharedState.getBonusStrip()[realPos2];
			int realPos3 = (sharedState.bonusReelPositions[reel] + lineOffsets[2][reel] + 32) % 32;
			char symbolPos3 = sharedState.getBonusStrip()[realPos3];
			sharedState.heldReels[reel] = (symbolPos1 == symbolPos2 && symbolPos2 == symbolPos3);
		}
		int countOfHoledReels = (sharedState.heldReels[0] ? 1 : 0) + (sharedState.heldReels[1] ? 1 : 0) + (sharedState.heldReels[2] ? 1 : 0);
		sharedState.bonusBigWin = countOfHoledReels == bonusCounts[8];
		sharedState.jackpot = countOfHoledReels == 3;
		logResult(sharedState);
	}

	private static void evaluateBonusSpin(CasinoRoundModel sharedState) {
		int[] symbolCount = new int[10];
		for (CasinoRoundModel.PayoutEntry payoutEntry : sharedState.payouts) {
			payoutEntry.count = 0;
			payoutEntry.symbol = -1;
			payoutEntry.win = 0L;
			for (int reelIndex = 0; reelIndex < 3; reelIndex++) {
				int realIndex = (sharedState.reelPositions[reelIndex] + lineOffsets[payoutEntry.lineId][reelIndex] + 28) % 28;
				char symbol = sharedState.getReelStrips()[reelIndex][realIndex];
				if (payoutEntry.symbol == symbol) {
					payoutEntry.count++;
				} else {
					payoutEntry.symbol = symbol;
					payoutEntry.count = 1;
				}
			}
			if (payoutEntry.count == 3) {
				payoutEntry.win = sharedState.getBet() * symbolPayouts[payoutEntry.symbol];
				if (payoutEntry.symbol == 0) {
					sharedState.setZenviTra(true);
				} else {
					symbolCount[payoutEntry.symbol]++;
					if (symbolCount[payoutEntry.symbol] >= bonusCounts[payoutEntry.symbol]) {
						sharedState.bigWin = true;
					}
				}
				sharedState.currentWin += payoutEntry.win;
			}
		}
		if (isTripleBonusWin(sharedState)) {
			sharedState.currentWin *= 2L;
		}
		sharedState.baseWin = sharedState.currentWin;
		if (sharedState.zenviTra && sharedState.getStatus() != '\u0001') {
			evaluateSpin(sharedState);
		}
		logResult(sharedState);
	}

	public static void evaluate(CasinoRoundModel payoutSculpter) {
		evaluateSpin(payoutSculpter);
	}

	public static void resetAndEvaluate(CasinoRoundModel payoutSculpter) {
		payoutSculpter.jackpot = false;
		payoutSculpter.bigWin = false;
		payoutSculpter.setZenviTra(false);

		payoutSculpter.currentWin = 0L;
		evaluateBonusSpin(payoutSculpter);
	}

	public static CasinoRoundModel getInstance() {
		if (sharedState == null)
			sharedState = new CasinoRoundModel();
		return sharedState;
	}

	public static boolean hasHeldReels(CasinoRoundModel payoutSculpter) {
		return payoutSculpter.heldReels[0] || payoutSculpter.heldReels[1] || payoutSculpter.heldReels[2];
	}

	public static boolean isReelHeld(CasinoRoundModel payoutSculpter, int i) {
		return payoutSculpter.heldReels[i];
	}

	public static boolean isFinished(CasinoRoundModel payoutSculpter) {
		return payoutSculpter.bonusSpinsLeft == 0 || payoutSculpter.jackpot;
	}

	public static boolean isTriggered(CasinoRoundModel payoutSculpter) {
		return payoutSculpter.bonusSpinsTotal == payoutSculpter.bonusSpinsLeft;
	}

	public static boolean isTripleBonusWin(CasinoRoundModel payoutSculpter) {
		return payoutSculpter.bigWin && payoutSculpter.payouts[0].symbol == payoutSculpter.payouts[1].symbol
                && payoutSculpter.payouts[1].symbol == payoutSculpter.payouts[2].symbol && payoutSculpter.payouts[0].count == payoutSculpter.payouts[1].count
                && payoutSculpter.payouts[1].count == payoutSculpter.payouts[2].count && payoutSculpter.payouts[1].count == 3;
	}

	private static void logResult(CasinoRoundModel sharedState) {
		CasinoRoundModel.PayoutEntry[] paylinesV = sharedState.sortedPayouts();
		if (sharedState.zenviTra) {
			Logger.logGeneral("isZenviTra");
			paylinesV = sharedState.sortedBonusPayouts();
			for (CasinoRoundModel.PayoutEntry payoutEntry : paylinesV) {
				Logger.logGeneral("Bonus winLine line:%s, symbol:%s, count:%s, winValue:%s", payoutEntry.lineId,
						payoutEntry.symbol, payoutEntry.count, payoutEntry.win);
			}
			Logger.logGeneral("Holded reels: 1:%s, 2:%s, 3:%s", sharedState.heldReels[0], sharedState.heldReels[1], sharedState.heldReels[2]);
		} else
			for (CasinoRoundModel.PayoutEntry payoutEntry : paylinesV) {
				Logger.logGeneral("WinLine line:%s, symbol:%s, count:%s, winValue:%s", payoutEntry.lineId, payoutEntry.symbol,
						payoutEntry.count, payoutEntry.win);
			}
		if (sharedState.bonusBigWin)
			Logger.logGeneral("isBonusBigwin");
		if (sharedState.bigWin)
			Logger.logGeneral("isBigwin");
		if (sharedState.jackpot)
			Logger.logGeneral("isJackpot");
		Logger.logGeneral("Current win: %s", Long.valueOf(sharedState.currentWin));
		Logger.logGeneral("%s", sharedState);
	}

	public static void resetRound(CasinoRoundModel sharedState) {
		resetState(sharedState, true);
	}

	public static void resetState(CasinoRoundModel sharedState, boolean b) {
		sharedState.jackpot = false;
		sharedState.bigWin = false;
		sharedState.bonusBigWin = false;
		if (b) {
			sharedState.setZenviTra(false);
		}
		for (int i = 0; i < 3; i++) {
			sharedState.heldReels[i] = false;
		}
		sharedState.currentWin = 0L;
		sharedState.baseWin = 0L;
	}

}
