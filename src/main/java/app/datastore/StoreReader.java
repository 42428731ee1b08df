/*
 * Read side of a store: a Flow of values plus a transforming suspend read.
 */
package app.datastore;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface StoreReader {
   Flow getFlow();

   Object readData(Function2 transform, Continuation continuation);
}
