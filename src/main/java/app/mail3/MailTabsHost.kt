package app.mail3

/**
 * The mail screen (LobbyMailsFragment) as its service-mail list sees it: expand, select, read and
 * delete a notification, scroll to one, keep the unread badge of the tab in step. The defaults give
 * the names the notification adapter uses for the same calls.
 */
interface MailTabsHost {
    fun syncTabIndicator()
    fun onMessageRead(threadId: Long)
    fun onThreadRead(threadId: Long)
    fun onThreadUpdated(threadId: Long)
    fun onDeleteServiceMail(notificationId: Long)
    fun onScrollToPositionRequested(position: Int)

    fun onReadIconVisible() = syncTabIndicator()
    fun onItemClicked(mid: Long) = onMessageRead(mid)
    fun onItemLongClicked(mid: Long) = onThreadRead(mid)
    fun onItemUnread(mid: Long) = onThreadUpdated(mid)
    fun onBodyClicked(mid: Long) = onDeleteServiceMail(mid)
    fun onLastItemSelected(position: Int) = onScrollToPositionRequested(position)
    fun onHolderRecycled() {}
}
