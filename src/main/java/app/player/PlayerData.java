package app.player;

import app.countries.EnumRegistry;

/**
 * -1 marks id, cash and rank as unset, as hasCash and hasRank check.
 */
public class PlayerData {
   public long id;
   public EnumRegistry.VipLevel vipLevel;
   public long cash;
   public long rank;
   public String nick;
   /** The avatar version and VIP count that a table hands on to the player's avatar. */
   public long timestamp;
   public short level;

   public PlayerData() {
      this.id = -1L;
      this.vipLevel = EnumRegistry.VipLevel.HIDDEN;
      this.cash = -1L;
      this.rank = -1;
   }

   public static PlayerData fromPlayer(Player player) {
      // Takes remainingTime as cash and tier as rank; Player.level is not carried over.
      return (new PacketBuilder()).setId(player.uniqueId).setName(player.name).setType(player.type).setTime(player.remainingTime).setLevel(player.tier).build();
   }

   /** PlayerSocialManager copies the shared Player's favourite flag onto friend entries. */
   public boolean favorite;

   public EnumRegistry.VipLevel getVipLevel() {
      return this.vipLevel;
   }

   public long getRank() {
      return this.rank;
   }

   public void setFavorite(boolean favorite) {
      this.favorite = favorite;
   }

   public boolean hasCash() {
      return this.cash > -1L;
   }

   public boolean hasNick() {
      String currentName = this.nick;
      return currentName != null && !currentName.isEmpty();
   }

   public boolean hasVipLevel() {
      return this.vipLevel.isAbove(EnumRegistry.VipLevel.HIDDEN);
   }

   public boolean hasRank() {
      return this.rank > -1;
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof PlayerData) {
         PlayerData data = (PlayerData)other;
         long ownId = this.id;
         boolean result = false;
         // Same rule as Player: both ids must be set and equal.
         if (ownId != -1L) {
            long otherId = data.id;
            if (otherId != -1L && ownId == otherId) {
               result = true;
            }
         }

         return result;
      }

      return super.equals(other);
   }

   /**
    * Reverse of fromPlayer: cash goes to remainingTime and rank to tier. Other fields keep the
    * values reset() gave them.
    */
   public Player toPlayer() {
      Player player = new Player();
      player.uniqueId = this.id;
      player.name = this.nick;
      player.type = this.vipLevel;
      player.remainingTime = this.cash;
      player.tier = (short) this.rank;
      return player;
   }

   public PlayerData(long id, String nick, EnumRegistry.VipLevel vipLevel, long cash, long rank) {
      this.id = -1L;
      EnumRegistry.VipLevel hidden = EnumRegistry.VipLevel.HIDDEN;
      this.id = id;
      this.nick = nick;
      this.vipLevel = vipLevel;
      this.cash = cash;
      this.rank = rank;
   }

   /** A player of an ignore list page (the gamers screen): userId is the player, joinedAt when (seconds), flagged a long-pressed row. */
   public static class PlayerEntry extends PlayerData {
      public long userId;
      public long joinedAt;
      public boolean flagged;
   }

   /** A player of a friends or ignore list page. */
   public static class FriendEntry extends PlayerEntry {
      public long lastSeen;
      public short photoVersion;
      public short gender;
      public long countryCode;
   }

   /** A player of a gallery (search) page: a row of the gamers screen's players grid. */
   public static class GalleryEntry extends FriendEntry {
      public long photoId;
      public long uploadTime;
   }

   public static class ExpiringItemInfo extends PlayerData {
      public long duration;
      public boolean active = false;
   }

   /**
    * Fields not set give 0 and null, not the -1 and HIDDEN of the no-argument constructor.
    */
   public static class PacketBuilder {
      private long id;
      private String name;
      private EnumRegistry.VipLevel type;
      private long time;
      private short level;

      public PlayerData build() {
         return new PlayerData(this.id, this.name, this.type, this.time, this.level);
      }

      public PacketBuilder setTime(long time) {
         this.time = time;
         return this;
      }

      public PacketBuilder setName(String name) {
         this.name = name;
         return this;
      }

      public PacketBuilder setId(long id) {
         this.id = id;
         return this;
      }

      public PacketBuilder setType(EnumRegistry.VipLevel type) {
         this.type = type;
         return this;
      }

      // MessageBuffer.readPacket's names, in PlayerData(id, nick, vipLevel, cash, rank) order.
      public PacketBuilder id(long id) {
         return setId(id);
      }

      public PacketBuilder name(String name) {
         return setName(name);
      }

      public PacketBuilder vipLevel(EnumRegistry.VipLevel vipLevel) {
         return setType(vipLevel);
      }

      public PacketBuilder amount(long amount) {
         return setTime(amount);
      }

      public PacketBuilder status(short status) {
         return setLevel(status);
      }

      public PacketBuilder setLevel(short level) {
         this.level = level;
         return this;
      }
   }

   public static class TimedItemInfo extends PlayerData {
      public long startTime;
      public long endTime;
   }
}
