/*
 * Works out a round's stake and whether a bet fits the player's cash: for status codes 0, 1 and 6
 * the cost doubles unless VideoPokerState.hasAnyHeld() is true, and for any other status it is the
 * minimum bet.
 */
package app.sound.legacy

import app.game.RoundState
import com.garvirio.casinoGame.VideoPokerState

import app.util.GameMode

class TableBetRule : GameMode() {
    //double bet
    override fun calculateCost(gameModel: RoundState): Long {
        if (gameModel.getStatus() == '\u0000' || gameModel.getStatus() == '\u0006' || gameModel.getStatus() == '\u0001') {
            if (VideoPokerState.hasAnyHeld()) {
                return gameModel.getMinBetValue()
            }
            return 2 * gameModel.getMinBetValue()
        }
        return gameModel.getMinBetValue()
    }

    /**
     * Uses the same branches as calculateCost so l is doubled exactly when the cost is; e.g. l =
     * 40 and totalCash = 60 with nothing held gives 80 > 60, so it returns true.
     */
    override fun exceedsLimit(gameModel: RoundState, l: Long): Boolean {
        if (gameModel.getStatus() == '\u0000' || gameModel.getStatus() == '\u0006' || gameModel.getStatus() == '\u0001') {
            if (VideoPokerState.hasAnyHeld()) {
                return l > gameModel.totalCash
            } else {
                return l * 2 > gameModel.totalCash
            }
        }
        return l > gameModel.totalCash
    }
}
