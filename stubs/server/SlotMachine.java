package server;

import java.util.Random;

/**
 * Part of the game server stand-in (see GameServer): a five-reel slot as the Grand Sphinx (game 7,
 * app.casino.events.GameStateHandler, strips of 44) and magic energy (game 8,
 * energydata.GameModuleConfig, strips of 20) games read it. The strips are drawn once from the
 * server's seeded random; a spin stops each reel at a random position, and the row pays the pay
 * table's multiplier of its first symbol for the run of equal symbols from the left.
 */
final class SlotMachine {

    static final int REELS = 5;
    static final int SYMBOLS = 10;

    private final int strip;
    final byte[] strips;
    final byte[] bonusStrips;

    SlotMachine(Random random, int strip) {
        this.strip = strip;
        strips = new byte[REELS * strip];
        bonusStrips = new byte[REELS * strip];
        synchronized (random) {
            for (int i = 0; i < strips.length; i++) {
                strips[i] = (byte) random.nextInt(SYMBOLS);
                bonusStrips[i] = (byte) random.nextInt(SYMBOLS);
            }
        }
    }

    /** The multiplier of a symbol on a run of n reels: 3, 4 or 5 reels pay, rarer symbols more. */
    static int multiplier(int symbol, int n) {
        return n < 3 ? 0 : (symbol + 1) * (n == 3 ? 2 : n == 4 ? 5 : 20);
    }

    /** N_CMD_GAME_INFO: the strips, the bonus strips and the pay table. */
    Frames.Out info(long table, long jackpot) {
        Frames.Out out = new Frames.Out(4).u32(table).i64(jackpot).bytes(strips).bytes(bonusStrips);
        for (int symbol = 0; symbol < SYMBOLS; symbol++) {
            for (int n = 1; n <= REELS; n++) {
                out.u16(multiplier(symbol, n));
            }
        }
        return out;
    }

    /** The symbols where each reel stops, drawn from the seeded random. */
    char[] spin(Random random) {
        char[] row = new char[REELS];
        synchronized (random) {
            for (int reel = 0; reel < REELS; reel++) {
                row[reel] = (char) strips[reel * strip + random.nextInt(strip)];
            }
        }
        return row;
    }

    /** The run of equal symbols from the left. */
    static int run(char[] row) {
        int n = 1;
        while (n < row.length && row[n] == row[0]) {
            n++;
        }
        return n;
    }
}
