package app.gamers

/**
 * What a row of the players lists asks of its screen (GamersFragment): flag a player (long
 * click), remove the flagged one, open a player's profile or the message thread with them.
 */
interface FriendsListener {
    fun onFriendRemoved(friendId: Long)
    fun onUserRemoved(userId: Long)
    fun openProfile(userId: Long)
    fun openMessageThread(threadId: Long)
}
