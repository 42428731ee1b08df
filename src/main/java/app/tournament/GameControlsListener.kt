package app.tournament

import com.garvirio.gamecommon.baseGame.controls.BetControl

/**
 * Receives the clicks of the game's control buttons (GameControlsView).
 */
interface GameControlsListener {
    fun onHamburgerClick()
    fun onTableClick()
    fun onTransferClick()
    fun onRiskClick()
    fun onFreeSpinsClick()
    fun onBetControlReady(betControl: BetControl)
}
