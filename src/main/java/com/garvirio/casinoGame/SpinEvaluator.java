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
		sharedState.bonusWinOffset = 0L;
		for (CasinoRoundModel.PayoutEntry payoutEntry : sharedState.bonusPayouts) {
			payoutEntry.count = 0;
			payoutEntry.kind = 8;
			payoutEntry.win = 0L;
			for (int index = 0; index < 3; index++) {
				int realIndex = (sharedState.getShownSymbols()[index] + lineOffsets[payoutEntry.index][index] + 32) % 32;
				char symbol = sharedState.getStripBuffer()[realIndex];
				if (payoutEntry.kind == symbol) {
					payoutEntry.count++;
				}
			}
			if (payoutEntry.count == 3) {
				payoutEntry.win = sharedState.getRoundId() * symbolPayouts[payoutEntry.kind];
				sharedState.pendingOffset += payoutEntry.win;
				sharedState.bonusWinOffset += payoutEntry.win;
			}
		}
		for (int reel = 0; reel < 3; reel++) {
			int realPos1 = (sharedState.getShownSymbols()[reel] + lineOffsets[0][reel] + 32) % 32;
			char symbolPos1 = sharedState.getStripBuffer()[realPos1];
			int realPos2 = (sharedState.getShownSymbols()[reel] + lineOffsets[1][reel] + 32) % 32;
			char symbolPos2 = sharedState.getStripBuffer()[realPos2];
			int realPos3 = (sharedState.getShownSymbols()[reel] + lineOffsets[2][reel] + 32) % 32;
			char symbolPos3 = sharedState.getStripBuffer()[realPos3];
			sharedState.heldReels[reel] = (symbolPos1 == symbolPos2 && symbolPos2 == symbolPos3);
		}
		int countOfHoledReels = (sharedState.heldReels[0] ? 1 : 0) + (sharedState.heldReels[1] ? 1 : 0) + (sharedState.heldReels[2] ? 1 : 0);
		sharedState.bigWinReady = countOfHoledReels == bonusCounts[8];
		sharedState.jackpotHit = countOfHoledReels == 3;
		logResult(sharedState);
	}

	private static void evaluateBonusSpin(CasinoRoundModel sharedState) {
		int[] symbolCount = new int[10];
		for (CasinoRoundModel.PayoutEntry payoutEntry : sharedState.normalPayouts) {
			payoutEntry.count = 0;
			payoutEntry.kind = -1;
			payoutEntry.win = 0L;
			for (int reelIndex = 0; reelIndex < 3; reelIndex++) {
				int realIndex = (sharedState.getSymbols()[reelIndex] + lineOffsets[payoutEntry.index][reelIndex] + 28) % 28;
				char symbol = sharedState.getReelStrips()[reelIndex][realIndex];
				if (payoutEntry.kind == symbol) {
					payoutEntry.count++;
				} else {
					payoutEntry.kind = symbol;
					payoutEntry.count = 1;
				}
			}
			if (payoutEntry.count == 3) {
				payoutEntry.win = sharedState.getRoundId() * symbolPayouts[payoutEntry.kind];
				if (payoutEntry.kind == 0) {
					sharedState.setBonusMode(true);
				} else {
					symbolCount[payoutEntry.kind]++;
					if (symbolCount[payoutEntry.kind] >= bonusCounts[payoutEntry.kind]) {
						sharedState.bigWinHit = true;
					}
				}
				sharedState.pendingOffset += payoutEntry.win;
			}
		}
		if (isTripleBonusWin(sharedState)) {
			sharedState.pendingOffset *= 2L;
		}
		sharedState.winOffset = sharedState.pendingOffset;
		if (sharedState.bonusMode && sharedState.getStatus() != '\u0001') {
			evaluateSpin(sharedState);
		}
		logResult(sharedState);
	}

	public static void evaluate(CasinoRoundModel payoutSculpter) {
		evaluateSpin(payoutSculpter);
	}

	public static void resetAndEvaluate(CasinoRoundModel payoutSculpter) {
		payoutSculpter.jackpotHit = false;
		payoutSculpter.bigWinHit = false;
		payoutSculpter.setBonusMode(false);

		payoutSculpter.pendingOffset = 0L;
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
		return payoutSculpter.remainingSpins == 0 || payoutSculpter.jackpotHit;
	}

	public static boolean isTriggered(CasinoRoundModel payoutSculpter) {
		return payoutSculpter.totalSpins == payoutSculpter.remainingSpins;
	}

	public static boolean isTripleBonusWin(CasinoRoundModel payoutSculpter) {
		return payoutSculpter.bigWinHit && payoutSculpter.normalPayouts[0].kind == payoutSculpter.normalPayouts[1].kind
                && payoutSculpter.normalPayouts[1].kind == payoutSculpter.normalPayouts[2].kind && payoutSculpter.normalPayouts[0].count == payoutSculpter.normalPayouts[1].count
                && payoutSculpter.normalPayouts[1].count == payoutSculpter.normalPayouts[2].count && payoutSculpter.normalPayouts[1].count == 3;
	}

	private static void logResult(CasinoRoundModel sharedState) {
		CasinoRoundModel.PayoutEntry[] paylinesV = sharedState.sortedPayouts();
		if (sharedState.bonusMode) {
			Logger.logGeneral("isZenviTra");
			paylinesV = sharedState.sortedBonusPayouts();
			for (CasinoRoundModel.PayoutEntry payoutEntry : paylinesV) {
				Logger.logGeneral("Bonus winLine line:%s, symbol:%s, count:%s, winValue:%s", payoutEntry.index,
						payoutEntry.kind, payoutEntry.count, payoutEntry.win);
			}
			Logger.logGeneral("Holded reels: 1:%s, 2:%s, 3:%s", sharedState.heldReels[0], sharedState.heldReels[1], sharedState.heldReels[2]);
		} else
			for (CasinoRoundModel.PayoutEntry payoutEntry : paylinesV) {
				Logger.logGeneral("WinLine line:%s, symbol:%s, count:%s, winValue:%s", payoutEntry.index, payoutEntry.kind,
						payoutEntry.count, payoutEntry.win);
			}
		if (sharedState.bigWinReady)
			Logger.logGeneral("isBonusBigwin");
		if (sharedState.bigWinHit)
			Logger.logGeneral("isBigwin");
		if (sharedState.jackpotHit)
			Logger.logGeneral("isJackpot");
		Logger.logGeneral("Current win: %s", Long.valueOf(sharedState.pendingOffset));
		Logger.logGeneral("%s", sharedState);
	}

	public static void resetRound(CasinoRoundModel sharedState) {
		resetState(sharedState, true);
	}

	public static void resetState(CasinoRoundModel sharedState, boolean b) {
		sharedState.jackpotHit = false;
		sharedState.bigWinHit = false;
		sharedState.bigWinReady = false;
		if (b) {
			sharedState.setBonusMode(false);
		}
		for (int i = 0; i < 3; i++) {
			sharedState.heldReels[i] = false;
		}
		sharedState.pendingOffset = 0L;
		sharedState.winOffset = 0L;
	}

}
