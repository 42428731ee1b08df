/*
 * Declares the single hook through which the main application is set up.
 */
package app.base;

import com.garvirio.game.MainApplication;

public interface AppInitializer {

    void initialize(MainApplication application);
}
