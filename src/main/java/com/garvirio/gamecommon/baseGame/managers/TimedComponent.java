package com.garvirio.gamecommon.baseGame.managers;

public interface TimedComponent {
    /**
     * Sets the delay between onTick calls.
     */
    void setTickInterval(long delay);
    void onTick();
}
