package server;

import java.util.Random;

/**
 * Part of the game server stand-in (see GameServer): the premium spin (game 30) as
 * psnetwork.PSResponseParser and PSGameActivity read it. Three wheels of 12 cash segments, drawn
 * once from the server's seeded random; a segment of 0 on the first two wheels sends the spin on to
 * the next wheel, and segment 0 of the third wheel (value 0) wins the jackpot. A spin stops each
 * wheel it reaches at a random segment.
 */
final class PremiumSpin {

    static final long GAME = 30;
    static final int SEGMENTS = 12;

    final long[][] wheels = new long[3][SEGMENTS];

    PremiumSpin(Random random) {
        synchronized (random) {
            for (int wheel = 0; wheel < 3; wheel++) {
                for (int i = 0; i < SEGMENTS; i++) {
                    // Every fourth segment of wheels 1 and 2 leads on; wheel n pays 10^(n+1) times 1..10.
                    boolean onward = wheel < 2 ? i % 4 == 0 : i == 0;
                    wheels[wheel][i] = onward ? 0 : (long) Math.pow(10, wheel + 2) * (1 + random.nextInt(10));
                }
            }
        }
    }

    /** N_CMD_GAME_INFO: the jackpot, the three wheels, the jackpot percent (100) and the start wheel (1). */
    Frames.Out info(long table, long jackpot) {
        Frames.Out out = new Frames.Out(4).u32(table).i64(jackpot);
        for (long[] wheel : wheels) {
            out.u8(wheel.length);
            for (long value : wheel) {
                out.i64(value);
            }
        }
        return out.i64(100).u8(1);
    }

    /** The segment where each wheel reached stops (the others 0), drawn from the seeded random. */
    short[] spin(Random random) {
        short[] stops = new short[3];
        synchronized (random) {
            for (int wheel = 0; wheel < 3; wheel++) {
                stops[wheel] = (short) random.nextInt(SEGMENTS);
                if (wheels[wheel][stops[wheel]] != 0) {
                    break;
                }
            }
        }
        return stops;
    }

    /** The number of wheels a spin reached: the first one that stopped on cash, or all three. */
    int reached(short[] stops) {
        int n = 1;
        while (n < 3 && wheels[n - 1][stops[n - 1]] == 0) {
            n++;
        }
        return n;
    }
}
