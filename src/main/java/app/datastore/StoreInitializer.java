package app.datastore;

import G7.d_2;

public interface StoreInitializer {
   /**
    * Receives the DataReadException of a failed read.
    */
   Object migrate(DataReadException exception, d_2 continuation);
}
