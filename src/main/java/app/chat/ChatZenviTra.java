package app.chat;

/**
 * A bonus game announced on the chat (N_CMD_CHAT_BONUS_GAME_V2): the player, the kind of bonus,
 * the hands it takes to win and the game it runs in.
 */
public class ChatZenviTra {
    private final long playerId;
    private final ChatBonusType bonusType;
    private final long handsToWin;
    private final char gameCode;

    public ChatZenviTra(long playerId, ChatBonusType bonusType, long handsToWin, char gameCode) {
        this.playerId = playerId;
        this.bonusType = bonusType;
        this.handsToWin = handsToWin;
        this.gameCode = gameCode;
    }

    public long getPlayerId() {
        return playerId;
    }

    public ChatBonusType getBonusType() {
        return bonusType;
    }

    public long getHandsToWin() {
        return handsToWin;
    }

    public char getGameCode() {
        return gameCode;
    }
}
