/*
 * Relationship filter singleton, used by ShortField, with the AppHelper.LS "all_filter" default
 * label.
 */
package app.profile

import app.profile.filter.ProfileFilter
import app.util.AppHelper

object AllFilterFour: ProfileFilter.RelationshipFilter() {
    @Override
    override fun getDefaultLabel(): String {
        return AppHelper.LS("all_filter")
    }
}
