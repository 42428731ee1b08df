/*
 * Country filter singleton, used by CountryField, with the AppHelper.LS "all_filter" default
 * label.
 */
package app.profile

import app.profile.filter.ProfileFilter
import app.util.AppHelper

object AllFilterTwo: ProfileFilter.CountryFilter() {
    @Override
    override fun getDefaultLabel(): String {
        return AppHelper.LS("all_filter")
    }
}
