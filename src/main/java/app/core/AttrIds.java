package app.core;

/**
 * Holds fixed attribute resource identifiers.
 */
public abstract class AttrIds {

    public static final int attrPrimary;
    public static final int attrSecondary;

    static {
        attrPrimary = 2130772008;
        attrSecondary = 2130772009;
    }
}
