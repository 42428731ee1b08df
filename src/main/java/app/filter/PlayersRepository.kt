/*
 * Declares the calls a player manager offers: observer registration, player lookup and storage,
 * friends and ignore lists, nickname and gallery searches, flags, online state and player actions.
 * Each default method only forwards to one or two abstract members, so an implementer writes the
 * abstract calls and every alias follows them.
 */
package app.filter

import app.countries.EnumRegistry
import app.game.FriendData
import app.player.Player
import app.player.PlayerData
import com.garvirio.gamecommon.baseGame.managers.BaseCommunicationHandler

/**
 * The players the client knows and the social requests about them (implemented by
 * PlayerSocialManager). The defaults give the names some callers use for the same calls.
 */
interface PlayersRepository {
    fun addObserver(observer: BaseCommunicationHandler.Observer)
    fun removeObserver(observer: BaseCommunicationHandler.Observer)
    fun getPlayer(uid: Long): Player?
    fun updatePlayer(pData: PlayerData): Player
    fun addPlayer(player: Player)
    fun getFriendsList(): ArrayList<FriendData>
    fun addIgnored(uid: Long)
    fun removeFromIgnore(uid: Long)
    /**
     * The two-argument search that filterByNick forwards to, as opposed to the six-argument
     * gallery overload below.
     */
    fun searchPlayers(nick: String, filter: FilterGalleryData?)
    fun loadMoreSearch(offset: Int, nick: String, requestParams: FilterGalleryData?)
    fun setPlayerFlag(flag: Int, a: Short, b: Short, value: Boolean)
    fun setPlayerFlagClear(flag: Int, a: Short, b: Short, value: Boolean)
    fun setPlayerOnline(uid: Long, online: Boolean)
    fun removeFriend(uid: Long)
    fun sendPlayerAction(uid: Long, type: Int, a: Short, b: Short, value: Boolean, text: String)
    fun loadPlayerHistory(uid: Long)
    fun getEmoticonMode(): EnumRegistry.EmoticonMode

    /** Gamers screen: blocked players page. */
    fun requestGame(count: Int, minRank: Short, maxRank: Short, includeMobile: Boolean)

    /** Gamers screen: players ignoring the user, one page. */
    fun requestMatch(count: Int, minRank: Short, maxRank: Short, includeMobile: Boolean)

    /** Gamers screen: gallery page. */
    fun searchPlayers(gameId: Long, minPlayers: Int, minRank: Short, maxRank: Short, includeMobile: Boolean, nick: String)

    /**
     * Lets callers write repository[uid]; the result is null exactly when getPlayer(uid) returns
     * null.
     */
    operator fun get(uid: Long): Player? = getPlayer(uid)
    /**
     * Unlike getPlayer(uid), this overload runs updatePlayer, as storePlayer, findPlayer(pData)
     * and addRankedPlayer also do, so each of them returns a non-null Player and has whatever
     * effect updatePlayer has.
     */
    fun getPlayer(pData: PlayerData): Player = updatePlayer(pData)
    fun storePlayer(pData: PlayerData): Player = updatePlayer(pData)
    fun findPlayer(uid: Long): Player? = getPlayer(uid)
    fun findPlayer(pData: PlayerData): Player = updatePlayer(pData)
    fun addRankedPlayer(player: PlayerData): Player = updatePlayer(player)
    fun getPlayerList(): ArrayList<FriendData> = getFriendsList()
    fun requestPlayer(uid: Long) = loadPlayerHistory(uid)
    fun ignorePlayer(uid: Long) = addIgnored(uid)
    fun unignorePlayer(uid: Long) = removeFromIgnore(uid)
    /**
     * true calls addIgnored and false calls removeFromIgnore; for example, setBlocked(7, false) is
     * the same as removeFromIgnore(7).
     */
    fun setBlocked(uid: Long, blocked: Boolean) = if (blocked) addIgnored(uid) else removeFromIgnore(uid)
    fun filterByNick(nick: String, filter: FilterGalleryData?) = searchPlayers(nick, filter)
    fun loadPlayersFiltered(offset: Int, nick: String, filter: FilterGalleryData?) = loadMoreSearch(offset, nick, filter)
}
