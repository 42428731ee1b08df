package app.listeners;

import display.Viewport2;
import render.GlThread;

/** An object that handles update events. */
public interface Updatable {
  /**
   * Receives the calling GlThread and the Viewport2 passed down by the caller.
   */
  void update(GlThread glThread, Viewport2 viewport);
}
