// Stand-in for ML Kit (com.google.mlkit), which no registry here serves: it translates nothing
// and says so. Identification answers "und" (undetermined), and model downloads and translations
// fail with an exception that tells why.
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.Closeable

class Translator internal constructor(val options: TranslatorOptions) : Closeable {

    fun downloadModelIfNeeded(): Task<Void> =
        Tasks.forException(UnsupportedOperationException(Translation.UNAVAILABLE))

    fun translate(text: String): Task<String> =
        Tasks.forException(UnsupportedOperationException(Translation.UNAVAILABLE))

    override fun close() {}
}
