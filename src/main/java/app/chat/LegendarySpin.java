package app.chat;

import app.countries.EnumRegistry;

/**
 * A legendary spin announced on the chat (N_CMD_CHAT_LEGENDARY_SPIN): the player drawn for it, or
 * the player who won it and the prize.
 */
public class LegendarySpin {
    public Result result;
    public long playerId;
    public String nick = "";
    public EnumRegistry.VipLevel vipLevel;
    public long prize;

    public enum Result {
        None((short) 0),
        Drawn((short) 1),
        PlayerWon((short) 2);

        private final short code;

        Result(short code) {
            this.code = code;
        }

        public short getCode() {
            return code;
        }

        /**
         * An unknown code reads as None, which carries no player.
         */
        public static Result fromId(short code) {
            for (Result result : values()) {
                if (result.code == code) {
                    return result;
                }
            }
            return None;
        }
    }
}
