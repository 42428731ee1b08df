package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Part of the game server stand-in (see GameServer): one spin of the roulette wheel. The bet areas
 * come as the ordinals of the app's roulette bet areas (com.garvirio.casinoGame.RouletteLayout.BetArea,
 * in this order); each area covers the numbers its name gives, and a covered area pays its chips
 * times 36 / the number of numbers it covers (straight 36, split 18, street 12, corner 9, six
 * line 6, column and dozen 3, even money 2). Areas that name no number pay nothing.
 */
final class Roulette {

    static final String[] AREAS = (
            "NOT_USED SPIEL_0 SERIE_0_2_3 ORPHELINS SERIE_5_8 SYMBOL_0 SYMBOL_1 SYMBOL_2 SYMBOL_3 SYMBOL_4 " +
            "SYMBOL_5 SYMBOL_6 SYMBOL_7 SYMBOL_8 SYMBOL_9 SYMBOL_10 SYMBOL_11 SYMBOL_12 SYMBOL_13 SYMBOL_14 " +
            "SYMBOL_15 SYMBOL_16 SYMBOL_17 SYMBOL_18 SYMBOL_19 SYMBOL_20 SYMBOL_21 SYMBOL_22 SYMBOL_23 " +
            "SYMBOL_24 SYMBOL_25 SYMBOL_26 SYMBOL_27 SYMBOL_28 SYMBOL_29 SYMBOL_30 SYMBOL_31 SYMBOL_32 " +
            "SYMBOL_33 SYMBOL_34 SYMBOL_35 SYMBOL_36 SYMBOL_2_TO_1_TOP SYMBOL_2_TO_1_MIDDLE " +
            "SYMBOL_2_TO_1_BOTTOM SYMBOL_1_ST_12 SYMBOL_2_ND_12 SYMBOL_3_RD_12 SYMBOL_FROM_1_TO_18 " +
            "SYMBOL_EVEN SYMBOL_RED SYMBOL_BLACK SYMBOL_ODD SYMBOL_FROM_19_TO_36 EDGE_1_2_3 EDGE_4_5_6 " +
            "EDGE_7_8_9 EDGE_10_11_12 EDGE_13_14_15 EDGE_16_17_18 EDGE_19_20_21 EDGE_22_23_24 EDGE_25_26_27 " +
            "EDGE_28_29_30 EDGE_31_32_33 EDGE_34_35_36 EDGE_0_3 EDGE_0_2 EDGE_0_1 EDGE_3_6 EDGE_2_5 EDGE_1_4 " +
            "EDGE_6_9 EDGE_5_8 EDGE_4_7 EDGE_9_12 EDGE_8_11 EDGE_7_10 EDGE_12_15 EDGE_11_14 EDGE_10_13 " +
            "EDGE_15_18 EDGE_14_17 EDGE_13_16 EDGE_18_21 EDGE_17_20 EDGE_16_19 EDGE_21_24 EDGE_20_23 " +
            "EDGE_19_22 EDGE_24_27 EDGE_23_26 EDGE_22_25 EDGE_27_30 EDGE_26_29 EDGE_25_28 EDGE_30_33 " +
            "EDGE_29_32 EDGE_28_31 EDGE_33_36 EDGE_32_35 EDGE_31_34 EDGE_2_3 EDGE_1_2 EDGE_5_6 EDGE_4_5 " +
            "EDGE_8_9 EDGE_7_8 EDGE_11_12 EDGE_10_11 EDGE_14_15 EDGE_13_14 EDGE_17_18 EDGE_16_17 EDGE_20_21 " +
            "EDGE_19_20 EDGE_23_24 EDGE_22_23 EDGE_26_27 EDGE_25_26 EDGE_29_30 EDGE_28_29 EDGE_32_33 " +
            "EDGE_31_32 EDGE_35_36 EDGE_34_35 CORNER_0_2_3 CORNER_0_1_2 CORNER_0_1_2_3 CORNER_2_3_5_6 " +
            "CORNER_1_2_4_5 CORNER_5_6_8_9 CORNER_4_5_7_8 CORNER_8_9_11_12 CORNER_7_8_10_11 " +
            "CORNER_11_12_14_15 CORNER_10_11_13_14 CORNER_14_15_17_18 CORNER_13_14_16_17 CORNER_17_18_20_21 " +
            "CORNER_16_17_19_20 CORNER_20_21_23_24 CORNER_19_20_22_23 CORNER_23_24_26_27 CORNER_22_23_25_26 " +
            "CORNER_26_27_29_30 CORNER_25_26_28_29 CORNER_29_30_32_33 CORNER_28_29_31_32 CORNER_32_33_35_36 " +
            "CORNER_31_32_34_35 CORNER_1_2_3_4_5_6 CORNER_4_5_6_7_8_9 CORNER_7_8_9_10_11_12 " +
            "CORNER_10_11_12_13_14_15 CORNER_13_14_15_16_17_18 CORNER_16_17_18_19_20_21 " +
            "CORNER_19_20_21_22_23_24 CORNER_22_23_24_25_26_27 CORNER_25_26_27_28_29_30 " +
            "CORNER_28_29_30_31_32_33 CORNER_31_32_33_34_35_36 ROLLER_0 ROLLER_1 ROLLER_2 ROLLER_3 ROLLER_4 " +
            "ROLLER_5 ROLLER_6 ROLLER_7 ROLLER_8 ROLLER_9 ROLLER_10 ROLLER_11 ROLLER_12 ROLLER_13 ROLLER_14 " +
            "ROLLER_15 ROLLER_16 ROLLER_17 ROLLER_18 ROLLER_19 ROLLER_20 ROLLER_21 ROLLER_22 ROLLER_23 " +
            "ROLLER_24 ROLLER_25 ROLLER_26 ROLLER_27 ROLLER_28 ROLLER_29 ROLLER_30 ROLLER_31 ROLLER_32 " +
            "ROLLER_33 ROLLER_34 ROLLER_35 ROLLER_36 ").trim().split(" ");

    private Roulette() {
    }

    static int spin(Random random) {
        synchronized (random) {
            return random.nextInt(37);
        }
    }

    /** The numbers an area covers. */
    static List<Integer> covered(int ordinal) {
        List<Integer> numbers = new ArrayList<>();
        String name = ordinal < AREAS.length ? AREAS[ordinal] : "";
        for (int n = 0; n <= 36; n++) {
            if (covers(name, n)) {
                numbers.add(n);
            }
        }
        return numbers;
    }

    private static boolean covers(String name, int n) {
        boolean red = java.util.Arrays.asList(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36).contains(n);
        switch (name) {
            case "SYMBOL_2_TO_1_TOP": return n > 0 && n % 3 == 0;
            case "SYMBOL_2_TO_1_MIDDLE": return n > 0 && n % 3 == 2;
            case "SYMBOL_2_TO_1_BOTTOM": return n > 0 && n % 3 == 1;
            case "SYMBOL_1_ST_12": return n >= 1 && n <= 12;
            case "SYMBOL_2_ND_12": return n >= 13 && n <= 24;
            case "SYMBOL_3_RD_12": return n >= 25 && n <= 36;
            case "SYMBOL_FROM_1_TO_18": return n >= 1 && n <= 18;
            case "SYMBOL_FROM_19_TO_36": return n >= 19 && n <= 36;
            case "SYMBOL_EVEN": return n > 0 && n % 2 == 0;
            case "SYMBOL_ODD": return n % 2 == 1;
            case "SYMBOL_RED": return red;
            case "SYMBOL_BLACK": return n > 0 && !red;
            default:
                break;
        }
        if (name.startsWith("SYMBOL_") || name.startsWith("EDGE_") || name.startsWith("CORNER_") || name.startsWith("ROLLER_")) {
            String[] parts = name.split("_");
            for (int i = 1; i < parts.length; i++) {
                if (parts[i].equals(Integer.toString(n))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What an area's chips return when the wheel shows the number. */
    static long payout(int ordinal, long chips, int number) {
        List<Integer> numbers = covered(ordinal);
        return numbers.contains(number) ? chips * 36 / numbers.size() : 0;
    }
}
