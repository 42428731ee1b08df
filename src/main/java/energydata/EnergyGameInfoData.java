package energydata;

/**
 * N_CMD_GAME_INFO of the magic-energy game: its config value, the reel strips of the base and the
 * bonus game, and the pay table (win multiplier per symbol and number of reels).
 */
public class EnergyGameInfoData {

    private final long config;
    private char[][] reels;
    private char[][] bonusReels;
    private short[][] paytable;

    public EnergyGameInfoData(long config) {
        this.config = config;
    }

    public long getConfig() {
        return config;
    }

    public char[][] getReels() {
        return reels;
    }

    public void setReels(char[][] reels) {
        this.reels = reels;
    }

    public char[][] getBonusReels() {
        return bonusReels;
    }

    public void setBonusReels(char[][] bonusReels) {
        this.bonusReels = bonusReels;
    }

    public short[][] getPaytable() {
        return paytable;
    }

    public void setPaytable(short[][] paytable) {
        this.paytable = paytable;
    }
}
