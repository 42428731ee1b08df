/*
 * Draws a bottom bar of tab icons, turns taps on it into tab switches and shows or hides each
 * tab's content view by the view id in its item. attach builds one icon per data-source item, in
 * the source's order, so the same index addresses an item and its icon everywhere. switchTo and
 * selectTabAnimated hide the old view, show the new one and tell the data source. refresh copies
 * badge counts, colours and enabled flags from the items onto the icons. The icon subclasses add
 * their own badge drawing: a pulse, a shimmer mask, a fading indicator or a gift overlay.
 */
package com.garvirio.lobby;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.garvirio.gamecommon.baseGame.controls.NavigationController;
import com.garvirio.gamecommon.baseGame.controls.PulsingBadge;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.core.GameApplication;
import app.countries.EnumRegistry;
import app.resources2.ColorIds;
import app.player.AnimationHelper.AnimatorHolder;
import app.player.AnimationHelper.NumberAnimator;
import app.player.AspectRatioMeasure;
import app.util.AppHelper;
import app.util.ColorPalette;
import app.util.Toaster;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Unchecked casts are needed because tabs and the data source's list are raw ArrayLists whose
 * elements are cast to TabIcon or TabItem at each use.
 */
@SuppressWarnings("unchecked")
public class TabBarControl extends View {
    /**
     * Read only by refresh: while false, refresh skips the pulse, shimmer, indicator and gift
     * updates and only sets alpha and badges.
     */
    boolean animating = false;
    /**
     * Holds TabIcon objects in the same order as tabSource.getTabs(), so index i in both lists
     * means the same tab.
     */
    private ArrayList tabs = new ArrayList();
    private AspectRatioMeasure aspectLayout;
    /**
     * Tab index recorded on ACTION_DOWN; -1 means no press is in progress.
     */
    private int pressedIndex = -1;
    /**
     * Index of the highlighted icon. It can differ from currentIndex, for example when the
     * hamburger tab is highlighted but the previous content view stays visible.
     */
    private int selectedIndex = 0;
    /**
     * Index of the tab whose content view is visible. Only a switch to a non-hamburger tab with a
     * different view id changes it.
     */
    private int currentIndex = 0;
    /**
     * Null until attach and again after detach. Most public methods read it without a null check,
     * so they must run only while attached.
     */
    private TabBarControl.TabBarDataSource tabSource;

    public TabBarControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The background drawable's intrinsic size fixes the bar's aspect ratio. Example: a 1080x240
     * image gives a ratio of 4.5, which onMeasure then keeps.
     */
    public TabBarControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Drawable background = GameResourceManager.getInstance().getDrawableByName("images/lb_bottom_back.png");
        this.aspectLayout = new AspectRatioMeasure((float) background.getIntrinsicWidth() / background.getIntrinsicHeight());
        this.setBackground(background);
    }

    /**
     * Same body as bounceTabAt: both run the icon's press animation, and the callers use them on
     * the reselect and select paths.
     */
    private void bounceIndex(int index) {
        TabBarControl.TabIcon icon = (TabBarControl.TabIcon) this.tabs.get(index);
        icon.animatePress(this);
    }

    private void bounceTabAt(int index) {
        TabBarControl.TabIcon icon = (TabBarControl.TabIcon) this.tabs.get(index);
        icon.animatePress(this);
    }

    /**
     * Must run after the views named by each item's viewId are in this view's hierarchy, because
     * it looks them up from the root view. Items whose source asks for preload get onTabPressed
     * right away, in list order.
     */
    public void attach(FragmentManager supportFM, TabBarControl.TabBarDataSource dataSource) {
        this.tabSource = dataSource;
        ArrayList dataList = dataSource.getTabs();
        Iterator it = dataList.iterator();

        while (it.hasNext()) {
            TabBarControl.TabItem item = (TabBarControl.TabItem) it.next();
            TabBarControl.TabIcon iconView;
            // The icon subclass is chosen by section id; any other id gets a plain TabIcon.
            if (item.id == EnumRegistry.MenuSection.HAMBURGER) {
                iconView = new HamburgerTab(this.getContext(), item.normalImage, item.selectedImage);
                this.tabs.add(iconView);
            } else if (item.id == EnumRegistry.MenuSection.GAMES) {
                iconView = new GamesTab(item.normalImage, item.selectedImage,
                        "images/lb_club_animation_icon.png", "images/lb_club_animation_mask.png");
                this.tabs.add(iconView);
            } else if (item.id == EnumRegistry.MenuSection.BANK) {
                iconView = new BankTab(item.normalImage, item.selectedImage);
                this.tabs.add(iconView);
            } else if (item.id == EnumRegistry.MenuSection.MAILS) {
                iconView = new MailsTab(item.normalImage, item.selectedImage);
                this.tabs.add(iconView);
            } else {
                iconView = new TabBarControl.TabIcon(item.normalImage, item.selectedImage);
                this.tabs.add(iconView);
            }

            // Only NavigationController views get the fragment manager; other views are left as
            // they are.
            View navView = this.getRootView().findViewById(item.viewId);
            if (navView instanceof NavigationController) {
                ((NavigationController) navView).setFragmentManager(supportFM);
            }

            if (this.tabSource.shouldPreload(item)) {
                this.tabSource.onTabPressed(item);
            }
        }

    }

    /**
     * Returns false when the visible tab consumed the back press, either by its top fragment
     * handling it or by popping one fragment. It returns true when nothing was consumed: the index
     * is out of range, the visible tab is the hamburger, or the controller is at its root.
     */
    public boolean handleBack() {
        ArrayList dataList = this.tabSource.getTabs();
        if (this.currentIndex >= 0 && this.currentIndex < dataList.size()) {
            TabBarControl.TabItem item = (TabBarControl.TabItem) dataList.get(this.currentIndex);
            if (item.id != EnumRegistry.MenuSection.HAMBURGER) {
                // The cast assumes every non-hamburger tab's view is a NavigationController; any
                // other view type would throw ClassCastException here.
                NavigationController navController = (NavigationController) this.getRootView().findViewById(item.viewId);
                // The top fragment gets the first chance; only if it declines is the back stack
                // popped.
                if (navController.getTopFragment() != null &&
                        navController.getTopFragment().handleBackPressed()) {
                    return false;
                }

                if (!navController.isAtRoot()) {
                    navController.popFragment();
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Resumes the top fragment of the visible tab only; other tabs' fragments are left paused.
     */
    public void resumeVisibleTab() {
        ArrayList dataList = this.tabSource.getTabs();
        if (this.currentIndex >= 0 && this.currentIndex < dataList.size()) {
            TabBarControl.TabItem item = (TabBarControl.TabItem) dataList.get(this.currentIndex);
            View view = this.getRootView().findViewById(item.viewId);
            if (view != null && view instanceof NavigationController) {
                NavigationController navigationController = (NavigationController) view;
                navigationController.resumeTopFragment();
            }
        }

    }

    /**
     * Opens the tab with a null section and bundle, and with reselect false, so a repeat tap
     * counts as a reselect only when the index already matches selectedIndex.
     */
    public void selectTab(int index) {
        selectTabAnimated(index, null, null, false);
    }

    /**
     * Requires currentIndex and index to be valid positions in getTabs(); there is no range check,
     * so a bad index throws from get.
     */
    public void switchTo(int index, EnumRegistry.Section section, Bundle bundle) {
        ArrayList dataList = this.tabSource.getTabs();
        TabBarControl.TabItem currentTabItem = (TabBarControl.TabItem) dataList.get(this.currentIndex);
        TabBarControl.TabItem newTabItem = (TabBarControl.TabItem) dataList.get(index);

        View view;
        // Tabs that share a view id count as the same destination, so no views are hidden or shown
        // between them.
        if (newTabItem.viewId != currentTabItem.viewId) {
            // The hamburger tab never replaces the visible content: its view is not shown, the old
            // view is not paused and currentIndex stays unchanged. Only selectedIndex moves to it
            // further down.
            if (newTabItem.id != EnumRegistry.MenuSection.HAMBURGER) {
                view = this.getRootView().findViewById(currentTabItem.viewId);
                if (view != null) {
                    view.setVisibility(View.GONE);
                    if (view instanceof NavigationController) {
                        NavigationController navigationController = (NavigationController) view;
                        // Pausing the old top fragment before the new view opens its section keeps
                        // only one tab's fragment resumed at a time.
                        navigationController.pauseTopFragment();
                    }
                }

                view = this.getRootView().findViewById(newTabItem.viewId);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    if (view instanceof NavigationController) {
                        NavigationController navigationController = (NavigationController) view;
                        navigationController.openSection(section, bundle);
                    }
                }

                this.currentIndex = index;
            }

            // onTabSelected is sent even for the hamburger, whose content views were not swapped
            // above.
            if (this.tabSource != null) {
                this.bounceTabAt(index);
                this.tabSource.onTabSelected(this, newTabItem);
            }
        } else {
            // Within the same view, the reselect callback fires only when the tapped tab is
            // already highlighted.
            if (this.tabSource != null && this.selectedIndex == index) {
                this.bounceIndex(index);
                this.tabSource.onTabReselected(this, newTabItem);
            }

            // The section and bundle are passed on even when the tab did not change, so a caller
            // can deep-link inside the visible tab.
            view = this.getRootView().findViewById(currentTabItem.viewId);
            if (view != null && view instanceof NavigationController) {
                NavigationController navigationController = (NavigationController) view;
                navigationController.openSection(section, bundle);
            }

            // Compares selectedIndex, which still holds the previous value here, with the
            // hamburger section's code. When they match, the tap also counts as a fresh selection,
            // so onTabSelected follows any onTabReselected sent above.
            if (this.tabSource != null && this.selectedIndex == EnumRegistry.MenuSection.HAMBURGER.getCode()) {
                this.bounceTabAt(index);
                this.tabSource.onTabSelected(this, newTabItem);
            }
        }

        // Assigned last because the checks above need the previous selectedIndex.
        this.selectedIndex = index;
        this.invalidate();
    }

    /**
     * Returns null only when currentIndex is out of range; after attach it starts at 0.
     */
    public EnumRegistry.MenuSection getVisibleId() {
        ArrayList dataList = this.tabSource.getTabs();
        if (this.currentIndex >= 0 && this.currentIndex < dataList.size()) {
            TabBarControl.TabItem item = (TabBarControl.TabItem) dataList.get(this.currentIndex);
            return item.id;
        } else {
            return null;
        }
    }

    /**
     * Follows the same view-swap rules as switchTo, but always sends exactly one callback:
     * onTabReselected when the index is already selected or reselect is true, otherwise
     * onTabSelected.
     */
    public void selectTabAnimated(int index, EnumRegistry.Section section, Bundle bundle, boolean reselect) {
        ArrayList dataList = this.tabSource.getTabs();
        TabBarControl.TabItem currentTabItem = (TabBarControl.TabItem) dataList.get(this.currentIndex);
        TabBarControl.TabItem newTabItem = (TabBarControl.TabItem) dataList.get(index);

        View view;
        if (newTabItem.viewId != currentTabItem.viewId) {
            if (newTabItem.id != EnumRegistry.MenuSection.HAMBURGER) {
                view = this.getRootView().findViewById(currentTabItem.viewId);
                if (view != null) {
                    view.setVisibility(View.GONE);
                    if (view instanceof NavigationController) {
                        NavigationController navigationController = (NavigationController) view;
                        navigationController.pauseTopFragment();
                    }
                }

                view = this.getRootView().findViewById(newTabItem.viewId);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    if (view instanceof NavigationController) {
                        NavigationController navigationController = (NavigationController) view;
                        navigationController.openSection(section, bundle);
                    }
                }

                this.currentIndex = index;
            }
        } else {
            // Inside the same view, the GAMES tab does not reopen a section, so tapping it again
            // leaves its navigation stack as it is.
            view = this.getRootView().findViewById(currentTabItem.viewId);
            if (view != null && !newTabItem.id.equals(EnumRegistry.MenuSection.GAMES) &&
                    view instanceof NavigationController) {
                NavigationController navigationController = (NavigationController) view;
                navigationController.openSection(section, bundle);
            }
        }

        // Computed before selectedIndex is overwritten. Example: selectedIndex 2 and index 2 gives
        // true, so the reselect path runs.
        boolean doubleClick = this.selectedIndex == index || reselect;
        this.selectedIndex = index;
        if (this.tabSource != null) {
            if (doubleClick) {
                this.bounceIndex(index);
                this.tabSource.onTabReselected(this, newTabItem);
            } else {
                this.bounceTabAt(index);
                this.tabSource.onTabSelected(this, newTabItem);
            }
        }

        this.invalidate();
    }

    /**
     * Clears every tab's back stack and stops each icon's animations, then drops the data source.
     * The loop indexes tabs by the source's positions, so both lists must still be the same
     * length.
     */
    public void detach() {
        ArrayList dataList = this.tabSource.getTabs();

        for (int i = 0; i < dataList.size(); ++i) {
            TabBarControl.TabItem item = (TabBarControl.TabItem) dataList.get(i);
            TabBarControl.TabIcon icon = (TabBarControl.TabIcon) this.tabs.get(i);
            View view = this.getRootView().findViewById(item.viewId);

            if (view instanceof NavigationController) {
                NavigationController navController = (NavigationController) view;
                navController.clearBackStack();
            }

            // Each icon subclass stops its own animation here: the pulse handler, the shimmer
            // animator or the indicator animator.
            icon.clearAnimation();
        }

        this.tabSource = null;
    }

    /**
     * Does nothing before attach or after detach. Badge counts above 99 show as "99+", counts of 0
     * or less hide the badge, and disabled tabs are drawn at alpha 31 of 255.
     */
    public void refresh() {
        if (this.tabSource != null) {
            ArrayList dataList = this.tabSource.getTabs();

            for (int i = 0; i < dataList.size(); ++i) {
                TabBarControl.TabItem tabItem = (TabBarControl.TabItem) dataList.get(i);
                TabBarControl.TabIcon tabIcon = (TabBarControl
                        .TabIcon) this.tabs.get(i);
                tabIcon.setAlpha(tabItem.enabled ? 255 : 31);
                // The badge flag is set before the per-type animations below, because those check
                // showBadge to decide whether to start or stop.
                boolean showBadge = tabItem.badgeCount > 0;
                tabIcon.setBadgeVisible(showBadge);
                if (showBadge) {
                    tabIcon.setFillColor(tabItem.badgeColor);
                    tabIcon.setAlpha(tabItem.enabled ? 255 : 31);
                    // Example: 42 shows "42", 100 shows "99+".
                    if (tabItem.badgeCount < 100) {
                        tabIcon.setBadgeText(Integer.toString(tabItem.badgeCount));
                    } else {
                        tabIcon.setBadgeText("99+");
                    }
                }

                // Each animation start below is guarded against starting twice: the pulse checks
                // pendingRunnable, the shimmer checks its running animator and the indicator
                // checks its holder. Calling refresh often is therefore allowed.
                if (this.animating) {
                    if (tabIcon instanceof HamburgerTab) {
                        HamburgerTab hamburger = (HamburgerTab) tabIcon;
                        hamburger.startPulse(this);
                    } else if (tabIcon instanceof GamesTab) {
                        GamesTab games = (GamesTab) tabIcon;
                        games.startShimmer(this);
                    } else if (tabIcon instanceof BankTab) {
                        BankTab bank = (BankTab) tabIcon;
                        bank.animateIndicator(this);
                    } else if (tabIcon instanceof MailsTab) {
                        MailsTab mails = (MailsTab) tabIcon;
                        // The mails item must be a GiftTabItem; a plain TabItem for the mails tab
                        // would throw ClassCastException here.
                        mails.setShowGift(((TabBarControl.GiftTabItem) tabItem).showGift);
                    }
                }
            }

            this.invalidate();
        }
    }

    /**
     * Switches to the first item whose id equals the given one, and does nothing if none matches.
     */
    public void switchToId(EnumRegistry.MenuSection id, EnumRegistry.Section section, Bundle bundle) {
        ArrayList dataList = this.tabSource.getTabs();
        Iterator it = dataList.iterator();

        while (it.hasNext()) {
            TabBarControl.TabItem item = (TabBarControl.TabItem) it.next();
            if (item.id.equals(id)) {
                // TabItem does not override equals, so indexOf finds this same object and returns
                // its position in the list.
                this.switchTo(dataList.indexOf(item), section, bundle);
                break;
            }
        }

    }

    /**
     * Moves the highlight back to the visible tab, for example after the hamburger was highlighted
     * without replacing the content.
     */
    public void resetSelection() {
        this.selectedIndex = this.currentIndex;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Selection is pushed into each icon on every draw, so icons hold no selection state of
        // their own between frames.
        int tabCount = this.tabs.size();

        for (int i = 0; i < tabCount; ++i) {
            TabBarControl.TabIcon icon = (TabBarControl.TabIcon) this.tabs.get(i);
            icon.setSelected(this.selectedIndex == i);
            icon.draw(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height come from the aspect helper, which was set up from the background's
        // ratio in the constructor.
        this.aspectLayout.measure2(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(this.aspectLayout.getMeasuredWidth(), this.aspectLayout.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Icon bounds are laid out here once tabs exist, in either orientation.
        if (!this.tabs.isEmpty()) {
            // Icons are centred at 70.215% of the bar's height. Example: height 200 gives y = 140.
            int y = (int) (h * 0.70215);
            int tabCount = this.tabs.size();
            // Integer division: with width 1080 and 5 tabs, each slot is 216 px wide and no pixels
            // are left over.
            int tabWidth = w / tabCount;
            int halfTabWidth = tabWidth / 2;

            for (int i = 0; i < tabCount; ++i) {
                // Each icon gets a square of the slot width centred on its slot. Example: slot 216
                // and i = 1 gives x = 324, bounds 216..432 horizontally and y-108..y+108
                // vertically.
                int x = tabWidth * i + halfTabWidth;
                TabBarControl.TabIcon icon = (TabBarControl.TabIcon) this.tabs.get(i);
                // layoutBadge also stores these bounds as the rest size for the press animation,
                // so it must run before any bounce.
                icon.layoutBadge(x - halfTabWidth, y - halfTabWidth, x + halfTabWidth, y + halfTabWidth);
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Copies the items into a fresh list so that the checks below see an empty list, not a
        // null one, while detached.
        ArrayList dataList = new ArrayList();
        if (this.tabSource != null) {
            dataList.addAll(this.tabSource.getTabs());
        }

        // Only touches in the lower part of the bar select a tab.
        if (this.isEnabled() && !dataList.isEmpty() &&
                event.getY() > this.getHeight() * 0.4043) {
            // Touches above 40.43% of the height, on a disabled view, or with no tabs go to the
            // default View handling.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Tab index comes from an even split of the width. Example: width 1080 with 5
                    // tabs gives 216 px per tab, so x=500 maps to index 2. The division is integer
                    // division, so leftover pixels at the right edge count as the last tab.
                    this.pressedIndex = Math.min((int) (event.getX() / (this.getWidth() / dataList.size())), dataList.size() - 1);
                    return true;
                // Returning true keeps the gesture coming to this view so that ACTION_UP arrives.
                case MotionEvent.ACTION_MOVE:
                    return true;
                case MotionEvent.ACTION_UP:
                    int touchedTabIndex = Math.min((int) (event.getX() / (this.getWidth() / dataList.size())), dataList.size() - 1);
                    // A tap counts only if the finger lifts over the same tab it went down on.
                    // Example: down on tab 1 and up on tab 2 selects nothing.
                    if (this.pressedIndex == touchedTabIndex) {
                        if (((TabBarControl.TabItem) dataList.get(touchedTabIndex)).enabled) {
                            this.selectTab(touchedTabIndex);
                        } else {
                            // A disabled tab never switches; a throttled toast appears instead.
                            Toaster.ToastThrottleCompanion.showToast(AppHelper.getString("in_construction"), 0);
                        }
                    }

                    // Cleared on every ACTION_UP so that a later ACTION_UP without its own
                    // ACTION_DOWN cannot match a stale index.
                    this.pressedIndex = -1;
                    return true;
                default:
                    return false;
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Changes only the highlight; the visible view and currentIndex stay as they are.
     */
    public void setCurrentIndex(int index) {
        this.selectedIndex = index;
        this.invalidate();
    }

    /**
     * Uses selectTab, so the matched tab opens with a null section and bundle.
     */
    public void setIndexById(EnumRegistry.MenuSection id) {
        ArrayList dataList = this.tabSource.getTabs();
        Iterator it = dataList.iterator();

        while (it.hasNext()) {
            TabBarControl.TabItem item = (TabBarControl.TabItem) it.next();
            if (item.id.equals(id)) {
                this.selectTab(dataList.indexOf(item));
                break;
            }
        }

    }

    /**
     * Supplies the tab list and receives tab events. getTabs is called on almost every operation
     * and must return the same items in the same order as when attach ran.
     */
    public interface TabBarDataSource {
        ArrayList getTabs();

        /**
         * In the shown code this is called only from attach, for items the source marks for
         * preload.
         */
        void onTabPressed(TabItem item);

        void onTabSelected(TabBarControl bar, TabItem item);

        void onTabReselected(TabBarControl bar, TabItem item);

        boolean shouldPreload(TabItem item);
    }

    /**
     * A drawable for one tab slot: it shows the normal or selected image and, when enabled, a
     * rounded badge with a count. Subclasses replace the badge by overriding drawBadge.
     */
    public static class TabIcon extends Drawable {
        protected Paint fillPaint;
        protected Drawable normalIcon;
        protected Drawable selectedIcon;
        /**
         * Rest bounds from the last layoutBadge. The press animation scales from these so that
         * repeated bounces do not grow the icon.
         */
        protected Rect cachedBounds = new Rect();
        protected boolean selected;
        protected boolean showBadge;
        private String badgeText;
        private Rect textBounds;
        private RectF badgeRect;
        private TextPaint textPaint;
        /**
         * Horizontal padding of the badge: 7 dp on each side.
         */
        private int badgePadding = AppHelper.dpToPxInt(7) * 2;

        /**
         * initPaints runs from this constructor, so any subclass override runs before that
         * subclass's own field initializers and constructor body.
         */
        public TabIcon(String normalIconPath, String selectedIconPath) {
            this.normalIcon = GameResourceManager.getInstance().getDrawableByName(normalIconPath);
            this.selectedIcon = GameResourceManager.getInstance().getDrawableByName(selectedIconPath);
            this.fillPaint = new Paint();
            this.fillPaint.setAntiAlias(true);
            // -65536 is 0xFFFF0000, opaque red, used until setFillColor gives the badge its item's
            // colour.
            this.fillPaint.setColor(-65536);
            this.initPaints();
        }

        /**
         * Subclasses that override this with an empty body leave textPaint, textBounds and
         * badgeRect null. setBadgeText and layoutBadge then skip their work, and those subclasses
         * must also override drawBadge.
         */
        protected void initPaints() {
            this.textPaint = new TextPaint();
            this.textPaint.setAntiAlias(true);
            this.textPaint.setTextSize((float) AppHelper.dpToPxInt(12));
            this.textPaint.setColor(ColorPalette.resolveColor(ColorIds.DEFAULT_TEXT));
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setTypeface(Typeface.createFromAsset(GameApplication.getAppContext().getAssets(), "fonts/Roboto-Bold.ttf"));
            this.textBounds = new Rect();
            this.badgeRect = new RectF();
            // Gives badgeText a value so that drawBadge never measures a null string.
            this.setBadgeText("0");
        }

        /**
         * The badge's left and top come from layoutBadge; its width and height are set here on
         * every draw.
         */
        protected void drawBadge(Canvas canvas) {
            Rect bounds = this.getBounds();
            // The width grows with the text length. Example: bounds width 216 and text "12" give
            // 14 dp of padding plus 0.1 * 216 * 2 = 43.2 px.
            this.badgeRect.right = this.badgeRect.left + (float) this.badgePadding + 0.1F *
                    (float) bounds.width() * (float) this.badgeText.length();
            // The height is 9 dp plus 8% of the icon height; the corner radius of half the height
            // below makes the ends round.
            this.badgeRect.bottom = this.badgeRect.top + (float) AppHelper.dpToPxInt(9) + 0.08F *
                    (float) bounds.height();
            canvas.drawRoundRect(this.badgeRect, this.badgeRect.height() / 2.0F, this.badgeRect.height() / 2.0F, this.fillPaint);
            float x = (this.badgeRect.left + this.badgeRect.right) / 2.0F;
            // Subtracting half of ascent plus descent (ascent is negative) moves the baseline so
            // that the text is centred vertically in the badge.
            float y = (this.badgeRect.top + this.badgeRect.bottom) / 2.0F - (this.textPaint.ascent() + this.textPaint.descent()) / 2.0F;
            canvas.drawText(this.badgeText, x, y, this.textPaint);
        }

        /**
         * A no-op in the base class; subclasses that run animations override it to stop them.
         */
        public void clearAnimation() {
        }

        public void setFillColor(int color) {
            if (this.fillPaint != null) {
                this.fillPaint.setColor(color);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (!this.selected) {
                this.normalIcon.draw(canvas);
            } else {
                this.selectedIcon.draw(canvas);
            }

            if (this.showBadge) {
                this.drawBadge(canvas);
            }
        }

        /**
         * Ignored while textPaint is null, which is the case for subclasses that skip initPaints.
         */
        public void setBadgeText(String text) {
            if (this.textPaint != null) {
                this.badgeText = text;
                this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
            }
        }

        /**
         * Sets the bounds, stores them as the rest size, and places the badge at 55% across and
         * 22% down the icon. Example: bounds 0..216 give a badge left edge of 118.8.
         */
        public void layoutBadge(int left, int top, int right, int bottom) {
            this.setBounds(left, top, right, bottom);
            this.cachedBounds.set(this.getBounds());
            if (this.badgeRect != null) {
                this.badgeRect.left = (float) this.cachedBounds.left + 0.55F * (float) this.cachedBounds.width();
                this.badgeRect.top = (float) this.cachedBounds.top + 0.22F * (float) this.cachedBounds.height();
            }

            if (this.textPaint != null) {
                // The text size follows the icon height. Example: height 216 gives about 36.7 px,
                // replacing the 12 dp set in initPaints.
                this.textPaint.setTextSize((float) this.cachedBounds.height() * 0.17F);
            }

        }

        public void setSelected(boolean select) {
            this.selected = select;
        }

        public void setBadgeVisible(boolean visible) {
            this.showBadge = visible;
        }

        /**
         * Alpha applies to the badge fill and both images, but not to the badge text paint.
         */
        @Override
        public void setAlpha(int alpha) {
            this.fillPaint.setAlpha(alpha);
            if (this.normalIcon != null && this.selectedIcon != null) {
                this.normalIcon.setAlpha(alpha);
                this.selectedIcon.setAlpha(alpha);
            }

        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            this.fillPaint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // -3 is PixelFormat.TRANSLUCENT, the value Drawable expects for content with partial
            // transparency.
            return -3;
        }

        /**
         * Both images always share this drawable's bounds, so switching selection does not need a
         * new layout.
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            Rect bounds = this.getBounds();
            this.normalIcon.setBounds(bounds);
            this.selectedIcon.setBounds(bounds);
        }

        /**
         * Grows the icon to 120% and back over two 150 ms runs, redrawing the host view on every
         * value.
         */
        public void animatePress(final View view) {
            NumberAnimator numberAnimator = new NumberAnimator(1.0F, 1.2F) {
                @Override
                protected void onFloatValue(float value) {
                    float scaleFactor = value - 1.0F;
                    // Example: cached width 216 and value 1.2 give 108 * 0.2 = 21 px, added to
                    // each side.
                    int xOffset = (int) ((float) (TabIcon.this.cachedBounds.width() / 2) * scaleFactor);
                    int yOffset = (int) ((float) (TabIcon.this.cachedBounds.height() / 2) * scaleFactor);
                    // getBounds returns this drawable's own rect; it is edited in place and then
                    // passed to setBounds so that the images and any subclass layout follow.
                    Rect bounds = TabIcon.this.getBounds();
                    bounds.left = TabIcon.this.cachedBounds.left - xOffset;
                    bounds.right = TabIcon.this.cachedBounds.right + xOffset;
                    bounds.top = TabIcon.this.cachedBounds.top - yOffset;
                    bounds.bottom = TabIcon.this.cachedBounds.bottom + yOffset;
                    TabIcon.this.setBounds(bounds);
                    view.invalidate();
                }

                @Override
                public void init() {
                    this.setDuration(150L);
                    // Repeat mode 2 is ValueAnimator.REVERSE; with one repeat the second run goes
                    // from 1.2 back to 1.0.
                    this.setRepeatMode(2);
                    this.setRepeatCount(1);
                }
            };
            numberAnimator.start();
        }
    }

    /**
     * Hamburger icon whose badge is a PulsingBadge, redrawn through a self-reposting handler loop
     * while the badge is shown. It has no press bounce.
     */
    public static class HamburgerTab extends TabIcon {
        private final PulsingBadge renderer;
        /**
         * The handler is created on the thread that constructs the tab, and the redraw runnables
         * are posted to that thread's looper.
         */
        private Handler handler = new Handler();
        private Runnable pendingRunnable = null;
        private int pulseRadius = AppHelper.dpToPxInt(8);
        /**
         * Used as a divisor: 1000 / 60 gives a 16 ms delay between redraws with integer division.
         */
        private long frameDelay = 60L;

        public HamburgerTab(Context context, String normalImage, String selectedImage) {
            super(normalImage, selectedImage);
            this.renderer = new PulsingBadge(context, AppHelper.dpToPxInt(10));
        }

        /**
         * The runnable reposts whatever pendingRunnable holds, so the loop runs for as long as
         * that field points at it. Clearing the field and removing callbacks stops it.
         */
        private Runnable createPulseRunnable(final View view) {
            return new Runnable() {
                @Override
                public void run() {
                    view.invalidate();
                    handler.postDelayed(pendingRunnable, 1000L / frameDelay);
                }
            };
        }

        @Override
        protected void initPaints() {
        }

        @Override
        protected void drawBadge(Canvas canvas) {
            this.renderer.draw(canvas);
        }

        /**
         * Removing callbacks before nulling the field matters, because the field is the key used
         * to find the posted runnable.
         */
        @Override
        public void clearAnimation() {
            super.clearAnimation();
            this.handler.removeCallbacks(this.pendingRunnable);
            this.pendingRunnable = null;
        }

        /**
         * Empty, so the hamburger never bounces when tapped.
         */
        @Override
        public void animatePress(View view) {
        }

        /**
         * Starts the redraw loop only if none is pending, so repeated refresh calls do not stack
         * loops. Hiding the badge stops the loop.
         */
        void startPulse(View view) {
            if (this.showBadge) {
                this.renderer.restartPulse();
                if (this.pendingRunnable == null) {
                    this.pendingRunnable = this.createPulseRunnable(view);
                    this.handler.postDelayed(this.pendingRunnable, 1000L / this.frameDelay);
                }
            } else if (this.pendingRunnable != null) {
                this.handler.removeCallbacks(this.pendingRunnable);
                this.pendingRunnable = null;
            }

        }

        /**
         * The pulse renderer is re-fitted to the new bounds on every bounds change, including the
         * ones from layout.
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            this.renderer.updateBounds(this.getBounds(), this.pulseRadius, true);
        }
    }

    /**
     * Games icon whose badge is the icon bitmap masked by a sliding mask, which gives a two-pass
     * shimmer.
     */
    public static class GamesTab extends TabIcon {
        private float shimmerOffset = 0.0F;
        /**
         * Number of finished shimmer passes; values of 2 or more stop offset updates and end the
         * animator at its next repeat.
         */
        private int shimmerCount = 0;
        private Canvas compositeCanvas;
        private Bitmap iconBitmap;
        private Bitmap maskBitmap;
        private Bitmap compositeBitmap;
        private Paint maskPaint;
        private ValueAnimator shimmerAnimator;
        private String iconPath;
        private String maskPath;

        public GamesTab(String normalImage, String selectedImage, String iconPath, String maskPath) {
            super(normalImage, selectedImage);
            this.iconPath = iconPath;
            this.maskPath = maskPath;
            this.maskPaint = new Paint(1);
        }

        /**
         * Setting the count to 2 makes the running shimmer stop moving at once and shows the mask
         * at rest. The animator itself is cancelled at its next repeat, when the count reaches 3.
         */
        private void resetShimmer() {
            this.shimmerCount = 2;
            this.shimmerOffset = 0.0F;
        }

        @Override
        protected void initPaints() {
        }

        /**
         * Needs setBounds to have created the bitmaps first; the size check skips drawing before
         * the first layout.
         */
        @Override
        protected void drawBadge(Canvas canvas) {
            Rect bounds = this.getBounds();
            if (bounds.width() > 0 && bounds.height() > 0) {
                // DST_IN keeps the icon pixels underneath only in proportion to the mask's alpha
                // wherever the mask is drawn.
                this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                this.compositeCanvas.drawBitmap(this.iconBitmap, 0.0F, 0.0F, (Paint) null);
                this.compositeCanvas.drawBitmap(this.maskBitmap, this.shimmerOffset, 0.0F, this.maskPaint);
                this.maskPaint.setXfermode(null);
                // The paint's transfer mode was reset just before, so the composite is drawn
                // normally at the rest position.
                canvas.drawBitmap(this.compositeBitmap, (float) this.cachedBounds.left, (float) this.cachedBounds.top, this.maskPaint);
            }
        }

        @Override
        public void clearAnimation() {
            super.clearAnimation();
            if (this.shimmerAnimator != null) {
                this.shimmerAnimator.cancel();
                this.shimmerAnimator.removeAllUpdateListeners();
                this.shimmerAnimator = null;
            }
        }

        /**
         * A press ends any shimmer in progress as well as bouncing the icon.
         */
        @Override
        public void animatePress(View view) {
            super.animatePress(view);
            this.resetShimmer();
        }

        /**
         * Runs only while the badge is shown. It reuses an animator that exists but is stopped,
         * builds a new one if none exists, and cancels and drops the animator when the badge is
         * hidden.
         */
        public void startShimmer(final View view) {
            if (this.showBadge) {
                if (this.shimmerAnimator != null) {
                    // A running or delayed-start animator is left alone, so repeated refresh calls
                    // do not restart the shimmer.
                    if (this.shimmerAnimator.isRunning() || this.shimmerAnimator.isStarted()) {
                        return;
                    }
                } else {
                    int width = 0;
                    if (maskBitmap != null) {
                        width = maskBitmap.getWidth();
                    }
                    // The mask slides left by 66% of its width. Example: a mask 300 px wide ends
                    // at -198. If bounds were never set, the mask is null and the offset is 0.
                    float offset = (float) width * -0.66F;
                    // Runs two shimmer passes, then stops.
                    this.shimmerAnimator = new NumberAnimator(0.0F, offset) {
                        // True for the first two passes; after that, values are ignored so the
                        // mask stays at rest.
                        private boolean hasShimmerRemaining() {
                            return GamesTab.this.shimmerCount < 2;
                        }

                        @Override
                        protected void onFloatValue(float value) {
                            if (this.hasShimmerRemaining()) {
                                GamesTab.this.shimmerOffset = value;
                                view.invalidate();
                            }

                        }

                        @Override
                        public void init() {
                            // After a 2 s delay each pass lasts 1 s. Repeat count -1 is
                            // ValueAnimator.INFINITE and mode 2 is REVERSE, so the passes go out
                            // and back until the repeat listener cancels.
                            this.setStartDelay(2000L);
                            this.setDuration(1000L);
                            this.setRepeatCount(-1);
                            this.setRepeatMode(2);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            // The count reaches 1 after the outward pass and 2 after the return
                            // pass, at which point the animator cancels itself, drops itself and
                            // resets the offset.
                            ++GamesTab.this.shimmerCount;
                            if (GamesTab.this.shimmerCount >= 2) {
                                this.cancel();
                                this.removeAllUpdateListeners();
                                GamesTab.this.shimmerAnimator = null;
                                GamesTab.this.shimmerOffset = 0.0F;
                                view.invalidate();
                            }
                        }
                    };
                }

                // Resetting the count before start lets a reused animator run its two passes
                // again.
                this.shimmerCount = 0;
                this.shimmerAnimator.start();
            } else if (this.shimmerAnimator != null) {
                this.shimmerAnimator.cancel();
                this.shimmerAnimator.removeAllUpdateListeners();
                this.shimmerAnimator = null;
            }

        }

        /**
         * Every call with a positive size allocates a new composite bitmap of that size. The icon
         * and mask are loaded and scaled only once, at the first such call.
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            Rect bounds = this.getBounds();
            if (bounds.width() > 0 && bounds.height() > 0) {
                this.compositeBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                this.compositeCanvas = new Canvas(this.compositeBitmap);
                if (this.iconBitmap == null && this.maskBitmap == null) {
                    this.iconBitmap = GameResourceManager.getInstance().loadBitmap(this.iconPath);
                    this.maskBitmap = GameResourceManager.getInstance().loadBitmap(this.maskPath);
                    this.iconBitmap = AppHelper.scaleBitmap(this.iconBitmap, bounds.width(), bounds.height());
                    // The mask keeps its aspect ratio and is scaled to the icon height. Example: a
                    // 400x100 mask on a 216 px high icon becomes 864x216.
                    float aspect = (float) this.maskBitmap.getWidth() / (float) this.maskBitmap.getHeight();
                    int maskBitmapWidth = (int) ((float) bounds.height() * aspect);
                    this.maskBitmap = AppHelper.scaleBitmap(this.maskBitmap, maskBitmapWidth, bounds.height());
                }
            }

        }
    }

    /**
     * Bank icon whose badge is a promo indicator image that fades in and then runs a further alpha
     * animation through the holder.
     */
    public static class BankTab extends TabIcon {
        private Drawable indicatorIcon;
        private ObjectAnimator alphaAnimator;
        private AnimatorHolder indicatorHelper;
        /**
         * The indicator sits 16 dp right of and 12 dp above the icon centre.
         */
        private int offsetX = AppHelper.dpToPxInt(16);
        private int offsetY = AppHelper.dpToPxInt(12);

        public BankTab(String normalImage, String selectedImage) {
            super(normalImage, selectedImage);
            this.indicatorIcon = GameResourceManager.getInstance().getDrawableByName("images/bank_promo_indicator.png");
            this.createAnimator();
            // The indicator starts fully transparent, so nothing shows until the fade-in runs.
            this.indicatorIcon.setAlpha(0);
        }

        /**
         * True when the badge goes from shown to hidden.
         */
        private boolean shouldAnimate(boolean visible) {
            return this.showBadge && !visible;
        }

        /**
         * Releases the holder before cancelling, and removes the listeners first so that
         * cancelling does not fire the end listener that would start the next animation.
         */
        private void cancelAnimation() {
            if (this.indicatorHelper != null) {
                this.indicatorHelper.release();
            }

            this.alphaAnimator.removeAllListeners();
            this.alphaAnimator.cancel();
        }

        private void createAnimator() {
            // ObjectAnimator drives the drawable's setAlpha from 0 to 255 by the property name
            // "alpha".
            this.alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(this.indicatorIcon,
                    PropertyValuesHolder.ofInt("alpha", 0, 255));
            this.indicatorHelper = new AnimatorHolder(this.alphaAnimator);
        }

        /**
         * The animator argument is unused; every update just redraws the view.
         */
        private static void invalidateView(View view, ValueAnimator animator) {
            view.invalidate();
        }

        /**
         * Runs after the fade-in ends, with fixed arguments passed to the holder.
         */
        private void playIndicator() {
            this.indicatorHelper.startAlphaAnimation(255, 25, 333, true, 3, null);
        }

        @Override
        protected void initPaints() {
        }

        /**
         * Draws only the indicator, and only when the base draw finds the badge flag set.
         */
        @Override
        protected void drawBadge(Canvas canvas) {
            if (this.indicatorIcon != null) {
                this.indicatorIcon.draw(canvas);
            }
        }

        /**
         * Nulls the indicator before cancelling; afterwards drawBadge and setBounds skip it
         * through their null checks.
         */
        @Override
        public void clearAnimation() {
            super.clearAnimation();
            this.indicatorIcon = null;
            this.cancelAnimation();
            this.alphaAnimator = null;
        }

        @Override
        public void setBadgeVisible(boolean visible) {
            // When the badge is hidden, the animator and holder are replaced with fresh instances
            // so that a later show starts a new fade-in.
            if (this.shouldAnimate(visible)) {
                this.cancelAnimation();
                this.createAnimator();
            }

            super.setBadgeVisible(visible);
        }

        void animateIndicator(final View view) {
            // Starts only while the badge is shown and the holder reports neither running nor
            // ended, so repeated refresh calls start the fade-in at most once.
            if (this.showBadge && !this.indicatorHelper.isRunning() && !this.indicatorHelper.isEnded()) {
                this.alphaAnimator.setDuration(366L);
                // Each call that passes the guard adds another update listener; cancelAnimation
                // removes them all.
                this.alphaAnimator.addUpdateListener(animation -> BankTab.invalidateView(view, animation));
                this.alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener removes itself before starting the next animation, so the
                        // chain runs only once per fade-in.
                        BankTab.this.alphaAnimator.removeListener(this);
                        BankTab.this.playIndicator();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
                this.alphaAnimator.start();
            }

        }

        /**
         * The indicator is laid out from the passed coordinates at its intrinsic size, so it moves
         * with the press bounce but does not grow.
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            Rect r = new Rect(left, top, right, bottom);
            if (this.indicatorIcon != null) {
                int leftPos = r.centerX() - this.indicatorIcon.getIntrinsicWidth() / 2 + this.offsetX;
                int topPos = r.centerY() - this.indicatorIcon.getIntrinsicHeight() / 2 - this.offsetY;
                int rightPos = leftPos + this.indicatorIcon.getIntrinsicWidth();
                int bottomPos = topPos + this.indicatorIcon.getIntrinsicHeight();
                this.indicatorIcon.setBounds(leftPos, topPos, rightPos, bottomPos);
            }
        }
    }

    /**
     * Mail icon that can show a gift image over the tab, independent of the badge.
     */
    public static class MailsTab extends TabIcon {
        private Drawable giftIcon;
        /**
         * The gift sits 15 dp right of and 8 dp below the icon centre.
         */
        private int offsetX;
        private int offsetY;
        private boolean showGift;

        public MailsTab(String normalImage, String selectedImage) {
            super(normalImage, selectedImage);
            this.giftIcon = GameResourceManager.getInstance().getDrawableByName("images/vip_shop_icon_gift.png");
            this.offsetX = AppHelper.dpToPxInt(15);
            this.offsetY = AppHelper.dpToPxInt(8);
            this.showGift = false;
        }

        /**
         * The gift is drawn after the base icon and badge, so it sits on top of both.
         */
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (this.showGift) {
                this.giftIcon.draw(canvas);
            }

        }

        /**
         * Set only from refresh while animating is true.
         */
        void setShowGift(boolean show) {
            this.showGift = show;
        }

        /**
         * Unlike the bank indicator, the gift drawable is used without a null check, so it must
         * exist for the tab's whole life.
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            Rect r = new Rect(left, top, right, bottom);
            // Example: centre x 108, gift width 40 and a 15 dp offset of 45 px give left = 108 -
            // 20 + 45 = 133.
            int leftPos = r.centerX() - this.giftIcon.getIntrinsicWidth() / 2 + this.offsetX;
            int topPos = r.centerY() - this.giftIcon.getIntrinsicHeight() / 2 + this.offsetY;
            int rightPos = leftPos + this.giftIcon.getIntrinsicWidth();
            int bottomPos = topPos + this.giftIcon.getIntrinsicHeight();
            this.giftIcon.setBounds(leftPos, topPos, rightPos, bottomPos);
        }
    }

    /**
     * Item type that the mails tab must use, because refresh casts the mails item to it to read
     * showGift.
     */
    public static class GiftTabItem extends TabItem {
        public boolean showGift;

        public GiftTabItem(EnumRegistry.MenuSection id, String normalImage, String selectedImage, int viewId, int badgeColor) {
            super(id, normalImage, selectedImage, viewId, badgeColor);
        }
    }

    /**
     * Plain data that the source fills in; the bar reads it during attach, refresh, touch handling
     * and switching.
     */
    public static class TabItem {
        public EnumRegistry.MenuSection id;
        /**
         * Zero or less hides the badge; above 99 it shows as "99+".
         */
        public int badgeCount;
        public int badgeColor;
        public int viewId;
        public String normalImage;
        public String selectedImage;
        public boolean enabled;

        /**
         * Creates an enabled item with badge colour 0, which is fully transparent.
         */
        public TabItem(EnumRegistry.MenuSection id, String normalImage, String selectedImage, int viewId) {
            this(id, normalImage, selectedImage, viewId, true);
        }

        public TabItem(EnumRegistry.MenuSection id, String normalImage, String selectedImage, int viewId, boolean enabled) {
            this.normalImage = normalImage;
            this.selectedImage = selectedImage;
            this.enabled = enabled;
            this.id = id;
            this.viewId = viewId;
        }

        /**
         * Delegates to the enabled-true constructor and then sets the badge colour.
         */
        public TabItem(EnumRegistry.MenuSection id, String normalImage, String selectedImage, int viewId, int badgeColor) {
            this(id, normalImage, selectedImage, viewId, true);
            this.badgeColor = badgeColor;
        }
    }
}
