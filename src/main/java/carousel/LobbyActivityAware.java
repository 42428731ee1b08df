/*
 * Contract through which an implementer is handed a LobbyActivity via onAttached.
 */
package carousel;

import com.garvirio.lobby.LobbyActivity;

public interface LobbyActivityAware {
    void onAttached(LobbyActivity activity);
}
