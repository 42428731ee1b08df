/*
 * Serves as a base listener for server commands: each callback overridden here, apart from the two
 * request-send ones, forwards to ServerCommandListener's own default method, so a concrete
 * subclass overrides only the commands it handles and inherits the default for the rest.
 * onFailedRequestSend and onSucceedRequestSend log a line instead of forwarding. A handler is
 * bound to one MessageDispatcher, passed in or taken from MessageDispatcher.getInstance(), and
 * registerEvents subscribes a listener to a list of event ids on it, while unregisterEvents
 * removes this handler. Apart from that, the handler keeps its own set of observers, which
 * subclasses notify through callObservers with an ObserverAction.
 */
package com.garvirio.gamecommon.baseGame.managers;

import app.profile.filter.ProfileInfo;

import app.network.AuthResult;
import app.network.RequestException;
import app.network.MessageDispatcher;
import app.network.ServerCommandListener;
import app.network.ServerRequest;

import app.betting.PromoInfo;
import app.betting.JalsaLiaData;

import app.spin.SpinInfoResponse;

import app.model.AlvaLia;
import app.model.FirstStatisticsResponse;
import app.model.UserProperties;
import app.model.UserSocialStats;

import app.filter.TournamentDetails;
import app.filter.TournamentInfo;
import app.filter.TournamentSummary;
import app.filter.PurchasePacket;

import app.util.Logger;

import app.player.Player;
import app.player.PlayerInfoManager;
import app.player.PlayerState;
import app.player.PrivacySettings;
import app.player.KeyedRecord;
import app.player.Jackpot;
import app.player.MessageRecord;

import app.settings.BoxGameConnect;

import errorreport.ErrorResponse;

import app.chat.ChatZenviTra;
import app.chat.LegendarySpin;
import app.chat.VipGift;
import app.chat.VipGiftTake;

import app.util.LocalizationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.countries.EnumRegistry;

/**
 * Abstract though it declares no abstract method, so it is used only through subclasses. No
 * callback in this class touches the observer set or stores any argument, so notifying observers
 * or keeping state after a command is left to subclass overrides.
 */
public abstract class BaseCommunicationHandler implements ServerCommandListener, ObserverRegistry {

    /**
     * Observers of this handler only, separate from the dispatcher's listeners. Being a Set, it
     * holds one entry per equal observer: adding the same observer twice notifies it once per
     * callObservers, and one removeObserver drops it. callObservers visits them in whatever order
     * this set iterates.
     */
    private Set<BaseCommunicationHandler.Observer> observers = LocalizationUtils.newSet();
    /**
     * Dispatcher that every registration and unregistration goes through. It is protected, so
     * subclasses can use it directly, and it is not final.
     */
    protected MessageDispatcher communicationManager;

    /**
     * Stores the given dispatcher without checking it; if it is null, the first registerEvents or
     * unregisterEvents call throws NullPointerException, because both call methods on it.
     */
    public BaseCommunicationHandler(MessageDispatcher communicationManager) {
        this.communicationManager = communicationManager;
    }

    /**
     * Takes the dispatcher returned by MessageDispatcher.getInstance() once, at construction; if
     * getInstance() later returns a different instance, this handler keeps the one it got here.
     */
    public BaseCommunicationHandler() {
        communicationManager = MessageDispatcher.getInstance();
    }

    // ObserverRegistry
    @Override
    public void addObserver(Observer observer) {
        // No null check is made here; whether a null observer is accepted depends on the set that
        // LocalizationUtils.newSet() returns.
        observers.add(observer);
    }
    @Override
    public void removeObserver(Observer observer) {
        // Removing an observer that was never added leaves the set unchanged, as Set.remove does.
        observers.remove(observer);
    }
    /**
     * Runs observerAction once for each registered observer, passing them one at a time; with an
     * empty set the action never runs. An exception thrown by the action leaves the loop, so
     * observers after that one are not notified in that call.
     */
    protected void callObservers(BaseCommunicationHandler.ObserverAction observerAction) {
        for (BaseCommunicationHandler.Observer observer : observers) {
            observerAction.notifyObserver(observer);
        }
    }
    // ~ObserverRegistry

    public void unregisterEvents() {
        // Removes this handler from the dispatcher by passing this. Listeners other than this
        // handler that were given to registerEvents are not named in this call and need their own
        // unregistration.
        communicationManager.unregisterListener(this);
    }
    /**
     * Registers listener once per id for the given user, in the order given: registerEvents(l,
     * 42L, 5, 7) calls registerListener(5, 42, l) and then registerListener(7, 42, l). An empty id
     * list registers nothing. A repeated id is passed to the dispatcher twice, and what happens
     * then is up to the dispatcher. Passing a long such as 42L as the second argument selects this
     * overload.
     */
    public void registerEvents(ServerCommandListener listener, long userGUID, int... eventIds) {
        int i = 0;
        while (i < eventIds.length) {
            communicationManager.registerListener(eventIds[i], userGUID, listener);
            i++;
        }
    }
    /**
     * Same loop as the user-scoped overload, but it passes 0 as the user GUID, so
     * registerEvents(l, 5) calls registerListener(5, 0, l).
     */
    public void registerEvents(ServerCommandListener listener, int... eventIds) {
        int i = 0;
        while (i < eventIds.length) {
            communicationManager.registerListener(eventIds[i], 0, listener);
            i++;
        }
    }

    /**
     * Pattern shared by most callbacks below. ServerCommandListener.super picks the interface's
     * default body explicitly, which Java allows because this class implements that interface
     * directly. A subclass that overrides a callback and still wants the default has to call
     * super.onX(...), which reaches this method and forwards on.
     */
    @Override
    public void onCMD_CHAT(long stChatGUID, long userGUID, String message) {
        ServerCommandListener.super.onCMD_CHAT(stChatGUID, userGUID, message);
    }

    @Override
    public void onCMD_CHAT_PRIVATE(long gameGUID, long fromUserGUID, long toUserGUID, String message) {
        ServerCommandListener.super.onCMD_CHAT_PRIVATE(gameGUID, fromUserGUID, toUserGUID, message);
    }

    @Override
    public void onErrorResponse(ErrorResponse error) {
        ServerCommandListener.super.onErrorResponse(error);
    }

    /**
     * Unlike the forwarding callbacks, this one only logs, and the interface default is not
     * invoked. getClass().getName() puts the concrete subclass's name in the line, not this base
     * class's. request must be non-null, since getState() is called on it.
     */
    @Override
    public void onFailedRequestSend(ServerRequest request) {
        Logger.logVerbose("%s.onFailedRequestSend cmd: %d", this.getClass().getName(), request.getState());
    }

    /**
     * The map is raw, so keys and values arrive as Object and an override must cast them. The same
     * holds for every raw HashMap, Map, ArrayList and List parameter below.
     */
    @Override
    public void onN_CMD_ADMINS_LIST_CHANGED(HashMap adminsList) {
        ServerCommandListener.super.onN_CMD_ADMINS_LIST_CHANGED(adminsList);
    }

    @Override
    public void onN_CMD_AFTER_USER_PAYMENT() {
        ServerCommandListener.super.onN_CMD_AFTER_USER_PAYMENT();
    }

    @Override
    public void onN_CMD_ANNIVERSARY_REWARD(short vipLevel, long equivalentVipPoints) {
        ServerCommandListener.super.onN_CMD_ANNIVERSARY_REWARD(vipLevel, equivalentVipPoints);
    }

    @Override
    public void onN_CMD_AUTO_PAYOUT(long gameGuid) {
        ServerCommandListener.super.onN_CMD_AUTO_PAYOUT(gameGuid);
    }

    @Override
    public void onN_CMD_AVAILABLE_FREE_TEL_CHANGES(short availableFreeTelChanges) {
        ServerCommandListener.super.onN_CMD_AVAILABLE_FREE_TEL_CHANGES(availableFreeTelChanges);
    }

    @Override
    public void onN_CMD_AVATAR_CHANGED(long userGUID, long resourceGUID, String resourceUri, short avatarVersion) {
        ServerCommandListener.super.onN_CMD_AVATAR_CHANGED(userGUID, resourceGUID, resourceUri, avatarVersion);
    }

    @Override
    public void onN_CMD_BANK_PROMO_INFO(boolean bankPromoActive) {
        ServerCommandListener.super.onN_CMD_BANK_PROMO_INFO(bankPromoActive);
    }

    @Override
    public void onN_CMD_BANK_PROMO_INFO_DETAILS(PromoInfo promoInfo) {
        ServerCommandListener.super.onN_CMD_BANK_PROMO_INFO_DETAILS(promoInfo);
    }

    @Override
    public void onN_CMD_BONUS_GAME_ACTIVE(long gameGUID) {
        ServerCommandListener.super.onN_CMD_BONUS_GAME_ACTIVE(gameGUID);
    }

    @Override
    public void onN_CMD_BONUS_ON_LOGIN_INFO(long userId, int vipPointsGranted) {
        ServerCommandListener.super.onN_CMD_BONUS_ON_LOGIN_INFO(userId, vipPointsGranted);
    }

    @Override
    public void onN_CMD_CHAT_BIGWIN(long gamePlayGUID, short position, String gameName, long userGUID, int prizeMultiplier, int cash) {
        ServerCommandListener.super.onN_CMD_CHAT_BIGWIN(gamePlayGUID, position, gameName, userGUID, prizeMultiplier, cash);
    }

    @Override
    public void onN_CMD_CHAT_BONUS_GAME_V2(ChatZenviTra chatZenviTra) {
        ServerCommandListener.super.onN_CMD_CHAT_BONUS_GAME_V2(chatZenviTra);
    }

    @Override
    public void onN_CMD_CHAT_FLOOD_LIMIT(long stChatGUID, long unlockTime) {
        ServerCommandListener.super.onN_CMD_CHAT_FLOOD_LIMIT(stChatGUID, unlockTime);
    }

    @Override
    public void onN_CMD_CHAT_IGNOR_ACTIVE(short ignorLevel, long stChatGUID, long userGUID, long unLockTime) {
        ServerCommandListener.super.onN_CMD_CHAT_IGNOR_ACTIVE(ignorLevel, stChatGUID, userGUID, unLockTime);
    }

    @Override
    public void onN_CMD_CHAT_IGNOR_EXPIRED(short ignorLevel, long stChatGUID) {
        ServerCommandListener.super.onN_CMD_CHAT_IGNOR_EXPIRED(ignorLevel, stChatGUID);
    }

    @Override
    public void onN_CMD_CHAT_JACKPOT(long gamePlayGUID, String gameName, long userGUID, int cash) {
        ServerCommandListener.super.onN_CMD_CHAT_JACKPOT(gamePlayGUID, gameName, userGUID, cash);
    }

    @Override
    public void onN_CMD_CHAT_LEGENDARY_SPIN(LegendarySpin legendarySpin) {
        ServerCommandListener.super.onN_CMD_CHAT_LEGENDARY_SPIN(legendarySpin);
    }

    /**
     * adminBan is a char, like logoutType and messageFlag in later callbacks, so it cannot be
     * tested as a boolean; an override has to compare it with specific char values.
     */
    @Override
    public void onN_CMD_CHAT_LOCKED(long stChatGUID, long userGUID, char adminBan) {
        ServerCommandListener.super.onN_CMD_CHAT_LOCKED(stChatGUID, userGUID, adminBan);
    }

    @Override
    public void onN_CMD_CHAT_NOT_VERIFIED(long stChatGUID, long userGUID) {
        ServerCommandListener.super.onN_CMD_CHAT_NOT_VERIFIED(stChatGUID, userGUID);
    }

    @Override
    public void onN_CMD_CHAT_STATUS_PLAYERS_LIST(long stChatGUID, ArrayList list) {
        ServerCommandListener.super.onN_CMD_CHAT_STATUS_PLAYERS_LIST(stChatGUID, list);
    }

    @Override
    public void onN_CMD_CLUB_GAME_FINISHED(long clubId, long gamePlayGUID, long tableGUID, ArrayList stakePlayaresList) {
        ServerCommandListener.super.onN_CMD_CLUB_GAME_FINISHED(clubId, gamePlayGUID, tableGUID, stakePlayaresList);
    }

    @Override
    public void onN_CMD_CONNECT_TO_TOURNAMENTS(ArrayList list) {
        ServerCommandListener.super.onN_CMD_CONNECT_TO_TOURNAMENTS(list);
    }

    /**
     * Arguments come in the order userGUID, newAmount, givenTime, while onS_CMD_CREDIT_INFO takes
     * newAmount first. All three are long, so a body copied between the two without reordering
     * compiles and mixes up the user and the amount.
     */
    @Override
    public void onN_CMD_CREDIT_CHANGED(long userGUID, long newAmount, long givenTime) {
        ServerCommandListener.super.onN_CMD_CREDIT_CHANGED(userGUID, newAmount, givenTime);
    }

    @Override
    public void onN_CMD_DISCONNECTED(long userGUID, char logoutType, String message) {
        ServerCommandListener.super.onN_CMD_DISCONNECTED(userGUID, logoutType, message);
    }

    @Override
    public void onN_CMD_FREE_SPINS_LIST(HashMap freeSpins) {
        ServerCommandListener.super.onN_CMD_FREE_SPINS_LIST(freeSpins);
    }

    /**
     * status arrives as an EnumRegistry.OnlineStatus here, while onS_CMD_FRIENDS_INFO receives
     * onlineStatus as a plain int, so the two cannot be compared directly.
     */
    @Override
    public void onN_CMD_FRIENDS_BOX_INFO(EnumRegistry.OnlineStatus status, long friendUserGUID, long tableGUID) {
        ServerCommandListener.super.onN_CMD_FRIENDS_BOX_INFO(status, friendUserGUID, tableGUID);
    }

    /**
     * isOnline is a short, not a boolean, as are isIgnored in onN_CMD_IGNORED_LIST_CHANGED and add
     * in onN_CMD_PLAYER_RELATION_CHANGED, so overrides compare them as numbers.
     */
    @Override
    public void onN_CMD_FRIENDS_LIST_CHANGED(long friendUserGUID, short isOnline, short tableViewId, String nick) {
        ServerCommandListener.super.onN_CMD_FRIENDS_LIST_CHANGED(friendUserGUID, isOnline, tableViewId, nick);
    }

    /**
     * Declared with the Map interface, while the other map callbacks in this class take HashMap.
     */
    @Override
    public void onN_CMD_FRIENDS_LIST_MOBILE(Map friends) {
        ServerCommandListener.super.onN_CMD_FRIENDS_LIST_MOBILE(friends);
    }

    @Override
    public void onN_CMD_GAMES_TO_RESTORE(ArrayList restoreData) {
        ServerCommandListener.super.onN_CMD_GAMES_TO_RESTORE(restoreData);
    }

    @Override
    public void onN_CMD_GAME_PLAY_STOPED(long gamePlayGUID, short playerCount) {
        ServerCommandListener.super.onN_CMD_GAME_PLAY_STOPED(gamePlayGUID, playerCount);
    }

    @Override
    public void onN_CMD_IGNORED_LIST(ArrayList ignoredPlayerList) {
        ServerCommandListener.super.onN_CMD_IGNORED_LIST(ignoredPlayerList);
    }

    @Override
    public void onN_CMD_IGNORED_LIST_CHANGED(long ignoredUserGUID, short tableViewId, short isIgnored) {
        ServerCommandListener.super.onN_CMD_IGNORED_LIST_CHANGED(ignoredUserGUID, tableViewId, isIgnored);
    }

    @Override
    public void onN_CMD_IGNORE_ME_LIST(ArrayList list) {
        ServerCommandListener.super.onN_CMD_IGNORE_ME_LIST(list);
    }

    @Override
    public void onN_CMD_INVITATION(KeyedRecord request) {
        ServerCommandListener.super.onN_CMD_INVITATION(request);
    }

    @Override
    public void onN_CMD_JACKPOT_VALUE(long gameGUID, long fullJP) {
        ServerCommandListener.super.onN_CMD_JACKPOT_VALUE(gameGUID, fullJP);
    }

    @Override
    public void onN_CMD_LAST_TRANSACTION(long transactionGUID, long debitAccount, long amount, short transactionType, String creationDateTime, String text) {
        ServerCommandListener.super.onN_CMD_LAST_TRANSACTION(transactionGUID, debitAccount, amount, transactionType, creationDateTime, text);
    }

    /**
     * The byte array goes to the default by reference, so any change one side makes to its
     * contents is visible to the other.
     */
    @Override
    public void onN_CMD_LEAGUE_GAME_ACTIVE(byte[] array, short league, short order, EnumRegistry.GameType gameType) {
        ServerCommandListener.super.onN_CMD_LEAGUE_GAME_ACTIVE(array, league, order, gameType);
    }

    @Override
    public void onN_CMD_LOBBY_NEW_VERSION(char newVersion) {
        ServerCommandListener.super.onN_CMD_LOBBY_NEW_VERSION(newVersion);
    }

    @Override
    public void onN_CMD_LOBBY_STATS(int playerCount, HashMap onTables) {
        ServerCommandListener.super.onN_CMD_LOBBY_STATS(playerCount, onTables);
    }

    /**
     * onS_CMD_LOYALITY_STATS has the identical parameter list but forwards only to its own
     * default, so a subclass that must react to both has to override both.
     */
    @Override
    public void onN_CMD_LOYALITY_STATS(short state, long userGUID, short vip, long incomeSum, short premiumMaxLevels, short freeMaxLevels, short rewardLevel, EnumRegistry.Gem gem) {
        ServerCommandListener.super.onN_CMD_LOYALITY_STATS(state, userGUID, vip, incomeSum, premiumMaxLevels, freeMaxLevels, rewardLevel, gem);
    }

    @Override
    public void onN_CMD_NEW_MAIL(MessageRecord mail, long distinctMessages, long newMessages) {
        ServerCommandListener.super.onN_CMD_NEW_MAIL(mail, distinctMessages, newMessages);
    }

    @Override
    public void onN_CMD_PLAYERS_LIST(long gamePlayGUID, ArrayList list) {
        ServerCommandListener.super.onN_CMD_PLAYERS_LIST(gamePlayGUID, list);
    }

    @Override
    public void onN_CMD_PLAYER_CONNECTED(long gamePlayGUID, Player player) {
        ServerCommandListener.super.onN_CMD_PLAYER_CONNECTED(gamePlayGUID, player);
    }

    @Override
    public void onN_CMD_PLAYER_DISCONNECTED(long gamePlayGUID, long unRegisteredPlayerGUID) {
        ServerCommandListener.super.onN_CMD_PLAYER_DISCONNECTED(gamePlayGUID, unRegisteredPlayerGUID);
    }

    @Override
    public void onN_CMD_PLAYER_RELATION_CHANGED(long playerGUID, PlayerInfoManager.RelationType relationType, short add) {
        ServerCommandListener.super.onN_CMD_PLAYER_RELATION_CHANGED(playerGUID, relationType, add);
    }

    @Override
    public void onN_CMD_PLAYER_STATUS_CHANGED(long gamePlayGUID, long playerGUID, short playerStatus, long number1) {
        ServerCommandListener.super.onN_CMD_PLAYER_STATUS_CHANGED(gamePlayGUID, playerGUID, playerStatus, number1);
    }

    @Override
    public void onN_CMD_PLAYER_VIP_CHANGED(long userGUID, short newVip) {
        ServerCommandListener.super.onN_CMD_PLAYER_VIP_CHANGED(userGUID, newVip);
    }

    @Override
    public void onN_CMD_RANK_LEVEL_CHANGED(short rank, long oldRank, short oldLevel, short currentLevel) {
        ServerCommandListener.super.onN_CMD_RANK_LEVEL_CHANGED(rank, oldRank, oldLevel, currentLevel);
    }

    @Override
    public void onN_CMD_READ_MAIL(ArrayList records) {
        ServerCommandListener.super.onN_CMD_READ_MAIL(records);
    }

    @Override
    public void onN_CMD_REMOVE_CHAT_MESSAGES(long stChatGUID, short messageCount) {
        ServerCommandListener.super.onN_CMD_REMOVE_CHAT_MESSAGES(stChatGUID, messageCount);
    }

    @Override
    public void onN_CMD_SERVER_AVAILABLE(long millisTime) {
        ServerCommandListener.super.onN_CMD_SERVER_AVAILABLE(millisTime);
    }

    /**
     * Both values are boxed Long, unlike the primitive long times in the neighbouring server
     * callbacks, so either may be null; an override that unboxes them, for example by subtracting
     * requestTime from response, throws NullPointerException on null.
     */
    @Override
    public void onN_CMD_SERVER_TIME(Long response, Long requestTime) {
        ServerCommandListener.super.onN_CMD_SERVER_TIME(response, requestTime);
    }

    @Override
    public void onN_CMD_SERVER_UNAVAILABLE(long millisTime) {
        ServerCommandListener.super.onN_CMD_SERVER_UNAVAILABLE(millisTime);
    }

    @Override
    public void onN_CMD_SPADES_CHANGED(int spadesCount) {
        ServerCommandListener.super.onN_CMD_SPADES_CHANGED(spadesCount);
    }

    /**
     * transactionGUID is a String here and in onN_CMD_SYSTEM_MSG, while the other GUIDs in this
     * class are numeric, so it cannot be compared with them without conversion.
     */
    @Override
    public void onN_CMD_SYSTEM_CHAT(long stChatGUID, char messageFlag, String message, String transactionGUID) {
        ServerCommandListener.super.onN_CMD_SYSTEM_CHAT(stChatGUID, messageFlag, message, transactionGUID);
    }

    @Override
    public void onN_CMD_SYSTEM_MSG(long gamePlayGUID, char messageFlag, String message, String transactionGUID) {
        ServerCommandListener.super.onN_CMD_SYSTEM_MSG(gamePlayGUID, messageFlag, message, transactionGUID);
    }

    @Override
    public void onN_CMD_TABLE_ADMIN_CHANGED(long tableGUID, long admin) {
        ServerCommandListener.super.onN_CMD_TABLE_ADMIN_CHANGED(tableGUID, admin);
    }

    @Override
    public void onN_CMD_TABLE_SETTINGS_CHANGE(long oldStake, short winningLimitFrom, short winningLimitTo) {
        ServerCommandListener.super.onN_CMD_TABLE_SETTINGS_CHANGE(oldStake, winningLimitFrom, winningLimitTo);
    }

    /**
     * userTournamentGUID is an int, narrower than the long GUIDs most callbacks use. gamePlayGUID
     * is long here but int in onS_CMD_TOURNAMENT_SUMMARY_DETAILS.
     */
    @Override
    public void onN_CMD_TOURNAMENT_CHAT_MESSAGE(long gamePlayGUID, EnumRegistry.ChatTournamentFlag messageFlag, EnumRegistry.MessageFlag param,
                                                String message, int userTournamentGUID) {
        ServerCommandListener.super.onN_CMD_TOURNAMENT_CHAT_MESSAGE(gamePlayGUID, messageFlag, param, message, userTournamentGUID);
    }

    @Override
    public void onN_CMD_TOURNAMENT_INFO(TournamentInfo info) {
        ServerCommandListener.super.onN_CMD_TOURNAMENT_INFO(info);
    }

    @Override
    public void onN_CMD_TOURNAMENT_PLAYER_LIST(long gamePlayGUID, ArrayList list) {
        ServerCommandListener.super.onN_CMD_TOURNAMENT_PLAYER_LIST(gamePlayGUID, list);
    }

    @Override
    public void onN_CMD_TOURNAMENT_START_SOON(String number) {
        ServerCommandListener.super.onN_CMD_TOURNAMENT_START_SOON(number);
    }

    @Override
    public void onN_CMD_TOURNAMENT_SUMMARY(TournamentSummary summary) {
        ServerCommandListener.super.onN_CMD_TOURNAMENT_SUMMARY(summary);
    }

    @Override
    public void onN_CMD_TOURNAMENT_WINNER(String winner) {
        ServerCommandListener.super.onN_CMD_TOURNAMENT_WINNER(winner);
    }

    /**
     * Takes the same BankingManager.TransfersInfo type as onS_CMD_TRANSFERS_INFO. Each forwards to
     * its own default, so overriding one leaves the other unchanged.
     */
    @Override
    public void onN_CMD_TRANSFERS_INFO(BankingManager.TransfersInfo info) {
        ServerCommandListener.super.onN_CMD_TRANSFERS_INFO(info);
    }

    @Override
    public void onN_CMD_USER_ACCOUNT(long userGUID, long accountId) {
        ServerCommandListener.super.onN_CMD_USER_ACCOUNT(userGUID, accountId);
    }

    @Override
    public void onN_CMD_USER_PROPERTIES(UserProperties userProperties) {
        ServerCommandListener.super.onN_CMD_USER_PROPERTIES(userProperties);
    }

    @Override
    public void onN_CMD_USER_SOCIAL_STATS(UserSocialStats stats) {
        ServerCommandListener.super.onN_CMD_USER_SOCIAL_STATS(stats);
    }

    @Override
    public void onN_CMD_VIPPOINTS_CHANGED(long userId, long newVipPoints) {
        ServerCommandListener.super.onN_CMD_VIPPOINTS_CHANGED(userId, newVipPoints);
    }

    @Override
    public void onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(long timestampMultiplied) {
        ServerCommandListener.super.onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(timestampMultiplied);
    }

    @Override
    public void onN_CMD_VIP_REWARD(long user, short vipLevel, short bonusId, short defundCredits) {
        ServerCommandListener.super.onN_CMD_VIP_REWARD(user, vipLevel, bonusId, defundCredits);
    }

    @Override
    public void onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(long userId, long toUserId, VipGift vipGift) {
        ServerCommandListener.super.onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(userId, toUserId, vipGift);
    }

    @Override
    public void onN_CMD_WELCOME(int serverVersion) {
        ServerCommandListener.super.onN_CMD_WELCOME(serverVersion);
    }

    /**
     * Unlike onFailedRequestSend, this and onRequestTimeout do no logging here and only forward to
     * the interface defaults.
     */
    @Override
    public void onRequestFailed(RequestException exception) {
        ServerCommandListener.super.onRequestFailed(exception);
    }

    @Override
    public void onRequestTimeout(ServerRequest request) {
        ServerCommandListener.super.onRequestTimeout(request);
    }

    @Override
    public void onS_CMD_ACCOUNT_HISTORY(long i, ArrayList accountInfofList) {
        ServerCommandListener.super.onS_CMD_ACCOUNT_HISTORY(i, accountInfofList);
    }

    /**
     * Nine values are forwarded in declaration order. fName, mName, lName and telNumber are all
     * String, so an override's super call with two of them swapped would still compile.
     */
    @Override
    public void onS_CMD_ACCOUNT_INFO(String fName, String mName, String lName, String telNumber, short state, short x, short y, long imageId, PlayerState.SocialProvider socialProvider) {
        ServerCommandListener.super.onS_CMD_ACCOUNT_INFO(fName, mName, lName, telNumber, state, x, y, imageId, socialProvider);
    }

    @Override
    public void onS_CMD_ACTIVATE_FREE_SPINS(ServerRequest request, int rewardableVipLevel, int availableFreeSpins) {
        ServerCommandListener.super.onS_CMD_ACTIVATE_FREE_SPINS(request, rewardableVipLevel, availableFreeSpins);
    }

    /**
     * Has the same raw HashMap shape as onN_CMD_ADMINS_LIST_CHANGED, but each forwards to its own
     * default, so overriding one does not change the other.
     */
    @Override
    public void onS_CMD_ADMINS_LIST(HashMap adminsList) {
        ServerCommandListener.super.onS_CMD_ADMINS_LIST(adminsList);
    }

    /**
     * The AuthResult, userGUID and userNick are only forwarded; this class keeps none of them, so
     * login state must be captured in a subclass override.
     */
    @Override
    public void onS_CMD_AUTH_CONNECT_OK(AuthResult result, long userGUID, String userNick, long availableTransaction, long notVerifiedTransaction) {
        ServerCommandListener.super.onS_CMD_AUTH_CONNECT_OK(result, userGUID, userNick, availableTransaction, notVerifiedTransaction);
    }

    /**
     * Parameterless callbacks like this one carry no data, so an override learns only that the
     * command arrived.
     */
    @Override
    public void onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT() {
        ServerCommandListener.super.onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT();
    }

    @Override
    public void onS_CMD_AVATAR_VER(ServerRequest request, long version, short flags) {
        ServerCommandListener.super.onS_CMD_AVATAR_VER(request, version, flags);
    }

    @Override
    public void onS_CMD_BANK_INFO(BankingManager.BankInfo info) {
        ServerCommandListener.super.onS_CMD_BANK_INFO(info);
    }

    @Override
    public void onS_CMD_CALL_ADMIN() {
        ServerCommandListener.super.onS_CMD_CALL_ADMIN();
    }

    @Override
    public void onS_CMD_CANCEL_SIT_RESERVATION() {
        ServerCommandListener.super.onS_CMD_CANCEL_SIT_RESERVATION();
    }

    @Override
    public void onS_CMD_CANCEL_TOURNAMENT() {
        ServerCommandListener.super.onS_CMD_CANCEL_TOURNAMENT();
    }

    @Override
    public void onS_CMD_CASH(long gamePlayGUID, ServerRequest request) {
        ServerCommandListener.super.onS_CMD_CASH(gamePlayGUID, request);
    }

    @Override
    public void onS_CMD_CHANGE_EMAIL_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_CHANGE_EMAIL_RESULT(request);
    }

    @Override
    public void onS_CMD_CHANGE_PASSWORD_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_CHANGE_PASSWORD_RESULT(request);
    }

    @Override
    public void onS_CMD_CHANGE_PROFILE_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_CHANGE_PROFILE_RESULT(request);
    }

    @Override
    public void onS_CMD_CHANGE_VIP_OPTIONS_RESULT() {
        ServerCommandListener.super.onS_CMD_CHANGE_VIP_OPTIONS_RESULT();
    }

    @Override
    public void onS_CMD_CHECK_CHANGE_EMAIL_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_CHECK_CHANGE_EMAIL_RESULT(request);
    }

    @Override
    public void onS_CMD_CHECK_PRIVACY(short allow) {
        ServerCommandListener.super.onS_CMD_CHECK_PRIVACY(allow);
    }

    @Override
    public void onS_CMD_CLUB_KICK_FROM_SIT() {
        ServerCommandListener.super.onS_CMD_CLUB_KICK_FROM_SIT();
    }

    @Override
    public void onS_CMD_CONFIRM_EMAIL_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_CONFIRM_EMAIL_RESULT(request);
    }

    @Override
    public void onS_CMD_CONFIRM_TEL_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_CONFIRM_TEL_RESULT(request);
    }

    @Override
    public void onS_CMD_CONNECT_BOX_GAME(BoxGameConnect gameRoomGUID) {
        ServerCommandListener.super.onS_CMD_CONNECT_BOX_GAME(gameRoomGUID);
    }

    /**
     * The request comes last here, after gamePlayGUID and tableMode, as in
     * onS_CMD_CREATE_CLUB_TABLE, onS_CMD_PROFILE_ACCESS_DENIED and onS_CMD_VIP_STATUS, while
     * several other callbacks take it first.
     */
    @Override
    public void onS_CMD_CONNECT_OK(long gamePlayGUID, EnumRegistry.TableMode tableMode, ServerRequest request) {
        ServerCommandListener.super.onS_CMD_CONNECT_OK(gamePlayGUID, tableMode, request);
    }

    @Override
    public void onS_CMD_CRAZY_MISSIONS(AlvaLia alvaLia) {
        ServerCommandListener.super.onS_CMD_CRAZY_MISSIONS(alvaLia);
    }

    @Override
    public void onS_CMD_CREATE_CLUB_TABLE(long stakePlayGUID, EnumRegistry.TableMode mode, ServerRequest request) {
        ServerCommandListener.super.onS_CMD_CREATE_CLUB_TABLE(stakePlayGUID, mode, request);
    }

    @Override
    public void onS_CMD_CREATE_ROOM_OK(long stakePlayGUID, ServerRequest request) {
        ServerCommandListener.super.onS_CMD_CREATE_ROOM_OK(stakePlayGUID, request);
    }

    @Override
    public void onS_CMD_CREATE_TOURNAMENT() {
        ServerCommandListener.super.onS_CMD_CREATE_TOURNAMENT();
    }

    /**
     * newAmount comes before userGUID here, the reverse of onN_CMD_CREDIT_CHANGED.
     */
    @Override
    public void onS_CMD_CREDIT_INFO(long newAmount, long userGUID, long givenTime) {
        ServerCommandListener.super.onS_CMD_CREDIT_INFO(newAmount, userGUID, givenTime);
    }

    /**
     * Unlike most list callbacks, this one is generic, so its elements need no cast. The masters
     * cup and super cup rankings are typed the same way with their own element types, while
     * onS_CMD_LEGENDARY_SPIN_RANKING takes a raw List.
     */
    @Override
    public void onS_CMD_DAILY_LEAGUE_RANKING(long maxPage, List<matches.MatchRecord> leagueRankingList) {
        ServerCommandListener.super.onS_CMD_DAILY_LEAGUE_RANKING(maxPage, leagueRankingList);
    }

    @Override
    public void onS_CMD_DELETE_MAIL(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_DELETE_MAIL(request);
    }

    @Override
    public void onS_CMD_DELETE_MESSAGE_THREAD(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_DELETE_MESSAGE_THREAD(request);
    }

    @Override
    public void onS_CMD_DISCONNECT_BOX_GAME() {
        ServerCommandListener.super.onS_CMD_DISCONNECT_BOX_GAME();
    }

    @Override
    public void onS_CMD_FIRST_MASTER_DATA(long gamePlayCount, short nickChangeApproved, String city, long money, EnumRegistry.Gender gender) {
        ServerCommandListener.super.onS_CMD_FIRST_MASTER_DATA(gamePlayCount, nickChangeApproved, city, money, gender);
    }

    @Override
    public void onS_CMD_FIRST_STATISTICS_DATA(FirstStatisticsResponse response) {
        ServerCommandListener.super.onS_CMD_FIRST_STATISTICS_DATA(response);
    }

    @Override
    public void onS_CMD_FREE_REMIND_PASSWORD_RESULT() {
        ServerCommandListener.super.onS_CMD_FREE_REMIND_PASSWORD_RESULT();
    }

    @Override
    public void onS_CMD_FRIENDS_IGNORE_INFO(long userGUID, ArrayList list) {
        ServerCommandListener.super.onS_CMD_FRIENDS_IGNORE_INFO(userGUID, list);
    }

    @Override
    public void onS_CMD_FRIENDS_IGNORE_LIST(long userGUID, ArrayList list) {
        ServerCommandListener.super.onS_CMD_FRIENDS_IGNORE_LIST(userGUID, list);
    }

    /**
     * onlineStatus is an int here, unlike the enum in onN_CMD_FRIENDS_BOX_INFO.
     */
    @Override
    public void onS_CMD_FRIENDS_INFO(int onlineStatus, short tableViewId, ArrayList list, ServerRequest request) {
        ServerCommandListener.super.onS_CMD_FRIENDS_INFO(onlineStatus, tableViewId, list, request);
    }

    @Override
    public void onS_CMD_FRIEND_ACCEPT_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_FRIEND_ACCEPT_RESULT(request);
    }

    @Override
    public void onS_CMD_FRIEND_ADD_RESULT(ServerRequest request, EnumRegistry.InvitationResult result) {
        ServerCommandListener.super.onS_CMD_FRIEND_ADD_RESULT(request, result);
    }

    @Override
    public void onS_CMD_FRIEND_IGNORE_ADD_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_FRIEND_IGNORE_ADD_RESULT(request);
    }

    @Override
    public void onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(request);
    }

    @Override
    public void onS_CMD_FRIEND_REMOVE_OK(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_FRIEND_REMOVE_OK(request);
    }

    @Override
    public void onS_CMD_GAME_BONUS_HISTORY(ServerRequest request, ArrayList history) {
        ServerCommandListener.super.onS_CMD_GAME_BONUS_HISTORY(request, history);
    }

    @Override
    public void onS_CMD_GAME_ROOM(ServerRequest request, long gamePlayGUID, String uri, short uri1, long uri2, long uri3) {
        ServerCommandListener.super.onS_CMD_GAME_ROOM(request, gamePlayGUID, uri, uri1, uri2, uri3);
    }

    @Override
    public void onS_CMD_GAME_ROOMS(ServerRequest request, ArrayList list) {
        ServerCommandListener.super.onS_CMD_GAME_ROOMS(request, list);
    }

    @Override
    public void onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(long countryId) {
        ServerCommandListener.super.onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(countryId);
    }

    @Override
    public void onS_CMD_INVITATIONS(long requestsCount, ArrayList requests) {
        ServerCommandListener.super.onS_CMD_INVITATIONS(requestsCount, requests);
    }

    @Override
    public void onS_CMD_JACKPOTS(ServerRequest request, Jackpot jackpot) {
        ServerCommandListener.super.onS_CMD_JACKPOTS(request, jackpot);
    }

    /**
     * The parameter named gamePlayGUID holds a SpinInfoResponse object, not a number; go by its
     * type.
     */
    @Override
    public void onS_CMD_LEGENDARY_SPIN_INFO(SpinInfoResponse gamePlayGUID) {
        ServerCommandListener.super.onS_CMD_LEGENDARY_SPIN_INFO(gamePlayGUID);
    }

    @Override
    public void onS_CMD_LEGENDARY_SPIN_RANKING(long maxPage, List list) {
        ServerCommandListener.super.onS_CMD_LEGENDARY_SPIN_RANKING(maxPage, list);
    }

    @Override
    public void onS_CMD_LOYALITY_STATS(short state, long userGUID, short vip, long incomeSum, short premiumMaxLevels, short freeMaxLevels, short rewardLevel, EnumRegistry.Gem gem) {
        ServerCommandListener.super.onS_CMD_LOYALITY_STATS(state, userGUID, vip, incomeSum, premiumMaxLevels, freeMaxLevels, rewardLevel, gem);
    }

    /**
     * Seven long values, six counts and currentPage, come before the raw record list; because they
     * share a type, the compiler cannot catch two of them passed in the wrong order.
     */
    @Override
    public void onS_CMD_MAILS(ServerRequest request, long newMailCount, long unreadMessageCount, long distinctReceived, long distinctSend, long receivedMailCount, long sendMailCount, long currentPage, ArrayList records) {
        ServerCommandListener.super.onS_CMD_MAILS(request, newMailCount, unreadMessageCount, distinctReceived, distinctSend, receivedMailCount, sendMailCount, currentPage, records);
    }

    /**
     * Despite its name, gamePlayGUID is a BankingManager.MastersCupInfo object here.
     */
    @Override
    public void onS_CMD_MASTERS_CUP_INFO(BankingManager.MastersCupInfo gamePlayGUID) {
        ServerCommandListener.super.onS_CMD_MASTERS_CUP_INFO(gamePlayGUID);
    }

    @Override
    public void onS_CMD_MASTERS_CUP_RANKING(long maxPage, List<league.LeagueEntry> leagueRankingList) {
        ServerCommandListener.super.onS_CMD_MASTERS_CUP_RANKING(maxPage, leagueRankingList);
    }

    @Override
    public void onS_CMD_MONEY_MOVE_OK(long accout_guid, long amount) {
        ServerCommandListener.super.onS_CMD_MONEY_MOVE_OK(accout_guid, amount);
    }

    @Override
    public void onS_CMD_NOTIFICATIONS_OPTIONS(NotificationOptions options) {
        ServerCommandListener.super.onS_CMD_NOTIFICATIONS_OPTIONS(options);
    }

    @Override
    public void onS_CMD_OPEN_SAFE_RESULT(long currentCash) {
        ServerCommandListener.super.onS_CMD_OPEN_SAFE_RESULT(currentCash);
    }

    @Override
    public void onS_CMD_PLAYERS_GALLERY(long userGUID, long version, long flags, ArrayList gallery, boolean detailedInfo) {
        ServerCommandListener.super.onS_CMD_PLAYERS_GALLERY(userGUID, version, flags, gallery, detailedInfo);
    }

    @Override
    public void onS_CMD_PLAYER_NICK(ServerRequest request, String userNick) {
        ServerCommandListener.super.onS_CMD_PLAYER_NICK(request, userNick);
    }

    @Override
    public void onS_CMD_PLAYER_PROFILE_INFO(ProfileInfo info) {
        ServerCommandListener.super.onS_CMD_PLAYER_PROFILE_INFO(info);
    }

    @Override
    public void onS_CMD_PLAYER_RELATION(PlayerInfoManager.RelationType relation, short value) {
        ServerCommandListener.super.onS_CMD_PLAYER_RELATION(relation, value);
    }

    @Override
    public void onS_CMD_PLAYER_STATS_INFO(long userGUID, long rowsCount, long timeTaken, long avatarGUID, long userLevel) {
        ServerCommandListener.super.onS_CMD_PLAYER_STATS_INFO(userGUID, rowsCount, timeTaken, avatarGUID, userLevel);
    }

    @Override
    public void onS_CMD_PROFILE_ACCESS_DENIED(short rights, short admin, ServerRequest request) {
        ServerCommandListener.super.onS_CMD_PROFILE_ACCESS_DENIED(rights, admin, request);
    }

    @Override
    public void onS_CMD_PROMO_GAMES_AUTH_TOKEN(String startUrlUnits, long experienceRequired) {
        ServerCommandListener.super.onS_CMD_PROMO_GAMES_AUTH_TOKEN(startUrlUnits, experienceRequired);
    }

    @Override
    public void onS_CMD_RANK_INFO(PurchasePacket rankInfo) {
        ServerCommandListener.super.onS_CMD_RANK_INFO(rankInfo);
    }

    @Override
    public void onS_CMD_READ_MAIL(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_READ_MAIL(request);
    }

    @Override
    public void onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(request);
    }

    @Override
    public void onS_CMD_REG_ACCOUNT_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_REG_ACCOUNT_RESULT(request);
    }

    @Override
    public void onS_CMD_REG_CONNECT_OK(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_REG_CONNECT_OK(request);
    }

    @Override
    public void onS_CMD_REG_DEVICE_FCM() {
        ServerCommandListener.super.onS_CMD_REG_DEVICE_FCM();
    }

    @Override
    public void onS_CMD_REG_DEVICE_OK() {
        ServerCommandListener.super.onS_CMD_REG_DEVICE_OK();
    }

    @Override
    public void onS_CMD_REMIND_SAFE_PIN_RESULT() {
        ServerCommandListener.super.onS_CMD_REMIND_SAFE_PIN_RESULT();
    }

    @Override
    public void onS_CMD_RESERVE_SIT() {
        ServerCommandListener.super.onS_CMD_RESERVE_SIT();
    }

    @Override
    public void onS_CMD_SAFE_MONEY_MOVE_RESULT(long amount) {
        ServerCommandListener.super.onS_CMD_SAFE_MONEY_MOVE_RESULT(amount);
    }

    @Override
    public void onS_CMD_SEND_MAIL_RESULT(ServerRequest request, long messageGUID) {
        ServerCommandListener.super.onS_CMD_SEND_MAIL_RESULT(request, messageGUID);
    }

    @Override
    public void onS_CMD_SET_AVATAR_RESULT(long createdAt) {
        ServerCommandListener.super.onS_CMD_SET_AVATAR_RESULT(createdAt);
    }

    @Override
    public void onS_CMD_SET_NICK_OK(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_SET_NICK_OK(request);
    }

    @Override
    public void onS_CMD_SET_SAFE_MSG_RESULT(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_SET_SAFE_MSG_RESULT(request);
    }

    @Override
    public void onS_CMD_SET_SAFE_PIN_RESULT(ServerRequest request, long version) {
        ServerCommandListener.super.onS_CMD_SET_SAFE_PIN_RESULT(request, version);
    }

    @Override
    public void onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE() {
        ServerCommandListener.super.onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE();
    }

    @Override
    public void onS_CMD_SUPER_CUP_RANKING(long maxPage, List<league.LeagueStanding> leagueRankingList) {
        ServerCommandListener.super.onS_CMD_SUPER_CUP_RANKING(maxPage, leagueRankingList);
    }

    @Override
    public void onS_CMD_TABLE_SETTINGS_CHANGE(ServerRequest request) {
        ServerCommandListener.super.onS_CMD_TABLE_SETTINGS_CHANGE(request);
    }

    @Override
    public void onS_CMD_TAKE_CREDIT_RESULT() {
        ServerCommandListener.super.onS_CMD_TAKE_CREDIT_RESULT();
    }

    @Override
    public void onS_CMD_TOURNAMENTS_HISTORY_LIST(ArrayList tournamentList) {
        ServerCommandListener.super.onS_CMD_TOURNAMENTS_HISTORY_LIST(tournamentList);
    }

    @Override
    public void onS_CMD_TOURNAMENTS_MOBILE(ArrayList tournamentList) {
        ServerCommandListener.super.onS_CMD_TOURNAMENTS_MOBILE(tournamentList);
    }

    @Override
    public void onS_CMD_TOURNAMENT_DETAILS_MOBILE(long registered, TournamentDetails details) {
        ServerCommandListener.super.onS_CMD_TOURNAMENT_DETAILS_MOBILE(registered, details);
    }

    /**
     * gamePlayGUID is an int here, so comparing it with a long GUID from another callback means
     * narrowing or widening. Narrowing drops the high bits: the long 4294967297 casts to int 1.
     */
    @Override
    public void onS_CMD_TOURNAMENT_SUMMARY_DETAILS(int gamePlayGUID, ArrayList list) {
        ServerCommandListener.super.onS_CMD_TOURNAMENT_SUMMARY_DETAILS(gamePlayGUID, list);
    }

    /**
     * The counterpart of onN_CMD_TRANSFERS_INFO with the same argument type; each has its own
     * default.
     */
    @Override
    public void onS_CMD_TRANSFERS_INFO(BankingManager.TransfersInfo info) {
        ServerCommandListener.super.onS_CMD_TRANSFERS_INFO(info);
    }

    @Override
    public void onS_CMD_TRANSFER_CHECK_NICK_RESULT(ServerRequest request, long transferCommision, long transferValueMin, String moneyName, short accountLength) {
        ServerCommandListener.super.onS_CMD_TRANSFER_CHECK_NICK_RESULT(request, transferCommision, transferValueMin, moneyName, accountLength);
    }

    @Override
    public void onS_CMD_TRANSFER_RESULT() {
        ServerCommandListener.super.onS_CMD_TRANSFER_RESULT();
    }

    @Override
    public void onS_CMD_UNREG_DEVICE_FCM() {
        ServerCommandListener.super.onS_CMD_UNREG_DEVICE_FCM();
    }

    @Override
    public void onS_CMD_USER_PRIVACY_SETTINGS(ServerRequest request, PrivacySettings privacySettings) {
        ServerCommandListener.super.onS_CMD_USER_PRIVACY_SETTINGS(request, privacySettings);
    }

    @Override
    public void onS_CMD_VERIFY_TEL_RESULT(ServerRequest request, short changesLeft) {
        ServerCommandListener.super.onS_CMD_VERIFY_TEL_RESULT(request, changesLeft);
    }

    @Override
    public void onS_CMD_VIP_INFO(long userGUID, short vip, boolean isConfirmed, long vipTimestampUpdate) {
        ServerCommandListener.super.onS_CMD_VIP_INFO(userGUID, vip, isConfirmed, vipTimestampUpdate);
    }

    @Override
    public void onS_CMD_VIP_LEGEND_PROGRESS(ServerRequest request, PlayerSocialManager.VipLegendProgress vipLegendProgress) {
        ServerCommandListener.super.onS_CMD_VIP_LEGEND_PROGRESS(request, vipLegendProgress);
    }

    @Override
    public void onS_CMD_VIP_POINTS_HISTORY(ArrayList history) {
        ServerCommandListener.super.onS_CMD_VIP_POINTS_HISTORY(history);
    }

    @Override
    public void onS_CMD_VIP_SHOP_CHAT_GIFTS(long i, ArrayList gallery) {
        ServerCommandListener.super.onS_CMD_VIP_SHOP_CHAT_GIFTS(i, gallery);
    }

    @Override
    public void onS_CMD_VIP_SHOP_DATA(JalsaLiaData jalsaLiaData) {
        ServerCommandListener.super.onS_CMD_VIP_SHOP_DATA(jalsaLiaData);
    }

    @Override
    public void onS_CMD_VIP_SHOP_FRIENDS_LIST(long i, ArrayList gallery) {
        ServerCommandListener.super.onS_CMD_VIP_SHOP_FRIENDS_LIST(i, gallery);
    }

    @Override
    public void onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(long lastGiftSentTimestamp) {
        ServerCommandListener.super.onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(lastGiftSentTimestamp);
    }

    @Override
    public void onS_CMD_VIP_SHOP_HISTORY(ArrayList gallery) {
        ServerCommandListener.super.onS_CMD_VIP_SHOP_HISTORY(gallery);
    }

    @Override
    public void onS_CMD_VIP_SHOP_LAST_GIFTS(long currentRequestNumber, long vipUserGUID, int requestsLimit, int requestsOffset, ArrayList gifts) {
        ServerCommandListener.super.onS_CMD_VIP_SHOP_LAST_GIFTS(currentRequestNumber, vipUserGUID, requestsLimit, requestsOffset, gifts);
    }

    @Override
    public void onS_CMD_VIP_SHOP_PURCHASE() {
        ServerCommandListener.super.onS_CMD_VIP_SHOP_PURCHASE();
    }

    /**
     * Takes a VipGiftTake, a different type from the VipGift in
     * onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT, so one override cannot serve both.
     */
    @Override
    public void onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(ServerRequest request, VipGiftTake vipGiftTake) {
        ServerCommandListener.super.onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(request, vipGiftTake);
    }

    @Override
    public void onS_CMD_VIP_STATUS(short vipStatus, short newVipStatus, ServerRequest request) {
        ServerCommandListener.super.onS_CMD_VIP_STATUS(vipStatus, newVipStatus, request);
    }

    /**
     * Same log format as onFailedRequestSend, apart from the method name in the text, which is how
     * the two lines are told apart. The interface default is not called, and request must be
     * non-null.
     */
    @Override
    public void onSucceedRequestSend(ServerRequest request) {
        Logger.logVerbose("%s.onSucceedRequestSend cmd: %d", this.getClass().getName(), request.getState());
    }

    // ObserverRegistry
    public interface Observer {}
    /**
     * Has a single abstract method, so callObservers accepts a lambda or method reference.
     * Observer declares no methods, so the action must cast each observer to a subclass's own type
     * before it can call anything on it.
     */
    public interface ObserverAction { void notifyObserver(BaseCommunicationHandler.Observer observer); }

}
