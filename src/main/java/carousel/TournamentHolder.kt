/*
 * Shows a tournament tile with either a countdown to the start time or an empty-start label. The
 * counter is styled once in init, and bindStartTime swaps the two views on every bind.
 */
package carousel

import android.view.View
import app.resources2.DimenIds
import app.resources2.ResourceIds
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.EventMessage
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.TimeCounterTournamentStart

class TournamentHolder(pView: View) : GameTileHolder(pView) {

    private val timeCounter: TimeCounterTournamentStart = pView.findViewById(ResourceIds.timeCounter_carouselTile)
    private val emptyLabel: TextControl = pView.findViewById(ResourceIds.tournament_starTimeEmpty)

    /**
     * This styling runs once per holder, not on each bind, so it carries over when the holder is
     * recycled.
     */
    init {
        timeCounter.updateTimerColor = false
        timeCounter.setCounterFontPath("fonts/Roboto-Bold.ttf")
        timeCounter.setSeparatorTextSize(timeCounter.resources.getDimension(DimenIds.separatorTextSize))
        timeCounter.setCounterTextSize(timeCounter.resources.getDimension(DimenIds.counterTextSize))
    }

    fun bindStartTime(startTime: Long) {
        if (startTime > 0L) {
            makeInvisible(emptyLabel)
            makeVisible(timeCounter)
            // The lambda passed here hides the counter and shows the empty label again, which
            // leaves the tile as if no start time were set.
            timeCounter.startCountdown(EventMessage(), startTime) {
                makeInvisible(timeCounter)
                makeVisible(emptyLabel)
            }
            timeCounter.startTimer()
        } else {
            makeInvisible(timeCounter)
            // When a recycled holder is rebound without a start time, this stops any countdown
            // left from its earlier bind.
            timeCounter.stopTimer()
            makeVisible(emptyLabel)
        }
    }
}
