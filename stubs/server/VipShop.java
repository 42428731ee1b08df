package server;

/**
 * Part of the game server stand-in (see GameServer): the VIP shop's offer in the layout that
 * GamePacketDispatcher.readJalsaLiaData reads, and the price of a purchase. Product kinds are the
 * ids of JalsaLiaData.MoneyType: 1 VIP points, 2 VIP turbo plus, 3 higher bets, 4 higher VIP
 * level, 5-9 single items, 10 game chat gift.
 */
final class VipShop {

    /** Time options 0, 1, 2 (1, 3 and 7 days) and their prices. */
    private static final int[] TIME_PRICES = {10, 25, 50};
    /** VIP points packs 0, 1, 2. */
    private static final int[] POINTS_PRICES = {10, 20, 40};
    /** Higher bets per VIP level 2, 3, 4 and time option: the level times the time price. */
    private static final int[] BET_LEVELS = {2, 3, 4};
    /** Higher VIP level 5, 6 for options 0, 1. */
    private static final int[] HIGHER_LEVELS = {5, 6};
    private static final int ITEM_PRICE = 15;
    private static final int GAMES_PRICE = 20;

    private VipShop() {
    }

    static void write(Frames.Out out) {
        out.u8(TIME_PRICES.length);
        for (int i = 0; i < TIME_PRICES.length; i++) {
            out.u8(i).u32(TIME_PRICES[i]);
        }
        out.u8(TIME_PRICES.length);
        for (int i = 0; i < TIME_PRICES.length; i++) {
            out.u8(i);
        }
        out.u8(BET_LEVELS.length);
        for (int level : BET_LEVELS) {
            out.u8(level);
            for (int price : TIME_PRICES) {
                out.u32(level * price);
            }
        }
        out.u8(POINTS_PRICES.length);
        for (int i = 0; i < POINTS_PRICES.length; i++) {
            out.u8(i).u32(POINTS_PRICES[i]);
        }
        out.u8(2).u8(0).u8(1);
        out.u8(HIGHER_LEVELS.length);
        for (int level : HIGHER_LEVELS) {
            out.u8(level).u32(level * 10).u32(level * 20);
        }
        out.u8(5);
        for (int type = 5; type <= 9; type++) {
            out.u8(type).u32(ITEM_PRICE);
        }
        out.u32(GAMES_PRICE).u8(GameServer.GAMES.length);
        for (long game : GameServer.GAMES) {
            out.varLong(game);
        }
        out.u32(24 * 3600);
    }

    /** The price of a product kind with the option byte that ProductPurchaseRequest sends first. */
    static int price(int type, int option) {
        switch (type) {
            case 1:
                return POINTS_PRICES[Math.min(option, POINTS_PRICES.length - 1)];
            case 2:
            case 3:
                return TIME_PRICES[Math.min(option, TIME_PRICES.length - 1)];
            case 4:
                return 10 * HIGHER_LEVELS[0] * (Math.min(option, 1) + 1);
            case 10:
                return GAMES_PRICE;
            default:
                return ITEM_PRICE;
        }
    }
}
