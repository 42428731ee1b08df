package app.datastore2

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

/**
 * For the name "settings", this resolves to settings.preferences_pb through dataStoreFile.
 */
fun Context.preferencesFile(name: String): File = dataStoreFile("$name.preferences_pb")
