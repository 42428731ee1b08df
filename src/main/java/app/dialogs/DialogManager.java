/*
 * Routes the app's dialogs through one shared queue and creates a new DialogFragmentHost only when
 * no shown fragment is recorded, picking the highest-priority request first. Each public show
 * method wraps its arguments in a DialogRequest subclass and passes it to enqueue. enqueue drops a
 * request whose kind is already queued and otherwise calls showNext unless paused. A request stays
 * in the queue while its dialog is on screen and leaves only when the host reports dismissal
 * through onDialogDismissed, which then schedules the next showNext. The fragment field is set in
 * onDialogShown and cleared on dismissal; it decides whether a new host may open or a blocking
 * request must close the current one.
 */
package app.dialogs;

import androidx.fragment.app.FragmentActivity;

import app.countries.EnumRegistry;
import app.filter.TournamentDetails;
import app.filter.TournamentModel;
import app.filter.TournamentSummary;
import app.model.UserProperties;
import app.player.DelayedRunner;
import app.player.Player;
import app.tournament.dialogs.FilterTournamentDialog;
import app.tournament.dialogs.TournamentCanceledDetailsDialog;
import app.tournament.dialogs.TournamentCreateDialog;
import app.tournament.dialogs.TournamentDetailsDialog;
import app.tournament.dialogs.TournamentPlayersAdapter;
import app.tournament.dialogs.TournamentSummaryDialog;
import app.tournament.dialogs.TournamentsHistoryDialog;

import com.garvirio.gamecommon.baseGame.managers.BankingManager;
import com.garvirio.gamecommon.baseGame.managers.ControlsManager;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;

import errorreport.ErrorResponse;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the host's visibility callbacks so it learns when a dialog appears and disappears;
 * obtain the shared object through getInstance.
 */
public class DialogManager implements DialogFragmentHost.VisibilityListener {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DialogManager instance;

    /**
     * Raw list of DialogRequest objects, both pending and currently shown; peekNext re-sorts it by
     * priority, so arrival order only matters between requests of equal priority.
     */
    private final ArrayList queue = new ArrayList();

    /**
     * Base request carrying the dialog type and an optional callback, with dialog-specific
     * subclasses adding their own data; equality, duplicate detection and dismissal matching all
     * go through isSameType.
     */
    public static class DialogRequest {

        public DialogRequest(DialogType type) {
            this.type = type;
        }

        /**
         * Orders by descending enum ordinal, so constants declared later in DialogType come first.
         * Example: ERROR_DIALOG (ordinal 48) against INFO_DIALOG (ordinal 1) gives 1 - 48 = -47,
         * placing the error first; ordinals are small, so the subtraction cannot overflow.
         */
        int compareByPriority(DialogRequest other) {
            return other.type.ordinal() - this.type.ordinal();
        }

        /**
         * Subclasses may narrow this; ErrorRequest also compares error codes.
         */
        boolean isSameType(DialogRequest other) {
            return this.type == other.type;
        }

        public DialogType type;

        public DialogCallback getCallback() {
            return callback;
        }

        public DialogCallback callback;

        /**
         * A blocking request may close whatever dialog of another kind is shown; see showNext.
         */
        boolean isBlocking() {
            return DialogType.NO_CONNECTION_TIPPET.equals(type) || DialogType.CONNECTION_LOST.equals(type);
        }

        /**
         * Equality is this object's isSameType, which ArrayList.remove relies on in removeRequest;
         * two requests of the same kind count as equal whatever their data.
         */
        @Override
        public boolean equals(Object obj) {
            if(obj instanceof DialogRequest)
                return isSameType((DialogRequest) obj);

            return super.equals(obj);
        }
    }

    /**
     * Declaration order is the priority order: the later the constant, the sooner it is shown, so
     * inserting or reordering constants changes which dialog wins, and CONNECTION_LOST, being
     * last, wins over all.
     */
    public enum DialogType {
        UNKNOWN,
        INFO_DIALOG,
        CALL_ADMIN_DIALOG,
        REPORT_PLAYER,
        LEAGUE_GAME_DIALOG,
        LEAGUE_MULTIPLIER_DIALOG,
        FREE_SPINS_START_DIALOG,
        GAME_PASSWORD_DIALOG,
        DEFAULT_DIALOG,
        GIFT_DIALOG,
        BANK_PAYMENT_DETAILS_DIALOG,
        CREATE_PRIVATE_ROOM,
        TOURNAMENT_PASSWORD_DIALOG,
        ADD_FRIEND_DIALOG,
        ADD_IGNORE_DIALOG,
        PASSWORD_CHANGED_DIALOG,
        VIP_REWARD_DIALOG,
        VIP_PROMO_DIALOG,
        VIP_VERT_REMIND_VERIFICATION_DIALOG,
        VIP_LEGEND_DIALOG,
        ANNIVERSARY_DIALOG,
        SUPPORT_CONTACT_DIALOG,
        CHANGE_AVATAR_DIALOG,
        CHANGE_PENDING_AVATAR_DIALOG,
        END_OF_SUPPORT_DIALOG,
        WHATS_NEW_DIALOG,
        CREATE_MAHJONG_ROOM_DIALOG,
        SUMMARY_CLUB_DIALOG,
        BANK_BONUS_DIALOG("bank_bonus_dialog"),
        LOGIN_BONUS_DIALOG,
        VIP_SHOP_PURCHASE_DIALOG,
        VIP_SHOP_CHANGE_ACTIVE_DIALOG,
        VIP_SHOP_SELECT_FRIEND_DIALOG,
        VIP_SHOP_PURCHASE_GIFT_DIALOG,
        VIP_SHOP_PRODUCT_TIME_EXPIRED_DIALOG,
        VIP_SHOP_PURCHASE_GIFT_ON_CHAT_DIALOG,
        VIP_SHOP_SELECT_GAME_DIALOG,
        VIP_SHOP_TAKE_PLAYERS_GIFT_DIALOG,
        TOURNAMENT_DETAILS_DIALOG,
        TOURNAMENT_CANCEL_DETAILS_DIALOG,
        TOURNAMENTS_HISTORY_DIALOG,
        TOURNAMENT_SUMMARY_DIALOG,
        TOURNAMENT_CREATE_DIALOG,
        TOURNAMENT_FILTER_DIALOG,
        GALLERY_FILTER_DIALOG,
        RESTORE_GAMES_DIALOG,
        BIOMETRIC_SENSOR_INFO_DIALOG,
        APP_RATE_DIALOG("app_rate_v2"),
        ERROR_DIALOG,
        WARNING_DIALOG_RESERVATION_BLOCKED,
        NO_CONNECTION_TIPPET,
        CONNECTION_LOST;

        /**
         * Only BANK_BONUS_DIALOG and APP_RATE_DIALOG are given a key; every other constant leaves
         * it null.
         */
        private String key;

        DialogType() {
            this.key =null;
        }

        DialogType(String key) {
            this.key = key;
        }

        /**
         * Throws RuntimeException for any type without a non-empty key, so call it only on the
         * keyed constants; INFO_DIALOG.getKey(), for example, fails with a message naming
         * INFO_DIALOG.
         */
        public String getKey(){
            if (key == null || key.isEmpty()){
                String msg = String.format("dialog_type %s struct is empty", this.name());
                throw new RuntimeException(msg);
            }
            return key;
        }
    }

    /**
     * The defaults route to DialogListeners: onConfirm unregisters this callback and onDismiss2
     * registers it, and both target methods have empty bodies.
     */
    public interface DialogCallback {
        default void onConfirm() { DialogListeners.unregisterCallback(this); }

        default void onDismiss2() { DialogListeners.registerCallback(this); }
    }

    /**
     * Host last reported as shown, or null when none; showNext creates a new host only while this
     * is null or detached.
     */
    private DialogFragmentHost fragment;
    /**
     * When true, enqueue only queues; setPaused does not show anything on resume, so the caller
     * must call showNext afterwards.
     */
    private boolean paused;

    public void showCallbackDialog(FragmentActivity activity, Player player, CallAdminDialog.CallAdminListener callback) {
        DialogRequest dialogRequest = new CallAdminDialog.CallAdminArgs(player, callback);
        enqueue(activity, dialogRequest);
    }

    public void showInfoDialog(FragmentActivity activity, MessageDialog2.MessageListener dialogRequest) {
        enqueue(activity, new ChangeAvatarDialog.ChangeAvatarDialogData(dialogRequest));
    }

    public void showLeagueResult(FragmentActivity activity, long balance, long invested, long gained, ArrayList participants, ControlsManager playerSocialManager) {
        enqueue(activity, new EvtaTraSummaryDialog.EvtaTraSummaryData(balance, invested, gained, participants, playerSocialManager));
    }

    public void showConnectionLostDialog(FragmentActivity activity, MessageDialog2.MessageListener listener) {
        enqueue(activity, new ConnectionLostDialog.ConnectionLostDialogData(listener));
    }

    public void showCreateMahjongRoomDialog(FragmentActivity activity, EnumRegistry.ShopVisibility shopVisibility, String email, CreateMahjongRoomDialog.CreateMahjongRoomListener callback) {
        enqueue(activity, new CreateMahjongRoomDialog.CreateMahjongRoomDialogData(callback, shopVisibility, email));
    }

    public void showPrivateRoomDialog(FragmentActivity activity, EnumRegistry.GameId gameId, PrivateRoomDialog.PasswordSubmitListener callback) {
        enqueue(activity, new PrivateRoomDialog.PrivateRoomArgs(gameId, callback));
    }

    /**
     * Code 0 is what the message overloads without an explicit code pass.
     */
    public void showMessage(FragmentActivity activity, String message) {
        showMessageWithAction(activity, message, 0, null);
    }

    public void showMessageWithCode(FragmentActivity activity, String message, int code) {
        showMessageWithAction(activity, message, code, null);
    }

    public void showMessageWithAction(FragmentActivity activity, String message, int code, MessageDialog2.MessageListener callback) {
        enqueue(activity, new MessageDialog2.MessageArgs(message, code, callback));
    }

    public void showMessageWithDefaultCode(FragmentActivity activity, String message, MessageDialog2.MessageListener callback) {
        showMessageWithAction(activity, message, 0, callback);
    }

    public void showMessageWithCallback(FragmentActivity activity, String message, MessageDialog2.TextFormatter textFormatter) {
        enqueue(activity, new MessageDialog2.MessageArgs(message, textFormatter));
    }

    public void showEndOfSupportDialog(FragmentActivity activity, EndOfSupportDialog.EndOfSupportDialogListener listener) {
        enqueue(activity, new EndOfSupportDialog.EndOfSupportDialogData(listener));
    }
   /**
    * Error requests match by code as well as type, so errors with different codes can wait in the
    * queue side by side.
    */
   public void showErrorCode(FragmentActivity activity, long errorCode, String message) {
        enqueue(activity, new ErrorDialog.ErrorRequest(errorCode, message));
    }

    public void showErrorWithCallback(FragmentActivity activity, long errorCode, String message, ErrorDialog.ErrorDialogCallback callback) {
        enqueue(activity, new ErrorDialog.ErrorRequest(errorCode, message, callback));
    }

    public void showErrorInfo(FragmentActivity activity, ErrorResponse errorResponse, ErrorDialog.ErrorDialogCallback callback) {
        enqueue(activity, new ErrorDialog.ErrorRequest(errorResponse, callback));
    }

    public void showFilterTournamentDialog(FragmentActivity activity, String filterData, FilterTournamentDialog.FilterTournamentDialogListener filterDataCallback) {
        enqueue(activity, new FilterTournamentDialog.FilterTournamentDialogData(filterData, filterDataCallback));
    }

    public void showFreeSpinsStartDialog(FragmentActivity activity, int spinsCount, int bet, MessageDialog2.MessageListener callback) {
        enqueue(activity, new FreeSpinsStartDialog.FreeSpinsStartDialogData(spinsCount, bet, callback));
    }

    public void showFilterGalleryDialog(FragmentActivity activity, FilterGalleryDialog.FilterGalleryDialogListener listener) {
        enqueue(activity, new FilterGalleryDialog.FilterGalleryDialogData(listener));
    }

    public void showGamePasswordDialog(FragmentActivity activity, long id, EnumRegistry.GameId gameId, String message, GamePasswordDialog.PasswordListener listener) {
        DialogRequest dialogRequest = new GamePasswordDialog.PasswordParams(id, gameId, message, listener);
        enqueue(activity, dialogRequest);
    }

    public void showGiftReceivedDialog(FragmentActivity activity, boolean activated, GiftReceivedDialog.GiftDialogListener callback) {
        enqueue(activity, new GiftReceivedDialog.GiftDialogState(activated, callback));
    }

    public void showLeagueGameInfoDialog(FragmentActivity activity, BankingManager.LeagueGameInfo leagueGameInfo, LeagueGameDialog.LeagueGameListener callback) {
        enqueue(activity, new LeagueGameDialog.LeagueGameState(leagueGameInfo, callback));
    }

    public void showMultiplierDialog(FragmentActivity activity, short winAmount) {
        enqueue(activity, new MultiplierDialog.MultiplierState(winAmount));
    }

    public void showLoginBonusDialog(FragmentActivity activity, long balance, int invested) {
        enqueue(activity, new LoginBonusDialog.LoginBonusDialogData(balance, invested));
    }

    /**
     * Adds the request unless an entry of the same kind is already queued, then tries to show it
     * unless paused; a duplicate is dropped even if its data differs, so the first queued
     * arguments win.
     */
    private void enqueue(FragmentActivity activity, DialogRequest request) {
        // A no-connection tippet first discards everything queued, including the entry of any
        // dialog still on screen, so that dialog's later dismissal finds nothing to remove.
        if (request.type == DialogType.NO_CONNECTION_TIPPET)
            this.queue.clear();

        if (!isDuplicate(request)){
            this.queue.add(request);
            if (!this.paused) {
                showNext(activity);
            }
        }
    }

    /**
     * Linear scan that asks each queued entry whether the new one matches it, so ErrorRequest's
     * code check applies only when the queued entry is an ErrorRequest.
     */
    private boolean isDuplicate(DialogRequest newRequest){
        for (Object requestObj:queue) {
            DialogRequest request = (DialogRequest) requestObj;
            if (request.isSameType(newRequest)){
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts the whole queue in place on each call; Collections.sort is stable, so requests of
     * equal priority keep their arrival order. Returns null on an empty queue.
     */
    private DialogRequest peekNext() {
        Collections.sort(this.queue, DialogRequest::compareByPriority);
        return !this.queue.isEmpty() ? (DialogRequest) this.queue.get(0) : null;
    }

    /**
     * Creates the instance on first use; synchronized so concurrent first calls create only one.
     */
    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Removes the matching queued entry and, if the shown dialog is of the same kind, dismisses
     * it, which leads to onDialogDismissed and the next showNext; the no-argument methods below
     * use it to close one dialog kind.
     */
    private void dismissRequest(DialogRequest request) {
        removeRequest(request);
        if (isFragmentShown() && request.isSameType(this.fragment.getParams())) {
            fragment.dismiss();
        }
    }

    /**
     * A detached host counts as not shown.
     */
    private boolean isFragmentShown() {
        return (this.fragment != null) && !this.fragment.isDetached();
    }

    /**
     * Target of the delayed retry posted after each dismissal.
     */
    private void retryShow(FragmentActivity activity) {
        showNext(activity);
    }

    /**
     * Looks at the highest-priority request without removing it; it stays queued while shown. With
     * a dialog on screen, it acts only for a blocking request of another kind, dismissing the
     * current dialog so the dismissal path opens the blocking one next; otherwise it waits for
     * that dialog to close. With nothing shown, it opens a host for the request.
     */
    public void showNext(FragmentActivity activity) {
        if (hasPending()) {
            DialogRequest request = peekNext();
            if (isFragmentShown()) {
                // A blocking request closes the dialog currently shown.
                if (request.isBlocking() && !fragment.getParams().isSameType(request)) {
                    fragment.dismiss();
                }
            } else {
                // fragment is not assigned here but in onDialogShown, once the host reports it is
                // visible.
                DialogFragmentHost host = DialogFragmentHost.newInstance();
                host.setParams(request);
                host.setListener(this);
                host.showDialog(activity);
            }
        }
    }

    public void showNoConnectionDialog(FragmentActivity activity, NoConnectionDialog.NoConnectionListener listener) {
        enqueue(activity, new NoConnectionDialog.NoConnectionArgs(listener));
    }

    /**
     * Removes the finished request, schedules showNext through retryShow with a delay argument of
     * 100 and clears fragment; the activity is read from the host first because the retry needs
     * it. The retry path does not check paused.
     */
    @Override
    public void onDialogDismissed(DialogFragmentHost fragmentHost) {
        final DialogRequest request = fragmentHost.getParams();
        final FragmentActivity activity = fragmentHost.getActivity();
        // Matching goes through isSameType, so for errors only the entry with the same code is
        // removed; if nothing matches, the queue stays unchanged.
        removeRequest(request);
        DelayedRunner.postDelayed(() -> DialogManager.this.retryShow(activity), 100);
        // Must be cleared before the posted retry runs, or isFragmentShown would still see the old
        // host and no new dialog would open.
        this.fragment = null;
    }

    public void showPasswordChangedDialog(FragmentActivity activity, String email) {
        enqueue(activity, new PasswordChangedDialog.PasswordChangedArgs(email));
    }

    /**
     * Records the visible host that showNext and dismissRequest consult.
     */
    @Override
    public void onDialogShown(DialogFragmentHost fragmentHost) {
        this.fragment = fragmentHost;
    }

    public void showChangePendingAvatarDialog(FragmentActivity activity, String sometext, MessageDialog2.MessageListener callback) {
        enqueue(activity, new ChangePendingAvatarDialog.ChangePendingAvatarDialogData(sometext, callback));
    }

    public void showReportPlayerDialog(FragmentActivity activity, Player player, ReportPlayerDialog.ReportPlayerDialogListener listener) {
        enqueue(activity, new ReportPlayerDialog.ReportPlayerDialogData(player, listener));
    }

    public void showRestoreGamesDialog(FragmentActivity activity, ArrayList restoredGames, RestoreGamesDialog.RestoreGamesDialogListener callback) {
        enqueue(activity, new RestoreGamesDialog.RestoreGamesDialogData(restoredGames, callback));
    }

    public void showSupportContactDialog(FragmentActivity activity, String string, MessageDialog2.MessageListener callback) {
        enqueue(activity, new SupportContactDialog.SupportContactDialogData(string, callback));
    }

    public void showTournamentCanceledDetailsDialog(FragmentActivity activity, TournamentModel tournamentModel, String longString, DialogCallback callback) {
        enqueue(activity, new TournamentCanceledDetailsDialog.TournamentCanceledData(tournamentModel, longString, callback));
    }

    /**
     * Also true while a dialog is on screen, since its request stays queued until dismissal.
     */
    public boolean hasPending(){
        return !this.queue.isEmpty();
    }

    public void showTournamentCreateDialog(FragmentActivity activity, EnumRegistry.VipLevel vipLevel, long num, String string, TournamentCreateDialog.TournamentCreateDialogListener listener) {
        enqueue(activity, new TournamentCreateDialog.TournamentCreateDialogData(vipLevel, num, string, listener));
    }


    /**
     * Empties the queue and closes any shown dialog through clearListenerAndDismiss, nulling
     * fragment at once instead of waiting for onDialogDismissed.
     */
    public void clearAll() {
        queue.clear();
        if(isFragmentShown()){
            fragment.clearListenerAndDismiss();
            fragment = null;
        }
    }

    public void showTournamentDetailsDialog(FragmentActivity activity, TournamentModel tournamentModel, TournamentDetails tournamentDetails, Player player, TournamentDetailsDialog.TournamentDetailsDialogListener listener) {
         enqueue(activity, new TournamentDetailsDialog.TournamentDetailsDialogData(tournamentModel, tournamentDetails, player, listener));
    }

    /**
     * Removes a queued CONNECTION_LOST request and closes that dialog if shown; nothing is
     * enqueued.
     */
    public void onConnectionLost() {
        dismissRequest(new DialogRequest(DialogType.CONNECTION_LOST));
    }

    public void showTournamentPasswordDialog(FragmentActivity activity, TournamentPasswordDialog.TournamentPasswordDialogListener listener){
        enqueue(activity, new TournamentPasswordDialog.TournamentPasswordDialogData(listener));
    }

    public void showTournamentSummaryDialog(FragmentActivity activity, TournamentSummary tournamentSummary) {
        enqueue(activity, new TournamentSummaryDialog.TournamentSummaryDialogData(tournamentSummary));

    }

    /**
     * Removes and closes only the error dialog with this code, since ErrorRequest matching
     * compares codes; the empty message plays no part in matching.
     */
    public void showErrorById(long errorCode) {
        dismissRequest(new ErrorDialog.ErrorRequest(errorCode, ""));
    }

    public void showTournamentsHistoryDialog(FragmentActivity activity, ArrayList filteredTournaments, TournamentPlayersAdapter playersAdapter, TournamentsHistoryDialog.TournamentsHistoryListener listener) {
        enqueue(activity, new TournamentsHistoryDialog.TournamentsHistoryData(filteredTournaments, playersAdapter, listener));
    }

    /**
     * Removes and closes the league game dialog rather than showing one.
     */
    public void showLeagueGameDialog() {
        dismissRequest(new DialogRequest(DialogType.LEAGUE_GAME_DIALOG));
    }

    /**
     * ArrayList.remove drops only the first entry equal to the argument, or nothing if none
     * matches.
     */
    public void removeRequest(DialogRequest dialogRequest) {
        queue.remove(dialogRequest);
    }

    public void showVipLegendDialog(FragmentActivity activity, UserProperties userProperties, boolean showCloseSuggestion) {
        enqueue(activity, new VipLegendDialog.VipLegendDialogData(userProperties, showCloseSuggestion));
    }

    /**
     * Removes and closes the no-connection tippet rather than showing one.
     */
    public void showNoConnection() {
        dismissRequest(new DialogRequest(DialogType.NO_CONNECTION_TIPPET));
    }

    public void showVipPromoDialog(FragmentActivity activity, UserProperties userProperties, boolean showVerificationBtn) {
        enqueue(activity, new VipPromoDialog.VipPromoDialogData(userProperties, showVerificationBtn));
    }

    /**
     * Removes and closes the tournament details dialog; nothing is enqueued.
     */
    public void showTournamentDetails() {
        dismissRequest(new DialogRequest(DialogType.TOURNAMENT_DETAILS_DIALOG));
    }

    public void showVipRewardDialog(FragmentActivity activity, PlayerSocialManager.VipRewardInfo shopItem, VipRewardDialog.SwitchListener callback) {
        enqueue(activity, new VipRewardDialog.VipRewardParams(shopItem, callback));
    }

    /**
     * Removes and closes the friend selection dialog; nothing is enqueued.
     */
    public void showVipFriendSelect() {
        dismissRequest(new DialogRequest(DialogType.VIP_SHOP_SELECT_FRIEND_DIALOG));
    }

    /**
     * The caller builds the request itself, and it is queued unchanged.
     */
    public void showJalsaLiaChangeActiveDialog(FragmentActivity activity, JalsaLiaChangeActiveDialog.ChangeActiveData data) {
        enqueue(activity, data);
    }

    /**
     * Removes and closes the game selection dialog; nothing is enqueued.
     */
    public void showVipGameSelect() {
        dismissRequest(new DialogRequest(DialogType.VIP_SHOP_SELECT_GAME_DIALOG));
    }

    public void showJalsaLiaPurchaseDialog(FragmentActivity activity, JalsaLiaPurchaseDialog.JalsaLiaPurchaseDialogData data) {
        enqueue(activity, data);
    }

    public void showJalsaLiaGiftDialog(FragmentActivity activity, JalsaLiaGiftDialog.JalsaLiaGiftDialogData dialogData) {
        enqueue(activity,dialogData);
    }

    public void showJalsaLiaPurchaseGiftOnChatDialog(FragmentActivity activity, JalsaLiaPurchaseGiftOnChatDialog.JalsaLiaGiftOnChatDialogData giftDialogData){
        enqueue(activity, giftDialogData);
    }

    public void showSelectFriendDialog(FragmentActivity activity, SelectFriendDialog.FriendsListAdapter adapter, SelectFriendDialog.SelectFriendDialogListener listener) {
        enqueue(activity, new SelectFriendDialog.SelectFriendDialogData(adapter, listener));
    }

    /**
     * Affects only later enqueue calls; a dialog already shown stays, and the dismissal retry
     * still runs while paused.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void showSelectGameDialog(FragmentActivity activity, SelectGameDialog.GamesListAdapter adapter) {
        enqueue(activity, new SelectGameDialog.SelectGameDialogData(adapter));
    }

    public void showAddFriendDialog(FragmentActivity activity, AddFriendOrIgnoreDialog.AddFriendOrIgnoreDialogListener callback) {
        enqueue(activity, new AddFriendOrIgnoreDialog.AddFriendDialogData(callback));
    }

    public void showJalsaLiaProductTimeExpiredDialog(FragmentActivity activity, JalsaLiaProductTimeExpiredDialog.JalsaLiaProductTimeExpiredDialogData data) {
        enqueue(activity, data);
    }

    public void showAddIgnoreDialog(FragmentActivity activity, AddFriendOrIgnoreDialog.AddFriendOrIgnoreDialogListener callback) {
        enqueue(activity, new AddFriendOrIgnoreDialog.AddIgnoreDialogData(callback));
    }

    public void showPlayerGiftDialog(FragmentActivity activity, boolean all, Player player) {
        enqueue(activity, new JalsaLiaTakePlayersGiftDialog.JalsaLiaGiftDialogData(all, player));
    }

    public void showAnniversaryGiftDialog(FragmentActivity activity, String nick, int mlGift, long balance) {
        enqueue(activity, new AnniversaryGiftDialog.AnniversaryGiftDialogData(nick, mlGift, balance));
    }

    public void showVipVertRemindVerificationDialog(FragmentActivity activity, EnumRegistry.VipLevel levelAfter) {
        enqueue(activity, new VipVertRemindVerificationDialog.VipVertRemindVerificationDialogData(levelAfter));
    }

    public void showAppRateDialog(FragmentActivity activity, EnumRegistry.GameId gameId, AppRateDialog.AppRateDialogListener listener) {
        enqueue(activity, new AppRateDialog.AppRateDialogData(gameId, listener));
    }

    public void showReservationBlockedDialog(FragmentActivity activity, long freeTime, String paymentMethod) {
        enqueue(activity, new ReservationBlockedWarningDialog.ReservationBlockedDialogData(freeTime, paymentMethod));
    }

    public void showBankBonusDialog(FragmentActivity activity, int amount, int currencyType, MessageDialog2.MessageListener listener) {
        enqueue(activity, new BankBonusDialog.BankBonusDialogData(amount, currencyType, listener));
    }

    public void showWhatsNewDialog(FragmentActivity activity, boolean isFromProfile, WhatsNewDialog.WhatsNewDialogListener listener) {
        enqueue(activity, new WhatsNewDialog.WhatsNewDialogData(listener, isFromProfile));
    }

    public void showBiometricSensorInfoDialog(FragmentActivity activity, String body, MessageDialog2.MessageListener listener) {
        enqueue(activity, new BiometricSensorInfoDialog.BiometricSensorInfoDialogData(body, listener));
    }
}
