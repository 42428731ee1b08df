/*
 * Declares the callbacks through which server traffic and local request events reach client code,
 * with one empty default method for each message kind. Method names follow the message
 * identifiers: S_CMD_ names appear under client commands and N_CMD_ names under node and
 * notification commands. The interface holds no fields, so implementations share no state through
 * it and no call order is imposed here. Which method runs, with which arguments and on which
 * thread, is decided by whatever invokes the listener; an implementation reacts only through the
 * overrides it writes.
 */
package app.network;

import app.betting.PromoInfo;
import app.betting.JalsaLiaData;
import app.chat.ChatZenviTra;
import app.chat.LegendarySpin;
import app.chat.VipGift;
import app.chat.VipGiftTake;
import app.countries.EnumRegistry;
import app.filter.PurchasePacket;
import app.filter.TournamentDetails;
import app.filter.TournamentInfo;
import app.filter.TournamentSummary;
import app.model.AlvaLia;
import app.model.FirstStatisticsResponse;
import app.model.UserProperties;
import app.model.UserSocialStats;
import app.player.Jackpot;
import app.player.KeyedRecord;
import app.player.MessageRecord;
import app.player.Player;
import app.player.PlayerInfoManager;
import app.player.PlayerState;
import app.player.PrivacySettings;
import app.profile.filter.ProfileInfo;
import app.settings.BoxGameConnect;
import app.spin.SpinInfoResponse;
import com.garvirio.gamecommon.baseGame.managers.BankingManager;
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;
import errorreport.ErrorResponse;
import league.LeagueEntry;
import league.LeagueStanding;
import matches.MatchRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every callback does nothing by default, so an implementor overrides only the ones it handles.
 * The sections below group callbacks by the kind of message that triggers them.
 */
public interface ServerCommandListener {

    // ##########################################################
    // #################### internally generated ################
    default void onFailedRequestSend(ServerRequest request) {}
    /**
     * Of the five internally generated callbacks, onRequestFailed and onErrorResponse are the two
     * that receive no ServerRequest argument. An override of either cannot read the request from
     * its parameters. The other three each get the request object itself.
     */
    default void onSucceedRequestSend(ServerRequest request) {}
    default void onRequestFailed(RequestException e) {}
    default void onRequestTimeout(ServerRequest request) {}
    default void onErrorResponse(ErrorResponse errorResponse) {}
    // ##########################################################
    // ##########################################################

    // ##########################################################
    // ###################### client commands ###################
    default void onS_CMD_AUTH_CONNECT_OK(AuthResult authResult, long playerId, String playerName, long serverVersion, long hash) {}
    /**
     * Like several result callbacks below, this one takes no arguments. Its only signal is that it
     * was invoked, and any detail of the outcome has to come from somewhere other than this call.
     */
    default void onS_CMD_AUTH_TMP_SET_NEW_PASSWORD_RESULT() {}
    default void onS_CMD_REG_ACCOUNT_RESULT(ServerRequest request) {}
    default void onS_CMD_REG_ACCOUNT_CHECK_NICK_RESULT(ServerRequest request) {}
    default void onS_CMD_REG_CONNECT_OK(ServerRequest request) {}
    /**
     * The list is a raw ArrayList, so the signature fixes no element type. An override must cast
     * each element to the type the caller stored, and a wrong cast fails at runtime with
     * ClassCastException rather than at compile time. The same holds for every raw ArrayList,
     * List, HashMap and Map parameter in this interface.
     */
    default void onS_CMD_ACCOUNT_HISTORY(long account, ArrayList list) {}
    /**
     * language, level and vipLevel arrive as short values, and lastLoginTime as a long. The
     * signature defines no unit or epoch for the time, so an override must take it from the
     * sender's encoding.
     */
    default void onS_CMD_ACCOUNT_INFO(String login, String name, String email, String comment, short language, short level,
                              short vipLevel, long lastLoginTime, PlayerState.SocialProvider socialProvider) {}
    /**
     * This has exactly the same parameter list as onN_CMD_LOYALITY_STATS in the notification
     * section. A listener that must react whichever way the stats arrive has to override both
     * methods, for example by having both call one shared private helper.
     */
    default void onS_CMD_LOYALITY_STATS(short level, long points, short daysLeft, long nextBonus, short pointsPerDay,
                                short maxLevel, short starsCount, EnumRegistry.Gem nextGemType) {}
    default void onS_CMD_CASH(long money, ServerRequest request) {}
    default void onS_CMD_CONNECT_OK(long playerId, EnumRegistry.TableMode tableMode, ServerRequest request) {}
    default void onS_CMD_CREATE_ROOM_OK(long roomId, ServerRequest request) {}
    default void onS_CMD_CREDIT_INFO(long accountId, long credit, long creditLimit) {}
    default void onS_CMD_MONEY_MOVE_OK(long srcDstAccountId, long amount) {}
    default void onS_CMD_GAME_ROOMS(ServerRequest request, ArrayList list) {}
    /**
     * The seven counters come as independent longs. Nothing in this signature requires inbox,
     * sent, archive, spam and trash to add up to totalCount, or unreadCount to stay at or below
     * it.
     */
    default void onS_CMD_MAILS(ServerRequest request, long totalCount, long unreadCount,
                       long inboxCount, long sentCount, long archiveCount, long spamCount, long trashCount,
                       ArrayList messages) {}
    default void onS_CMD_DELETE_MESSAGE_THREAD(ServerRequest request) {}

    default void onS_CMD_JACKPOTS(ServerRequest request, Jackpot jackpot) {}
    default void onS_CMD_READ_MAIL(ServerRequest request) {}
    default void onS_CMD_DELETE_MAIL(ServerRequest request) {}
    default void onS_CMD_SEND_MAIL_RESULT(ServerRequest request, long playerId) {}

    default void onS_CMD_GET_FIRST_PUBLIC_GAME_BY_COUNTRY(long roomId) {}
    /**
     * The String parameter named toString does not hide the method. Inside an override, toString()
     * still calls Object.toString, while toString without parentheses names the argument. The same
     * applies to onS_CMD_PLAYER_NICK.
     */
    default void onS_CMD_GAME_ROOM(ServerRequest request, long roomId, String toString, short tableCount,
                           long defaultMoney, long minMoney) {}
    default void onS_CMD_AVATAR_VER(ServerRequest request, long accountId, short avatarVer) {}
    default void onS_CMD_SET_AVATAR_RESULT(long result) {}
    default void onS_CMD_SET_NICK_OK(ServerRequest request) {}
    default void onS_CMD_PROMO_GAMES_AUTH_TOKEN(String token, long playerId) {}
    default void onS_CMD_RANK_INFO(PurchasePacket rankInfo) {}
    /**
     * onS_CMD_FRIENDS_IGNORE_INFO, a few lines below, has an identical signature: a long timestamp
     * followed by a raw ArrayList. Overriding one does not route the other message to the same
     * code.
     */
    default void onS_CMD_FRIENDS_IGNORE_LIST(long modificationTimestamp, ArrayList friends) {}
    default void onS_CMD_FRIEND_REMOVE_OK(ServerRequest request) {}
    default void onS_CMD_REG_DEVICE_FCM() {}
    default void onS_CMD_UNREG_DEVICE_FCM() {}
    default void onS_CMD_FRIENDS_IGNORE_INFO(long modificationTimestamp, ArrayList friends) {}
    default void onS_CMD_CALL_ADMIN() {}
    default void onS_CMD_CREATE_TOURNAMENT() {}
    default void onS_CMD_NOTIFICATIONS_OPTIONS(NotificationOptions notificationsOptions) {}
    default void onS_CMD_BANK_INFO(BankingManager.BankInfo bankInfo) {}
    default void onS_CMD_CONFIRM_TEL_RESULT(ServerRequest request) {}
    default void onS_CMD_VERIFY_TEL_RESULT(ServerRequest request, short codeLength) {}
    default void onS_CMD_CHANGE_PROFILE_RESULT(ServerRequest request) {}
    default void onS_CMD_CHANGE_PASSWORD_RESULT(ServerRequest request) {}
    default void onS_CMD_CHECK_CHANGE_EMAIL_RESULT(ServerRequest request) {}
    default void onS_CMD_CONFIRM_EMAIL_RESULT(ServerRequest request) {}
    default void onS_CMD_FREE_REMIND_PASSWORD_RESULT() {}
    default void onS_CMD_TAKE_CREDIT_RESULT() {}
    default void onS_CMD_FRIEND_IGNORE_ADD_RESULT(ServerRequest request) {}
    default void onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(ServerRequest request) {}
    default void onS_CMD_PLAYER_NICK(ServerRequest request, String toString) {}
    default void onS_CMD_REG_DEVICE_OK() {}
    default void onS_CMD_GAME_BONUS_HISTORY(ServerRequest request, ArrayList list) {}
    default void onS_CMD_FIRST_MASTER_DATA(long playerId, short vipLevel, String nick, long credit, EnumRegistry.Gender gender) {}
    /**
     * Here playerId is a short, so it only holds values from -32768 to 32767. Elsewhere in this
     * interface playerId is a long, and passing one of those here would need an explicit narrowing
     * cast that silently drops the high bits.
     */
    default void onS_CMD_TRANSFER_CHECK_NICK_RESULT(ServerRequest request, long credits, long accountId, String nick, short playerId) {}
    default void onS_CMD_TRANSFER_RESULT() {}
    default void onS_CMD_LEGENDARY_SPIN_INFO(SpinInfoResponse response) {}
    /**
     * The List is raw, unlike the generic ranking lists further down, so its elements must be cast
     * when read.
     */
    default void onS_CMD_LEGENDARY_SPIN_RANKING(long spinId, List list) {}
    default void onS_CMD_CLUB_KICK_FROM_SIT() {}
    /**
     * hasUserPhotoInCurrentGallery arrives as its own flag. Nothing in the signature ties it to
     * the contents of clubGalleryPhotos, and the photo count likewise is not bound to that list's
     * size.
     */
    default void onS_CMD_PLAYERS_GALLERY(long clubId, long playerId, long clubGalleryPhotosCount, ArrayList clubGalleryPhotos, boolean hasUserPhotoInCurrentGallery) {}
    default void onS_CMD_SAFE_MONEY_MOVE_RESULT(long money) {}
    default void onS_CMD_OPEN_SAFE_RESULT(long money) {}
    /**
     * The outcome arrives as a long named error rather than as an exception. Any non-failure value
     * is defined by the sender, not by this interface.
     */
    default void onS_CMD_SET_SAFE_PIN_RESULT(ServerRequest request, long error) {}
    default void onS_CMD_REMIND_SAFE_PIN_RESULT() {}
    default void onS_CMD_SET_SAFE_MSG_RESULT(ServerRequest request) {}
    default void onS_CMD_TABLE_SETTINGS_CHANGE(ServerRequest request) {}
    default void onS_CMD_TOURNAMENTS_HISTORY_LIST(ArrayList list) {}
    default void onS_CMD_TOURNAMENTS_MOBILE(ArrayList tournaments) {}
    default void onS_CMD_TOURNAMENT_DETAILS_MOBILE(long tournamentId, TournamentDetails tournamentDetails) {}
    default void onS_CMD_TOURNAMENT_SUMMARY_DETAILS(int pageId, ArrayList summary) {}
    /**
     * vipActiveTime is a boolean, while expires is a long. The two come as separate values that an
     * override must read together.
     */
    default void onS_CMD_VIP_INFO(long serialNumberLevel, short vipLevel, boolean vipActiveTime, long expires) {}
    default void onS_CMD_CHECK_PRIVACY(short factor) {}
    default void onS_CMD_USER_PRIVACY_SETTINGS(ServerRequest request, PrivacySettings privacySettings) {}
    default void onS_CMD_CHANGE_VIP_OPTIONS_RESULT() {}
    default void onS_CMD_PLAYER_RELATION(PlayerInfoManager.RelationType relation, short flags) {}
    /**
     * Takes the same raw HashMap shape as onN_CMD_ADMINS_LIST_CHANGED. An implementation that
     * keeps one admin map usually has to override both methods to keep it current.
     */
    default void onS_CMD_ADMINS_LIST(HashMap map) {}
    default void onS_CMD_CHANGE_EMAIL_RESULT(ServerRequest request) {}
    default void onS_CMD_CONNECT_BOX_GAME(BoxGameConnect boxGameConnect) {}
    default void onS_CMD_CREATE_CLUB_TABLE(long tableId, EnumRegistry.TableMode tableMode, ServerRequest request) {}
    default void onS_CMD_CRAZY_MISSIONS(AlvaLia alvaLia) {}
    /**
     * This and the two other ranking callbacks at onS_CMD_SUPER_CUP_RANKING and
     * onS_CMD_MASTERS_CUP_RANKING use typed Lists. Their elements can be read without casts,
     * unlike the raw lists elsewhere.
     */
    default void onS_CMD_DAILY_LEAGUE_RANKING(long leagueId, List<MatchRecord> scores) {}
    default void onS_CMD_DISCONNECT_BOX_GAME() {}
    default void onS_CMD_SUPER_CUP_RANKING(long leagueId, List<LeagueStanding> scores) {}
    default void onS_CMD_FIRST_STATISTICS_DATA(FirstStatisticsResponse firstStatisticsData) {}
    default void onS_CMD_FRIEND_ACCEPT_RESULT(ServerRequest request) {}
    default void onS_CMD_FRIEND_ADD_RESULT(ServerRequest request, EnumRegistry.InvitationResult result) {}
    /**
     * count is an int passed apart from the list. Code should not assume count equals
     * friends.size(), and changeType is a short whose values this interface leaves undefined.
     */
    default void onS_CMD_FRIENDS_INFO(int count, short changeType, ArrayList friends, ServerRequest request) {}
    default void onS_CMD_INVITATIONS(long playerId, ArrayList kvRecords) {}
    default void onS_CMD_MASTERS_CUP_INFO(BankingManager.MastersCupInfo mastersCupInfo) {}
    default void onS_CMD_MASTERS_CUP_RANKING(long cupId, List<LeagueEntry> ranking) {}
    /**
     * The five totals are separate longs, and nothing here enforces wins + losses + ties == total.
     * For example, 5, 3 and 2 need not arrive with total 10.
     */
    default void onS_CMD_PLAYER_STATS_INFO(long wins, long losses, long ties, long productIdToProductMapping, long total) {}
    default void onS_CMD_TRANSFERS_INFO(BankingManager.TransfersInfo transfersInfo) {}

    default void onS_CMD_VIP_POINTS_HISTORY(ArrayList events) {}
    /**
     * The request is passed together with the decoded progress object, which lets an override
     * relate the progress to the call that produced it.
     */
    default void onS_CMD_VIP_LEGEND_PROGRESS(ServerRequest request, PlayerSocialManager.VipLegendProgress vipLegendProgress) {}
    default void onS_CMD_VIP_STATUS(short vipLevel, short vipStatus, ServerRequest request) {}
    default void onS_CMD_CANCEL_SIT_RESERVATION() {}
    default void onS_CMD_RESERVE_SIT() {}
    default void onS_CMD_SET_TOURNAMENT_REGISTRATION_STATE() {}
    default void onS_CMD_CANCEL_TOURNAMENT() {}

    default void onS_CMD_VIP_SHOP_DATA(JalsaLiaData jalsaLiaData) {}
    default void onS_CMD_VIP_SHOP_PURCHASE() {}
    default void onS_CMD_VIP_SHOP_HISTORY(ArrayList purchasedGiftArrayList) {}
    default void onS_CMD_VIP_SHOP_FRIENDS_LIST(long accountId, ArrayList friendRecords) {}
    default void onS_CMD_VIP_SHOP_CHAT_GIFTS(long chatId, ArrayList gifts) {}
    default void onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(ServerRequest request, VipGiftTake vipGiftTake) {}

    /**
     * The start index and page size describe a slice of friend nicknames. Nothing in the signature
     * requires friends.size() to be at most friendNicksCountPerQuery, so an override that fills
     * fixed slots should bound its loop by the list size.
     */
    default void onS_CMD_VIP_SHOP_LAST_GIFTS(long accountId, long chatId, int friendNicksQueryStartIndex, int friendNicksCountPerQuery, ArrayList friends) {}
    default void onS_CMD_VIP_SHOP_FRIEND_GIFT_LOCK_TIME(long endTimestamp) {}

    /**
     * free and level are ints, unlike most numeric fields here, which are short or long.
     */
    default void onS_CMD_ACTIVATE_FREE_SPINS(ServerRequest request, int free, int level) {}

    default void onS_CMD_PLAYER_PROFILE_INFO(ProfileInfo profileInfo) {}
    /**
     * accountId is a short in this callback, so it covers only -32768 to 32767, whereas account
     * ids elsewhere are long. reason is a short code whose values are not defined in this
     * interface.
     */
    default void onS_CMD_PROFILE_ACCESS_DENIED(short accountId, short reason, ServerRequest request) {}
    // ##########################################################
    // ##########################################################


    // ##########################################################
    // ##################### node commands ######################
    default void onN_CMD_SERVER_AVAILABLE(long serialNumber) {}
    /**
     * Pairs with onN_CMD_SERVER_AVAILABLE, and both are keyed by the same serialNumber parameter.
     * A listener that tracks availability per server has to override both, or it will see only one
     * direction of change.
     */
    default void onN_CMD_SERVER_UNAVAILABLE(long serialNumber) {}
    // ##########################################################
    // ##########################################################


    // ##########################################################
    // ################### notification commands ################
    default void onN_CMD_ADMINS_LIST_CHANGED(HashMap map) {}
    default void onN_CMD_AFTER_USER_PAYMENT() {}
    default void onN_CMD_AUTO_PAYOUT(long money) {}
    default void onN_CMD_BANK_PROMO_INFO(boolean isAvailable) {}
    default void onN_CMD_BANK_PROMO_INFO_DETAILS(PromoInfo promoInfo) {}
    default void onN_CMD_BONUS_GAME_ACTIVE(long zenviTraId) {}
    default void onN_CMD_BONUS_ON_LOGIN_INFO(long bonus, int money) {}
    /**
     * This method and onCMD_CHAT_PRIVATE sit in the notification section but lack the N_ prefix,
     * so a search for onN_CMD_ will not find them.
     */
    default void onCMD_CHAT(long roomId, long senderId, String message) {}
    default void onN_CMD_CHAT_FLOOD_LIMIT(long roomId, long timeInSeconds) {}
    /**
     * The active callback carries two timestamps and a playerId, while onN_CMD_CHAT_IGNOR_EXPIRED
     * carries only type and expiresTime. An override can pair the two through type and expiresTime
     * alone.
     */
    default void onN_CMD_CHAT_IGNOR_ACTIVE(short type, long expiresTime, long playerId, long endTimeStamp) {}
    default void onN_CMD_CHAT_IGNOR_EXPIRED(short type, long expiresTime) {}
    default void onN_CMD_CHAT_LOCKED(long roomId, long senderId, char mode) {}
    default void onN_CMD_CHAT_NOT_VERIFIED(long roomId, long senderId) {}
    default void onCMD_CHAT_PRIVATE(long roomId, long senderId, long receiverId, String message) {}
    default void onN_CMD_CHAT_STATUS_PLAYERS_LIST(long playerId, ArrayList list) {}
    default void onN_CMD_CONNECT_TO_TOURNAMENTS(ArrayList list) {}
    default void onN_CMD_CREDIT_CHANGED(long accountId, long credit, long eventType) {}
    /**
     * error is a single char code alongside a free-text description. Comparisons should use the
     * char value, because errorDesc may be any string the sender chose.
     */
    default void onN_CMD_DISCONNECTED(long playerId, char error, String errorDesc) {}
    default void onN_CMD_FRIENDS_LIST_CHANGED(long friendId, short gameType, short relation, String friendName) {}
    default void onN_CMD_GAMES_TO_RESTORE(ArrayList list) {}
    default void onN_CMD_GAME_PLAY_STOPED(long gameId, short mode) {}
    default void onN_CMD_IGNORED_LIST(ArrayList list) {}
    default void onN_CMD_IGNORED_LIST_CHANGED(long serialNumber, short gameType, short relation) {}
    default void onN_CMD_IGNORE_ME_LIST(ArrayList list) {}
    /**
     * Although the parameter is named gameId, its type is KeyedRecord, so an override receives a
     * whole record and not a numeric id.
     */
    default void onN_CMD_INVITATION(KeyedRecord gameId) {}
    default void onN_CMD_JACKPOT_VALUE(long jackpotId, long money) {}
    default void onN_CMD_LAST_TRANSACTION(long type, long status, long money, short processor, String currency, String data) {}
    default void onN_CMD_LOYALITY_STATS(short level, long points, short daysLeft, long nextBonus, short pointsPerDay,
                                short maxLevel, short starsCount, EnumRegistry.Gem nextGemType) {}
    /**
     * The parameter named serialNumber is a MessageRecord object, not a number. accountId and
     * playerId arrive beside it as plain longs.
     */
    default void onN_CMD_NEW_MAIL(MessageRecord serialNumber, long accountId, long playerId) {}
    default void onN_CMD_PLAYERS_LIST(long playerId, ArrayList list) {}
    default void onN_CMD_PLAYER_CONNECTED(long playerId, Player player) {}
    default void onN_CMD_PLAYER_DISCONNECTED(long playerId, long tableSerialNumber) {}
    default void onN_CMD_REMOVE_CHAT_MESSAGES(long playerId, short gameType) {}
    /**
     * Both values are boxed Long, unlike the primitive long parameters elsewhere, so either may be
     * null. Unboxing a null into arithmetic, such as serverTime - requestTime, throws
     * NullPointerException, so check for null first.
     */
    default void onN_CMD_SERVER_TIME(Long serverTime, Long requestTime) {}
    default void onN_CMD_SYSTEM_CHAT(long playerId, char officialChat, String playerName, String message) {}
    default void onN_CMD_SYSTEM_MSG(long gameId, char officialChat, String playerName, String message) {}
    default void onN_CMD_TABLE_ADMIN_CHANGED(long playerId, long parm2) {}
    default void onN_CMD_TABLE_SETTINGS_CHANGE(long serialNumber, short playersCount, short roundTimeout) {}
    /**
     * Same parameter type as onS_CMD_TRANSFERS_INFO. Transfer data can arrive either as a reply or
     * as a push, and each path calls its own method.
     */
    default void onN_CMD_TRANSFERS_INFO(BankingManager.TransfersInfo transfersInfo) {}
    default void onN_CMD_USER_PROPERTIES(UserProperties userProperties) {}
    default void onN_CMD_USER_SOCIAL_STATS(UserSocialStats userSocialStats) {}
    default void onN_CMD_AVATAR_CHANGED(long accountId, long avatarVer, String avatarUrl, short vipLevel) {}

    default void onN_CMD_USER_ACCOUNT(long accountId, long vipPoints) {}
    default void onN_CMD_VIPPOINTS_CHANGED(long accountId, long vipPoints) {}
    default void onN_CMD_RANK_LEVEL_CHANGED(short rankNumber, long playerId, short vipPoints, short playerVipLevel) {}
    default void onN_CMD_VIP_REWARD(long vipLevel, short goldReward, short stars, short credits) {}
    default void onN_CMD_PLAYER_STATUS_CHANGED(long localPlayerId, long playerAccountId, short serialNumberMode, long mode) {}
    default void onN_CMD_PLAYER_RELATION_CHANGED(long playerId, PlayerInfoManager.RelationType relation, short flags) {}
    default void onN_CMD_ANNIVERSARY_REWARD(short playerVipLevel, long playersAccountId) {}
    default void onN_CMD_FREE_SPINS_LIST(HashMap freeSpins) {}

    default void onN_CMD_AVAILABLE_FREE_TEL_CHANGES(short telChanges) {}
    /**
     * The sizes are mixed: tableId is a short, modification a long, and tableSerialNumber and
     * amount are ints. An override that stores amount in a long widens it safely, but narrowing
     * modification to an int can overflow.
     */
    default void onN_CMD_CHAT_BIGWIN(long playerId, short tableId, String gameType, long modification, int tableSerialNumber, int amount) {}
    default void onN_CMD_CHAT_JACKPOT(long playerId, String gameType, long modification, int amount) {}
    default void onN_CMD_CHAT_LEGENDARY_SPIN(LegendarySpin legendarySpin) {}
    default void onN_CMD_CHAT_BONUS_GAME_V2(ChatZenviTra chatZenviTra) {}
    default void onN_CMD_CLUB_GAME_FINISHED(long clubSerialNumber, long gameSerialNumber, long playersCount, ArrayList list) {}
    default void onN_CMD_FRIENDS_BOX_INFO(EnumRegistry.OnlineStatus zenviTra, long gamePlayerStatues, long tableMode) {}
    default void onN_CMD_FRIENDS_LIST_MOBILE(Map map) {}
    /**
     * The byte array is passed by reference. Changes an override makes to it can be seen by
     * anything else that holds the same array, so copy it before keeping or altering it, and check
     * for null before reading its length.
     */
    default void onN_CMD_LEAGUE_GAME_ACTIVE(byte[] availablePlays, short timeLeft, short gameId, EnumRegistry.GameType gameType) {}
    default void onN_CMD_LOBBY_NEW_VERSION(char newVersion) {}
    default void onN_CMD_LOBBY_STATS(int statType, HashMap statsData) {}
    default void onN_CMD_READ_MAIL(ArrayList list) {}
    /**
     * Both enum parameters carry names taken from other fields, serialNumber and gameType, while
     * the int named mesage holds the message value. Read them by their types: the first is a
     * ChatTournamentFlag and the second a MessageFlag.
     */
    default void onN_CMD_TOURNAMENT_CHAT_MESSAGE(long accountId, EnumRegistry.ChatTournamentFlag serialNumber, EnumRegistry.MessageFlag gameType, String playerName, int mesage) {}
    default void onN_CMD_TOURNAMENT_INFO(TournamentInfo tournamentInfo) {}
    default void onN_CMD_TOURNAMENT_PLAYER_LIST(long accountId, ArrayList list) {}
    default void onN_CMD_TOURNAMENT_START_SOON(String tournamentName) {}
    default void onN_CMD_TOURNAMENT_SUMMARY(TournamentSummary tournamentSummary) {}
    default void onN_CMD_TOURNAMENT_WINNER(String playerName) {}
    default void onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(long endDate) {}
    /**
     * vipGiftId and accountId come as plain longs beside the full VipGift object, so an override
     * does not need to read the id from the object.
     */
    default void onN_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT(long vipGiftId, long accountId, VipGift vipGift) {}
    default void onN_CMD_SPADES_CHANGED(int spades) {}
    default void onN_CMD_PLAYER_VIP_CHANGED(long accountId, short level) {}
    /**
     * statisticsServerPort is an int. Valid TCP ports run from 0 to 65535, and the signature does
     * not enforce that range.
     */
    default void onN_CMD_WELCOME(int statisticsServerPort) {}
    // ##########################################################
    // ##########################################################

}
