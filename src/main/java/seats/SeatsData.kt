package seats

import app.player.Player

/**
 * The seats of a finished club game, as the summary table lists them.
 */
class SeatsData {

    /**
     * One seated player: [uid] is the player's result in points and [cash] the cash won;
     * [seatNumber] is the place the summary table gives the player.
     */
    class PlayerSeat(var player: Player?, var uid: Long, var cash: Long) {
        var seatNumber: Int = 0
    }
}
