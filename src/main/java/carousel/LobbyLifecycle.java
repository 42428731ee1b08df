/*
 * Declares a load hook and a release hook, both taking no arguments.
 */
package carousel;

public interface LobbyLifecycle {
    void onLoad();
    void onRelease();
}
