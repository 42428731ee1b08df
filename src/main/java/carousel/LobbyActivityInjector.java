package carousel;

import com.garvirio.lobby.LobbyActivity;

/**
 * Injects the lobby activity's dependencies; LobbyActivityBase gets it from the activity's
 * generated component.
 */
public interface LobbyActivityInjector {
    void inject(LobbyActivity activity);
}
