package app.geometry;

public abstract class FloatPacker {

    // The first float's bits go into the high 32 bits, the second's into the low 32 bits.
    public static final long packFloats(float f, float f2) {
        // The mask keeps the second float's sign bit from filling the high 32 bits.
        return Offset.packOffset((((long) Float.floatToIntBits(f)) << 32) | (Float.floatToIntBits(f2) & 4294967295L));
    }
}
