package app.datastore;

import androidx.datastore.core.CorruptionException;

import kotlin.coroutines.Continuation;

public interface StoreInitializer {
   /**
    * Receives the CorruptionException of a failed read.
    */
   Object migrate(CorruptionException exception, Continuation continuation);
}
