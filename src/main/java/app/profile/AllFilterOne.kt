/*
 * PtAvailable filter singleton, used by NumericField, with the AppHelper.LS "all_filter" default
 * label.
 */
package app.profile

import app.profile.filter.ProfileFilter
import app.util.AppHelper

object AllFilterOne: ProfileFilter.PtAvailableFilter() {
    @Override
    override fun getDefaultLabel(): String {
        return AppHelper.LS("all_filter")
    }
}
