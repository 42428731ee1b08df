/*
 * Exposes generated dialog layout and button view ids as constants.
 */
package app.res2;

import com.garvirio.game.R;

public abstract class ResourceIds {
    public final static int dialogLayoutId = R.id.dialog_layout;
    public final static int dialogButtonId = R.id.doneBttBTN;
}
