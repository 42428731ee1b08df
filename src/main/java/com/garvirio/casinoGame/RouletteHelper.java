package com.garvirio.casinoGame;

import app.core.GameManager2;
import app.countries.EnumRegistry;
import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class RouletteHelper
{
    private static CasinoGameState state;
    public static boolean tooManyStraightUps;
    public static boolean jackpotGame;
    

    static {
    	RouletteHelper.state = getInstance();
    	RouletteHelper.tooManyStraightUps = false;
    	RouletteHelper.jackpotGame = false;
    }
    
    public static int indexOfWheelNumber(final int number) {
        for (int i = 0; i < RouletteLayout.slotTable.length; ++i) {
            if (RouletteLayout.slotTable[i] == number) {
                return i;
            }
        }
        return -1;
    }
    
    public static CasinoGameState getInstance() {
        if (RouletteHelper.state == null) {
            RouletteHelper.state = new CasinoGameState();
        }
        return RouletteHelper.state;
    }
    
    public static void settleRound() {
        RouletteHelper.state.bigWin = false;
        RouletteHelper.state.jackpotHit = false;
        if (RouletteHelper.state.jackpotLevel == '\u0001' && RouletteHelper.state.payouts.containsKey(RouletteLayout.BetArea.values()[RouletteHelper.state.winningNumber + RouletteLayout.BetArea.SYMBOL_0.ordinal()]) && RouletteHelper.state.payouts.get(RouletteLayout.BetArea.values()[RouletteHelper.state.winningNumber + RouletteLayout.BetArea.SYMBOL_0.ordinal()]) >= 10L) {
            RouletteHelper.state.jackpotStake = RouletteHelper.state.payouts.get(RouletteLayout.BetArea.values()[RouletteHelper.state.winningNumber + RouletteLayout.BetArea.SYMBOL_0.ordinal()]);
        }
        computePayouts();
        checkJackpot();
        if (!RouletteHelper.state.jackpotHit) {
            RouletteHelper.state.bigWin = (RouletteHelper.state.getPendingAmount() >= RouletteHelper.state.getReservedCash() * 25L);
        }
        RouletteHelper.state.profit = RouletteHelper.state.getPendingAmount() - RouletteHelper.state.getReservedCash();
    }
    
    public static void computePayouts() {
        final HashMap<RouletteLayout.BetArea, Long> paidPayouts = new HashMap<RouletteLayout.BetArea, Long>();
        for (final Map.Entry<RouletteLayout.BetArea, Long> entry : RouletteHelper.state.payouts.entrySet()) {
            if (isWinningSymbol(entry.getKey(), RouletteHelper.state.winningNumber)) {
                paidPayouts.put(entry.getKey(), entry.getValue() * RouletteLayout.orderTable[entry.getKey().type.ordinal()]);
            }
        }
        RouletteHelper.state.pendingBets = paidPayouts;
    }
    
    public static boolean isWinningSymbol(final RouletteLayout.BetArea area, final int winningNumber) {
        if (area.ordinal() >= RouletteLayout.BetArea.SYMBOL_0.ordinal() && area.ordinal() <= RouletteLayout.BetArea.SYMBOL_36.ordinal()) {
            return winningNumber == area.ordinal() - RouletteLayout.BetArea.SYMBOL_0.ordinal();
        }
        return isCoveredByGroup(area, winningNumber) || matchesProperty(area, winningNumber);
    }
    
    public static boolean matchesProperty(final RouletteLayout.BetArea area, final int number) {
        switch (area) {
            case SYMBOL_FROM_1_TO_18: {
                return number > 0 && number <= 18;
            }
            case SYMBOL_FROM_19_TO_36: {
                return number > 18 && number <= 36;
            }
            case SYMBOL_EVEN: {
                return number % 2 == 0 && number != 0;
            }
            case SYMBOL_ODD: {
                return number % 2 != 0 && number != 0;
            }
            case SYMBOL_RED: {
                return getColor(number) == RouletteLayout.PocketColor.RED;
            }
            case SYMBOL_BLACK: {
                return getColor(number) == RouletteLayout.PocketColor.BLACK;
            }
            case SYMBOL_1_ST_12: {
                return number > 0 && number <= 12;
            }
            case SYMBOL_2_ND_12: {
                return number >= 13 && number <= 24;
            }
            case SYMBOL_3_RD_12: {
                return number >= 25 && number <= 36;
            }
            default: {
                return false;
            }
        }
    }
    
    public static boolean isCoveredByGroup(final RouletteLayout.BetArea area, final int number) {
        // Split, street, corner and six-line areas list their covered numbers in the constant name
        if (area.name().startsWith("EDGE") || area.name().startsWith("CORNER")) {
            final String[] split = area.name().split("_");
            for (int i = 1; i < split.length; ++i) {
                final String split2 = split[i];
                if (Integer.valueOf(split2).equals(number)) {
                    return true;
                }
            }
        }
        return (area == RouletteLayout.BetArea.SYMBOL_2_TO_1_TOP && number != 0 && number % 3 == 0) || (area == RouletteLayout.BetArea.SYMBOL_2_TO_1_MIDDLE && number % 3 == 2) || (area == RouletteLayout.BetArea.SYMBOL_2_TO_1_BOTTOM && number % 3 == 1);
    }
    
    public static void checkJackpot() {
        evaluateJackpot(RouletteHelper.state.payouts);
    }
    
    public static void evaluateJackpot(final HashMap<RouletteLayout.BetArea, Long> payouts) {
        RouletteHelper.jackpotGame = (RouletteHelper.tooManyStraightUps = false);
        int maxStraightUps = 0;
        if (RouletteHelper.state.jackpotLevel == '\0') {
            maxStraightUps = 8;
        }
        else if (RouletteHelper.state.jackpotLevel == '\u0001') {
            maxStraightUps = 4;
        }
        else if (RouletteHelper.state.jackpotLevel == '\u0002') {
            maxStraightUps = 2;
        }
        else if (RouletteHelper.state.jackpotLevel == '\u0003') {
            RouletteHelper.state.jackpotHit = true;
            RouletteHelper.state.jackpotLevel = '\0';
            return;
        }
        int straightUpCount = 0;
        for (final Map.Entry<RouletteLayout.BetArea, Long> entry : payouts.entrySet()) {
            if (entry.getKey().ordinal() >= RouletteLayout.BetArea.SYMBOL_0.ordinal() && entry.getKey().ordinal() <= RouletteLayout.BetArea.SYMBOL_36.ordinal()) {
                ++straightUpCount;
            }
        }
        if (straightUpCount > 0) {
            if (straightUpCount <= maxStraightUps) {
                for (final Map.Entry<RouletteLayout.BetArea, Long> entry : payouts.entrySet()) {
                    if (entry.getKey().ordinal() >= RouletteLayout.BetArea.SYMBOL_0.ordinal() && entry.getKey().ordinal() <= RouletteLayout.BetArea.SYMBOL_36.ordinal()) {
                        if (RouletteHelper.state.jackpotLevel == '\0') {
                            if (entry.getValue() >= 10L) {
                                RouletteHelper.jackpotGame = true;
                            }
                        }
                        else if (entry.getValue() >= RouletteHelper.state.jackpotStake) {
                            RouletteHelper.jackpotGame = true;
                        }
                    }
                }
            }
            else {
                RouletteHelper.tooManyStraightUps = true;
            }
        }
        Logger.logVerbose("checkJackpotGame isJackpotGame:%s isTooManyStrightsUps:%s jackpotLevel:%s isJackpot:%s", new Object[] { RouletteHelper.jackpotGame, RouletteHelper.tooManyStraightUps, (int) RouletteHelper.state.jackpotLevel, RouletteHelper.state.jackpotHit });
    }
    
    public static int getSectorSize(final int sectorNo) {
        switch (sectorNo) {
            case 0:
            case 1:
            case 2:
            case 3: {
                return 6;
            }
            case 4: {
                return 7;
            }
            case 5:
            case 6:
            case 7: {
                return 8;
            }
            case 8:
            case 9: {
                return 10;
            }
            case 10:
            case 11: {
                return 11;
            }
            default: {
                return 0;
            }
        }
    }
    
    public static long getPayout(final RouletteLayout.BetArea type) {
        return RouletteLayout.chipValues[type.type.ordinal()] * getChipValue();
    }
    
    public static int getChipValue() {
        final EnumRegistry.VipLevel level = GameManager2.getInstance().getGameManager().getLocalPlayer().getVipLevel();
        switch (level) {
            case GOLD: {
                return 5;
            }
            case CRYSTAL: {
                return 10;
            }
            case ELITE: {
                return 20;
            }
            case PRESTIGE: {
                return 30;
            }
            case LUXURY: {
                return 100;
            }
            case NOBLE: {
                return 300;
            }
            case INFINITE:
            case LEGEND: {
                return 1000;
            }
            default: {
                return 1;
            }
        }
    }
    
    public static RouletteLayout.PocketColor getColor(final int winningNumber) {
        final int index = indexOfWheelNumber(winningNumber);
        if (index == 0) {
            return RouletteLayout.PocketColor.GREEN;
        }
        if (index % 2 == 0) {
            return RouletteLayout.PocketColor.BLACK;
        }
        return RouletteLayout.PocketColor.RED;
    }
    
    public static void initBetTypes() {
        for (int i = RouletteLayout.BetArea.SYMBOL_0.ordinal(); i <= RouletteLayout.BetArea.SYMBOL_36.ordinal(); ++i) {
            RouletteLayout.BetArea.values()[i].type = RouletteLayout.BetType.STRAIGHT_UP;
        }
        for (int i = RouletteLayout.BetArea.EDGE_0_3.ordinal(); i <= RouletteLayout.BetArea.EDGE_34_35.ordinal(); ++i) {
            RouletteLayout.BetArea.values()[i].type = RouletteLayout.BetType.SPLIT;
        }
        for (int i = RouletteLayout.BetArea.EDGE_1_2_3.ordinal(); i <= RouletteLayout.BetArea.EDGE_34_35_36.ordinal(); ++i) {
            RouletteLayout.BetArea.values()[i].type = RouletteLayout.BetType.STREET;
        }
        RouletteLayout.BetArea.CORNER_0_2_3.type = RouletteLayout.BetType.STREET;
        RouletteLayout.BetArea.CORNER_0_1_2.type = RouletteLayout.BetType.STREET;
        for (int i = RouletteLayout.BetArea.CORNER_0_1_2_3.ordinal(); i <= RouletteLayout.BetArea.CORNER_31_32_34_35.ordinal(); ++i) {
            RouletteLayout.BetArea.values()[i].type = RouletteLayout.BetType.CORNER;
        }
        for (int i = RouletteLayout.BetArea.CORNER_1_2_3_4_5_6.ordinal(); i <= RouletteLayout.BetArea.CORNER_31_32_33_34_35_36.ordinal(); ++i) {
            RouletteLayout.BetArea.values()[i].type = RouletteLayout.BetType.SIX_LINE;
        }
        for (int i = RouletteLayout.BetArea.SYMBOL_2_TO_1_TOP.ordinal(); i <= RouletteLayout.BetArea.SYMBOL_2_TO_1_BOTTOM.ordinal(); ++i) {
            RouletteLayout.BetArea.values()[i].type = RouletteLayout.BetType.COLUMN;
        }
        for (int i = RouletteLayout.BetArea.SYMBOL_1_ST_12.ordinal(); i <= RouletteLayout.BetArea.SYMBOL_3_RD_12.ordinal(); ++i) {
            RouletteLayout.BetArea.values()[i].type = RouletteLayout.BetType.DOZEN;
        }
        RouletteLayout.BetArea.SYMBOL_FROM_1_TO_18.type = RouletteLayout.BetType.LOW_NUMBERS;
        RouletteLayout.BetArea.SYMBOL_FROM_19_TO_36.type = RouletteLayout.BetType.HIGH_NUMBERS;
        RouletteLayout.BetArea.SYMBOL_EVEN.type = RouletteLayout.BetType.EVEN;
        RouletteLayout.BetArea.SYMBOL_ODD.type = RouletteLayout.BetType.ODD;
        RouletteLayout.BetArea.SYMBOL_RED.type = RouletteLayout.BetType.RED;
        RouletteLayout.BetArea.SYMBOL_BLACK.type = RouletteLayout.BetType.BLACK;
    }
    
    public static int getCornerSize(final int number) {
        switch (number) {
            case 6: {
                return 3;
            }
            case 7: {
                return 4;
            }
            case 8: {
                return 5;
            }
            case 9: {
                return 8;
            }
            case 11: {
                return 10;
            }
            default: {
                return 0;
            }
        }
    }
}
