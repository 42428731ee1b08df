/*
 * Immutable value pairing a nick color with a background color; equality compares both ints.
 */
package app.fragments;

public final class NickColor {

    private final int nickColor;
    private final int backgroundColor;

    public NickColor(int i, int i2) {
        this.nickColor = i;
        this.backgroundColor = i2;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final int getNickColor() {
        return this.nickColor;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NickColor)) {
            return false;
        }
        NickColor chatNickColorData = (NickColor) other;
        if (this.nickColor != chatNickColorData.nickColor) {
            return false;
        }
        if (this.backgroundColor != chatNickColorData.backgroundColor) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines both colors so that swapped pairs usually differ: (1, 2) hashes to 33 and (2,
        // 1) hashes to 63.
        return (this.nickColor * 31) + this.backgroundColor;
    }

    @Override
    public String toString() {
        // The printed label is ChatNickColorData rather than the class name, so logs show that
        // name.
        return "ChatNickColorData(nickColor=" + this.nickColor + ", backgroundColor=" + this.backgroundColor + ")";
    }
}
