/*
 * Declares seven lobby hooks, two of which carry an EnumRegistry entry or a TicketInfo payload.
 */
package carousel;

import app.countries.EnumRegistry;
import app.game.TicketInfo;

public interface LobbyCallbacks {
    void onBack();
    void onClose();
    void onEvent(EnumRegistry.Entry entry);
    void onMessage(TicketInfo ticketInfo);
    void onReset();
    void onStart();
    void onStop();
}
