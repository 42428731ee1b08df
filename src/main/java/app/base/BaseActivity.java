package app.base;

import app.launch.ActivityCallback;

import carousel.CarouselListener;

/**
 * Marker base for activities; it adds no members and only gathers the listener, scope and
 * injection interfaces.
 */
public abstract class BaseActivity implements ActivityCallback, CarouselListener,
        scope.ActivityScope, entry.ScreenEntries.ActivityEntry, dagger.hilt.android.internal.managers.f_2.a_2,
        inject.InjectedComponent {
}
