package com.garvirio.gamecommon.baseGame.managers;

import app.network.ListenerDispatcher;

public interface MessagingComponent extends GameComponent {
    /**
     * Dispatcher that incoming messages for this game are routed through.
     */
    ListenerDispatcher getMsgLibProcessor();
    void setMsgLibProcessor(ListenerDispatcher msgProcessor);
}
