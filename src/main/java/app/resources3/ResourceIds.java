/*
 * Holds a single int constant assigned in a static initializer.
 */
package app.resources3;

public abstract class ResourceIds {

    public static final int resourceId;

    static {
        resourceId = 2131365217;
    }
}
