package com.garvirio.lobby;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.core.GameManager2;
import app.core.IdRes;
import app.core.LayoutRes;
import app.countries.EnumRegistry;
import app.dialogs.DialogManager;
import app.dialogs.MessageDialog2;
import app.filter.ConfigFilesSource;
import app.filter.CreateTournamentData;
import app.filter.SavedFilterOptions;
import app.filter.TournamentFilter;
import app.filter.TournamentOptions;
import app.fragments.ChangelogFragment;
import app.fragments.HelpFragment;
import app.fragments.StackAwareFragment;
import app.fragments.StatsFragment;
import app.fragments.SupportFormFragment;
import app.game.TicketInfo;
import app.lobby.settings.GameRoomSettingsFragment;
import app.lobby.settings.SettingsFragment;
import app.jalsalia.JalsaLiaFragment;
import app.profile.filter.EditProfileFragment;
import app.lobby2.RankingsFragment;
import app.mail2.RewardsFragment;
import app.player.GamesManager;
import app.player.Player;
import app.player.PlayerData;
import app.playeroptions.PlayerOptionsDispatcher;
import app.playeroptions.PlayerOptionsListener;
import app.prefs.AppPreferenceStore;
import app.slots.ui.GameRoomViewModel;
import app.timing.PayInFragment;
import app.util.AppHelper;
import app.util.IdCodec;

import club.synerel.ClubVipFragment;

import carousel.LobbyBackListener;
import carousel.LobbyExitListener;
import carousel.LobbyMenuListener;
import carousel.LobbyRefreshListener;
import carousel.LobbyVisibilityListener;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;
import com.garvirio.gamecommon.baseGame.controls.PlayerTablePopup;
import com.garvirio.gamecommon.baseGame.controls.SideMenuLayout;
import com.garvirio.gamecommon.premiumSpin.PSGameManager;
import com.garvirio.gamecommon.baseGame.fragment.TransferConfirmFragment;
import app.account.security.AccountSettingsFragment;
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment;
import com.garvirio.gamecommon.baseGame.fragment.LobbyRoomsFragment;
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager;
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager;
import com.garvirio.gamecommon.baseGame.managers.GameComponent;
import com.garvirio.gamecommon.util.ApplicationUpdater;
import com.garvirio.gamecommon.util.NotificationCenter;
import app.AppManagers;

import errorreport.ErrorHandlerImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The lobby after login: hosts LobbyFragment with its bottom tab bar, the side menu and the splash
 * layout, and turns the lobby view models' events into dialogs.
 */
public class LobbyActivity extends LobbyActivityBase implements ViewTreeObserver.OnGlobalLayoutListener,
        SideMenuLayout.SideMenuHost {

    private static WeakReference<LobbyActivity> current = new WeakReference<>(null);

    final GameRestoreHandler gameRestoreHandler = new GameRestoreHandler();
    private TournamentLobbyViewModel viewModel;
    private GameRoomViewModel roomViewModel;
    private ViewModelProvider.Factory modelFactory;
    private LobbyFragment lobbyFragment;
    private SideMenuLayout sideMenu;
    private View contentLayout;
    private int lastContentHeight;
    private PlayerTablePopup playerPopup;

    public LobbyActivity() {
        super();
    }

    static TournamentLobbyViewModel getViewModel(LobbyActivity activity) {
        return activity.viewModel;
    }

    public static void onErrorDismissed(LobbyActivity activity) {
        activity.lobbyFragment.showGamesTab();
    }

    public static void exitLobby() {
        LobbyActivity activity = current.get();
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    public static void createTournament(LobbyActivity activity, TournamentOptions options, CreateTournamentData tournamentData) {
        activity.viewModel.requestCreateTournament(tournamentData);
    }

    public static void onSideMenuDismissed(LobbyActivity activity) {
        activity.lobbyFragment.refreshBadges();
    }

    public static void refreshLobby(LobbyActivity activity) {
        activity.refreshLobby();
    }

    public static void resetLobby() {
        LobbyActivity activity = current.get();
        if (activity != null) {
            activity.viewModel.clearTournamentFilter();
            activity.refreshLobby();
        }
    }

    public static void runOnLobby(Runnable callback) {
        LobbyActivity activity = current.get();
        if (activity != null) {
            activity.runOnUiThread(callback);
        }
    }

    public static void applyTournamentFilter(LobbyActivity activity, SavedFilterOptions filterOptions, TournamentFilter tournamentFilter) {
        activity.viewModel.setTournamentFilter(tournamentFilter);
        // Kept for the filter's next opening (TournamentsFragment), in the player's settings.
        GameManager2 core = GameManager2.getInstance();
        core.getUserDatabase(core.getAccountsManager().getUser().getNick()).saveFilterTournamentOptions(filterOptions.toJson());
    }

    public static void handleWhatsNewDismissed(LobbyActivity activity, boolean checkboxState) {
        activity.getSharedPreferences("lobby", MODE_PRIVATE).edit().putBoolean("whats_new_hidden", checkboxState).apply();
    }

    public static void showWin() {
        LobbyActivity activity = current.get();
        if (activity != null) {
            activity.lobbyFragment.showGamesBadge();
        }
    }

    /**
     * The lobby's layout and the side menu, which this activity hosts.
     */
    @Override
    protected void onCreate2() {
        current = new WeakReference<>(this);
        setContentView(LayoutRes.activity_lobby);
        contentLayout = findViewById(IdRes.lobby_content);
        sideMenu = findViewById(IdRes.sideMenuLayout);
        sideMenu.setup(this, (DrawerLayout) findViewById(IdRes.lobby_drawer));
        sideMenu.setSideMenuLayoutListener(this);
    }

    /**
     * The lobby's models, its tab host fragment and the first requests.
     */
    @Override
    protected void onCreateModules() {
        ViewModelProvider.Factory factory = modelFactory = new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                if (modelClass == GameRoomViewModel.class) {
                    return (T) new GameRoomViewModel(ErrorHandlerImpl.getInstance(), GameManager2.getInstance().getEngineApp());
                }
                ConfigFilesSource banners = ApplicationUpdater.getInstance();
                return (T) new TournamentLobbyViewModel(ErrorHandlerImpl.getInstance(), GameManager2.getInstance().getReportStore(),
                        AppManagers.getInstance().getLobbyManager(), banners, new AppPreferenceStore(getApplicationContext()));
            }
        };
        viewModel = new ViewModelProvider(this, factory).get(TournamentLobbyViewModel.class);
        viewModel.getEventsLiveData().observe(this, this::onLobbyEvent);

        lobbyFragment = new LobbyFragment();
        // The tab bar reads the fragment's tabs, which exist once its view is created (at onStart).
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment fragment, @NonNull View view, Bundle savedState) {
                if (fragment == lobbyFragment) {
                    lobbyFragment.setSideMenu(sideMenu);
                    lobbyFragment.setupTabBar();
                }
            }
        }, false);
        getSupportFragmentManager().beginTransaction().replace(IdRes.lobby_fragment_container, lobbyFragment).commitNow();

        if (!getSharedPreferences("lobby", MODE_PRIVATE).getBoolean("whats_new_hidden", false)) {
            DialogManager.getInstance().showWhatsNewDialog(this, false, new LobbyVisibilityListener(this));
        }
        viewModel.requestTournamentsList();
    }

    @Override
    protected void onDestroy() {
        if (lobbyFragment != null) {
            lobbyFragment.resetTabBar();
        }
        if (contentLayout != null) {
            contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        super.onDestroy();
    }

    public FragmentManager getTabHost() {
        return getSupportFragmentManager();
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public void refreshLobby() {
        viewModel.requestTournamentsList();
        lobbyFragment.refreshBadges();
    }

    /**
     * Back goes to the games tab first; only from there does it leave, closing the side menu if it
     * is open.
     */
    public void handleBackPressed() {
        // The page on show first: what it has open (a picker) closes before the page does.
        com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment page = sideMenu.getLastSubmenuFragment();
        if (!sideMenu.isDrawerOpen() && page != null && page.handleBackPressed()) {
            return;
        }
        if (sideMenu.closeIfOpen()) {
            return;
        }
        // Then the table on show: what it has open (the club table's chat) closes first.
        StackAwareFragment game = getStackFragment();
        if (game != null && game.handleBackPressed()) {
            return;
        }
        if (lobbyFragment.handleBackToGames()) {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /**
     * The tab bar is measured against the content: it is laid out again whenever the content's
     * height changes (keyboard, rotation).
     */
    @Override
    public void onGlobalLayout() {
        int height = contentLayout.getHeight();
        if (height != lastContentHeight) {
            lastContentHeight = height;
            lobbyFragment.refreshBadges();
        }
    }

    private void onLobbyEvent(TournamentLobbyViewModel.LobbyEvent event) {
        if (event == null) {
            return;
        }
        DialogManager dialogs = DialogManager.getInstance();
        if (event instanceof TournamentLobbyViewModel.LobbyEvent.RestoreGamesEvent) {
            dialogs.showRestoreGamesDialog(this, ((TournamentLobbyViewModel.LobbyEvent.RestoreGamesEvent) event).getGamesToRestore(),
                    new LobbyRoomListener(this));
        } else if (event instanceof TournamentLobbyViewModel.LobbyEvent.TournamentHistoryEvent) {
            TournamentLobbyViewModel.LobbyEvent.TournamentHistoryEvent history = (TournamentLobbyViewModel.LobbyEvent.TournamentHistoryEvent) event;
            dialogs.showTournamentsHistoryDialog(this, history.getHistory(), history.getPlayersAdapter(), new LobbyTableListener(this));
        } else if (event instanceof TournamentLobbyViewModel.LobbyEvent.ErrorMessageEvent) {
            TournamentLobbyViewModel.LobbyEvent.ErrorMessageEvent error = (TournamentLobbyViewModel.LobbyEvent.ErrorMessageEvent) event;
            dialogs.showErrorWithCallback(this, error.getTournamentId(), error.getMessage(), new LobbyRefreshListener(this));
        } else if (event instanceof TournamentLobbyViewModel.LobbyEvent.TournamentErrorEvent) {
            TournamentLobbyViewModel.LobbyEvent.TournamentErrorEvent error = (TournamentLobbyViewModel.LobbyEvent.TournamentErrorEvent) event;
            dialogs.showErrorWithCallback(this, error.getTournamentId(), error.getParams(), new LobbyBackListener(this));
        } else if (event instanceof TournamentLobbyViewModel.LobbyEvent.TournamentDetailsDialogEvent) {
            TournamentLobbyViewModel.LobbyEvent.TournamentDetailsDialogEvent details = (TournamentLobbyViewModel.LobbyEvent.TournamentDetailsDialogEvent) event;
            dialogs.showTournamentDetailsDialog(this, details.getTournamentModel(), details.getTournamentDetails(),
                    GameManager2.getInstance().getGameManager().getLocalPlayer(), details.getListener());
        } else if (event instanceof TournamentLobbyViewModel.LobbyEvent.TournamentSelectedEvent) {
            // A private room's tournament asks for its password, then registers with it.
            app.filter.TournamentModel tournament = ((TournamentLobbyViewModel.LobbyEvent.TournamentSelectedEvent) event).getTournamentModel();
            dialogs.showTournamentPasswordDialog(this, new app.dialogs.TournamentPasswordDialog.TournamentPasswordDialogListener() {
                @Override
                public void onPasswordSubmitted(String password) {
                    viewModel.registerForTournament(tournament, password, () -> kotlin.Unit.INSTANCE);
                }

                @Override
                public void onClose() {
                }
            });
        } else if (event instanceof TournamentLobbyViewModel.LobbyEvent.TournamentSummaryEvent) {
            dialogs.showTournamentSummaryDialog(this, ((TournamentLobbyViewModel.LobbyEvent.TournamentSummaryEvent) event).getSummary());
        } else if (event instanceof TournamentLobbyViewModel.LobbyEvent.GameRoomOpenEvent) {
            joinTournament(((TournamentLobbyViewModel.LobbyEvent.GameRoomOpenEvent) event).getGameRoom());
        } else if (event instanceof TournamentLobbyViewModel.LobbyEvent.CancelTournamentEvent
                || event instanceof TournamentLobbyViewModel.LobbyEvent.RefreshTournamentsEvent) {
            refreshLobby();
        }
    }

    /**
     * A tournament's room (its id holds its game, IdCodec.getGid): the game's module is started the
     * first time and made the current game, the room is kept (its spin mode makes the table a
     * tournament's) and its table is joined as a room's is.
     */
    private void joinTournament(TicketInfo room) {
        EnumRegistry.GameId gid = EnumRegistry.GameId.fromValue(IdCodec.getGid(room.getTicketId()));
        GamesManager games = GameManager2.getInstance().getEngine();
        if (games.getGameComponent(gid.getId()) == null) {
            AppHelper.launchModuleInitialize(gid);
        }
        games.setCurrentState(gid);
        games.addRoom(room);
        games.joinGameRoom(room.getTicketId(), GameManager2.getInstance().getAccountsManager().getUser().getUid(), "");
    }

    private void onRoomEvent(GameRoomViewModel.RoomEvent event) {
        MessageDialog2.MessageListener listener = null;
        if (event instanceof GameRoomViewModel.RoomEvent.ConfirmLeave) {
            listener = new LobbyOptionOneAction(this, event);
        } else if (event instanceof GameRoomViewModel.RoomEvent.ConfirmJoin) {
            listener = new LobbyOptionTwoAction(this, event);
        } else if (event instanceof GameRoomViewModel.RoomEvent.ConfirmStart) {
            listener = new LobbyOptionThreeAction(this, event);
        } else if (event instanceof GameRoomViewModel.RoomEvent.ConfirmSettings) {
            listener = new LobbyOptionFourAction(this, event);
        }
        if (listener != null) {
            DialogManager.getInstance().showInfoDialog(this, listener);
        }
    }

    // The side menu: the lobby's own pages, each opened over the lobby.

    @Override
    public ArrayList<SideMenuLayout.MenuItem> getMenuItems() {
        ArrayList<SideMenuLayout.MenuItem> items = new ArrayList<>();
        items.add(SideMenuLayout.makeSection(EnumRegistry.Section.ENTER_PREMIUM_SPIN, "images/menu_premium_spin.png", AppHelper.getString("premium_spin")));
        items.add(SideMenuLayout.makeItem(EnumRegistry.Section.REWARDS, "images/menu_rewards.png", AppHelper.getString("rewards")));
        items.add(SideMenuLayout.makeItem(EnumRegistry.Section.RANKS, "images/menu_ranks.png", AppHelper.getString("ranks")));
        items.add(SideMenuLayout.makeItem(EnumRegistry.Section.CLUB_VIP, "images/menu_vip.png", AppHelper.getString("club_vip")));
        items.add(SideMenuLayout.makeItem(EnumRegistry.Section.SETTINGS_ACCOUNT, "images/menu_settings.png", AppHelper.getString("account_settings")));
        items.add(SideMenuLayout.makeItem(EnumRegistry.Section.SETTINGS_GAME, "images/menu_settings.png", AppHelper.getString("settings")));
        items.add(SideMenuLayout.makeItem(EnumRegistry.Section.SETTINGS_NOTIFICATIONS, "images/menu_settings.png", AppHelper.getString("notifications")));
        items.add(SideMenuLayout.makeItem(EnumRegistry.Section.HELP, "images/menu_help.png", AppHelper.getString("help")));
        items.add(SideMenuLayout.makeItem(EnumRegistry.Section.CHANGELOG, "images/menu_changelog.png", AppHelper.getString("changelog")));
        items.add(SideMenuLayout.makeItem(EnumRegistry.Section.SUPPORT_CONTACT, "images/menu_support.png", AppHelper.getString("support_contact")));
        items.add(SideMenuLayout.makeItem(EnumRegistry.Section.LOGOUT, "images/menu_settings.png", AppHelper.getString("logout")));
        return items;
    }

    @Override
    public boolean hasItem(EnumRegistry.Section menuId) {
        return getSubMenuFragment(menuId) != null;
    }

    @Override
    public SubMenuFragment getSubMenuFragment(EnumRegistry.Section menuId) {
        switch (menuId) {
            case REWARDS:
            case REWARDS_INFO:
            case REWARDS_PREMIUM_SPIN:
            case REWARDS_RANKS:
            case REWARDS_DAILY_CRAZY:
            case REWARDS_SUPERCUP:
            case REWARDS_LEGENDARY_SPIN:
            case REWARDS_GAME_BONUSES:
                return RewardsFragment.Companion.newInstance(tabArguments(menuId));
            case RANKS:
            case RANK_LEAGUE:
            case RANK_CUP:
            case RANK_SUPER_CUP:
            case RANK_LEGENDARY_SPIN:
            case RANK_JACKPOTS:
                return menuId == EnumRegistry.Section.RANKS ? new RankingsFragment() : RankingsFragment.Factory.newInstance(tabArguments(menuId));
            case PAY_IN: {
                // A game's pay-in, over the round of the table the player sits at.
                PayInFragment payIn = new app.timing.GamePayInFragment();
                BaseGameManager game = GameManager2.getInstance().getEngine().getCurrentGameManager();
                if (game != null && game.getGameModel() != null) {
                    payIn.bindGameModel(game.getGameModel());
                }
                return payIn;
            }
            case SETTINGS_GAME:
                return GameRoomSettingsFragment.Companion.createFragment();
            case SETTINGS_NOTIFICATIONS:
                return new SettingsFragment();
            case EDIT_PROFILE:
            case ACHIEVEMENTS:
            case MY_PROFILE:
                // The player's own profile (its achievements button opens the same page).
                return EditProfileFragment.Companion.create();
            case SETTINGS_ACCOUNT:
                return new AccountSettingsFragment();
            case TRANSFER_VERIFY:
                // The bank's transfer to confirm; its arguments come with the section.
                return TransferConfirmFragment.newInstance();
            case HELP:
                return new HelpFragment();
            case CHANGELOG:
                return new ChangelogFragment();
            case SUPPORT_CONTACT:
                return new SupportFormFragment();
            case STATS:
                return new StatsFragment();
            case CHOOSE_ROOM:
                return LobbyRoomsFragment.Companion.create();
            case TABLE:
                // The joined game's pay table, which the game screen's table button opens.
                return GameManager2.getActiveMode() instanceof GameCommandManager
                        ? ((GameCommandManager) GameManager2.getActiveMode()).createGameProcessor() : null;
            case VIP_SHOP:
            case VIP_SHOP_FOR_USER:
            case VIP_SHOP_FOR_FRIENDS:
            case VIP_SHOP_FOR_PLAYERS:
                return JalsaLiaFragment.Companion.newInstance(new Bundle());
            case CLUB_VIP:
            case CLUB_VIP_STATUS:
            case CLUB_VIP_HISTORY:
            case CLUB_VIP_INFORMATION:
            case CLUB_VIP_LEGEND:
                return ClubVipFragment.Companion.create(tabArguments(menuId));
            default:
                return null;
        }
    }

    /**
     * A section that is one tab of a page (REWARDS_RANKS of the rewards, RANK_CUP of the ranks...)
     * opens that page on its tab: TabbedMenuFragment reads the section's name. A whole page has none.
     */
    private static Bundle tabArguments(EnumRegistry.Section menuId) {
        if (menuId.getIndex() < 0) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString("menuItemIdName", menuId.name());
        return args;
    }

    @Override
    public void openItem(EnumRegistry.Section menuId) {
        // Logging out shows the saved accounts to switch to (GameActivity shows the auth screens).
        if (menuId == EnumRegistry.Section.LOGOUT) {
            sideMenu.closeMenu();
            getAuthViewModel().switchAccount();
            return;
        }
        sideMenu.switchTo(false, menuId);
    }

    @Override
    public void openSubItem(EnumRegistry.GameId menuId) {
        lobbyFragment.showGamesTab();
    }

    @Override
    public void setItemSelected(EnumRegistry.Section menuId) {
        // The premium spin's row (SideMenuLayout gives it its glow): its table is joined, and its state opens PSGameActivity.
        if (menuId == EnumRegistry.Section.ENTER_PREMIUM_SPIN) {
            sideMenu.closeMenu();
            PSGameManager.enterGame(EnumRegistry.GameId.PREMIUM_SPIN);
        }
    }

    /**
     * A row was tapped (SideMenuLayout opens its page, if it has one): the log-out row, which has
     * no page, logs out.
     */
    @Override
    public void markItemSeen(EnumRegistry.Section menuId) {
        if (menuId == EnumRegistry.Section.LOGOUT) {
            openItem(menuId);
        }
    }

    /**
     * SideMenuLayout.pushSubMenu takes this as the page's bottom margin: none, the page fills the
     * content (the tab bar is hidden while a page shows).
     */
    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public BaseGameActivity getActivity() {
        return this;
    }

    @Override
    public void onSubMenuShown(SubMenuFragment fragment) {
        lobbyFragment.hideTabBar();
        StackAwareFragment game = getStackFragment();
        if (game != null) {
            game.onSubMenuShown(fragment);
        }
    }

    /**
     * The app-wide notifications the lobby answers: a section or the side menu asked for, a joined
     * game ready to show, the side menu closing back to the lobby, a lost server connection and an
     * error that ends the app.
     */
    @Override
    public void onNotification(NotificationCenter.NotificationType type, Object... args) {
        switch (type) {
            case SHOW_SUB_MENU:
                // a page asks for a section: it opens in the side menu, or in its tab
                sideMenu.switchToWithArgs(true, (EnumRegistry.Section) args[0],
                        args.length > 1 && args[1] instanceof Bundle ? (Bundle) args[1] : null);
                break;
            case SHOW_SIDE_MENU:
                sideMenu.reopenDrawer();
                break;
            case ON_HIDE_SUB_MENU:
                // the last page is gone: the lobby and its tab bar show again, unless a game is on screen
                if (sideMenu.getLastSubmenuFragment() == null && getStackFragment() == null) {
                    lobbyFragment.onShown();
                }
                super.onNotification(type, args);
                break;
            case SIDE_MENU_SWITCH_BACK:
                // the lobby refreshes its badges once the menu is gone; a page that asks with true
                // (a joined room, a payment) closes, and so does the last page's Back: the lobby
                // shows again; a page over another goes back to it
                sideMenu.closeInternal(args.length > 0 && Boolean.TRUE.equals(args[0])
                        || ((android.view.ViewGroup) findViewById(IdRes.sub_menu_container)).getChildCount() <= 1, new LobbyMenuListener(this));
                break;
            case GAME_READY_TO_SHOW:
                openGame((Long) args[0]);
                break;
            case GAME_SPLASH_SCREEN_SHOW:
                // a game's files are brought up to date (ApplicationUpdater.updateModuleForSplash): its splash covers the lobby
                EnumRegistry.GameId splashGame = (EnumRegistry.GameId) args[1];
                ((GameSplashLayout) findViewById(IdRes.splashLayout)).showGame(splashGame.getId(), splashGame);
                break;
            case BACK_TO_LOBBY:
                // the game screen's lobby icon: the table is left, once the room has asked where a
                // finished round or a running tournament wants it
                if (roomViewModel != null) {
                    roomViewModel.checkCloseRoom(() -> {
                        closeGame();
                        return kotlin.Unit.INSTANCE;
                    });
                } else {
                    closeGame();
                }
                break;
            case ERROR_DIALOG_CLOSE_GAME_FRAGMENT_AND_BACK_TO_LOBBY:
                closeGame();
                break;
            case SHOW_PLAYER_TABLE_POPUP:
                // a player's nick was tapped (mail thread, chat...)
                showPlayerPopup(((Number) args[0]).longValue());
                break;
            case SERVER_CONNECTIVITY_LOST:
                DialogManager.getInstance().showNoConnectionDialog(this, new LobbyBackPressListener(this));
                break;
            case ERROR_DIALOG_CLOSE_APP:
                DialogManager.getInstance().showErrorWithCallback(this, 0, args.length > 0 ? String.valueOf(args[0]) : "",
                        new LobbyExitListener());
                break;
            default:
                super.onNotification(type, args);
                break;
        }
    }

    /**
     * The joined table's game has its state from the server: its game manager's screen opens over
     * the lobby, unless a game screen is already shown.
     */
    private void openGame(long gid) {
        GameComponent component = GameManager2.getInstance().getEngine().getGameComponent(gid);
        if (!(component instanceof BaseGameManager) || getStackFragment() != null) {
            return;
        }
        StackAwareFragment fragment = ((BaseGameManager) component).getFragmentInstance();
        if (fragment != null) {
            // The room's model follows the active game, so it exists once a game has been joined.
            if (roomViewModel == null) {
                roomViewModel = new ViewModelProvider(this, modelFactory).get(GameRoomViewModel.class);
                roomViewModel.getEvents().observe(this, this::onRoomEvent);
            }
            lobbyFragment.hideTabBar();
            getSupportFragmentManager().beginTransaction().add(IdRes.lobby_fragment_container, fragment)
                    .addToBackStack(null).commit();
            // once added, the game is on show, as a side menu page is once slid in (onReveal)
            getSupportFragmentManager().executePendingTransactions();
            fragment.resume();
        }
    }

    /**
     * Another player's table over the screen, with its options (add friend, ignore, gift...), as the
     * gamers lists open it.
     */
    private void showPlayerPopup(long playerId) {
        // The player's own nick or avatar opens the own profile, as the gamers lists and ranks do.
        if (playerId == GameManager2.getInstance().getGameManager().getLocalPlayer().getUid()) {
            sideMenu.switchToWithArgs(true, EnumRegistry.Section.ACHIEVEMENTS, null);
            return;
        }
        Player known = GameManager2.getInstance().getAccountsManager().getPlayer(playerId);
        PlayerData player = known != null ? PlayerData.fromPlayer(known) : new PlayerData();
        player.id = playerId;
        playerPopup = PlayerTablePopup.showOrReuse(playerPopup, false, player, this, GameManager2.getInstance().getRoomManager(),
                new PlayerOptionsDispatcher(GameManager2.getInstance().getReportStore(), DialogManager.getInstance(), new PlayerOptionsListener() {
                    @Override
                    public FragmentActivity getContext() {
                        return LobbyActivity.this;
                    }

                    @Override
                    public void onDismissRequest(@NonNull kotlin.jvm.functions.Function0<kotlin.Unit> dismiss) {
                        playerPopup.hideWithAnimation(dismiss::invoke);
                    }
                }));
    }

    /**
     * Leaves the table on screen: the game screen stops, the server hears the leave (102), and the
     * lobby with its tab bar shows again.
     */
    private void closeGame() {
        StackAwareFragment game = getStackFragment();
        if (game == null) {
            return;
        }
        game.onLeaveGame();
        GamesManager games = GameManager2.getInstance().getEngine();
        games.leaveGame(games.getCurrentWid());
        // the game's own entry, by its id: a plain pop would go to the primary navigation fragment (the auth screens) first
        FragmentManager fragments = getSupportFragmentManager();
        fragments.popBackStack(fragments.getBackStackEntryAt(fragments.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        lobbyFragment.onShown();
    }

    /**
     * Follows the restore-games dialog: a restored game is opened in its room, a dismissed dialog
     * brings the games tab back.
     */
    final class GameRestoreHandler {
        void onGameRestored(long roomId) {
            lobbyFragment.hideTabBar();
        }

        void onRestoreDismissed() {
            lobbyFragment.showGamesTab();
        }
    }
}
