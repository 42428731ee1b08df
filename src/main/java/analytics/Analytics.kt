package analytics

import android.content.Context

/**
 * The app's analytics front: every event goes to the tracker given to init. The names of the last
 * events are kept so that error reports can say what the user did just before.
 */
object Analytics {

    interface Tracker {
        fun initialize(context: Context)
        fun logEvent(pEvent: AnalyticsEvent)
    }

    private const val RECENT_EVENTS = 10
    private var tracker: Tracker? = null
    private val recent = ArrayDeque<String>()

    @JvmStatic
    fun init(context: Context, tracker: Tracker) {
        tracker.initialize(context)
        this.tracker = tracker
    }

    /** Events logged before init are only remembered, not sent. */
    @JvmStatic
    fun logEvent(event: AnalyticsEvent) {
        synchronized(recent) {
            if (recent.size == RECENT_EVENTS) recent.removeFirst()
            recent.addLast(event.paramValue())
        }
        tracker?.logEvent(event)
    }

    /** A plain name is a functional event. */
    @JvmStatic
    fun logEvent(name: String) = logEvent(FunctionalEvent(name))

    @JvmStatic
    fun log(event: AnalyticsEvent) = logEvent(event)

    @JvmStatic
    fun track(event: AnalyticsEvent) = logEvent(event)

    @JvmStatic
    fun logAnalytics(event: AnalyticsEvent) = logEvent(event)

    @JvmStatic
    fun sendEvent(event: AnalyticsEvent) = logEvent(event)

    @JvmStatic
    fun trackView(event: OpenViewEvent) = logEvent(event)

    @JvmStatic
    fun logScreenView(event: OpenViewEvent) = logEvent(event)

    @JvmStatic
    fun trackOpenView(event: OpenViewEvent) = logEvent(event)

    @JvmStatic
    fun trackEvent(name: String) = logEvent(name)

    @JvmStatic
    fun trackButtonPress(name: String) = logEvent(name)

    /** The last events as a "~events:" field of an error report header. */
    @JvmStatic
    fun getDebugInfo(): String = "~events:" + recentEvents()

    /** The last events, to append to an error message. */
    @JvmStatic
    fun getSuffix(): String = " [" + recentEvents() + "]"

    private fun recentEvents(): String = synchronized(recent) { recent.joinToString(",") }
}
