/*
 * Cuts GameMode's resolve down to three codes: 6 for a locked round that is not allowed, 0 when
 * the game counts as over, and 1 otherwise.
 */
package app.util

import app.game.RoundState
import app.game.TournamentGameModel

open class RestrictedGameStateResolver : GameMode() {

    override fun resolve(gameModel: RoundState, checkpoint: Long, elapsed: Long, bonus: Long, hasPendingBonus: Boolean,
                         isLastRound: Boolean, allowLocked: Boolean, stopAtCheckpoint: Boolean): Int {
        return if (gameModel.isLocked && !allowLocked) {
            6
        }
        else if (isGameOver(gameModel)) {
            0
        }
        else {
            1
        }
    }

    override fun isGameOver(gameModel: RoundState): Boolean {
        var tournamentFinished = true
        if (gameModel is TournamentGameModel) {
            tournamentFinished = gameModel.tournamentState.isFinished
        }

        // A non-tournament model keeps tournamentFinished true, so only unlimited cash ends it; a
        // restricted tournament model also counts as over until its tournament finishes.
        return super.isGameOver(gameModel) || gameModel.isRestricted && !tournamentFinished
    }
}
