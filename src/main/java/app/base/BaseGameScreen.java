package app.base;

import app.lobby.settings.SettingsListener;
import app.lobby.settings.SettingsPageListener;

import app.fragments.FragmentsListener;
import app.fragments.IGameListener;

import app.mail2.ThreadListener;

import app.gamers.GamersListener;

import app.mail3.MailsFragmentListener;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Base of the fragment component, joining the game, fragment, settings, mail and gamer listener
 * interfaces with Hilt's interfaces; it adds no behavior.
 */
public abstract class BaseGameScreen implements IGameListener, FragmentsListener, SettingsListener,
        SettingsPageListener, ThreadListener,
        GamersListener, MailsFragmentListener,
        FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {

}
