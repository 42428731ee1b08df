/*
 * Each ProfileField object binds one AllFilter singleton and keeps a saved primary and secondary
 * pair. load copies the filter's hint and placeholder into that pair. setPrimary and setSecondary
 * write straight to the filter. commit writes the saved pair back to the filter, so calling load
 * before edits and commit afterwards puts the loaded values back. The subclass getters turn the
 * filter's current hint or placeholder into typed values.
 */
package app.profile

import app.countries.EnumRegistry.Country
import app.countries.EnumRegistry.GameId
import app.countries.EnumRegistry.Gender
import app.profile.filter.ProfileFilter
import app.util.AppHelper

sealed class ProfileField {
    /**
     * Filled by load from the filter's hint, and read back by commit.
     */
    private var savedPrimary: String
    private var savedSecondary: String
    
    init {
        savedPrimary = ""
        savedSecondary = ""
    }
    
    abstract fun getProfileFilter(): ProfileFilter
    
    fun commit() {
        getProfileFilter().setSelectedValue(savedPrimary)
        getProfileFilter().setSelectedExtra(savedSecondary)
    }
    
    fun hasValue(): Boolean {
        // Depends only on the filter's current selection, not on the saved pair.
        return !getProfileFilter().isDefaultSelected
    }
    
    fun reset() {
        savedPrimary = ""
        savedSecondary = ""
        // The saved pair is cleared first, so the filter receives empty strings.
        setPrimary(savedPrimary)
        setSecondary(savedSecondary)
    }
    
    fun setPrimary(value: String) {
        getProfileFilter().setSelectedValue(value)
    }
    
    fun setSecondary(value: String) {
        getProfileFilter().setSelectedExtra(value)
    }
    
    fun load() {
        savedPrimary = getProfileFilter().getHint()
        savedSecondary = getProfileFilter().getPlaceholder()
    }
    
    object NumericField: ProfileField() {
        @Override
        override fun getProfileFilter(): ProfileFilter {
            return AllFilterOne
        }
        
        fun getSecondaryValue(): Int {
            return getProfileFilter().indexOfSortedOption(getProfileFilter().getPlaceholder(), -1)
        }
        
        fun getPrimaryValue(): Int {
            return getProfileFilter().indexOfSortedOption(getProfileFilter().getHint(), -1)
        }
    }
    
    object ShortField: ProfileField() {
        @Override
        override fun getProfileFilter(): ProfileFilter {
            return AllFilterFour
        }
        
        fun getShortValue(): Short {
            // Int.toShort keeps only the low 16 bits, so for example 70000 becomes 4464.
            return getProfileFilter().getDataIndexFromCollection(getProfileFilter().getHint(), 0).toShort()
        }
    }
    
    object GenderField: ProfileField() {
        @Override
        override fun getProfileFilter(): ProfileFilter {
            return AllFilterFive
        }
        
        fun getGender(): Gender {
            val gender: String = getProfileFilter().getHint()
            // The hint is compared with the AppHelper.LS "male" and "female" strings. Any other
            // text, including an empty string, gives NONE.
            return if (gender == AppHelper.LS("male")) {
                Gender.MALE
            } else if (gender == AppHelper.LS("female")) {
                Gender.FEMALE
            } else {
                Gender.NONE
            }
        }
    }
    
    object CountryField: ProfileField() {
        @Override
        override fun getProfileFilter(): ProfileFilter {
            return AllFilterTwo
        }
        
        fun getCountry(): Country {
            return Country.fromCountryName(getProfileFilter().getHint())
        }
    }
    
    object GameField: ProfileField() {
        @Override
        override fun getProfileFilter(): ProfileFilter {
            return AllFilterThree
        }
        
        fun getGame(): GameId {
            var game: GameId = GameId.LOBBY
            // Every displayed game id is checked, and the last one whose display name matches the
            // hint is kept. If none matches, the result is LOBBY.
            for (gid in AppHelper.getGameIdsToDisplay()) {
                if (AppHelper.getGameDisplayName(gid) == getProfileFilter().getHint()) {
                    game = gid
                }
            }
            return game
        }
    }
}
