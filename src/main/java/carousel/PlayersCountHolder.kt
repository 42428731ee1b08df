/*
 * Shows a club-game tile that adds only a players-count label to the shared views; the adapter
 * passes the count widened to Long.
 */
package carousel

import android.view.View
import app.resources2.ResourceIds
import com.garvirio.gamecommon.baseGame.controls.AmountTextView

class PlayersCountHolder(pView: View) : GameTileHolder(pView) {

    private val playersCountLabel: AmountTextView = pView.findViewById(ResourceIds.game_players_count_label)

    fun bindPlayersCount(count: Long) {
        playersCountLabel.setAmount(count)
    }
}
