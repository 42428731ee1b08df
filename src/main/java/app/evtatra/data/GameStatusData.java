/*
 * Carries one decoded game status message from its reader to the table's listeners. The game id
 * and message type are fixed by the constructor. Every other field starts null and is filled
 * through its setter only when the message type carries it, so a null from a getter means the
 * field was absent. Score and SeatClaim are immutable holders used by the scores list and the two
 * seat-claim fields.
 */
package app.evtatra.data;

import app.game.GameState;

import java.util.ArrayList;

/**
 * One N_CMD_GAME_STATUS of a club table (read by ClubTableHandler): the message type and the fields
 * that type carries; the others stay null.
 */
public class GameStatusData {
    /**
     * Fixed at construction and separate from gameIdValue, which stays null until setGameIdValue
     * is called.
     */
    private final long gameId;
    private final GameState.MessageType messageType;
    /**
     * Boxed so that absence can be null; assigning an unset getter's result to a primitive long
     * throws NullPointerException on unboxing.
     */
    private Long gameIdValue;
    private Long startTime;
    private Long totalBet;
    /**
     * The setter keeps the caller's list and the getter hands that same list back, so changes made
     * through either reference show here.
     */
    private ArrayList<Score> scores;
    private Long bonus;
    private Long pot2;
    private SeatClaim sitReservation;
    private SeatClaim sitTake;
    /**
     * A Short here, while Score and SeatClaim hold their seat numbers as int.
     */
    private Short seatNumber;
    private Long points;

    public GameStatusData(long gameId, GameState.MessageType messageType) {
        this.gameId = gameId;
        this.messageType = messageType;
    }

    public long getGameId() { return gameId; }
    public GameState.MessageType getMessageType() { return messageType; }

    public Long getGameIdValue() { return gameIdValue; }
    public void setGameIdValue(Long gameIdValue) { this.gameIdValue = gameIdValue; }
    public Long getStartTime() { return startTime; }
    public void setStartTime(Long startTime) { this.startTime = startTime; }
    public Long getTotalBet() { return totalBet; }
    public void setTotalBet(Long totalBet) { this.totalBet = totalBet; }
    public ArrayList<Score> getScores() { return scores; }
    public void setScores(ArrayList<Score> scores) { this.scores = scores; }
    public Long getBonus() { return bonus; }
    public void setBonus(Long bonus) { this.bonus = bonus; }
    public Long getPot2() { return pot2; }
    public void setPot2(Long pot2) { this.pot2 = pot2; }
    public SeatClaim getSitReservation() { return sitReservation; }
    public void setSitReservation(SeatClaim sitReservation) { this.sitReservation = sitReservation; }
    public SeatClaim getSitTake() { return sitTake; }
    public void setSitTake(SeatClaim sitTake) { this.sitTake = sitTake; }
    public Short getSeatNumber() { return seatNumber; }
    public void setSeatNumber(Short seatNumber) { this.seatNumber = seatNumber; }
    public Long getPoints() { return points; }
    public void setPoints(Long points) { this.points = points; }

    /** A seat's amount at the end of a game. */
    public static class Score {
        private final int seatNumber;
        private final long amount;

        public Score(int seatNumber, long amount) {
            this.seatNumber = seatNumber;
            this.amount = amount;
        }

        public int getSeatNumber() { return seatNumber; }
        public long getAmount() { return amount; }
    }

    /** A seat reserved or taken by a player (the balance only for a reservation). */
    public static class SeatClaim {
        private final int seatNumber;
        private final long uid;
        private final long balance;

        /**
         * The constructor requires a balance even for a taken seat, so a sit take carries whatever
         * balance its creator passed.
         */
        public SeatClaim(int seatNumber, long uid, long balance) {
            this.seatNumber = seatNumber;
            this.uid = uid;
            this.balance = balance;
        }

        public int getSeatNumber() { return seatNumber; }
        public long getUid() { return uid; }
        public long getBalance() { return balance; }
    }
}
