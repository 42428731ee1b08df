package app.datastore;

import O7.p_2;

import G7.d_2;

public interface StoreReader {
   c8.b_2 getFlow();

   /**
    * The transform is passed through together with the continuation.
    */
   Object readData(p_2 transform, d_2 continuation);
}
