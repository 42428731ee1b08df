package app.fragments;

/**
 * Open, close and enabled-state controls for the chat tabs.
 */
public interface ChatTabsListener {

    void hidePanel();

    boolean isExpanded();

    void refreshChatFragment();

    boolean isPrivateChat();

    void showPlayersList();

    void showChat(boolean z);

    void onToggleRequested();

    boolean canShowChat();

    /** The players tab shows while the private chat does not. */
    default boolean isPlayersTabVisible() {
        return !isPrivateChat();
    }
}
