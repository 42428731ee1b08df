package com.garvirio.gamecommon.baseGame.managers;

/**
 * Registry through which observers subscribe to and unsubscribe from handler events.
 */
public interface ObserverRegistry {
    /** Adds an observer. */
    void addObserver(BaseCommunicationHandler.Observer observer);

    /** Removes the given observer from the registry. */
    void removeObserver(BaseCommunicationHandler.Observer observer);
}
