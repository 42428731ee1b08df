/*
 * Sends each analytics event to Firebase Analytics as one event name plus a single string
 * parameter.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTracker : Analytics.Tracker {
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun initialize(context: Context) {
        // initialize must run before logEvent, because reading the lateinit field while it is
        // unset throws.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    override fun logEvent(pEvent: AnalyticsEvent) {
        val bundle = Bundle()
        bundle.putString(pEvent.paramName(), pEvent.paramValue())
        firebaseAnalytics.logEvent(pEvent.eventName(), bundle)

    }


}
