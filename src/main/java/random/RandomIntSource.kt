/*
 * Abstract int source; its companion is a shared singleton that serves callers directly.
 */
package random

import java.io.Serializable
import support.suppression.RandomSourceFactory

abstract class RandomIntSource {

    abstract fun nextInt(): Int

    abstract fun nextInt(bound: Int): Int

    // Shared instance that forwards every call to the platform-provided source.
    companion object DelegatingIntSource : RandomIntSource(), Serializable {

        /**
         * Created once, when the companion initializes, and shared by every caller after that.
         */
        private val DEFAULT = RandomSourceFactory.instance.create()

        override fun nextInt(): Int = DEFAULT.nextInt()

        override fun nextInt(bound: Int): Int = DEFAULT.nextInt(bound)
    }

}
