/*
 * Favourite-game filter singleton, used by GameField, with the AppHelper.LS "all_filter" default
 * label.
 */
package app.profile

import app.profile.filter.ProfileFilter
import app.util.AppHelper

object AllFilterThree: ProfileFilter.FavouriteGameFilter() {
    @Override
    override fun getDefaultLabel(): String {
        return AppHelper.LS("all_filter")
    }
}
