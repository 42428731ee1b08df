package random

import java.util.Random

/**
 * A RandomIntSource that draws every number from the java.util.Random its subclass gives.
 */
abstract class RandomSource : RandomIntSource() {
    abstract val random: Random

    override fun nextInt(): Int = random.nextInt()

    override fun nextInt(bound: Int): Int = random.nextInt(bound)
}
