/*
 * Checks the server clock after a login sets it: serverTimeMillis runs on from the login time, and
 * isAfterServerTime and plusMinutes are measured against that clock.
 */
package app.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FeatureFlagsTest {

    @Test
    fun serverClockRunsOnFromTheLoginTime() {
        // At login the account manager sets the server time this way.
        val loginMillis = 1_700_000_000_000L
        FeatureFlags.resetBaseTimestamp()
        FeatureFlags.setServerOffset(loginMillis)

        val now = FeatureFlags.serverTimeMillis()
        // The 5-second bound leaves room for the test's own run time; a clock that did not start
        // at loginMillis falls outside it.
        assertTrue(now >= loginMillis && now < loginMillis + 5_000)
        assertTrue(FeatureFlags.isAfterServerTime(loginMillis + 60_000))
        assertFalse(FeatureFlags.isAfterServerTime(loginMillis - 1))
        assertTrue(FeatureFlags.plusMinutes(5) >= loginMillis + 5 * 60_000)
    }
}
