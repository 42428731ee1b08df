package app.res;

import app.core.LayoutRes;

/**
 * Holds a fixed resource identifier.
 */
public abstract class LayoutIds extends LayoutRes {

    public static final int mainLayout;

    static {
        mainLayout = 2131230918;
    }
}
