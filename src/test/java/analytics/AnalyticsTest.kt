/*
 * Runs Robolectric tests of Analytics' event handling. Each test calls init with its own tracker
 * first. One test uses FirebaseTracker as the app does and checks the debug text. The other
 * records events through a stub to check the mapping and the ten-name limit.
 */
package analytics

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsTest {

    /**
     * Keeps each event handed to logEvent, in call order, so the test can read the last one.
     */
    private class RecordingTracker : Analytics.Tracker {
        val events = ArrayList<AnalyticsEvent>()
        override fun initialize(context: Context) {}
        override fun logEvent(pEvent: AnalyticsEvent) {
            events.add(pEvent)
        }
    }

    @Test
    fun firebaseTrackerTakesTheAppsEvents() {
        // The app's own start: GameApplication hands a FirebaseTracker to init.
        Analytics.init(RuntimeEnvironment.getApplication(), FirebaseTracker())
        Analytics.track(OpenViewEvent("bank_summary"))
        Analytics.logEvent("gameplay_draw")
        // Only the tail is checked: the two names comma-joined in the order they were tracked.
        assertTrue(Analytics.getDebugInfo().endsWith("bank_summary,gameplay_draw"))
    }

    @Test
    fun namesBecomeFunctionalEventsAndOnlyTheLastTenAreKept() {
        val tracker = RecordingTracker()
        Analytics.init(RuntimeEnvironment.getApplication(), tracker)
        for (i in 1..12) Analytics.trackButtonPress("button_$i")

        val last = tracker.events.last()
        assertEquals("functional_event", last.eventName())
        assertEquals("function_name", last.paramName())
        assertEquals("button_12", last.paramValue())
        // With twelve presses and ten kept, names 1 and 2 drop out, leaving button_3 through
        // button_12.
        assertEquals("~events:" + (3..12).joinToString(",") { "button_$it" }, Analytics.getDebugInfo())
        assertEquals(" [" + (3..12).joinToString(",") { "button_$it" } + "]", Analytics.getSuffix())
    }
}
