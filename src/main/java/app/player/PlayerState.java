/*
 * Holds the logged-in player's session, account, VIP and settings state on top of Player. It
 * exposes that state under several names: many getters and setters alias the same field, and the
 * GameSettingsViewModel.UserSettings methods read differently named fields. VIP level comes from
 * three VipInfo records: primary, fallbackVip (the promotional one, replaced by an empty record
 * once it expires) and stats inherited from Player. resolveActiveState takes the higher of primary
 * and stats, and resolveDisplayState then weighs that against the fallback. primary and
 * fallbackVip stay null until reset() or their setters assign them, so the VIP getters need one of
 * those calls first.
 */
package app.player;

import app.lobby.settings.GameSettingsViewModel;
import app.lobby.settings.SettingsCategory;

import app.util.FeatureFlags;

import app.countries.EnumRegistry;

import java.util.ArrayList;

public class PlayerState extends Player implements GameSettingsViewModel.UserSettings {
    /**
     * The primary VIP record, read by getActiveState, getPrimaryBalance and getVipInfo and reset
     * in place by resetSecondary.
     */
    protected VipInfo primary;
    /**
     * The promotional VIP record, whose expiry isSecondaryValid checks and which resetPrimary
     * resets in place.
     */
    private VipInfo fallbackVip;
    private EnumRegistry.AdminLevel connection;
    private short baseType;
    private long credits;
    private long duration;
    private long elapsed;
    private long lastTime;
    private long timestamp;
    private boolean active;
    private boolean enabled;
    private boolean locked;
    private boolean muted;
    /**
     * open and verified keep their values across reset(), which never assigns them.
     */
    private boolean open = false;
    private boolean ready;
    private boolean verified = false;
    private boolean visible;
    /**
     * Raised by incrementRetries and set to 0 by reset(); retriesExceeded becomes true once it
     * reaches 3.
     */
    private int retries = 0;
    /**
     * Setting codes compared against SettingsCategory values; reset() does not restore these two
     * or secondaryKey.
     */
    private String highlightType = "1";
    private String chatColorType = "3";
    private short rank;
    private EnumRegistry.Gender filterMode;
    private EnumRegistry.ListFilter viewMode;
    private EnumRegistry.SortOrder sortDirection;
    private EnumRegistry.Gem sortMode;
    private EnumRegistry.EmoticonMode animationMode;

    private String subtitle;
    private LoginType loginType;
    private String title;
    private String body;
    private String footer;
    private String secondaryKey = "2";
    private short priority;
    private short tier;
    private long cap;
    private long lastValue;
    private short weight;
    private short highCode;
    private short lowCode;
    private boolean animated;
    private ArrayList statsParams;
    private boolean nickColorCurrentVip;

    private boolean isSecondaryValid() {
        // Delegates the expiry test to FeatureFlags.holder.isValid, passing the fallback record's
        // expiry time in milliseconds.
        return FeatureFlags.holder.isValid(this.fallbackVip.getExpireTimeMillis());
    }

    // Replaces an expired secondary VIP entry with an empty one before reading its level
    private EnumRegistry.VipLevel ensureSecondary() {
        if (!isSecondaryValid()) {
            // The expired record is replaced by a fresh VipInfo, so later getSecondaryState,
            // getSecondaryBalance and getSecondary calls also see the empty record, not just this
            // call.
            this.fallbackVip = new VipInfo();
        }
        return this.fallbackVip.getVipLevel();
    }

    public long getElapsed() {
        return this.elapsed;
    }

    public void setBaseType(short baseType) {
        this.baseType = baseType;
    }

    public EnumRegistry.VipLevel resolveDisplayState() {
        EnumRegistry.VipLevel secondary = ensureSecondary();
        // The fallback level wins only when it is strictly above the active level; on a tie the
        // active level is returned.
        return secondary.isAbove(resolveActiveState()) ? secondary : resolveActiveState();
    }

    public void setPrimary(VipInfo primary) {
        this.primary = primary;
    }

    public long getCounterValue() {
        // This reads stats, which is inherited from Player, not primary or fallbackVip.
        return this.stats.getExpireTime();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Compares the primary level with getStatsType() from the superclass and keeps the
     * higher one. When the two are equal, the fallback value wins.
     */
    public EnumRegistry.VipLevel resolveActiveState() {
        return this.getActiveState().isAbove(this.getStatsType()) ? this.getActiveState() : this.getStatsType();
    }

    public void setCredits(long credits) {
        this.credits = credits;
    }

    /**
     * Returns the VipInfo that resolveActiveState picked, choosing between primary and stats. On
     * a tie it returns stats.
     */
    public VipInfo resolveOwner() {
        return this.getActiveState().isAbove(this.getStatsType()) ? this.primary : this.stats;
    }

    public void setFilterMode(EnumRegistry.Gender filterMode) {
        this.filterMode = filterMode;
    }

    public long getDurationMillis() {
        // Multiplies the stored duration by 1000, so 90 gives 90000; hasPlusMark passes this value
        // to the VIP plus check.
        return this.duration * 1000L;
    }

    public void setViewMode(EnumRegistry.ListFilter viewMode) {
        this.viewMode = viewMode;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setViewAndSortMode(EnumRegistry.ListFilter listType, EnumRegistry.SortOrder order) {
        this.viewMode = listType;
        this.sortDirection = order;
    }

    public short getHighCode() {
        return highCode;
    }

    public void setSortDirection(EnumRegistry.SortOrder sortDirection) {
        this.sortDirection = sortDirection;
    }

    public short getLowCode() {
        return this.lowCode;
    }

    /**
     * Writes visible, the field that isVisible and isSoundsEnabled return; connection is left
     * untouched.
     */
    public void setConnected(boolean visible) {
        this.visible = visible;
    }

    public long getUserId() {
        return getUid();
    }

    /** The player's VIP level is at least the given one. */
    public boolean hasVipLevel(EnumRegistry.VipLevel level) {
        return matchesState(level);
    }

    public boolean matchesState(EnumRegistry.VipLevel level) {
        // Uses isAtLeast, so an equal level matches, unlike the strict isAbove in the resolvers.
        return this.resolveActiveState().isAtLeast(level);
    }

    /**
     * The list belongs to whoever set it; reset() clears it in place rather than replacing it, so
     * that caller's reference sees the clear.
     */
    private ArrayList entries;

    public void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    public void incrementRetries() {
        ++this.retries;
    }

    public void setSortMode(EnumRegistry.Gem sortMode) {
        this.sortMode = sortMode;
    }

    public boolean hasConnection() {
        // True for every admin level other than NONE; reset() sets NONE.
        return this.connection != EnumRegistry.AdminLevel.NONE;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void reset() {
        // Player's fields are reset first, then this class's; the last block also clears the
        // account and VIP threshold fields declared further down.
        super.reset();
        this.loginType = LoginType.NONE;
        this.title = "";
        this.subtitle = "";
        this.body = "";
        this.footer = "";
        this.rank = 0;
        this.credits = 0L;
        this.baseType = 0;
        this.retries = 0;
        this.connection = EnumRegistry.AdminLevel.NONE;
        if (this.entries != null) {
            this.entries.clear();
        }

        this.elapsed = 0L;
        this.lastTime = 0L;
        this.duration = 0L;
        this.primary = new VipInfo();
        this.fallbackVip = new VipInfo();
        this.priority = 0;
        this.tier = 0;
        this.cap = 0L;
        this.lastValue = 0L;
        this.weight = 0;
        this.highCode = 0;
        this.lowCode = 0;
        this.enabled = false;
        // The sound, voice, banner and notification settings (visible, active, ready, locked)
        // default to on, while chat-on-top (enabled) defaults to off.
        this.visible = true;
        this.active = true;
        this.muted = false;
        this.ready = true;
        this.locked = true;
        this.sortMode = EnumRegistry.Gem.UNDEFINED;
        this.viewMode = EnumRegistry.ListFilter.Alphabet;
        this.sortDirection = EnumRegistry.SortOrder.SortDown;
        this.animationMode = EnumRegistry.EmoticonMode.WithAnimation;
        this.animated = false;
        this.timestamp = -1L;
        this.filterMode = EnumRegistry.Gender.NONE;
        this.email = "";
        this.pendingEmail = "";
        this.tel = "";
        this.pendingTel = "";
        this.hasPassword = false;
        this.vipPoints = 0L;
        this.vipMultiplier = 0L;
        this.multiplierTimestamp = 0L;
        this.vipLevelThreshold = EnumRegistry.VipLevel.HIDDEN;
        this.betsThreshold = EnumRegistry.VipLevel.HIDDEN;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public void setHighCode(short highCode) {
        this.highCode = highCode;
    }

    public boolean hasCredits() {
        return this.credits != 0L;
    }

    public void setLowCode(short lowCode) {
        this.lowCode = lowCode;
    }

    public boolean hasChatColor() {
        // True whenever the chat colour code differs from the category default;
        // isChatColorHighlight also requires the highlight value.
        return !this.getChatColorType().equals(SettingsCategory.CHAT_COLOR_TYPE.getDefaultValue());
    }

    public boolean isChatColorHighlight() {
        return this.hasChatColor() && this.getChatColorType().equals(SettingsCategory.CHAT_COLOR_TYPE.getHighlightValue());
    }

    public boolean hasHighlight() {
        return !this.getHighlightType().equals(SettingsCategory.HIGHLIGHT.getOffValue());
    }

    public boolean matchesHighlight(String otherPlayerName, boolean isFriend) {
        // Three highlight modes match: own-nick when name equals otherPlayerName (case-sensitive),
        // friends when isFriend, and nick-or-friends when either holds. The off value returns
        // false first through hasHighlight. Example: nick-or-friends with a non-friend of the same
        // name gives true.
        return this.hasHighlight() && (this.getHighlightType().equals(SettingsCategory.HIGHLIGHT.getOwnNickValue()) && this.name.equals(otherPlayerName) || this.getHighlightType().equals(SettingsCategory.HIGHLIGHT.getFriendsValue()) && isFriend || this.getHighlightType().equals(SettingsCategory.HIGHLIGHT.getNickOrFriendsValue()) && (this.name.equals(otherPlayerName) || isFriend));
    }

    public boolean isVisibleState() {
        // The inverse of open, so setOpen(true) or setOpenFlag(true) makes this false.
        return !this.isOpenFlag();
    }

    public boolean isOpenFlag() {
        return this.open;
    }

    public boolean isInfinite() {
        // Needs both conditions: the stats level is INFINITE and its expire time is exactly
        // Integer.MAX_VALUE.
        return EnumRegistry.VipLevel.INFINITE.equals(this.stats.getVipLevel()) && this.stats.getExpireTime() == 2147483647L;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public boolean isLimited() {
        // Admin levels 1 to 3 count as limited; 0 and anything above 3 do not.
        return this.connection.getLevel() > 0 && this.connection.getLevel() <= 3;
    }

    public boolean retriesExceeded() {
        return this.retries > 2;
    }

    public boolean isHiddenByEnd() {
        // True when the fallback record's level is strictly above HIDDEN; isHiddenView makes the
        // same test on the primary record.
        return this.getSecondaryState().isAbove(EnumRegistry.VipLevel.HIDDEN);
    }

    public boolean isHiddenView() {
        return this.getActiveState().isAbove(EnumRegistry.VipLevel.HIDDEN);
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public boolean hasPositiveDuration() {
        return this.duration > 0L;
    }

    public boolean hasBody() {
        // body, title, subtitle and footer start as null and become "" only in reset(), so these
        // emptiness checks need reset() or a setter call first.
        return !this.body.isEmpty();
    }

    public void resetPrimary() {
        // Resets the fallback record in place, the same object that getSecondary returns.
        this.fallbackVip.reset();
    }

    public void setConnection(EnumRegistry.AdminLevel connection) {
        this.connection = connection;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void resetSecondary() {
        // Resets the primary record in place, the same object that getPrimary returns.
        this.primary.reset();
    }

    /**
     * setFreeTelChanges and getFreeTelChanges read and write rank, which reset() sets to 0.
     */
    public void setFreeTelChanges(short rank) {
        this.rank = rank;
    }

    public String getBody() {
        return this.body;
    }

    public EnumRegistry.AdminLevel getConnection() {
        return this.connection;
    }

    public void setSecondary(VipInfo secondary) {
        this.fallbackVip = secondary;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public EnumRegistry.VipLevel getSecondaryState() {
        return this.fallbackVip.getVipLevel();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean hasFooter() {
        return !this.footer.isEmpty();
    }

    public long getSecondaryBalance() {
        return this.fallbackVip.getExpireTime();
    }

    public void setWeight(short weight) {
        this.weight = weight;
    }

    public short getFreeTelChanges() {
        return this.rank;
    }

    public VipInfo getSecondary() {
        return this.fallbackVip;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAnimated() {
        return this.animated;
    }

    public short getTier() {
        return this.tier;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasTitle() {
        return !this.title.isEmpty();
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setVerifiedFlag(boolean verified) {
        this.verified = verified;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public long getCap() {
        return this.cap;
    }

    public void setTier(short tier) {
        this.tier = tier;
    }

    public String getTitle() {
        return this.title;
    }

    public EnumRegistry.EmoticonMode getAnimationMode() {
        return this.animationMode;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isActive() {
        return this.active;
    }

    public String getSecondaryKey() {
        return this.secondaryKey;
    }

    public void setCap(long cap) {
        this.cap = cap;
    }

    public boolean hasSubtitle() {
        return !this.subtitle.isEmpty();
    }

    public String getChatColorType() {
        return this.chatColorType;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getFooter() {
        return this.footer;
    }

    public String getHighlightType() {
        return this.highlightType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTitleSet() {
        return !this.title.isEmpty();
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public short getPriority() {
        return this.priority;
    }

    public void setAnimationMode(EnumRegistry.EmoticonMode animationMode) {
        this.animationMode = animationMode;
    }

    public short getBaseType() {
        return this.baseType;
    }

    public void setSecondaryKeyValue(String secondaryKey) {
        this.secondaryKey = secondaryKey;
    }

    public EnumRegistry.VipLevel getActiveState() {
        return this.primary.getVipLevel();
    }

    public void setChatColorType(String chatColorType) {
        this.chatColorType = chatColorType;
    }

    public void setHighlightType(String highlightType) {
        this.highlightType = highlightType;
    }

    public long getPrimaryBalance() {
        return this.primary.getExpireTime();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public VipInfo getPrimary() {
        return this.primary;
    }

    public long getCredits() {
        return this.credits;
    }

    public void setLastValue(long lastValue) {
        this.lastValue = lastValue;
    }

    public EnumRegistry.Gender getFilterMode() {
        return this.filterMode;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public EnumRegistry.ListFilter getViewMode() {
        return this.viewMode;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public EnumRegistry.SortOrder getSortDirection() {
        return this.sortDirection;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ArrayList getEntries() {
        return this.entries;
    }

    public void setFooter(String nativeDescription) {
        this.footer = nativeDescription;
    }

    public EnumRegistry.Gem getSortMode() {
        return this.sortMode;
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }

    // UserSettings: the settings SettingsDatabase loads into and saves from the fields above.
    @Override
    public boolean isChatOnTop() {
        // Each UserSettings getter reads a field with a different name: chat-on-top is enabled,
        // sounds is visible, banner is ready, notifications and big-win chat both read locked,
        // translation is verified, and chat colour is secondaryKey. Changing one of these fields
        // changes every alias that reads it.
        return this.enabled;
    }

    @Override
    public boolean isChatForFans() {
        return this.chatForFans;
    }

    @Override
    public boolean isSoundsEnabled() {
        return this.visible;
    }

    @Override
    public boolean isBannerEnabled() {
        return this.ready;
    }

    @Override
    public boolean isAdvancedGraphics() {
        return this.advancedGraphics;
    }

    @Override
    public String getHighlight() {
        return this.highlightType;
    }

    public String getHighlightMode() {
        return this.highlightType;
    }

    @Override
    public boolean isNotificationsEnabled() {
        return this.locked;
    }

    public boolean isBigWinChatEnabled() {
        return this.locked;
    }

    @Override
    public boolean isTranslationEnabled() {
        return this.verified;
    }

    /** BaseGameManager's name for the chat translation setting. */
    public boolean isAutoTranslateEnabled() {
        return this.isTranslationEnabled();
    }

    @Override
    public String getChatColor() {
        // Reads secondaryKey (default "2"), not chatColorType, which is the field hasChatColor
        // compares.
        return this.secondaryKey;
    }

    @Override
    public boolean isEmotEnabled() {
        // Only WithAnimation counts as enabled; any other EmoticonMode gives false.
        return this.animationMode == EnumRegistry.EmoticonMode.WithAnimation;
    }

    public EnumRegistry.EmoticonMode getEmoticonMode() {
        return this.animationMode;
    }

    @Override
    public boolean isMusicEnabled() {
        return this.musicEnabled;
    }

    @Override
    public boolean isVoiceEnabled() {
        return this.active;
    }

    public void setOpenFlag(boolean open) {
        this.open = open;
    }

    // The account and VIP data of the logged-in player, as the managers set them.
    private String email = "";
    private String pendingEmail = "";
    private String tel = "";
    private String pendingTel = "";
    /**
     * telVerifyState, the settings flags below, guest, restricted, avatarFileId, vipToday, and
     * every field from gender down are not assigned by reset(), so they keep their values across
     * it.
     */
    private short telVerifyState;
    private boolean hasPassword;
    private boolean chatForFans;
    /**
     * No method in this class assigns chatForFans, advancedGraphics, musicEnabled, guest,
     * restricted or avatarFileId; they hold their initial values here.
     */
    private boolean advancedGraphics = true;
    private boolean musicEnabled = true;
    private boolean guest;
    private boolean restricted;
    private long avatarFileId;
    private long vipPoints;
    private long vipMultiplier;
    private long multiplierTimestamp;
    private boolean vipToday;
    private EnumRegistry.VipLevel vipLevelThreshold = EnumRegistry.VipLevel.HIDDEN;
    private EnumRegistry.VipLevel betsThreshold = EnumRegistry.VipLevel.HIDDEN;
    private EnumRegistry.Gender gender = EnumRegistry.Gender.NONE;
    private boolean genderFlag;
    private short loyaltyLevel;
    private long loyaltyExperience;
    private short clubLevel;
    private long loyaltyPoints;
    private short gems;
    private short freeCount;
    private short superCount;
    private EnumRegistry.Gem nextGem = EnumRegistry.Gem.UNDEFINED;

    public long getPlayerId() {
        return this.getId();
    }

    public void setPlayerId(long playerId) {
        this.setId(playerId);
    }

    /** The key the player's stored data is kept under: the nick. */
    public String getAccountKey() {
        return this.name;
    }

    /** The session ticket is the credits value that HttpRequest sends and hasCredits() tests. */
    public long getSessionId() {
        return this.credits;
    }

    public void setSessionId(long sessionId) {
        this.credits = sessionId;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPendingEmail() {
        return this.pendingEmail;
    }

    public void setPendingEmail(String pendingEmail) {
        this.pendingEmail = pendingEmail;
    }

    public String getTel() {
        return this.tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setPhone(String phone) {
        // setPhone and setTel both write tel, and setPendingPhone and setPendingTel both write
        // pendingTel.
        this.tel = phone;
    }

    public String getPendingTel() {
        return this.pendingTel;
    }

    public void setPendingTel(String pendingTel) {
        this.pendingTel = pendingTel;
    }

    public void setPendingPhone(String pendingPhone) {
        this.pendingTel = pendingPhone;
    }

    public short getTelVerifyState() {
        return this.telVerifyState;
    }

    public void setTelVerifyState(short telVerifyState) {
        this.telVerifyState = telVerifyState;
    }

    public boolean hasPassword() {
        return this.hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isGuest() {
        return this.guest;
    }

    public boolean isRestricted() {
        return this.restricted;
    }

    public long getAvatarFileId() {
        return this.avatarFileId;
    }

    /**
     * Returns primary itself, not the resolved record; resolveOwner gives the record behind
     * resolveActiveState.
     */
    public VipInfo getVipInfo() {
        return this.primary;
    }

    public EnumRegistry.VipLevel getVipStatus() {
        // The fallback record is left out here; resolveDisplayState is the level that includes it.
        return this.resolveActiveState();
    }

    public long getVipPoints() {
        return this.vipPoints;
    }

    public void setVipPoints(long vipPoints) {
        this.vipPoints = vipPoints;
    }

    public void setVipMultiplier(long vipMultiplier) {
        this.vipMultiplier = vipMultiplier;
    }

    public void setMultiplierTimestamp(long multiplierTimestamp) {
        this.multiplierTimestamp = multiplierTimestamp;
    }

    public void setVipToday(boolean vipToday) {
        this.vipToday = vipToday;
    }

    /** The promotional VIP level: the fallback VIP record's, while it has not expired. */
    public EnumRegistry.VipLevel getPromoVip() {
        // Goes through ensureSecondary, so reading the promo level also discards an expired
        // fallback record.
        return this.ensureSecondary();
    }

    public long getPromoVipSecondsLeft() {
        // Seconds left = (expiry ms − server time ms) / 1000, truncated and floored at 0; an
        // expiry 10,500 ms ahead gives 10, and a past expiry gives 0.
        return Math.max(0L, (this.fallbackVip.getExpireTimeMillis() - FeatureFlags.INSTANCE.serverTimeMillis()) / 1000L);
    }

    /** The five values of the last S_CMD_PLAYER_STATS_INFO: outcome, spins, waves, jackpots, bonuses. */
    public ArrayList getStatsParams() {
        return this.statsParams;
    }

    public void setStats(ArrayList statsParams) {
        this.statsParams = statsParams;
    }

    /** Whether the VIP level shows a "+": VIP plus runs until the duration's end time. */
    public boolean hasPlusMark() {
        return FeatureFlags.holder.isVipPlusFeatureOn(this.getDurationMillis());
    }

    /** Whether the nick colour follows the current VIP level. */
    public boolean isNickColorCurrentVip() {
        return this.nickColorCurrentVip;
    }

    public void setNickColorCurrentVip(boolean nickColorCurrentVip) {
        this.nickColorCurrentVip = nickColorCurrentVip;
    }

    public long getBalance() {
        return this.getCash();
    }

    public EnumRegistry.VipLevel getVipLevelThreshold() {
        return this.vipLevelThreshold;
    }

    // PlayerSocialManager.onN_CMD_USER_PROPERTIES's names for the fields they fill.
    public void setAdminLevel(EnumRegistry.AdminLevel adminLevel) {
        this.setConnection(adminLevel);
    }

    /**
     * After this call primary is the caller's VipInfo object, so resetSecondary later resets that
     * same object.
     */
    public void setPrivileges(VipInfo vipInfo) {
        this.setPrimary(vipInfo);
        this.setStats(vipInfo);
    }

    public void setAccountType(short legendCount) {
        this.setTier(legendCount);
    }

    public void setVipLevelTimer(VipInfo timer) {
        // Keeps only the timer's level, not its expiry; clearVipLevelTimer and reset() set it back
        // to HIDDEN.
        this.vipLevelThreshold = timer.getVipLevel();
    }

    public void setBetsTimer(VipInfo timer) {
        this.betsThreshold = timer.getVipLevel();
    }

    public void clearVipLevelTimer() {
        this.vipLevelThreshold = EnumRegistry.VipLevel.HIDDEN;
    }

    public EnumRegistry.VipLevel getBetsThreshold() {
        return this.betsThreshold;
    }

    public void clearBetsTimer() {
        this.betsThreshold = EnumRegistry.VipLevel.HIDDEN;
    }

    public void setGender(EnumRegistry.Gender gender) {
        this.gender = gender;
    }

    public EnumRegistry.Gender getGender() {
        return this.gender;
    }

    public void setGenderFlag(boolean genderFlag) {
        this.genderFlag = genderFlag;
    }

    public void setLoyaltyLevel(short loyaltyLevel) {
        this.loyaltyLevel = loyaltyLevel;
    }

    public void setLoyaltyExperience(long loyaltyExperience) {
        this.loyaltyExperience = loyaltyExperience;
    }

    public void setClubLevel(short clubLevel) {
        this.clubLevel = clubLevel;
    }

    public void setLoyaltyPoints(long loyaltyPoints) {
        this.loyaltyPoints = loyaltyPoints;
    }

    public void setGems(short gems) {
        this.gems = gems;
    }

    public void setFreeCount(short freeCount) {
        this.freeCount = freeCount;
    }

    public void setSuperCount(short superCount) {
        this.superCount = superCount;
    }

    public EnumRegistry.Gem getNextGem() {
        return nextGem;
    }

    public void setNextGem(EnumRegistry.Gem nextGem) {
        this.nextGem = nextGem;
    }

    public enum SocialProvider {
        NONE(0),
        FACEBOOK(1),
        GOOGLE(2),
        APPLE(3);

        short code;

        SocialProvider(int code) {
            this.code = (short) code;
        }
    }

    public enum LoginType {
        NONE(0),
        NORMAL(1),
        DEVICE(2),
        GUEST(3),
        FACEBOOK(4),
        GOOGLE(5);
        short code;

        LoginType(int code) {
            this.code = (short) code;
        }

        public static LoginType fromCode(short code) {
            // Linear search over the codes; an unknown code returns null, so callers must handle a
            // null LoginType.
            for (LoginType siteId : values()) {
                if (siteId.code == code) {
                    return siteId;
                }
            }

            return null;
        }

        public short getCode() {
            return this.code;
        }
    }
}
