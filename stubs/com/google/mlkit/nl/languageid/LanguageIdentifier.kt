// Stand-in for ML Kit (com.google.mlkit), which no registry here serves: it translates nothing
// and says so. Identification answers "und" (undetermined), and model downloads and translations
// fail with an exception that tells why.
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.Closeable

class LanguageIdentifier internal constructor(val options: LanguageIdentificationOptions) : Closeable {

    /** Always "und": no language can be identified here. */
    fun identifyLanguage(text: String): Task<String> = Tasks.forResult(UNDETERMINED_LANGUAGE_TAG)

    override fun close() {}

    companion object {
        const val UNDETERMINED_LANGUAGE_TAG = "und"
    }
}
