package app.mail3

/**
 * The mail screen (LobbyMailsFragment) as its threads list sees it: open a thread, delete one,
 * refresh the list. The defaults give the names the thread adapter uses for the same calls.
 */
interface LobbyFragmentListener {
    fun onThreadOpened(threadId: Long)
    fun onItemDismissed(id: Long)
    fun onRefreshRequested()

    fun onThreadOpen(threadId: Long) = onThreadOpened(threadId)
    fun onThreadOpened() = onRefreshRequested()
    fun onThreadDeleted(threadId: Long) = onItemDismissed(threadId)
}
