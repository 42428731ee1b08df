package app.base;

import app.launch.ActivityCallback;

import carousel.CarouselListener;
import carousel.LobbyActivityInjector;

import com.garvirio.lobby.LobbyActivity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Base for activity components; it gathers the listener, scope and injection interfaces, and
 * injects the lobby activity as injectLobbyActivity.
 */
public abstract class BaseActivity implements ActivityCallback, CarouselListener,
        ActivityComponent, entry.ScreenEntries.ActivityEntry, dagger.hilt.android.internal.managers.f_2.a_2,
        GeneratedComponent, LobbyActivityInjector {

    public abstract void injectLobbyActivity(LobbyActivity activity);

    @Override
    public void inject(LobbyActivity activity) {
        injectLobbyActivity(activity);
    }
}
