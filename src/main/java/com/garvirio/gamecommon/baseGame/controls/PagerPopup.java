/*
 * Popup that holds a paging grid. The constructor inflates the popup layout, finds its pager and
 * attaches the adapter, keeping one page on each side ready. refreshAdapter tells that adapter to
 * rebind after data changes. showAnchored places the popup directly above or below a parent view,
 * using the parent's on-screen rectangle.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.player.PagedGridAdapter;
import app.util.LocalizationUtils;

/**
 * Popup window that hosts a ViewPager fed by a PagedGridAdapter, shown full width and 128dp tall.
 */
public class PagerPopup extends BasePopupWindow {

    public PagerPopup(PagedGridAdapter adapter) {
        super(ResourceIdsSecondary.pagerPopup, ViewGroup.LayoutParams.MATCH_PARENT, LocalizationUtils.dpToPxInt(128));

        ViewPager pager = (ViewPager) findView(IdRes.viewPager);
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
    }

    /**
     * Turns a view's on-screen position into a rectangle, e.g. a 300x50 view at (20, 400) gives
     * left 20, top 400, right 320, bottom 450.
     */
    public static Rect getScreenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();

        return rect;
    }

    public void refreshAdapter() {
        ViewPager pager = (ViewPager) findView(IdRes.viewPager);
        if (pager != null) {
            PagedGridAdapter adapter = (PagedGridAdapter) pager.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void showAnchored(View parent, View anchor, boolean above) {
        // Returns without showing when there is no parent or no root view to show against.
        if (parent == null) return;
        if (parent.getRootView() == null) return;

        // Store the anchor view for later
        anchorView = anchor;

        Rect rect = getScreenRect(parent);
        // Above puts the popup's bottom on the parent's top edge, e.g. a top of 400 with a popup
        // height of 128 px gives 272; below starts the popup at the parent's bottom edge.
        int yOffset = above ? rect.top - getHeight() : rect.bottom;
        showAtLocation(parent.getRootView(), Gravity.START | Gravity.TOP, rect.left, yOffset);
    }


}
