/*
 * Models the fields a profile search can be filtered by, each a ProfileFilter subtype, and turns
 * them into labels, choice lists and icons for an OptionsSource consumer. getChoices rebuilds each
 * picker's list from app helpers on every call, and the option, index and length methods all read
 * from it. The setters store a chosen value and, for PtAvailableFilter, a second part;
 * displayText, iconPath and isDefaultSelected are derived from those two fields. NameFilter,
 * CityFilter, MottoFilter and AboutFilter are objects, so their selection is shared process-wide,
 * while each instance of the open subclasses keeps its own.
 */
package app.profile.filter

import app.countries.EnumRegistry
import app.countries.EnumRegistry.Country
import app.text.MessageFilter
import app.util.AppHelper.getAllTypes
import app.util.AppHelper.getAvailabilityOptions
import app.util.AppHelper.getEnabledGames
import app.util.AppHelper.getGameDisplayName
import app.util.AppHelper.getString
import app.util.CountryLocale
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import java.text.Collator
import java.util.Locale

sealed class ProfileFilter : OptionsSource {

    /**
     * An empty string means nothing is chosen; iconPath returns "" in that case.
     */
    private var selectedValue = ""
    /**
     * Second half of a two-part pick, read by displayText for PtAvailableFilter and returned by
     * getPlaceholder.
     */
    private var selectedExtra = ""

    object NameFilter : ProfileFilter()
    open class SexFilter : ProfileFilter()
    object CityFilter : ProfileFilter()
    open class CountryFilter : ProfileFilter()
    open class FavouriteGameFilter : ProfileFilter()
    open class PtAvailableFilter : ProfileFilter()
    open class RelationshipFilter : ProfileFilter()
    object MottoFilter : ProfileFilter()
    object AboutFilter : ProfileFilter()

    /**
     * Casts both arguments to Country, so it may only sort Country lists; names are ordered by the
     * given collator's language rules.
     */
    private class LocalizedNameComparator(private val collator: Comparator<in String>) : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            return collator.compare((o1 as EnumRegistry.Country).localizedName, (o2 as EnumRegistry.Country).localizedName)
        }
    }

    /**
     * Out-of-range indexes, including any index on an empty choices array, give "".
     */
    fun getOption(index: Int): String {
        return if (index in 0 until getChoices().size) {
            getChoices()[index]
        } else ""
    }

    /**
     * The bounds check uses the unreordered array, which has the same size as the list built from
     * it. Example: choices ["a", "--", "b"] become ["a", "b", "--"], so index 2 returns "--". Only
     * the first "--" is moved.
     */
    fun getSortedOption(index: Int): String {
        return if (index in 0 until getChoices().size) {
            val choicesList = getChoices().copyOf().toMutableList()
            val searchTerm = "--"

            // the "--" option is moved to the end of the list
            if (choicesList.contains(searchTerm)) {
                val foundIndex = choicesList.indexOf(searchTerm)
                choicesList.removeAt(foundIndex)
                choicesList.add(searchTerm)
            }
            choicesList[index]
        } else ""
    }

    /**
     * Same reordering as getSortedOption; with choices ["a", "--", "b"], "b" gives 1, and an
     * element not in the choices gives defaultValue.
     */
    fun indexOfSortedOption(element: String, defaultValue: Int): Int {
        return if (!getChoices().contains(element)) {
            defaultValue
        } else {
            val choicesList = getChoices().copyOf().toMutableList()
            val searchTerm = "--"

            if (choicesList.contains(searchTerm)) {
                val foundIndex = choicesList.indexOf(searchTerm)
                choicesList.removeAt(foundIndex)
                choicesList.add(searchTerm)
            }
            choicesList.indexOf(element)
        }
    }

    @Suppress("GDXKotlinUnsafeIterator")
    val iconPath: String
        get() {
            if (selectedValue == "") return ""
            return when (this) {
                is SexFilter -> when (selectedValue) {
                    getString("female") -> "images/pt_woman_icon.png"
                    getString("male") -> "images/pt_man_icon.png"
                    else -> ""
                }
                is CountryFilter -> {
                    val numeric = Country.fromCountryName(selectedValue).numeric
                    // Only a positive numeric id maps to a flag; for example 250 gives
                    // images/flag_250.png.
                    if (numeric > 0) "images/flag_$numeric.png" else ""
                }
                is FavouriteGameFilter -> getEnabledGames().find { getGameDisplayName(it) == selectedValue }?.let { gameId ->
                    GameResourceManager.getInstance().getGameLogoPath(gameId)
                } ?: ""
                else -> ""
            }
        }

    val displayText: String
        get() = if (!selectedValue.isEmpty() || !selectedExtra.isEmpty()) {
            if (this is PtAvailableFilter) {
                val dayText = selectedValue.takeIf { it.isNotEmpty() } ?: "--"
                val hourText = selectedExtra.takeIf { it.isNotEmpty() } ?: "--"

                // Both parts "--" shows the prompt; otherwise empty parts print as "--", so value
                // "Mon" with empty extra gives "Mon - --".
                if (selectedExtra == "--" && selectedValue == "--") promptText else "$dayText - $hourText"
            } else {
                MessageFilter.describe(selectedValue)
            }
        } else {
            // With nothing selected, picker filters show their prompt and text-entry filters show
            // nothing.
            if (isPickerOnly) promptText else ""
        }

    open fun getDefaultLabel(): String =
        getString("choose_filter")

    val promptText: String
        get() = when (this) {
            NameFilter, CityFilter, MottoFilter, AboutFilter -> getString("enter_filter")
            else -> getDefaultLabel()
        }

    val fieldLabel: String
        get() = when (this) {
            NameFilter -> getString("name:")
            is SexFilter -> getString("sex:")
            CityFilter -> getString("city:")
            is CountryFilter -> getString("country:")
            is FavouriteGameFilter -> getString("favourite_game:")
            is PtAvailableFilter -> getString("pt_available:")
            is RelationshipFilter -> getString("relationship:")
            MottoFilter -> getString("motto:")
            AboutFilter -> getString("about:")
        }

    private fun longestOption(): String {
        val options = getChoices()
        // An empty choices array, which is what NameFilter, CityFilter, MottoFilter and AboutFilter
        // return, gives an empty string.
        var longest = options.firstOrNull() ?: return ""
        for (option in options) {
            // Strictly longer only, so on a tie the earliest option is kept.
            if (option.length > longest.length) {
                longest = option
            }
        }
        return longest
    }

    /**
     * Only the four text-entry filters get a size; all others get null.
     */
    val iconSize: Int?
        get() = when (this) {
            NameFilter, CityFilter -> 16
            MottoFilter -> 48
            AboutFilter -> 64
            else -> null
        }

    val isDefaultSelected: Boolean
        get() = if (this is PtAvailableFilter) {
            // For PtAvailableFilter promptText also resolves to getDefaultLabel, so this is true
            // when displayText fell back to the prompt.
            displayText == getDefaultLabel()
        } else {
            displayText == promptText || displayText.isBlank()
        }

    val isPickerOnly: Boolean
        get() = this !in listOf(NameFilter, CityFilter, MottoFilter, AboutFilter)

    val isSingleLine: Boolean
        get() = this !in listOf(MottoFilter, AboutFilter)

    // --- Required interface methods ---
    override fun getHeader(): String {
        // Text-entry filters have no header and get "".
        return when (this) {
            is SexFilter -> getString("sex")
            is CountryFilter -> getString("country_")
            is FavouriteGameFilter -> getString("favourite_game")
            is PtAvailableFilter -> getString("pt_available")
            is RelationshipFilter -> getString("relationship")
            else -> ""
        }
    }

    override fun getChoices(): Array<String> {
        return when (this) {
            is SexFilter -> arrayOf(getDefaultLabel(), getString("male"), getString("female"))
            is CountryFilter -> {
                // NONE first, the user's own country second, the rest of the world last
                val countries = getAllTypes().toMutableList().apply {
                    // NONE and the rest-of-world entry are taken out so the sort leaves them alone
                    // and they can be re-added at the ends.
                    remove(Country.NONE)
                    val rest = find { it == Country.REST_OF_THE_WORLD }
                    remove(rest)
                    // The user's country is matched by numeric id against CountryLocale.getCountryId();
                    // if none matches, nothing is inserted at position 1.
                    val user = find { it.numeric == CountryLocale.getCountryId() }
                    remove(user)

                    val locale = Locale(CountryLocale.getLanguage().getIsoCode(), CountryLocale.getLanguage().getLocalizedName())
                    @Suppress("GDXKotlinUnsafeIterator")
                    sortWith(LocalizedNameComparator(Collator.getInstance(locale)))

                    // Final order: NONE, then the user's country if one matched, then the sorted
                    // countries, then the rest-of-world entry last.
                    add(0, Country.NONE)
                    if (user != null) add(1, user)
                    add(size, rest)
                }

                // Slot 0 shows the default label in place of NONE's name.
                Array(countries.size) { i ->
                    if (i == 0) getDefaultLabel() else countries[i].getLocalizedName()
                }
            }
            is FavouriteGameFilter -> {
                val games = getEnabledGames()
                // One extra slot for the default label, so three enabled games give four entries
                // with games[i - 1] at index i.
                Array(games.size + 1) { i ->
                    if (i == 0) getDefaultLabel() else getGameDisplayName(games[i - 1])
                }
            }
            is PtAvailableFilter -> getAvailabilityOptions()
            is RelationshipFilter -> Array(12) { i ->
                if (i == 0) getDefaultLabel() else getString("profile_rel_$i")
            }
            else -> emptyArray()
        }
    }

    override fun getOptionValues(): Array<String> {
        return when (this) {
            is PtAvailableFilter -> getAvailabilityOptions()
            else -> emptyArray()
        }
    }

    /**
     * Index in the unreordered choices; elementIndex is the fallback when the element is absent.
     */
    override fun getDataIndexFromCollection(element: String, elementIndex: Int): Int {
        if (!getChoices().contains(element)) {
            return elementIndex
        }
        return getChoices().indexOf(element)
    }

    override fun getHint(): String = selectedValue

    /**
     * Text-entry filters have no choices, so this is 0 for them.
     */
    override fun getMaxLength(): Int = longestOption().length

    override fun getPlaceholder(): String = selectedExtra

    /**
     * DOUBLE matches PtAvailableFilter's two-part value and extra.
     */
    override fun getSelectionMode(): SelectionMode = if (this is PtAvailableFilter) SelectionMode.DOUBLE else SelectionMode.SINGLE

    open fun setSelectedValue(value: String) {
        selectedValue = value
    }

    open fun setSelectedExtra(value: String) {
        selectedExtra = value
    }
}
