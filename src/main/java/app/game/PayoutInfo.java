/*
 * Read-only view of a payout list: its currency, player count, entries and total count.
 */
package app.game;

import app.countries.EnumRegistry;

import java.util.ArrayList;

public interface PayoutInfo {
    EnumRegistry.Currency getCurrencyUnit();

    int getPlayerCount();

    ArrayList getEntries();

    long getTotalCount();
}
