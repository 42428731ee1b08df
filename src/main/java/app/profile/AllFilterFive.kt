/*
 * Sex filter singleton, used by GenderField, with the AppHelper.LS "all_filter" default label.
 */
package app.profile

import app.profile.filter.ProfileFilter
import app.util.AppHelper

object AllFilterFive: ProfileFilter.SexFilter() {
    @Override
    override fun getDefaultLabel(): String {
        return AppHelper.LS("all_filter")
    }
}
