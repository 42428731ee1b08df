package app.player;

/**
 * The main-thread runner under the name some callers give it; DelayedRunner does all the work.
 */
public abstract class UiThread extends DelayedRunner {
}
