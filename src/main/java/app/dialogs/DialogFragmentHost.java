/*
 * Wraps one BaseDialog in a DialogFragment and reports when it opens and closes. A caller sets the
 * request with setParams and an optional VisibilityListener, then calls showDialog; onCreateDialog
 * later maps the request type to a concrete dialog class and hands it the same request. Showing
 * checks the activity passed to showDialog and dismissing checks the attached activity, each
 * requiring an active BaseGameActivity. The listener hears onDialogShown after a show the fragment
 * manager accepts and onDialogDismissed from onDismiss, and configuration changes are forwarded to
 * the BaseDialog so it can refit its content.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;

import app.core.StyleIds;
import app.player.UiThread;
import app.sound.Tracker;
import app.tournament.dialogs.FilterTournamentDialog;
import app.tournament.dialogs.TournamentCanceledDetailsDialog;
import app.tournament.dialogs.TournamentCreateDialog;
import app.tournament.dialogs.TournamentDetailsDialog;
import app.tournament.dialogs.TournamentSummaryDialog;
import app.tournament.dialogs.TournamentsHistoryDialog;
import app.util.Logger;

// 各種ダイアログを統一的に表示するDialogFragmentラッパー
public class DialogFragmentHost extends DialogFragment {
    //渡されたパラメータに応じてダイアログを生成
    private DialogManager.DialogRequest params;
    //表示と終了を通知するリスナー
    private VisibilityListener listener;
    //ダイアログが表示されるホストのアクティビティ
    private FragmentActivity activityHost;

    /**
     * Creates an empty host; without a later setParams, onCreateDialog falls back to a blank
     * dialog that closes itself.
     */
    public static DialogFragmentHost newInstance() {
        return new DialogFragmentHost();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = null;
        // Without a request no dialog type can be chosen, so the fallback below is used.
        if (params != null) {
            BaseDialog popup = null;
            // ダイアログタイプに対応するダイアログを生成
            switch (params.type) {
                case DEFAULT_DIALOG:
                    popup = new MessageDialog2(getContext());
                    break;
                case GIFT_DIALOG:
                    popup = new GiftReceivedDialog(getContext());
                    break;
                case CREATE_PRIVATE_ROOM:
                    popup = new PrivateRoomDialog(getContext());
                    break;
                case GAME_PASSWORD_DIALOG:
                    popup = new GamePasswordDialog(getContext());
                    break;
                case TOURNAMENT_PASSWORD_DIALOG:
                    popup = new TournamentPasswordDialog(getContext());
                    break;
                case GALLERY_FILTER_DIALOG:
                    popup = new FilterGalleryDialog(getContext());
                    break;
                case INFO_DIALOG:
                    popup = new MessageDialog(getContext());
                    break;

                case ERROR_DIALOG:
                    popup = new ErrorDialog(getContext());
                    break;
                case LEAGUE_GAME_DIALOG:
                    popup = new LeagueGameDialog(getContext());
                    break;
                case ADD_FRIEND_DIALOG:
                    popup = new AddFriendOrIgnoreDialog(getContext(), "friend_add_v2");
                    break;
                case ADD_IGNORE_DIALOG:
                    popup = new AddFriendOrIgnoreDialog(getContext(), "ignore_add");
                    break;
                case CHANGE_AVATAR_DIALOG:
                    popup = new ChangeAvatarDialog(getContext());
                    break;
                case CHANGE_PENDING_AVATAR_DIALOG:
                    popup = new ChangePendingAvatarDialog(getContext());
                    break;

                case VIP_REWARD_DIALOG:
                    popup = new VipRewardDialog(getContext());
                    break;
                case VIP_PROMO_DIALOG:
                    popup = new VipPromoDialog(getContext());
                    break;
                case VIP_LEGEND_DIALOG:
                    popup = new VipLegendDialog(getContext());
                    break;
                case VIP_VERT_REMIND_VERIFICATION_DIALOG:
                    popup = new VipVertRemindVerificationDialog(getContext());
                    break;

                case LEAGUE_MULTIPLIER_DIALOG:
                    popup = new MultiplierDialog(getContext());
                    break;

                case NO_CONNECTION_TIPPET:
                    popup = new NoConnectionDialog(getContext());
                    break;
                case CONNECTION_LOST:
                    popup = new ConnectionLostDialog(getContext());
                    break;

                case CALL_ADMIN_DIALOG:
                    popup = new CallAdminDialog(getContext());
                    break;
                case ANNIVERSARY_DIALOG:
                    popup = new AnniversaryGiftDialog(getContext());
                    break;
                case BANK_BONUS_DIALOG:
                    popup = new BankBonusDialog(getContext());
                    break;
                case BANK_PAYMENT_DETAILS_DIALOG:
                    popup = new BankPaymentDetailsDialog(getContext());
                    break;
                case PASSWORD_CHANGED_DIALOG:
                    popup = new PasswordChangedDialog(getContext());
                    break;
                case SUPPORT_CONTACT_DIALOG:
                    popup = new SupportContactDialog(getContext());
                    break;
                case REPORT_PLAYER:
                    popup = new ReportPlayerDialog(getContext());
                    break;
                case FREE_SPINS_START_DIALOG:
                    popup = new FreeSpinsStartDialog(getContext());
                    break;
                case END_OF_SUPPORT_DIALOG:
                    popup = new EndOfSupportDialog(getContext());
                    break;
                case RESTORE_GAMES_DIALOG:
                    popup = new RestoreGamesDialog(getContext());
                    break;
                case BIOMETRIC_SENSOR_INFO_DIALOG:
                    popup = new BiometricSensorInfoDialog(getContext());
                    break;
                case WARNING_DIALOG_RESERVATION_BLOCKED:
                    popup = new ReservationBlockedWarningDialog(getContext());
                    break;
                case CREATE_MAHJONG_ROOM_DIALOG:
                    popup = new CreateMahjongRoomDialog(getContext());
                    break;
                case TOURNAMENT_CANCEL_DETAILS_DIALOG:
                    popup = new TournamentCanceledDetailsDialog(getContext());
                    break;
                case TOURNAMENT_FILTER_DIALOG:
                    popup = new FilterTournamentDialog(getContext());
                    break;
                case TOURNAMENT_CREATE_DIALOG:
                    popup = new TournamentCreateDialog(getContext());
                    break;
                case TOURNAMENT_DETAILS_DIALOG:
                    popup = new TournamentDetailsDialog(getContext());
                    break;
                case TOURNAMENTS_HISTORY_DIALOG:
                    popup = new TournamentsHistoryDialog(getContext());
                    break;
                case TOURNAMENT_SUMMARY_DIALOG:
                    popup = new TournamentSummaryDialog(getContext());
                    break;
                case VIP_SHOP_CHANGE_ACTIVE_DIALOG:
                    popup = new JalsaLiaChangeActiveDialog(getContext());
                    break;
                case VIP_SHOP_PRODUCT_TIME_EXPIRED_DIALOG:
                    popup = new JalsaLiaProductTimeExpiredDialog(getContext());
                    break;
                case VIP_SHOP_PURCHASE_DIALOG:
                    popup = new JalsaLiaPurchaseDialog(getContext());
                    break;
                case VIP_SHOP_PURCHASE_GIFT_DIALOG:
                    popup = new JalsaLiaGiftDialog(getContext());
                    break;
                case VIP_SHOP_PURCHASE_GIFT_ON_CHAT_DIALOG:
                    popup = new JalsaLiaPurchaseGiftOnChatDialog(getContext());
                    break;
                case VIP_SHOP_SELECT_FRIEND_DIALOG:
                    popup = new SelectFriendDialog(getContext());
                    break;
                case VIP_SHOP_SELECT_GAME_DIALOG:
                    popup = new SelectGameDialog(getContext());
                    break;
                case VIP_SHOP_TAKE_PLAYERS_GIFT_DIALOG:
                    popup = new JalsaLiaTakePlayersGiftDialog(getContext());
                    break;
                case WHATS_NEW_DIALOG:
                    popup = new WhatsNewDialog(getContext());
                    break;

                case SUMMARY_CLUB_DIALOG:
                    popup = new EvtaTraSummaryDialog(getContext());
                    break;
                case APP_RATE_DIALOG:
                    popup = new AppRateDialog(getContext());
                    break;

                case LOGIN_BONUS_DIALOG:
                    popup = new LoginBonusDialog(getContext());
                    break;
                // An unlisted type leaves popup null and is logged, which leads to the fallback
                // dialog.
                default:
                    Logger.logWarning("No dialog for dialog type: %i", params.type);
                    break;
            }
            if (popup != null) {
                // The request is handed over before the dialog is returned, so it is in place
                // before the dialog's onCreate builds its layout.
                popup.setParams(params);
                dialog = popup;
            }
        }
        if (dialog == null) {
            // Fallback used when no request or type matched: a plain themed dialog that dismisses
            // itself after 100 ms, since this method must return a non-null dialog.
            dialog = new Dialog(requireActivity(), StyleIds.dialog_theme);
            UiThread.runDelayed((dialog::dismiss ),100 );
        }
        return dialog;
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through the state-loss variant and therefore through the same host
        // check.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Dismissal happens only while the attached host is an active BaseGameActivity. Otherwise the
        // call is ignored and the fragment stays.
        if (canShowFragment(activityHost))
            super.dismissAllowingStateLoss();
    }

    /**
     * True only for a BaseGameActivity that reports itself active; null or any other activity type
     * gives false.
     */
    private boolean canShowFragment(FragmentActivity activity) {
        return activity instanceof BaseGameActivity && ((BaseGameActivity) activity).isActive();
    }

    /**
     * Clearing the listener first means onDismiss does not report this dismissal; if the host
     * check blocks the dismiss, the listener stays cleared anyway.
     */
    public void clearListenerAndDismiss(){
        listener = null;
        dismiss();
    }

    public DialogManager.DialogRequest getParams() {
        return params;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a FragmentActivity is kept; otherwise activityHost stays null and later dismiss
        // calls are ignored.
        if (context instanceof FragmentActivity)
            activityHost = (FragmentActivity) context;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The instanceof test also passes over a null dialog and the fallback plain Dialog, which
        // get no resize.
        if (getDialog() instanceof BaseDialog) {
            BaseDialog dialog = (BaseDialog) getDialog();
            if (dialog != null) {
                // The subclass hook runs before resizeContent, so any change it makes is included
                // when sizes are recomputed.
                dialog.onConfigChanged();
                dialog.resizeContent();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference makes any dismiss after detachment do nothing.
        activityHost = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Unless the request carries an ErrorDialogCallback, the current sound group's
        // dialog-close listener is replaced by one that does nothing; requests with that callback
        // leave the listener as it was.
        if (params == null || params.callback == null ||
                !(params.callback instanceof ErrorDialog.ErrorDialogCallback)) {
            Tracker.getInstance().getCurrentGroup().setDialogCloseListener(mediaPlayer -> { });
        }

        // Reported after the base fragment handling, for every dismissal while a listener is set.
        if (listener != null)
            listener.onDialogDismissed(this);
    }

    public void setParams(DialogManager.DialogRequest params) {
        this.params = params;
    }

    /**
     * Must be set before showDialog for onDialogShown to be delivered.
     */
    public void setListener(VisibilityListener listener){
        this.listener = listener;
    }

    /**
     * The listener is told the dialog is shown only when the host is active and the fragment
     * manager takes it; else the request stays queued (shown when a screen resumes) and no later
     * dialog waits on a dialog that never opened.
     */
    public void showDialog(FragmentActivity context) {
        // Checks the activity passed in here rather than activityHost, which is only set once the
        // fragment attaches.
        if (canShowFragment(context)) {
            try {
                // Uses one fixed tag for every host; if show throws IllegalStateException the
                // listener is not told and the error is only logged.
                this.show(context.getSupportFragmentManager(), "DialogManager");
                if (listener != null)
                    listener.onDialogShown(this);
            } catch (IllegalStateException e) {
                Logger.logErrorWithThrowable(e, "BaseDialogFragment - show");
            }
        }
    }

    // 表示開始と終了を他クラスへ通知するコールバック
    public interface VisibilityListener {
        /**
         * Called from showDialog right after the fragment manager accepts the show.
         */
        void onDialogShown(DialogFragmentHost dialog);

        /**
         * Called from onDismiss unless clearListenerAndDismiss removed the listener first.
         */
        void onDialogDismissed(DialogFragmentHost dialog);
    }
}
