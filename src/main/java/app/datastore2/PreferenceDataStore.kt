/*
 * Entry point that returns a DataStoreDelegate for use with `by` on a Context property. By default
 * it has no corruption handler and no migrations, and its scope runs on Dispatchers.IO with a
 * SupervisorJob, so one failing child does not cancel the scope.
 */
package app.datastore2

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.core.DataStore

import kotlin.properties.ReadOnlyProperty

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun preferencesDataStore(
  name: String,
  dataStoreConfig: ReplaceFileCorruptionHandler<Preferences>? = null,
  produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
  scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
): ReadOnlyProperty<Context, DataStore<Preferences>> =
  DataStoreDelegate(name, dataStoreConfig, produceMigrations, scope)
