package app.player;

import app.countries.EnumRegistry;

/**
 * -1 marks id, time and level as unset, as hasTime and hasLevel check.
 */
public class PlayerData {
   public long id;
   public EnumRegistry.VipLevel type;
   public long time;
   public short level;
   public String name;

   public PlayerData() {
      this.id = -1L;
      this.type = EnumRegistry.VipLevel.HIDDEN;
      this.time = -1L;
      this.level = -1;
   }

   public static PlayerData fromGameItem(Player player) {
      // Takes remainingTime as time and tier as level; Player.level is not carried over.
      return (new PacketBuilder()).setId(player.uniqueId).setName(player.name).setType(player.type).setTime(player.remainingTime).setLevel(player.tier).build();
   }

   public boolean hasTime() {
      return this.time > -1L;
   }

   public boolean hasName() {
      String currentName = this.name;
      return currentName != null && !currentName.isEmpty();
   }

   public boolean isHidden() {
      return this.type.isAbove(EnumRegistry.VipLevel.HIDDEN);
   }

   public boolean hasLevel() {
      return this.level > -1;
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
    * Reverse of fromGameItem: time goes to remainingTime and level to tier. Other fields keep the
    * values reset() gave them.
    */
   public Player toGameItem() {
      Player player = new Player();
      player.uniqueId = this.id;
      player.name = this.name;
      player.type = this.type;
      player.remainingTime = this.time;
      player.tier = this.level;
      return player;
   }

   public PlayerData(long id, String name, EnumRegistry.VipLevel type, long time, short level) {
      this.id = -1L;
      EnumRegistry.VipLevel hidden = EnumRegistry.VipLevel.HIDDEN;
      this.id = id;
      this.name = name;
      this.type = type;
      this.time = time;
      this.level = level;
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
