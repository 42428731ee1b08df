/*
 * Converts a player profile to and from the ordered list of ProfileFilter options that the profile
 * editor edits. toOptions writes each field into one option's selected value, and the Builder's
 * fromOptions reads each option's hint back into a new Profile. Both availability bounds share one
 * PtAvailableFilter, as value and extra.
 */
package app.profile.filter

import app.countries.EnumRegistry
import app.profile.filter.ProfileFilter.*
import app.util.AppHelper

data class Profile(
        val name: String,
        val city: String,
        val sex: Long,
        val countryId: Long,
        val favGame: Short,
        val avalFrom: Int,
        val avalTo: Int,
        val relationship: Short,
        val motto: String,
        val about: String
) {

    /**
     * Declared in the body, so Kotlin leaves them out of equals, hashCode, copy and toString; they
     * start equal to avalFrom and avalTo unless fromOptions overwrites them.
     */
    var currentAvalFrom: Int = avalFrom
    var currentAvalTo: Int = avalTo

    /** PlayerSocialManager's name for the sex code. */
    fun getGender(): Long = sex

    /**
     * Builds nine options in the order name, sex, city, country, favourite game, availability,
     * relationship, motto, about. NameFilter, CityFilter, MottoFilter and AboutFilter are used
     * without a constructor call, so each call sets its value on that same referenced instance.
     */
    fun toOptions() : ArrayList<ProfileFilter> {
        return ArrayList<ProfileFilter>().also {
            it.add(NameFilter.apply {
                setSelectedValue(name)
            }) // Name
            it.add(SexFilter().apply {
                setSelectedValue(getOption(sex.toInt()))
            }) // Sex
            it.add(CityFilter.apply {
                setSelectedValue(city)
            }) // City
            it.add(CountryFilter().apply {
                setSelectedValue(EnumRegistry.Country.fromValue(countryId.toInt()).localizedName)
            }) // Country
            it.add(FavouriteGameFilter().apply {
                setSelectedValue(AppHelper.getGameNamesToDisplay(EnumRegistry.GameId.fromValue(favGame.toLong())))
            }) // Fav Game
            it.add(PtAvailableFilter().apply {
               // The start goes in the selected value and the end in the extra, both turned into
               // text by getSortedOption.
               setSelectedValue(getSortedOption(avalFrom))
               setSelectedExtra(getSortedOption(avalTo))
                }) // Available PT
            it.add(RelationshipFilter().apply {
                setSelectedValue(getOption(relationship.toInt()))
            }) // Relationship
            it.add(MottoFilter.apply { setSelectedValue(motto) }) // Motto
            it.add(AboutFilter.apply { setSelectedValue(about) }) // About
        }
    }

    companion object Builder {

        /**
         * Maps both -1 and the last index of choices to -1 and passes any other index through;
         * with five choices, 4 and -1 give -1 while 2 stays 2.
         */
        private fun clampIndex(index: Int, choices: Array<String>): Int {
            return if (index == choices.size - 1 || index == -1) {
                -1
            } else index
        }

        /**
         * Matches options by equality for the filters used as single instances and by is checks
         * for the rest. Fields with no matching option keep the defaults below, and a repeated
         * option type overwrites the earlier one.
         */
        fun fromOptions(options: ArrayList<ProfileFilter>): Profile {
            var name = ""
            var city = ""
            var sex: Long = 0
            var countryId:Long = 0
            var favGame: Short = 0
            var avalFrom = -1
            var avalTo = -1
            var relationship: Short = 0

            var motto = ""
            var about = ""

            var currentAvalFrom: Int = -1
            var currentAvalTo: Int = -1
            for (option in options) {
                when{
                    option == NameFilter -> name = option.getHint()
                    option is SexFilter -> sex = option.getDataIndexFromCollection(option.getHint()).toLong()
                    option == CityFilter -> city = option.getHint()
                    option is CountryFilter -> {
                        countryId = EnumRegistry.Country.fromCountryName(option.getHint()).numeric.toLong()
                    }
                    // Keeps the id of the last displayable game whose name equals the hint; with
                    // no match favGame stays 0.
                    option is FavouriteGameFilter -> AppHelper.getGameIdsToDisplay().forEach { game ->
                        if (AppHelper.getGameNamesToDisplay(game) == option.getHint()) {
                            favGame = game.id.toInt().toShort()
                        }
                    }
                    option is PtAvailableFilter -> {
                        // The hint holds the start and the placeholder the end; data indexes fill
                        // avalFrom and avalTo, sorted positions fill the current pair, and all
                        // four pass through clampIndex.
                        val fromIndex = option.getDataIndexFromCollection(option.getHint(), -1)
                        avalFrom = clampIndex(fromIndex, option.getChoices())
                        avalTo = clampIndex(option.getDataIndexFromCollection(option.getPlaceholder(), -1), option.getChoices())
                        currentAvalFrom = clampIndex(option.indexOfSortedOption(option.getHint(), -1), option.getChoices())
                        currentAvalTo = clampIndex(option.indexOfSortedOption(option.getPlaceholder(), -1), option.getChoices())
                    }
                    option is RelationshipFilter -> relationship = option.getDataIndexFromCollection(option.getHint()).toShort()
                    option == MottoFilter -> motto = option.getHint()
                    option == AboutFilter -> about = option.getHint()
                }
            }
            // The current pair is not a constructor parameter, so it is set after construction;
            // otherwise it would equal avalFrom and avalTo.
            return Profile(name, city, sex, countryId, favGame, avalFrom, avalTo, relationship, motto, about).apply {
                this.currentAvalFrom = currentAvalFrom
                this.currentAvalTo = currentAvalTo
            }
        }
    }
}
