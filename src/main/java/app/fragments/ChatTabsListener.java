package app.fragments;

/**
 * Open, close and enabled-state controls for the chat tabs.
 */
public interface ChatTabsListener {

    void close();

    boolean isOpen();

    void refresh();

    boolean isActive();

    void reset();

    void setEnabled(boolean z);

    void show();

    boolean isEnabled();
}
