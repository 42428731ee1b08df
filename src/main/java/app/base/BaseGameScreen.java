package app.base;

import app.lobby.settings.SettingsListener;
import app.lobby.settings.SettingsPageListener;

import app.fragments.FragmentsListener;
import app.fragments.IGameListener;

import app.mail2.ThreadListener;

import app.gamers.GamersListener;

import app.mail3.MailsFragmentListener;

/**
 * Marker base for game screens, joining the game, fragment, settings, mail and gamer listener
 * interfaces with the scope and injection interfaces; it adds no behavior.
 */
public abstract class BaseGameScreen implements IGameListener, FragmentsListener, SettingsListener,
        SettingsPageListener, ThreadListener,
        GamersListener, MailsFragmentListener,
        scope.GameScreenScope, entry.ScreenEntries.GameScreenEntry,
        inject.InjectedComponent {

}
