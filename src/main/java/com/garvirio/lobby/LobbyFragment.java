/*
 * Lobby fragment that owns the bottom tab bar and acts as its data source. onViewCreated builds
 * the five tab items, and when the bar asks for a tab, the fragment pushes that tab's root
 * fragment into the tab's NavigationController. setupTabBar has to run once the activity's views
 * exist, because it binds the bar, the tab host and the splash layout, and several methods
 * dereference tabBar and sideMenu without a null check. Badge counts are written onto the tab
 * items and the bar is then refreshed. NotificationCenter events open sections, clear the
 * selection, or refresh badges when the side menu opens.
 */
package com.garvirio.lobby;

import analytics.Analytics;
import analytics.DashboardEvent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import carousel.SplashListener;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;
import com.garvirio.gamecommon.baseGame.controls.NavigationController;
import com.garvirio.gamecommon.baseGame.controls.SideMenuLayout;
import com.garvirio.gamecommon.baseGame.fragment.BankFragment;
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.core.GameManager2;

import app.countries.EnumRegistry;

import app.filter.GamesRepository;

import app.gamers.GamersFragment;

import java.util.ArrayList;

import app.mail3.LobbyMailsFragment;

import app.res.LayoutIds;
import app.resources2.ResourceIds;

import app.util.ColorPalette;

import views.HistoryViews;

public class LobbyFragment extends SubMenuFragment implements TabBarControl.TabBarDataSource, SplashListener {
  private TabBarControl tabBar;
  private TabBarControl.TabItem bankTab;
  private TabBarControl.GiftTabItem mailTab;
  private TabBarControl.TabItem hamburgerTab;
  private TabBarControl.TabItem friendsTab;
  /**
   * Package-private, unlike the other tab fields.
   */
  TabBarControl.TabItem gamesTab;
  private GameSplashLayout splashLayout;
  /**
   * Raw list handed to the bar through getTabs and refilled in onViewCreated.
   */
  private ArrayList tabs;
  /**
   * Taken from GameManager2 at construction and used only for the hamburger badge check.
   */
  private GamesRepository profile;
  /**
   * Set through setSideMenu and dereferenced without a null check by toggleSideMenu, onShown and
   * onTabSelected.
   */
  private SideMenuLayout sideMenu;

  public LobbyFragment() {
    tabs = new ArrayList();
    profile = GameManager2.getInstance().getEngineApp();
  }

  /**
   * Sets the hamburger badge to 1 when the repository reports a pending badge, otherwise 0. The
   * null check lets this run before setupTabBar.
   */
  private void updateHamburgerBadge() {
    TabBarControl.TabItem tabItem = hamburgerTab;
    int badgeCount = 0;

    if (profile.hasPendingBadge(false)) {
      badgeCount = 1;
    }
    tabItem.badgeCount = badgeCount;
    if (tabBar != null) {
      tabBar.refresh();
    }
  }

  /**
   * Static accessor used by the runnables posted below.
   */
  static TabBarControl getTabBar(LobbyFragment fragment) {
    return fragment.tabBar;
  }

  private LobbyActivity getLobbyActivity() {
    return (LobbyActivity) getActivity();
  }

  /**
   * Which close call is made depends on whether the side menu's top layer is shown.
   */
  private void toggleSideMenu() {
    if (sideMenu.isTopShown()) {
      sideMenu.closeWithAnimation(true);
    } else {
      sideMenu.closeMenu();
    }
  }

  public void showGamesTab() {
    tabBar.selectTab(EnumRegistry.MenuSection.GAMES.getCode());
  }

  public void setSideMenu(SideMenuLayout sideMenu) {
    this.sideMenu = sideMenu;
  }

  /**
   * Marks the bar as animating before the refresh is posted to its message queue.
   */
  public void showGamesBadge() {
    gamesTab.badgeCount = 1;
    tabBar.animating = true;
    tabBar.post(
        new Runnable() {
          @Override
          public void run() {
            getTabBar(LobbyFragment.this).refresh();
          }
        });
  }

  /**
   * Returns true only when the bar handled back and GAMES was already visible. For example, back
   * on MAILS selects GAMES and returns false, back on GAMES returns true, and back that the bar
   * does not handle returns false.
   */
  public boolean handleBackToGames() {
    boolean handled = false;
    if (tabBar.handleBack()) {
      if (tabBar.getVisibleId() != EnumRegistry.MenuSection.GAMES) {
        tabBar.selectTab(EnumRegistry.MenuSection.GAMES.getCode());
      } else {
        handled = true;
      }
    }
    return handled;
  }

  /**
   * Badge 1 when visible and 0 otherwise. The refresh is posted like the others, so tabBar must
   * already be set.
   */
  public void setBankBadgeVisible(boolean visible) {
    bankTab.badgeCount = visible ? 1 : 0;
    tabBar.post(
        new Runnable() {
          @Override
          public void run() {
            LobbyFragment.getTabBar(LobbyFragment.this).refresh();
          }
        });
  }

  /**
   * The mail tab is a GiftTabItem, so it carries the gift flag that the refresh redraws.
   */
  public void setMailHighlight(boolean showGift) {
    mailTab.showGift = showGift;
    tabBar.post(
        new Runnable() {
          @Override
          public void run() {
            LobbyFragment.getTabBar(LobbyFragment.this).refresh();
          }
        });
  }

  @Override
  public void onTabPressed(TabBarControl.TabItem item) {
    // Does nothing while the activity is null, finishing or closing, so no fragment is pushed into
    // a screen that is going away.
    BaseGameActivity activity = getGameActivity();
    if (activity != null && !activity.isFinishing() && !activity.isClosing()) {
      Bundle args = new Bundle();
      // Marks pushed fragments as opened from the tab bar. The games fragment is created without
      // these args.
      args.putBoolean("tabBarNavigation", true);
      // Each case finds its NavigationController by the item's viewId. HAMBURGER has no case and
      // no container.
      switch (item.id) {
        case MAILS:
          ((NavigationController) getView().findViewById(item.viewId))
              .pushFragment(LobbyMailsFragment.newInstance(args));
          break;
        case BANK:
          ((NavigationController) getView().findViewById(item.viewId))
              .pushFragment(BankFragment.Companion.newInstance(args));
          break;
        case GAMES:
          ((NavigationController) getView().findViewById(item.viewId)).pushFragment(LobbyGamesFragment.newInstance());
          break;
        case FRIENDS:
          ((NavigationController) getView().findViewById(item.viewId))
              .pushFragment(GamersFragment.newInstance(args));
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onLobbyRefresh() {
    getLobbyActivity().refreshLobby();
  }

  @Override
  public boolean shouldPreload(TabBarControl.TabItem item) {
    // Every section except HAMBURGER, or any other unlisted one, is preloaded.
    switch (item.id) {
      case MAILS:
      case BANK:
      case GAMES:
      case FRIENDS:
        return true;
    }
    return false;
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
  }

  @Override
  public void onTabReselected(TabBarControl tabBarControl, TabBarControl.TabItem sender) {
    // Reselecting the hamburger toggles the side menu and then moves the selection back to GAMES.
    // The other tabs only log their analytics event.
    switch (sender.id) {
      case HAMBURGER:
        toggleSideMenu();
        tabBar.selectTab(EnumRegistry.MenuSection.GAMES.getCode());
        break;
      case MAILS:
        Analytics.log(new DashboardEvent("lobby_bar_mail"));
        break;
      case BANK:
        Analytics.log(new DashboardEvent("lobby_bar_bank"));
        break;
      case GAMES:
        Analytics.log(new DashboardEvent("lobby_bar_logo"));
        break;
      case FRIENDS:
        Analytics.log(new DashboardEvent("lobby_bar_friends"));
        break;
      default:
        break;
    }
    // The hamburger's viewId is 0, so only tabs with a navigation container pop back to their root
    // and refresh the fragment now on top.
    if (sender.viewId > 0) {
      NavigationController activeNavController = (NavigationController) getView().findViewById(sender.viewId);
      activeNavController.popToRoot();
      activeNavController.refreshTopFragment();
    }
  }

  @Override
  public void hide() {
    // Hides the whole lobby view. The bar uses INVISIBLE here, while hideTabBar uses GONE.
    getView().setVisibility(View.GONE);
    tabBar.setVisibility(View.INVISIBLE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.lobbyFragment, container, false);
  }

  @Override
  public void onDestroy() {
    // Clears the splash callback so the layout does not call back into a destroyed fragment;
    // a fragment restored with the activity's state and replaced at once never had one.
    if (splashLayout != null) {
      splashLayout.clearSplashListener();
    }
    super.onDestroy();
  }

  /** The game splash covers the lobby while it shows. */
  @Override
  public void onSplashShown() {
    onHidden();
  }

  @Override
  public void onSplashHidden() {
    // The splash going away runs the full onShown path, which shows the bar again and refreshes
    // badges.
    onShown();
  }

  @Override
  public void onHidden() {
    // Only the bar is hidden; unlike hide, the fragment view keeps its visibility.
    hideTabBar();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The int argument is the tab's NavigationController container id, which is 0 for the
    // hamburger. Some tabs also take a highlight color.
    hamburgerTab =
        new TabBarControl.TabItem(
            EnumRegistry.MenuSection.HAMBURGER,
            "images/lb_menu_icon.png",
            "images/lb_menu_active_icon.png",
            0);
    friendsTab =
        new TabBarControl.TabItem(
            EnumRegistry.MenuSection.FRIENDS,
            "images/lb_friends_icon.png",
            "images/lb_friends_active_icon.png",
            ResourceIds.friendsNavigation,
            ColorPalette.oliveColor.getColor());
    gamesTab =
        new TabBarControl.TabItem(
            EnumRegistry.MenuSection.GAMES,
            "images/lb_club_icon.png",
            "images/lb_club_active_icon.png",
            ResourceIds.gamesNavigation);
    mailTab =
        new TabBarControl.GiftTabItem(
            EnumRegistry.MenuSection.MAILS,
            "images/lb_mail_icon.png",
            "images/lb_mail_active_icon.png",
            ResourceIds.mailsNavigation,
            ColorPalette.brickRedColor.getColor());
    bankTab =
        new TabBarControl.TabItem(
            EnumRegistry.MenuSection.BANK,
            "images/lb_basket_icon.png",
            "images/lb_basket_active_icon.png",
            ResourceIds.bankNavigation);

    // Cleared first so that recreating the view does not append a second set. In this order the
    // hamburger is at index 0 and GAMES at index 2.
    tabs.clear();
    tabs.add(hamburgerTab);
    tabs.add(friendsTab);
    tabs.add(gamesTab);
    tabs.add(mailTab);
    tabs.add(bankTab);
  }

  @Override
  public void onShown() {
    // The view becomes visible before super.onShown runs. The bar is then shown, the drawer
    // unlocked, the visible tab resumed and the badges refreshed.
    getView().setVisibility(View.VISIBLE);
    super.onShown();
    tabBar.setVisibility(View.VISIBLE);
    sideMenu.unlockDrawer();
    tabBar.resumeVisibleTab();
    refreshBadges();
  }

  @Override
  public void onTabSelected(TabBarControl tabBarControl, TabBarControl.TabItem item) {
    // Every content tab asks the side menu to close when selected.
    switch (item.id) {
      case MAILS:
        toggleSideMenu();
        Analytics.log(new DashboardEvent("lobby_bar_mail"));
        break;
      case BANK:
        toggleSideMenu();
        Analytics.log(new DashboardEvent("lobby_bar_bank"));
        break;
      case GAMES:
        toggleSideMenu();
        // A GAMES selection made while the fragment is hidden logs nothing.
        if (isVisible()) {
          Analytics.log(new DashboardEvent("lobby_bar_logo"));
        }
        break;
      case FRIENDS:
        toggleSideMenu();
        Analytics.log(new DashboardEvent("lobby_bar_friends"));
        break;
      // The hamburger finishes opening the side menu rather than closing it.
      case HAMBURGER:
        Analytics.log(new DashboardEvent("lobby_bar_menubutton"));
        sideMenu.finishOpen();
        break;
      default:
        break;
    }
  }

  @Override
  public void onNotification(NotificationCenter.NotificationType type, Object... args) {
    switch (type) {
      case SIDE_MENU_CLOSED:
        tabBar.resetSelection();
        break;
      case SHOW_TAB:
        // a section that belongs to one of the tabs (MenuSection[, Section[, Bundle]])
        openSectionWithArgs((EnumRegistry.MenuSection) args[0],
            args.length > 1 ? (EnumRegistry.Section) args[1] : null,
            args.length > 2 ? (Bundle) args[2] : null);
        break;
      // Selects index 0, which is the hamburger in the list built by onViewCreated.
      case SIDE_MENU_OPENED:
        refreshBadges();
        tabBar.setCurrentIndex(0);
        break;
      default:
        // Other notification types fall through to the superclass.
        super.onNotification(type, args);
        break;
    }
  }

  @Override
  public ArrayList getTabs() {
    return tabs;
  }

  public void refreshGames() {
    showGamesTab();
  }

  public void hideTabBar() {
    // GONE, so the bar gives up its layout space.
    tabBar.setVisibility(View.GONE);
  }

  /**
   * Binds the bar to the activity's tab host with this fragment as data source, starts on GAMES,
   * and replays onSizeChanged with the measured size as both the new and old values.
   */
  public void setupTabBar() {
    tabBar = getLobbyActivity().findViewById(ResourceIds.tabBarControl);
    tabBar.attach(getLobbyActivity().getTabHost(), this);
    tabBar.setIndexById(EnumRegistry.MenuSection.GAMES);
    tabBar.resumeVisibleTab();
    tabBar.onSizeChanged(tabBar.getMeasuredWidth(), tabBar.getMeasuredHeight(), tabBar.getMeasuredWidth(), tabBar.getMeasuredHeight());
    // The activity itself listens for global layout changes on its content layout.
    getLobbyActivity().getContentLayout().getViewTreeObserver().addOnGlobalLayoutListener(getLobbyActivity());
    this.splashLayout = getLobbyActivity().findViewById(ResourceIds.splashLayout);
    // onDestroy clears this registration.
    this.splashLayout.setSplashListener(this);
    HistoryViews.setElevation(tabBar, 4.0f);
  }

  public void resetTabBar() {
    // After detach, setupTabBar is needed before the bar is used again.
    tabBar.detach();
  }

  public void refreshBadges() {
    // Skipped entirely while the inherited avatarExpireTime is null. Only updateHamburgerBadge
    // triggers the bar refresh, so the friends and mail counts are shown through that call.
    if (avatarExpireTime != null) {
      friendsTab.badgeCount = avatarExpireTime.getFriendsBadgeCount();
      mailTab.badgeCount = avatarExpireTime.getMailsBadgeCount();
      updateHamburgerBadge();
    }
  }

  /**
   * Same as openSectionWithArgs with no Bundle.
   */
  public void openSection(EnumRegistry.MenuSection section, EnumRegistry.Section scroll) {
    openSectionWithArgs(section, scroll, null);
  }

  public void openSectionWithArgs(EnumRegistry.MenuSection section, EnumRegistry.Section scroll, Bundle args) {
    // scroll and args may be null, which is what SHOW_TAB passes when the notification omits them.
    tabBar.switchToId(section, scroll, args);
  }
}
