package app.chat;

/**
 * The kind of bonus game a chat message announces: a general one or a spades one.
 */
public enum ChatBonusType {
    GENERAL((short) 0),
    SPADES((short) 1);

    private final short id;

    ChatBonusType(short id) {
        this.id = id;
    }

    public short getId() {
        return id;
    }

    /**
     * An unknown id reads as GENERAL.
     */
    public static ChatBonusType fromId(short id) {
        return id == SPADES.id ? SPADES : GENERAL;
    }
}
