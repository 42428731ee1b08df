package app.lobby.settings;

/**
 * The fragment component's injector of the settings fragment (app.base.BaseGameScreen joins it).
 */
public interface SettingsListener {

    void injectFragment(SettingsFragment fragment);
}
