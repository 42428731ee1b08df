/*
 * Holds one decoded history message. GameModuleConfig fills it through the setters in wire order
 * when message 13 arrives, then hands it to each GameDataListener through onGameHistory. The boxed
 * fields stay null until set, and the decoder sets every one of them.
 */
package energydata;

import java.util.ArrayList;

import app.filter.Payout;

/**
 * N_CMD_GAME_HISTORY of the magic-energy game: the last round as the server keeps it.
 */
public class EnergyGameHistoryData {

    /**
     * One symbol per reel, GameConfig.reelCount long.
     */
    private char[] resultRow;
    private Long balance;
    private Long win;
    private Boolean bonusTriggered;
    /**
     * The decoder reads bet before the wins and builds each win with it.
     */
    private Integer bet;
    private Integer profit;
    private ArrayList<Payout> wins;
    /**
     * Its length comes from a single unsigned count byte, so it holds 0 to 255 cards.
     */
    private char[] cards;

    public char[] getResultRow() {
        return resultRow;
    }

    public void setResultRow(char[] resultRow) {
        this.resultRow = resultRow;
    }

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public Long getWin() {
        return win;
    }

    public void setWin(Long win) {
        this.win = win;
    }

    public Boolean getBonusTriggered() {
        return bonusTriggered;
    }

    public void setBonusTriggered(Boolean bonusTriggered) {
        this.bonusTriggered = bonusTriggered;
    }

    public Integer getBet() {
        return bet;
    }

    public void setBet(Integer bet) {
        this.bet = bet;
    }

    public Integer getProfit() {
        return profit;
    }

    public void setProfit(Integer profit) {
        this.profit = profit;
    }

    public ArrayList<Payout> getWins() {
        return wins;
    }

    public void setWins(ArrayList<Payout> wins) {
        this.wins = wins;
    }

    public char[] getCards() {
        return cards;
    }

    public void setCards(char[] cards) {
        this.cards = cards;
    }
}
