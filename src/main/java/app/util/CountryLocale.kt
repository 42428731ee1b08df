package app.util

import app.countries.EnumRegistry.Country
import java.util.Locale

object CountryLocale {
    val countryMap = hashMapOf(
        "pl" to Country.POLAND,
        "en" to Country.UNITED_KINGDOM,
        "de" to Country.GERMANY,
        "es" to Country.SPAIN,
        "cs" to Country.CZECH_REPUBLIC
    )
    private var selectedCountry: Country = Country.NONE

    /**
     * Gets the system default locale country.
     *
     * @return The system default locale country.
     */
    private fun detectCountry(): Country {
        // Uses only the language part of the default locale, so "en" in any region maps to the
        // same value.
        return Country.fromLanguage(Locale.getDefault().language)
    }

    fun getLocaleTag(): String = Locale.getDefault().toString()

    /**
     * Gets the current journey country.
     *
     * @return The current journey country.
     */
    fun getLanguage(): Country = if (isOverridden()) resolveCountry(selectedCountry) else resolveCountry(detectCountry())

    /**
     * Gets the current journey country id.
     *
     * @return The current journey country id.
     */
    fun getCountryId(): Int {
        val country = getLanguage()
        return country.numeric
    }

    /**
     * Gets the current journey language.
     *
     * @return The current journey language.
     */
    fun getLanguageIso(): String {
        val country = getLanguage()
        return country.language
    }

    /**
     * Resolve a requested locale into a supported country option.
     *
     * @param pCountry The specified country.
     */
    fun resolveCountry(pCountry: Country): Country {
        // Anything whose language is not in countryMap falls back to UNITED_KINGDOM.
        return lookupCountry(pCountry, Country.UNITED_KINGDOM)
    }

    /**
     * Resolve a requested locale into a supported country option.
     *
     * @param pCountry The specified country.
     */
    fun lookupCountry(pCountry: Country, pDefault: Country): Country {
        // The lookup is by language code, so a country whose language is "es", for example,
        // resolves to SPAIN.
        val country = countryMap.get(pCountry.language)
        return country ?: pDefault
    }

    /**
     * Is the specified country a supported option.
     *
     * @param pCountry The country in question.
     */
    fun isSupportedCountry(pCountry: Country) =
        when(pCountry) {
            Country.ARGENTINA,
            Country.AUSTRALIA,
            Country.AUSTRIA,
            Country.CHILE,
            Country.COLOMBIA,
            Country.CZECH_REPUBLIC,
            Country.GERMANY,
            Country.IRELAND,
            Country.MEXICO,
            Country.POLAND,
            Country.REST_OF_THE_WORLD,
            Country.SPAIN,
            Country.UNITED_KINGDOM,
            Country.UNITED_STATES -> true
            else -> false
        }

    /**
     * Is the current country overridden.
     *
     * @return Whether the current journey country has been overridden.
     */
    fun isOverridden(): Boolean =
        selectedCountry != Country.NONE

    /**
     * Override the current journey country.
     *
     * @param pCountry The current journey country.
     */
    fun setOverride(pCountry: Country) {
        // Passing Country.NONE removes the override.
        selectedCountry = pCountry
    }

    /** The current journey country. */
    val country: Country
        get() = getLanguage()

    /** The language id the update downloads its files for. */
    fun getUpdateSource(): Int = getCountryId()
}
