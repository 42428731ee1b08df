package app.lobby.settings;

/**
 * The fragment component's injector of the game room settings page (app.base.BaseGameScreen joins
 * it).
 */
public interface SettingsPageListener {

    void injectFragment(GameRoomSettingsFragment fragment);
}
