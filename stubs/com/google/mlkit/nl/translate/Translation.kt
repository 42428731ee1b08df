// Stand-in for ML Kit (com.google.mlkit), which no registry here serves: it translates nothing
// and says so. Identification answers "und" (undetermined), and model downloads and translations
// fail with an exception that tells why.
package com.google.mlkit.nl.translate

object Translation {
    const val UNAVAILABLE = "On-device translation is not available: ML Kit is replaced by a stand-in"

    @JvmStatic
    fun getClient(options: TranslatorOptions): Translator = Translator(options)
}
