package common

import app.countries.EnumRegistry.Country

/**
 * The languages chat messages can be translated from, by language code, each with the first
 * country that speaks it.
 */
object LanguageConfig {
    val supportedLanguages: Map<String, Country> by lazy {
        Country.values().filter { it.language.isNotEmpty() }.distinctBy { it.language }.associateBy { it.language }
    }
}
