package carousel;

/**
 * Told by the lobby's game splash (GameSplashLayout) when its splash is shown and hidden.
 */
public interface SplashListener {
    void onSplashShown();

    void onSplashHidden();
}
