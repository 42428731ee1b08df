// Stand-in for ML Kit (com.google.mlkit), which no registry here serves: it translates nothing
// and says so. Identification answers "und" (undetermined), and model downloads and translations
// fail with an exception that tells why.
package com.google.mlkit.nl.translate

import java.util.Locale

object TranslateLanguage {
    /** The languages that can be translated: none here. */
    @JvmStatic
    fun getAllLanguages(): List<String> = emptyList()

    /** The language code of a BCP 47 tag, or null when the tag names no language. */
    @JvmStatic
    fun fromLanguageTag(tag: String): String? = Locale.forLanguageTag(tag).language.ifEmpty { null }
}
