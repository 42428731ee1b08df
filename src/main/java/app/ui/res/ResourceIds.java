/*
 * Holds a fixed integer resource id for the content layout.
 */
package app.ui.res;

public abstract class ResourceIds {
    public static final int CONTENT_LAYOUT_ID = 2131365220;
}
