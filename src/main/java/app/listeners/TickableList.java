package app.listeners;

import collections.ItemList;

/** An ordered list of tickable objects, ticked in reverse order. */
public class TickableList extends ItemList implements Tickable {

	public TickableList(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	public void tick(float dt) {
		// The last element ticks first; every element must implement Tickable or the cast throws
		// ClassCastException.
		for (int i = size() - 1; i >= 0; --i) {
			((Tickable) get(i)).tick(dt);
		}
	}
}
