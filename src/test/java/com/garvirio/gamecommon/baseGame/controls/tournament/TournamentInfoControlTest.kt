/*
 * Checks that resumeTimers starts the tournament timer again after resetTimers has stopped it, by
 * reading isRunning on the TimeCounterTournament inside the control.
 */
package com.garvirio.gamecommon.baseGame.controls.tournament

import app.core.IdRes
import com.garvirio.gamecommon.baseGame.controls.TimeCounterTournament
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TournamentInfoControlTest {

    @Test
    fun resumeTimersStartsTheStoppedTournamentTimerAgain() {
        val control = TournamentInfoControl(RuntimeEnvironment.getApplication())
        // The timer is shown first with an empty callback, so only the reset and resume calls
        // decide whether it runs.
        control.showTournamentTimer(true, 60L, 3) {}
        control.resetTimers()
        control.resumeTimers()
        assertTrue(control.findViewById<TimeCounterTournament>(IdRes.timeCounterControl_tournamentTimer).isRunning())
    }
}
