/*
 * Abstract activity-level Hilt component that also serves as the lobby injector: the overridden
 * inject receives a LobbyActivity and forwards it unchanged to injectLobbyActivity, which concrete
 * subclasses must supply.
 */
package app.base;

import app.launch.ActivityCallback;

import carousel.CarouselListener;
import carousel.LobbyActivityInjector;

import com.garvirio.lobby.LobbyActivity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Base for activity components; it gathers the listener and Hilt's interfaces, and
 * injects the lobby activity as injectLobbyActivity.
 */
public abstract class BaseActivity implements ActivityCallback, CarouselListener,
        ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent, LobbyActivityInjector {

    /**
     * Subclasses put the real member injection here; every inject call ends up in this method.
     */
    public abstract void injectLobbyActivity(LobbyActivity activity);

    @Override
    public void inject(LobbyActivity activity) {
        injectLobbyActivity(activity);
    }
}
