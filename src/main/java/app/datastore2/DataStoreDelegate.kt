/*
 * Lazily builds one preferences DataStore per delegate and returns it to every Context that reads
 * the delegated property. getValue uses double-checked locking: a volatile read outside the lock,
 * then a second null check inside it, so concurrent first reads create only one store. The store
 * gets the corruption handler and scope given at construction, plus migrations produced from the
 * application context.
 */
package app.datastore2

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

import kotlinx.coroutines.CoroutineScope

class DataStoreDelegate(
  private val name: String,
  private val dataStoreConfig: ReplaceFileCorruptionHandler<Preferences>?,
  private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
  private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

  @Volatile
  private var dataStore: DataStore<Preferences>? = null

  private val lock = Any()

  // The store is created once, under the lock, on first access.
  override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> =
    dataStore ?: synchronized(lock) {
      if (dataStore == null) {
        // Only the application context is captured by the file lambda, never the caller's Context.
        val applicationContext = thisRef.applicationContext
        dataStore = PreferenceDataStoreFactory.create(
          dataStoreConfig,
          produceMigrations(applicationContext),
          scope
        ) { applicationContext.preferencesFile(name) }
      }
      dataStore!!
    }
}
