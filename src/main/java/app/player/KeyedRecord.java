/*
 * Player record whose equality and hash depend on key alone; key -1 means unset, and such a record
 * equals only itself.
 */
package app.player;

import app.countries.EnumRegistry;

/**
 * Record identified by its key. Equality based on key.
 */
public class KeyedRecord {
    public long key = -1;
    public String label = "";
    public EnumRegistry.VipLevel kind = null;
    public long amount = 0;
    public short status = 0;

    @Override
    public boolean equals(Object o) {
        if (o instanceof KeyedRecord) {
            KeyedRecord other = (KeyedRecord) o;
            return this == other || (key != -1 && other.key != -1 && key == other.key);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit key into an int, so records with equal keys hash alike.
        return (int) (key ^ (key >>> 32));
    }
}
