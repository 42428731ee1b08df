/*
 * Carries the values needed to create a tournament room, password included.
 */
package app.filter

data class CreateTournamentData(val startPrepareTime: Long, val gid: Long, val durationTimeInSec: Long, val entryFee: Long, val extraPot: Long, val minVipStatus: Short, val roomStatus: Short, val password: String)
