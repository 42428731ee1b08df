/*
 * Abstract base that gives subclasses a shared item list and a scale starting at 1.0.
 */
package app.ui.scene;

import java.util.ArrayList;

public abstract class ElementContainer {
    protected final ArrayList items = new ArrayList();
    protected float scale = 1.0f;
}
