/*
 * Suspending update of stored data through a two-argument transform function.
 */
package app.datastore;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

public interface StoreUpdater {
   Object updateData(Function2 transform, Continuation continuation);
}
