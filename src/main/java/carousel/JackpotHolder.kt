/*
 * Shows a jackpot tile for ordinary games: the jackpot amount, a bag icon chosen by its size, and
 * a players count. The adapter calls bindStatic alone, or bindStatic with the previous value
 * followed by bindAnimated with the current one, so the control moves from old to new.
 */
package carousel

import android.view.View
import app.player.ValueFormat
import app.resources2.ResourceIds
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.JackpotControl

class JackpotHolder(pView: View) : GameTileHolder(pView) {

    private val jackpotIcon: ImageControl = pView.findViewById(ResourceIds.jackpot_value_icon)
    private val jackpotValueLabel: AmountTextView = pView.findViewById(ResourceIds.jackpot_value_label)
    private val jackpotControl: JackpotControl = pView.findViewById(ResourceIds.jackpot_control)
    private val playersCountLabel: AmountTextView = pView.findViewById(ResourceIds.game_players_count_label)

    /**
     * This calls setValuesForced with true, while bindStatic calls setValues with false. Both pass
     * 10000L, and both set the label to the given value at once.
     */
    fun bindAnimated(value: Long) {
        updateJackpotIcon(value)
        jackpotControl.setValuesForced(value, 10000L, true)
        jackpotValueLabel.setText(ValueFormat.formatDollarsMillions(value))
    }

    fun bindStatic(value: Long) {
        updateJackpotIcon(value)
        jackpotControl.setValues(value, 10000L, false)
        jackpotValueLabel.setText(ValueFormat.formatDollarsMillions(value))
    }

    fun bindPlayersCount(count: Long) {
        playersCountLabel.setAmount(count)
    }

    private fun updateJackpotIcon(value: Long) {
        // The threshold is inclusive: 1,000,000,000 shows the gold bag and 999,999,999 the red
        // one.
        if (value >= 1000000000L) {
            jackpotIcon.setImage("images/bag_gold.png")
        } else {
            jackpotIcon.setImage("images/bag_red.png")
        }
    }
}
