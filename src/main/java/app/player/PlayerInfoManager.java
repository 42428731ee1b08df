/*
 * Loads and tracks what the client shows about one other or local player. bindPlayer sends cash,
 * VIP status and profile requests, plus a relation request when the player is not the local user,
 * and records the response code awaited for each in a pending list. Replies arrive through the
 * inherited dispatcher overrides, which fill the public cash and relation fields, the stored
 * profile and the bound Player's visibility, VIP level, timestamp and level. The listener hears
 * onAllRequestsDone once every awaited reply has been answered or denied. A profile-change result
 * starts a separate profile fetch through a one-off dispatcher, and resetData detaches the manager
 * from its player and listener.
 */
package app.player;

import app.profile.filter.ProfileInfo;

import app.network.ServerRequest;
import app.network.RequestException;

import app.betting.PromoInfo;
import app.betting.JalsaLiaData;

import app.spin.SpinInfoResponse;

import app.model.AlvaLia;
import app.model.FirstStatisticsResponse;
import app.model.UserProperties;
import app.model.UserSocialStats;

import game.network.request.CashRequest;
import game.network.request.VipStatusRequest;
import game.network.request.PlayerProfileRequest;
import game.network.request.PlayerRelationRequest;

import app.filter.PlayersRepository;
import app.filter.TournamentInfo;
import app.filter.TournamentSummary;

import app.chat.ChatZenviTra;
import app.chat.VipGift;
import app.chat.VipGiftTake;

import app.network.AuthResult;
import app.network.MessageDispatcher2;

import app.settings.BoxGameConnect;

import app.countries.EnumRegistry;

import errorreport.ErrorResponse;

import com.garvirio.gamecommon.baseGame.managers.BankingManager;
import com.garvirio.gamecommon.baseGame.managers.BaseCommunicationHandler;
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseCommunicationHandler so that it can pass itself as the reply handler to
 * communicationManager and override only the callbacks it cares about; all state is per instance,
 * one bound player at a time.
 */
public class PlayerInfoManager extends BaseCommunicationHandler {
    /**
     * Maps the integer relation codes sent by the server to named states; the codes run from -1 to
     * 8 and are read back through fromCode.
     */
    public enum RelationType {
        UNAVAILABLE(-1),
        NONE(0),
        INVITATION_SENT(1),
        INVITATION_RECEIVED(2),
        FRIENDS(3),
        IGNORING_YOU(4),
        IGNORE_BOTH(5),
        YOU_IGNORE(6),
        YOU_IGNORE_INVITATION_SENT(7),
        YOU_IGNORE_INVITATION_RECEIVED(8);

        /**
         * Server-side integer for this state, fixed at construction and compared in fromCode.
         */
        final int code;

        RelationType(int code) {
           this.code = code;
        }
        /**
         * Scans every constant in declaration order and returns the first whose code matches, so
         * fromCode(3) gives FRIENDS and fromCode(-1) gives UNAVAILABLE.
         */
        public static RelationType fromCode(int code) {
            for (RelationType relationType : values()) {
                if (relationType.getCode() == code) {
                    return relationType;
                }
            }
            // A code outside -1..8, for example 9, falls through the loop and yields NONE rather
            // than UNAVAILABLE, so unknown server values read as "no relation".
            return RelationType.NONE;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Last profile received, from either the bind-time request or a refresh after a profile
     * change; it is not cleared by resetData, so it can outlive the player it came from.
     */
    private ProfileInfo profile;
    /**
     * Player returned by the repository in bindPlayer; null before the first bind and after
     * resetData, which is why every getter and reply handler checks it before use.
     */
    private Player player;
    // command codes of the responses still awaited after bindPlayer
    private ArrayList pendingRequests = new ArrayList();

    /**
     * Error code taken from a denied CashRequest; stays 0 until such a denial arrives and is never
     * reset by this class.
     */
    public short cashError = 0;
    /**
     * Amount from the latest cash reply; keeps its old value when the cash request is denied.
     */
    public long cash = 0;
    /**
     * Receives the code from a denied VipStatusRequest in onS_CMD_PROFILE_ACCESS_DENIED; 0 until
     * then.
     */
    public short profileError  = 0;

    /**
     * Starts as UNAVAILABLE and changes only through a relation reply or a relation-changed event
     * for the bound player, so binding one's own uid leaves it at its previous value.
     */
    public RelationType relation = RelationType.UNAVAILABLE;
    /**
     * Option bits delivered together with the relation; updated in the same places as relation.
     */
    public short relationOptions  = 0;
    /**
     * Receives progress callbacks; may be null, and every call site checks for that because
     * resetData sets it to null.
     */
    private PlayerInfoListener listener;

    /**
     * The listener is fixed here and can only be cleared, not replaced, afterwards.
     */
    public PlayerInfoManager(PlayerInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Takes an Integer so that pendingRequests.remove(id) resolves to remove(Object) and deletes
     * the value; with an int argument, remove(713) would instead try to delete the element at
     * index 713.
     */
    private void removePending(Integer id){
        // Does nothing when the list is empty or the code is absent, so a late or repeated reply,
        // such as a second cash reply after completion, cannot fire onAllRequestsDone again.
        if(!pendingRequests.isEmpty() && pendingRequests.contains(id)){
            // Removes only the first matching entry; if bindPlayer ran twice without resetData,
            // each code is in the list twice and needs two replies before it is gone.
            pendingRequests.remove(id);
            // Fires only on the transition to empty. For example, with 713, 769 and 636 pending,
            // the cash and VIP replies leave one entry, and the profile reply or its denial then
            // triggers the callback.
            if(pendingRequests.isEmpty() && listener != null){
                listener.onAllRequestsDone();
            }
        }
    }

    /**
     * Yields the bound player's timestamp, which onS_CMD_PLAYER_PROFILE_INFO overwrites with the
     * profile's avatar version; 0 when no player is bound.
     */
    public long getTimestamp(){
        if(player != null){
            return player.getTimeStamp();
        }
        return 0;
    }

    /**
     * May be null before any profile reply has arrived.
     */
    public ProfileInfo getProfile(){
        return profile;
    }

    /**
     * Reads the player's level field directly, which a matching profile reply sets from
     * getVipLegendCount; 0 without a bound player.
     */
    public short getLevel(){
        if(player != null){
            return player.level;
        }
        return 0;
    }

    /**
     * Returns HIDDEN when no player is bound, the same value the UI would get for a player who
     * hides their status.
     */
    public EnumRegistry.VipLevel getVisibility(){
        if(player != null){
            return player.getVisibility();
        }
        return EnumRegistry.VipLevel.HIDDEN;
    }

    /**
     * Precondition: playerData must let the repository return a non-null Player, since its uid is
     * read at once. myUid is the local user's uid and decides whether a relation is requested at
     * all.
     */
    public void bindPlayer(long myUid, final PlayerData playerData, PlayersRepository playersRepository){
        // Uses the repository's Player rather than building one, so later updates here
        // (visibility, VIP level, timestamp, level) land on the shared instance the repository
        // holds.
        player = playersRepository.updatePlayer(playerData);

        // All three requests name this manager as handler, so their replies come back to the
        // overrides below: cash to onS_CMD_CASH, VIP status to onS_CMD_VIP_STATUS, profile to
        // onS_CMD_PLAYER_PROFILE_INFO, and denials to onS_CMD_PROFILE_ACCESS_DENIED.
        communicationManager.sendRequest(new CashRequest(player.getUid()), this);
        communicationManager.sendRequest(new VipStatusRequest(player.getUid()), this);
        communicationManager.sendRequest(new PlayerProfileRequest(player.getUid()), this);

        // Each code here is cleared by the matching reply handler: 713 for cash, 769 for VIP
        // status, 636 for profile. A reply whose code is not listed is ignored by removePending.
        pendingRequests.add(713);
        pendingRequests.add(769);
        pendingRequests.add(636);

        // Only another player has a relation to the local user. Binding uid 7 as user 42 awaits
        // four replies; binding uid 42 as user 42 awaits three.
        if (myUid != player.getUid()) {
            communicationManager.sendRequest(new PlayerRelationRequest(player.getUid()), this);
            // Cleared by onS_CMD_PLAYER_RELATION; a denied relation request does not remove it,
            // because onS_CMD_PROFILE_ACCESS_DENIED only handles the other three request types.
            pendingRequests.add(657);
        }
    }

    /**
     * Registers this manager for two server pushes; this is separate from bindPlayer, so callers
     * must invoke it themselves, and resetData's unregisterEvents undoes the registration.
     */
    public void subscribeEvents() {
        communicationManager.subscribe(818, this);
        communicationManager.subscribe(703, this);
    }

    /**
     * Push handler that applies a relation change only for the bound player, so changes about
     * other users are dropped; it does not touch the pending list.
     */
    @Override
    public void onN_CMD_PLAYER_RELATION_CHANGED(long uid, RelationType relation, short options) {
        // False when no player is bound or the uid differs, for example after resetData, so a late
        // event cannot change relation or reach a listener.
        if (player != null && player.getUid() == uid) {
            this.relation = relation;
            this.relationOptions = options;

            // Notifies immediately, whereas the bind-time relation reply in
            // onS_CMD_PLAYER_RELATION only updates the fields and counts toward onAllRequestsDone.
            if (listener != null) {
                listener.onRelationChanged();
            }
        }
    }

    /**
     * Stores the balance without checking req, so any cash reply routed here overwrites cash and
     * clears code 713.
     */
    @Override
    public void onS_CMD_CASH(long amount, ServerRequest req) {
        cash = amount;
        removePending(713);
    }

    /**
     * After a profile change, requests the profile again for the bound player; player must be
     * non-null here, because getUid is called on it directly.
     */
    @Override
    public void onS_CMD_CHANGE_PROFILE_RESULT(ServerRequest req) {
        // Uses a one-off MessageDispatcher2 instead of this, so the refreshed profile bypasses
        // onS_CMD_PLAYER_PROFILE_INFO: the player's timestamp and level are not updated and the
        // pending list is untouched.
        communicationManager.sendRequest(new PlayerProfileRequest(player.getUid()), new MessageDispatcher2() {
            // Replaces the stored profile and reads the outer listener field at reply time, so if
            // resetData ran in between, the profile is still set but no callback is made.
            @Override
            public void onS_CMD_PLAYER_PROFILE_INFO(ProfileInfo info) {
                profile = info;
                // The only place onProfileLoaded is called; the bind-time profile reply reports
                // progress only through onAllRequestsDone.
                if (listener != null)
                    listener.onProfileLoaded();
            }

            // This and every following override in the anonymous dispatcher forward to the
            // interface's default method, so none of them change this manager's fields or pending
            // list.
            @Override
            public void onFailedRequestSend(ServerRequest req) {
                MessageDispatcher2.super.onFailedRequestSend(req);
            }

            @Override
            public void onN_CMD_ANNIVERSARY_REWARD(short type, long points) {
                MessageDispatcher2.super.onN_CMD_ANNIVERSARY_REWARD(type, points);
            }

            @Override
            public void onN_CMD_AVAILABLE_FREE_TEL_CHANGES(short amount) {
                MessageDispatcher2.super.onN_CMD_AVAILABLE_FREE_TEL_CHANGES(amount);
            }

            @Override
            public void onN_CMD_AVATAR_CHANGED(long uid, long cdn, String hash, short requestReference) {
                MessageDispatcher2.super.onN_CMD_AVATAR_CHANGED(uid, cdn, hash, requestReference);
            }

            @Override
            public void onN_CMD_AFTER_USER_PAYMENT() {
                MessageDispatcher2.super.onN_CMD_AFTER_USER_PAYMENT();
            }

            @Override
            public void onN_CMD_ADMINS_LIST_CHANGED(HashMap gameAdmins) {
                MessageDispatcher2.super.onN_CMD_ADMINS_LIST_CHANGED(gameAdmins);
            }

            @Override
            public void onRequestFailed(RequestException ex) {
                MessageDispatcher2.super.onRequestFailed(ex);
            }

            @Override
            public void onSucceedRequestSend(ServerRequest req) {
                MessageDispatcher2.super.onSucceedRequestSend(req);
            }

            @Override
            public void onRequestTimeout(ServerRequest req) {
                MessageDispatcher2.super.onRequestTimeout(req);
            }

            @Override
            public void onS_CMD_AUTH_CONNECT_OK(AuthResult authResult, long uid, String displayName, long time, long coins) {
                MessageDispatcher2.super.onS_CMD_AUTH_CONNECT_OK(authResult, uid, displayName, time, coins);
            }

            @Override
            public void onS_CMD_CONNECT_OK(long userId, EnumRegistry.TableMode tableType, ServerRequest req) {
                MessageDispatcher2.super.onS_CMD_CONNECT_OK(userId, tableType, req);
            }

            @Override
            public void onN_CMD_FRIENDS_BOX_INFO(EnumRegistry.OnlineStatus onlineStatus, long userId, long boxGameId) {
                MessageDispatcher2.super.onN_CMD_FRIENDS_BOX_INFO(onlineStatus, userId, boxGameId);
            }

            @Override
            public void onN_CMD_AUTO_PAYOUT(long cash) {
                MessageDispatcher2.super.onN_CMD_AUTO_PAYOUT(cash);
            }

            @Override
            public void onErrorResponse(ErrorResponse result) {
                MessageDispatcher2.super.onErrorResponse(result);
            }

            @Override
            public void onN_CMD_LEAGUE_GAME_ACTIVE(byte[] leagueUid, short season, short game, EnumRegistry.GameType type) {
                MessageDispatcher2.super.onN_CMD_LEAGUE_GAME_ACTIVE(leagueUid, season, game, type);
            }

            @Override
            public void onN_CMD_TOURNAMENT_CHAT_MESSAGE(long timeStamp, EnumRegistry.ChatTournamentFlag tableType, EnumRegistry.MessageFlag registered, String message, int categoryID) {
                MessageDispatcher2.super.onN_CMD_TOURNAMENT_CHAT_MESSAGE(timeStamp, tableType, registered, message, categoryID);
            }

            @Override
            public void onN_CMD_TOURNAMENT_START_SOON(String timeStamp) {
                MessageDispatcher2.super.onN_CMD_TOURNAMENT_START_SOON(timeStamp);
            }

            @Override
            public void onN_CMD_CREDIT_CHANGED(long uid, long creditLimit, long currentCredit) {
                MessageDispatcher2.super.onN_CMD_CREDIT_CHANGED(uid, creditLimit, currentCredit);
            }

            @Override
            public void onN_CMD_DISCONNECTED(long userId, char code, String message) {
                MessageDispatcher2.super.onN_CMD_DISCONNECTED(userId, code, message);
            }

            @Override
            public void onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(long newTime) {
                MessageDispatcher2.super.onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(newTime);
            }

            @Override
            public void onN_CMD_FRIENDS_LIST_CHANGED(long uid, short oldStatus, short newStatus, String name) {
                MessageDispatcher2.super.onN_CMD_FRIENDS_LIST_CHANGED(uid, oldStatus, newStatus, name);
            }

            @Override
            public void onN_CMD_CHAT_STATUS_PLAYERS_LIST(long onlinePlayersCount, ArrayList onlinePlayers) {
                MessageDispatcher2.super.onN_CMD_CHAT_STATUS_PLAYERS_LIST(onlinePlayersCount, onlinePlayers);
            }

            @Override
            public void onN_CMD_CHAT_BIGWIN(long winAmount, short negotiationsID, String playerNick, long gameID, int tableID, int categoryID) {
                MessageDispatcher2.super.onN_CMD_CHAT_BIGWIN(winAmount, negotiationsID, playerNick, gameID, tableID, categoryID);
            }

            @Override
            public void onN_CMD_IGNORED_LIST(ArrayList ignoredUids) {
                MessageDispatcher2.super.onN_CMD_IGNORED_LIST(ignoredUids);
            }

            @Override
            public void onN_CMD_TOURNAMENT_WINNER(String admin) {
                MessageDispatcher2.super.onN_CMD_TOURNAMENT_WINNER(admin);
            }

            @Override
            public void onN_CMD_PLAYER_VIP_CHANGED(long uid, short newVip) {
                MessageDispatcher2.super.onN_CMD_PLAYER_VIP_CHANGED(uid, newVip);
            }

            @Override
            public void onCMD_CHAT(long uid, long chatID, String name) {
                MessageDispatcher2.super.onCMD_CHAT(uid, chatID, name);
            }

            @Override
            public void onN_CMD_TOURNAMENT_INFO(TournamentInfo tournamentInfo) {
                MessageDispatcher2.super.onN_CMD_TOURNAMENT_INFO(tournamentInfo);
            }

            @Override
            public void onN_CMD_BONUS_ON_LOGIN_INFO(long tournamentId, int tournamentAmount) {
                MessageDispatcher2.super.onN_CMD_BONUS_ON_LOGIN_INFO(tournamentId, tournamentAmount);
            }

            @Override
            public void onS_CMD_SUPER_CUP_RANKING(long p0, List p1) {
                MessageDispatcher2.super.onS_CMD_SUPER_CUP_RANKING(p0, p1);
            }

            @Override
            public void onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(long fromUid, long toUid, VipGift gift) {
                MessageDispatcher2.super.onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(fromUid, toUid, gift);
            }

            @Override
            public void onN_CMD_BANK_PROMO_INFO(boolean isActive) {
                MessageDispatcher2.super.onN_CMD_BANK_PROMO_INFO(isActive);
            }

            @Override
            public void onN_CMD_SERVER_AVAILABLE(long userId) {
                MessageDispatcher2.super.onN_CMD_SERVER_AVAILABLE(userId);
            }

            @Override
            public void onN_CMD_USER_PROPERTIES(UserProperties p0) {
                MessageDispatcher2.super.onN_CMD_USER_PROPERTIES(p0);
            }

            @Override
            public void onN_CMD_CHAT_FLOOD_LIMIT(long uid, long chatErrorType) {
                MessageDispatcher2.super.onN_CMD_CHAT_FLOOD_LIMIT(uid, chatErrorType);
            }

            @Override
            public void onN_CMD_IGNORE_ME_LIST(ArrayList ignoredFriendsUids) {
                MessageDispatcher2.super.onN_CMD_IGNORE_ME_LIST(ignoredFriendsUids);
            }

            @Override
            public void onN_CMD_CLUB_GAME_FINISHED(long timestamp, long count, long id, ArrayList results) {
                MessageDispatcher2.super.onN_CMD_CLUB_GAME_FINISHED(timestamp, count, id, results);
            }

            @Override
            public void onN_CMD_TOURNAMENT_PLAYER_LIST(long position, ArrayList playersUids) {
                MessageDispatcher2.super.onN_CMD_TOURNAMENT_PLAYER_LIST(position, playersUids);
            }

            @Override
            public void onN_CMD_IGNORED_LIST_CHANGED(long uid, short oldStatus, short newStatus) {
                MessageDispatcher2.super.onN_CMD_IGNORED_LIST_CHANGED(uid, oldStatus, newStatus);
            }

            @Override
            public void onN_CMD_CHAT_JACKPOT(long amount, String playerNick, long gameID, int roomID) {
                MessageDispatcher2.super.onN_CMD_CHAT_JACKPOT(amount, playerNick, gameID, roomID);
            }

            @Override
            public void onN_CMD_BANK_PROMO_INFO_DETAILS(PromoInfo p0) {
                MessageDispatcher2.super.onN_CMD_BANK_PROMO_INFO_DETAILS(p0);
            }

            @Override
            public void onN_CMD_PLAYER_CONNECTED(long tableId, Player p1) {
                MessageDispatcher2.super.onN_CMD_PLAYER_CONNECTED(tableId, p1);
            }

            @Override
            public void onN_CMD_TOURNAMENT_SUMMARY(TournamentSummary p0) {
                MessageDispatcher2.super.onN_CMD_TOURNAMENT_SUMMARY(p0);
            }

            @Override
            public void onN_CMD_VIPPOINTS_CHANGED(long uid, long vipEvent) {
                MessageDispatcher2.super.onN_CMD_VIPPOINTS_CHANGED(uid, vipEvent);
            }

            @Override
            public void onN_CMD_PLAYER_STATUS_CHANGED(long newStatus, long timeStamp, short status, long savedTime) {
                MessageDispatcher2.super.onN_CMD_PLAYER_STATUS_CHANGED(newStatus, timeStamp, status, savedTime);
            }

            @Override
            public void onN_CMD_INVITATION(KeyedRecord p0) {
                MessageDispatcher2.super.onN_CMD_INVITATION(p0);
            }

            @Override
            public void onN_CMD_RANK_LEVEL_CHANGED(short event, long allUid, short rank, short levelUpEvent) {
                MessageDispatcher2.super.onN_CMD_RANK_LEVEL_CHANGED(event, allUid, rank, levelUpEvent);
            }

            @Override
            public void onN_CMD_FRIENDS_LIST_MOBILE(Map p0) {
                MessageDispatcher2.super.onN_CMD_FRIENDS_LIST_MOBILE(p0);
            }

            @Override
            public void onN_CMD_LOBBY_NEW_VERSION(char event) {
                MessageDispatcher2.super.onN_CMD_LOBBY_NEW_VERSION(event);
            }

            @Override
            public void onN_CMD_SERVER_TIME(Long p0, Long p1) {
                MessageDispatcher2.super.onN_CMD_SERVER_TIME(p0, p1);
            }

            @Override
            public void onN_CMD_GAME_PLAY_STOPED(long uid, short allUid) {
                MessageDispatcher2.super.onN_CMD_GAME_PLAY_STOPED(uid, allUid);
            }

            @Override
            public void onCMD_CHAT_PRIVATE(long uid, long chatID, long allUid, String name) {
                MessageDispatcher2.super.onCMD_CHAT_PRIVATE(uid, chatID, allUid, name);
            }

            @Override
            public void onN_CMD_SYSTEM_CHAT(long uid, char chatID, String name, String message) {
                MessageDispatcher2.super.onN_CMD_SYSTEM_CHAT(uid, chatID, name, message);
            }

            @Override
            public void onN_CMD_LOYALITY_STATS(short id, long allUid, short comboQuantity, long timeStamp, short uid, short newVip, short q, EnumRegistry.Gem gemsType) {
                MessageDispatcher2.super.onN_CMD_LOYALITY_STATS(id, allUid, comboQuantity, timeStamp, uid, newVip, q, gemsType);
            }

            @Override
            public void onN_CMD_LOBBY_STATS(int p0, HashMap p1) {
                MessageDispatcher2.super.onN_CMD_LOBBY_STATS(p0, p1);
            }

            @Override
            public void onN_CMD_CHAT_BONUS_GAME_V2(ChatZenviTra event) {
                MessageDispatcher2.super.onN_CMD_CHAT_BONUS_GAME_V2(event);
            }

            @Override
            public void onN_CMD_VIP_REWARD(long tableID, short allUid, short deckCount, short uid) {
                MessageDispatcher2.super.onN_CMD_VIP_REWARD(tableID, allUid, deckCount, uid);
            }

            @Override
            public void onN_CMD_CONNECT_TO_TOURNAMENTS(ArrayList p0) {
                MessageDispatcher2.super.onN_CMD_CONNECT_TO_TOURNAMENTS(p0);
            }

            @Override
            public void onN_CMD_CHAT_LOCKED(long uid, long chatTimeout, char lockType) {
                MessageDispatcher2.super.onN_CMD_CHAT_LOCKED(uid, chatTimeout, lockType);
            }

            // A relation-changed push routed to this dispatcher goes to the default and does not
            // reach the outer handler's relation fields or onRelationChanged.
            @Override
            public void onN_CMD_PLAYER_RELATION_CHANGED(long uid, RelationType relationType, short relation) {
                MessageDispatcher2.super.onN_CMD_PLAYER_RELATION_CHANGED(uid, relationType, relation);
            }

            // Forwarding to the default here means a change result delivered to this dispatcher
            // does not start another refresh, so refreshes cannot chain.
            @Override
            public void onS_CMD_CHANGE_PROFILE_RESULT(ServerRequest req) {
                MessageDispatcher2.super.onS_CMD_CHANGE_PROFILE_RESULT(req);
            }

            @Override
            public void onN_CMD_SPADES_CHANGED(int p0) {
                MessageDispatcher2.super.onN_CMD_SPADES_CHANGED(p0);
            }

            @Override
            public void onN_CMD_CHAT_IGNOR_ACTIVE(short uid, long chatID, long stamp, long ignored) {
                MessageDispatcher2.super.onN_CMD_CHAT_IGNOR_ACTIVE(uid, chatID, stamp, ignored);
            }

            @Override
            public void onN_CMD_NEW_MAIL(MessageRecord p0, long uid, long chatTimeout) {
                MessageDispatcher2.super.onN_CMD_NEW_MAIL(p0, uid, chatTimeout);
            }

            @Override
            public void onN_CMD_READ_MAIL(ArrayList p0) {
                MessageDispatcher2.super.onN_CMD_READ_MAIL(p0);
            }

            @Override
            public void onN_CMD_BONUS_GAME_ACTIVE(long p0) {
                MessageDispatcher2.super.onN_CMD_BONUS_GAME_ACTIVE(p0);
            }

            @Override
            public void onN_CMD_TABLE_SETTINGS_CHANGE(long winAmount, short chatID, short uid) {
                MessageDispatcher2.super.onN_CMD_TABLE_SETTINGS_CHANGE(winAmount, chatID, uid);
            }

            @Override
            public void onN_CMD_PLAYER_DISCONNECTED(long tableId, long uid) {
                MessageDispatcher2.super.onN_CMD_PLAYER_DISCONNECTED(tableId, uid);
            }

            @Override
            public void onN_CMD_GAMES_TO_RESTORE(ArrayList restorableGamesIds) {
                MessageDispatcher2.super.onN_CMD_GAMES_TO_RESTORE(restorableGamesIds);
            }

            @Override
            public void onN_CMD_CHAT_NOT_VERIFIED(long uid, long chatID) {
                MessageDispatcher2.super.onN_CMD_CHAT_NOT_VERIFIED(uid, chatID);
            }

            @Override
            public void onS_CMD_VIP_SHOP_DATA(JalsaLiaData p0) {
                MessageDispatcher2.super.onS_CMD_VIP_SHOP_DATA(p0);
            }

            @Override
            public void onN_CMD_USER_SOCIAL_STATS(UserSocialStats p0) {
                MessageDispatcher2.super.onN_CMD_USER_SOCIAL_STATS(p0);
            }

            @Override
            public void onS_CMD_ACCOUNT_HISTORY(long uid, ArrayList accountHistory) {
                MessageDispatcher2.super.onS_CMD_ACCOUNT_HISTORY(uid, accountHistory);
            }

            @Override
            public void onS_CMD_ACCOUNT_INFO(String name, String surname, String login, String email, short provider, short securityLevel, short id, long myUid, PlayerState.SocialProvider docId) {
                MessageDispatcher2.super.onS_CMD_ACCOUNT_INFO(name, surname, login, email, provider, securityLevel, id, myUid, docId);
            }

            @Override
            public void onS_CMD_ACTIVATE_FREE_SPINS(ServerRequest req, int freeSpins, int deckCount) {
                MessageDispatcher2.super.onS_CMD_ACTIVATE_FREE_SPINS(req, freeSpins, deckCount);
            }

            @Override
            public void onS_CMD_ADMINS_LIST(HashMap map) {
                MessageDispatcher2.super.onS_CMD_ADMINS_LIST(map);
            }

            @Override
            public void onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT() {
                MessageDispatcher2.super.onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT();
            }

            @Override
            public void onS_CMD_AVATAR_VER(ServerRequest p0, long uid, short version) {
                MessageDispatcher2.super.onS_CMD_AVATAR_VER(p0, uid, version);
            }

            @Override
            public void onS_CMD_BANK_INFO(BankingManager.BankInfo bankInfo) {
                MessageDispatcher2.super.onS_CMD_BANK_INFO(bankInfo);
            }

            @Override
            public void onS_CMD_CALL_ADMIN() {
                MessageDispatcher2.super.onS_CMD_CALL_ADMIN();
            }

            @Override
            public void onS_CMD_CANCEL_SIT_RESERVATION() {
                MessageDispatcher2.super.onS_CMD_CANCEL_SIT_RESERVATION();
            }

            @Override
            public void onS_CMD_CANCEL_TOURNAMENT() {
                MessageDispatcher2.super.onS_CMD_CANCEL_TOURNAMENT();
            }

            @Override
            public void onS_CMD_CHANGE_EMAIL_RESULT(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_CHANGE_EMAIL_RESULT(p0);
            }

            @Override
            public void onS_CMD_CLUB_KICK_FROM_SIT() {
                MessageDispatcher2.super.onS_CMD_CLUB_KICK_FROM_SIT();
            }

            @Override
            public void onS_CMD_CHANGE_PASSWORD_RESULT(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_CHANGE_PASSWORD_RESULT(p0);
            }

            @Override
            public void onS_CMD_MONEY_MOVE_OK(long allCash, long saveMessage) {
                MessageDispatcher2.super.onS_CMD_MONEY_MOVE_OK(allCash, saveMessage);
            }

            @Override
            public void onS_CMD_CHANGE_VIP_OPTIONS_RESULT() {
                MessageDispatcher2.super.onS_CMD_CHANGE_VIP_OPTIONS_RESULT();
            }

            @Override
            public void onS_CMD_TAKE_CREDIT_RESULT() {
                MessageDispatcher2.super.onS_CMD_TAKE_CREDIT_RESULT();
            }

            @Override
            public void onS_CMD_CHECK_CHANGE_EMAIL_RESULT(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_CHECK_CHANGE_EMAIL_RESULT(p0);
            }

            @Override
            public void onS_CMD_CHECK_PRIVACY(short activationCodeHash) {
                MessageDispatcher2.super.onS_CMD_CHECK_PRIVACY(activationCodeHash);
            }

            @Override
            public void onS_CMD_CONFIRM_EMAIL_RESULT(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_CONFIRM_EMAIL_RESULT(p0);
            }

            @Override
            public void onS_CMD_CONFIRM_TEL_RESULT(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_CONFIRM_TEL_RESULT(p0);
            }

            @Override
            public void onS_CMD_CONNECT_BOX_GAME(BoxGameConnect p0) {
                MessageDispatcher2.super.onS_CMD_CONNECT_BOX_GAME(p0);
            }

            @Override
            public void onS_CMD_CRAZY_MISSIONS(AlvaLia p0) {
                MessageDispatcher2.super.onS_CMD_CRAZY_MISSIONS(p0);
            }

            @Override
            public void onS_CMD_CREATE_CLUB_TABLE(long uid, EnumRegistry.TableMode timeStamp, ServerRequest tableID) {
                MessageDispatcher2.super.onS_CMD_CREATE_CLUB_TABLE(uid, timeStamp, tableID);
            }

            @Override
            public void onS_CMD_CREATE_ROOM_OK(long uid, ServerRequest count) {
                MessageDispatcher2.super.onS_CMD_CREATE_ROOM_OK(uid, count);
            }

            @Override
            public void onS_CMD_CREATE_TOURNAMENT() {
                MessageDispatcher2.super.onS_CMD_CREATE_TOURNAMENT();
            }

            @Override
            public void onS_CMD_CREDIT_INFO(long error, long tableID, long timeStamp) {
                MessageDispatcher2.super.onS_CMD_CREDIT_INFO(error, tableID, timeStamp);
            }

            @Override
            public void onS_CMD_DELETE_MAIL(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_DELETE_MAIL(p0);
            }

            @Override
            public void onS_CMD_DAILY_LEAGUE_RANKING(long allUid, List count) {
                MessageDispatcher2.super.onS_CMD_DAILY_LEAGUE_RANKING(allUid, count);
            }

            @Override
            public void onS_CMD_DELETE_MESSAGE_THREAD(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_DELETE_MESSAGE_THREAD(p0);
            }

            @Override
            public void onS_CMD_DISCONNECT_BOX_GAME() {
                MessageDispatcher2.super.onS_CMD_DISCONNECT_BOX_GAME();
            }

            @Override
            public void onS_CMD_FIRST_MASTER_DATA(long uid, short timeStamp, String count, long tableID, EnumRegistry.Gender timeStamp1) {
                MessageDispatcher2.super.onS_CMD_FIRST_MASTER_DATA(uid, timeStamp, count, tableID, timeStamp1);
            }

            @Override
            public void onS_CMD_FIRST_STATISTICS_DATA(FirstStatisticsResponse p0) {
                MessageDispatcher2.super.onS_CMD_FIRST_STATISTICS_DATA(p0);
            }

            @Override
            public void onS_CMD_FREE_REMIND_PASSWORD_RESULT() {
                MessageDispatcher2.super.onS_CMD_FREE_REMIND_PASSWORD_RESULT();
            }

            @Override
            public void onS_CMD_FRIENDS_INFO(int uid, short totalRelations, ArrayList card, ServerRequest p) {
                MessageDispatcher2.super.onS_CMD_FRIENDS_INFO(uid, totalRelations, card, p);
            }

            @Override
            public void onS_CMD_FRIENDS_IGNORE_INFO(long uid, ArrayList ignoredFriendsPresences) {
                MessageDispatcher2.super.onS_CMD_FRIENDS_IGNORE_INFO(uid, ignoredFriendsPresences);
            }

            @Override
            public void onS_CMD_FRIENDS_IGNORE_LIST(long uid, ArrayList friendsUIDsToIgnore) {
                MessageDispatcher2.super.onS_CMD_FRIENDS_IGNORE_LIST(uid, friendsUIDsToIgnore);
            }

            @Override
            public void onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(long uid) {
                MessageDispatcher2.super.onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(uid);
            }

            @Override
            public void onS_CMD_FRIEND_ACCEPT_RESULT(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_FRIEND_ACCEPT_RESULT(p0);
            }

            @Override
            public void onS_CMD_FRIEND_ADD_RESULT(ServerRequest p0, EnumRegistry.InvitationResult p1) {
                MessageDispatcher2.super.onS_CMD_FRIEND_ADD_RESULT(p0, p1);
            }

            @Override
            public void onS_CMD_FRIEND_IGNORE_ADD_RESULT(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_FRIEND_IGNORE_ADD_RESULT(p0);
            }

            @Override
            public void onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(p0);
            }

            @Override
            public void onS_CMD_FRIEND_REMOVE_OK(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_FRIEND_REMOVE_OK(p0);
            }

            @Override
            public void onS_CMD_GAME_BONUS_HISTORY(ServerRequest req, ArrayList gameBonuses) {
                MessageDispatcher2.super.onS_CMD_GAME_BONUS_HISTORY(req, gameBonuses);
            }

            @Override
            public void onS_CMD_INVITATIONS(long allUid, ArrayList invitations) {
                MessageDispatcher2.super.onS_CMD_INVITATIONS(allUid, invitations);
            }

            @Override
            public void onS_CMD_MAILS(ServerRequest req, long allBitField2, long id, long headersCount, long total, long unreadCount, long current, long allBitField, ArrayList p) {
                MessageDispatcher2.super.onS_CMD_MAILS(req, allBitField2, id, headersCount, total, unreadCount, current, allBitField, p);
            }

            @Override
            public void onS_CMD_MASTERS_CUP_INFO(BankingManager.MastersCupInfo p0) {
                MessageDispatcher2.super.onS_CMD_MASTERS_CUP_INFO(p0);
            }

            @Override
            public void onS_CMD_NOTIFICATIONS_OPTIONS(NotificationOptions receivedNotifications) {
                MessageDispatcher2.super.onS_CMD_NOTIFICATIONS_OPTIONS(receivedNotifications);
            }

            @Override
            public void onS_CMD_LEGENDARY_SPIN_INFO(SpinInfoResponse p0) {
                MessageDispatcher2.super.onS_CMD_LEGENDARY_SPIN_INFO(p0);
            }

            @Override
            public void onS_CMD_MASTERS_CUP_RANKING(long allUid, List p) {
                MessageDispatcher2.super.onS_CMD_MASTERS_CUP_RANKING(allUid, p);
            }

            @Override
            public void onS_CMD_LOYALITY_STATS(short id, long allUid, short comboQuantity, long timeStamp, short uid, short newVip, short q, EnumRegistry.Gem gemsType) {
                MessageDispatcher2.super.onS_CMD_LOYALITY_STATS(id, allUid, comboQuantity, timeStamp, uid, newVip, q, gemsType);
            }

            @Override
            public void onS_CMD_LEGENDARY_SPIN_RANKING(long allUid, List p) {
                MessageDispatcher2.super.onS_CMD_LEGENDARY_SPIN_RANKING(allUid, p);
            }

            @Override
            public void onS_CMD_JACKPOTS(ServerRequest p0, Jackpot p1) {
                MessageDispatcher2.super.onS_CMD_JACKPOTS(p0, p1);
            }

            @Override
            public void onS_CMD_OPEN_SAFE_RESULT(long uid) {
                MessageDispatcher2.super.onS_CMD_OPEN_SAFE_RESULT(uid);
            }

            // A relation reply arriving here does not update relation or relationOptions; only the
            // outer onS_CMD_PLAYER_RELATION does.
            @Override
            public void onS_CMD_PLAYER_RELATION(RelationType p0, short p1) {
                MessageDispatcher2.super.onS_CMD_PLAYER_RELATION(p0, p1);
            }

            @Override
            public void onS_CMD_PROMO_GAMES_AUTH_TOKEN(String p0, long p1) {
                MessageDispatcher2.super.onS_CMD_PROMO_GAMES_AUTH_TOKEN(p0, p1);
            }

            // A denial of the refresh request goes to the default, so the listener gets no
            // onProfileLoaded and profile keeps its previous value.
            @Override
            public void onS_CMD_PROFILE_ACCESS_DENIED(short type, short error, ServerRequest req) {
                MessageDispatcher2.super.onS_CMD_PROFILE_ACCESS_DENIED(type, error, req);
            }

            @Override
            public void onS_CMD_PLAYER_STATS_INFO(long uid, long identificationTime, long total, long perfectHands, long wrongHands) {
                MessageDispatcher2.super.onS_CMD_PLAYER_STATS_INFO(uid, identificationTime, total, perfectHands, wrongHands);
            }

            @Override
            public void onN_CMD_LAST_TRANSACTION(long uid, long date, long plusPoints, short id, String name, String status) {
                MessageDispatcher2.super.onN_CMD_LAST_TRANSACTION(uid, date, plusPoints, id, name, status);
            }

            @Override
            public void onS_CMD_PLAYER_NICK(ServerRequest req, String nick) {
                MessageDispatcher2.super.onS_CMD_PLAYER_NICK(req, nick);
            }

            @Override
            public void onS_CMD_GAME_ROOM(ServerRequest p0, long p1, String p2, short p3, long p4, long p5) {
                MessageDispatcher2.super.onS_CMD_GAME_ROOM(p0, p1, p2, p3, p4, p5);
            }

            @Override
            public void onS_CMD_GAME_ROOMS(ServerRequest p0, ArrayList p1) {
                MessageDispatcher2.super.onS_CMD_GAME_ROOMS(p0, p1);
            }

            @Override
            public void onS_CMD_REG_CONNECT_OK(ServerRequest req) {
                MessageDispatcher2.super.onS_CMD_REG_CONNECT_OK(req);
            }

            @Override
            public void onS_CMD_REG_ACCOUNT_RESULT(ServerRequest req) {
                MessageDispatcher2.super.onS_CMD_REG_ACCOUNT_RESULT(req);
            }

            @Override
            public void onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(p0);
            }

            @Override
            public void onS_CMD_REG_DEVICE_FCM() {
                MessageDispatcher2.super.onS_CMD_REG_DEVICE_FCM();
            }

            @Override
            public void onS_CMD_REG_DEVICE_OK() {
                MessageDispatcher2.super.onS_CMD_REG_DEVICE_OK();
            }

            @Override
            public void onS_CMD_UNREG_DEVICE_FCM() {
                MessageDispatcher2.super.onS_CMD_UNREG_DEVICE_FCM();
            }

            @Override
            public void onS_CMD_REMIND_SAFE_PIN_RESULT() {
                MessageDispatcher2.super.onS_CMD_REMIND_SAFE_PIN_RESULT();
            }

            @Override
            public void onS_CMD_RESERVE_SIT() {
                MessageDispatcher2.super.onS_CMD_RESERVE_SIT();
            }

            @Override
            public void onS_CMD_SAFE_MONEY_MOVE_RESULT(long uid) {
                MessageDispatcher2.super.onS_CMD_SAFE_MONEY_MOVE_RESULT(uid);
            }

            @Override
            public void onS_CMD_SEND_MAIL_RESULT(ServerRequest req, long uid) {
                MessageDispatcher2.super.onS_CMD_SEND_MAIL_RESULT(req, uid);
            }

            @Override
            public void onS_CMD_SET_AVATAR_RESULT(long uid) {
                MessageDispatcher2.super.onS_CMD_SET_AVATAR_RESULT(uid);
            }

            @Override
            public void onS_CMD_SET_NICK_OK(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_SET_NICK_OK(p0);
            }

            @Override
            public void onS_CMD_SET_SAFE_PIN_RESULT(ServerRequest p0, long p1) {
                MessageDispatcher2.super.onS_CMD_SET_SAFE_PIN_RESULT(p0, p1);
            }

            @Override
            public void onS_CMD_SET_SAFE_MSG_RESULT(ServerRequest p0) {
                MessageDispatcher2.super.onS_CMD_SET_SAFE_MSG_RESULT(p0);
            }

            @Override
            public void onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE() {
                MessageDispatcher2.super.onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE();
            }

            @Override
            public void onS_CMD_TABLE_SETTINGS_CHANGE(ServerRequest p) {
                MessageDispatcher2.super.onS_CMD_TABLE_SETTINGS_CHANGE(p);
            }

            @Override
            public void onS_CMD_VIP_SHOP_FRIENDS_LIST(long uid, ArrayList friendsUids) {
                MessageDispatcher2.super.onS_CMD_VIP_SHOP_FRIENDS_LIST(uid, friendsUids);
            }

            @Override
            public void onS_CMD_TRANSFER_CHECK_NICK_RESULT(ServerRequest req, long fromUid, long toUid, String playerNickname, short userId) {
                MessageDispatcher2.super.onS_CMD_TRANSFER_CHECK_NICK_RESULT(req, fromUid, toUid, playerNickname, userId);
            }

            @Override
            public void onS_CMD_TOURNAMENTS_HISTORY_LIST(ArrayList historyTournaments) {
                MessageDispatcher2.super.onS_CMD_TOURNAMENTS_HISTORY_LIST(historyTournaments);
            }

            @Override
            public void onS_CMD_TRANSFER_RESULT() {
                MessageDispatcher2.super.onS_CMD_TRANSFER_RESULT();
            }

            @Override
            public void onN_CMD_CHAT_IGNOR_EXPIRED(short o, long dst) {
                MessageDispatcher2.super.onN_CMD_CHAT_IGNOR_EXPIRED(o, dst);
            }

            @Override
            public void onS_CMD_USER_PRIVACY_SETTINGS(ServerRequest p0, PrivacySettings p1) {
                MessageDispatcher2.super.onS_CMD_USER_PRIVACY_SETTINGS(p0, p1);
            }

            @Override
            public void onS_CMD_VERIFY_TEL_RESULT(ServerRequest req, short status) {
                MessageDispatcher2.super.onS_CMD_VERIFY_TEL_RESULT(req, status);
            }

            @Override
            public void onS_CMD_VIP_INFO(long uid, short activeUntilInDays, boolean level, long multiplier) {
                MessageDispatcher2.super.onS_CMD_VIP_INFO(uid, activeUntilInDays, level, multiplier);
            }

            @Override
            public void onS_CMD_VIP_LEGEND_PROGRESS(ServerRequest req, PlayerSocialManager.VipLegendProgress progress) {
                MessageDispatcher2.super.onS_CMD_VIP_LEGEND_PROGRESS(req, progress);
            }

            @Override
            public void onN_CMD_WELCOME(int version) {
                MessageDispatcher2.super.onN_CMD_WELCOME(version);
            }

            // VIP status delivered to this dispatcher does not update the bound player's
            // visibility or VIP level.
            @Override
            public void onS_CMD_VIP_STATUS(short visibility, short vipLevel, ServerRequest req) {
                MessageDispatcher2.super.onS_CMD_VIP_STATUS(visibility, vipLevel, req);
            }

            @Override
            public void onS_CMD_VIP_POINTS_HISTORY(ArrayList p0) {
                MessageDispatcher2.super.onS_CMD_VIP_POINTS_HISTORY(p0);
            }

            @Override
            public void onS_CMD_TOURNAMENTS_MOBILE(ArrayList p0) {
                MessageDispatcher2.super.onS_CMD_TOURNAMENTS_MOBILE(p0);
            }

            @Override
            public void onS_CMD_VIP_SHOP_HISTORY(ArrayList p0) {
                MessageDispatcher2.super.onS_CMD_VIP_SHOP_HISTORY(p0);
            }

            @Override
            public void onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(ServerRequest req, VipGiftTake p1) {
                MessageDispatcher2.super.onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(req, p1);
            }

            @Override
            public void onS_CMD_VIP_SHOP_CHAT_GIFTS(long uid, ArrayList gifts) {
                MessageDispatcher2.super.onS_CMD_VIP_SHOP_CHAT_GIFTS(uid, gifts);
            }

            @Override
            public void onS_CMD_VIP_SHOP_PURCHASE() {
                MessageDispatcher2.super.onS_CMD_VIP_SHOP_PURCHASE();
            }

            @Override
            public void onS_CMD_VIP_SHOP_LAST_GIFTS(long uid, long p1, int p2, int p3, ArrayList p4) {
                MessageDispatcher2.super.onS_CMD_VIP_SHOP_LAST_GIFTS(uid, p1, p2, p3, p4);
            }

            @Override
            public void onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(long uid) {
                MessageDispatcher2.super.onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(uid);
            }

            @Override
            public void onS_CMD_TRANSFERS_INFO(BankingManager.TransfersInfo transfersInfo) {
                MessageDispatcher2.super.onS_CMD_TRANSFERS_INFO(transfersInfo);
            }

            @Override
            public void onS_CMD_TOURNAMENT_SUMMARY_DETAILS(int p0, ArrayList summaries) {
                MessageDispatcher2.super.onS_CMD_TOURNAMENT_SUMMARY_DETAILS(p0, summaries);
            }
        });
    }

    /**
     * Handles the bind-time profile reply; it stores the profile whatever its uid, but copies
     * values into the bound player only when the uids match.
     */
    @Override
    public void onS_CMD_PLAYER_PROFILE_INFO(ProfileInfo profile) {
        this.profile = profile;
        // The avatar version becomes the player's timestamp and the VIP legend count becomes its
        // level; with a mismatched uid both keep their old values, while profile still holds the
        // other player's data.
        if (player != null && player.getUid() == profile.getUid()) {
            player.setTimeStamp(this.profile.getAvatarVersion());
            player.setLevel(this.profile.getVipLegendCount());
        }
        // Clears code 636 even when the uid did not match, so a stray profile reply still counts
        // as the awaited one.
        removePending(636);
    }

    /**
     * Stores the relation reported for the bound player together with its options; unlike the push
     * handler it does not compare uids or notify onRelationChanged.
     */
    @Override
    public void onS_CMD_PLAYER_RELATION(RelationType relation, short options) {
        this.relation = relation;
        this.relationOptions = options;

        // Code 657 is only in the list when bindPlayer was given another player, so for the local
        // user this removePending call changes nothing.
        removePending(657);
    }

    /**
     * Routes a denial by the request's class; the second parameter carries the error code, and
     * denials of any other request type are ignored entirely.
     */
    @Override
    public void onS_CMD_PROFILE_ACCESS_DENIED(short type, short request, ServerRequest req) {
        // A denied cash request records the error and still clears 713, so the listener hears
        // onAllRequestsDone even though cash was never filled in.
        if (req instanceof CashRequest){
            cashError = request;
            removePending(713);
        } else if (req instanceof VipStatusRequest){
            profileError = request;
            removePending(769);
        } else if (req instanceof PlayerProfileRequest){
            removePending(636);
        }
    }

    /**
     * Converts both shorts through VipLevel.fromId; when no player is bound the values are
     * discarded but 769 is still cleared.
     */
    @Override
    public void onS_CMD_VIP_STATUS(short visibility, short vipLevel, ServerRequest req) {
        if(player != null){
            player.setVisibility(EnumRegistry.VipLevel.fromId(visibility));
            player.setVipLevel(EnumRegistry.VipLevel.fromId(vipLevel));
        }
        // Runs outside the null check so that the pending count still drops and onAllRequestsDone
        // can fire after resetData-related races.
        removePending(769);
    }

    /**
     * Detaches the manager: afterward getTimestamp and getLevel return 0, getVisibility returns
     * HIDDEN, and the reply handlers skip player updates, while cash, errors, relation and profile
     * keep their last values.
     */
    public void resetData(){
        // Called first, so subscriptions set up by subscribeEvents stop before the state they
        // would touch is cleared.
        unregisterEvents();
        // Emptying the list makes any later removePending a no-op, so replies still in flight
        // cannot fire onAllRequestsDone.
        pendingRequests.clear();

        // After this, no callback reaches the old listener; a new one can only be supplied by
        // constructing a new manager.
        listener = null;
        player = null;
    }

    /**
     * Implemented by the screen that owns this manager. onProfileLoaded comes only from the
     * post-change refresh, onRelationChanged only from pushes for the bound player, and
     * onAllRequestsDone when the bind-time pending list becomes empty.
     */
    public interface PlayerInfoListener {
        void onProfileLoaded();
        void onRelationChanged();
        void onAllRequestsDone();
    }
}
