/*
 * Static defaults for the reel and symbol queries that AbstractRound delegates to, each taking the
 * round as a RoundContext. Each method ignores its argument and returns a neutral value: -1, an
 * empty array, Character.MIN_VALUE, false or an empty SlotSpinData, and setPaused does nothing.
 */
package app.game;

public abstract class RoundHelper {
    public static int getLineIndex(RoundContext round) {
        return -1;
    }

    public static char[] getSymbols(RoundContext round) {
        return new char[0];
    }

    public static SlotSpinData getBetSummary(RoundContext round) {
        // Builds a new SlotSpinData on each call from empty arrays, false and zero amounts.
        return new SlotSpinData(new char[0][], false, 0L, 0L, new char[0], new char[0]);
    }

    public static char getDefaultSymbol(RoundContext round) {
        return Character.MIN_VALUE;
    }

    public static char[][] getSymbolGrid(RoundContext round) {
        return new char[0][];
    }

    public static boolean isDoubled(RoundContext round) {
        return false;
    }

    public static boolean isSplit(RoundContext round) {
        return false;
    }

    public static boolean isExpanded(RoundContext round) {
        return false;
    }

    public static boolean isCascading(RoundContext round) {
        return false;
    }

    public static boolean isBonusRound(RoundContext round) {
        return false;
    }

    public static void setPaused(RoundContext round, boolean paused) {
    }
}
