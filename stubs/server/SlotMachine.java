package server;

import java.util.Random;

/**
 * Part of the game server stand-in (see GameServer): a five-reel slot as the magic energy game
 * (game 8) reads it (energydata.GameModuleConfig). The strips are drawn once from the server's
 * seeded random; a spin stops each reel at a random position, and the middle row pays the pay
 * table's multiplier of its first symbol for the run of equal symbols from the left.
 */
final class SlotMachine {

    static final int REELS = 5;
    static final int STRIP = 20;
    static final int SYMBOLS = 10;

    final byte[] strips = new byte[REELS * STRIP];
    final byte[] bonusStrips = new byte[REELS * STRIP];

    SlotMachine(Random random) {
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
    Frames.Out info(long table) {
        Frames.Out out = new Frames.Out(4).u32(table).i64(0).bytes(strips).bytes(bonusStrips);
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
                row[reel] = (char) strips[reel * STRIP + random.nextInt(STRIP)];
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
