/*
 * Holds one decoded status message, which GameModuleConfig builds for message 3 and passes to
 * onGameStatus4. The game id and status are fixed at construction, and the three amounts are set
 * for every status. At most one of bonusInfo, result and draw is set: status 1 fills bonusInfo, 2
 * fills result and 4 fills draw, while any other status leaves all three null.
 */
package energydata;

import java.util.ArrayList;

import app.filter.ItemsOnReelsPayout;
import app.filter.Payout;
import bonus.BonusInfo;

/**
 * N_CMD_GAME_STATUS of the magic-energy game: the status (0 bet ready, 1 spin done, 2 game result,
 * 3 draw ready, 4 draw result, 5 game end), the amounts, and the part the status carries.
 */
public class EnergyGameStatusData {

    /** Status 2: the round's result. */
    public static class Result {
        /**
         * Each flag here is true only when its wire byte is exactly 1; any other value reads as
         * false.
         */
        private boolean collecting;
        private boolean bonusActive;
        private boolean bonusMode;
        /**
         * bet and profit are signed ints, and the wins, bonus wins and itemsPayout are each built
         * with this bet.
         */
        private int bet;
        private int profit;
        private ArrayList<Payout> wins;
        private ArrayList<Payout> bonusWins;
        /**
         * Built from the bet, a varlong cash and the cells of the scatter mask.
         */
        private ItemsOnReelsPayout itemsPayout;

        public boolean getCollecting() { return collecting; }
        public void setCollecting(boolean collecting) { this.collecting = collecting; }
        public boolean getBonusActive() { return bonusActive; }
        public void setBonusActive(boolean bonusActive) { this.bonusActive = bonusActive; }
        public boolean getBonusMode() { return bonusMode; }
        public void setBonusMode(boolean bonusMode) { this.bonusMode = bonusMode; }
        public int getBet() { return bet; }
        public void setBet(int bet) { this.bet = bet; }
        public int getProfit() { return profit; }
        public void setProfit(int profit) { this.profit = profit; }
        public ArrayList<Payout> getWins() { return wins; }
        public void setWins(ArrayList<Payout> wins) { this.wins = wins; }
        public ArrayList<Payout> getBonusWins() { return bonusWins; }
        public void setBonusWins(ArrayList<Payout> bonusWins) { this.bonusWins = bonusWins; }
        public ItemsOnReelsPayout getItemsPayout() { return itemsPayout; }
        public void setItemsPayout(ItemsOnReelsPayout itemsPayout) { this.itemsPayout = itemsPayout; }
    }

    /** Status 4: one card of the draw. */
    public static class Draw {
        private boolean bonusMode;
        /**
         * Read from a signed short, so it ranges from -32768 to 32767 and is never null once
         * decoded.
         */
        private Integer win;
        private boolean hasNextRound;
        private Character card;

        public boolean getBonusMode() { return bonusMode; }
        public void setBonusMode(boolean bonusMode) { this.bonusMode = bonusMode; }
        public Integer getWin() { return win; }
        public void setWin(Integer win) { this.win = win; }
        public boolean getHasNextRound() { return hasNextRound; }
        public void setHasNextRound(boolean hasNextRound) { this.hasNextRound = hasNextRound; }
        public Character getCard() { return card; }
        public void setCard(Character card) { this.card = card; }
    }

    /**
     * Read as an unsigned int, so it lies between 0 and 4294967295.
     */
    private final long gameId;
    private final char status;
    /**
     * Set for every status from three longs, read in the order totalBet, balance, jackpot.
     */
    private Long totalBet;
    private Long balance;
    private Long jackpot;
    /**
     * Set only for status 1, from the result row, a short bet and the scatter cells.
     */
    private BonusInfo bonusInfo;
    private Result result;
    private Draw draw;

    public EnergyGameStatusData(long gameId, char status) {
        this.gameId = gameId;
        this.status = status;
    }

    public long getGameId() { return gameId; }
    public char getStatus() { return status; }
    public Long getTotalBet() { return totalBet; }
    public void setTotalBet(Long totalBet) { this.totalBet = totalBet; }
    public Long getBalance() { return balance; }
    public void setBalance(Long balance) { this.balance = balance; }
    public Long getJackpot() { return jackpot; }
    public void setJackpot(Long jackpot) { this.jackpot = jackpot; }
    public BonusInfo getBonusInfo() { return bonusInfo; }
    public void setBonusInfo(BonusInfo bonusInfo) { this.bonusInfo = bonusInfo; }
    public Result getResult() { return result; }
    public void setResult(Result result) { this.result = result; }
    public Draw getDraw() { return draw; }
    public void setDraw(Draw draw) { this.draw = draw; }
}
