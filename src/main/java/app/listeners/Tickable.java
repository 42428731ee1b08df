/*
 * Declares a single tick callback that takes one float value.
 */
package app.listeners;

public interface Tickable {
	public void tick(float dt);
}
