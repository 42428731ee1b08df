/*
 * Carries the settings for creating a club room, password included.
 */
package app.filter

data class ClubRoomData(val entryFee: Long, val maxPlayingPlayers: Int, val systemTypeIndex: Int, val timeInSeconds: Int, val password: String)
