/*
 * Shows the player's tournament position next to the total player count. The label, the
 * current-position text and the total's format all depend on whether the player is registered and
 * whether the current position should be shown. setPosition sets up all three, and
 * setCurrentPosition only refreshes the position number.
 */
package com.garvirio.gamecommon.baseGame.controls.tournament

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.player.ValueFormat
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.util.AppHelper

class TournamentPositionControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    private val positionText: TextControl
    private val playersCountText: TextControl
    private val currentPositionText: TextControl

    init {
        val rootView = LayoutInflater.from(context)
            .inflate(ResourceIdsSecondary.tournament_position_control, this, true)
        positionText = rootView.findViewById(IdRes.textControl_tournamentPosition)
        playersCountText = rootView.findViewById(IdRes.textControl_tournamentPlayersCount)
        currentPositionText = rootView.findViewById(IdRes.textControl_currentPosition)
    }

    /**
     * The position number is shown only when both flags are true. In every other case the label
     * reads as registered and the number is removed from the layout.
     */
    private fun updatePositionLabel(isRegistered: Boolean, showCurrentPosition: Boolean, currentPosition: Int) {
        if (isRegistered && showCurrentPosition) {
            positionText.text = AppHelper.getString("current_position")
            currentPositionText.makeVisible()
            // The trailing space separates the number from the total label next to it.
            currentPositionText.text = ValueFormat.formatIntZeroAsDash(currentPosition) + " "
        } else {
            positionText.text = AppHelper.getString("registered")
            currentPositionText.makeGone()
        }
    }

    /**
     * Uses the same two-flag condition as updatePositionLabel, so the "/ " prefix appears only
     * while the current position is shown. For example, 12 players give "/ 12" in that case and
     * "12" otherwise.
     */
    fun setPosition(isRegistered: Boolean, showCurrentPosition: Boolean, currentPosition: Int, totalPlayers: Int) {
        updatePositionLabel(isRegistered, showCurrentPosition, currentPosition)
        if (showCurrentPosition && isRegistered) {
            playersCountText.text = "/ " + ValueFormat.formatIntZeroAsDash(totalPlayers)
        } else {
            playersCountText.text = ValueFormat.formatIntZeroAsDash(totalPlayers)
        }
    }

    /**
     * Only changes the number's text, not its visibility, so it stays hidden unless setPosition
     * last showed it.
     */
    fun setCurrentPosition(posAverage: Int) {
        currentPositionText.text = ValueFormat.formatIntZeroAsDash(posAverage) + " "
    }
}
