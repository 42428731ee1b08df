/*
 * Holds one N_CMD_GAME_INFO message as ClubTableHandler reads it. The two ids are fixed at
 * construction, and the setters fill the rest in wire order. The primitive table settings start at
 * 0 and keep that value if never set.
 */
package app.evtatra.data;

import app.game.GameState;

import java.util.ArrayList;

/**
 * A club table's settings and state as N_CMD_GAME_INFO carries them (read by ClubTableHandler).
 * The state fields are null when the message leaves them out; MahjongGame applies only those set.
 */
public class GameInfoData {
    private final long clubId;
    private final long gameId;
    private Short mode;
    private Long startTime;
    private String description;
    private Long pot;
    private Short statusCode;
    private Integer seatIndex;
    /**
     * The list is stored by reference. ClubTableHandler passes the same list to this object and to
     * the game's own info, so a change through one is seen by the other.
     */
    private ArrayList<GameState.PlayerSeat> seats;
    /**
     * Unsigned bytes from the wire are kept as short so that 0 to 255 fit without sign. Unsigned
     * ints such as timeout are kept as long.
     */
    private short maxPlayers;
    private long stake;
    private short currency;
    private long timeout;
    private short tableSize;
    private short seatCount;
    private long minBet;
    private long maxBet;

    /**
     * ClubTableHandler reads the table id first but passes it second. gameId therefore holds the
     * table id, and clubId holds the next u32 on the wire.
     */
    public GameInfoData(long clubId, long gameId) {
        this.clubId = clubId;
        this.gameId = gameId;
    }

    public long getClubId() { return clubId; }
    public long getGameId() { return gameId; }

    public Short getMode() { return mode; }
    public void setMode(Short mode) { this.mode = mode; }
    public Long getStartTime() { return startTime; }
    public void setStartTime(Long startTime) { this.startTime = startTime; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Long getPot() { return pot; }
    public void setPot(Long pot) { this.pot = pot; }
    public Short getStatusCode() { return statusCode; }
    public void setStatusCode(Short statusCode) { this.statusCode = statusCode; }
    public Integer getSeatIndex() { return seatIndex; }
    public void setSeatIndex(Integer seatIndex) { this.seatIndex = seatIndex; }
    public ArrayList<GameState.PlayerSeat> getSeats() { return seats; }
    public void setSeats(ArrayList<GameState.PlayerSeat> seats) { this.seats = seats; }

    public short getMaxPlayers() { return maxPlayers; }
    public void setMaxPlayers(short maxPlayers) { this.maxPlayers = maxPlayers; }
    public long getStake() { return stake; }
    public void setStake(long stake) { this.stake = stake; }
    public short getCurrency() { return currency; }
    public void setCurrency(short currency) { this.currency = currency; }
    public long getTimeout() { return timeout; }
    public void setTimeout(long timeout) { this.timeout = timeout; }
    public short getTableSize() { return tableSize; }
    public void setTableSize(short tableSize) { this.tableSize = tableSize; }
    public short getSeatCount() { return seatCount; }
    public void setSeatCount(short seatCount) { this.seatCount = seatCount; }
    public long getMinBet() { return minBet; }
    public void setMinBet(long minBet) { this.minBet = minBet; }
    public long getMaxBet() { return maxBet; }
    public void setMaxBet(long maxBet) { this.maxBet = maxBet; }
}
