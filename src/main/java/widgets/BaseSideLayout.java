package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The side menu's container view: SideMenuLayout inflates its rows and sub menus into it.
 */
public class BaseSideLayout extends FrameLayout {

    public BaseSideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
