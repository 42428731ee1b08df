package app.datastore;

import O7.p_2;

import G7.d_2;

public interface StoreUpdater {
   /**
    * The transform is passed through together with the continuation.
    */
   Object updateData(p_2 transform, d_2 continuation);
}
