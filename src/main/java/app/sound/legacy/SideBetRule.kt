/*
 * Works out a round's stake and whether a bet fits the player's cash: for status codes 0, 1 and 6
 * the cost doubles unless BonusPayouts.hasAnyLine() is true, and for any other status it is the
 * minimum bet.
 */
package app.sound.legacy

import app.game.RoundState
import com.garvirio.casinoGame.BonusPayouts

import app.util.GameMode

class SideBetRule : GameMode() {
    override fun calculateCost(gameModel: RoundState): Long {
        if (gameModel.getStatus() == '\u0000' || gameModel.getStatus() == '\u0006' || gameModel.getStatus() == '\u0001') {
            if (BonusPayouts.hasAnyLine()) {
                return gameModel.getMinBetValue()
            }
            return 2 * gameModel.getMinBetValue()
        }
        return gameModel.getMinBetValue()
    }

    /**
     * Uses the same branches as calculateCost so the doubling also applies to l; e.g. l = 50 and
     * totalCash = 80 in the doubled case gives 100 > 80, so it returns true.
     */
    override fun exceedsLimit(gameModel: RoundState, l: Long): Boolean {
        if (gameModel.getStatus() == '\u0000' || gameModel.getStatus() == '\u0006' || gameModel.getStatus() == '\u0001') {
            if (BonusPayouts.hasAnyLine()) {
                return l > gameModel.totalCash
            } else {
                return l * 2 > gameModel.totalCash
            }
        }
        return l > gameModel.totalCash
    }
}
