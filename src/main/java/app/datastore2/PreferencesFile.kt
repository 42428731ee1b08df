package app.datastore2

import android.content.Context
import androidx.datastore.dataStoreFile as storeFile
import java.io.File

/**
 * For the name "settings", this resolves to settings.preferences_pb through storeFile.
 */
fun Context.preferencesFile(name: String): File = storeFile("$name.preferences_pb")
