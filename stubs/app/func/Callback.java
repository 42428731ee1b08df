package app.func;

/**
 * Stand-in for the 2D scene engine's atlas callback: the builder hands each placed source back to
 * the callback queued with it (app.layer.DelegatingLayer.PendingEntry).
 */
public interface Callback {
    void onCallback(Object object);
}
