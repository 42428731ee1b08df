package com.garvirio.gamecommon.baseGame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.core.GameManager2;
import app.countries.EnumRegistry;
import app.network.MessageDispatcher;
import app.player.PlayerState;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel;
import com.garvirio.gamecommon.util.NotificationCenter;

import errorreport.ErrorHandlerImpl;
import errorreport.ErrorListener;
import errorreport.ErrorResponse;

/**
 * Base of the app's screens: holds the host activity, the server connection and the social
 * manager, and hands the app's notifications on to onNotification, and the codes of the server's
 * commands to onCommand and its reported errors to onError, while the fragment lives.
 */
public abstract class BaseGameFragment extends Fragment implements NotificationCenter.NotifyListener,
        NotificationCenter.ValueListener, ErrorListener {

    protected FragmentActivity hostActivity;
    protected MessageDispatcher connection = GameManager2.getInstance().getReportStore();
    protected PlayerSocialManager avatarExpireTime = GameManager2.getInstance().getGameManager();
    protected PlayerState requestSeq = avatarExpireTime.getLocalPlayer();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.addListener(this);
        NotificationCenter.addValueListener(this);
        ErrorHandlerImpl.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        NotificationCenter.removeListener(this);
        NotificationCenter.removeValueListener(this);
        ErrorHandlerImpl.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onNotify(NotificationCenter.NotificationType type, Object... args) {
        onNotification(type, args);
    }

    public void onNotification(NotificationCenter.NotificationType type, Object... args) {
    }

    @Override
    public void onValue(int value) {
        onCommand(value);
    }

    /**
     * Called with the code of each server command the client has handled.
     */
    public void onCommand(int command) {
    }

    @Override
    public void onErrorReported(ErrorResponse error, String message) {
        onError(error, message);
    }

    /**
     * Called with each error the app reports while the fragment lives.
     */
    public void onError(ErrorResponse error, String params) {
    }

    public BaseGameActivity getGameActivity() {
        return (BaseGameActivity) getActivity();
    }

    public BaseGameActivity requireGameActivity() {
        return (BaseGameActivity) requireActivity();
    }

    /**
     * Called when the fragment comes on top of its navigation stack again.
     */
    public void onTopChanged() {
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    /**
     * The back key while the screen is on top of its stack: true when the screen handled it.
     */
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    public boolean onBackPressed() {
        return false;
    }

    public void hide() {
        onHidden();
    }

    public void pause() {
    }

    public void resume() {
        onShown();
    }

    /**
     * Opens one section of the screen; screens without sections just come back.
     */
    public void showSection(EnumRegistry.Section section, Bundle args) {
        resume();
    }

    /**
     * Sets the localized texts of the screen's views.
     */
    protected void bindTexts(View rootView) {
    }

    protected void setupContent(View rootView, boolean loading) {
    }

    protected boolean isLoadingVisible() {
        return false;
    }

    public void clearViews() {
    }

    /**
     * The sign-in model shared by the activity's screens.
     */
    public AuthViewModel viewModel() {
        return new ViewModelProvider(requireActivity()).get(AuthViewModel.class);
    }

    public AuthViewModel getViewModel() {
        return viewModel();
    }

    public AuthViewModel getAuthViewModel() {
        return viewModel();
    }

    public AuthViewModel authViewModel() {
        return viewModel();
    }

    public FragmentActivity getHostActivity() {
        return hostActivity;
    }
}
