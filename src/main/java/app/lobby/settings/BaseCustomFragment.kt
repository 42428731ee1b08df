package app.lobby.settings

import analytics.Analytics
import analytics.OpenViewEvent

/**
 * A settings page known by a screen name (logged when the page is shown) and a fragment tag.
 */
abstract class BaseCustomFragment(val screenName: String, val fragmentTag: String) : BaseSettingsFragment() {

    override fun onFragmentShown() {
        super.onFragmentShown()
        Analytics.logEvent(OpenViewEvent(screenName))
    }
}
