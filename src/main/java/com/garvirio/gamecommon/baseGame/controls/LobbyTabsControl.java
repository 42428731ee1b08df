/*
 * Shows tabs as pages of a ViewPager and inflates each tab's layout the first time its page is
 * created. With more than two tabs, the adapter reports a huge page count and maps each page to a
 * tab by position modulo the tab count, so paging wraps endlessly; resolveIndex turns tab indices
 * into nearby page positions to match. Each Tab keeps its one inflated view, which is moved into a
 * new RelativeLayout wrapper whenever its page is created again. Readiness and selection changes
 * go to the TabListener. Swiping can be switched off without blocking page changes made from code.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.countries.EnumRegistry;
import app.player.DelayedRunner;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LobbyTabsControl extends ViewPager implements LobbyTabsIndicator.TabsListener {

    /**
     * view is reused for every later page of this tab once set; loaded turns true only after the
     * view exists.
     */
    public static class Tab {
        public String title;
        public int layoutId;
        public EnumRegistry.Section menuId;
        public View view = null;
        public boolean loaded = false;
        public boolean marked = false;

        Tab(String title, int layoutId) {
            this.title = title;
            this.layoutId = layoutId;
            menuId = null;
        }

        /**
         * No layout id is given, so layoutId stays 0 for tabs built this way.
         */
        Tab(EnumRegistry.Section menuId, String title) {
            this.title = title;
            this.menuId = menuId;
        }

        Tab(EnumRegistry.Section menuId, String title, int layoutId) {
            this(title, layoutId);
            this.menuId = menuId;
        }
    }

    private static class TabPagerAdapter extends PagerAdapter {

        public final int loopCount;
        public boolean asyncLoading = false;
        private WeakReference controlRef;

        TabPagerAdapter(LobbyTabsControl owner) {
            final WindowManager wm = (WindowManager) owner.getContext().getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final Point pt = new Point();
            display.getSize(pt);
            // Page count used in looping mode: Integer.MAX_VALUE divided by the shorter screen
            // side, e.g. 2147483647 / 1080 = 1988410 pages.
            loopCount = Integer.MAX_VALUE / Math.min(pt.x, pt.y);
            controlRef = new WeakReference(owner);
        }

        private void onTabInflated(Tab tab, RelativeLayout wrapperLayout, LobbyTabsControl owner, View view, int resid, ViewGroup parent) {
            tab.view = view;
            tab.loaded = true;
            // The wrapper is the one created by instantiateItem for this page; it is filled, and
            // readiness reported, only when async inflation calls back.
            attachView(wrapperLayout, view);
            if (owner.tabsListener != null) {
                owner.tabsListener.onTabViewReady(view);
            }
        }

        private static void onTabLoaded(Tab tab, LobbyTabsControl owner) {
            tab.loaded = true;
            if (owner.tabsListener != null) {
                owner.tabsListener.onTabViewReady(tab.view);
            }
        }

        private void attachView(RelativeLayout wrapperLayout, View view) {
            // A view can have only one parent, so the tab's view is taken out of a previous page's
            // wrapper before joining this one.
            final ViewParent oldParent = view.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(view);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            wrapperLayout.removeAllViews();
            wrapperLayout.addView(view, params);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the wrapper is removed; the tab keeps its view, which is reattached when the
            // page is created again.
            View pageView = (View) object;
            container.removeView(pageView);
        }

        @Override
        public int getCount() {
            final LobbyTabsControl owner = (LobbyTabsControl) controlRef.get();
            final int tabsCount = owner.getTabsCount();
            // more than two tabs scroll endlessly by repeating the pages
            if (tabsCount > 2) {
                return loopCount;
            } else {
                return tabsCount;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final LobbyTabsControl owner = (LobbyTabsControl) controlRef.get();
            final int count = owner.getTabsCount();
            // Page positions map back to tabs by modulo, e.g. page 994205 with 3 tabs is tab 2.
            final int index = position % count;
            final Tab tab = owner.getTab(index);
            final RelativeLayout wrapperView = new RelativeLayout(container.getContext());
            if (tab.view == null) {
                // Async inflation leaves tab.view null until the callback runs, so the wrapper is
                // added and returned empty and filled later.
                if (asyncLoading) {
                    AsyncLayoutInflater inflater = new AsyncLayoutInflater(container.getContext());
                    inflater.inflate(tab.layoutId, null, (view, resid, parent) -> onTabInflated(tab, wrapperView, owner, view, resid, parent));
                } else {
                    tab.view = LayoutInflater.from(container.getContext()).inflate(tab.layoutId, null, false);
                    attachView(wrapperView, tab.view);
                    // In the synchronous path, loaded and onTabViewReady are handled through
                    // DelayedRunner.post rather than here.
                    DelayedRunner.post(() -> onTabLoaded(tab, owner));
                }
            } else {
                attachView(wrapperView, tab.view);
            }
            // The wrapper, not the tab view, is the page object that isViewFromObject compares by
            // identity.
            container.addView(wrapperView);
            return wrapperView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface TabListener {
        void onTabSelected(int index, Tab tab);

        void onTabScrolled(int index, Tab tab);

        void onTabViewReady(View view);
    }

    public TabListener tabsListener;
    private ArrayList tabs;
    private boolean swipeEnabled = true;
    private TabPagerAdapter adapter;

    public LobbyTabsControl(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        tabs = new ArrayList();
        adapter = new TabPagerAdapter(this);
        setAdapter(adapter);
    }

    // maps a tab index to the matching page nearest to the current one
    private int resolveIndex(int index, int currentItem) {
        // With two or fewer tabs, or an index not below the tab count, the index is returned
        // unchanged and used as a page position.
        if (tabs.size() > 2 && index < tabs.size()) {
            // Picks a page near the middle of the loop whose position modulo the tab count equals
            // index. For example, loopCount 1988410 with 3 tabs gives 1988410 / 2 = 994205, / 3 =
            // 331401, * 3 = 994203, so tab 0 maps to page 994203.
            final int size = adapter.loopCount / 2 / tabs.size() * tabs.size() + index;
            // While the pager is still on one of the first tab-count pages, as after construction,
            // it jumps to that middle page so both directions have pages to scroll into.
            if (currentItem < tabs.size()) {
                index = size;
            } else {
                // Assumes index is below the tab count and currentItem is a page position, so this
                // gives the forward steps from the current tab to the target.
                final int distance = ((index - currentItem) % tabs.size() + tabs.size()) % tabs.size();
                if (distance == 0) {
                    index = currentItem;
                } else {
                    // Takes the shorter way round. For example, with 5 tabs, current page 1000
                    // (tab 0) and target tab 4, distance 4 > 2, so the pager goes back to page 999
                    // (tab 4) rather than forward four pages.
                    if (distance > tabs.size() / 2) {
                        index = (currentItem - (tabs.size() - distance));
                    } else {
                        index = (currentItem + distance);
                    }
                }
            }
        }
        return index;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        final int currentItem = getCurrentItem();
        item = resolveIndex(item, currentItem);
        // No call is made when the resolved page is already current.
        if (currentItem != item) {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    public void addMenuTab(EnumRegistry.Section menuId, String title, int layoutId) {
        final Tab tab = new Tab(menuId, title, layoutId);
        tabs.add(tab);
        adapter.notifyDataSetChanged();
        // Each add returns to tab 0. Once there are three tabs, the first such call moves from
        // page 0 to the middle page of tab 0.
        setCurrentItem(0);
    }

    public void addTab(String title, int layoutId) {
        final Tab tab = new Tab(title, layoutId);
        tabs.add(tab);
        adapter.notifyDataSetChanged();
        setCurrentItem(0);
    }

    public EnumRegistry.Section getMenuId(int index) {
        return ((Tab) tabs.get(index)).menuId;
    }

    @Override
    public void onTabSelected(int position) {
        if (tabsListener != null) {
            // position is a page position; the tab is found by modulo, but the listener receives
            // the raw position as index.
            tabsListener.onTabSelected(position, (Tab) tabs.get(position % tabs.size()));
        }
    }

    public Tab getTab(int index) {
        return (Tab) tabs.get(index);
    }

    @Override
    public void onTabDeselected(int position) {
        if (tabsListener != null) {
            // Deselection is reported to the listener as onTabScrolled.
            tabsListener.onTabScrolled(position, (Tab) tabs.get(position % tabs.size()));
        }
    }

    /**
     * Returns true for an empty tab list.
     */
    public boolean areAllTabsReady() {
        for (Tab tab : (ArrayList<Tab>) tabs) {
            if (!tab.loaded) {
                return false;
            }
        }
        return true;
    }

    public boolean isTabReady(EnumRegistry.Section tabId) {
        for (Tab tab : (ArrayList<Tab>) tabs) {
            if (tab.menuId == tabId && tab.loaded) {
                return true;
            }
        }
        return false;
    }

    public boolean isTabSelected(EnumRegistry.Section section) {
        EnumRegistry.Section currentSection;
        int i;
        for (i = 0; i < tabs.size(); i++) {
            currentSection = getMenuId(i);
            // getMenuId is null for tabs made without a section, so those are skipped.
            if (currentSection != null && currentSection.equals(section) && getCurrentItemRounded() == i) {
                return true;
            }
        }
        return false;
    }

    public void clearTabs() {
        tabsListener = null;
        // With the adapter detached first, the pager stops asking for pages before the tab list is
        // emptied.
        setAdapter(null);
        tabs.clear();
    }

    public void setAsyncLoading(boolean async) {
        adapter.asyncLoading = async;
    }

    @Override
    public int getCurrentItemRounded() {
        // Gives the tab index of the current page; needs at least one tab, since modulo by zero
        // throws ArithmeticException.
        return getCurrentItem() % tabs.size();
    }

    @Override
    public ArrayList<Tab> getTabs() {
        return tabs;
    }

    @Override
    public int getTabsCount() {
        return tabs.size();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off, touch and key paging are dropped here, while setCurrentItem still
        // changes pages from code.
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        if (swipeEnabled) {
            return super.executeKeyEvent(event);
        }
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        final int currentItem = getCurrentItem();
        item = resolveIndex(item, currentItem);
        if (currentItem != item) {
            super.setCurrentItem(item);
        }
    }

    public void setCurrentItemByMenuId(EnumRegistry.Section menuId) {
        for (int i = 0; i < tabs.size(); i++) {
            final Tab tab = (Tab) tabs.get(i);
            // Matches the first tab whose section is the same instance; if none matches, nothing
            // changes.
            if (tab.menuId == menuId) {
                setCurrentItem(i);
                break;
            }
        }
    }

    public void setCurrentItemRounded(int index) {
        // Reduces a page position to a tab index, which resolveIndex then maps back to a nearby
        // page.
        setCurrentItem(index % tabs.size());
    }

    public void setLobbyTabsListener(TabListener listener) {
        tabsListener = listener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
