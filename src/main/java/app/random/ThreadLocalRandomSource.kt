/*
 * Supplies a RandomSource backed by the calling thread's ThreadLocalRandom, looked up on each
 * access.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

class ThreadLocalRandomSource : RandomSource() {
    override val random: Random get() = ThreadLocalRandom.current()
}
