package app.fragments;

import app.core.GameManager2;
import app.player.PlayerState;

/**
 * The logged-in player of this session, as the support form reads it.
 */
final class GameSession {
    private GameSession() {
    }

    static PlayerState getPlayer() {
        return GameManager2.getInstance().getGameManager().getLocalPlayer();
    }
}
