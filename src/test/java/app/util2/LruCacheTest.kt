/*
 * Checks that LruCache reorders on access: after a get, the key that was read moves to the end of
 * entrySet's order, behind the keys put after it.
 */
package app.util2

import org.junit.Assert.assertEquals
import org.junit.Test

class LruCacheTest {
    @Test
    fun getMovesAnEntryToTheMostRecentEnd() {
        val cache = LruCache<String, Int>(4, 0.75f)
        cache.put("a", 1)
        cache.put("b", 2)
        cache.put("c", 3)
        cache.get("a")
        assertEquals(listOf("b", "c", "a"), cache.entrySet().map { it.key })
    }
}
