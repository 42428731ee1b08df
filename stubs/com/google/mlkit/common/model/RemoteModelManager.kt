// Stand-in for ML Kit (com.google.mlkit), which no registry here serves: it translates nothing
// and says so. Identification answers "und" (undetermined), and model downloads and translations
// fail with an exception that tells why.
package com.google.mlkit.common.model

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.nl.translate.Translation

class RemoteModelManager private constructor() {

    /** No model can be downloaded here. */
    fun download(model: RemoteModel, conditions: DownloadConditions): Task<Void> =
        Tasks.forException(UnsupportedOperationException(Translation.UNAVAILABLE))

    /** No model is ever on the device. */
    fun <T : RemoteModel> getDownloadedModels(type: Class<T>): Task<Set<T>> = Tasks.forResult(emptySet())

    companion object {
        private val instance = RemoteModelManager()

        @JvmStatic
        fun getInstance(): RemoteModelManager = instance
    }
}
