/*
 * Keeps the client-side social state of the logged-in player and keeps it in step with the server.
 * That state covers friends and their online statuses, ignore lists, a cache of known players by
 * id, admin flags, VIP, loyalty and reward data. Most outgoing requests go through
 * communicationManager.send with this manager as handler. Replies and pushed notifications come
 * back as onS_CMD_ and onN_CMD_ callbacks, which update the maps and lists and then tell
 * PlayerSocialListener observers through callObservers. Most incoming player records go through
 * the same create-if-missing step into playersById, so the cache grows as friends, mails,
 * invitations and gallery pages arrive. setPlayerState must run before loadFavoriteSet, which
 * reads the local account key; resetData clears per-session lists and timers and re-arms
 * dataLoading, which holds back limit and promo events until the first user-properties message has
 * been applied.
 */
package com.garvirio.gamecommon.baseGame.managers;

import app.betting.JalsaLiaData;
import app.core.GameManager2;
import app.countries.EnumRegistry;
import errorreport.ErrorHandlerImpl;
import app.filter.AccountsRepository;
import app.filter.FilterGalleryData;
import app.filter.PlayersRepository;
import app.game.FriendData;
import app.game.GameState;
import app.model.FirstStatisticsResponse;
import app.model.UserProperties;
import app.model.UserSocialStats;
import app.network.ServerRequest;
import app.player.ChatMessageFactory;
import app.player.KeyedRecord;
import app.player.MessageRecord;
import app.player.Player;
import app.player.PlayerData;
import app.player.PlayerState;
import app.profile.filter.Profile;
import app.profile.filter.ProfileInfo;
import app.settings.EntryFinder;
import app.settings.EntryStore;
import util.TimerQueue;
import app.chat.VipGiftTake;

import game.network.request.AmountRequest;
import requests.ChangeEmailRequest;
import requests.ConfirmEmailRequest;
import requests.ConfirmTelRequest;
import request.CancelRequest;
import requests.StatisticsRequest;
import game.network.request.InvitationResponseRequest;
import game.network.request.AddFriendRequest;
import request.FriendRemoveRequest;
import request.FriendsInfoRequest;
import request.FriendsListRequest;
import request.GalleryRequest;
import request.IgnoreAddRequest;
import request.IgnoreRemoveRequest;
import request.PlayerActionRequest;
import request.PlayerFlagClearRequest;
import request.PlayerFlagSetRequest;
import request.PlayerNickRequest;
import requests.AccountDetailsRequest;
import requests.TransfersInfoRequest;
import game.network.request.PlayerProfileRequest;
import game.network.request.PlayerSearchRequest;
import game.network.request.ProfileUpdateRequest;
import requests.VerifyTelRequest;
import request.VipInfoRequest;
import request.VipOptionsRequest;

import android.os.SystemClock;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves both repository interfaces from one cache, so the account side and the other-players side
 * share playersById; the local PlayerState is itself stored in that map by setPlayerState.
 */
public class PlayerSocialManager extends BaseCommunicationHandler implements AccountsRepository, PlayersRepository {
    /**
     * Looks up the favourite set for an account key in loadFavoriteSet; given once by the
     * constructor.
     */
    private final EntryFinder dataProvider;
    /**
     * Maps uid to EnumRegistry.OnlineStatus for each friend. Having a key is what isFriend tests,
     * and the map's size is the friends badge count. Removing a friend should go through
     * removeFriendStatus so friendsList stays in step.
     */
    private final Map friendStatuses = new HashMap();
    /**
     * FriendData rows gathered from onS_CMD_FRIENDS_INFO pages, at most one per uid;
     * getFriendsList hands out this same list object.
     */
    private ArrayList friendsList = new ArrayList();
    /**
     * Uids this player has put on the ignore list, stored as Long values; isBlocked tests it and
     * the ignore add and remove results edit it. onN_CMD_IGNORED_LIST replaces it wholesale.
     */
    private ArrayList ignoredIds = new ArrayList();
    /**
     * Uids from the ignore-me notifications, as Long values. Action 1 of
     * onN_CMD_IGNORED_LIST_CHANGED adds one; action 2, and a friend being added with action 0,
     * remove one.
     */
    private ArrayList ignoreMeList = new ArrayList();
    /**
     * Whatever list the last onS_CMD_VIP_POINTS_HISTORY carried, returned as is by
     * getVipPointsHistory.
     */
    private ArrayList vipPointsHistory = new ArrayList();
    private PlayerState localPlayer;
    private UserSocialStats socialStats;
    private VipRewardInfo vipReward;
    private AnniversaryRewardInfo anniversaryReward;
    /**
     * True from construction and after every resetData, until the end of the first
     * onN_CMD_USER_PROPERTIES. While true, checkHigherLimits and handleVipPromo send nothing, so
     * the first properties of a session only set the baseline.
     */
    private boolean dataLoading = true;
    /**
     * Holds the VIP level, bets and multiplier expiry callbacks; resetData cancels all of them.
     */
    private final TimerQueue timers = new TimerQueue();
    /**
     * Gallery paging state. galleryTotal is the last reply's total, requestSeq is the value sent
     * with the last search request, and requestAck is the offset of the last reply. loadMoreSearch
     * sends only when requestAck equals requestSeq.
     */
    private long galleryTotal = 0L;
    private long requestSeq = 0L;
    private long requestAck = 0L;
    /**
     * True when the last gallery reply had no players, which stops loadMoreSearch until a reply
     * with players clears it.
     */
    private boolean galleryEmpty = false;
    /**
     * Null until loadFavoriteSet. While it is null, addPlayer marks no player favourite and
     * setPlayerOnline only changes the cached player.
     */
    private EntryStore favoriteSet = null;
    /**
     * Cache of known Player objects by uid (Long key), including the local PlayerState once
     * setPlayerState runs. Entries leave only through removePlayer; resetData keeps them.
     */
    private HashMap playersById = new HashMap();
    /**
     * Maps uid to Boolean as sent in the admins lists. isAdmin only tests for the key; isAdminFlag
     * also needs the value to be true.
     */
    private HashMap adminFlags = new HashMap();
    /**
     * Wall-clock end, in ms, of the avatar change lock set by onS_CMD_SET_AVATAR_RESULT.
     * avatarExpireUptime holds the same end on the SystemClock.uptimeMillis clock, which does not
     * move when the device time is changed.
     */
    private long avatarExpireTime = 0;
    private long avatarExpireUptime = 0;
    private int friendsOnline;

    /**
     * Runs resetData before registering for server commands, so dataLoading is true and every list
     * is empty when callbacks start. The local player starts as an empty PlayerState that
     * setPlayerState later replaces.
     */
    public PlayerSocialManager(EntryFinder finder) {
        this.ignoredIds = new ArrayList();
        this.localPlayer = new PlayerState();
        this.vipReward = null;
        this.anniversaryReward = null;
        this.dataProvider = finder;
        resetData();
        // server command codes handled by this manager
        registerEvents(this,
            new int[]{12, 631, 175, 1009, 814, 773, 869, 600, 681, 689, 691, 683, 695, 634, 711, 1902, 1903, 1904,
                604, 645, 829, 828, 830, 819, 815, 670, 858, 775, 778, 876, 875, 825, 827, 808, 441, 443, 804, 703, 426,
                428, 810, 812, 20, 906, 418, 848, 422, 416, 867, 862, 446, 25, 722});
    }

    /**
     * True only on the step into legend status: the new properties say legend and the held player
     * does not yet.
     */
    private boolean becameLegend(PlayerState p, UserProperties up) {
        return up.getVipStatus().isLegend() && !p.getVipStatus().isLegend();
    }

    /**
     * Whether the incoming VIP level threshold is above the one the local player holds now.
     */
    private boolean isPromoVipAbove(PlayerState p, UserProperties up) {
        return up.getVipLevelThreshold().isHigherThan(p.getVipLevelThreshold());
    }

    /**
     * Reports a promotion only after the first properties, only when the properties carry a promo,
     * and only if the threshold rose or the player just became legend. If the new cash exceeds the
     * held cash, listeners get onUserPropertiesUpdated; otherwise they get
     * onUserPropertiesApplied. This must run before the local player is overwritten, because each
     * test compares old values with new ones.
     */
    private void handleVipPromo(PlayerState p, UserProperties up) {
        if (!dataLoading && up.hasPromo()) {
            if (isPromoVipAbove(p, up) || becameLegend(p, up)) {
                if (exceedsVipLimit(p, up)) {
                    notifyUserPropsUpdated(up);
                } else {
                    notifyUserPropsApplied(up);
                }
            }
        }
    }

    /**
     * Sends at most one money event per call. If the VIP level threshold changed and the new one
     * is HIDDEN, the event carries the old threshold; only when that does not hold is the same
     * test made on the bets threshold. For example, a held threshold other than HIDDEN followed by
     * HIDDEN yields HIGHER_VIP_LEVEL with the held value.
     */
    private void checkHigherLimits(PlayerState p, UserProperties up) {
        if (!dataLoading) {
            if (!up.getVipLevelThreshold().equals(p.getVipLevelThreshold()) && up.getVipLevelThreshold().equals(EnumRegistry.VipLevel.HIDDEN)) {
                notifyMoneyEvent(JalsaLiaData.MoneyType.HIGHER_VIP_LEVEL, p.getVipLevelThreshold());
            } else if (!up.getBetsThreshold().equals(p.getBetsThreshold()) && up.getBetsThreshold().equals(EnumRegistry.VipLevel.HIDDEN)) {
                notifyMoneyEvent(JalsaLiaData.MoneyType.HIGHER_BETS, p.getBetsThreshold());
            }
        }
    }

    /**
     * Copies only the fields the PlayerData marks as present, so a partial record leaves the
     * cached player's other fields as they were.
     */
    private void applyPlayerData(Player p, PlayerData data) {
        if (data.hasNick()) {
            p.setNick(data.nick);
        }
        if (data.hasVipLevel()) {
            p.setVipLevel(data.vipLevel);
        }
        if (data.hasRank()) {
            p.setRank(data.rank);
        }
        if (data.hasCash()) {
            p.setCash(data.cash);
        }
    }

    /**
     * Gate for loadMoreSearch. With a total of 40 and requestSeq equal to requestAck, offset 15
     * passes. Offset 40 fails, and so does any call while the two counters differ or after an
     * empty page.
     */
    private boolean isInGalleryRange(int offset) {
        return (((long) offset) < this.galleryTotal) && this.requestSeq == this.requestAck && !this.galleryEmpty;
    }

    /**
     * Sets the favourite flag of every cached player from favoriteSet, to true or false, so flags
     * left over from an earlier set are replaced as well. Needs favoriteSet to be loaded.
     */
    private void applyFavorites() {
        Iterator iter = this.playersById.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            boolean isFav = favoriteSet.getEntries().contains(entry.getKey());
            ((Player) entry.getValue()).setFavorite(isFav);
        }
    }

    /**
     * Derives both levels from points, the held level before setVipPoints runs. It notifies only
     * when the level rises, and only for a non-guest with regular VIP status; a drop or an equal
     * level sends nothing.
     */
    private void checkVipUpgrade(PlayerState p, long newPoints) {
        EnumRegistry.VipLevel vip = EnumRegistry.VipLevel.fromPoints(p.getVipPoints());
        EnumRegistry.VipLevel newVip = EnumRegistry.VipLevel.fromPoints(newPoints);
        if (!p.isGuest() && p.getVipStatus().isRegular() && newVip.isHigherThan(vip)) {
            notifyVipLevelChanged(newVip);
        }
    }

    private void notifyAnniversaryReward() {
        // Hands listeners the local player and the reward stored by onN_CMD_ANNIVERSARY_REWARD.
        callObservers(o -> ((PlayerSocialListener) o).onAnniversaryReward(localPlayer, anniversaryReward));
    }

    public void notifyAvatarChanged() {
        callObservers(o -> ((PlayerSocialListener) o).onAvatarChanged());
    }

    private void notifyEvtaTraFinished(long gid, long finish, long round, ArrayList seats) {
        callObservers(o -> ((PlayerSocialListener)o).onEvtaTraFinished(gid, finish, round, seats));
    }

    private void notifyFriendsBoxInfo(EnumRegistry.OnlineStatus status, long uid, long gid) {
        callObservers(o -> ((PlayerSocialListener)o).onFriendsBoxInfo(status, uid, gid));
    }

    private void notifyFriendsListChanged() {
        callObservers(o -> ((PlayerSocialListener) o).onFriendsListChanged());
    }

    private void notifyFriendsIgnoreList(long uid, ArrayList list) {
        callObservers(o -> ((PlayerSocialListener)o).onFriendsIgnoreList(uid, list));
    }

    private void notifyFriendsIgnoreInfo(long uid, ArrayList list) {
        callObservers(o -> ((PlayerSocialListener) o).onFriendsIgnoreInfo(uid, list));
    }

    /**
     * The list handed on is the received page after onS_CMD_FRIENDS_INFO has taken the local
     * player out of it, not the accumulated friendsList.
     */
    private void notifyFriendsInfo(final int offset, final short lastFlag,
            final ArrayList friendsInfo, final ServerRequest request) {
        this.callObservers(o -> ((PlayerSocialListener) o).onFriendsInfo(offset, lastFlag, friendsInfo, request));
    }

    private void notifyIgnoreChanged() {
        callObservers(o -> ((PlayerSocialListener) o).onIgnoredListChanged());
    }

    private void notifyIgnoreMeChanged() {
        callObservers(o -> ((PlayerSocialListener) o).onIgnoreMeChanged());
    }

    private void notifyPlayerProfile(Profile prof) {
        callObservers(o -> ((PlayerSocialListener) o).onPlayerProfile(prof));
    }

    private void notifyProfileChanged() {
        callObservers(o -> ((PlayerSocialListener) o).onProfileChanged());
    }

    private void notifyGalleryLoaded(ArrayList list, boolean refresh) {
        callObservers(o -> ((PlayerSocialListener) o).onGalleryLoaded(list, refresh));
    }

    private void notifyLoyaltyChanged(PlayerState p) {
        callObservers(o -> ((PlayerSocialListener) o).onLoyaltyStatsChanged(p));
    }

    /**
     * Compares only cash: true when the incoming properties hold more cash than the local player.
     */
    private boolean exceedsVipLimit(PlayerState p, UserProperties up) {
        return (up.getCash() > p.getCash());
    }

    private void notifyVipLevelChanged(EnumRegistry.VipLevel vip) {
        callObservers(o -> ((PlayerSocialListener) o).onVipLevelChanged(vip));
    }

    private void notifyUserDataChanged() {
        callObservers(o -> ((PlayerSocialListener) o).onUserDataChanged());
    }

    private void notifyStatsChanged(boolean comments, boolean messages) {
            this.callObservers(o -> ((PlayerSocialListener) o).onSocialStatsChanged(comments, messages));
    }

    private void notifyVipInfo(long pts, short level, boolean vipToday, long multiplier) {
            this.callObservers(o -> ((PlayerSocialListener)o).onVipInfo(pts, level, vipToday, multiplier));
    }

    private void notifyUserPropsUpdated(UserProperties up) {
        this.callObservers(o -> ((PlayerSocialListener) o).onUserPropertiesUpdated(up));
    }

    private void notifyVipLegendProgress(VipLegendProgress info) {
        this.callObservers(o -> ((PlayerSocialListener)o).onVipLegendProgress(info));
    }
    private void notifyVipPointsChanged(long pts, long multiplier) {
        this.callObservers(o -> ((PlayerSocialListener)o).onVipPointsChanged(pts, multiplier));
    }

    private void notifyVipHistoryChanged() {
        this.callObservers(o -> ((PlayerSocialListener)o).onVipPointsHistory());
    }

    private void notifyMultiplierChanged(long multTime) {
        this.callObservers(o -> ((PlayerSocialListener)o).onMultiplierTimestampChanged(multTime));
    }

    private void notifyUserPropsApplied(UserProperties up) {
        this.callObservers(o -> ((PlayerSocialListener) o).onUserPropertiesApplied(up));
    }

    private void notifyVipReward() {
       // Listeners see the stored vipReward, which stays until clearVipReward sets it to null.
       this.callObservers(o -> ((PlayerSocialListener) o).onVipReward(localPlayer, vipReward));
    }

    private void notifyMoneyEvent(JalsaLiaData.MoneyType mt, EnumRegistry.VipLevel min) {
            this.callObservers(o -> ((PlayerSocialListener) o).onMoneyEvent(mt, min));
    }

    /**
     * Removes both records of a friend; if the uid is absent from either, that one is left as it
     * is.
     */
    private void removeFriendStatus(long uid) {
        this.friendStatuses.remove(uid);
        // The friends list that the gamers screen shows loses the friend too.
        this.friendsList.removeIf(friend -> ((FriendData) friend).uid == uid);
    }

    /**
     * Timer callback for the VIP level expiry scheduled in onN_CMD_USER_PROPERTIES. The threshold
     * is read from the properties captured when scheduling, not from later ones, and the player's
     * timer is cleared afterwards. Returns Unit.INSTANCE because the Kotlin callback type needs
     * it.
     */
    private Unit onVipLevelReached(UserProperties up) {
        notifyMoneyEvent(JalsaLiaData.MoneyType.HIGHER_VIP_LEVEL, up.getVipLevelThreshold());
        localPlayer.clearVipLevelTimer();
        return Unit.INSTANCE;
    }

    /**
     * Same as onVipLevelReached, but for the bets threshold and the bets timer.
     */
    private Unit onBetLimitReached(UserProperties up) {
        notifyMoneyEvent(JalsaLiaData.MoneyType.HIGHER_BETS, up.getBetsThreshold());
        localPlayer.clearBetsTimer();
        return Unit.INSTANCE;
    }

    /**
     * Runs when the multiplier period ends: announces VIP_TURBO_PLUS with no threshold and sets
     * the held timestamp to 0.
     */
    private Unit onMultiplierTimeout() {
        notifyMoneyEvent(JalsaLiaData.MoneyType.VIP_TURBO_PLUS, null);
        localPlayer.setMultiplierTimestamp(0);
        return Unit.INSTANCE;
    }

    /**
     * Callback for the expiry scheduled from the first statistics; it does the same as
     * onMultiplierTimeout.
     */
    private Unit onFirstStatsTimeout() {
        notifyMoneyEvent(JalsaLiaData.MoneyType.VIP_TURBO_PLUS, null);
        localPlayer.setMultiplierTimestamp(0);
        return Unit.INSTANCE;
    }

    /**
     * For each entry, creates the player if unknown, then overwrites nick, VIP level, rank and
     * cash. Only the player cache changes here; ignoredIds and ignoreMeList are not touched.
     */
    private void applyIgnoreList(ArrayList list) {
        for (PlayerData.FriendEntry entry : (ArrayList<PlayerData.FriendEntry>) list) {
            Player player = this.getPlayer(entry.id);
            if (player == null) {
                player = new Player();
                player.setId(entry.id);
                this.addPlayer(player);
            }
            player.setNick(entry.nick);
            player.setVipLevel(entry.vipLevel);
            player.setRank(entry.rank);
            player.setCash(entry.cash);
        }
    }

    /**
     * socialStats must already exist. The setUnreaded methods and onN_CMD_BANK_PROMO_INFO create
     * an all-zero one first, but this setter, setMailsCount and setInvitesCount do not.
     */
    public void setCommentsCount(int count) {
        socialStats.setCommentsCount(count);
    }

    // FirstStatisticsManager's names for the counts of the first statistics, which may come before
    // N_CMD_USER_SOCIAL_STATS.
    public void setUnreadedComments(int count) {
        // Creates zero stats so that setCommentsCount has an object; a later
        // onN_CMD_USER_SOCIAL_STATS replaces that object and its counts.
        if (socialStats == null) socialStats = new UserSocialStats(0, 0, 0, false, false);
        setCommentsCount(count);
    }

    public void setUnreadedMails(int count) {
        if (socialStats == null) socialStats = new UserSocialStats(0, 0, 0, false, false);
        setMailsCount(count);
    }

    public void setFriendsOnline(int count) {
        friendsOnline = count;
    }

    @Override
    public void removeFromIgnore(long uid) {
        // Only sends the request; ignoredIds changes when onS_CMD_FRIEND_IGNORE_REMOVE_RESULT
        // arrives.
        communicationManager.send(new IgnoreRemoveRequest(uid), this);
    }

    /**
     * Adds without checking, so a uid can be stored twice; removeIgnored then takes out only the
     * first copy.
     */
    public void addIgnored(long uid) {
        ignoredIds.add(uid);
    }

    /**
     * The player must be cached, since getPlayer gives null for an unknown uid; getOrCreatePlayer
     * makes sure of that. desktop is true only for SERVICE_DESKTOP.
     */
    public void fillSnapshot(long id, PlayerInfoSnapshot sn) {
        Player p = this.getPlayer(id);
        sn.adminFlag = this.isAdminFlag(id);
        sn.friend = this.isFriend(id);
        sn.playerId = id;
        sn.activityTime = p.getActivityTime();
        sn.level = p.getLevel();
        sn.vipCode = p.getVipLevel().getCode();
        sn.online = p.isOnline();
        sn.statusText = p.getStatusText();
        sn.score = p.getScore();
        sn.desktop = (p.getServiceType() == EnumRegistry.ServiceType.SERVICE_DESKTOP);
    }

    /**
     * Sets the favourite flag only to true, never to false, and replaces any player already stored
     * under the same id.
     */
    public void addPlayer(Player player) {
        EntryStore set = favoriteSet;
        if ((set != null) && set.contains(player.getId())) {
            player.setFavorite(true);
        }

        playersById.put(player.getId(), player);
    }

    /**
     * Walks every message of every cached player, the local one included.
     */
    public void setAllUseAlternateText(boolean value) {
        Iterator iter = this.playersById.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ArrayList<ChatMessageFactory.ChatMessage> msgs = ((Player) entry.getValue()).getMessages();
            for (ChatMessageFactory.ChatMessage msg : msgs) {
                msg.setUseAlternateText(value);
            }
        }
    }

    public void setMailsCount(int count) {
        socialStats.setMailsCount(count);
    }

    public void setInvitesCount(int count) {
        socialStats.setInvitesCount(count);
    }

    /**
     * Starts a new search with requestAck 0 and requestSeq 1. isInGalleryRange then fails until
     * the reply sets requestAck, so loadMoreSearch cannot send while the first page is
     * outstanding. The same (short) 15 goes with later pages too.
     */
    @Override
    public void searchPlayers(String nick, FilterGalleryData filter) {
        this.requestAck = 0L;
        this.requestSeq = 1L;
        communicationManager.send(new PlayerSearchRequest(this.requestSeq, (short) 15, nick, filter), this);
    }

    public void refreshPlayers() {
        Iterator iter = this.playersById.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ((Player) entry.getValue()).refresh();
        }
    }

    public void clearVipReward() {
        vipReward = null;
    }

    public void notifyBankPromo(boolean show) {
        callObservers(o -> ((PlayerSocialListener) o).onBankPromo(show));
    }

    public long getStoredCash() {
        return GameManager2.getInstance().getStore().getAvatarTime(this.localPlayer.getAccountKey());
    }

    public PlayerState getPlayerState() {
        return localPlayer;
    }

    public PlayerState getLocalUser() {
        return localPlayer;
    }

    public void setPlayerState(PlayerState state) {
        // Also caches the state in playersById, so a lookup by the local id returns this same
        // object. Call this before loadFavoriteSet and loadData, which read its account key.
        this.localPlayer = state;
        addPlayer(state);
    }

    /** Loads the logged-in player's stored data (the favourite players). */
    public void loadData() {
        loadFavoriteSet();
    }

    /** A blocked player is one on the ignore list. */
    public boolean isBlocked(long uid) {
        return ignoredIds.contains(uid);
    }

    public boolean isClubAdmin(long uid) {
        return isAdminFlag(uid);
    }

    public void setAutoTranslate(boolean enable) {
        localPlayer.setVerifiedFlag(enable);
    }

    /** Drops the private messages kept with every known player. */
    public void clearPrivateMessages() {
        // Only message histories are dropped; the players stay cached.
        for (Object player : playersById.values()) {
            ((Player) player).clearHistory();
        }
    }

    /** Asks the server for a player's nick (S_CMD_PLAYER_NICK). */
    public void requestPlayer(long uid) {
        communicationManager.send(new PlayerNickRequest(uid), this);
    }

    /** A table player's cash may have changed: asks for the player's profile again. */
    public void syncBalance(long uid) {
        requestUserData(uid);
    }

    /** Asks for a player's profile; it arrives through onS_CMD_PLAYER_PROFILE_INFO. */
    public void requestUserData(long uid) {
        communicationManager.send(new PlayerProfileRequest(uid), this);
    }

    /** Asks for the account info again (S_CMD_ACCOUNT_INFO). */
    public void requestAccountUpdate() {
        communicationManager.send(new AccountDetailsRequest(), this);
    }

    /** Asks for the transfers summary (S_CMD_TRANSFERS_INFO). */
    public void requestTransfers() {
        communicationManager.send(new TransfersInfoRequest(), this);
    }

    /** Until when (ms) the avatar can't be changed again. */
    public long getAvatarTimeToChange() {
        return avatarExpireTime;
    }

    public int getFriendsBadgeCount() {
        // Counts every uid in friendStatuses, whatever its online status.
        return getFriendStatusCount();
    }

    public int getMailsBadgeCount() {
        return getMailsCount();
    }

    /** The server's mail count, which MailManager compares with the mails it holds. */
    public int getSocialRevision() {
        return getMailsCount();
    }

    public int getFriendStatusCount() {
        return friendStatuses.size();
    }

    public int getMailsCount() {
        // 0 until some social stats exist.
        return socialStats == null ? 0 : socialStats.getMailsCount();
    }

    public ArrayList getIgnoreMeList() {
        return ignoreMeList;
    }

    public ArrayList getIgnoredIds() {
        // Returns the live list; onN_CMD_IGNORED_LIST swaps in a new object, so a reference held
        // from before no longer sees changes.
        return ignoredIds;
    }

    public void notifyFriendsListMobileChanged() {
        callObservers(o -> ((PlayerSocialListener) o).onFriendsListMobile());
    }

    @Override
    public void loadMoreSearch(int offset,String nick, FilterGalleryData requestParams) {
        // Takes the next sequence number from the last reply. After a reply with offset 1, the
        // request carries 2, and the gate stays closed until a reply with offset 2 comes. Calls
        // that fail the gate send nothing.
        if (this.isInGalleryRange(offset)) {
            this.requestSeq = this.requestAck + 1L;
            communicationManager.send(new PlayerSearchRequest(requestSeq, (short)15, nick, requestParams), this);
        }
    }

    /**
     * Also creates a player when the uid maps to null. New players go through addPlayer, so a uid
     * already in favoriteSet starts as favourite.
     */
    public Player getOrCreatePlayer(long uid) {
        Player p = this.hasPlayer(uid) ? this.getPlayer(uid) : null;
        if (p == null) {
            p = new Player();
            p.setId(uid);
            this.addPlayer(p);
        }

        return p;
    }

    public int getCommentsCount() {
        return socialStats == null ? 0 : socialStats.getCommentsCount();
    }

    @Override
    public boolean isLocalPlayerRestricted() {
        return localPlayer.isRestricted();
    }

    public ArrayList<FriendStatsEntry> getVipPointsHistory() {
        return this.vipPointsHistory;
    }

    public boolean isAdmin(long uid) {
        // True for any uid in the admins map, even one mapped to false.
        return adminFlags.containsKey(uid);
    }

    @Override
    public Player getPlayer(long uid) {
        Object player = this.playersById.get(uid);
        return (Player)player;
    }

    public boolean isAdminFlag(long uid) {
        // False both for an absent uid and for one mapped to false; the stored Boolean is unboxed.
        return adminFlags.containsKey(uid) ? (boolean) adminFlags.get(uid) : false;
    }

    @Override
    public Player updatePlayer(PlayerData pData) {
        // Creates the player if needed, then copies only the fields marked present.
        Player player = this.getOrCreatePlayer(pData.id);
        this.applyPlayerData(player, pData);
        return player;
    }

    public boolean isFriend(long uid) {
        return friendStatuses.containsKey(uid);
    }

    @Override
    public void setPlayerFlag(int flag, short a, short b, boolean value) {
        communicationManager.send(new PlayerFlagSetRequest(flag, a, b, value), this);
    }

    @Override
    public void requestGame(int count, short minRank, short maxRank, boolean includeMobile) {
        // Passes its arguments unchanged to setPlayerFlag, so the count is sent as the flag.
        setPlayerFlag(count, minRank, maxRank, includeMobile);
    }

    @Override
    public void requestMatch(int count, short minRank, short maxRank, boolean includeMobile) {
        // Passes its arguments unchanged to setPlayerFlagClear.
        setPlayerFlagClear(count, minRank, maxRank, includeMobile);
    }

    @Override
    public void searchPlayers(long gameId, int minPlayers, short minRank, short maxRank, boolean includeMobile, String nick) {
        // Forwards to sendPlayerAction, with gameId in the uid place and minPlayers as the type.
        sendPlayerAction(gameId, minPlayers, minRank, maxRank, includeMobile, nick);
    }

    public boolean hasPlayer(long uid) {
        return this.playersById.containsKey(uid);
    }

    public void loadFavoriteSet() {
        // Loads the set for the local account key, then recomputes every cached player's flag
        // before telling listeners, so onFavoritesLoaded sees the final flags.
        favoriteSet = dataProvider.findEntry(localPlayer.getAccountKey());
        applyFavorites();
        callObservers(o -> ((PlayerSocialListener) o).onFavoritesLoaded());
    }

    @Override
    public void setPlayerOnline(long uid, boolean online) {
        // Sets the cached player's favourite flag to the given value and, once favoriteSet is
        // loaded, adds or removes the uid there. A uid that is not cached still changes the set.
        Player p =(Player) this.playersById.get(uid);
        if (p != null) {
            p.setFavorite(online);
        }

        EntryStore set = favoriteSet;
        if (set != null) {
            if (online) {
                set.add(uid);
            } else {
                set.remove(uid);
            }

        }
    }

    @Override
    public void removeFriend(long uid) {
        // Only sends the request; the local records change in onS_CMD_FRIEND_REMOVE_OK.
        communicationManager.send(new FriendRemoveRequest(uid), this);
    }

    @Override
    public void sendPlayerAction(long uid, int type, short a, short b, boolean value, String text) {
        communicationManager.send(new PlayerActionRequest(uid, type, a, b, value, text), this);
    }

    public void notifyMoneyUpdate(boolean gift, Player actor) {
        callObservers(o -> ((PlayerSocialListener) o).onGiftTaken(gift, actor));
    }

    @Override
    public void onN_CMD_ADMINS_LIST_CHANGED(HashMap admins) {
        // Replaces the map with the one received, without merging and without telling listeners.
        this.adminFlags = admins;
    }

    @Override
    public void onN_CMD_ANNIVERSARY_REWARD(short bonusRate, long bonusAmount) {
        // Makes a new reward object for each message, so an object a listener kept is not changed
        // later.
        anniversaryReward = new AnniversaryRewardInfo();
        anniversaryReward.bonusRate = bonusRate;
        anniversaryReward.bonusAmount = bonusAmount;
        notifyAnniversaryReward();
    }

    @Override
    public void onN_CMD_AVAILABLE_FREE_TEL_CHANGES(short freeChanges) {
        localPlayer.setFreeTelChanges(freeChanges);
    }

    @Override
    public void onN_CMD_BANK_PROMO_INFO(boolean show) {
        // Creates zero stats if there are none; the promo flag then lasts until a full stats
        // message replaces the object.
        if (socialStats == null) socialStats = new UserSocialStats(0, 0, 0, false, false);
        socialStats.setBankPromo(show);
        notifyBankPromo(show);
    }

    @Override
    public void onN_CMD_CLUB_GAME_FINISHED(long gid, long finish, long round, ArrayList seats) {
        // Swaps each seat's player for the cached object, copying the seat's VIP level onto it, or
        // caches the seat's player when the uid is unknown, so seats and cache share one object.
        // The rank set afterwards therefore lands on the cached player. Seats without a player are
        // skipped, and listeners are told only when the local player sits at one of the seats.
        boolean exists = false;
        Iterator<GameState.PlayerSeat> iter = seats.iterator();
        while (iter.hasNext()) {
            GameState.PlayerSeat seat = iter.next();
            if (seat.getPlayer() != null) {
                if (seat.getPlayer().getId() == localPlayer.getId()) {
                    exists = true;
                }

                Player stored = (Player) this.playersById.get(seat.getPlayer().getId());
                if (stored != null) {
                    stored.setVipLevel(seat.getPlayer().getVipLevel());
                    seat.setPlayer(stored);
                }
                else {
                    this.addPlayer(seat.getPlayer());
                }

                int rank = GameManager2.getInstance().getStore().getAvatarVersion(seat.getPlayer().getAccountKey());
                seat.getPlayer().setRank(rank);
            }
        }

        if (exists) {
            this.notifyEvtaTraFinished(gid, finish, round, seats);
        }
    }

    @Override
    public void onN_CMD_FRIENDS_BOX_INFO(EnumRegistry.OnlineStatus status, long uid, long gid) {
        // Overwrites any earlier status, so this also makes the uid count as a friend.
        this.friendStatuses.put(uid, status);
        this.notifyFriendsBoxInfo(status, uid, gid);
    }

    @Override
    public void onN_CMD_FRIENDS_LIST_CHANGED(long uid, short action, short outcome, String nick) {
        // Action 0 adds an unknown friend as OFFLINE and drops the uid from ignoreMeList; action 1
        // removes a known friend from both friend records. Other actions, or repeats, change
        // nothing, but listeners are told in every case.
        if ((action == 0) && !this.friendStatuses.containsKey(uid)) {
            this.friendStatuses.put(uid, EnumRegistry.OnlineStatus.OFFLINE);
            ignoreMeList.remove(uid);
        } else if ((action == 1) && this.friendStatuses.containsKey(uid)) {
            this.removeFriendStatus(uid);
        }
        notifyFriendsListChanged();
    }

    @Override
    public void onN_CMD_FRIENDS_LIST_MOBILE(Map stats) {
        // Merges statuses in; uids missing from the received map stay as they were.
        friendStatuses.putAll(stats);
        notifyFriendsListMobileChanged();
    }

    @Override
    public void onN_CMD_IGNORED_LIST(ArrayList uids) {
        // Takes the received list as ignoredIds without telling listeners.
        ignoredIds = uids;
    }

    @Override
    public void onN_CMD_IGNORED_LIST_CHANGED(long uid, short action, short outcome) {
        // Action 1 for a new uid records it and drops any friend records for it; a repeat is
        // ignored. Action 2 removes the uid. Listeners hear onIgnoredListChanged for every action.
        if ((action == 1) && !ignoreMeList.contains(uid)) {
            ignoreMeList.add(uid);
            removeFriendStatus(uid);
        } else if (action == 2) {
            ignoreMeList.remove(uid);
        }

        notifyIgnoreChanged();
    }

    @Override
    public void onN_CMD_IGNORE_ME_LIST(ArrayList uids) {
        ignoreMeList = uids;
        notifyIgnoreMeChanged();
    }

    @Override
    public void onN_CMD_LOBBY_NEW_VERSION(char gid) {
        // A lobby or common update reports the app update warning, and an update for the running
        // game reports the module warning. Any other game id, or no running game, reports nothing.
        EnumRegistry.GameId gameId = EnumRegistry.GameId.fromId(gid);
        if ((gameId == EnumRegistry.GameId.LOBBY) || (gameId == EnumRegistry.GameId.COMMON)) {
            ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.WARNING_N_CMD_LOBBY_NEW_VERSION_NEW_APP_UPDATE_RELEASED);
        }
        else if ((GameManager2.getCurrentGame() != null) && (gameId == GameManager2.getCurrentGame().getGidEnum())) {
            ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.WARNING_N_CMD_LOBBY_NEW_VERSION_NEW_MODULE_UPDATE_RELEASED);
        }
    }

    @Override
    public void onN_CMD_LOYALITY_STATS(short level, long exp, short club, long points, short gems, short free, short super_, EnumRegistry.Gem next) {
        // Same as onS_CMD_LOYALITY_STATS: sets all eight values, then notifies with the local
        // player.
        localPlayer.setLoyaltyLevel(level);
        localPlayer.setLoyaltyExperience(exp);
        localPlayer.setClubLevel(club);
        localPlayer.setLoyaltyPoints(points);
        localPlayer.setGems(gems);
        localPlayer.setFreeCount(free);
        localPlayer.setSuperCount(super_);
        localPlayer.setNextGem(next);
        notifyLoyaltyChanged(localPlayer);
    }

    @Override
    public void onN_CMD_NEW_MAIL(MessageRecord record, long msgId, long senderId) {
        // A mail from the local player leaves the cache alone; for any other sender, the record's
        // text, kind and amount become nick, VIP level and rank.
        if (this.localPlayer.getId() != record.key) {
            Player player = this.getPlayer(record.key);
            if (player == null) {
                player = new Player();
                player.setId(record.key);
                this.addPlayer(player);
            }

            player.setNick(record.text);
            player.setVipLevel(record.kind);
            player.setRank(record.amount);
        }
    }

    @Override
    public void onN_CMD_PLAYER_VIP_CHANGED(long uid, short vip) {
        // Ignores uids that are not cached.
        Player player = this.getPlayer(uid);
        if (player != null) {
            player.setVipLevel(EnumRegistry.VipLevel.fromCode(vip));
        }

    }

    @Override
    public void onN_CMD_SERVER_AVAILABLE(long serverId) {
        ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.WARNING_N_CMD_SERVER_AVAILABLE, String.valueOf(serverId));
    }

    @Override
    public void onN_CMD_SERVER_UNAVAILABLE(long serverId) {
        ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.WARNING_N_CMD_SERVER_UNAVAILABLE, String.valueOf(serverId));
    }

    @Override
    public void onN_CMD_USER_PROPERTIES(UserProperties up) {
        // The limit and promo checks run first because they compare held values with the new ones.
        // The running game gets the same properties after listeners are told, and both expiry
        // timers are then scheduled from the timers in these properties. dataLoading goes false
        // last, so on the first message of a session the checks in this very call still see it
        // true.
        this.checkHigherLimits(this.localPlayer, up);
        this.handleVipPromo(this.localPlayer, up);
        localPlayer.setAdminLevel(up.getAdminLevel());
        localPlayer.setVipLevel(up.getVipLevel());
        localPlayer.setPrivileges(up.getPrivileges());
        localPlayer.setVipToday(up.isVipToday());
        localPlayer.setAccountType(up.getAccountType());
        localPlayer.setVipLevelTimer(up.getVipLevelTimer());
        localPlayer.setCash(up.getCash());
        localPlayer.setBetsTimer(up.getBetsTimer());
        this.notifyUserDataChanged();
        if (GameManager2.getCurrentGame() != null) {
            GameManager2.getCurrentGame().onN_CMD_USER_PROPERTIES(up);
        }

        timers.scheduleVipLevelExpiry(up.getVipLevelTimer().getExpiry(), () -> onVipLevelReached(up));
        timers.scheduleBetsExpiry(up.getBetsTimer().getExpiry(), () -> onBetLimitReached(up));
        this.dataLoading = false;
    }

    @Override
    public void onN_CMD_USER_SOCIAL_STATS(UserSocialStats stats) {
        // Replaces the whole stats object, so counts set earlier through the setters are lost.
        socialStats = stats;
        notifyStatsChanged(stats.hasNewComments(), stats.hasNewMessages());
    }

    @Override
    public void onN_CMD_VIPPOINTS_CHANGED(long pointsNew, long multiplier) {
        // checkVipUpgrade runs before setVipPoints so it can still read the old points.
        checkVipUpgrade(localPlayer, pointsNew);
        localPlayer.setVipPoints(pointsNew);
        localPlayer.setVipMultiplier(multiplier);
        notifyVipPointsChanged(pointsNew, multiplier);
    }

    @Override
    public void onN_CMD_VIP_POINTS_MULTIPIER_TIMESTAMP_CHANGED(long timeout) {
        // The timestamp is stored as received but scheduled multiplied by 1000; for example, 120
        // becomes 120000. onMultiplierTimeout later sets the stored value to 0.
        localPlayer.setMultiplierTimestamp(timeout);
        timers.scheduleMultiplierExpiry(timeout*1000, () -> onMultiplierTimeout());
        notifyMultiplierChanged(timeout);
    }

    @Override
    public void onN_CMD_VIP_REWARD(long amount, short limit, short level, short portion) {
        // Stores the reward until clearVipReward runs; the level code is turned into a VipLevel.
        vipReward = new VipRewardInfo();
        vipReward.amount = amount;
        vipReward.limit = limit;
        vipReward.vipLevel = EnumRegistry.VipLevel.fromCode(level);
        vipReward.portion = portion;
        this.notifyVipReward();
    }

    @Override
    public void onS_CMD_ACCOUNT_INFO(String nick, String email, String altEmail, String altPhone, short photoState, short gender, short balanceWarning, long locale, PlayerState.SocialProvider social) {
        localPlayer.setEmail(nick);
        localPlayer.setPendingEmail(email);
        localPlayer.setPhone(altEmail);
        localPlayer.setPendingPhone(altPhone);
        localPlayer.setFreeTelChanges(photoState);
        localPlayer.setGenderFlag(gender != 0);
    }

    @Override
    public void onS_CMD_ADMINS_LIST(HashMap admins) {
        this.adminFlags = admins;
    }

    @Override
    public void onS_CMD_CHANGE_EMAIL_RESULT(ServerRequest request) {
        // The new address stays pending until onS_CMD_CONFIRM_EMAIL_RESULT makes it the email.
        ChangeEmailRequest resp = (ChangeEmailRequest) request;
        String email = resp.getEmail();
        localPlayer.setPendingEmail(email);
    }

    @Override
    public void onS_CMD_CHANGE_PROFILE_RESULT(ServerRequest request) {
        ProfileUpdateRequest resp = (ProfileUpdateRequest) request;
        Profile prof = resp.getProfile();
        // The gender from the returned profile is a long and is narrowed to short before lookup.
        long sex = prof.getGender();
        localPlayer.setGender(EnumRegistry.Gender.fromCode((short) sex));
        notifyProfileChanged();
    }

    @Override
    public void onS_CMD_CHANGE_VIP_OPTIONS_RESULT() {
        // Asks for the options again, so listeners get the values the server now holds.
        this.requestVipOptions();
    }

    @Override
    public void onS_CMD_CONFIRM_EMAIL_RESULT(ServerRequest request) {
        // Moves the confirmed address into email and clears the pending one to an empty string.
        ConfirmEmailRequest resp = (ConfirmEmailRequest) request;
        String email = resp.getEmail();
        localPlayer.setEmail(email);
        localPlayer.setPendingEmail("");
    }

    @Override
    public void onS_CMD_CONFIRM_TEL_RESULT(ServerRequest request) {
        // A null request is ignored; otherwise the confirmed number replaces the phone and the
        // pending one is cleared.
        if (request != null) {
            ConfirmTelRequest tmp = (ConfirmTelRequest) request;
            String phone = tmp.getTel();
            localPlayer.setPhone(phone);
            localPlayer.setPendingPhone("");
        }
    }

    @Override
    public void onS_CMD_FIRST_STATISTICS_DATA(FirstStatisticsResponse resp) {
        // Same scheduling as the multiplier message, with 1000L as the factor.
        localPlayer.setMultiplierTimestamp(resp.getMultiplierTimestamp());
        timers.scheduleMultiplierExpiry(resp.getMultiplierTimestamp() * 1000L, () -> onFirstStatsTimeout());
    }

    @Override
    public void onS_CMD_FRIENDS_IGNORE_INFO(long uid, ArrayList list) {
        // Fills the player cache from the entries before listeners get the list.
        applyIgnoreList(list);
        notifyFriendsIgnoreInfo(uid, list);
    }

    @Override
    public void onS_CMD_FRIENDS_IGNORE_LIST(long uid, ArrayList list) {
        // Same as onS_CMD_FRIENDS_IGNORE_INFO, but listeners get onFriendsIgnoreList.
        applyIgnoreList(list);
        notifyFriendsIgnoreList(uid, list);
    }

    @Override
    public void onS_CMD_FRIENDS_INFO(int offset, short lastFlag, ArrayList friends, ServerRequest request) {
        // Each entry updates the cached player and the friend status for its uid, then merges into
        // friendsList.
        Iterator iter = friends.iterator();
        // The first page (lastFlag is the page, offset the total) clears the accumulated
        // friendsList first. Later pages are merged by uid.
        if (lastFlag <= 1) {
            this.friendsList.clear();
        }

        while (iter.hasNext()){
            FriendData data = (FriendData) iter.next();

            // the local player is never listed among its own friends
            if (this.localPlayer.getId() == data.uid) {
                // Removing through the iterator keeps the loop valid and also takes the local
                // player out of the list handed to listeners.
                iter.remove();
            } else {
                Player player = this.getPlayer(data.uid);
                if (player == null) {
                    player = new Player();
                    player.setId(data.uid);
                    this.addPlayer(player);
                }

                player.setNick(data.getNick());
                player.setVipLevel(data.getVipLevel());
                player.setCash(data.getCash());
                player.setRank(data.getRank());
                // Copies the cached favourite flag into the row so views can read it from the
                // FriendData.
                data.setFavorite(player.isFavorite());
                this.friendStatuses.put(data.uid, data.getOnlineStatus());

                // replace an already known entry, otherwise append
                int index = -1;
                for (int i = 0; i < this.friendsList.size(); ++i) {
                    if (((FriendData) this.friendsList.get(i)).uid == data.uid) {
                        index = i;
                        break;
                    }
                }

                if (index >= 0) {
                    this.friendsList.set(index, data);
                } else {
                    this.friendsList.add(data);
                }
            }
        }
        // Listeners get the page as received, minus the local player, with offset and lastFlag
        // unchanged.
        this.notifyFriendsInfo(offset, lastFlag, friends, request);
    }

    @Override
    public void onS_CMD_FRIEND_ACCEPT_RESULT(ServerRequest request) {
            // Only an accepted invitation adds the friend, as OFFLINE if not yet known; no
            // listener is told here.
            InvitationResponseRequest resp = (InvitationResponseRequest) request;
            if (resp.isAccepted()) {
                long uid = resp.getInviteId();
                if (!this.friendStatuses.containsKey(uid)) {
                    this.friendStatuses.put(uid, EnumRegistry.OnlineStatus.OFFLINE);
                }
            }
    }

    @Override
    public void onS_CMD_FRIEND_ADD_RESULT(ServerRequest request, EnumRegistry.InvitationResult result) {
            AddFriendRequest resp = (AddFriendRequest) request;
            // Only INVITED_BY_UID_1 acts: the uid leaves ignoredIds and listeners hear
            // onIgnoreMeChanged. Other results are ignored.
            switch(result) {
                case INVITED_BY_UID_1:
                    this.removeIgnored(resp.getUid());
                    this.notifyIgnoreMeChanged();
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onS_CMD_FRIEND_IGNORE_ADD_RESULT(ServerRequest request) {
            // Uses the uid from the sent request; listeners hear onIgnoreMeChanged, not
            // onIgnoredListChanged.
            IgnoreAddRequest resp = (IgnoreAddRequest) request;
            this.addIgnored(resp.getUid());
            this.notifyIgnoreMeChanged();
    }

    @Override
    public void onS_CMD_FRIEND_IGNORE_REMOVE_RESULT(ServerRequest request) {
            IgnoreRemoveRequest resp = (IgnoreRemoveRequest) request;
            this.removeIgnored(resp.getUid());
            this.notifyIgnoreMeChanged();
    }

    @Override
    public void onS_CMD_FRIEND_REMOVE_OK(ServerRequest request) {
            // Drops the uid from friendStatuses and friendsList without telling listeners.
            FriendRemoveRequest resp = (FriendRemoveRequest) request;
            this.removeFriendStatus(resp.getUid());
    }

    @Override
    public void onS_CMD_INVITATIONS(long outcome, ArrayList list) {
            // Only fills the player cache: for each sender other than the local player, label,
            // kind and amount become nick, VIP level and rank.
            Iterator iter = list.iterator();

            while(iter.hasNext()) {
                KeyedRecord msg = (KeyedRecord) iter.next();
                if (this.localPlayer.getId() != msg.key) {
                    Player player = this.getPlayer(msg.key);
                    if (player == null) {
                        player = new Player();
                        player.setId(msg.key);
                        this.addPlayer(player);
                    }

                    player.setNick(msg.label);
                    player.setVipLevel(msg.kind);
                    player.setRank(msg.amount);
                }
            }
    }

    @Override
    public void onS_CMD_LOYALITY_STATS(short level, long exp, short club, long points, short gems, short free, short super_, EnumRegistry.Gem next) {
        localPlayer.setLoyaltyLevel(level);
        localPlayer.setLoyaltyExperience(exp);
        localPlayer.setClubLevel(club);
        localPlayer.setLoyaltyPoints(points);
        localPlayer.setGems(gems);
        localPlayer.setFreeCount(free);
        localPlayer.setSuperCount(super_);
        localPlayer.setNextGem(next);
        notifyLoyaltyChanged(localPlayer);
    }

    @Override
    public void onS_CMD_MAILS(ServerRequest request, long total, long outcome, long lastAddress, long elapsedDays, long restDays, long read, long unread, ArrayList mails) {
            // Only caches the other players of the mails; the counts and the mail list are not
            // kept here.
            Iterator iter = mails.iterator();

            while(iter.hasNext()) {
                MessageRecord msg = (MessageRecord) iter.next();
                if (this.localPlayer.getId() != msg.key) {
                    Player player = this.getPlayer(msg.key);
                    if (player == null) {
                        player = new Player();
                        player.setId(msg.key);
                        this.addPlayer(player);
                    }

                    player.setNick(msg.text);
                    player.setVipLevel(msg.kind);
                    player.setRank(msg.amount);
                }
            }
    }

    @Override
    public void onS_CMD_PLAYERS_GALLERY(long offset, long total, long outcome, ArrayList players, boolean newSearch) {
            // Caches the players, tells listeners, and only then stores the paging values. Because
            // of that order, a loadMoreSearch called from inside onGalleryLoaded is checked
            // against the previous reply's total and offset.
            Iterator iter = players.iterator();

            while(iter.hasNext()) {
                PlayerData.GalleryEntry data = (PlayerData.GalleryEntry)iter.next();
                if (this.localPlayer.getId() != data.id) {
                    Player player = this.getPlayer(data.id);
                    if (player == null) {
                        player = new Player();
                        player.setId(data.id);
                        this.addPlayer(player);
                    }

                    player.setNick(data.nick);
                    player.setVipLevel(data.vipLevel);
                    player.setCash(data.cash);
                    player.setRank(data.rank);
                }
            }

            notifyGalleryLoaded(players, newSearch);
            this.galleryTotal = total;
            this.requestAck = offset;
            // An empty page closes the loadMoreSearch gate until a reply with players arrives.
            this.galleryEmpty = players.size() == 0;
    }

    @Override
    public void onS_CMD_PLAYER_NICK(ServerRequest request, String nick) {
            // Null and any other request type are ignored. An unknown uid is put straight into the
            // map.
            if ((request != null) && (request instanceof PlayerNickRequest)) {
                long uid = ((PlayerNickRequest)request).getUid();
                Player player = (Player)this.playersById.get(uid);
                if (player == null) {
                    player = new Player();
                    player.setId(uid);
                    this.playersById.put(uid, player);
                }

                player.setNick(nick);
            }
    }

    @Override
    public void onS_CMD_PLAYER_PROFILE_INFO(ProfileInfo info) {
        this.notifyPlayerProfile(info.getProfile());
    }

    @Override
    public void onS_CMD_PLAYER_STATS_INFO(long outcome, long spins, long waves, long jackpots, long bonuses) {
        // Stores the five values as boxed longs, in the order received.
        localPlayer.setStats(new ArrayList(Arrays.asList(outcome, spins, waves, jackpots, bonuses)));
    }

    @Override
    public void onS_CMD_SET_AVATAR_RESULT(long duration) {
        // Duration is in seconds: 60 gives now plus 60000 ms on both clocks. The wall-clock end is
        // also saved in the store under the local account key.
        avatarExpireTime = System.currentTimeMillis() + (duration * 1000L);
        GameManager2.getInstance().getStore().saveAvatarTime(localPlayer.getAccountKey(), avatarExpireTime);
        avatarExpireUptime = SystemClock.uptimeMillis() + (duration * 1000L);
        notifyAvatarChanged();
    }

    @Override
    public void onS_CMD_VERIFY_TEL_RESULT(ServerRequest request, short remaining) {
        // A null request is ignored; otherwise the number becomes pending and the count of free
        // changes is updated.
        if (request != null) {
            VerifyTelRequest pack = (VerifyTelRequest) request;
            String phone = pack.getTel();
            localPlayer.setPendingPhone(phone);
            localPlayer.setFreeTelChanges(remaining);
        }
    }

    @Override
    public void onS_CMD_VIP_INFO(long pts, short level, boolean vipToday, long multiplier) {
        // Sets the held points, multiplier and vip-today flag; the level is only passed on to
        // listeners.
        localPlayer.setVipPoints(pts);
        localPlayer.setVipMultiplier(multiplier);
        localPlayer.setVipToday(vipToday);
        notifyVipInfo(pts, level, vipToday, multiplier);
    }

    @Override
    public void onS_CMD_VIP_LEGEND_PROGRESS(ServerRequest request, VipLegendProgress info) {
        notifyVipLegendProgress(info);
    }

    @Override
    public void onS_CMD_VIP_POINTS_HISTORY(ArrayList list) {
        // Replaces the history with the list received, without copying it.
        vipPointsHistory = list;
        notifyVipHistoryChanged();
    }

    @Override
    public void onS_CMD_VIP_SHOP_TAKE_PLAYERS_GIFT(ServerRequest request, VipGiftTake type) {
        // The gift flag is true only for VipGiftTake.ADMIN. The actor is null when the uid is not
        // cached.
        AmountRequest req = (AmountRequest) request;
        long uid = req.getUid();
        notifyMoneyUpdate(VipGiftTake.ADMIN.equals(type), getPlayer(uid));
    }

    public void removeIgnored(long uid) {
        // Removes only the first matching uid, unboxing each stored value to long for the
        // comparison; an absent uid changes nothing.
        for (int i = 0; i < this.ignoredIds.size(); ++i) {
            if (uid == (long) this.ignoredIds.get(i)) {
                this.ignoredIds.remove(i);
                break;
            }
        }
    }

    public void removePlayer(long uid) {
        // The player's messages and flags go with it; a later message about the uid creates a
        // fresh object.
        this.playersById.remove(uid);
    }

    public void sendCancel(long requestId) {
        // Uses post with no handler, unlike the send calls here.
        communicationManager.post(new CancelRequest(requestId));
    }

    public void resetData() {
            // Clears per-session state: friend statuses and lists, both ignore lists, the avatar
            // lock and every pending timer. It also makes the next user properties a baseline
            // again. The player cache, favourite set, admin map, social stats and rewards are
            // kept.
            this.dataLoading = true;
            this.avatarExpireTime = 0L;
            this.avatarExpireUptime = 0L;
            this.timers.cancelAll();
            friendStatuses.clear();
            friendsList.clear();
            ignoredIds.clear();
            ignoreMeList.clear();
    }

    public void updateProfile(Profile prof) {
        communicationManager.send(new ProfileUpdateRequest(prof), this);
    }

    @Override
    public EnumRegistry.EmoticonMode getEmoticonMode() {
        return this.localPlayer.getEmoticonMode();
    }

    public void requestFirstStatistics() {
        communicationManager.send(new StatisticsRequest(), this);
    }

    @Override
    public ArrayList getFriendsList() {
        // Returns the live list, so callers see later pages and removals.
        return this.friendsList;
    }

    public void requestFriendsList() {
            communicationManager.send(new FriendsListRequest(), this);
    }

    public void requestFriendsInfo(long offset) {
            // The offset goes to the server as given; the pages come back through
            // onS_CMD_FRIENDS_INFO.
            communicationManager.send(new FriendsInfoRequest(offset), this);
    }

    public void requestVipOptions() {
            communicationManager.send(new VipOptionsRequest(), this);
    }

    public void requestVipInfo() {
            communicationManager.send(new VipInfoRequest(), this);
    }

    public void requestGallery() {
            communicationManager.send(new GalleryRequest(), this);
    }

    @Override
    public void setPlayerFlagClear(int flag, short a, short b, boolean value) {
            communicationManager.send(new PlayerFlagClearRequest(flag, a, b, value), this);
    }

    public void sendGiftAmount(long uid, long amount) {
            // Posted with no handler, like sendCancel.
            communicationManager.post(new AmountRequest(uid, amount));
    }

    @Override
    public void loadPlayerHistory(long uid) {
            // Sends a player action with fixed values: type 0, then 50, 1, true and empty text.
            sendPlayerAction(uid, 0,(short) 50, (short) 1, true, "");
    }

    /** The logged-in player (the mail thread's own rows). */
    public PlayerState getCurrentPlayer() {
        return getLocalPlayer();
    }

    @Override
    public PlayerState getLocalPlayer() {
            return localPlayer;
    }

    /**
     * Every method has an empty default, so a listener overrides only the events it uses. The
     * notify methods cast each observer to this type.
     */
    public interface PlayerSocialListener extends BaseCommunicationHandler.Observer {
        /**
         * The first argument is the uid given to onS_CMD_FRIENDS_IGNORE_LIST.
         */
        default void onFriendsIgnoreList(long nicksMask, ArrayList result) {
        }
        default void onFriendsIgnoreInfo(long uid, ArrayList fstatsEntry) {
        }
        default void onEvtaTraFinished(long gid, long finish, long round, ArrayList seats) {
        }

        default void onFriendsInfo(int offset, short lastFlag, ArrayList friendsInfo, ServerRequest request) {

        }
        default void onFriendsBoxInfo(EnumRegistry.OnlineStatus status, long uid, long gid) {
        }

        default void onFriendsListMobile() {

        }

        default void onFriendsListChanged() {

        }
        default void onAvatarChanged() {
        }

        default void onIgnoredListChanged() {

        }
        default void onIgnoreMeChanged() {
        }

        default void onProfileChanged() {

        }
        default void onPlayerProfile(Profile prof) {
        }

        default void onGalleryLoaded(ArrayList result, boolean newSearch) {

        }

        default void onVipLegendProgress(VipLegendProgress info) {

        }

        default void onVipPointsHistory() {

        }
        default void onVipPointsChanged(long exp, long multiplier) {
        }
        default void onLoyaltyStatsChanged(PlayerState player) {
        }

        default void onVipInfo(long pts, short level, boolean vipToday, long multiplier) {

        }
        default void onVipLevelChanged(EnumRegistry.VipLevel vip) {
        }
        default void onUserPropertiesApplied(UserProperties up) {
        }

        default void onUserDataChanged() {

        }
        default void onAnniversaryReward(PlayerState player, AnniversaryRewardInfo reward) {
        }

        default void onUserPropertiesUpdated(UserProperties up) {

        }
        default void onVipReward(PlayerState player, VipRewardInfo reward) {
        }
        default void onMultiplierTimestampChanged(long timestamp) {
        }

        default void onFavoritesLoaded() {

        }
        default void onBankPromo(boolean show) {
        }

        default void onSocialStatsChanged(boolean comments, boolean messages) {

        }
        default void onGiftTaken(boolean gift, Player actor) {
        }
        default void onMoneyEvent(JalsaLiaData.MoneyType type, EnumRegistry.VipLevel threshold) {
        }
    }

    /** The social status MessageDispatcher2.onSocialStatus hands on. */
    public static class SocialStatus {
    }

    /**
     * Handed unchanged from onS_CMD_VIP_LEGEND_PROGRESS to listeners.
     */
    public static class VipLegendProgress {
        public short current;
        public short total;
        public short level;
        public long points;
    }

    /**
     * Created for each anniversary message; both fields start at 0 and are then set from the
     * message.
     */
    public static class AnniversaryRewardInfo {
        public short bonusRate;
        public long bonusAmount;

        public AnniversaryRewardInfo() {
            this.bonusRate = 0;
            this.bonusAmount = 0L;
        }
    }

    /**
     * Filled by onN_CMD_VIP_REWARD and shared with listeners until clearVipReward.
     */
    public static class VipRewardInfo {
        public long amount;
        public short limit;
        public EnumRegistry.VipLevel vipLevel;
        public short portion;

        public VipRewardInfo() {
            this.amount = 0L;
            this.limit = 0;
            this.vipLevel = null;
            this.portion = 0;
        }
    }

    /**
     * Element type that getVipPointsHistory declares for the stored history list.
     */
    public static class FriendStatsEntry {
        public int type;
        public long points;
        public long extraPoints;

        public FriendStatsEntry() {
            this.type = 0;
            this.points = 0L;
            this.extraPoints = 0L;
        }
    }

    /**
     * A plain copy of one player's data filled by fillSnapshot; it keeps no reference to the
     * Player.
     */
    public static class PlayerInfoSnapshot {
        public boolean adminFlag;
        public boolean friend;
        public String statusText;
        public long playerId;
        public long activityTime;
        public short level;
        public short vipCode;
        public boolean online;
        public int score;
        public boolean desktop;
    }
}
