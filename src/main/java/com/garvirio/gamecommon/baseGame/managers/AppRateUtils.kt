/*
 * Extension functions on ReviewManager that decide when the app-rate dialog may appear and that
 * handle its outcomes. The next allowed time is kept in PreferenceStore and compared with the
 * server time from FeatureFlags. Postponing, dismissing with the menu enabled, or a successful
 * review flow all move that time ahead with addYearsMillis(7). sendFeedback builds a feedback
 * request carrying device details and sends it through the game manager's analytics sender.
 */
package com.garvirio.gamecommon.baseGame.managers

import analytics.Analytics
import analytics.FunctionalEvent
import core.DeviceInfo
import app.core.GameManager2
import org.json.JSONObject
import org.json.JSONException
import app.network.HttpRequest
import app.network.RequestCallback
import app.player.PlayerState
import app.prefs.PreferenceStore
import app.util.CountryLocale
import app.util.FeatureFlags
import java.util.Locale

fun ReviewManager.postponeRateDialog(preferences: PreferenceStore) {
    // Postpone rate dialog
    preferences.setAppRateNextAppearanceMillis(FeatureFlags.instance.addYearsMillis(7))
}

/**
 * Returns true only when the store allows the dialog and the stored time is at or before the
 * server time. For example, with the dialog allowed, a stored 1000 and a server time of 1500 gives
 * true, while a stored 2000 gives false.
 */
fun ReviewManager.shouldShowRateDialog(preferences: PreferenceStore): Boolean {
    val primitiveResult = preferences.isAppRateAvailableClub()
    val rateDate = preferences.getAppRateNextAppearanceMillis()
    val serverLocationTime = FeatureFlags.instance.serverTimeMillis()
    return primitiveResult && (rateDate <= serverLocationTime)
}

fun ReviewManager.dismissRateDialog(preferences: PreferenceStore, menuEnabled: Boolean) {
    Analytics.logEvent(FunctionalEvent("app_rate_dialog_not_now"))
    // When menuEnabled is false, "not now" only logs the event and leaves the stored time
    // unchanged, so the dialog can show again at the next check.
    if (menuEnabled) {
        preferences.setAppRateNextAppearanceMillis(FeatureFlags.instance.addYearsMillis(7))
    }
}

fun ReviewManager.startRateFlow(preferences: PreferenceStore) {
    Analytics.logEvent(FunctionalEvent("app_rate_dialog_start_rate"))
    // The postponement runs only after the review flow finishes successfully. If the request or
    // the flow fails, the next appearance time stays as it was.
    requestReview {
        // Postpone rate dialog
        preferences.setAppRateNextAppearanceMillis(FeatureFlags.instance.addYearsMillis(7))
    }
}

fun ReviewManager.sendFeedback(
        user: PlayerState,
        mPlaceId: Int,
        content: String,
        appName: String,
        requestListener: RequestCallback
) {
    Analytics.logEvent(FunctionalEvent("app_rate_dialog_send_feedback"))
    // If building the JSON throws, this stays empty and the feedback is still sent without device
    // details.
    var extra = ""
    try {
        val json = JSONObject()
        json.put("app_version", DeviceInfo.getAppVersion())
        json.put("system", DeviceInfo.getSystemVersion())
        json.put("device", DeviceInfo.getDeviceName())
        json.put("app_name", appName)
        json.put("language", CountryLocale.getCountryId())
        json.put("locale", Locale.getDefault().language)
        extra = json.toString()
    } catch (ignored: JSONException) {
        ignored.printStackTrace()
    }
    // The subject tags the feedback with the place id, for example "APP RATE ID: 3" when mPlaceId
    // is 3.
    val request = HttpRequest.FeedbackRequest(
            user.nick,
            user.email,
            "APP RATE ID: $mPlaceId",
            content,
        extra,
            requestListener
    )
    GameManager2.getInstance().analytics.send(request)
}
