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
class Analytics2Test {

    private class RecordingTracker : Analytics2.Tracker {
        val events = ArrayList<AnalyticsEvent>()
        override fun initialize(context: Context) {}
        override fun logEvent(pEvent: AnalyticsEvent) {
            events.add(pEvent)
        }
    }

    @Test
    fun firebaseTrackerTakesTheAppsEvents() {
        // The app's own start: GameApplication hands a FirebaseTracker to init.
        Analytics2.init(RuntimeEnvironment.getApplication(), FirebaseTracker())
        Analytics2.track(OpenViewEvent("bank_summary"))
        Analytics2.logEvent("gameplay_draw")
        assertTrue(Analytics2.getDebugInfo().endsWith("bank_summary,gameplay_draw"))
    }

    @Test
    fun namesBecomeFunctionalEventsAndOnlyTheLastTenAreKept() {
        val tracker = RecordingTracker()
        Analytics2.init(RuntimeEnvironment.getApplication(), tracker)
        for (i in 1..12) Analytics2.trackButtonPress("button_$i")

        val last = tracker.events.last()
        assertEquals("functional_event", last.eventName())
        assertEquals("function_name", last.paramName())
        assertEquals("button_12", last.paramValue())
        assertEquals("~events:" + (3..12).joinToString(",") { "button_$it" }, Analytics2.getDebugInfo())
        assertEquals(" [" + (3..12).joinToString(",") { "button_$it" } + "]", Analytics2.getSuffix())
    }
}
