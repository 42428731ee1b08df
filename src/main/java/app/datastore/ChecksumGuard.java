/*
 * Holds a stored value together with an expected hash. verifyHash recomputes the value's hashCode,
 * using 0 for null, and throws IllegalStateException when it differs, which catches in-place
 * mutation of a value that must stay immutable.
 */
package app.datastore;

final class ChecksumGuard extends StoreState {
   private final Object value;
   private final int hash;

   public ChecksumGuard(Object value, int hash) {
      this.value = value;
      this.hash = hash;
   }

   public final void verifyHash() {
      Object current = this.value;
      int currentHash;
      if (current != null) {
         currentHash = current.hashCode();
      } else {
         currentHash = 0;
      }

      boolean unchanged;
      if (currentHash == this.hash) {
         unchanged = true;
      } else {
         unchanged = false;
      }

      if (unchanged == false) {
         throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.");
      }
   }

   public final Object getValue() {
      return this.value;
   }
}
