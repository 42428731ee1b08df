/*
 * Base for the lobby's sub-menu pages. It reads the navigation arguments in onCreate and builds a
 * shared frame in onCreateView, putting the subclass view from createContentView in place of a
 * placeholder block. Each new view then passes through the bindTexts, setupHeader, setupNavBar and
 * setupContent hooks. When parentViewId is positive, a page moves on the NavigationController
 * found under that id. Otherwise it goes through the side menu layout or NotificationCenter. A
 * weakly held global layout listener caps the content width, and onDestroyView unhooks the
 * listeners that onCreateView set.
 */
package com.garvirio.gamecommon.baseGame.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import app.core.GameManager2;
import app.network.AnalyticsService;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.dialogs.DialogManager;
import app.filter.AccountsRepository;
import app.fragments.StackAwareFragment;
import app.player.GamesManager;
import app.player.PlayerState;
import app.playeroptions.PlayerOptionsDispatcher;
import app.playeroptions.PlayerOptionsListener;
import popup.Popups;
import app.util.AppHelper;
import app.countries.EnumRegistry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;
import com.garvirio.gamecommon.baseGame.controls.AnimatedOverlay;
import com.garvirio.gamecommon.baseGame.controls.InfoButton;
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl;
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsIndicator;
import com.garvirio.gamecommon.baseGame.controls.NavigationController;
import com.garvirio.gamecommon.baseGame.controls.SideMenuLayout;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.managers.ControlsManager;
import com.garvirio.gamecommon.util.NotificationCenter;
import com.garvirio.gamecommon.util.NotificationCenter.NotificationType;

import errorreport.ErrorHandler;
import errorreport.ErrorHandlerImpl;

import java.lang.ref.WeakReference;

public abstract class SubMenuFragment extends BaseGameFragment {

    protected View lobbyView;
    protected View contentView;
    protected FrameLayout frameContainer;
    /**
     * One-shot: onCreateView calls it and clears it, but only while runCallbackNow is true.
     */
    protected OnReadyListener readyCallback = null;
    /**
     * A subclass that sets this to true before onCreateView gets no width listener, so its content
     * is never capped.
     */
    protected boolean layoutListenerAdded = false;
    /**
     * When false, onCreateView leaves readyCallback stored and uncalled.
     */
    protected boolean runCallbackNow = true;
    protected boolean navigationEnabled = true;
    protected boolean hideNavigation = false;
    protected boolean tabBarNavigation = false;
    protected TextControl titleControl = null;
    /**
     * When true the view from createContentView is used as it is, without the placeholder's
     * background.
     */
    protected boolean usesCustomContentView = false;

    private AnimatedOverlay overlayControl;
    /**
     * View id of the NavigationController stack that holds this page; 0, from missing arguments,
     * means the page is in no stack.
     */
    private int parentViewId = 0;
    private BackPressHandler sideMenuGuard;
    private WeakGlobalLayoutListener layoutListener = null;
    /**
     * The root width that was last applied. Keeping it stops updateContentWidth from redoing the
     * same work, and onDestroyView resets it to 0 so a new view is measured again.
     */
    private int lastContentWidth = 0;
    private InfoButton infoButton = null;
    protected Popups.Dialog2 snackBar = null;
    protected LobbyTabsControl tabsControl = null;
    private LobbyTabsIndicator tabsIndicator = null;

    protected GamesManager userInfo = GameManager2.getInstance().getEngine();
    /**
     * gamesManager and userInfo hold the same instance, read from GameManager2 when the fragment
     * is constructed.
     */
    protected GamesManager gamesManager = userInfo;
    protected AccountsRepository accountsManager = avatarExpireTime;
    protected ErrorHandler errorHandler = ErrorHandlerImpl.getInstance();
    protected DialogManager analytics = DialogManager.getInstance();
    /**
     * dataLoading keeps the same DialogManager as analytics, and onDestroy nulls only analytics.
     */
    protected DialogManager dataLoading = analytics;
    /**
     * Null until onViewCreated copies it from avatarExpireTime.
     */
    protected PlayerState session;
    /** Sends the screen's HTTP requests. */
    protected AnalyticsService httpClient = GameManager2.getInstance().getAnalytics();

    private void onContentClick(View view) {
        // A guard that returns true takes the tap itself. With no guard, or when it returns false,
        // showSideMenu runs as well.
        if (sideMenuGuard == null || !sideMenuGuard.handleBack()) {
            showSideMenu();
        }
    }

    // Swallows touches so they don't reach the views underneath.
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    protected void hideInfoButton() {
        // infoButton is found in onCreateView, so this and setInfoButtonListener need the view to
        // exist.
        infoButton.setVisibility(View.INVISIBLE);
    }

    public boolean isNavigationEnabled() {
        return navigationEnabled;
    }

    public boolean isOverlayShown() {
        // Counts as shown only while the overlay is attached to a parent and its content is
        // visible.
        return overlayControl != null && overlayControl.getParent() != null && overlayControl.isContentVisible();
    }

    protected boolean isParentVisible() {
        boolean visible = false;
        // Inside a stack, the stack view is looked up in the activity by parentViewId. Otherwise
        // the direct parent of this fragment's own view is checked.
        if (hasParentView()) {
            Activity activity = getActivity();
            if (activity != null) {
                View parentView = activity.findViewById(parentViewId);
                visible = parentView != null && parentView.getVisibility() == View.VISIBLE;
            }
        } else {
            View parentView = getView();
            if (parentView != null) {
                parentView = (View) parentView.getParent();
                visible = parentView != null && parentView.getVisibility() == View.VISIBLE;
            }
        }
        return visible;
    }

    public void onFragmentShown() {
    }

    public void onFragmentHidden() {
    }

    /**
     * The side menu's sub-menu steps: slid in and shown (onReveal), the slide-in ended
     * (onRevealEnd), the hide slide starts (onAnimate), slid away before removal (onShow).
     */
    public void onReveal() {
        onShown();
    }

    public void onRevealEnd() {
        onFragmentShown();
    }

    public void onAnimate() {
    }

    public void onShow() {
        onFragmentHidden();
        onHidden();
    }

    public void showSideMenu() {
        // With hideNavigation set, nothing happens. In tab-bar mode, a page inside a stack that is
        // not at its root pops one page, and any other case shows the side menu. Outside tab-bar
        // mode, SIDE_MENU_SWITCH_BACK is sent instead.
        if (!hideNavigation) {
            if (tabBarNavigation) {
                if (parentViewId > 0) {
                    // The view under parentViewId is cast to NavigationController, so the id must
                    // belong to one.
                    NavigationController controller = (NavigationController) getGameActivity().findViewById(parentViewId);
                    if (controller.isAtRoot()) {
                        NotificationCenter.dispatch(NotificationType.SHOW_SIDE_MENU);
                    } else {
                        controller.popFragment();
                    }
                } else {
                    NotificationCenter.dispatch(NotificationType.SHOW_SIDE_MENU);
                }
            } else {
                NotificationCenter.dispatch(NotificationType.SIDE_MENU_SWITCH_BACK);
            }
        }
    }

    protected void hideNavigationMenu() {
        if (hasParentView()) {
            NavigationController controller = (NavigationController) getGameActivity().findViewById(parentViewId);
            // Pops one page, the same as popFragment.
            controller.popFragment();
        }
    }

    /** Takes this page off its stack, back to the page below it. */
    public void popFragment() {
        if (hasParentView()) {
            ((NavigationController) getGameActivity().findViewById(parentViewId)).popFragment();
        }
    }

    /** True while the page is resumed and its stack is visible. */
    public boolean isShown() {
        return isResumed() && isParentVisible();
    }

    /** The avatar manager the page's avatars are set up with. */
    public ControlsManager getAvatarCallback() {
        return getControlsManager();
    }

    protected void pushPage(SubMenuFragment fragment) {
        // Pushes on top of the current stack, without popping to the root first.
        pushPageResetting(fragment, false);
    }

    /**
     * When top is true the stack is cleared to its root before pushing, so the new page sits
     * directly above the root. A side page has no stack of its own: the side menu puts the new page
     * over it.
     */
    protected void pushPageResetting(SubMenuFragment fragment, boolean top) {
        if (hasParentView()) {
            NavigationController controller = (NavigationController) getGameActivity().findViewById(parentViewId);
            if (top) {
                controller.popToRoot();
            }
            controller.pushFragment(fragment);
        } else if (getGameActivity() instanceof SideMenuLayout.SideMenuHost) {
            SideMenuLayout sideMenu = getGameActivity().findViewById(IdRes.sideMenuLayout);
            sideMenu.switchToSubMenu(fragment, ((SideMenuLayout.SideMenuHost) getGameActivity()).getContainerId());
        }
    }

    protected void attachOverlay(ViewGroup viewGroup) {
        // overlayControl is only created at the end of onCreateView, so the attach, detach and
        // hide calls need a created view.
        overlayControl.attachTo(viewGroup);
    }

    public void setSideMenuGuard(BackPressHandler handler) {
        sideMenuGuard = handler;
    }

    public void setReadyCallback(OnReadyListener listener) {
        readyCallback = listener;
    }

    public void setTitle(String title) {
        if (titleControl != null) {
            titleControl.setText(title);
        }
    }

    protected void detachOverlay(ViewGroup viewGroup) {
        overlayControl.detachFrom(viewGroup);
    }

    protected void setInfoButtonListener(View.OnClickListener listener) {
        // Setting a listener also makes the button visible; hideInfoButton reverses that.
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(listener);
    }

    public void onSaveState(Bundle outState) {
    }

    // Caps the content width at 500dp on wide screens.
    protected void updateContentWidth() {
        if (getView() != null) {
            int contentWidth = getView().getMeasuredWidth();
            // A width of 0, before the first measure, is skipped. At a density of 2, maxWidth is
            // 1000 px: a 1200 px root gets content 1000 px wide, and a 900 px root gets
            // MATCH_PARENT.
            if (contentWidth > 0 && lastContentWidth != contentWidth) {
                int maxWidth = AppHelper.dpToPxInt(500);
                if (contentWidth > maxWidth) {
                    contentView.getLayoutParams().width = maxWidth;
                } else {
                    contentView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // requestLayout starts another layout pass. Its callback sees an unchanged width
                // because lastContentWidth is stored next, so the loop stops there.
                getView().requestLayout();
                lastContentWidth = contentWidth;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the three navigation fields keep their defaults, and handleArguments
        // is still called, with null.
        if (args != null) {
            hideNavigation = args.getBoolean("hideNavigation", false);
            tabBarNavigation = args.getBoolean("tabBarNavigation", false);
            parentViewId = args.getInt("parentViewId", 0);
        }
        handleArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the returned view is attached to the container by
        // the fragment host.
        ViewGroup rootView = (ViewGroup) inflater.inflate(ResourceIdsSecondary.fragment_game_content, container, false);
        // Navigation hidden: the bar, close button and content background go away. The title is
        // re-chained to the parent top and the content sits below the title, each 6 dp apart.
        if (hideNavigation) {
            rootView.findViewById(IdRes.navigation_layout).setVisibility(View.GONE);
            rootView.findViewById(IdRes.closeBtn).setVisibility(View.GONE);
            rootView.findViewById(IdRes.content_layout).setBackground(null);
            ConstraintLayout layout = (ConstraintLayout) rootView.findViewById(IdRes.game_content_fragment_layout);
            ConstraintSet set = new ConstraintSet();
            set.clone(layout);
            set.connect(IdRes.title_text_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppHelper.dpToPxInt(6));
            set.connect(IdRes.title_text_view, ConstraintSet.BOTTOM, IdRes.content_layout, ConstraintSet.TOP, AppHelper.dpToPxInt(6));
            set.connect(IdRes.content_layout, ConstraintSet.TOP, IdRes.title_text_view, ConstraintSet.BOTTOM, AppHelper.dpToPxInt(6));
            set.applyTo(layout);
            layout.requestLayout();
        } else {
            // The close button only gets its handler when navigation is shown.
            rootView.findViewById(IdRes.closeBtn).setOnClickListener(this::onContentClick);
        }
        tabsControl = rootView.findViewById(IdRes.lobby_tabs_control);
        tabsIndicator = rootView.findViewById(IdRes.lobby_tabs_indicator);
        lobbyView = rootView.findViewById(IdRes.lobby_content_fragment);
        frameContainer = rootView.findViewById(IdRes.frame_container_layout);
        infoButton = rootView.findViewById(IdRes.info_button);
        titleControl = rootView.findViewById(IdRes.title_text_view);
        View contentBlock = rootView.findViewById(IdRes.content_layout);
        // Subclasses build their view here, after the title and tab controls are found but before
        // bindTexts; the default is an empty View.
        contentView = createContentView(inflater, rootView, savedInstanceState);
        // Gives the swapped-in view an id when the subclass left it without one.
        if (contentView.getId() == View.NO_ID) {
            contentView.setId(AppHelper.generateViewId());
        }
        // Put the subclass content in place of the placeholder block, keeping its background and layout.
        Drawable contentBackground = contentBlock.getBackground();
        ViewGroup.LayoutParams params = contentBlock.getLayoutParams();
        int contentIndex = rootView.indexOfChild(contentBlock);
        rootView.removeView(contentBlock);
        // Adding at the placeholder's index with its layout params keeps its drawing order and its
        // constraints.
        rootView.addView(contentView, contentIndex, params);
        if (!usesCustomContentView) {
            contentView.setBackground(contentBackground);
        }
        // Registered once per view; onDestroyView removes it from the same view tree.
        if (!layoutListenerAdded) {
            layoutListener = new WeakGlobalLayoutListener(this);
            ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        }
        rootView.setOnTouchListener(SubMenuFragment::consumeTouch);
        // Fires during view creation, before the texts and hooks run.
        if (readyCallback != null && runCallbackNow) {
            readyCallback.onReady();
            readyCallback = null;
        }
        // The hooks run in a fixed order: texts, header, navigation bar, then content with the
        // current loading flag.
        bindTexts(rootView);
        setupHeader(rootView);
        setupNavBar(rootView);
        setupContent(rootView, isLoadingVisible());
        overlayControl = new AnimatedOverlay(contentView.getContext());
        return rootView;
    }

    @Override
    public void onDestroy() {
        analytics = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed from the old root so the view tree no longer refers to this
        // fragment.
        View rootView = getView();
        if (rootView != null) {
            ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
            rootView.setOnTouchListener(null);
            View closeBtn = rootView.findViewById(IdRes.closeBtn);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(null);
            }
        }
        layoutListener = null;
        lastContentWidth = 0;
        // The tab listener is only removed when both tab views were found.
        if (tabsControl != null && tabsIndicator != null) {
            tabsControl.removeOnPageChangeListener(tabsIndicator);
        }
        if (sideMenuGuard != null) {
            sideMenuGuard = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // session is replaced here each time a view is created.
        session = avatarExpireTime.getPlayerState();
    }

    protected LobbyTabsControl setupLobbyTabs(View view) {
        tabsControl = view.findViewById(IdRes.lobby_tabs_control);
        tabsIndicator = view.findViewById(IdRes.lobby_tabs_indicator);
        // Links the two views both ways: the indicator drives the tabs, and page changes move the
        // indicator.
        tabsIndicator.setLobbyTabsIndicatorListener(tabsControl);
        tabsControl.addOnPageChangeListener(tabsIndicator);
        return tabsControl;
    }

    protected boolean hasParentView() {
        // Any id of 0 or below counts as having no stack.
        return parentViewId > 0;
    }

    protected View createContentView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        return new View(rootView.getContext());
    }

    protected StackAwareFragment getGameState() {
        // Needs hostActivity to be a GameActivity.
        return ((GameActivity) hostActivity).getStackFragment();
    }

    /** Fills the header of the content (its header_title); pages with one override it. */
    protected void setupHeader(View container) {
    }

    /** Fills the title of a form's navigation bar (its navTitle); the support form overrides it. */
    protected void setupNavBar(View navBar) {
    }

    /** Asks for the lobby's data again; the lobby's fragment overrides it. */
    public void onLobbyRefresh() {
    }

    protected void hideOverlay() {
        overlayControl.hide();
    }

    public void dismissSnackBar() {
        // The snack bar is hidden only when it exists and is shown.
        if (snackBar != null && snackBar.isShown()) {
            snackBar.hide();
        }
    }

    /** Reads the arguments the screen was opened with; null when it has none. */
    protected void handleArguments(Bundle args) {
    }

    /** The logged-in player. */
    protected PlayerState getCurrentUser() {
        return requestSeq;
    }

    public ControlsManager getControlsManager() {
        // getAvatarCallback returns this same manager.
        return GameManager2.getInstance().getRoomManager();
    }

    /**
     * Opens a section of the lobby (a side-menu page, or the tab it belongs to).
     */
    protected void openSection(EnumRegistry.Section section) {
        openSection(section, null);
    }

    protected void openSection(EnumRegistry.Section section, Bundle args) {
        // The one-argument form sends null args.
        NotificationCenter.dispatch(NotificationType.SHOW_SUB_MENU, section, args);
    }

    protected View createLoadingView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIdsSecondary.view_loading, null, false);
    }

    protected PlayerOptionsDispatcher createDialogController(PlayerOptionsListener handler) {
        // Wraps the caller's handler, so the dispatcher gets a listener whose context is this
        // fragment's hostActivity.
        return new PlayerOptionsDispatcher(connection, analytics, new PlayerOptionsListener() {
            @Override
            public void onDismissRequest(Function0<Unit> dismiss) {
                handler.onDismissRequest(dismiss);
            }

            @Override
            public void execute(Function0<Unit> action) {
                // Calls the wrapper's own onDismissRequest, so every action reaches the handler as
                // a dismiss request.
                onDismissRequest(action);
            }

            @Override
            public FragmentActivity getContext() {
                return SubMenuFragment.this.hostActivity;
            }
        });
    }

    public interface OnReadyListener {
        void onReady();
    }

    public interface BackPressHandler {
        boolean handleBack();
    }

    // Holds the fragment weakly so the view tree does not keep it alive.
    private static class WeakGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        WeakReference fragmentRef = null;

        WeakGlobalLayoutListener(SubMenuFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onGlobalLayout() {
            // Once the fragment has been collected, get returns null and the layout callback does
            // nothing.
            SubMenuFragment fragment = (SubMenuFragment) fragmentRef.get();
            if (fragment != null) {
                fragment.updateContentWidth();
            }
        }
    }
}
