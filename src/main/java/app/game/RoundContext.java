package app.game;

/**
 * What a round answers about its spin: line, symbols, bet summary and the round flags. RoundHelper
 * holds the default answers.
 */
public interface RoundContext {
    int getLineIndex();

    char[] getSymbols();

    SlotSpinData getBetSummary();

    char getDefaultSymbol();

    char[][] getSymbolGrid();

    boolean isDoubled();

    boolean isSplit();

    boolean isExpanded();

    boolean isCascading();

    boolean isBonusRound();

    void setPaused(boolean paused);
}
