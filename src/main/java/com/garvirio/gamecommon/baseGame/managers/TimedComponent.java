package com.garvirio.gamecommon.baseGame.managers;

public interface TimedComponent {
    /**
     * Called with the player id of an account that is removed from this device.
     */
    void setTickInterval(long delay);
    void sendTokenToServer();
}
