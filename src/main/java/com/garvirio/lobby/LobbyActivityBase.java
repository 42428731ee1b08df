package com.garvirio.lobby;

import android.content.Context;

import carousel.LobbyActivityInjector;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;

import contextaware.ContextAvailableListener;

import inject.Casts;
import inject.ComponentHolder;

/**
 * Base lobby activity that runs dependency injection once, on the first context-available event.
 */
abstract class LobbyActivityBase extends GameActivity {
  private boolean initialized = false;

  LobbyActivityBase() {
    registerStartCallback();
  }

  // Dependencies are injected as soon as the activity context becomes available.
  private void registerStartCallback() {
    addContextAvailableListener(
        new ContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            LobbyActivityBase.this.injectDependencies();
          }
        });
  }

  @Override
  protected void injectDependencies() {
    // The flag makes injection idempotent if the listener or another caller runs it again.
    if (!initialized) {
      initialized = true;
      ((LobbyActivityInjector) ((ComponentHolder) Casts.unsafeCast(this)).getComponent())
          .inject((LobbyActivity) Casts.unsafeCast(this));
    }
  }
}
