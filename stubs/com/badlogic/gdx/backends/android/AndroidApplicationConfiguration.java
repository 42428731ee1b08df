package com.badlogic.gdx.backends.android;

/**
 * Stand-in for libGDX's Android backend configuration (gdx-backend-android cannot run under
 * Robolectric): the settings the game fragment sets. The headless host of AndroidFragmentApplication
 * reads the update rate; the surface settings have no GL surface to apply to.
 */
public class AndroidApplicationConfiguration {
    public int r = 8, g = 8, b = 8, a = 0;
    public int depth = 16, stencil = 0;
    public int numSamples = 0;
    public boolean useAccelerometer = true;
    public boolean useGyroscope = false;
    public boolean useCompass = true;
    public boolean useImmersiveMode = false;
    /** Frames per second of the host's render loop. */
    public int updatesPerSecond = 60;
}
