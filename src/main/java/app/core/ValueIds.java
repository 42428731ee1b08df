/*
 * Holds one integer resource id, assigned once in the static block.
 */
package app.core;

public abstract class ValueIds {

    public static final int valueDefault;

    static {
        valueDefault = 2131034118;
    }
}
