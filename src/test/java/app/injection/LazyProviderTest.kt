package app.injection

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import javax.inject.Provider

class LazyProviderTest {

    /** The delegate runs once, even when it gives null, and wrapping twice adds nothing. */
    @Test
    fun delegateRunsOnce() {
        var calls = 0
        val provider = LazyProvider.of(Provider { calls++; null })
        assertNull(provider.get())
        assertNull(provider.get())
        assertEquals(1, calls)
        assertSame(provider, LazyProvider.of(provider))
    }

    /** A delegate that reaches itself and ends with a different result is a circular dependency. */
    @Test(expected = IllegalStateException::class)
    fun recursionWithADifferentResultFails() {
        lateinit var provider: Provider<*>
        var depth = 0
        provider = LazyProvider.of(Provider { if (depth++ == 0) provider.get(); Any() })
        provider.get()
    }
}
