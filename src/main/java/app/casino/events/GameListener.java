/*
 * Callbacks for reel-strip, game-history and game-status messages, each receiving the parsed
 * message object.
 */
package app.casino.events;

import app.network.ServerCommandListener;

public interface GameListener extends ServerCommandListener {
    void onReelStrip(ReelStripMessage msg);

    void onGameHistory(GameHistoryMessage msg);

    void onGameStatus3(GameStatusMessage msg);
}
