package app.playeroptions

/**
 * The game controls that follow a tournament table: spinning is allowed or not as the tournament
 * starts, runs and ends.
 */
interface GameContentListener {
    fun onTournamentStarting()

    fun onTournamentRunning()

    fun onTournamentEnding()

    fun onTournamentEnded()

    fun resetControls()

    fun setOutOfSpins(outOfSpins: Boolean)

    fun setSpinEnabled(enabled: Boolean)
}
