/*
 * Confirmation page for a cash transfer to another player. Its arguments give the recipient uid,
 * amount, comment, userNick and a remember flag, and onCreate asks avatarExpireTime for that
 * player. createContentView shows the nick, avatar and amount when the player is already known.
 * Yes sends a TransferRequest with both buttons disabled, while No, back and the close button go
 * back through SIDE_MENU_SWITCH_BACK. When dialog 747 comes back through onCommand, the remembered
 * nicks are updated, the page goes back, a message is shown and the accounts status is reloaded.
 */
package com.garvirio.gamecommon.baseGame.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.bank.AccountsViewModel;
import app.core.GameManager2;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.player.Player;
import app.settings.SettingsDatabase;
import app.util.AppHelper;

import analytics.Analytics;
import analytics.OpenViewEvent;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.AvatarControl;
import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel;
import com.garvirio.gamecommon.util.NotificationCenter;
import com.garvirio.gamecommon.util.NotificationCenter.NotificationType;

import network.TransferRequest;

public class TransferConfirmFragment extends SubMenuFragment {

    private long uid;
    private long cashAmount;
    private String userNick;
    private String comment;
    private boolean rememberChoice;
    private AvatarControl avatarControl;
    /**
     * Null when the player was not loaded by view creation; then the amount, nick and avatar stay
     * empty and confirmTransfer does nothing.
     */
    private Player playerInfo;
    private ButtonControl yesButton;
    private ButtonControl noButton;
    private AccountsViewModel transferViewModel;

    private void onCancelTransfer() {
        NotificationCenter.dispatch(NotificationType.SIDE_MENU_SWITCH_BACK, true);
        Analytics.logEvent("menu_transfer_confirm_cancel");
    }

    /**
     * Set as the side-menu guard. A close tap runs onCancelTransfer here, and returning false lets
     * SubMenuFragment.onContentClick also call showSideMenu.
     */
    private boolean handleBack() {
        onBackPressed();
        return false;
    }

    private void onYesClick(View view) {
        confirmTransfer();
    }

    private void onNoClick(View view) {
        onCancelTransfer();
    }

    private void applyPlayerState(AuthViewModel.AuthState state) {
        // Both loaded and plain user states carry the user; any other state leaves session
        // unchanged.
        if (state instanceof AuthViewModel.AuthState.UserLoadedState) {
            session = ((AuthViewModel.AuthState.UserLoadedState) state).getUser();
        } else if (state instanceof AuthViewModel.AuthState.UserState) {
            session = ((AuthViewModel.AuthState.UserState) state).getUser();
        }
    }

    public static TransferConfirmFragment newInstance() {
        // With null args no arguments are set, so onCreate keeps the defaults: uid 0, amount 0,
        // nulls for the strings.
        return TransferConfirmFragment.newInstanceWithArgs(null);
    }

    public static TransferConfirmFragment newInstanceWithArgs(Bundle args) {
        TransferConfirmFragment fragment = new TransferConfirmFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    private void confirmTransfer() {
        if (playerInfo != null) {
            // Both buttons stay disabled after sending, so more taps send nothing until
            // onTopChanged enables them again.
            yesButton.setDisable(true);
            noButton.setDisable(true);
            // The request uses the loaded player's nick, not the userNick argument.
            connection.send(new TransferRequest(cashAmount, playerInfo.getNick(), comment, uid));
            Analytics.logEvent("menu_transfer_confirm_ok");
        }
    }

    @Override
    public boolean onBackPressed() {
        onCancelTransfer();
        // Returning true marks the back press as handled.
        return (true);
    }

    @Override
    public void onCommand(int dialogId) {
        // Any other dialog id goes to the base class.
        if (dialogId != 747) {
            super.onCommand(dialogId);
        } else {
            // The settings entry is looked up by the userNick argument, while the nick stored in
            // it comes from playerInfo.
            SettingsDatabase settings = GameManager2.getInstance().findEntry(userNick);
            // With remember set, the nick is added to the saved transfer nicks; otherwise it is
            // removed.
            if (rememberChoice) {
                settings.addTransferNick(String.valueOf(playerInfo.getNick()));
            } else {
                settings.removeTransferNick(playerInfo.getNick());
            }
            NotificationCenter.dispatch(NotificationType.SIDE_MENU_SWITCH_BACK, true);
            analytics.showMessageWithCode(getActivity(), "lobby_transfer_dialogs", 3);
            transferViewModel.loadStatusAsync();
        }
    }

    @Override
    protected void bindTexts(View rootView) {
        TextControl titleText = rootView.findViewById(IdRes.title_text_view);
        titleText.setText(AppHelper.translateTitle("transfer_confirmation"));
        TextControl descriptionText = rootView.findViewById(IdRes.description_text_view);
        descriptionText.setText(AppHelper.translate("do_you_really_want_to_transfer"));
        TextControl toPlayerText = rootView.findViewById(IdRes.to_player_text_view);
        toPlayerText.setText(AppHelper.translate("to_player_with_nick:"));
        // The buttons already exist here, because createContentView runs before bindTexts in
        // onCreateView.
        yesButton.setText(AppHelper.translateTitle("YES"));
        noButton.setText(AppHelper.translateTitle("NO"));
    }

    @Override
    public void onShown() {
        super.onShown();
        Analytics.logScreenView(new OpenViewEvent("bank_transfer_confirmtransfer"));
    }

    @Override
    public void onTopChanged() {
        super.onTopChanged();
        // Runs when this page becomes the top one again, undoing the disable from confirmTransfer.
        yesButton.setDisable(false);
        noButton.setDisable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userNick = args.getString("userNick", "");
            uid = args.getLong("uid", 0);
            cashAmount = args.getLong("cash", 0);
            comment = args.getString("comment", "");
            rememberChoice = args.getBoolean("remember", false);
            // The request is only made when arguments exist; createContentView then reads the
            // player back with getPlayer(uid).
            avatarExpireTime.requestPlayer(uid);
        }
        // Scoped to this fragment, so each confirmation page gets its own view model.
        transferViewModel = new ViewModelProvider(this).get(AccountsViewModel.class);
    }

    @Override
    public void onDestroy() {
        if (avatarControl != null) {
            avatarControl.release();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity-scoped, so the same AuthViewModel is shared with other fragments of the
        // activity. The observer lives only as long as this view.
        AuthViewModel model = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);
        model.getStateLiveData().observe(getViewLifecycleOwner(), this::applyPlayerState);
        model.loadUser();
    }

    @Override
    public View createContentView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceIdsSecondary.fragment_transfer_confirm, null, false);
        Drawable backgroundTile = GameResourceManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png");
        // The tiled pattern goes on the shared frame's root, not on the content view.
        rootView.setBackground(backgroundTile);
        // Registered during content creation because onDestroyView clears the guard, and each new
        // view sets it again.
        setSideMenuGuard(this::handleBack);
        yesButton = contentView.findViewById(IdRes.yes_button);
        noButton = contentView.findViewById(IdRes.no_button);
        avatarControl = contentView.findViewById(IdRes.avatar_control);
        avatarControl.setup(getControlsManager());
        AmountTextView cashText = contentView.findViewById(IdRes.cash_text_view);
        NickTextControl userNickText = contentView.findViewById(IdRes.user_nick_text_view);
        yesButton.setOnClickListener(TransferConfirmFragment.this::onYesClick);
        noButton.setOnClickListener(TransferConfirmFragment.this::onNoClick);
        playerInfo = avatarExpireTime.getPlayer(uid);
        if (playerInfo != null) {
            cashText.setCash(cashAmount);
            userNickText.setNickTextAndColor(playerInfo);
            avatarControl.showPlayer(playerInfo);
        }
        return contentView;
    }
}
