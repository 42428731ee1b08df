package app.chat;

/**
 * What happened to a VIP shop gift that a chat announces.
 */
public enum GiftKind {
    SENT_GIFT((short) 0),
    RECEIVED_GIFT((short) 1),
    USED_GIFT((short) 2);

    private final short id;

    GiftKind(short id) {
        this.id = id;
    }

    public short getId() {
        return id;
    }

    /**
     * An unknown id reads as SENT_GIFT.
     */
    public static GiftKind fromId(short id) {
        for (GiftKind kind : values()) {
            if (kind.id == id) {
                return kind;
            }
        }
        return SENT_GIFT;
    }
}
