package com.garvirio.gamecommon.baseGame.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import app.auth.AuthFlow;
import app.core.GameApplication;
import app.core.GameManager2;
import app.core.IdRes;
import app.countries.EnumRegistry;
import app.dialogs.CreateMahjongRoomDialog;
import app.dialogs.DialogManager;
import app.filter.ClubRoomData;
import app.fragments.StackAwareFragment;
import app.launch.ActivityCallback;
import app.launch.BackPressCallback;
import app.launch.GameResumeCallback;
import app.launch.ResultCallback;
import app.player.AuthNavigationListener;
import app.player.AuthViewController;

import com.garvirio.game.R;
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel;
import com.garvirio.gamecommon.premiumSpin.PSGameActivity;
import com.garvirio.gamecommon.util.NotificationCenter;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import errorreport.ErrorResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity of a game and the base of the lobby. Its component comes from the application's
 * graph, and its view models from Hilt. Over its content it keeps the auth screens, which it shows
 * and navigates as the AuthViewModel asks, and it keeps the game fragments that register with it.
 */
public class GameActivity extends BaseGameActivity implements GeneratedComponentManager<Object>, AuthNavigationListener {

    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    AuthViewModel authViewModel;
    private AuthViewController authViewController;
    private final List<Fragment> gameFragments = new ArrayList<>();
    private final Map<Fragment, Class<?>> presenters = new LinkedHashMap<>();

    public GameActivity() {
        addOnContextAvailableListener(context -> injectDependencies());
    }

    public static void handleResult(GameActivity activity, AuthFlow.Handler.Request request, boolean accepted) {
        request.complete(accepted);
    }

    public static void destroyGame(GameActivity activity) {
        activity.finish();
    }

    /**
     * Leaves the game on screen, if it is a game activity.
     */
    public static void exitGame() {
        WeakReference current = GameApplication.getCurrentActivityRef();
        if (current != null && current.get() instanceof GameActivity) {
            ((GameActivity) current.get()).finish();
        }
    }

    /**
     * The player chose to go on with this version: the game stays as it is.
     */
    public static void resumeGame(GameActivity activity) {
    }

    public static void createRoom(GameActivity activity, EnumRegistry.GameId gameId, EnumRegistry.ShopVisibility visibility,
                                  ClubRoomData roomData, CreateMahjongRoomDialog.RoomOptions roomOptions) {
        GameManager2 managers = GameManager2.getInstance();
        managers.getUserDatabase(managers.getAccountsManager().getUser().getNick()).saveClubTableOptions(gameId, roomOptions.toJsonString());
        managers.getGamesManager().createGameRoom(gameId, visibility, roomData);
    }

    public static void launchGame(GameActivity activity, EnumRegistry.GameId gameId, EnumRegistry.ShopVisibility visibility, String password) {
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Runs once, when the activity first gets its context.
     */
    protected void injectDependencies() {
        if (!injected) {
            injected = true;
            ((ActivityCallback) generatedComponent()).apply(this);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public AuthViewModel getAuthViewModel() {
        if (authViewModel == null) {
            authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        }
        return authViewModel;
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        attachAuthView();
    }

    /**
     * The auth screens lie over the whole content, hidden until a screen is asked for.
     */
    private void attachAuthView() {
        FragmentContainerView container = new FragmentContainerView(this);
        container.setId(IdRes.authNavHost);
        container.setVisibility(View.GONE);
        addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        NavHostFragment navHost = NavHostFragment.create(R.xml.auth_navigation);
        getSupportFragmentManager().beginTransaction()
                .add(IdRes.authNavHost, navHost)
                .setPrimaryNavigationFragment(navHost)
                .commitNow();
        authViewController = new AuthViewController(container, this);
        getAuthViewModel().getStateLiveData().observe(this, this::onAuthState);
        // The first auth screen follows the server's welcome: the connection opens once the auth
        // view model hears the account manager.
        if (!gameConnection.isConnected()) {
            gameConnection.connectIfNetworkAvailable();
        }
    }

    /**
     * The auth view model replays the states it queued while the app was away; a premium spin that
     * is ready opens its screen.
     */
    @Override
    public void onNotification(NotificationCenter.NotificationType type, Object... args) {
        getAuthViewModel().onNotificationReceived(type, args);
        if (type == NotificationCenter.NotificationType.PREMIUM_SPIN_GAME_READY_TO_SHOW) {
            startActivity(new Intent(this, PSGameActivity.class));
        }
        super.onNotification(type, args);
    }

    /**
     * UNDEFINED is no auth screen: the auth view goes away. A screen's back or dismiss asks for no
     * screen (NoOpState) and goes back. Once a login has brought the first statistics, the loader
     * gives way to the onboarding or to the game.
     */
    private void onAuthState(AuthViewModel.AuthState state) {
        if (state instanceof AuthViewModel.AuthState.NavigateState) {
            EnumRegistry.LoginScreen screen = ((AuthViewModel.AuthState.NavigateState) state).getType();
            if (screen != EnumRegistry.LoginScreen.UNDEFINED) {
                authViewController.navigateAndShow(screen.getCode());
            } else {
                authViewController.hide();
            }
        } else if (state instanceof AuthViewModel.AuthState.NoOpState) {
            authViewController.handleBack();
        } else if (state instanceof AuthViewModel.AuthState.StatisticsState) {
            getAuthViewModel().showOnboardingIfNeeded();
        } else if (state instanceof AuthViewModel.AuthState.WebViewState) {
            authViewController.openWebView(((AuthViewModel.AuthState.WebViewState) state).getWebView());
        } else if (state instanceof AuthViewModel.AuthState.TermsRequiredState) {
            DialogManager.getInstance().showMessageWithDefaultCode(this, "terms_for_device_use", new TermsAcceptListener(this));
        } else if (state instanceof AuthViewModel.AuthState.ErrorMessageState) {
            // A sign-in service's own failure (Google sign-in): the social login failed.
            DialogManager.getInstance().showErrorCode(this, EnumRegistry.ErrorCode.ERROR_LOGIN_SOCIAL_FAILED.getCode(),
                    ((AuthViewModel.AuthState.ErrorMessageState) state).getErrorMessage());
        }
    }

    @Override
    public void onAuthViewShown() {
    }

    @Override
    public void onAuthViewHidden() {
    }

    /**
     * A lost connection offers to leave the game; an app version the server no longer supports
     * is told, and the player may go on.
     */
    @Override
    public void onError(ErrorResponse error, String params) {
        switch (error.getErrorCode()) {
            case NETWORK_CONNECTION_LOST:
                DialogManager.getInstance().showNoConnectionDialog(this, new BackPressCallback(this));
                break;
            case WARNING_N_CMD_LOBBY_NEW_VERSION_APP_NEED_UPDATE:
                DialogManager.getInstance().showEndOfSupportDialog(this, new GameResumeCallback(this));
                break;
            default:
                super.onError(error, params);
        }
    }

    @Override
    public void onBackPressed() {
        if (authViewController == null || !authViewController.handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * True while a web table covers the game.
     */
    public boolean isLocked() {
        return tableMode;
    }

    public void registerFragment(Fragment fragment) {
        if (!gameFragments.contains(fragment)) {
            gameFragments.add(fragment);
        }
    }

    public void registerGameFragment(Fragment fragment, Class<?> viewModelClass) {
        registerFragment(fragment);
        presenters.put(fragment, viewModelClass);
    }

    public void createPresenter(Fragment fragment, Class<?> presenterClass) {
        registerGameFragment(fragment, presenterClass);
    }

    /**
     * The host of the game screen's GL scene, added the first time the screen asks for it: in the
     * screen's own scene place (game_fragment's fragmentContainer), under its controls, and gone
     * with the screen; without a game screen, over the content.
     */
    public app.galtevex.BaseGameFragment getSceneHost() {
        StackAwareFragment screen = getStackFragment();
        boolean own = screen != null && screen.findViewById(R.id.fragmentContainer) != null;
        androidx.fragment.app.FragmentManager manager = own ? screen.getChildFragmentManager() : getSupportFragmentManager();
        Fragment host = manager.findFragmentByTag("sceneHost");
        if (host == null) {
            host = app.galtevex.GalteVexFragment.Factory.create();
            manager.beginTransaction().add(own ? R.id.fragmentContainer : android.R.id.content, host, "sceneHost").commit();
        }
        return (app.galtevex.BaseGameFragment) host;
    }

    /**
     * The topmost game fragment of the activity's stack, if any.
     */
    public StackAwareFragment getStackFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof StackAwareFragment) {
                return (StackAwareFragment) fragments.get(i);
            }
        }
        return null;
    }

    public void openCreateRoom(EnumRegistry.GameId gameId, EnumRegistry.ShopVisibility visibility) {
        GameManager2 managers = GameManager2.getInstance();
        String saved = managers.getUserDatabase(managers.getAccountsManager().getUser().getNick()).getCreateClubTableOptions(gameId);
        DialogManager.getInstance().showCreateMahjongRoomDialog(this, visibility, saved, new ResultCallback(this, gameId, visibility));
    }
}
