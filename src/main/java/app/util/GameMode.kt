/*
 * Maps a round's state and a few amounts to an outcome code from 0 to 6. resolve runs its checks
 * in a fixed order and returns at the first one that applies. Subclasses can override the open
 * hooks for game over, cost and the cash comparisons, and because resolve calls these hooks, an
 * override changes its result.
 */
package app.util

import app.game.RoundState

open class GameMode {

    open fun resolve(gameModel: RoundState, checkpoint: Long, elapsed: Long, bonus: Long, hasPendingBonus: Boolean,
                     isLastRound: Boolean, allowLocked: Boolean, stopAtCheckpoint: Boolean): Int {
        if (gameModel.isLocked && !allowLocked) {
            return 6
        }

        if (isGameOver(gameModel)) {
            return 0
        }

        // Example with cost 100: elapsed 30 and bonus 50 sum to 80, under 100, so the flags choose
        // 4, 5 or 1 in that priority; bonus 80 would sum to 110 and give 2.
        if (hasTimeRemaining(gameModel, elapsed)) {
            if (bonus + elapsed < calculateCost(gameModel)) {
                if (hasPendingBonus) {
                    return 4
                }
                else if (isLastRound) {
                    return 5
                }
                else {
                    return 1
                }
            }
            else {
                return 2
            }
        }

        // Reached only when elapsed is at least the cost. Here a cost above totalCash gives 1 for
        // an uncompleted free-spins round and 3 otherwise.
        if (isTimeLimitExceeded(gameModel)) {
            if (gameModel.isFreeSpinsMode && !gameModel.isCompleted) {
                return 1
            }
            else {
                return 3
            }
        }

        if (exceedsLimit(gameModel, checkpoint)) {
            return 2
        }

        if (stopAtCheckpoint) {
            return 0
        }

        return 1
    }

    open fun isGameOver(gameModel: RoundState): Boolean {
        return gameModel.hasUnlimitedCash()
    }

    open fun calculateCost(gameModel: RoundState): Long {
        return gameModel.minBetValue
    }

    open fun hasTimeRemaining(gameModel: RoundState, elapsed: Long): Boolean {
        return calculateCost(gameModel) > elapsed
    }

    open fun exceedsLimit(gameModel: RoundState, checkpoint: Long): Boolean {
        return checkpoint > gameModel.totalCash
    }

    open fun isTimeLimitExceeded(gameModel: RoundState): Boolean {
        return calculateCost(gameModel) > gameModel.totalCash
    }

    companion object GameStateResolverCompanion
}
