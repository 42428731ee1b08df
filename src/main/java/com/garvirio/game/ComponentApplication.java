package com.garvirio.game;

import app.base.AppInitializer;
import app.core.GameApplication;

import dagger.hilt.android.internal.managers.d_2;
import dagger.hilt.android.internal.managers.e_2;
import dagger.hilt.internal.UnsafeCasts;

import y7.c_2;

abstract class ComponentApplication extends GameApplication implements c_2 {

  /**
   * The component manager creates the application component from this application context.
   */
  private final d_2 componentManager = new d_2(new e_2() {
    @Override
    public Object get() {
      return ApplicationComponents.builder()
              .contextModule(new x7.a_2(ComponentApplication.this))
              .build();
    }
  });

  public final d_2 getComponentManager() {
    return componentManager;
  }

  private boolean injected = false;

  /**
   * Guards against injecting twice if onCreate runs again or a subclass calls this early.
   */
  protected void injectIfNecessary() {
    if (!injected) {
      injected = true;
      ((AppInitializer) Y()).initialize((MainApplication) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object Y() {
    return getComponentManager().Y();
  }

  @Override
  public void onCreate() {
    // Injection must happen before super.onCreate so dependencies exist when the subclass setup
    // runs.
    injectIfNecessary();
    super.onCreate();
  }
}
