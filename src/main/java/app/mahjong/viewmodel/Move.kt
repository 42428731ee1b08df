/*
 * Models player moves as a closed set of GameActionData subtypes (a pair, a match, several tiles
 * or none) and maps short power-up codes to PowerUp values.
 */
package app.mahjong.viewmodel

import app.evtatra.data.GameActionData

sealed class Move: GameActionData() {
    class PairMove(val tile1: MahjongTile, val tile2: MahjongTile) : Move()
    class MultiTileMove(val tiles: ArrayList<MahjongTile>) : Move()
    object EmptyMove: Move()
    class MatchMove(val tile1: MahjongTile, val tile2: MahjongTile) : Move()

    enum class PowerUp(val code: Short) {
        NONE(0), ROLLBACK(1), SHUFFLE(2), PROMPT(3), TAKE_PAIR(4);
        companion object {
            /**
             * Scans the entries in order; an unknown code such as 9 falls back to NONE, the same
             * result as code 0.
             */
            fun fromCode(code: Short): PowerUp {
                for (powerUp in entries) {
                    if (powerUp.code == code) {
                        return powerUp
                    }
                }
                return NONE
            }
        }
    }
}
