/*
 * Input contract that creates a Player from PlayerData, adds or removes ChatItem controls, and
 * sets the touch delay and an input mode taken from PlayerData.
 */
package com.garvirio.gamecommon.baseGame.managers;

import com.garvirio.gamecommon.baseGame.controls.ChatItem;

import app.player.Player;
import app.player.PlayerData;

public interface ControlsManager {
    Player createHandler(PlayerData data);

    void addControl(ChatItem item);

    void removeControl(ChatItem item);

    void setTouchDelay(long delay);

    void setInputMode(PlayerData data);

}
