/*
 * Carries one snapshot of a player's account and lobby figures: cash, online and unread counters,
 * room lists, games to restore and the VIP multiplier end time. Callers fill a Builder through its
 * chained setters and finish with build(), which hands the builder to the private constructor. The
 * primary constructor can also be called directly. Any property left unset keeps the builder's
 * default of zero or an empty collection. Equality and hashing cover every property, so two
 * snapshots with the same values compare equal.
 */
package app.model

/**
 * All properties are read-only vals, but the three collections are mutable types, so their
 * contents can still change after construction.
 */
class FirstStatisticsResponse(
	val requestedGid: Long,
	val availableCash: Long,
	val cashInGames: Long,
	val isOnline: Int,
	val uid: Long,
	val timestamp: Long,
	val unreadedComments: Int,
	val unreadedMails: Int,
	val friendsOnline: Int,
	val playersCount: Int,
	val gameRooms: ArrayList<Any>,
	val gameEntries: HashMap<Any, Any>,
	val restoreGameData: ArrayList<RestoreGameData>,
	val vipPointsMultiplierTimestamp: Long,
	val spadesValue: Int
) {
	/** PlayerSocialManager's name for the VIP points multiplier's end (seconds). */
	fun getMultiplierTimestamp(): Long = vipPointsMultiplierTimestamp

	/**
	 * Passes each builder property to the primary constructor in declaration order. The
	 * collections go over as references, so the response holds the same list and map instances as
	 * the builder.
	 */
	private constructor(builder: Builder) : this(builder.requestedGid, builder.availableCash, builder.cashInGames, builder.isOnline,
		builder.uid, builder.timestamp, builder.unreadedComments, builder.unreadedMails, builder.friendsOnline,
		builder.playersCount, builder.gameRooms, builder.gameEntries, builder.restoreGameData, builder.vipPointsMultiplierTimestamp, builder.spadesValue)

	/**
	 * Every property has a private setter, so from outside it changes only through the matching
	 * fluent method, which returns this so calls can be chained. Each build() reads the builder's
	 * current values, so one builder can produce several responses.
	 */
	class Builder : Any() {
		var requestedGid: Long = 0
			private set

		var availableCash: Long = 0
			private set

		var cashInGames: Long = 0
			private set

		var isOnline: Int = 0
			private set

		var uid: Long = 0
			private set

		var timestamp: Long = 0
			private set

		var unreadedComments: Int = 0
			private set

		var unreadedMails: Int = 0
			private set

		var friendsOnline: Int = 0
			private set

		var playersCount: Int = 0
			private set

		// Each builder gets a fresh empty list. A builder that is built twice without setting it
		// shares this one instance between both responses.
		var gameRooms: ArrayList<Any> = arrayListOf()
			private set

		var gameEntries: HashMap<Any, Any> = hashMapOf()
			private set

		var restoreGameData: ArrayList<RestoreGameData> = arrayListOf()
			private set

		var vipPointsMultiplierTimestamp: Long = 0
			private set

		var spadesValue: Int = 0
			private set

		fun setAvailableCash(availableCash: Long): Builder {
			this.availableCash = availableCash
			return this
		}

		fun setCashInGames(cashInGames: Long): Builder {
			this.cashInGames = cashInGames
			return this
		}

		fun setFriendsOnline(friendsOnline: Int): Builder {
			this.friendsOnline = friendsOnline
			return this
		}

		fun setGameEntries(gameEntries: HashMap<Any, Any>): Builder {
			this.gameEntries = gameEntries
			return this
		}

		fun setGameRooms(gameRooms: ArrayList<Any>): Builder {
			this.gameRooms = gameRooms
			return this
		}

		fun setIsOnline(isOnline: Int): Builder {
			this.isOnline = isOnline
			return this
		}

		fun setPlayersCount(playersCount: Int): Builder {
			this.playersCount = playersCount
			return this
		}

		fun setRequestedGid(requestedGid: Long): Builder {
			this.requestedGid = requestedGid
			return this
		}

		fun setRestoreGameData(restoreGameData: ArrayList<RestoreGameData>): Builder {
			this.restoreGameData = restoreGameData
			return this
		}

		fun setSpadesValue(spadesValue: Int): Builder {
			this.spadesValue = spadesValue
			return this
		}

		fun setTimestamp(timestamp: Long): Builder {
			this.timestamp = timestamp
			return this
		}

		fun setUid(uid: Long): Builder {
			this.uid = uid
			return this
		}

		fun setUnreadedComments(unreadedComments: Int): Builder {
			this.unreadedComments = unreadedComments
			return this
		}

		fun setUnreadedMails(unreadedMails: Int): Builder {
			this.unreadedMails = unreadedMails
			return this
		}

		fun setVipPointsMultiplierTimestamp(vipPointsMultiplierTimestamp: Long): Builder {
			this.vipPointsMultiplierTimestamp = vipPointsMultiplierTimestamp
			return this
		}

		fun build(): FirstStatisticsResponse {
			return FirstStatisticsResponse(this)
		}
	}

	/**
	 * Compares all fifteen properties. The list and map fields use their own equals, so contents
	 * decide the result rather than identity, and restoreGameData is compared element by element
	 * with RestoreGameData's data-class equals.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true

		if (other !is FirstStatisticsResponse) return false

		if (requestedGid != other.requestedGid) return false
		if (availableCash != other.availableCash) return false
		if (cashInGames != other.cashInGames) return false
		if (isOnline != other.isOnline) return false
		if (uid != other.uid) return false
		if (timestamp != other.timestamp) return false
		if (unreadedComments != other.unreadedComments) return false
		if (unreadedMails != other.unreadedMails) return false
		if (friendsOnline != other.friendsOnline) return false
		if (playersCount != other.playersCount) return false
		if (gameRooms != other.gameRooms) return false
		if (gameEntries != other.gameEntries) return false
		if (restoreGameData != other.restoreGameData) return false
		if (vipPointsMultiplierTimestamp != other.vipPointsMultiplierTimestamp) return false
		return spadesValue == other.spadesValue
	}

	/**
	 * Folds the same fifteen properties as equals with the multiply-by-31 pattern. Int fields are
	 * added as they are, and Long fields go through hashCode. Because spadesValue is added last,
	 * two responses that differ only there (0 versus 1) get hashes one apart.
	 */
	override fun hashCode(): Int {
		var result = requestedGid.hashCode()
		result = 31 * result + availableCash.hashCode()
		result = 31 * result + cashInGames.hashCode()
		result = 31 * result + isOnline
		result = 31 * result + uid.hashCode()
		result = 31 * result + timestamp.hashCode()
		result = 31 * result + unreadedComments
		result = 31 * result + unreadedMails
		result = 31 * result + friendsOnline
		result = 31 * result + playersCount
		result = 31 * result + gameRooms.hashCode()
		result = 31 * result + gameEntries.hashCode()
		result = 31 * result + restoreGameData.hashCode()
		result = 31 * result + vipPointsMultiplierTimestamp.hashCode()
		result = 31 * result + spadesValue
		return result
	}

	override fun toString(): String {
		return "FirstStatisticsDataResponse(requestedGid=$requestedGid, availableCash=$availableCash, " +
				"cashInGames=$cashInGames, isOnline=$isOnline, uid=$uid, timestamp=$timestamp, " +
				"unreadedComments=$unreadedComments, unreadedMails=$unreadedMails, friendsOnline=$friendsOnline, " +
				"playersCount=$playersCount, gameRooms=$gameRooms, gameEntries=$gameEntries, " +
				"restoreGameData=$restoreGameData, vipPointsMultiplierTimestamp=$vipPointsMultiplierTimestamp, " +
				"spadesValue=$spadesValue)"
	}
}
