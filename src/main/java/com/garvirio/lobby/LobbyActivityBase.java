/*
 * Runs dependency injection for the lobby activity exactly once. The constructor registers a
 * context-available listener, and when the context arrives it asks the Hilt-generated component to
 * inject this instance as a LobbyActivity.
 */
package com.garvirio.lobby;

import android.content.Context;

import carousel.LobbyActivityInjector;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class LobbyActivityBase extends GameActivity {
  /**
   * Guard so that any later call to injectDependencies does nothing.
   */
  private boolean initialized = false;

  LobbyActivityBase() {
    registerStartCallback();
  }

  // Dependencies are injected as soon as the activity context becomes available.
  private void registerStartCallback() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            LobbyActivityBase.this.injectDependencies();
          }
        });
  }

  @Override
  protected void injectDependencies() {
    if (!initialized) {
      // The flag is set before injecting. Both checked casts below throw ClassCastException unless
      // this instance is a GeneratedComponentManager and a LobbyActivity.
      initialized = true;
      ((LobbyActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .inject((LobbyActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
