/*
 * Runs the player's account and login flow against a game server. It sends login, registration,
 * Google-pairing, profile and password requests, and keeps a cached list of saved accounts and
 * remembered nick/password pairs in a local database helper. A typical path starts in
 * onN_CMD_WELCOME, which registers the device unless the player is restricted.
 * onS_CMD_REG_DEVICE_OK then picks an account and logs in according to its type, and
 * onS_CMD_AUTH_CONNECT_OK installs the account, rebuilds the local player state and sends a batch
 * of data requests. Server failures arrive through onErrorReported, which maps error codes to
 * observer notifications, credential cleanup or screen changes. The `accounts` list is a copy of
 * database.getAllAccounts() and is reloaded after most database writes, so lookups see the latest
 * rows.
 */
package com.garvirio.gamecommon.baseGame.managers;

import switchaccount.SwitchAccountModel;

import analytics.Analytics;
import analytics.FunctionalEvent;
import analytics.LoginEvent;

import app.AppManagers;
import app.core.GameApplication;

import app.countries.EnumRegistry;

import errorreport.ErrorHandlerImpl;
import errorreport.ErrorListener;
import errorreport.ErrorResponse;

import app.login.LoginData;

import app.network.AuthResult;
import app.network.ServerCommandListener;
import app.network.ServerRequest;

import app.player.Player;
import app.player.PlayerAccount;
import app.player.PlayerState;
import app.player.PrivacySettings;

import app.prefs.PreferenceStore;

import product.ProductType;

import requests.AccountDetailsRequest;
import requests.AccountInfoRequest;
import requests.AuthStatusRequest;
import requests.AvatarVersionRequest;
import requests.ChangeEmailRequest;
import requests.ChangePasswordRequest;
import requests.ClientInfoRequest;
import requests.ConfirmEmailRequest;
import requests.ConfirmTelRequest;
import game.network.request.DeviceRequest;
import game.network.request.FacebookLoginRequest;
import requests.GameDataRequest;
import game.network.request.GoogleLoginRequest;
import requests.LobbyDataRequest;
import game.network.request.LoginRequest;
import requests.PlayerDataRequest;
import game.network.request.PrivacySettingsRequest;
import requests.ProfileDataRequest;
import requests.RegisterAccountRequest;
import requests.RegisterDeviceRequest;
import game.network.request.RegisterRequest;
import requests.RemindPasswordRequest;
import requests.SetNewPasswordRequest;
import requests.SetNickRequest;
import requests.StatisticsDetailsRequest;
import requests.StatisticsRequest;
import requests.UserDataRequest;
import requests.VerifyTelRequest;

import app.settings.GlobalDatabaseHelper;
import app.settings.KeyValuePair;

import app.model.FirstStatisticsResponse;
import app.model.UserProperties;

import app.util.AppHelper;
import app.util.CountryLocale;
import app.util.CrashReportSink;
import app.util.DeviceIdentity;
import app.util.FeatureFlags;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Abstract base for the account flow. Its server callbacks override BaseCommunicationHandler, and
 * the constructor registers it with the shared ErrorHandlerImpl so that reported errors reach
 * onErrorReported. Every UI-facing result is delivered through callObservers, using the static
 * apply helpers below.
 */
public abstract class AccountManager extends BaseCommunicationHandler implements ErrorListener {
    /**
     * Login typed in applyLoginConfig or chosen in switchAccount. After a failed login,
     * resetLoginFields uses it to forget or restore stored credentials, and the new-password
     * callbacks use it to log in again. onS_CMD_AUTH_CONNECT_OK clears it to "".
     */
    public String currentLogin;
    protected GlobalDatabaseHelper database;
    protected PlayerSocialManager localPlayer;
    /**
     * Account the session is logged in with. Its type is compared with LoginType.NONE to tell
     * whether any login has happened yet, which decides between picking a saved account and
     * logging in again with this one.
     */
    protected PlayerAccount currentAccount;
    /**
     * Account being registered or paired, despite the name: registerAccount also stores a NORMAL
     * account here. onS_CMD_REG_ACCOUNT_RESULT reads it and ignores the result when it is null.
     */
    protected PlayerAccount googleAccount;
    /**
     * Account whose login request is in flight. It is built by loginWithCredentials or
     * loginWithGoogleAccount and cleared when authentication succeeds.
     */
    protected PlayerAccount pendingAccount;
    /**
     * Raw list copied from database.getAllAccounts() and cast to ArrayList<PlayerAccount> wherever
     * it is iterated. Any database write that should be visible to later lookups must be followed
     * by a reload.
     */
    protected ArrayList accounts;
    protected ErrorHandlerImpl errorHandler;
    protected PlayerState playerState;
    private final int noId = -1;
    private final CrashReportSink context;
    private PreferenceStore session;
    /**
     * Stored password hash that applyLoginConfig was about to overwrite. restorePreviousPassword
     * writes it back when a login with the new password fails.
     */
    private String previousPassword;
    /**
     * True from startGooglePairing until the server answers. While it is set, a registration
     * result and the nick-taken and social-account errors are treated as pairing outcomes rather
     * than as a new registration.
     */
    private boolean pairPending;
    /**
     * Plain-text new password. It is set only once the ChangePasswordRequest has been sent, then
     * hashed and stored by onS_CMD_CHANGE_PASSWORD_RESULT.
     */
    private String newPassword;
    private String pendingNick;
    /**
     * Plain-text password from setNewPassword. onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT hashes it
     * once to store it and once more inside loginWithCredentials.
     */
    private String tmpPassword;
    /**
     * Becomes true at the first welcome that arrives after welcomeCode was already set. Once true,
     * autoLoginIfNeeded no longer shows the first-login screen.
     */
    private boolean welcomed;
    /**
     * Set when the player connection is missing and a reconnect was started. The next
     * onS_CMD_REG_DEVICE_OK consumes the flag and skips auto-login that one time.
     */
    private boolean serverError;
    private boolean passwordRestore;
    /**
     * -1 until the first welcome has been handled; afterwards it holds the last welcome code. It
     * salts password hashes through AppHelper.hashWithId, so a login sent before any welcome is
     * salted with -1.
     */
    private int welcomeCode;
    /**
     * loginMode, accountType and loginResult are only the labels of the LoginEvent logged on
     * success or failure. Each login path overwrites the ones it owns.
     */
    private String loginMode;
    private String accountType;
    private String loginResult;
    /**
     * Optional component; every use is guarded by a null check. It is given a player id when an
     * account is deleted and asked to send its token after a successful login.
     */
    private TimedComponent listener;

    /**
     * The order of steps matters here. localPlayer must come from the context before playerState
     * is read from it, and the database must be assigned before accounts is reloaded from it. The
     * empty list created first is replaced by the stored accounts.
     */
    public AccountManager(final CrashReportSink context) {
        super(context.getReportStore());
        this.session = GameApplication.getInstance().getSdkManager();
        this.accounts = new ArrayList();
        this.pendingNick = "";
        this.pairPending = false;
        this.newPassword = "";
        this.currentLogin = "";
        this.tmpPassword = "";
        this.welcomed = false;
        this.serverError = false;
        this.passwordRestore = false;
        this.welcomeCode = -1;
        this.loginMode = "login";
        this.accountType = "clubaccount";
        this.loginResult = "success";
        this.context = context;
        this.localPlayer = context.getGameManager();
        this.database = context.getStore();
        this.playerState = this.localPlayer.getLocalPlayer();
        this.errorHandler = ErrorHandlerImpl.getInstance();
        // Registering here means error reports are delivered to onErrorReported from construction
        // on, before registerListeners is called.
        this.errorHandler.addListener(this);
        this.accounts = this.database.getAllAccounts();
        this.currentAccount = new PlayerAccount();
    }

    /**
     * Each static helper casts the Observer to AccountObserver and calls one callback. Every
     * observer registered with this manager must therefore implement AccountObserver, or the cast
     * throws ClassCastException.
     */
    private static void applyEmailConfirmed(final boolean success, final Observer observer) {
        ((AccountObserver) observer).onEmailConfirmed(success);
    }

    private static void applyPlayerState(final PlayerState state, final Observer observer) {
        ((AccountObserver) observer).onSameAccountSelected(state);
    }

    private static void applyAccountSwitched(final Observer observer) {
        ((AccountObserver) observer).onAccountSwitched();
    }

    private static void applyRefresh(final Observer observer) {
        ((AccountObserver) observer).onRefresh();
    }

    private static void applyError(final EnumRegistry.ErrorCode code, final String message, final Observer observer) {
        ((AccountObserver) observer).onError(code, message);
    }

    private static void applyIncorrectLogic(final Observer observer) {
        ((AccountObserver) observer).onIncorrectLogic();
    }

    private static void applyNickChanged(final Observer observer) {
        ((AccountObserver) observer).onNickChanged();
    }

    private static void applyDevicePasswordMissing(final Observer observer) {
        ((AccountObserver) observer).onDevicePasswordMissing();
    }

    private static void applyAuthError(final Observer observer) {
        ((AccountObserver) observer).onAuthError();
    }

    private static void applyWrongData(final Observer observer) {
        ((AccountObserver) observer).onWrongData();
    }

    private static void applyInvalidCode(final Observer observer) {
        ((AccountObserver) observer).onInvalidCode();
    }

    private static void applyActionFailed(final Observer observer) {
        ((AccountObserver) observer).onActionFailed();
    }

    private static void applyAccountChange(final PlayerAccount account, final EnumRegistry.ErrorCode code, final Observer observer) {
        ((AccountObserver) observer).onAccountChange(account, code);
    }

    private static void applyEmailChanged(final boolean success, final Observer observer) {
        ((AccountObserver) observer).onEmailChanged(success);
    }

    private static void applyPasswordChanged(final boolean success, final Observer observer) {
        ((AccountObserver) observer).onPasswordChanged(success);
    }

    private static void applyNickCheck(final NickCheckResult result, final Observer observer) {
        ((AccountObserver) observer).onNickCheck(result);
    }

    private static void applyTelVerified(final boolean success, final Observer observer) {
        ((AccountObserver) observer).onTelVerified(success);
    }

    private static void applyTelConfirmed(final boolean success, final Observer observer) {
        ((AccountObserver) observer).onTelConfirmed(success);
    }

    private static void applyPrivacySettings(final PrivacySettings settings, final Observer observer) {
        ((AccountObserver) observer).onPrivacySettings(settings);
    }

    private static void applyPromoToken(final String token, final long longValue, final long lobbyId, final Observer observer) {
        ((AccountObserver) observer).onPromoToken(token, longValue, lobbyId);
    }

    private static void applyScreenChange(final EnumRegistry.LoginScreen screen, final Observer observer) {
        ((AccountObserver) observer).onShowScreen(screen);
    }

    private static void applyFirstStatistics(final FirstStatisticsResponse statistics, final Observer observer) {
        ((AccountObserver) observer).onFirstStatistics(statistics);
    }

    private static void applyRemindResult(final RemindResult result, final Observer observer) {
        ((AccountObserver) observer).onRemindPasswordResult(result);
    }

    /**
     * Applied referrer from the session store, or "" when there is none. It is sent as the last
     * field of DeviceRequest.
     */
    private String getToken() {
        return this.session.getAppliedReferrer() != null ? this.session.getAppliedReferrer() : "";
    }

    private void reportGoogleRegisterFailed() {
        Analytics.log(new FunctionalEvent("google_register_failed"));
    }

    // "hashed" tells whether the given password is already hashed
    private void loginWithCredentials(final String login, final String password, final boolean hashed) {
        // Builds pendingAccount with uid and avatar version "0" and a password hash; input that is
        // not yet hashed is hashed once here. The hash is then salted with welcomeCode, so the
        // value on the wire differs from the stored one. The previous session id is sent only when
        // pendingAccount matches the current account, and 0 otherwise.
        this.accountType = "clubaccount";
        final String pw = hashed ? password : AppHelper.hashString(password);
        this.pendingAccount = new PlayerAccount.PlayerAccountBuilder().withNick(login).withPassword(pw).withType(PlayerState.LoginType.NORMAL).withUid("0").withAvatarVersion("0").build();
        final String saltedPassword = AppHelper.hashWithId(this.welcomeCode, pw);
        final long lastSessionId = this.isCurrentAccount(this.pendingAccount) ? this.playerState.getSessionId() : 0L;
        // Connects first when needed, so the LoginRequest is not sent on a closed connection.
        this.ensureConnected();
        this.communicationManager.send(new LoginRequest(login, saltedPassword, lastSessionId));
    }

    private void notifyAuthError() {
        this.callObservers(AccountManager::applyAuthError);
    }

    /**
     * Case-insensitive match on nick, returning the first hit in the cached list or null when none
     * matches.
     */
    private PlayerAccount findAccountByLogin(final String login) {
        for (final PlayerAccount account : (ArrayList<PlayerAccount>) this.accounts) {
            if (account.getNick().equalsIgnoreCase(login)) {
                return account;
            }
        }
        return null;
    }

    private void notifyInvalidCode() {
        this.callObservers(AccountManager::applyInvalidCode);
    }

    /**
     * Undoes applyLoginConfig's overwrite by saving the earlier hash again. The remembered
     * password is reset only when the remembered nick equals the login exactly, including case.
     * passwordRestore stays set when the login is empty or no previous password was kept.
     */
    private void restorePreviousPassword(final String login) {
        if (login != null && !login.isEmpty() && this.previousPassword != null) {
            this.saveCredentials(login, this.previousPassword);
            if (this.database.getRememberedNick().equals(login)) {
                this.database.setRememberedPassword(this.previousPassword);
            }
            this.passwordRestore = false;
        }
    }

    private void notifyDevicePasswordMissing() {
        this.callObservers(AccountManager::applyDevicePasswordMissing);
    }

    private void notifyError(final EnumRegistry.ErrorCode code, final String message) {
        this.callObservers(observer -> applyError(code, message, observer));
    }

    /**
     * Matches the nick list case-insensitively, then looks the password up under the list's own
     * spelling. For example, a login "BOB" finds the stored key "Bob". Returns "" when the nick is
     * not saved.
     */
    private String getStoredPassword(final String login) {
        for (final String l : (ArrayList<String>) this.database.getNickList()) {
            if (l.equalsIgnoreCase(login)) {
                return (String) this.database.getNickPasswords().get(l);
            }
        }
        return "";
    }

    private void notifyNickChanged() {
        this.callObservers(AccountManager::applyNickChanged);
    }

    private void ensureConnected() {
        if (!this.communicationManager.isConnected()) {
            this.communicationManager.connect();
        }
    }

    private void notifyPasswordChanged(final boolean success) {
        this.callObservers(observer -> applyPasswordChanged(success, observer));
    }

    /**
     * The account must still be in the cached list, because its uid is what gets passed on.
     * Long.parseLong throws NumberFormatException for a uid that is not numeric. Null, empty or
     * unknown names do nothing.
     */
    private void selectAccount(final String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        PlayerAccount selected = null;
        for (final PlayerAccount account : (ArrayList<PlayerAccount>) this.accounts) {
            if (name.equalsIgnoreCase(account.getNick())) {
                selected = account;
                break;
            }
        }
        if (selected != null && this.listener != null) {
            final long playerId = Long.parseLong(selected.getUid());
            this.listener.setTickInterval(playerId);
        }
    }

    private void notifyTelConfirmed(final boolean success) {
        this.callObservers(observer -> applyTelConfirmed(success, observer));
    }

    private void notifyTelVerified(final boolean success) {
        this.callObservers(observer -> applyTelVerified(success, observer));
    }

    /**
     * Updates a cached Player's avatar only when the player is known locally. The saved account is
     * rewritten only when the id is the local player's and the current account qualifies for
     * storage.
     */
    private void updatePlayerStatus(final long playerId, final long avatarId, final short avatarVersion) {
        final Player player = this.localPlayer.getPlayer(playerId);
        if (player != null) {
            player.setAvatarId(avatarId);
            player.setAvatarVersion(avatarVersion);
            if (this.shouldStoreAccount(this.currentAccount) && playerId == this.playerState.getPlayerId()) {
                this.currentAccount.setAvatarId(String.valueOf(avatarId));
                this.currentAccount.setAvatarVersion(String.valueOf(avatarVersion));
                this.database.saveAccount(this.currentAccount);
            }
            this.accounts = this.database.getAllAccounts();
        }
    }

    /**
     * Types must match, then the key depends on the type: nick for NORMAL (case-sensitive), device
     * id for DEVICE, social uid for GOOGLE. FACEBOOK and any other type never count as the same
     * account.
     */
    private boolean isSameAccount(final PlayerAccount other) {
        return this.currentAccount.getType() == other.getType() && ((this.currentAccount.getType() == PlayerState.LoginType.NORMAL && this.currentAccount.getNick().equals(other.getNick())) || (this.currentAccount.getType() == PlayerState.LoginType.DEVICE && this.currentAccount.getDeviceId().equals(other.getDeviceId())) || (this.currentAccount.getType() == PlayerState.LoginType.GOOGLE && this.currentAccount.getSocialUid().equals(other.getSocialUid())));
    }

    private void notifyPrivacySettings(final PrivacySettings settings) {
        this.callObservers(observer -> applyPrivacySettings(settings, observer));
    }

    private void notifyPromoToken(final String token, final long longValue, final long lobbyId) {
        this.callObservers(observer -> applyPromoToken(token, longValue, lobbyId, observer));
    }

    /**
     * Re-saves credentials under newName for each stored nick that differs from it only in case.
     * For example, stored "Bob" and new "bob" calls saveCredentials("bob", password). An exact
     * match is skipped.
     */
    private void updateRememberedNick(final String newName, final String password) {
        for (final String nick : (ArrayList<String>) this.database.getNickList()) {
            if (!nick.equals(newName) && nick.equalsIgnoreCase(newName)) {
                this.saveCredentials(newName, password);
            }
        }
    }

    /**
     * True when the remember-nick preference was never set or is set to true. canRememberPassword
     * applies the same rule to the password preference.
     */
    private boolean canRememberLogin() {
        return !this.database.hasRememberNick() || this.database.isRememberNick();
    }

    private void reportRegisterFailed() {
        Analytics.log(new FunctionalEvent("register_account_failed"));
    }

    private boolean canRememberPassword() {
        return !this.database.hasRememberPassword() || this.database.isRememberPassword();
    }

    private void notifyRemindResult(final RemindResult result) {
        this.callObservers(observer -> applyRemindResult(result, observer));
    }

    /**
     * Decides whether a login may reuse playerState's session id. It matches on the same type and
     * nick, or on a non-empty device id equal to the current one, and returns false when no
     * current account exists.
     */
    private boolean isCurrentAccount(final PlayerAccount account) {
        if (this.currentAccount == null) {
            return false;
        }
        return (this.currentAccount.getType() == account.getType() && this.currentAccount.getNick().equals(account.getNick())) || (!account.getDeviceId().isEmpty() && this.currentAccount.getDeviceId().equals(account.getDeviceId()));
    }

    private void notifyRefresh() {
        this.callObservers(AccountManager::applyRefresh);
    }

    /**
     * A NORMAL account is persisted only when its nick is in the saved nick list. Its password is
     * then taken from stored credentials, or blanked when none exist, replacing whatever the
     * server account carried. A GOOGLE login first drops the empty-nick placeholder row. Every
     * type becomes current, and the list is reloaded.
     */
    private void setCurrentAccount(final PlayerAccount account) {
        if (PlayerState.LoginType.NORMAL == account.getType()) {
            if (this.shouldStoreAccount(account)) {
                this.database.setRememberedNick(account.getNick());
                final String pwd = this.getStoredPassword(account.getNick());
                if (pwd != null && !pwd.isEmpty()) {
                    account.setPassword(pwd);
                    this.database.setRememberedPassword(pwd);
                } else {
                    account.setPassword("");
                    this.database.setRememberedPassword("");
                }
                this.updateRememberedNick(account.getNick(), account.getPassword());
                this.database.saveAccount(account);
            }
        } else if (PlayerState.LoginType.GOOGLE == account.getType()) {
            this.removeEmptyGoogleAccount();
            this.database.saveAccount(account);
        } else {
            this.database.saveAccount(account);
        }
        this.currentAccount = account;
        this.accounts = this.database.getAllAccounts();
    }

    /**
     * Reuses the first GOOGLE account in the cached list. When there is none, it keeps the earlier
     * googleAccount, or creates one if that is null. The social uid, token and nonce sent in the
     * RegisterRequest come from that reused object. Its device id always ends up equal to
     * deviceId.
     */
    private void linkGoogleAccount(final String login, final String password, final String code, final String deviceId) {
        for (final PlayerAccount account : (ArrayList<PlayerAccount>) this.accounts) {
            if (PlayerState.LoginType.GOOGLE == account.getType()) {
                this.googleAccount = account;
                break;
            }
        }
        if (this.googleAccount == null) {
            this.googleAccount = new PlayerAccount();
        }
        this.googleAccount.setNick(login);
        this.googleAccount.setType(PlayerState.LoginType.GOOGLE);
        this.googleAccount.setPassword(password);
        if (this.googleAccount.getDeviceId().isEmpty() || !this.googleAccount.getDeviceId().equals(deviceId)) {
            this.googleAccount.setDeviceId(deviceId);
        }
        this.communicationManager.send(new RegisterRequest(this.googleAccount.getSocialUid(), this.googleAccount.getAuthToken(), this.googleAccount.getNonce(), login, password, this.getClientId(), 1L, code, this.googleAccount.getDeviceId()));
    }

    /**
     * Case-insensitive membership test against the saved nick list, which records whether the
     * login was remembered.
     */
    private boolean findAccount(final String nick) {
        for (final String nickname : (ArrayList<String>) this.database.getNickList()) {
            if (nickname.equalsIgnoreCase(nick)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forgets a login completely: its credential pair, the remembered nick and password when they
     * name it exactly, and its account rows. Null or empty logins are ignored.
     */
    private void removeAccount(final String login) {
        if (login == null || login.isEmpty()) {
            return;
        }
        this.database.deleteNick(login);
        if (this.database.getRememberedNick().equals(login)) {
            this.database.setRememberedNick("");
            this.database.setRememberedPassword("");
        }
        this.database.deleteAccountByNick(login);
        this.accounts = this.database.getAllAccounts();
    }

    /**
     * Deletes the first GOOGLE account with an empty nick, which is the placeholder
     * loginWithGoogleAccount saves before the server answers. The list is reloaded even when
     * nothing was deleted.
     */
    private void removeEmptyGoogleAccount() {
        PlayerAccount acc = null;
        for (final PlayerAccount account : (ArrayList<PlayerAccount>) this.accounts) {
            if (PlayerState.LoginType.GOOGLE == account.getType() && account.getNick().isEmpty()) {
                acc = account;
                break;
            }
        }
        if (acc != null) {
            this.database.deleteAccount(acc);
        }
        this.accounts = this.database.getAllAccounts();
    }

    /**
     * Non-NORMAL accounts are always stored. A NORMAL account is stored only when its nick is in
     * the saved nick list, so a login the user chose not to remember leaves no account row.
     */
    private boolean shouldStoreAccount(final PlayerAccount account) {
        return PlayerState.LoginType.NORMAL != account.getType() || this.findAccount(account.getNick());
    }

    private void notifyEmailConfirmed(final boolean success) {
        this.callObservers(observer -> applyEmailConfirmed(success, observer));
    }

    private void notifyIncorrectLogic() {
        this.callObservers(AccountManager::applyIncorrectLogic);
    }

    /**
     * Runs only before any login. With a usable saved account it auto-logs in; otherwise it shows
     * the first-login screen unless a later welcome has already set welcomed.
     */
    private void autoLoginIfNeeded() {
        if (this.currentAccount.getType() == PlayerState.LoginType.NONE) {
            final PlayerAccount account = this.findBestAutoLoginAccount();
            if (account != null) {
                this.loginMode = "autologin";
                this.autoLogin(account);
            } else if (!this.welcomed) {
                this.showScreen(EnumRegistry.LoginScreen.FIRST_LOGIN);
            }
        }
    }

    private void autoLoginNormal(final String login, final String password, final boolean hashed) {
        this.loginMode = "autologin";
        this.loginWithCredentials(login, password, hashed);
    }

    /**
     * With a null argument, the first FACEBOOK account in the list is used. When none exists,
     * nothing is sent and no screen changes.
     */
    private void autoLoginFacebook(PlayerAccount account) {
        if (account == null) {
            for (final PlayerAccount current : (ArrayList<PlayerAccount>) this.accounts) {
                if (PlayerState.LoginType.FACEBOOK == current.getType()) {
                    account = current;
                    break;
                }
            }
        }
        if (account != null) {
            this.loginMode = "autologin";
            final long lastSessionId = this.isCurrentAccount(account) ? this.playerState.getSessionId() : 0L;
            this.loginFacebook(account.getSocialUid(), account.getAuthToken(), lastSessionId);
        }
    }

    /**
     * With a null argument, the first saved GOOGLE account is used, which need not be the current
     * account. When none exists, nothing happens.
     */
    private void autoLoginGoogle(PlayerAccount account) {
        if (account == null) {
            for (final PlayerAccount current : (ArrayList<PlayerAccount>) this.accounts) {
                if (PlayerState.LoginType.GOOGLE == current.getType()) {
                    account = current;
                    break;
                }
            }
        }
        if (account != null) {
            this.loginMode = "autologin";
            final long lastSessionId = this.isCurrentAccount(account) ? this.playerState.getSessionId() : 0L;
            this.loginGoogle(account.getAuthToken(), account.getNonce(), account.getSocialUid(), lastSessionId);
        }
    }

    private void autoLoginDevice(final PlayerAccount account) {
        this.loginMode = "autologin";
        this.loginDevice(account);
    }

    private void notifyAccountSelected(final PlayerAccount account) {
        this.notifyAccountChange(account, null);
    }

    private void notifyAccountChange(final PlayerAccount account, final EnumRegistry.ErrorCode code) {
        this.callObservers(observer -> applyAccountChange(account, code, observer));
    }

    private void notifyEmailChanged(final boolean success) {
        this.callObservers(observer -> applyEmailChanged(success, observer));
    }

    private void notifyActionFailed() {
        this.callObservers(AccountManager::applyActionFailed);
    }

    /**
     * When the device account carries a password, it logs in by nick with that stored hash. In
     * that case loginWithCredentials resets accountType to "clubaccount", so analytics record a
     * club login. Otherwise it sends a DeviceRequest and shows the spinner. A null account sends
     * nothing.
     */
    private void loginDevice(final PlayerAccount account) {
        this.accountType = "deviceaccount";
        if (account == null || account.getPassword().isEmpty()) {
            if (account != null) {
                final long lastSessionId = this.isCurrentAccount(account) ? this.playerState.getSessionId() : 0L;
                this.ensureConnected();
                this.communicationManager.send(new DeviceRequest(account.getDeviceId(), lastSessionId, this.getToken()));
                this.showScreen(EnumRegistry.LoginScreen.SPIN_LOADER);
            }
        } else {
            this.loginNormal(account.getNick(), account.getPassword(), true);
        }
    }

    /**
     * Needs both socialId and token to be non-empty; the nonce is not checked. Otherwise it falls
     * back to the plain login screen without sending anything.
     */
    private void loginGoogle(final String token, final String nonce, final String socialId, final long lastSessionId) {
        if (!socialId.isEmpty() && !token.isEmpty()) {
            this.accountType = "googleaccount";
            this.ensureConnected();
            this.communicationManager.send(new GoogleLoginRequest(token, nonce, socialId, lastSessionId));
        } else {
            this.showScreen(EnumRegistry.LoginScreen.LOGIN);
        }
    }

    private void notifyFirstStatistics(final FirstStatisticsResponse statistics) {
        this.callObservers(observer -> applyFirstStatistics(statistics, observer));
    }

    /**
     * Same guard as the Google login: an empty social id or token shows the login screen instead
     * of sending a request.
     */
    private void loginFacebook(final String socialId, final String token, final long lastSessionId) {
        if (!socialId.isEmpty() && !token.isEmpty()) {
            this.accountType = "facebookaccount";
            this.ensureConnected();
            this.communicationManager.send(new FacebookLoginRequest(socialId, token, lastSessionId));
        } else {
            this.showScreen(EnumRegistry.LoginScreen.LOGIN);
        }
    }

    private void notifyWrongData() {
        this.callObservers(AccountManager::applyWrongData);
    }

    /**
     * Context timestamp, used as the client id in registration, reminder, device and settings
     * requests.
     */
    private Long getClientId() {
        return this.context.getTimestamp();
    }

    private void sendClientInfo() {
        final String logLevel = GameApplication.getLogLevel().name();
        final String fingerprint = DeviceIdentity.getFingerprint();
        final String appBuild = GameApplication.getAppBuild();
        final String deviceId = GameApplication.getAppDeviceId();
        this.communicationManager.send(new ClientInfoRequest(logLevel, fingerprint, appBuild, deviceId));
    }

    private void notifyNickCheck(final NickCheckResult result) {
        this.callObservers(observer -> applyNickCheck(result, observer));
    }

    /**
     * loginResult stays "failed" until the next successful authentication sets it back to
     * "success".
     */
    private void notifyLoginFailed() {
        this.loginResult = "failed";
        Analytics.log(new LoginEvent(this.loginMode, this.accountType, this.loginResult));
    }

    private void showScreen(final EnumRegistry.LoginScreen screen) {
        this.callObservers(observer -> applyScreenChange(screen, observer));
    }

    /**
     * When neither remember preference has ever been set, both default to true. With remember-nick
     * on, the pair is saved and the password is stored only if remember-password is also on. With
     * it off, an exact-key pair is deleted and the remembered nick cleared, but the remembered
     * password is left as it was.
     */
    private void saveCredentials(final String login, final String password) {
        if (!this.database.hasRememberNick() && !this.database.hasRememberPassword()) {
            this.database.setRememberNick(true);
            this.database.setRememberPassword(true);
        }
        if (this.database.isRememberNick()) {
            final KeyValuePair pair = new KeyValuePair();
            pair.key = login;
            if (this.database.isRememberPassword()) {
                pair.value = password;
                this.database.setRememberedPassword(password);
            } else {
                this.database.setRememberedPassword("");
            }
            this.database.saveNick(pair);
            this.database.setRememberedNick(pair.key);
        } else {
            if (this.database.getNickPasswords().containsKey(login)) {
                this.database.deleteNick(login);
            }
            this.database.setRememberedNick("");
        }
    }

    /**
     * Saves the outgoing player's settings under their nick. It must run before playerState is
     * reset for the new login.
     */
    private void reportSession() {
        AppManagers.getInstance().getPlayerStorage(this.playerState.getNick()).saveUserSettings(this.playerState);
    }

    /**
     * Keeps every non-NORMAL account and each NORMAL account with a stored password, then takes
     * the latest lastLoginTime. For example, NORMAL with no password, DEVICE at 100 and GOOGLE at
     * 200 returns the GOOGLE account. Returns null when nothing qualifies.
     */
    private PlayerAccount findBestAutoLoginAccount() {
        final ArrayList<PlayerAccount> list = new ArrayList<PlayerAccount>();
        for (final PlayerAccount account : (ArrayList<PlayerAccount>) this.accounts) {
            if (account.getType() == PlayerState.LoginType.NORMAL && (account.getType() != PlayerState.LoginType.NORMAL || account.getPassword().isEmpty())) {
                continue;
            }
            list.add(account);
        }
        // most recently used first
        Collections.sort(list, (a, b) -> (int) (b.getLastLoginTime() - a.getLastLoginTime()));
        final PlayerAccount result = list.isEmpty() ? null : list.get(0);
        list.clear();
        return result;
    }

    /**
     * Called on login failures. Unless applyLoginConfig replaced a stored password, the typed
     * login is forgotten; otherwise the earlier hash is put back.
     */
    private void resetLoginFields() {
        if (!this.passwordRestore) {
            this.removeAccount(this.currentLogin);
        } else {
            this.restorePreviousPassword(this.currentLogin);
        }
    }

    /**
     * Dispatches on account type. NORMAL passes the stored hash with hashed set to true, so it is
     * only salted, not hashed again. NONE and other types send nothing.
     */
    private void autoLogin(final PlayerAccount account) {
        switch (account.getType()) {
            case DEVICE: {
                this.autoLoginDevice(account);
                break;
            }
            case GOOGLE: {
                this.autoLoginGoogle(account);
                break;
            }
            case FACEBOOK: {
                this.autoLoginFacebook(account);
                break;
            }
            case NORMAL: {
                this.autoLoginNormal(account.getNick(), account.getPassword(), true);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Deletes the old nick's credentials and rows first, then renames the current account and
     * player state and marks the nick as set. Credentials are saved under the new name when the
     * remember-nick preference exists or is on. The account row is written only if the new nick
     * ended up in the nick list.
     */
    private void updateNickname(final String oldNick, final String newNick) {
        this.removeAccount(oldNick);
        this.currentAccount.setNick(newNick);
        this.currentAccount.setNickSet((short) 1);
        this.playerState.setNick(newNick);
        final KeyValuePair pair = new KeyValuePair();
        if (this.database.hasRememberNick() || this.database.isRememberNick()) {
            pair.key = newNick;
            pair.value = this.currentAccount.getPassword();
            this.saveCredentials(pair.key, pair.value);
            this.playerState.setHasPassword(!pair.value.isEmpty());
            this.database.setRememberedNick(pair.key);
            this.database.saveNick(pair);
        }
        if (this.shouldStoreAccount(this.currentAccount)) {
            this.database.saveAccount(this.currentAccount);
        }
        this.accounts = this.database.getAllAccounts();
        this.notifyNickChanged();
    }

    /**
     * Sent by onS_CMD_AUTH_CONNECT_OK when a login replaces an earlier login of a different
     * account.
     */
    protected void notifyNewAccount() {
        this.callObservers(AccountManager::applyAccountSwitched);
    }

    /**
     * Observers receive the shared playerState instance, not a copy made here.
     */
    protected void notifyPlayerStateChanged() {
        this.callObservers(observer -> applyPlayerState(this.playerState, observer));
    }

    /** FirstStatisticsManager's name: the local player's counts changed. */
    protected void notifyAccountChanged() {
        this.notifyPlayerStateChanged();
    }

    /** StatisticsManager: the game the first statistics named is connected, so the account is ready. */
    protected void onConnected() {
        this.notifyRefresh();
    }

    /** The country StatisticsManager's statistics requests carry: the journey's country id. */
    protected final Settings settings = new Settings();

    protected static class Settings {
        public short getCountry() {
            // The country id is narrowed to short.
            return (short) CountryLocale.INSTANCE.getCountryId();
        }
    }

    public void registerListeners() {
        this.registerEvents(this, new int[]{500, 511, 502, 554, 687, 560, 581, 505, 651, 693, 681, 851, 853, 862, 1, 103, 711, 652, 683, 695, 689, 691, 600});
    }

    /**
     * selectAccount runs first, because removeAccount deletes the row it needs in order to read
     * the uid.
     */
    public void deleteAccount(final String nick) {
        this.selectAccount(nick);
        this.removeAccount(nick);
    }

    public void requestAuthStatus(final String playerNick) {
        this.communicationManager.send(new AuthStatusRequest(playerNick));
    }

    /**
     * The requested nick is kept until onS_CMD_SET_NICK_OK applies it. Only one pending change is
     * tracked, so a second call before the reply replaces it.
     */
    public void changeNick(final String nick) {
        this.pendingNick = nick;
        this.communicationManager.send(new SetNickRequest(nick));
    }

    public void changeEmail(final String email) {
        this.communicationManager.send(new ChangeEmailRequest(email));
    }

    public void verifyTel(final String phone) {
        this.communicationManager.send(new VerifyTelRequest(phone));
    }

    /**
     * method and value are passed through unchanged. The outcome comes back through
     * onS_CMD_FREE_REMIND_PASSWORD_RESULT or the remind-password error codes.
     */
    public void requestRemindPassword(final String method, final String value) {
        this.communicationManager.send(new RemindPasswordRequest(3L, this.getClientId(), method, value));
    }

    /**
     * Wraps the device id in a fresh account. loginDevice sends a DeviceRequest when that
     * account's password is empty, and logs in by nick otherwise.
     */
    public void loginWithDevice() {
        this.loginMode = "login";
        this.loginDevice(new PlayerAccount(DeviceIdentity.getDeviceId()));
    }

    /**
     * Saves an empty-nick GOOGLE placeholder before the server answers. A later Google login
     * removes it, and a bad-token error deletes the first GOOGLE row. Because the placeholder is
     * saved before isCurrentAccount is checked, the session id is sent only if it matches the
     * current account.
     */
    public void loginWithGoogleAccount(final String token, final String socialId, final String nonce) {
        this.loginMode = "login";
        final PlayerAccount account = this.pendingAccount = new PlayerAccount.PlayerAccountBuilder().withNick("").withType(PlayerState.LoginType.GOOGLE).withUid("0").withAuthToken(token).withNonce(nonce).withSocialUid(socialId).build();
        this.database.saveAccount(account);
        this.accounts = this.database.getAllAccounts();
        final long lastSessionId = this.isCurrentAccount(account) ? this.playerState.getSessionId() : 0L;
        this.loginGoogle(this.pendingAccount.getAuthToken(), this.pendingAccount.getNonce(), this.pendingAccount.getSocialUid(), lastSessionId);
    }

    public void loginNormal(final String login, final String password, final boolean hashed) {
        this.loginMode = "login";
        this.loginWithCredentials(login, password, hashed);
    }

    /**
     * Pairs the current account's nick, password and device with the Google credentials.
     * pairPending routes the registration result and related errors into the pairing branches.
     */
    public void startGooglePairing(final String token, final String socialId, final String nonce) {
        Analytics.log(new FunctionalEvent("google_pair_account"));
        this.pairPending = true;
        this.pairGoogleAccount(this.currentAccount.getNick(), this.currentAccount.getPassword(), "", this.currentAccount.getDeviceId(), token, socialId, nonce);
    }

    public void requestAccountInfo() {
        this.communicationManager.send(new AccountDetailsRequest());
    }

    /**
     * The anonymous listener captures lobbyId so the token reply can be passed to observers
     * together with the lobby it was requested for.
     */
    public void requestPromoGamesAuthToken(final long lobbyId) {
        this.communicationManager.sendCommand(516, new ServerCommandListener() {
            @Override
            public void onS_CMD_PROMO_GAMES_AUTH_TOKEN(final String token, final long value) {
                AccountManager.this.notifyPromoToken(token, value, lobbyId);
            }
        });
    }

    /**
     * When the nick is saved, googleAccount is replaced by the matching row, which may be null. It
     * is then created if still null. The Google fields are overwritten, the device id ends up
     * equal to deviceId, and the RegisterRequest is sent with the arguments given.
     */
    private void pairGoogleAccount(final String nick, final String password, final String code, final String deviceId, final String token, final String socialId, final String nonce) {
        if (this.findAccount(nick)) {
            this.googleAccount = this.findAccountByLogin(nick);
        }
        if (this.googleAccount == null) {
            this.googleAccount = new PlayerAccount();
        }
        this.googleAccount.setNick(nick);
        this.googleAccount.setType(PlayerState.LoginType.GOOGLE);
        this.googleAccount.setAuthToken(token);
        this.googleAccount.setSocialUid(socialId);
        this.googleAccount.setNonce(nonce);
        this.googleAccount.setPassword(password);
        if (this.googleAccount.getDeviceId().isEmpty() || !this.googleAccount.getDeviceId().equals(deviceId)) {
            this.googleAccount.setDeviceId(deviceId);
        }
        this.communicationManager.send(new RegisterRequest(socialId, token, nonce, nick, password, this.getClientId(), 1L, code, this.googleAccount.getDeviceId()));
    }

    /**
     * Stores the new NORMAL account in googleAccount with a hashed password and a last-login time
     * in seconds, so onS_CMD_REG_ACCOUNT_RESULT can save it and log in. The invite code is
     * upper-cased and must not be null.
     */
    public void registerAccount(final String login, final String password, final String code) {
        Analytics.log(new FunctionalEvent("register_account"));
        final String pwd = AppHelper.hashString(password);
        this.googleAccount = new PlayerAccount();
        this.googleAccount.setNick(login);
        this.googleAccount.setLastLoggedTimestamp(System.currentTimeMillis() / 1000L);
        this.googleAccount.setPassword(pwd);
        this.googleAccount.setType(PlayerState.LoginType.NORMAL);
        this.communicationManager.send(new RegisterAccountRequest(login, pwd, this.getClientId(), ProductType.CLUB.getCode(), code.toUpperCase()));
    }

    /**
     * An empty password stays empty instead of being hashed, so a social registration can go
     * without one. The device id passed on is "".
     */
    public void registerSocialAccount(final String login, String password, final String code) {
        final String pwd = (!password.isEmpty() ? AppHelper.hashString(password) : password);
        this.linkGoogleAccount(login, pwd, code, "");
    }

    /**
     * The plain password is kept for the relogin in onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT; only
     * its hash is sent.
     */
    public void setNewPassword(final String password) {
        this.tmpPassword = password;
        final String hash = AppHelper.hashString(password);
        this.communicationManager.send(new SetNewPasswordRequest(hash));
    }

    @Override
    public void onN_CMD_AVATAR_CHANGED(final long id, final long file, final String hash, final short status) {
        // The notification's status value is stored as the avatar version, the same way as in
        // onS_CMD_AVATAR_VER.
        this.updatePlayerStatus(id, file, status);
    }

    @Override
    public void onN_CMD_DISCONNECTED(long serviceId, final char reason, final String newNick) {
        super.onN_CMD_DISCONNECTED(serviceId, reason, newNick);
        // Only a disconnect with service id 0 and the nick-changed reason renames the account
        // locally, using the new nick the server sent.
        if (serviceId == 0L && this.currentAccount != null && reason == EnumRegistry.ObserverCloseReason.USER_NICK_CHANGED.getCode()) {
            this.updateNickname(this.currentAccount.getNick(), newNick);
        }
    }

    @Override
    public void onN_CMD_USER_PROPERTIES(final UserProperties properties) {
        this.currentAccount.setVipLevel(properties.getVipLevel());
        this.currentAccount.setAvatarFileId(this.playerState.getAvatarFileId());
        this.currentAccount.setAvatarVersion(String.valueOf(properties.getAvatarVersion()));
        // Deleting before saving replaces the stored row with the updated VIP level and avatar
        // fields.
        this.database.deleteAccount(this.currentAccount);
        this.database.saveAccount(this.currentAccount);
    }

    @Override
    public void onN_CMD_WELCOME(final int code) {
        super.onN_CMD_WELCOME(code);
        // A restricted player only triggers a refresh. No device registration is sent and
        // welcomeCode is left unchanged.
        if (this.playerState.isRestricted()) {
            this.notifyRefresh();
            return;
        }
        // The first welcome shows the spinner, while later ones mark the flow as welcomed.
        if (this.welcomeCode == -1) {
            this.showScreen(EnumRegistry.LoginScreen.SPIN_LOADER);
        } else if (!this.welcomed) {
            this.welcomed = true;
        }
        final String deviceId = DeviceIdentity.getDeviceId();
        final long memorySize = DeviceIdentity.getMemorySize();
        final long storageSize = DeviceIdentity.getStorageSize();
        final long screenSize = AppHelper.getScreenSize();
        final long screenWidth = AppHelper.getScreenWidth();
        final long screenHeight = AppHelper.getScreenHeight();
        // The CRC covers the same device numbers that are sent in the request, in the same order,
        // with 0 in the sixth position as in the request.
        final long crc = AppHelper.calculateCrc(3L, this.getClientId(), screenWidth, screenHeight, screenSize, 0L, memorySize, storageSize);
        final long gameId = GameApplication.getLobbyState().getId();
        final String pushToken = this.session.getFcmToken();
        final String notificationToken = this.session.getNotificationToken();
        final String rankingToken = this.session.getRankingToken();
        this.communicationManager.send(new RegisterDeviceRequest(3L, deviceId, screenWidth, screenHeight, screenSize, 0L, memorySize, storageSize, crc, GameApplication.getAppKey(), gameId, this.getClientId(), ProductType.CLUB.getCode(), pushToken, notificationToken, rankingToken));
        // welcomeCode is updated only after the request is sent, so the checks above compare
        // against the previous welcome.
        this.welcomeCode = code;
    }

    @Override
    public void onS_CMD_ACCOUNT_INFO(final String firstName, final String lastName, final String countryCode, final String email, final short accountType, final short emailVerified, final short status, final long settings, final PlayerState.SocialProvider provider) {
        this.currentAccount.setNickSet(status);
        this.currentAccount.setSocialAuthType(provider);
        this.currentAccount.setSettings(settings);
        // Completes Google pairing. onS_CMD_REG_ACCOUNT_RESULT requested this info after switching
        // the account to GOOGLE, so the placeholder is dropped and observers get the account with
        // no error code.
        if (this.pairPending) {
            this.pairPending = false;
            this.removeEmptyGoogleAccount();
            this.notifyAccountSelected(this.currentAccount);
        }
    }

    @Override
    public void onS_CMD_AUTH_CONNECT_OK(final AuthResult authResult, final long playerId, final String nick, final long loginTime, final long sessionId) {
        super.onS_CMD_AUTH_CONNECT_OK(authResult, playerId, nick, loginTime, sessionId);
        // Clears data for the old player and shows the spinner while the new session loads.
        this.localPlayer.resetData();
        this.showScreen(EnumRegistry.LoginScreen.SPIN_LOADER);
        // The server's account object is completed with the nick, the uid as a decimal string and
        // the login time before it is stored.
        final PlayerAccount account = authResult.getAccount();
        account.setNick(nick);
        account.setUid(Long.toString(playerId));
        account.setLastLoggedTimestamp(loginTime);
        // When an earlier login existed, its settings are saved first, and observers hear of a
        // switch only when the new account differs from it.
        if (this.currentAccount != null && this.currentAccount.getType() != PlayerState.LoginType.NONE) {
            this.reportSession();
            if (!this.isSameAccount(account)) {
                this.notifyNewAccount();
            }
        }
        // setCurrentAccount must run before playerState is reset, and the old player entry is
        // removed with the old id before that id is overwritten.
        this.setCurrentAccount(account);
        AppManagers.getInstance().getLobbyManager().reset();
        this.localPlayer.removePlayer(this.playerState.getPlayerId());
        this.playerState.reset();
        this.playerState.setPlayerId(playerId);
        this.playerState.setNick(nick);
        this.playerState.setSessionId(sessionId);
        this.localPlayer.setPlayerState(this.playerState);
        AppManagers.getInstance().getPlayerStorage(nick).loadUserSettings(this.playerState, this.getClientId());
        this.localPlayer.loadData();
        ErrorHandlerImpl.getInstance().setPlayerId(playerId);
        this.context.setCrashlyticsReportData(nick);
        if (this.listener != null) {
            this.listener.sendTokenToServer();
        }
        // The session is started before the data requests below are queued.
        this.communicationManager.startSession();
        this.communicationManager.send(new AccountInfoRequest());
        this.communicationManager.send(new UserDataRequest());
        this.communicationManager.send(new AvatarVersionRequest(this.playerState.getPlayerId()));
        this.communicationManager.send(new PlayerDataRequest());
        this.communicationManager.sendCommand(472);
        this.communicationManager.send(new LobbyDataRequest());
        this.communicationManager.send(new GameDataRequest(GameApplication.getAppKey()));
        this.sendClientInfo();
        this.communicationManager.send(new StatisticsRequest());
        this.communicationManager.send(new ProfileDataRequest());
        // Clearing the in-flight fields here marks the login as finished; the LoginEvent then
        // reports the mode and type set by the path that started it.
        this.pendingAccount = null;
        this.currentLogin = "";
        this.loginResult = "success";
        Analytics.log(new LoginEvent(this.loginMode, this.accountType, this.loginResult));
        final FeatureFlags serverTime = FeatureFlags.INSTANCE;
        serverTime.resetBaseTimestamp();
        // loginTime is multiplied by 1000 before being used as the server time offset.
        serverTime.setServerOffset(loginTime * 1000L);
    }

    @Override
    public void onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT() {
        // Requires both a current login and a password from setNewPassword. The stored value is
        // hashed, and the relogin passes the plain text with hashed false so it is hashed exactly
        // once there.
        if (!this.currentLogin.isEmpty() && !this.tmpPassword.isEmpty()) {
            this.saveCredentials(this.currentLogin, AppHelper.hashString(this.tmpPassword));
            this.autoLoginNormal(this.currentLogin, this.tmpPassword, false);
        }
    }

    @Override
    public void onS_CMD_AVATAR_VER(final ServerRequest request, final long file, final short status) {
        if (request != null) {
            // The request must be an AvatarVersionRequest, which is what onS_CMD_AUTH_CONNECT_OK
            // sends. A null request is ignored.
            final long id = ((AvatarVersionRequest) request).getPlayerId();
            this.updatePlayerStatus(id, file, status);
        }
    }

    @Override
    public void onS_CMD_CHANGE_EMAIL_RESULT(final ServerRequest request) {
        final String newEmail = ((ChangeEmailRequest) request).getEmail();
        // The address stays pending until onS_CMD_CONFIRM_EMAIL_RESULT moves it to the confirmed
        // email.
        this.playerState.setPendingEmail(newEmail);
        this.notifyEmailChanged(true);
    }

    @Override
    public void onS_CMD_CHANGE_PASSWORD_RESULT(final ServerRequest request) {
        // The old row is deleted first, so the save below replaces it with the new hash. The
        // remember block runs when the remember-password preference exists or is on.
        this.database.deleteAccount(this.currentAccount);
        final String secured = AppHelper.hashString(this.newPassword);
        this.currentAccount.setPassword(secured);
        this.playerState.setHasPassword(true);
        final KeyValuePair pair = new KeyValuePair();
        if (this.database.hasRememberPassword() || this.database.isRememberPassword()) {
            pair.key = this.playerState.getNick();
            pair.value = secured;
            this.saveCredentials(pair.key, pair.value);
            this.database.setRememberedNick(pair.key);
            this.database.setRememberedPassword(pair.value);
            this.database.saveNick(pair);
        }
        if (this.shouldStoreAccount(this.currentAccount)) {
            this.database.saveAccount(this.currentAccount);
        }
        this.accounts = this.database.getAllAccounts();
        this.notifyPasswordChanged(true);
    }

    @Override
    public void onS_CMD_CONFIRM_EMAIL_RESULT(final ServerRequest request) {
        Analytics.log(new FunctionalEvent("verify_email_success"));
        final String confirmed = ((ConfirmEmailRequest) request).getEmail();
        this.playerState.setEmail(confirmed);
        this.playerState.setPendingEmail("");
        this.notifyEmailConfirmed(true);
    }

    @Override
    public void onS_CMD_CONFIRM_TEL_RESULT(final ServerRequest request) {
        if (request != null) {
            // The phone number from the request becomes the confirmed one and the pending number
            // is cleared. With a null request, observers still receive success.
            final String tel = ((ConfirmTelRequest) request).getTel();
            this.playerState.setTel(tel);
            this.playerState.setPendingTel("");
        }
        this.notifyTelConfirmed(true);
    }

    @Override
    public void onS_CMD_FIRST_STATISTICS_DATA(final FirstStatisticsResponse response) {
        super.onS_CMD_FIRST_STATISTICS_DATA(response);
        // Each first-statistics response triggers a details request before observers are told.
        this.communicationManager.send(new StatisticsDetailsRequest());
        this.notifyFirstStatistics(response);
    }

    @Override
    public void onS_CMD_FREE_REMIND_PASSWORD_RESULT() {
        this.notifyRemindResult(RemindResult.SUCCESS);
    }

    @Override
    public void onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(final ServerRequest request) {
        this.notifyNickCheck(NickCheckResult.AVAILABLE);
    }

    @Override
    public void onS_CMD_REG_ACCOUNT_RESULT(final ServerRequest request) {
        if (this.googleAccount == null) {
            return;
        }
        // Pairing branch: the current account becomes GOOGLE with the paired uid and token, its
        // row is replaced, and an AccountInfoRequest lets onS_CMD_ACCOUNT_INFO finish. Otherwise
        // the newly registered account is saved with its credentials and logged in according to
        // its type.
        if (this.pairPending) {
            Analytics.log(new FunctionalEvent("google_pair_success"));
            this.currentAccount.setSocialUid(this.googleAccount.getSocialUid());
            this.currentAccount.setAuthToken(this.googleAccount.getAuthToken());
            this.currentAccount.setType(PlayerState.LoginType.GOOGLE);
            this.database.deleteAccount(this.currentAccount);
            this.database.saveAccount(this.currentAccount);
            this.accounts = this.database.getAllAccounts();
            this.communicationManager.send(new AccountInfoRequest());
        } else {
            Analytics.log(new FunctionalEvent("register_account_or_google_register_success"));
            this.database.saveAccount(this.googleAccount);
            this.saveCredentials(this.googleAccount.getNick(), this.googleAccount.getPassword());
            this.accounts = this.database.getAllAccounts();
            this.autoLogin(this.googleAccount);
        }
    }

    @Override
    public void onS_CMD_REG_DEVICE_OK() {
        super.onS_CMD_REG_DEVICE_OK();
        // The flag is set by the connection-not-exist error. Clearing it here skips auto-login for
        // exactly one device registration.
        if (this.serverError) {
            this.serverError = false;
            return;
        }
        if (this.currentAccount.getType() == PlayerState.LoginType.NONE) {
            this.autoLoginIfNeeded();
        } else {
            this.loginMode = "autologin";
            // An existing login is repeated according to its type. GOOGLE passes null, so the
            // first stored GOOGLE account is used rather than currentAccount itself.
            switch (this.currentAccount.getType()) {
                case DEVICE: {
                    this.autoLoginDevice(this.currentAccount);
                    break;
                }
                case GOOGLE: {
                    this.autoLoginGoogle(null);
                    break;
                }
                case FACEBOOK: {
                    this.autoLoginFacebook(this.currentAccount);
                    break;
                }
                case NORMAL: {
                    this.autoLoginNormal(this.currentAccount.getNick(), this.currentAccount.getPassword(), true);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void onS_CMD_SET_NICK_OK(final ServerRequest request) {
        // The old nick comes from the current account and the new one from the last changeNick
        // call.
        this.updateNickname(this.currentAccount.getNick(), this.pendingNick);
    }

    @Override
    public void onS_CMD_USER_PRIVACY_SETTINGS(final ServerRequest request, final PrivacySettings privacySettings) {
        super.onS_CMD_USER_PRIVACY_SETTINGS(request, privacySettings);
        this.notifyPrivacySettings(privacySettings);
    }

    @Override
    public void onS_CMD_VERIFY_TEL_RESULT(final ServerRequest request, final short state) {
        if (request != null) {
            // The number being verified becomes pending, together with the server's verify state,
            // before success is reported.
            final String tel = ((VerifyTelRequest) request).getTel();
            this.playerState.setPendingTel(tel);
            this.playerState.setTelVerifyState(state);
        }
        this.notifyTelVerified(true);
    }

    @Override
    public void onErrorReported(final ErrorResponse error, final String message) {
        final EnumRegistry.ErrorCode code = error.getCode();
        // Codes that are not listed fall to the default branch and do nothing. Several cases fall
        // through, so a code can run the steps of the cases below it.
        switch (code) {
            case S_CMD_CHANGE_EMAIL_WRONG:
            case S_CMD_CHANGE_EMAIL_TAKEN:
            case S_CMD_CHANGE_EMAIL_TIME_NOT_EXPIRED:
            case S_CMD_CHANGE_EMAIL_LIMIT:
            case S_CMD_CHANGE_EMAIL_TIME_LIMIT: {
                this.notifyEmailChanged(false);
                break;
            }
            case S_CMD_CONFIRM_EMAIL_RESULT_WRONG_CODE:
            case S_CMD_CONFIRM_EMAIL_RESULT_CODE_EXPIRED:
            case S_CMD_CONFIRM_EMAIL_RESULT_EMAIL_TAKEN: {
                Analytics.log(new FunctionalEvent("verify_email_failed"));
                this.notifyEmailConfirmed(false);
                break;
            }
            case S_CMD_CHANGE_PASSWORD_CURRENT_WRONG: {
                this.notifyPasswordChanged(false);
                break;
            }
            // A failed registration is logged and then handled like a failed nick check.
            case S_CMD_REG_ACCOUNT_NICK_WRONG: {
                this.reportRegisterFailed();
            }
            // falls through
            case S_CMD_REG_ACCOUNT_CHECK_NICK_WRONG: {
                this.notifyNickCheck(NickCheckResult.WRONG);
                this.notifyActionFailed();
                break;
            }
            // During pairing, a taken nick ends the pairing and reports the code through
            // onAccountChange with a null account. Otherwise it is a plain nick-taken result.
            case S_CMD_REG_ACCOUNT_NICK_TAKEN: {
                this.reportRegisterFailed();
            }
            // falls through
            case S_CMD_REG_ACCOUNT_CHECK_NICK_TAKEN: {
                if (this.pairPending) {
                    this.notifyAccountChange(null, code);
                    this.pairPending = false;
                    break;
                }
                this.notifyNickCheck(NickCheckResult.TAKEN);
                break;
            }
            case S_CMD_REG_ACCOUNT_INVALID_CODE: {
                this.reportRegisterFailed();
                this.notifyInvalidCode();
                break;
            }
            case S_CMD_REG_ACCOUNT_CID_NOT_UNIQUE:
            case S_CMD_REG_ACCOUNT_PASSWORD_INVALID: {
                this.reportRegisterFailed();
                break;
            }
            case S_CMD_AUTH_CONNECT_ERR_GOOGLE_INCORRECT_ACCESS_TOKEN_OR_NONCE:
            case S_CMD_REG_ACCOUNT_SOCIAL_WRONG_ACCESS_TOKEN: {
                // Deletes the first saved GOOGLE account, which may be the empty-nick placeholder,
                // so the rejected token is not retried by auto-login.
                for (final PlayerAccount account : (ArrayList<PlayerAccount>) this.accounts) {
                    if (PlayerState.LoginType.GOOGLE == account.getType()) {
                        this.database.deleteAccount(account);
                        this.accounts = this.database.getAllAccounts();
                        break;
                    }
                }
                this.notifyAuthError();
                this.showScreen(EnumRegistry.LoginScreen.LOGIN);
                break;
            }
            case S_CMD_REG_ACCOUNT_SOCIAL_WRONG_DATA:
            case S_CMD_REG_ACCOUNT_SOCIAL_CONNECTED_WITH_OTHER_ACCOUNT:
            case S_CMD_REG_ACCOUNT_SOCAIL_ACCOUNT_NOT_ACTIVE:
            case S_CMD_REG_ACCOUNT_SOCIAL_ACCOUNT_DELETED:
            case S_CMD_REG_ACCOUNT_SOCIAL_BANNED:
            case S_CMD_REG_ACCOUNT_SOCIAL_ADMINISTRATION_BREAK:
            case S_CMD_REG_ACCOUNT_SOCIAL_ALREADY_CONNECTED: {
                this.reportGoogleRegisterFailed();
                // Credentials typed for this attempt are forgotten or restored before the outcome
                // is reported, as either a pairing result or a general error.
                this.resetLoginFields();
                if (this.pairPending) {
                    this.pairPending = false;
                    this.notifyAccountChange(null, code);
                    break;
                }
                this.notifyError(code, message);
                break;
            }
            case S_CMD_AUTH_CONNECT_ERR_NEW_PASSWORD: {
                // The stored credentials for the login are dropped, but currentLogin is kept so
                // that setting a new password can log in again under it.
                this.database.deleteNick(this.currentLogin);
                if (this.database.getRememberedNick().equals(this.currentLogin)) {
                    this.database.setRememberedNick("");
                    this.database.setRememberedPassword("");
                }
                this.sendClientInfo();
                this.showScreen(EnumRegistry.LoginScreen.NEW_PASSWORD);
                break;
            }
            // Fall-through chain: WRONG_DATA notifies wrong data and then resets credentials;
            // ALREADY_LOGGED, ACCOUNT_DELETED and BANNED only reset. All of these, and the codes
            // below, end with action-failed and a failed LoginEvent.
            case S_CMD_AUTH_CONNECT_ERR_WRONG_DATA: {
                this.notifyWrongData();
            }
            // falls through
            case S_CMD_AUTH_CONNECT_ERR_ALREADY_LOGGED:
            case S_CMD_AUTH_CONNECT_ERR_ACCOUNT_DELETED:
            case S_CMD_AUTH_CONNECT_ERR_BANNED: {
                this.resetLoginFields();
            }
            // falls through
            case S_CMD_AUTH_CONNECT_ERR_NOT_ACTIVATED:
            case S_CMD_AUTH_CONNECT_ERR_ADMIN_BREAK:
            case S_CMD_AUTH_CONNECT_ERR_INACTIVE:
            case S_CMD_AUTH_CONNECT_ERR_COUNTRY_NOT_AVAILABLE:
            case S_CMD_AUTH_CONNECT_ERR_LOGIN_LOCK_IS_ACTIVE:
            case S_CMD_AUTH_CONNECT_ERR_INVALID_CRC:
            case S_CMD_AUTH_CONNECT_ERR_CID_BANNED:
            case S_CMD_REG_CONNECT_ERR_CID_BANNED: {
                this.notifyActionFailed();
                this.notifyLoginFailed();
                break;
            }
            case S_CMD_AUTH_CONNECT_ERR_INCORRECT_LOGIC: {
                this.notifyIncorrectLogic();
                this.notifyLoginFailed();
                break;
            }
            case S_CMD_AUTH_CONNECT_ERR_FACEBOOK_USER_NOT_EXIST:
            case S_CMD_AUTH_CONNECT_ERR_GOOGLE_USER_NOT_EXIST: {
                this.showScreen(EnumRegistry.LoginScreen.LOGIN_SOCIAL);
                this.notifyLoginFailed();
                break;
            }
            case S_CMD_FREE_REMIND_PASSWORD_WRONG_DATA:
            case S_CMD_FREE_REMIND_PASSWORD_NOT_VERIFIED: {
                this.notifyRemindResult(RemindResult.WRONG_DATA);
                this.notifyError(code, message);
                break;
            }
            case SERVER_ERROR_PLAYER_CONNECTION_NOT_EXIST: {
                // Reconnects and sets serverError, so the device registration that follows does
                // not auto-login, then reports a network error.
                this.communicationManager.connect();
                this.serverError = true;
                ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.NETWORK_CANT_CONNECT_TO_SERVER);
                break;
            }
            case S_CMD_AUTH_CONNECT_ERR_MISSING_DEVICE_PASSWORD: {
                this.notifyDevicePasswordMissing();
                break;
            }
            case S_CMD_VERIFY_TEL_USE_PAID_OPTION:
            case S_CMD_VERIFY_TEL_TIME_NOT_EXPIRED:
            case S_CMD_VERIFY_TEL_WRONG:
            case S_CMD_VERIFY_TEL_ALREADY_TAKEN:
            case S_CMD_VERIFY_TEL_EXCEEDED_MAX_NUMBER_SEND_SMS:
            case S_CMD_VERIFY_TEL_SEND_SMS_TIME_LIMIT: {
                this.notifyTelVerified(false);
                break;
            }
            case S_CMD_CONFIRM_TEL_WRONG_CODE:
            case S_CMD_CONFIRM_TEL_CODE_EXPIRED:
            case S_CMD_CONFIRM_TEL_ALREADY_TAKEN: {
                this.notifyTelConfirmed(false);
                break;
            }
            default: {
                break;
            }
        }
    }

    public SwitchAccountModel getLoginState() {
        // Reloads from the database, then lists accounts that have a nick, plus GOOGLE accounts
        // even with an empty nick, latest login first.
        this.accounts = this.database.getAllAccounts();
        final ArrayList<PlayerAccount> list = new ArrayList<>();
        for (final PlayerAccount account : (ArrayList<PlayerAccount>) this.accounts) {
            if (!account.getNick().isEmpty() || account.getType() == PlayerState.LoginType.GOOGLE) {
                list.add(account);
            }
        }
        // most recently used first
        Collections.sort(list, (a, b) -> (int) (b.getLastLoginTime() - a.getLastLoginTime()));
        return new SwitchAccountModel(list, this.currentAccount);
    }

    public void applyLoginConfig(final LoginData data) {
        // If a saved login already has a different stored hash, that hash is kept for
        // restorePreviousPassword before saveCredentials overwrites it. Afterwards an existing row
        // is removed when the login is not remembered, or has its password blanked when only the
        // password is not remembered.
        this.currentLogin = data.getLogin();
        this.database.setRememberNick(data.isRememberLogin());
        this.database.setRememberPassword(data.isRememberPassword());
        String password;
        if (data.isHashed()) {
            password = data.getPassword();
        } else {
            password = AppHelper.hashString(data.getPassword());
        }
        if (this.findAccount(this.currentLogin) && !this.getStoredPassword(this.currentLogin).equals(password)) {
            this.passwordRestore = true;
            this.previousPassword = this.getStoredPassword(this.currentLogin);
        }
        this.saveCredentials(data.getLogin(), password);
        final PlayerAccount account = this.findAccountByLogin(this.currentLogin);
        if (account != null) {
            if (!data.isRememberLogin()) {
                this.removeAccount(this.currentLogin);
            } else if (!data.isRememberPassword()) {
                account.setPassword("");
                this.database.saveAccount(account);
                this.accounts = this.database.getAllAccounts();
            }
        }
    }

    public void applyAccountsView(final SwitchAccountModel data) {
        // Only a delete request changes anything. The remembered nick is cleared when it names the
        // deleted account and remembering logins is allowed.
        if (data.shouldDelete()) {
            this.database.deleteNick(data.getAccount().getNick());
            if (this.canRememberLogin()) {
                final String lastLogin = this.database.getRememberedNick();
                if (lastLogin.equals(data.getAccount().getNick())) {
                    this.database.setRememberedNick("");
                }
            }
            this.database.deleteAccount(data.getAccount());
            this.accounts = this.database.getAllAccounts();
        }
    }

    public void sendPrivacySettings(final PrivacySettings privacySettings) {
        this.communicationManager.send(new PrivacySettingsRequest(privacySettings));
    }

    public PlayerAccount getCurrentAccount() {
        return this.currentAccount;
    }

    public void switchAccount(final PlayerAccount account, final String pwd) {
        // Choosing the account already in use only refreshes observers and closes the auth
        // screens; nothing is sent.
        if (this.isSameAccount(account)) {
            this.notifyPlayerStateChanged();
            // The player still logged in: the auth screens go, as at a login's end.
            this.showScreen(EnumRegistry.LoginScreen.UNDEFINED);
            return;
        }
        // For NORMAL accounts: with a stored hash, a non-empty entered password replaces it and
        // becomes currentLogin, while an empty one leaves the account's password as it was.
        // Without a stored hash, the entered password is hashed, even when it is empty.
        if (PlayerState.LoginType.NORMAL == account.getType()) {
            final String existedPwd = this.getStoredPassword(account.getNick());
            if (!existedPwd.isEmpty()) {
                if (!pwd.isEmpty()) {
                    this.currentLogin = account.getNick();
                    this.saveCredentials(account.getNick(), AppHelper.hashString(pwd));
                    account.setPassword(AppHelper.hashString(pwd));
                }
            } else {
                account.setPassword(AppHelper.hashString(pwd));
            }
        }
        this.autoLogin(account);
        // Set after autoLogin, so it overrides the "autologin" label the helpers set. The
        // LoginEvent logged on success then reports "switchlogin".
        this.loginMode = "switchlogin";
    }

    public void verifyEmail(final String email, final String code) {
        Analytics.log(new FunctionalEvent("verify_email"));
        this.communicationManager.send(new ConfirmEmailRequest(email, code));
    }

    public PlayerState getUserInfo() {
        return this.playerState;
    }

    public void setListener(final TimedComponent listener) {
        this.listener = listener;
    }

    public void changePassword(final String newPwd, final String currentPwd) {
        // The new password is sent hashed. The current one is hashed and then salted with
        // welcomeCode, like a login. newPassword is recorded only after the request is sent, for
        // the result handler to store.
        final String newMD5 = AppHelper.hashString(newPwd);
        final String currentMD5 = AppHelper.hashString(currentPwd);
        final String hashed = AppHelper.hashWithId(this.welcomeCode, currentMD5);
        this.communicationManager.send(new ChangePasswordRequest(newMD5, hashed), new ServerCommandListener() {
            @Override
            public void onSucceedRequestSend(final ServerRequest request) {
                AccountManager.this.newPassword = newPwd;
            }
        });
    }

    public void confirmTel(final String phone, final String code) {
        this.communicationManager.send(new ConfirmTelRequest(phone, code));
    }

    public LoginData createLoginData() {
        // Bundles both remember flags, the remembered nick and password, and the stored
        // credentials for the login screen.
        return new LoginData(this.canRememberLogin(), this.canRememberPassword(), this.database.getRememberedNick(), this.database.getRememberedPassword(), this.database.getNickPasswords(), this.database.getNickList());
    }

    /**
     * Result of a nick check: AVAILABLE from the check-nick success callback, and TAKEN or WRONG
     * from the matching error codes.
     */
    public enum NickCheckResult {
        AVAILABLE,
        TAKEN,
        WRONG
    }

    /**
     * SUCCESS comes from the remind-password callback; WRONG_DATA covers both wrong data and the
     * not-verified error.
     */
    public enum RemindResult {
        SUCCESS,
        WRONG_DATA
    }

    /**
     * Every observer registered with this manager must implement this interface, because each
     * notification casts to it before calling.
     */
    public interface AccountObserver extends Observer {
        void onShowScreen(EnumRegistry.LoginScreen screen);

        void onWrongData();

        void onEmailConfirmed(boolean success);

        void onEmailChanged(boolean success);

        void onRemindPasswordResult(RemindResult result);

        void onIncorrectLogic();

        void onTelVerified(boolean success);

        void onAccountChange(PlayerAccount account, EnumRegistry.ErrorCode code);

        void onActionFailed();

        void onSameAccountSelected(PlayerState state);

        void onRefresh();

        void onAuthError();

        void onDevicePasswordMissing();

        void onNickCheck(NickCheckResult result);

        void onPromoToken(String token, long value, long lobbyId);

        void onAccountSwitched();

        void onNickChanged();

        void onPrivacySettings(PrivacySettings settings);

        void onFirstStatistics(FirstStatisticsResponse statistics);

        void onTelConfirmed(boolean success);

        void onPasswordChanged(boolean success);

        void onInvalidCode();

        void onError(EnumRegistry.ErrorCode code, String message);
    }
}
