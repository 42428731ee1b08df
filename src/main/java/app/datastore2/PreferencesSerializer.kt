/*
 * Parses a stored PreferenceMap protobuf from a stream. A protobuf parse failure is rethrown as
 * DataStore's CorruptionException, with the original error kept as its cause.
 */
package app.datastore2

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.PreferencesProto.PreferenceMap

import java.io.InputStream

abstract class PreferencesSerializer {
  companion object ProtoParser {
    @Throws(CorruptionException::class)
    fun parseFrom(input: InputStream): PreferenceMap {
      return try {
        PreferenceMap.parseFrom(input)
      } catch (ex: InvalidProtocolBufferException) {
        throw CorruptionException("Unable to parse preferences proto.", ex)
      }
    }
  }
}
