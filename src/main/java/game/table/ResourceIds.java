package game.table;

/**
 * Holds a single fixed integer resource identifier as a compile-time constant.
 */
public abstract class ResourceIds {
    public static final int resourceId = 2131100118;
}
