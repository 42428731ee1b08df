/*
 * Describes a game room the player can return to, and every derived property is recomputed from
 * wid through IdCodec on each read.
 */
package app.model

import app.countries.EnumRegistry
import app.filter.TournamentModel
import app.util.AppHelper
import app.util.IdCodec

data class RestoreGameData(val wid: Long, val roomStatus: EnumRegistry.ShopVisibility, val roomName: String) {

	/** GamePacketDispatcher's name for the room status. */
	fun getVisibility(): EnumRegistry.ShopVisibility = roomStatus

	/**
	 * Only the no-argument constructor sets this to true. It is outside the primary constructor,
	 * so equals, hashCode and copy ignore it, and a copy of a default instance has it false.
	 */
	var defaultData = false
		private set

	constructor() : this(-1, EnumRegistry.ShopVisibility.NONE, "") {
		defaultData = true
	}

	val isTournament: Boolean
		get() = IdCodec.isExtendedRange(wid)

	val shortGameName: String
		get() = AppHelper.extraShortGameNameByGid(gid)

	val gid: EnumRegistry.GameId
		get() = EnumRegistry.GameId.fromValue(IdCodec.getGid(wid))

	val displayName: String
		get() {
			val isCyberArena = IdCodec.isBasicRange(wid) && isTournament
			return TournamentModel.formatter.formatDisplayName(roomStatus, isCyberArena)
		}

	/**
	 * Agrees with isTournament: those wids map to TOURNAMENTS instead of their gid.
	 */
	val effectiveGameType: EnumRegistry.GameId
		get() = when {
			IdCodec.isExtendedRange(wid) -> EnumRegistry.GameId.TOURNAMENTS
			else -> EnumRegistry.GameId.fromValue(IdCodec.getGid(wid))
		}

}
