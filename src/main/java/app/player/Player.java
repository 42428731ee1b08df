/*
 * Mutable model of one player: an id (-1 when unset), nick, VIP level, VipInfo stats, lock state,
 * counters and a chat history capped at 100 messages. A locked player shows a shared locked colour
 * and label in place of its level colour and name, and its remaining time reads as -1. equals
 * compares ids only, and reset returns most fields to their empty values. Many getters and setters
 * are second names for the same fields, so changing one field changes every alias that reads it.
 */
package app.player;

import app.util.AppHelper;
import app.util.ColorPalette;

import app.core.ResourceIdsPrimary;

import app.countries.EnumRegistry;

import java.util.ArrayList;

public class Player {
   /** A player's chat state in a game room, as the room sends and stores it. */
   public static final class BaseType {
      public static final short NORMAL = 0;
      public static final short MUTED = 1;
      public static final short LOCKED = 2;
   }

   /**
    * Passed to AppHelper.getString to get the label that getDisplayName shows for locked players.
    */
   public static String lockedText = "locked";
   /**
    * Static, so one value serves every player; both the class initializer and refresh() set it.
    */
   public static int lockedValue;
   protected String name;
   protected VipInfo stats;
   protected EnumRegistry.VipLevel type;
   protected short level;
   protected long timeStamp;
   protected long remainingTime;
   protected short tier;
   protected long progress;
   protected boolean flagged;
   protected boolean locked;
   protected boolean unusedFlag;
   protected long uniqueId;
   protected EnumRegistry.ServiceType serviceType;
   private ArrayList history;

   /**
    * history must exist before reset() runs, because reset clears it; reset also overwrites the 0
    * given to uniqueId with -1.
    */
   public Player() {
      this.uniqueId = 0L;
      this.serviceType = EnumRegistry.ServiceType.SERVICE_NONE;
      this.history = new ArrayList();
      this.reset();
   }

   static {
      lockedValue = ColorPalette.resolveColor(ResourceIdsPrimary.lockedColor);
   }

   public static String getLockedLabel() {
      return AppHelper.getString(lockedText);
   }

   public int getMaxValue() {
      // Looks up a colour by the VIP level's id; type must be non-null, which reset ensures by
      // setting HIDDEN.
      return ColorPalette.getLevelColor(this.type.getId());
   }

   public int getDisplayMax() {
      return this.locked ? lockedValue : this.getMaxValue();
   }

   public EnumRegistry.ServiceType getServiceType() {
      return this.serviceType;
   }

   public short getLevel() {
      return this.level;
   }

   public long getId() {
      return this.uniqueId;
   }

   public EnumRegistry.VipLevel getStatsType() {
      // Reads the level kept inside stats, which is separate from type.
      return this.stats.getVipLevel();
   }

   public VipInfo getStats() {
      return this.stats;
   }

   public short getTier() {
      return this.tier;
   }

   public EnumRegistry.VipLevel getType() {
      return this.type;
   }

   public short getTypeId() {
      return this.type.getId();
   }

   public boolean isLocked() {
      return this.locked;
   }

   public boolean isMaxLevel() {
      // True only when level equals StateCodes.STATE_SPECIAL, which is 7.
      return this.getLevel() == StateCodes.STATE_SPECIAL;
   }

   public boolean isFlagged() {
      return this.flagged;
   }

   /**
    * Leaves locked, serviceType, seatId, team and avatarUrl as they are; afterwards isEmpty is
    * true and equals matches no player.
    */
   public void reset() {
      this.uniqueId = -1L;
      this.name = "";
      // A new VipInfo, so a stats object fetched earlier no longer belongs to this player.
      this.stats = new VipInfo();
      this.type = EnumRegistry.VipLevel.HIDDEN;
      this.level = 0;
      this.timeStamp = 0L;
      this.remainingTime = 0L;
      this.tier = 0;
      this.progress = 0L;
      this.flagged = false;
      this.unusedFlag = false;
      // Clears the same list that getHistory and getMessages hand out, so lists held by callers
      // empty too.
      this.history.clear();
      this.rank = 0L;
      this.cash = 0L;
      this.avatarVersion = 0;
      this.avatarId = 0L;
      this.status = 0;
      this.tableId = 0L;
      this.online = false;
      this.score = 0;
      this.statusText = "";
      this.activityTime = 0L;
      this.lastMessageTime = 0L;
      this.flags = 0L;
      this.ignoringYou = false;
      this.ignoreTime = 0L;
   }

   public void setRemainingTime(long remainingTime) {
      this.remainingTime = remainingTime;
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   public void setTimeStamp(long timeStamp) {
      this.timeStamp = timeStamp;
   }

   public void setProgress(long progress) {
      this.progress = progress;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setServiceType(EnumRegistry.ServiceType serviceType) {
      this.serviceType = serviceType;
   }

   public void setLevel(short level) {
      this.level = level;
   }

   public void setId(long id) {
      this.uniqueId = id;
   }

   public void setStatsType(EnumRegistry.VipLevel vipLevel) {
      this.stats.setVipLevel(vipLevel);
   }

   public void setStats(VipInfo stats) {
      this.stats = stats;
   }

   public void setTier(short tier) {
      this.tier = tier;
   }

   public void setType(EnumRegistry.VipLevel type) {
      this.type = type;
   }

   @Override
   public boolean equals(Object other) {
      // Players are equal only when both ids are set and the same. Ids 5 and 5 match, but -1 and
      // -1 do not, so an unset player is not even equal to itself. Any non-Player object gives
      // false.
      if (other instanceof Player) {
         Player player = (Player)other;
         long id = this.uniqueId;
         boolean result = false;
         if (id != -1L) {
            long otherId = player.uniqueId;
            if (otherId != -1L && id == otherId) {
               result = true;
            }
         }

         return result;
      }

      return super.equals(other);
   }

   public void addHistory(ChatMessageFactory.ChatMessage message) {
      // At 100 entries the oldest one, at index 0, is dropped before the append, so the list never
      // exceeds 100; this matches StateCodes.MAX_HISTORY.
      if (this.history.size() >= 100) {
         this.history.remove(0);
      }

      this.history.add(message);
   }

   public void clearHistory() {
      this.history.clear();
      // Clearing the history also resets progress to 0.
      this.progress = 0L;
   }

   public long getRemainingTime() {
      // A locked player always reports -1, whatever remainingTime holds.
      return this.locked ? -1L : this.remainingTime;
   }

   public int getMinValue() {
      // Same lookup as getMaxValue, but in the rank colour table.
      return ColorPalette.getRankColor(this.type.getId());
   }

   public int getDisplayMin() {
      return this.locked ? lockedValue : this.getMinValue();
   }

   public long getTimeStamp() {
      return this.timeStamp;
   }

   public long getProgress() {
      return this.progress;
   }

   /** The chat messages kept for this player (its history). */
   public ArrayList getMessages() {
      return this.history;
   }

   /** Re-reads the nick colour of locked players, e.g. after the colours are reloaded. */
   public void refresh() {
      lockedValue = ColorPalette.resolveColor(ResourceIdsPrimary.lockedColor);
   }

   public ArrayList getHistory() {
      return this.history;
   }

   /** The nick the avatar store keys a player by (PlayerSocialManager reads it for seated players). */
   public String getAccountKey() {
      return this.name;
   }

   public String getName() {
      return this.name;
   }

   public String getDisplayName() {
      // Locked players show the shared locked label instead of their nick.
      return this.locked ? getLockedLabel() : this.name;
   }

   // The names the callers give the player's fields; uid, nick and VIP level are uniqueId, name and
   // type above.
   protected long rank;
   protected long cash;
   protected short avatarVersion;
   protected long avatarId;
   protected short status;
   protected long tableId;
   protected boolean online;
   protected int score;
   protected String statusText = "";
   protected long activityTime;
   protected long lastMessageTime;
   protected long flags;
   protected boolean ignoringYou;
   protected long ignoreTime;
   protected long seatId;
   protected int team;
   /**
    * Field initializers give statusText and avatarUrl an empty string; reset sets statusText again
    * but not avatarUrl.
    */
   protected String avatarUrl = "";

   public long getUid() {
      return this.uniqueId;
   }

   public String getNick() {
      return this.name;
   }

   public String getNickname() {
      return this.name;
   }

   public void setNick(String nick) {
      this.name = nick;
   }

   public EnumRegistry.VipLevel getVipLevel() {
      return this.type;
   }

   /** The VIP level whose colour the nick shows. */
   public EnumRegistry.VipLevel getVipNick() {
      return this.type;
   }

   public EnumRegistry.VipLevel getAvatarType() {
      return this.type;
   }

   public void setVipLevel(EnumRegistry.VipLevel vipLevel) {
      this.type = vipLevel;
   }

   public EnumRegistry.VipLevel getVisibility() {
      return this.stats.getVipLevel();
   }

   public void setVisibility(EnumRegistry.VipLevel vipLevel) {
      this.stats.setVipLevel(vipLevel);
   }

   public long getRank() {
      return this.rank;
   }

   public long getPoints() {
      // Alias of getRank.
      return this.rank;
   }

   public void setRank(long rank) {
      this.rank = rank;
   }

   public long getCash() {
      return this.cash;
   }

   public void setCash(long cash) {
      this.cash = cash;
   }

   public short getAvatarVersion() {
      return this.avatarVersion;
   }

   public short getVersion() {
      return this.avatarVersion;
   }

   public int getAvatar() {
      // Widens avatarVersion to int; negative shorts stay negative.
      return this.avatarVersion;
   }

   public void setAvatarVersion(short avatarVersion) {
      this.avatarVersion = avatarVersion;
   }

   public void setAvatarVersion(long avatarVersion) {
      // Narrowing keeps only the low 16 bits: 65536 becomes 0 and 40000 becomes -25536.
      this.avatarVersion = (short) avatarVersion;
   }

   public long getAvatarId() {
      return this.avatarId;
   }

   public void setAvatarId(long avatarId) {
      this.avatarId = avatarId;
   }

   public short getStatus() {
      return this.status;
   }

   public void setStatus(short status) {
      this.status = status;
   }

   public long getTableId() {
      return this.tableId;
   }

   public void setTableId(long tableId) {
      this.tableId = tableId;
   }

   public boolean isFavorite() {
      // The favourite state is the flagged field.
      return this.flagged;
   }

   public void setFavorite(boolean favorite) {
      this.flagged = favorite;
   }

   public boolean isBlocked() {
      // Same value as isLocked.
      return this.locked;
   }

   public boolean isOnline() {
      return this.online;
   }

   public void setOnline(boolean online) {
      this.online = online;
   }

   public int getScore() {
      return this.score;
   }

   public String getStatusText() {
      return this.statusText;
   }

   public long getActivityTime() {
      return this.activityTime;
   }

   public void setLastMessageTime(long lastMessageTime) {
      this.lastMessageTime = lastMessageTime;
   }

   public void setFlags(long flags) {
      this.flags = flags;
   }

   public boolean isIgnoringYou() {
      return this.ignoringYou;
   }

   public long getIgnoreTime() {
      return this.ignoreTime;
   }

   public int getNameColor() {
      // Name, nick and text colours all come from getDisplayMax, so locked players share one
      // colour.
      return this.getDisplayMax();
   }

   /** A player that was never given an id. */
   public boolean isEmpty() {
      return this.uniqueId == -1L;
   }

   public long getSeatId() {
      return this.seatId;
   }

   public void setSeatId(long seatId) {
      this.seatId = seatId;
   }

   public int getTeam() {
      return this.team;
   }

   public void setTeam(int team) {
      this.team = team;
   }

   public String getAvatarUrl() {
      return this.avatarUrl;
   }

   public void setAvatarUrl(String avatarUrl) {
      this.avatarUrl = avatarUrl;
   }

   public void setAvatar(int avatar) {
      // Same 16-bit narrowing as setAvatarVersion(long).
      this.avatarVersion = (short) avatar;
   }

   public EnumRegistry.VipLevel getVipStatus() {
      return this.type;
   }

   public int getNickColor() {
      return this.getDisplayMax();
   }

   public int getTextColor() {
      return this.getDisplayMax();
   }

   public void addPrivateMessage(ChatMessageFactory.ChatMessage message) {
      // Goes through addHistory, so the 100-message cap applies.
      this.addHistory(message);
   }

   public abstract static class StateCodes {
      public static short STATE_NONE;
      public static short STATE_LOW;
      public static short STATE_SPECIAL;
      public static short MAX_HISTORY;

      static {
         STATE_NONE = -1;
         STATE_LOW = 2;
         // isMaxLevel compares against this value.
         STATE_SPECIAL = 7;
         MAX_HISTORY = 100;
      }
   }
}
