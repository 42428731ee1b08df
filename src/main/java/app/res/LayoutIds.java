package app.res;

/**
 * Holds a fixed resource identifier.
 */
public abstract class LayoutIds {

    public static final int mainLayout;

    static {
        mainLayout = 2131230918;
    }
}
