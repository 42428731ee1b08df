/*
 * Read view of a ticket: its id, effective lock state and access, message text, and whether edits
 * are pending.
 */
package app.game;

import app.countries.EnumRegistry;

public interface TicketView {
    EnumRegistry.ObserverLock getEffectiveLockState();

    EnumRegistry.ShopVisibility getEffectiveAccess();

    boolean hasChanges();

    String getMessageText();

    long getTicketId();
}
