/*
 * Runs a drawer side menu with two parts: a RecyclerView of flat menu rows nested by type
 * (Section, Item, SubItem) that expand and collapse, and a stack of sub-menu fragments, each in
 * its own FrameLayout inside a container found in the drawer. The host supplies the rows,
 * fragments, activity and container margin. Tapping a row reaches switchToSubMenu, which pushes an
 * entry and adds its fragment. The fragment's ready callback then reveals the new top and slides
 * the previous one away. Closing goes through closeInternal, which closes the drawer if it is open
 * and otherwise pops the top sub menu; stack, switching and listener hold the state these paths
 * share.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment;
import com.garvirio.gamecommon.baseGame.managers.ImageManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.core.GameApplication;
import app.core.IdRes;
import app.core.DrawableRes;
import app.core.ResourceIdsExtra;
import app.core.ResourceIdsPrimary;
import app.core.ResourceIdsSecondary;

import app.player.AnimationHelper;
import app.player.DelayedRunner;

import app.util.ExpiryChecker;
import app.util.LocalizationUtils;

import app.countries.EnumRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * setSideMenuLayoutListener and setup must run before the other methods, because host, drawer,
 * menuAdapter and subMenuContainer are used without null checks in closeInternal, isDrawerOpen,
 * refreshSubMenusIf, pushSubMenu and others.
 */
public class SideMenuLayout extends widgets.BaseSideLayout
{
    /**
     * Covers one close of the drawer. closeDrawer calls onDismissRequested at once, and the drawer
     * listener calls onDismissed from onDrawerClosed and then drops the callback.
     */
    public interface SubMenuCallback
    {
        void onDismissRequested();

        void onDismissed();
    }

    private FrameLayout subMenuContainer;
    /**
     * Set when switchToSubMenu starts a push. It is cleared by onSubMenuReady, or at once on the
     * branches that push nothing. While it is true, every later switch request returns without
     * effect.
     */
    private boolean switching = false;
    private MenuAdapter menuAdapter;
    private SideMenuHost host;
    /**
     * The last element is the top, the sub menu on screen. pushSubMenu adds one child container to
     * subMenuContainer for each entry, in stack order.
     */
    private LinkedList<SubMenuEntry> stack = new LinkedList<>();
    /**
     * Set by closeDrawer and consumed (cleared before it is called) in onDrawerClosed. release
     * also nulls it.
     */
    private SubMenuCallback listener = null;
    private DrawerLayout drawer = null;

    /**
     * All rows, fragments and reactions come from this interface. Sub menus are looked up by
     * Section id through hasItem and getSubMenuFragment.
     */
    public interface SideMenuHost
    {
        ArrayList<MenuItem> getMenuItems();

        void setItemSelected( EnumRegistry.Section menuId );

        void openItem( EnumRegistry.Section menuId );

        void openSubItem( EnumRegistry.GameId menuId );

        void markItemSeen( EnumRegistry.Section menuId );

        boolean hasItem( EnumRegistry.Section menuId );

        SubMenuFragment getSubMenuFragment( EnumRegistry.Section menuId );

        int getContainerId();

        BaseGameActivity getActivity();

        void onSubMenuShown( SubMenuFragment fragment );
    }

    public enum MenuItemType
    {
        Section, Item, SubItem
    }

    /**
     * Pairs a sub-menu fragment with the FrameLayout it was added into. The container's generated
     * id is the fragment transaction's target.
     */
    static class SubMenuEntry
    {
        FrameLayout container;
        SubMenuFragment fragment;
        /**
         * Becomes SHOW only in showTopSubMenu. hideSubMenu sets HIDE_LEFT or HIDE_RIGHT when the
         * entry is popped.
         */
        EnumRegistry.SlideDirection state = EnumRegistry.SlideDirection.HIDE_LEFT;

        SubMenuEntry( FrameLayout container, SubMenuFragment fragment )
        {
            this.container = container;
            this.fragment = fragment;
        }
    }

    /**
     * The list is flat, and nesting comes only from order and type ordinal: Section 0, Item 1,
     * SubItem 2. A row's parent is the nearest earlier row with a smaller ordinal.
     */
    public static class MenuItem
    {
        public EnumRegistry.Section id;
        public MenuItemType type;
        public String iconPath;
        public String label;
        public String tag = "";
        public int visibilityKey;
        public boolean enabled;
        public boolean notification;
        public boolean marker;
        boolean enabledFlag;
        /**
         * When true, the rows nested under this one are bound with zero height. isItemVisible
         * checks this recursively up the chain of parents.
         */
        boolean collapsed;

        MenuItem( MenuItemType mType, EnumRegistry.Section mId, String mIcon, String mLabel )
        {
            id = mId;
            iconPath = mIcon;
            label = mLabel;
            type = mType;

            this.enabledFlag = true;
            this.enabled = true;
            // Sections start expanded, and items and sub items start collapsed. So at first the
            // section rows and their items show, while every sub item is hidden because its item
            // is collapsed.
            this.collapsed = (mType != MenuItemType.Section);
            this.visibilityKey = 0;
            this.marker = false;
            this.notification = false;
        }
    }

    public static class SubMenuItem extends MenuItem
    {
        public EnumRegistry.GameId subMenuId;

        SubMenuItem( MenuItemType mType, EnumRegistry.GameId mId, String mIcon, String mLabel )
        {
            // The Section id is fixed to NONE. onItemSelected therefore routes these rows through
            // openSubItem with subMenuId and asks hasItem about NONE.
            super( mType, EnumRegistry.Section.NONE, mIcon, mLabel );

            this.subMenuId = mId;
        }
    }

    static public MenuItem makeSection( EnumRegistry.Section id, String icon, String label )
    {
        return new MenuItem( MenuItemType.Section, id, icon, label );
    }

    static public MenuItem makeItem( EnumRegistry.Section id, String icon, String label )
    {
        return new MenuItem( MenuItemType.Item, id, icon, label );
    }

    static public MenuItem makeSubItem( EnumRegistry.Section id, String icon, String label )
    {
        return new MenuItem( MenuItemType.SubItem, id, icon, label );
    }

    static public SubMenuItem makeSubMenuItem( EnumRegistry.GameId id, String icon, String label )
    {
        return new SubMenuItem( MenuItemType.SubItem, id, icon, label );
    }

    /**
     * Caches the row's child views once per inflated row. RecyclerView reuses holders, so
     * bindHolder resets every visibility it changes.
     */
    private class MenuViewHolder extends RecyclerView.ViewHolder
    {
        ImageControlBadge badgeView;
        ImageControl primaryIcon;
        TextControl titleView;
        ImageControl secondaryIcon;
        ImageControl lockIcon;
        ImageControl markerIcon;
        View dividerView;
        ConstraintLayout rowLayout;
        View glowView;

        MenuViewHolder( View mView )
        {
            super( mView );

            badgeView = mView.findViewById( IdRes.menu_item_badge );
            primaryIcon = mView.findViewById( IdRes.menu_item_icon );
            titleView = mView.findViewById( IdRes.menu_item_title );
            secondaryIcon = mView.findViewById( IdRes.menu_item_arrow );
            lockIcon = mView.findViewById( IdRes.menu_item_lock );
            markerIcon = mView.findViewById( IdRes.menu_item_marker );
            dividerView = mView.findViewById( IdRes.menu_item_divider );
            rowLayout = mView.findViewById( IdRes.menu_item_row );
            glowView = mView.findViewById( IdRes.menu_item_glow );
        }

        /**
         * Alpha goes from 0 to 1 over 500 ms after a 500 ms offset, then reverses forever, giving
         * a 1000 ms fade-in and fade-out pulse. It keeps running until another animation replaces
         * it on glowView.
         */
        void startGlow()
        {
            Animation animGlow = new AlphaAnimation( 0.0f, 1.0f );
            animGlow.setDuration( 500 );
            animGlow.setStartOffset( 500 );
            animGlow.setRepeatMode( Animation.REVERSE );
            animGlow.setRepeatCount( Animation.INFINITE );
            glowView.startAnimation( animGlow );
        }
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder>
    {
        private ArrayList<MenuItem> items;

        MenuAdapter()
        {
            this.items = new ArrayList<>();
        }

        /**
         * Walks backwards to the first row with a smaller type ordinal. For rows [Section, Item,
         * SubItem, SubItem, Item], position 3 (ordinal 2) skips position 2 (also 2) and returns
         * the Item at 1. A Section at the top returns null.
         */
        private MenuItem findParentItem( int mPosition )
        {
            int mTarget = items.get( mPosition ).type.ordinal();
            for ( int i = mPosition - 1; i >= 0; i-- )
                if ( items.get( i ).type.ordinal() < mTarget )
                    return items.get( i );
            return null;
        }

        /**
         * True for the final row, or when the next row is shallower. With [Item, SubItem, SubItem,
         * Item], position 2 is last because the Item after it has ordinal 1, which is less than 2.
         */
        private boolean isLastInGroup( int mPosition )
        {
            return (mPosition >= (items.size() - 1)) || (items.get( mPosition + 1 ).type.ordinal() < items.get(
                    mPosition ).type.ordinal());
        }

        /**
         * A row is visible only if every ancestor is expanded. For a SubItem this means its Item
         * is not collapsed and that Item's Section is visible in turn. indexOf uses Object
         * equality here, so it finds the parent's own position.
         */
        private boolean isItemVisible( int mPosition )
        {
            MenuItem parentItem = findParentItem( mPosition );

            return ((parentItem == null) || (!parentItem.collapsed && isItemVisible( items.indexOf( parentItem ) )));
        }

        /**
         * Appends without clearing. refreshSubMenusIf calls clearItems first when it rebuilds.
         */
        public void addItems( Collection<MenuItem> mItems )
        {
            items.addAll( mItems );
            notifyDataSetChanged();
        }

        public void clearItems()
        {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Bound only to Section rows. It reports the selection and pops the top sub menu, or
         * closes the drawer if it is open.
         */
        private void onItemClick( MenuItem mItem, View mView )
        {
            host.setItemSelected( mItem.id );
            closeAllSubMenus();
        }

        /**
         * openItem is called before the flag flips. Expanding one item then collapses every other
         * expanded row of the same type, so only one group stays open.
         */
        private void onSectionToggle( MenuItem mItem, int mPosition, View mView )
        {
            host.openItem( mItem.id );

            mItem.collapsed = !mItem.collapsed;
            // The change hides or shows every following row, so the whole tail from this position
            // is rebound instead of just the toggled row.
            notifyItemRangeChanged( mPosition, items.size() - mPosition );

            if ( !mItem.collapsed )
            {
                collapseSiblings( mPosition );
            }
        }

        /**
         * When hasItem is false, only the host notification happens and no sub menu is pushed.
         */
        private void onItemSelected( MenuItem mItem )
        {
            if ( mItem instanceof SubMenuItem )
            {
                host.openSubItem( ((SubMenuItem) mItem).subMenuId );
            }
            else
            {
                host.markItemSeen( mItem.id );
            }

            if ( host.hasItem( mItem.id ) )
            {
                switchToSubMenu( host.getSubMenuFragment( mItem.id ), host.getContainerId() );
            }
        }

        private void onItemTap( MenuItem mItem, View mView )
        {
            // Selection runs from the AnimationHelper listener, so the host is reached only after
            // the 200-length fade on the tapped row finishes.
            AnimationHelper.fadeInWithListener( mView, 0.3f, 200, () -> onItemSelected( mItem ) );
        }

        /**
         * Ignores positions past the end and SubItem rows. For other types, it collapses every
         * other row of that type that is currently expanded and rebinds from that row to the end.
         */
        private void collapseSiblings( int mPosition )
        {

            if ( mPosition < items.size() )
            {
                MenuItem pItem = items.get( mPosition );
                if ( pItem.type != MenuItemType.SubItem )
                {
                    for ( MenuItem nItem : items )
                    {
                        if ( pItem != nItem && nItem.type == pItem.type && !nItem.collapsed )
                        {
                            // The loop already has the row, but the rebind needs its position, so
                            // it is looked up by identity.
                            int nPosition = items.indexOf( nItem );

                            nItem.collapsed = true;
                            notifyItemRangeChanged( nPosition, items.size() - nPosition );
                        }
                    }
                }
            }
        }

        @Override
        public MenuViewHolder onCreateViewHolder( ViewGroup parent, int mType )
        {
            View view = LayoutInflater.from( parent.getContext() ).inflate( ResourceIdsSecondary.side_menu_item, parent, false );

            return new MenuViewHolder( view );
        }

        /**
         * A row counts as having children when the next row is deeper. For [Item, SubItem],
         * position 0 is true, and an Item followed by another Item is false. Section rows also
         * need at least two sections in the list.
         */
        private boolean hasDivider( int position )
        {
            MenuItem mItem = items.get( position );
            boolean hasSection = position < items.size() - 1 && items.get( position + 1 ).type.ordinal() > mItem.type.ordinal();

            if (mItem.type == MenuItemType.Section)
            {
                int count = 0;
                for (MenuItem pItem : items)
                {
                    if (pItem.type == mItem.type) count++;
                }

                // With a single section, this forces it expanded, because the section's divider
                // and arrow are not shown and it could not be collapsed.
                if ( count <= 1 ) mItem.collapsed = false;

                return count > 1 && hasSection;
            }

            return hasSection;
        }

        /**
         * Disabled or hidden rows stay in the adapter but are bound at zero height. Adapter
         * positions always equal item indexes, which findParentItem and onSectionToggle rely on.
         */
        public void bindHolder( MenuViewHolder holder, int mPosition )
        {
            MenuItem mItem = items.get( mPosition );
            if ( !mItem.enabled || !isItemVisible( mPosition ) )
            {
                holder.badgeView.setVisibility( View.GONE );
                holder.primaryIcon.setVisibility( View.GONE );
                holder.titleView.setVisibility( View.GONE );
                holder.secondaryIcon.setVisibility( View.GONE );
                holder.lockIcon.setVisibility( View.GONE );
                holder.rowLayout.setVisibility( View.GONE );
                holder.glowView.setVisibility( View.GONE );
                holder.dividerView.setVisibility( View.GONE );
                // Zero height, not removal, keeps the row in place so later expand toggles only
                // need a rebind.
                holder.rowLayout.setLayoutParams( new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0 ) );
                return;
            }
            else
            {
                holder.badgeView.setVisibility( View.VISIBLE );
                holder.primaryIcon.setVisibility( View.VISIBLE );
                holder.titleView.setVisibility( View.VISIBLE );
                holder.secondaryIcon.setVisibility( View.VISIBLE );
                holder.lockIcon.setVisibility( View.VISIBLE );
                holder.glowView.setVisibility( View.VISIBLE );
                holder.dividerView.setVisibility( View.VISIBLE );
                holder.rowLayout.setVisibility( View.VISIBLE );

                // Visible rows get a fixed 48 dp height, converted to pixels for the current
                // density.
                holder.rowLayout.setLayoutParams( new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, LocalizationUtils.dpToPxInt( 48 ) ) );
            }

            // The lock shows only while ExpiryChecker reports visibilityKey as in the future. The
            // default key of 0 is passed through like any other.
            holder.lockIcon.setVisibility( ExpiryChecker.isTimestampInFuture( mItem.visibilityKey ) ? View.VISIBLE : View.GONE );
            holder.markerIcon.setVisibility( mItem.marker ? View.VISIBLE : View.GONE );
            holder.badgeView.setNotification( mItem.notification );
            holder.badgeView.setBadgeText( mItem.tag );
            // Clears any texture left by a previous binding of this recycled holder. Only Sections
            // and the spin rows set one again.
            holder.glowView.setBackground( null );

            switch (mItem.type)
            {
                case Section:
                    holder.dividerView.setBackgroundColor(getResources().getColor(ResourceIdsPrimary.menu_divider ));
                    holder.secondaryIcon.setVisibility(View.GONE);
                    holder.badgeView.setVisibility( View.VISIBLE );

                    // Sections indent the badge 9 dp and always use the back-button image,
                    // whatever iconPath holds.
                    ConstraintLayout.LayoutParams lpBadge = (ConstraintLayout.LayoutParams) holder.badgeView.getLayoutParams();
                    lpBadge.leftMargin = LocalizationUtils.dpToPxInt( 9 );
                    holder.badgeView.setLayoutParams( lpBadge );
                    holder.badgeView.setImage( "images/back_button.png" );
                    holder.titleView.setGravity( Gravity.START | Gravity.CENTER_VERTICAL );
                    holder.titleView.setTextColor( 0xffffb921 );
                    holder.titleView.setText( mItem.label.toUpperCase() );
                    // 0.9 * 255 casts to an alpha of 229 for the tiled texture.
                    holder.glowView.setBackground( ImageManager.getInstance().loadRepeatingTileWithAlpha( "images/menu_texture_darker.png", (int) (0.9 * 255) ) );
                    // The section icon is shown only while the lobby state is LOBBY. Elsewhere the
                    // row shows no primary icon.
                    if (GameApplication.getLobbyState() == EnumRegistry.GameId.LOBBY)
                    {
                        holder.primaryIcon.setVisibility(View.VISIBLE);
                        holder.primaryIcon.setImage(ImageManager.getInstance().getDrawableByName(mItem.iconPath));
                    }
                    else
                    {
                        holder.primaryIcon.setVisibility(View.GONE);
                    }
                    holder.rowLayout.setOnClickListener( (v) -> onItemClick( mItem, v ) );
                    break;
                case Item:
                case SubItem:
                    holder.primaryIcon.setVisibility(View.GONE);
                    holder.secondaryIcon.setVisibility(View.GONE);
                    holder.badgeView.setVisibility(View.GONE);
                    holder.titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    holder.titleView.setTextColor(0xffbdbdbd);
                    holder.titleView.setText( mItem.type == MenuItemType.Item ? mItem.label.toUpperCase() : mItem.label );
                    holder.badgeView.setVisibility(View.VISIBLE);

                    ConstraintLayout.LayoutParams lpIcon = (ConstraintLayout.LayoutParams) holder.badgeView.getLayoutParams();
                    // Indentation marks depth: items put the badge at 12 dp and sub items at 42
                    // dp.
                    lpIcon.leftMargin = LocalizationUtils.dpToPxInt( mItem.type == MenuItemType.Item ? 12 : 42 );
                    holder.badgeView.setLayoutParams( lpIcon );
                    holder.badgeView.setImage( mItem.iconPath );

                    // Items with children become expand toggles. Leaf items and all sub items open
                    // their target through onItemTap instead.
                    if ( mItem.type == MenuItemType.Item && hasDivider( mPosition ) )
                    {
                        holder.dividerView.setBackgroundColor( getResources().getColor( mItem.collapsed ? ResourceIdsPrimary.menu_divider : ResourceIdsPrimary.menu_divider_expanded ) );
                        holder.rowLayout.setOnClickListener( v -> onSectionToggle( mItem, mPosition, v ) );
                    }
                    else
                    {
                        if ( mItem.type == MenuItemType.SubItem && !isLastInGroup( mPosition ) )
                        {
                            // Sub items get the drawable divider only between siblings. The last
                            // one in its group keeps the divider left from the visible-branch
                            // reset.
                            holder.dividerView.setBackground( androidx.core.content.res.ResourcesCompat.getDrawable( getContext().getResources(), DrawableRes.sub_menu_item_divider, null ) );
                        }
                        holder.rowLayout.setOnClickListener( v -> onItemTap( mItem, v ) );
                    }

                    // The arrow marks rows that have children, including sub items when a deeper
                    // row follows.
                    if ( hasDivider( mPosition ) )
                    {
                        holder.secondaryIcon.setVisibility( View.VISIBLE );
                    }
                    else
                    {
                        holder.secondaryIcon.setVisibility( View.GONE );
                    }
                    break;
            }

            // These two ids get the Section gold color, texture and pulsing glow whatever their
            // type. This runs after the switch, so it overrides the colors set there.
            if ( mItem.id == EnumRegistry.Section.ENTER_PREMIUM_SPIN
                || mItem.id == EnumRegistry.Section.ENTER_LEGENDARY_SPIN )
            {
                holder.titleView.setTextColor( 0xffffb921 );
                holder.glowView.setBackground( ImageManager.getInstance().loadRepeatingTileWithAlpha( "images/menu_texture_darker.png", (int) (0.9 * 255) ) );
                holder.startGlow();
            }
        }

        @Override
        public void onBindViewHolder( MenuViewHolder holder, int mPosition )
        {
            bindHolder( holder, mPosition );
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }
    }

    public SideMenuLayout( Context mContext, AttributeSet mAttrs )
    {
        this( mContext, mAttrs, 0 );
    }

    public SideMenuLayout( Context mContext, AttributeSet mAttrs, int mDefStyle )
    {
        super( mContext, mAttrs, mDefStyle );
    }

    /**
     * Only hides the soft keyboard for the host's activity. Most open, close and reveal paths call
     * it.
     */
    public void refreshHost()
    {
        LocalizationUtils.hideKeyboard( host.getActivity() );
    }

    public void closeMenu()
    {
        closeDrawer( null );
    }

    /**
     * The callback is notified before the drawer starts closing and is kept for onDismissed. A
     * null callback leaves any earlier listener in place until the next close.
     */
    public void closeDrawer( SubMenuCallback mCallback )
    {
        if ( mCallback != null )
            mCallback.onDismissRequested();
        // Allowed before setup, when no drawer exists yet. Then only the callback and keyboard
        // steps run.
        if ( drawer != null )
        {
            drawer.closeDrawer( GravityCompat.START );
        }

        // Stored after the close is requested. DrawerLayout.closeDrawer animates, so
        // onDrawerClosed normally runs later and finds it.
        if ( mCallback != null )
            listener = mCallback;

        // The keyboard is hidden here only when no sub menu is open. With sub menus open, the
        // reveal and animate paths handle it.
        if ( stack.isEmpty() )
        {
            refreshHost();
        }
    }

    /**
     * Compares exact runtime classes, so a subclass of mClass on top gives false.
     */
    public boolean isTopOfType( Class<?> mClass )
    {
        return !stack.isEmpty() && stack.getLast().fragment.getClass() == mClass;
    }

    public boolean isDrawerOpen()
    {
        // isDrawerVisible also counts a drawer that is partly dragged or still animating, not only
        // one fully opened.
        return drawer.isOpen() || drawer.isDrawerVisible( GravityCompat.START );
    }

    public boolean isTopShown()
    {
        return !stack.isEmpty() && stack.getLast().state == EnumRegistry.SlideDirection.SHOW;
    }

    /**
     * Returns true whenever a close was started, even if hideSubMenu then finds an inactive
     * activity. Passing true means a popped sub menu slides left and the whole stack is cleared.
     */
    public boolean closeIfOpen()
    {
        boolean closed = false;

        if ( isDrawerOpen() || !stack.isEmpty() )
        {
            closeWithAnimation( true );
            closed = true;
        }

        return closed;
    }

    public void refreshItems()
    {
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Removes fragments and views but only when the activity is not closing. Afterwards host is
     * null, so most methods here can no longer be called.
     */
    public void release()
    {
        clearSubMenus();

        listener = null;

        host = null;
    }

    /**
     * Keeps a hidden top entry fully off screen, for example after the display size changed. It is
     * placed one screen width away on the side where it currently sits.
     */
    public void layoutOffscreen()
    {
        if ( !stack.isEmpty() && stack.getLast().state != EnumRegistry.SlideDirection.SHOW )
        {
            // A negative X means it left to the left, so it is parked at minus the width.
            // Otherwise it goes to plus the width.
            float dir = stack.getLast().container.getX() < 0 ? -1 : 1;
            stack.getLast().container.setX( dir * getResources().getDisplayMetrics().widthPixels );
        }

        // Parks the overlay three screen heights below the top, the same place setup puts it.
        findViewById( IdRes.side_menu_overlay ).setY( 3.0f * getResources().getDisplayMetrics().heightPixels );
    }

    /**
     * Rebuilds the rows only if the count changed, then opens the drawer, animated.
     */
    public void finishOpen()
    {
        refreshSubMenus();

        if ( drawer != null )
            drawer.open();
    }

    public void closeAllSubMenus()
    {
        closeInternal( false, null );
    }

    public void closeWithListener( SubMenuCallback mCallback )
    {
        closeInternal( false, mCallback );
    }

    public void closeWithAnimation( boolean animate )
    {
        closeInternal( animate, null );
    }

    /**
     * The drawer takes priority: if it is open, only it closes and the stack is untouched.
     * Otherwise the top sub menu is popped, but only if it is currently shown. mAnimate is passed
     * to hideSubMenu as its left flag.
     */
    public void closeInternal( boolean mAnimate, SubMenuCallback mCallback )
    {
        LocalizationUtils.hideKeyboard( host.getActivity() );

        if ( drawer.isOpen() )
        {
            closeDrawer( mCallback );
        }
        else if ( !stack.isEmpty() && stack.getLast().state == EnumRegistry.SlideDirection.SHOW )
        {
            // Read before hideSubMenu, because hideSubMenu removes the entry from the stack at
            // once.
            boolean navigation = stack.getLast().fragment.isNavigationEnabled();

            hideSubMenu( mAnimate );

            // After popping the last sub menu to the right, a navigation-style menu returns to the
            // drawer list. On the animated path, hideSubMenu already cleared the stack and the
            // drawer is not reopened.
            if ( stack.isEmpty() && navigation && !mAnimate )
            {
                finishOpen();
            }
        }
    }

    public void switchToSubMenu( SubMenuFragment mSubMenu, int mMargin )
    {
        if ( mSubMenu == null )
        {
            GameApplication.reportException( new RuntimeException( "switchToSubMenu -> pSubMenu == null" ) );
            return;
        }

        // Blocks nested pushes until onSubMenuReady runs for the current one. Every branch below
        // that pushes nothing clears the flag itself.
        if (switching) return;
        else switching = true;

        BaseGameActivity activity = host.getActivity();

        if ( activity != null && activity.isActive() )
        {
            // Classes are compared, not instances: any open entry of the same fragment class
            // counts as present.
            if ( isSubMenuAbsent( mSubMenu ) )
            {
                pushSubMenu( mSubMenu, mMargin );
            }
            else if ( isSubMenuAbsent( mSubMenu ) || isTopOfType( mSubMenu.getClass() ) )
            {
                // The same class is already on top, so no push happens. The top fragment receives
                // the new fragment's arguments through onSaveState instead.
                if (getLastSubmenuFragment() != null)
                {
                    getLastSubmenuFragment().onSaveState( mSubMenu.getArguments() );
                }
                switching = false;
            }
            else
            {
                // the same kind of sub menu is already open further down: drop it and push it on top again
                int index = -1;
                // Keeps the last matching index. The stack holds at most one entry per class when
                // switches always come through here.
                for ( int i = 0; i < stack.size(); i++ )
                {
                    if ( stack.get( i ).fragment.getClass() == mSubMenu.getClass() )
                    {
                        index = i;
                    }
                }

                if ( index >= 0 )
                {
                    activity.getSupportFragmentManager().beginTransaction().remove( stack.remove( index ).fragment ).commitAllowingStateLoss();
                    // The child index is taken to match the stack index, since pushSubMenu appends
                    // one container per entry in stack order.
                    subMenuContainer.removeViewAt( index );
                }

                pushSubMenu( mSubMenu, mMargin );
            }
        }
        else
        {
            switching = false;
        }
    }

    public void switchTo( boolean pSkipsectionMap, EnumRegistry.Section pSubmenuId )
    {
        switchToWithArgs( pSkipsectionMap, pSubmenuId, null );
    }

    /**
     * pArgs, when given, replace the fragment's arguments before the switch. A null bundle leaves
     * them unchanged.
     */
    public void switchToWithArgs( boolean pSkipsectionMap, EnumRegistry.Section pSubmenuId, Bundle pArgs )
    {
        EnumRegistry.MenuSection pSection = EnumRegistry.Section.getCategory( pSubmenuId );

        // When the skip flag is false, the sub menu always opens directly. Only with the flag true
        // and a category other than NONE is the request routed as a tab.
        if ( !pSkipsectionMap || pSection.equals( EnumRegistry.MenuSection.NONE ) )
        {
            SubMenuFragment fragment = host.getSubMenuFragment( pSubmenuId );

            if ( fragment == null )
            {
                String params = ( pArgs != null ) ? pArgs.toString() : "null";
                GameApplication.reportException( new RuntimeException( "switchToSubMenu -> fragment == null pSubMenuId: " + pSubmenuId + " pArgs: " + params ) );
                return;
            }

            if ( pArgs != null )
            {
                fragment.setArguments( pArgs );
            }

            switchToSubMenu( fragment, host.getContainerId() );
        }
        else
        {
            // No sub menu is pushed here. Whatever handles SHOW_TAB receives the category, id and
            // arguments.
            NotificationCenter.dispatch( NotificationCenter.NotificationType.SHOW_TAB, pSection, pSubmenuId, pArgs );
        }
    }

    public void refreshSubMenus()
    {
        refreshSubMenusIf( false );
    }

    public void refreshSubMenusIf( boolean isImport )
    {
        ArrayList<SideMenuLayout.MenuItem> menuItems = host.getMenuItems();

        // Only the item count is compared. A new list of the same length keeps the old rows unless
        // isImport forces the rebuild.
        if ( isImport || hasCountChanged( menuItems ) )
        {
            menuAdapter.clearItems();
            menuAdapter.addItems( menuItems );
        }
    }

    /**
     * subMenuContainer is searched in pDrawer, not in this view. The sub-menu stack therefore
     * lives outside the inflated menu layout.
     */
    public void setup( Activity pActivity, DrawerLayout pDrawer )
    {
        drawer = pDrawer;

        inflate( getContext(), ResourceIdsSecondary.side_menu_layout, this );

        RecyclerView menu = findViewById( IdRes.side_menu_list );

        menu.setBackground( ImageManager.getInstance().loadRepeatingTileWithAlpha( "images/menu_texture.png", (int) (0.9 * 255) ) );

        LinearLayoutManager layoutManager = new LinearLayoutManager( getContext() );
        layoutManager.setOrientation( RecyclerView.VERTICAL );
        menu.setLayoutManager( layoutManager );

        menu.setAdapter( menuAdapter = new MenuAdapter() );

        subMenuContainer = pDrawer.findViewById( IdRes.sub_menu_container );

        // Starts the overlay three screen heights down, out of view, as layoutOffscreen does
        // later.
        findViewById( IdRes.side_menu_overlay ).setY( 3.0f * getResources().getDisplayMetrics().heightPixels );

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            pActivity, pDrawer, ResourceIdsExtra.drawer_open, ResourceIdsExtra.drawer_close )
        {
            @Override
            public void onDrawerOpened( View drawerView )
            {
                super.onDrawerOpened( drawerView );

                NotificationCenter.dispatch( NotificationCenter.NotificationType.SIDE_MENU_OPENED );

                refreshHost();
            }

            @Override
            public void onDrawerClosed( View drawerView )
            {
                super.onDrawerClosed( drawerView );

                // The field is cleared before the call, so onDismissed may register a new listener
                // through closeDrawer without it being wiped.
                if ( listener != null )
                {
                    SubMenuCallback callback = listener;
                    listener = null;
                    callback.onDismissed();
                }

                // The closed notification and keyboard hide happen only when no sub menu remains.
                // With a sub menu still open, the menu as a whole counts as open.
                if ( stack.isEmpty() )
                {
                    NotificationCenter.dispatch( NotificationCenter.NotificationType.SIDE_MENU_CLOSED );

                    refreshHost();
                }
            }

            @Override
            public void onDrawerStateChanged( int newState )
            {
                super.onDrawerStateChanged( newState );

                // A drag can open the drawer without finishOpen, so the rows are refreshed as soon
                // as dragging starts.
                if ( newState == DrawerLayout.STATE_DRAGGING )
                    refreshSubMenus();
            }

            @Override
            public void onDrawerSlide( View drawerView, float slideOffset )
            {
                super.onDrawerSlide( drawerView, slideOffset );
            }
        };

        drawer.addDrawerListener( toggle );

        // syncState is posted so it runs after the drawer has been laid out and its open state
        // restored.
        drawer.post( new Runnable()
        {
            @Override
            public void run()
            {
                toggle.syncState();
            }
        } );
    }

    public void setSideMenuLayoutListener( SideMenuHost sideMenuHost )
    {
        host = sideMenuHost;
    }

    /**
     * Moves a container out of view and fades it to alpha 0. Navigation menus slide sideways,
     * others slide down by one screen height. pCallback runs when the slide ends, not when the
     * fade ends.
     */
    private void animateSubMenu( SubMenuFragment pSubMenu, FrameLayout pViewHolder, boolean pHide, Runnable pCallback )
    {
        LocalizationUtils.hideKeyboard( host.getActivity() );

        if ( pSubMenu.isNavigationEnabled() )
        {
            if ( pHide )
            {
                // Hiding to the left moves it a full screen width left. The else branch moves it a
                // width right, which is where pushSubMenu starts new entries.
                AnimationHelper.setX( this, pViewHolder, -getResources().getDisplayMetrics().widthPixels, true, pCallback::run );
            }
            else
            {
                AnimationHelper.setX( this, pViewHolder, getResources().getDisplayMetrics().widthPixels, true, pCallback::run );
            }
        }
        else
        {
            // Non-navigation menus always drop down, whatever pHide is, and hide the keyboard
            // again.
            AnimationHelper.setY( this, pViewHolder, getResources().getDisplayMetrics().heightPixels, true, pCallback::run );

            refreshHost();
        }

        pSubMenu.onAnimate();

        AnimationHelper.fadeTo( pViewHolder, 0.0f );
    }

    private static void showFragment( SubMenuEntry mPair )
    {
        mPair.fragment.onShow();
    }

    /**
     * mPair is the entry that was on top before the push. Null means this is the first sub menu,
     * so the drawer list is closed behind it. Otherwise the old top slides left and gets onShow
     * after it finishes.
     */
    private void onSubMenuReady( SubMenuEntry mPair )
    {
        if ( mPair == null )
        {
            closeMenu();
        }
        else
        {
            animateSubMenu( mPair.fragment, mPair.container, true, () -> showFragment( mPair ) );
        }

        NotificationCenter.dispatch( NotificationCenter.NotificationType.SIDE_MENU_OPENED );

        // Cleared only here on the push path, so a fragment that never fires its ready callback
        // leaves every later switch blocked.
        switching = false;
    }

    /**
     * Posted in this order: the new top is revealed first, then the previous entry is handled and
     * switching is cleared.
     */
    private void scheduleOpen( SubMenuEntry mPair )
    {
        DelayedRunner.post( this::showTopSubMenu );
        DelayedRunner.post( () -> onSubMenuReady( mPair ) );
    }

    /**
     * Called when the hide animation ends. The entry was already taken off the stack by
     * hideSubMenu. With mClear, every remaining entry is torn down too and the stack is emptied.
     */
    private void removeSubMenu( SubMenuEntry mPair, BaseGameActivity mActivity, boolean mClear )
    {
        mPair.fragment.onShow();

        mActivity.getSupportFragmentManager().beginTransaction().remove( mPair.fragment ).commitAllowingStateLoss();

        // Runs the removal now so the fragment has left its container before the container view is
        // detached.
        mActivity.getSupportFragmentManager().executePendingTransactions();

        subMenuContainer.removeView( mPair.container );

        if ( mClear )
        {
            for ( SubMenuEntry entry : stack )
            {
                entry.fragment.onShow();

                mActivity.getSupportFragmentManager().beginTransaction().remove( entry.fragment ).commitAllowingStateLoss();

                mActivity.getSupportFragmentManager().executePendingTransactions();

                subMenuContainer.removeView( entry.container );
            }

            stack.clear();
        }
    }

    private void hideSubMenu( boolean mLeft )
    {
        BaseGameActivity activity = host.getActivity();
        if ( activity != null && activity.isActive() && !stack.isEmpty() )
        {
            // pollLast takes the entry off at once, so stack checks right after this call already
            // exclude it, even while it is still animating.
            SubMenuEntry lPair = stack.pollLast();

            lPair.state = (mLeft) ? EnumRegistry.SlideDirection.HIDE_LEFT : EnumRegistry.SlideDirection.HIDE_RIGHT;

            // Left means every remaining entry goes too once the animation ends. Right pops only
            // this one and reveals the entry below.
            animateSubMenu( lPair.fragment, lPair.container, mLeft, () -> removeSubMenu( lPair, activity, mLeft ) );

            if ( mLeft )
            {
                refreshHost();

                NotificationCenter.dispatch( NotificationCenter.NotificationType.SIDE_MENU_CLOSED );
            }
            else if ( !stack.isEmpty() )
            {
                revealSubMenu( stack.getLast().fragment, stack.getLast().container );
            }
        }

        // Sent even when nothing was popped because the activity was inactive or the stack was
        // empty.
        NotificationCenter.dispatch( NotificationCenter.NotificationType.ON_HIDE_SUB_MENU );
    }

    /**
     * True for an empty stack. Otherwise it scans for an entry whose fragment has exactly the same
     * class.
     */
    private boolean isSubMenuAbsent( SubMenuFragment mSubMenu )
    {
        boolean absent = true;

        if ( !stack.isEmpty() )
        {
            for ( SubMenuEntry entry : stack )
            {
                if ( entry.fragment.getClass() == mSubMenu.getClass() )
                {
                    absent = false;
                    break;
                }
            }
        }

        return absent;
    }

    private boolean hasCountChanged( ArrayList<MenuItem> pItems )
    {
        return menuAdapter.getItemCount() != pItems.size();
    }

    /**
     * Uses commitNow so each removal completes before its container view is detached.
     */
    private void clearSubMenus()
    {
        BaseGameActivity activity = host.getActivity();
        if ( activity != null && !activity.isClosing() )
        {
            for ( SubMenuEntry entry : stack )
            {
                entry.fragment.onShow();

                activity.getSupportFragmentManager().beginTransaction().remove( entry.fragment ).commitNow();

                subMenuContainer.removeView( entry.container );
            }
        }
    }

    /**
     * Brings a container back to X 0 and alpha 1. host may already be null after release, so it is
     * checked here. onRevealEnd runs when the slide ends, and onReveal runs at once.
     */
    private void revealSubMenu( SubMenuFragment pSubMenu, FrameLayout pViewHolder )
    {
        if ( host != null )
            LocalizationUtils.hideKeyboard( host.getActivity() );

        if ( pSubMenu.isNavigationEnabled() )
        {
            AnimationHelper.chainAnimation( this, new AnimationHelper.ViewAlphaAnimation( pViewHolder, 1.0f ) );

            // Navigation menus slide in from wherever they were parked, which is one screen width
            // to the right for a new push.
            AnimationHelper.setX( this, pViewHolder, 0, true, pSubMenu::onRevealEnd );
        }
        else
        {
            // Non-navigation menus are first snapped to X 0 and one screen height down without
            // animation. They then rise to Y 0 while fading in.
            AnimationHelper.changeX( this, pViewHolder, 0, false );

            AnimationHelper.changeY( this, pViewHolder, getResources().getDisplayMetrics().heightPixels, false );

            AnimationHelper.setY( this, pViewHolder, 0, true, pSubMenu::onRevealEnd );

            AnimationHelper.fadeTo( pViewHolder, 1.0f );
        }

        if ( host != null )
        {
            host.onSubMenuShown( pSubMenu );
        }

        pSubMenu.onReveal();

        refreshHost();
    }

    /**
     * Marks the top as SHOW before revealing it. closeInternal pops only an entry in that state,
     * so until this runs a close leaves the new entry alone.
     */
    private void showTopSubMenu()
    {
        if ( !stack.isEmpty() )
        {
            stack.getLast().state = EnumRegistry.SlideDirection.SHOW;

            revealSubMenu( stack.getLast().fragment, stack.getLast().container );

            refreshHost();
        }
    }

    private void pushSubMenu( SubMenuFragment mSubMenu, int pMargin )
    {
        // Captured before the new entry is added. This is the entry onSubMenuReady will slide
        // away, or null for the first push.
        SubMenuEntry mPrevPair = stack.peekLast();

        FrameLayout container = new FrameLayout( getContext() );
        container.setId( LocalizationUtils.newViewId() );

        SubMenuEntry mPair = new SubMenuEntry( container, mSubMenu );
        stack.add( mPair );

        // The container must be in the view hierarchy before the transaction, as the
        // FragmentManager looks up the container view by its id.
        subMenuContainer.addView( container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The value passed in, which the callers take from host.getContainerId, becomes the bottom
        // margin in pixels.
        layoutParams.setMargins( 0, 0, 0, pMargin );
        container.setLayoutParams( layoutParams );

        // Starts one screen width to the right, so a navigation reveal slides it in from the right
        // edge.
        container.setX( getResources().getDisplayMetrics().widthPixels );

        // once the new sub menu is ready it is shown and the previous one slides away
        mSubMenu.setReadyCallback( () -> scheduleOpen( mPrevPair ) );

        // Committed with state loss allowed. The ready callback, and with it the reveal and the
        // clearing of switching, depends on the fragment calling it.
        host.getActivity().getSupportFragmentManager().beginTransaction().add( container.getId(), mSubMenu ).commitAllowingStateLoss();
    }

    /**
     * Null when no sub menu is open. switchToSubMenu uses it to pass new arguments to an already
     * open menu of the same class.
     */
    public SubMenuFragment getLastSubmenuFragment()
    {
        if ( !stack.isEmpty() )
        {
            return stack.getLast().fragment;
        }

        return null;
    }

    /**
     * LOCKED_CLOSED also closes the drawer if it is open and blocks opening it by swipe until
     * unlockDrawer.
     */
    public void lockDrawer()
    {
        drawer.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED );
    }

    public void unlockDrawer()
    {
        drawer.setDrawerLockMode( DrawerLayout.LOCK_MODE_UNLOCKED );
    }

    public void reopenDrawer()
    {
        if ( drawer != null )
        {
            // Unlocking first resets any lock mode left by lockDrawer, so the drawer can be dragged
            // again after it reopens (a closed lock would close it at once).
            drawer.setDrawerLockMode( DrawerLayout.LOCK_MODE_UNLOCKED );
            // The rows are filled first, as finishOpen does.
            refreshSubMenus();
            // Opens without animation, unlike finishOpen, so the drawer is fully open at once.
            drawer.openDrawer( GravityCompat.START, false );
        }
    }
}
