/*
 * Holds three integer attribute ids: two are assigned in the static block and one is taken from
 * R.anim.
 */
package app.core;

import com.garvirio.game.R;

public abstract class AttrIds {

    public static final int attrPrimary;
    public static final int attrSecondary;
    public static final int attr_secondary = R.anim.attr_secondary;

    static {
        attrPrimary = 2130772008;
        attrSecondary = 2130772009;
    }
}
