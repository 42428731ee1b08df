/*
 * Holds one int resource identifier as a compile-time constant.
 */
package game.table;

public abstract class ResourceIds extends app.core.ColorRes {
    public static final int resourceId = 2131100118;
}
