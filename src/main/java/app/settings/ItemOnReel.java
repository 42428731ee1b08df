/*
 * An immutable pair of a reel number and a position on that reel, compared and hashed by both
 * values so it can serve as a map key or set element.
 */
package app.settings;

public final class ItemOnReel {
    private final int reelId;
    private final int reelPos;

    public ItemOnReel(int pReelId, int pReelPos) {
        this.reelId = pReelId;
        this.reelPos = pReelPos;
    }

    public final int getReelId() {
        return this.reelId;
    }

    public final int getReelPos() {
        return this.reelPos;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ItemOnReel) {
                ItemOnReel that = (ItemOnReel)other;
                if (this.reelId != that.reelId) {
                    return false;
                }

                if (this.reelPos != that.reelPos) {
                    return false;
                }
                return true;
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the two ints in base 31, so reel 2 at position 5 hashes to 67; distinct pairs
        // can collide, and equals then tells them apart.
        return this.reelId * 31 + this.reelPos;
    }

    @Override
    public String toString() {
        return "ItemOnReel(pReelId=" + this.reelId + ", pReelPos=" + this.reelPos + ")";
    }
}
