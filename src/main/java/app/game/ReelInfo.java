/*
 * Exposes a round's reel grid, its currency and its round id.
 */
package app.game;

import app.countries.EnumRegistry;

public interface ReelInfo {
    short[][] getReels();

    EnumRegistry.Currency getCurrency();

    long getRoundId();
}
