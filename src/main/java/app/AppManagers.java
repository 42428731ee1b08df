package app;

import app.core.GameManager2;
import app.settings.SettingsDatabase;

import com.garvirio.lobby.model.LobbyManager;

/**
 * The app-wide managers that are not game managers: the lobby's event manager, and the settings
 * store of each player (by nick).
 */
public final class AppManagers {
    private static final AppManagers INSTANCE = new AppManagers();
    private LobbyManager lobbyManager;

    private AppManagers() {
    }

    public static AppManagers getInstance() {
        return INSTANCE;
    }

    public synchronized LobbyManager getLobbyManager() {
        if (lobbyManager == null) {
            lobbyManager = new LobbyManager();
        }
        return lobbyManager;
    }

    public SettingsDatabase getPlayerStorage(String nick) {
        return GameManager2.getInstance().findEntry(nick);
    }
}
