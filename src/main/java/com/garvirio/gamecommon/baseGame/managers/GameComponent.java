/*
 * Base contract for a game part: its game id, sound group and initialization.
 */
package com.garvirio.gamecommon.baseGame.managers;

import app.sound.SoundGroup;

public interface GameComponent {
    long getGid();
    SoundGroup getSoundPlayer();
    void setSoundPlayer(SoundGroup player);
    void init();
}
