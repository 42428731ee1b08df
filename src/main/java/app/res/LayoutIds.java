package app.res;

import app.core.LayoutRes;

/**
 * Holds a fixed resource identifier.
 */
public abstract class LayoutIds extends LayoutRes {

    public static final int mainLayout;
    // The rankings' panels (RankingsFragment.onTabClicked): the id each panel's root gets when
    // inflated, which is its layout file's id (a layout alias resolves to the file).
    public static final int cupPanel = LayoutRes.cup_panel;
    public static final int dailyPanel = LayoutRes.daily_panel;
    public static final int jackpotPanel = LayoutRes.jackpot_panel;
    public static final int spinPanel = LayoutRes.spin_panel;
    public static final int lobbyPanel = LayoutRes.lobby_panel;

    static {
        mainLayout = 2131230918;
    }
}
