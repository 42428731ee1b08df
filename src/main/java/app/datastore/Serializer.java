package app.datastore;

import java.io.InputStream;
import java.io.OutputStream;

import G7.d_2;

public interface Serializer {
   Object getDefaultValue();

   /**
    * DataReadException is the declared failure of a read.
    */
   Object readFrom(InputStream input, d_2 continuation) throws DataReadException;

   Object writeTo(Object value, OutputStream output, d_2 continuation);
}
