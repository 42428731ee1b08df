/*
 * Contract for turning a stored value into bytes and back: readFrom decodes a stream, writeTo
 * encodes one, and getDefaultValue returns a default.
 */
package app.datastore;

import java.io.InputStream;
import java.io.OutputStream;

import androidx.datastore.core.CorruptionException;

import kotlin.coroutines.Continuation;

public interface Serializer {
   Object getDefaultValue();

   /**
    * CorruptionException is the declared failure of a read.
    */
   Object readFrom(InputStream input, Continuation continuation) throws CorruptionException;

   Object writeTo(Object value, OutputStream output, Continuation continuation);
}
