package app.listeners;

import collections.ItemList;
import display.Viewport2;
import render.GlThread;

/** An ordered list of updatable elements that is updated in reverse.  */
public class ReverseUpdateList extends ItemList implements Updatable {

  public ReverseUpdateList(int initialCapacity) {
    super(initialCapacity);
  }

  @Override
  public void update(GlThread caller, Viewport2 viewport) {
    // The last element is updated first; every element must be Updatable or the cast throws.
    for (int i = size() - 1; i >= 0; i--) {
      ((Updatable) get(i)).update(caller, viewport);
    }
  }
}
