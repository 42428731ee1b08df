/*
 * Each read of random fetches from randomStorage and casts it to Random.
 */
package random

import java.util.Random

class ThreadLocalRandomSource : RandomSource() {

    private val randomStorage: RandomStorage = RandomStorage()

    override val random: Random get() = randomStorage.get() as Random

}
