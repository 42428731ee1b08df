package app.settings

import app.countries.EnumRegistry

/**
 * The boxes of a box game as the server opened it: the level of the game, the boxes the player
 * picked and the boxes left.
 */
class BoxGameConnect(
    val rankLevel: Int,
    val selectedBoxes: ArrayList<BellaLixEntry>,
    val remainingBoxes: ArrayList<BellaLixEntry>
)

/**
 * One box of a box game: its reward and the value that goes with it.
 */
class BellaLixEntry(val type: EnumRegistry.BellaLixReward, val value: String)
