/*
 * Exposes a fixed label string through a static getter.
 */
package app.focus;

public abstract class FocusLabel {
    private static final String label = "Compose Focus";

    public static String getLabel() {
        return label;
    }
}
