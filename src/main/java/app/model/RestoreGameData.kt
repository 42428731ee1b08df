package app.model

import app.countries.EnumRegistry as Enums
import app.filter.TournamentModel
import app.util.AppHelper
import app.util.IdCodec as Wid

/**
 * A room to restore, identified by wid; gid, game type and tournament flag are all derived from
 * wid.
 */
data class RestoreGameData(val wid: Long, val roomStatus: Enums.ShopVisibility, val roomName: String) {

	/** GamePacketDispatcher's name for the room status. */
	fun getVisibility(): Enums.ShopVisibility = roomStatus

	var defaultData = false
		private set

	/**
	 * Placeholder with wid -1 and NONE status; defaultData marks it so callers can tell it apart.
	 */
	constructor() : this(-1, Enums.ShopVisibility.NONE, "") {
		defaultData = true
	}

	val isTournament: Boolean
		get() = Wid.isExtendedRange(wid)

	val shortGameName: String
		get() = AppHelper.extraShortGameNameByGid(gid)

	val gid: Enums.GameId
		get() = Enums.GameId.fromValue(Wid.getGid(wid))

	val displayName: String
		get() {
			// True only when wid is in both the basic and the extended range.
			val isCyberArena = Wid.isBasicRange(wid) && isTournament
			return TournamentModel.formatter.formatDisplayName(roomStatus, isCyberArena)
		}

	val effectiveGameType: Enums.GameId
		get() = when {
			// Any wid in the extended range counts as a tournament, whatever gid it encodes.
			Wid.isExtendedRange(wid) -> Enums.GameId.TOURNAMENTS
			else -> Enums.GameId.fromValue(Wid.getGid(wid))
		}

}
