/*
 * Looks up Throwable's suppression methods by reflection once, and attaches suppressed exceptions
 * through them only when they exist. Each create call returns a new ThreadLocalRandomSource.
 */
package support.suppression

import random.RandomIntSource
import random.ThreadLocalRandomSource
import java.lang.reflect.Method

open class ThrowableSuppressor {

    // Resolved reflectively; null when the runtime's Throwable lacks the method
    private object SuppressionMethods {
        /**
         * The private object initializes on first access, so each lookup runs once, under JVM
         * class-init locking.
         */
        @JvmField
        val addSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull { method ->
                method.name == "addSuppressed" && method.parameterTypes.singleOrNull() == Throwable::class.java
            }

        @JvmField
        val getSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull { method ->
                method.name == "getSuppressed"
            }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // If the method is absent, this is a no-op. Passing the same object twice makes Throwable
        // throw, and invoke surfaces that wrapped in InvocationTargetException.
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun create(): RandomIntSource {
        return ThreadLocalRandomSource()
    }
}
