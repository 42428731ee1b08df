/*
 * Base application class that owns the graph root: its component manager creates the graph on
 * first request through ApplicationComponents.builder(), and onCreate fetches the graph once and
 * runs its initialize hook before the superclass setup.
 */
package com.garvirio.game;

import app.base.AppInitializer;
import app.core.GameApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class ComponentApplication extends GameApplication implements GeneratedComponentManager<Object> {

  /**
   * The supplier runs only when the manager first needs the component, and the context module
   * wraps this application.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return ApplicationComponents.builder()
              .contextModule(new ApplicationContextModule(ComponentApplication.this))
              .build();
    }
  });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  private boolean injected = false;

  /**
   * The flag is set before initialize runs, so a re-entrant call made during initialize does not
   * run it a second time.
   */
  protected void injectIfNecessary() {
    if (!injected) {
      injected = true;
      ((AppInitializer) generatedComponent()).initialize((MainApplication) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // The graph is set up before GameApplication's own onCreate and therefore before
    // MainApplication's startup body, which runs after super.onCreate.
    injectIfNecessary();
    super.onCreate();
  }
}
