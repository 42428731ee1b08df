package app.chat;

/**
 * Who a VIP shop gift comes from: another player or the game's service (ADMIN).
 */
public enum VipGiftTake {
    PLAYER((short) 0),
    ADMIN((short) 1);

    private final short id;

    VipGiftTake(short id) {
        this.id = id;
    }

    public short getId() {
        return id;
    }

    /**
     * An unknown id reads as PLAYER.
     */
    public static VipGiftTake fromId(short id) {
        return id == ADMIN.id ? ADMIN : PLAYER;
    }
}
