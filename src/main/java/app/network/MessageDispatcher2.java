/*
 * Collects static handlers for server messages, one per message kind, each taking the receiving
 * dispatcher first and then that message's decoded fields. Two of them, onRequestUnsupported and
 * onRequestUnhandled, turn a request into a failure: they build an exception from the request's id
 * and pass it to the listener's onRequestFailed. Every other handler has an empty body and ignores
 * its arguments. The interface declares no fields, so no state is shared between calls, and
 * handlers may be called in any order or repeatedly with no effect. Java does not inherit static
 * interface methods, so implementing classes cannot call these unqualified and must write
 * MessageDispatcher2.onX(...).
 */
package app.network;

import app.profile.filter.ProfileInfo;

import app.betting.PromoInfo;
import app.betting.JalsaLiaData;

import app.filter.TournamentDetails;
import app.filter.TournamentInfo;
import app.filter.TournamentSummary;
import app.filter.PurchasePacket;

import com.garvirio.gamecommon.baseGame.managers.NotificationOptions;
import com.garvirio.gamecommon.baseGame.managers.BankingManager;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;

import app.player.Player;
import app.player.PlayerInfoManager;
import app.player.PrivacySettings;
import app.player.PlayerState;
import app.player.KeyedRecord;
import app.player.Jackpot;
import app.player.MessageRecord;

import app.settings.BoxGameConnect;

import app.countries.EnumRegistry;

import app.chat.VipGift;
import app.gifts.VipGiftPage;
import app.chat.VipGiftTake;
import app.gifts.VipGiftType;

import app.model.AlvaLia;
import app.model.FirstStatisticsResponse;
import app.model.UserProperties;
import app.model.UserSocialStats;

import app.spin.SpinInfoResponse;

import errorreport.ErrorResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementations of the {@link MessageDispatcher} callbacks.
 */
public interface MessageDispatcher2 extends ServerCommandListener {
    /**
     * The transfer is ignored: sender, receiver and amount are not checked, so a zero or negative
     * amount, or equal sender and receiver ids, passes through with no effect.
     */
    public static void onChipsTransferred(MessageDispatcher dispatcher, long senderId, long receiverId, long amount) {}

    /**
     * Accepts any ServerCommandListener rather than a MessageDispatcher, so listeners outside the
     * dispatcher type can use it too. The request id is read before onRequestFailed runs, so a
     * null request raises NullPointerException and the listener is never told; a null dispatcher
     * also ends in NullPointerException.
     */
    public static void onRequestUnsupported(ServerCommandListener dispatcher, ServerRequest request) {
        // A new UnsupportedRequestException is built on each call from the request id, so the
        // listener can match the failure to the request it sent.
        dispatcher.onRequestFailed(new UnsupportedRequestException(request.getRequestId()));
    }

    /**
     * Takes the same parameters in the same order as onLeagueStandingUpdated, and both bodies are
     * empty, so a message sent to either handler has the same outcome.
     */
    public static void onLeagueResultUpdated(MessageDispatcher dispatcher, short status, long resultId, short eliminateCount,
            long championId, short previousRank, short currentRank, short countryRank, EnumRegistry.Gem gem) {}

    /**
     * No cleanup happens here because the interface holds no session state; any reset of
     * connection data is left to code outside these handlers.
     */
    public static void onSessionExpired(MessageDispatcher dispatcher) {}

    public static void onPlayerNoteChanged(MessageDispatcher dispatcher, long playerId, char type, String note) {}

    /**
     * wonGifts is a raw ArrayList, so no element type is fixed here; code that reads it must cast
     * the elements itself.
     */
    public static void onWonGiftsReceived(MessageDispatcher dispatcher, long ctime, ArrayList wonGifts) {}

    /**
     * Seven long values arrive back to back, so the compiler cannot catch two of them swapped at a
     * call site; the body reads none of them, nor the raw shareData list.
     */
    public static void onDailyStatisticsReceived(MessageDispatcher dispatcher, ServerRequest request, long ctime,
            long todaysAddBonus, long todaysChipAboutTours, long data, long nextSnapshotTime, long totalRebuyCount,
            long previousChipAmount, ArrayList shareData) {}

    public static void onVipGiftTaken(MessageDispatcher dispatcher, ServerRequest request, VipGiftTake result) {}

    /**
     * settings is a raw HashMap, so keys and values have no declared types and nothing here
     * inspects them.
     */
    public static void onGameSettingsReceived(MessageDispatcher dispatcher, HashMap settings) {}

    /**
     * Four String parameters and then three short parameters sit in runs, so swapping two
     * neighbours of the same type still compiles; none of them, nor the provider, is read.
     */
    public static void onSocialLoginData(MessageDispatcher dispatcher, String oid, String name, String pic, String dob,
            short gender, short country, short city, long hc, PlayerState.SocialProvider provider) {}

    public static void onMastersCupInfo(MessageDispatcher dispatcher, BankingManager.MastersCupInfo mastersCupInfo) {}

    public static void onLevelRewardResult(MessageDispatcher dispatcher, short code, short level, ServerRequest request) {}

    public static void onEntryUpdated(MessageDispatcher dispatcher, EnumRegistry.EntryType type, long id, long value) {}

    /**
     * page and pageCount are plain ints with no range check, so a negative page or one past
     * pageCount is accepted and dropped.
     */
    public static void onPageLoaded(MessageDispatcher dispatcher, ServerRequest request, int page, int pageCount) {}

    public static void onPlayerCardsReceived(MessageDispatcher dispatcher, long playerId, List cardList) {}

    public static void onFriendRemoved(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onTableMessage(MessageDispatcher dispatcher, long tableId, short seat, short type, String text) {}

    public static void onTranslationsReceived(MessageDispatcher dispatcher, HashMap translations) {}

    public static void onChipsLost(MessageDispatcher dispatcher, long loseChipPlayerId, long chip) {}

    public static void onConfigReceived(MessageDispatcher dispatcher, Map config) {}

    /**
     * The AuthResult is not inspected, so a failed result gets the same empty handling as a
     * successful one; the messages String and the two counts are ignored as well.
     */
    public static void onAuthenticated(MessageDispatcher dispatcher, AuthResult authResult, long time, String messages,
            long tournirGame, long tableServerCount) {}

    public static void onNotificationOptions(MessageDispatcher dispatcher, NotificationOptions options) {}

    public static void onOnlineFriendsReceived(MessageDispatcher dispatcher, ArrayList friends) {}

    public static void onConnected(MessageDispatcher dispatcher) {}

    /**
     * The server time is discarded, so no clock offset is worked out here; onClientTime further
     * down is empty too.
     */
    public static void onServerTime(MessageDispatcher dispatcher, long time) {}

    /**
     * The player id is a short here while most handlers take long ids, so a caller holding a long
     * id must narrow it before calling.
     */
    public static void onPlayerStateChanged(MessageDispatcher dispatcher, long currentState, short playerId) {}

    public static void onCountryChanged(MessageDispatcher dispatcher, ServerRequest request, long ctime, short countryId) {}

    /**
     * sngForwardPromo and the raw slInfo list do not affect anything, since the body is empty
     * whatever state transition is reported.
     */
    public static void onTournamentStateChanged(MessageDispatcher dispatcher, long tournId, long toState, long time,
            ArrayList slInfo, boolean sngForwardPromo) {}

    public static void onRivalMessages(MessageDispatcher dispatcher, ArrayList list) {}

    public static void onBankInfo(MessageDispatcher dispatcher, BankingManager.BankInfo info) {}

    public static void onRequestMessage(MessageDispatcher dispatcher, ServerRequest request, String message) {}

    public static void onSeatChanged(MessageDispatcher dispatcher, long tableId, short seat, short state) {}

    public static void onDisconnected(MessageDispatcher dispatcher) {}

    public static void onProfileInfo(MessageDispatcher dispatcher, ProfileInfo profileInfo) {}

    public static void onEventsReceived(MessageDispatcher dispatcher, ArrayList events) {}

    public static void onReconnecting(MessageDispatcher dispatcher) {}

    /**
     * No player id is passed here; onPlayerRelationChanged below takes one in front of the same
     * relation and origin arguments.
     */
    public static void onRelationChanged(MessageDispatcher dispatcher, PlayerInfoManager.RelationType rel, short origin) {}

    public static void onKeyedRecord(MessageDispatcher dispatcher, KeyedRecord record) {}

    public static void onLoggedOut(MessageDispatcher dispatcher) {}

    /**
     * The five long statistics share one type, so their order is held only by the call sites, not
     * checked by the compiler.
     */
    public static void onStoreStatistics(MessageDispatcher dispatcher, long storeChipsWin, long ppdb, long sb,
            long avatarBuy, long avatarWin) {}

    public static void onBalanceChanged(MessageDispatcher dispatcher, long ctime, long balance) {}

    public static void onMessageDeleted(MessageDispatcher dispatcher, long ctime, ServerRequest request) {}

    public static void onRankRewardResult(MessageDispatcher dispatcher, short code, short rank, ServerRequest request) {}

    public static void onMailReceived(MessageDispatcher dispatcher, long mailId, long senderId, long time, short type,
            String subject, String text) {}

    public static void onMailDeleted(MessageDispatcher dispatcher, ServerRequest request) {}

    /**
     * json arrives as raw text next to authId; nothing parses it here, so malformed JSON raises no
     * error.
     */
    public static void onAuthTokenReceived(MessageDispatcher dispatcher, String json, long authId) {}

    /**
     * The byte array is neither read nor stored, and part is not compared with partCount, so no
     * multi-part reassembly happens here; each chunk is dropped as it arrives.
     */
    public static void onBinaryData(MessageDispatcher dispatcher, byte[] data, short part, short partCount,
            EnumRegistry.DataFormat format) {}

    public static void onMailSent(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onPurchase(MessageDispatcher dispatcher, PurchasePacket packet) {}

    /**
     * action is a char, as in onPlayerAction; no set of allowed characters is checked.
     */
    public static void onGameAction(MessageDispatcher dispatcher, char action) {}

    public static void onFriendAdded(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onFriendRequestSent(MessageDispatcher dispatcher, ServerRequest request) {}

    /**
     * groups is a raw HashMap and totalPlayers an int; nothing checks that the groups add up to
     * the total.
     */
    public static void onRoomGroups(MessageDispatcher dispatcher, int totalPlayers, HashMap groups) {}

    public static void onServerShutdown(MessageDispatcher dispatcher) {}

    public static void onInvitationSent(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onLeagueStandingUpdated(MessageDispatcher dispatcher, short status, long resultId,
            short eliminateCount, long championId, short previousRank, short currentRank, short countryRank,
            EnumRegistry.Gem gem) {}

    public static void onInvitationAccepted(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onInvitationDeclined(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onMessageRecord(MessageDispatcher dispatcher, MessageRecord mr, long userId, long seqId) {}

    /**
     * The code is a bare short with no lookup or mapping, unlike onErrorResponse, which receives a
     * structured ErrorResponse.
     */
    public static void onErrorCode(MessageDispatcher dispatcher, short code) {}

    public static void onPasswordChanged(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onMailMessages(MessageDispatcher dispatcher, long cid, ArrayList mailMessages) {}

    public static void onServerMaintenance(MessageDispatcher dispatcher) {}

    public static void onBanned(MessageDispatcher dispatcher) {}

    public static void onPlayerInfo(MessageDispatcher dispatcher, long ctime, Player player) {}

    public static void onNicknameChanged(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onKicked(MessageDispatcher dispatcher) {}

    public static void onPromoActivated(MessageDispatcher dispatcher, long sid, long promo) {}

    public static void onAvatarChanged(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onDuplicateLogin(MessageDispatcher dispatcher) {}

    public static void onPlayerRelationChanged(MessageDispatcher dispatcher, long playerId,
            PlayerInfoManager.RelationType rel, short origin) {}

    public static void onBoxGameConnect(MessageDispatcher dispatcher, BoxGameConnect connect) {}

    public static void onTableClosed(MessageDispatcher dispatcher) {}

    /**
     * seat is a short and chips a long; nothing relates the seat to the table's size or checks the
     * chip count.
     */
    public static void onTableJoined(MessageDispatcher dispatcher, long tableId, long playerId, short seat, long chips) {}

    /**
     * onUserTableMode and onPromoTableMode take the same TableMode and request and differ only in
     * whether the leading id is a user id or a promo id.
     */
    public static void onUserTableMode(MessageDispatcher dispatcher, long userId, EnumRegistry.TableMode tm,
            ServerRequest request) {}

    public static void onMemberLeft(MessageDispatcher dispatcher, long mid) {}

    public static void onPlayerLevelChanged(MessageDispatcher dispatcher, long playerId, short level) {}

    public static void onAlvaLia(MessageDispatcher dispatcher, AlvaLia missions) {}

    public static void onTournamentRegistered(MessageDispatcher dispatcher, ServerRequest request, long tournId) {}

    public static void onRankChanged(MessageDispatcher dispatcher, short code, long playerId, short previousRank,
            short currentRank) {}

    public static void onPromoTableMode(MessageDispatcher dispatcher, long promoId, EnumRegistry.TableMode tm,
            ServerRequest request) {}

    public static void onMemberJoined(MessageDispatcher dispatcher, long mid) {}

    public static void onChatMessage(MessageDispatcher dispatcher, long senderId, long time, String text) {}

    public static void onHighscoreRecords(MessageDispatcher dispatcher, ArrayList records) {}

    public static void onMemberRequest(MessageDispatcher dispatcher, long mid, ServerRequest request) {}

    public static void onSettingsSaved(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onPrivateMessage(MessageDispatcher dispatcher, long senderId, long receiverId, long time,
            String text) {}

    public static void onPlayerStatusChanged(MessageDispatcher dispatcher, long playerId, short status) {}

    public static void onLobbyEntered(MessageDispatcher dispatcher) {}

    public static void onTableLeft(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onSpinInfo(MessageDispatcher dispatcher, SpinInfoResponse response) {}

    public static void onMemberRemoved(MessageDispatcher dispatcher, long memberId) {}

    public static void onChipsSent(MessageDispatcher dispatcher, long mid, long chipsCount, long pid) {}

    public static void onRequestResult(MessageDispatcher dispatcher, ServerRequest request, long res) {}

    /**
     * Same shape as onRequestUnsupported but wraps the id in UnhandledRequestException, so a
     * listener can tell the two outcomes apart by exception type while matching both to the
     * request by id.
     */
    public static void onRequestUnhandled(ServerCommandListener dispatcher, ServerRequest request) {
        dispatcher.onRequestFailed(new UnhandledRequestException(request.getRequestId()));
    }

    /**
     * remainingTime and balance are boxed Long, so callers may pass null; the empty body never
     * unboxes them, so null raises no exception here.
     */
    public static void onRemainingTime(MessageDispatcher dispatcher, Long remainingTime, Long balance) {}

    /**
     * messages is declared as a raw List rather than ArrayList, so any List implementation is
     * accepted.
     */
    public static void onMessages(MessageDispatcher dispatcher, long mid, List messages) {}

    public static void onLobbyLeft(MessageDispatcher dispatcher) {}

    public static void onPremiumTourInfo(MessageDispatcher dispatcher, HashMap info) {}

    public static void onTournamentStarted(MessageDispatcher dispatcher, long tournId) {}

    public static void onTournamentUnregistered(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onTournamentPlayers(MessageDispatcher dispatcher, long tournId, List players) {}

    public static void onTournamentFinished(MessageDispatcher dispatcher) {}

    public static void onPlayersOnline(MessageDispatcher dispatcher, int count) {}

    public static void onGiftSent(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onGiftAccepted(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onExperienceChanged(MessageDispatcher dispatcher, short level, long exp) {}

    /**
     * oldName and newName are adjacent Strings, so a swapped pair still compiles; the body reads
     * neither, just as onPlayerAvatarChanged ignores its two avatar strings.
     */
    public static void onPlayerRenamed(MessageDispatcher dispatcher, long playerId, char type, String oldName,
            String newName) {}

    public static void onTableFull(MessageDispatcher dispatcher) {}

    public static void onGameStarted(MessageDispatcher dispatcher) {}

    public static void onHandStarted(MessageDispatcher dispatcher, long handId) {}

    public static void onPlayerAvatarChanged(MessageDispatcher dispatcher, long playerId, char type, String oldAvatar,
            String newAvatar) {}

    /**
     * httpHost and hostPort arrive separately, with the port typed as long; nothing here checks
     * the port range or joins the two into an address.
     */
    public static void onGameServerInfo(MessageDispatcher dispatcher, long ctime, short gameLevel, String httpHost,
            long hostPort, EnumRegistry.Gender gender) {}

    public static void onTopPlayers(MessageDispatcher dispatcher, ArrayList players) {}

    public static void onExpCard(MessageDispatcher dispatcher, short expCard) {}

    public static void onTournamentPrize(MessageDispatcher dispatcher, long tournId, long prize) {}

    public static void onFirstStatistics(MessageDispatcher dispatcher, FirstStatisticsResponse response) {}

    public static void onLeaderboard(MessageDispatcher dispatcher, ArrayList entries) {}

    public static void onTableInvite(MessageDispatcher dispatcher, long tableId, long inviterId, String inviterName,
            short seat) {}

    public static void onLevelAndRank(MessageDispatcher dispatcher, long cid, short level, short rank) {}

    public static void onGameFinished(MessageDispatcher dispatcher) {}

    public static void onTournamentDetails(MessageDispatcher dispatcher, long tournId, TournamentDetails details) {}

    public static void onAutoRebuyStatus(MessageDispatcher dispatcher, boolean autoRebuyStatus) {}

    /**
     * id is an int while tournament and channel ids elsewhere are long; the flags, message text
     * and id are all ignored.
     */
    public static void onTournamentChat(MessageDispatcher dispatcher, long cid, EnumRegistry.ChatTournamentFlag ctf,
            EnumRegistry.MessageFlag ms, String msg, int id) {}

    public static void onTournamentStandings(MessageDispatcher dispatcher, long tournId, ArrayList standings) {}

    public static void onRooms(MessageDispatcher dispatcher, int totalPlayers, ArrayList rooms) {}

    public static void onPromoInfo(MessageDispatcher dispatcher, PromoInfo info) {}

    public static void onTournamentInfo(MessageDispatcher dispatcher, TournamentInfo response) {}

    public static void onTournamentTables(MessageDispatcher dispatcher, long tournId, ArrayList tables) {}

    /**
     * Takes the same BankingManager.TransfersInfo type as onTransfersHistory, so both messages
     * deliver one object shape and both are ignored.
     */
    public static void onTransfersInfo(MessageDispatcher dispatcher, BankingManager.TransfersInfo transfersInfo) {}

    public static void onHandFinished(MessageDispatcher dispatcher, long handId) {}

    public static void onTournamentResults(MessageDispatcher dispatcher, long tournId, ArrayList results) {}

    public static void onPrivateTableInvite(MessageDispatcher dispatcher, int privateBlindsId,
            short lastMinutesBlindLevel, ArrayList inviteFriendsList, ServerRequest request) {}

    public static void onTournamentJoined(MessageDispatcher dispatcher, ServerRequest request, long tournId,
            long tableId, String tournName, short level) {}

    /**
     * ball is an int with no range check, and nothing records which balls were already drawn.
     */
    public static void onBallDrawn(MessageDispatcher dispatcher, long ctime, int ball) {}

    public static void onFundsMessage(MessageDispatcher dispatcher, String fund) {}

    public static void onTicketUsed(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onRoundStarted(MessageDispatcher dispatcher) {}

    public static void onTablePlayerInfo(MessageDispatcher dispatcher, long playerId, short seat, String name,
            long chips, int wins, int losses) {}

    public static void onTournamentSummary(MessageDispatcher dispatcher, TournamentSummary summary) {}

    public static void onInvitationResult(MessageDispatcher dispatcher, ServerRequest request,
            EnumRegistry.InvitationResult invitationResult) {}

    public static void onRoundFinished(MessageDispatcher dispatcher) {}

    public static void onVipGift(MessageDispatcher dispatcher, VipGift gift) {}

    public static void onFundsUpdated(MessageDispatcher dispatcher, String fund) {}

    public static void onBuyInCompleted(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onPrivacySettings(MessageDispatcher dispatcher, ServerRequest request,
            PrivacySettings privacySettings) {}

    public static void onScoreChanged(MessageDispatcher dispatcher, long cid, long score) {}

    public static void onTransfersHistory(MessageDispatcher dispatcher, BankingManager.TransfersInfo transfersInfo) {}

    public static void onRebuyCompleted(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onRequestStatus(MessageDispatcher dispatcher, ServerRequest request, short status) {}

    public static void onJackpotChanged(MessageDispatcher dispatcher, short type, long jackpotId, long amount,
            long time) {}

    public static void onTotalCount(MessageDispatcher dispatcher, long ctime, long totalCount) {}

    public static void onAddonCompleted(MessageDispatcher dispatcher, ServerRequest request) {}

    public static void onTournamentPlayerStatus(MessageDispatcher dispatcher, long tournId, short status,
            boolean active, long time) {}

    /**
     * The bonus amount is not added to any balance here, and this handler makes no call to
     * onBalanceChanged.
     */
    public static void onBonusReceived(MessageDispatcher dispatcher, short type, long amount) {}

    public static void onUserProperties(MessageDispatcher dispatcher, UserProperties prop) {}

    public static void onFriendsInfo(MessageDispatcher dispatcher, ServerRequest request, ArrayList infoList) {}

    public static void onSocialStatus(MessageDispatcher dispatcher, ServerRequest request,
            PlayerSocialManager.SocialStatus status) {}

    public static void onTournamentAnnounced(MessageDispatcher dispatcher, long tournId, String tournName,
            long startTime, int playersCount) {}

    public static void onUserSocialStats(MessageDispatcher dispatcher, UserSocialStats stats) {}

    public static void onTournamentBreakInfo(MessageDispatcher dispatcher, ServerRequest request,
            long timeToNextBreakDOM, String tournName, short level, long ppDb, long ppSb) {}

    public static void onBriefTournaments(MessageDispatcher dispatcher, ArrayList tournaments) {}

    public static void onVipGiftPage(MessageDispatcher dispatcher, VipGiftPage page) {}

    public static void onUserOnline(MessageDispatcher dispatcher, long ctime, long userId) {}

    public static void onPgpTournaments(MessageDispatcher dispatcher, ServerRequest request, ArrayList pgpTourList) {}

    public static void onSentGifts(MessageDispatcher dispatcher, long userId, ArrayList sentGifts) {}

    public static void onPlayerAction(MessageDispatcher dispatcher, long tableId, long playerId, char action) {}

    public static void onClientTime(MessageDispatcher dispatcher, long ctime) {}

    public static void onChannelClosed(MessageDispatcher dispatcher, long cid) {}

    public static void onJalsaLiaData(MessageDispatcher dispatcher, JalsaLiaData data) {}

    public static void onWinnings(MessageDispatcher dispatcher, long playerId, long amount) {}

    public static void onLevelProgress(MessageDispatcher dispatcher, long ctime, short expToNextLevel, short level,
            short giftsCount) {}

    public static void onUserMailMessages(MessageDispatcher dispatcher, long userId, ArrayList mailMessages) {}

    public static void onReceivedGifts(MessageDispatcher dispatcher, long userId, ArrayList receivedGifts) {}

    public static void onOnlineStates(MessageDispatcher dispatcher, long ctime, ArrayList onlineStates) {}

    /**
     * Neither starCost nor giftType is read, so a negative cost or a null type is accepted without
     * error.
     */
    public static void onGiftCost(MessageDispatcher dispatcher, long ctime, long starCost, VipGiftType giftType) {}

    public static void onJackpotInfo(MessageDispatcher dispatcher, ServerRequest request, Jackpot jackpot) {}

    public static void onTournamentCancelled(MessageDispatcher dispatcher, long tournId) {}

    /**
     * balance and diffAmount arrive as separate values; nothing checks that one agrees with the
     * other or with the raw records list.
     */
    public static void onRivalRecords(MessageDispatcher dispatcher, long ctime, long balance, long diffAmount,
            ArrayList records) {}

    public static void onQueuePosition(MessageDispatcher dispatcher, int position) {}

    public static void onErrorResponse(MessageDispatcher dispatcher, ErrorResponse errorResponse) {}

    public static void onMessageRecords(MessageDispatcher dispatcher, ArrayList list) {}

    public static void onPlayers(MessageDispatcher dispatcher, ArrayList players) {}

    /**
     * Unlike the two forwarding handlers above, which build exceptions and pass them to
     * onRequestFailed, this one receives a RequestException and drops it, so no failure reaches
     * the listener from here.
     */
    public static void onRequestException(MessageDispatcher dispatcher, RequestException exception) {}

    /**
     * summaryList is a raw List where onTournamentStandings and onTournamentResults take raw
     * ArrayList, so any List implementation fits here.
     */
    public static void onTournamentSummaries(MessageDispatcher dispatcher, long tournId, List summaryList) {}

    /**
     * page, pageCount and the entries list are not checked against one another, so a list longer
     * or shorter than a page is accepted.
     */
    public static void onTournamentPage(MessageDispatcher dispatcher, long tournId, long ctime, int page,
            int pageCount, ArrayList entries) {}
}
