/*
 * Contract for chat entries: bind to a Player and expose a numeric id.
 */
package com.garvirio.gamecommon.baseGame.controls;

import app.player.Player;

public interface ChatItem {
    void bind (Player p);
    long getId();
}
