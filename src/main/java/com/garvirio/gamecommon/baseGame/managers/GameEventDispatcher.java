/*
 * Static entry points for reporting game events, each taking a BaseGameController.GameEvent and,
 * for some, a payload. Every body is empty, so each call returns at once with no effect, whatever
 * arguments are passed, including null.
 */
package com.garvirio.gamecommon.baseGame.managers;

import app.countries.EnumRegistry;
import app.util.EventMessage;

/**
 * No-op handlers for {@link BaseGameController.GameEvent} callbacks.
 */
public abstract class GameEventDispatcher {
    /**
     * The server game id, close reason and message are all discarded. Nothing is logged or
     * rethrown, so an error reported here leaves no trace.
     */
    public static void reportError(BaseGameController.GameEvent event, long serverGameId, EnumRegistry.ObserverCloseReason error, String msg) {
    }
    public static void dispatchIntPair(BaseGameController.GameEvent event, int first, int second) {
    }
    public static void setFlagBool(BaseGameController.GameEvent event, boolean value) {
    }
    public static void setTimeLong(BaseGameController.GameEvent event, long timer) {
    }
    public static void setDelayLong(BaseGameController.GameEvent event, long delay) {
    }
    public static void setEnabled(BaseGameController.GameEvent event, boolean isEnabled) {
    }

    /**
     * The notifiers from here through notifyClose carry only the event and no payload, and like
     * the setters above they do nothing.
     */
    public static void notifyResume(BaseGameController.GameEvent event) {
    }
    public static void notifyPause(BaseGameController.GameEvent event) {
    }
    public static void notifyStart(BaseGameController.GameEvent event) {
    }
    public static void notifyInit(BaseGameController.GameEvent event) {
    }
    public static void notifyRefresh(BaseGameController.GameEvent event) {
    }
    public static void notifyFinish(BaseGameController.GameEvent event) {
    }
    public static void notifyStop(BaseGameController.GameEvent event) {
    }
    public static void notifyReset(BaseGameController.GameEvent event) {
    }
    public static void notifyUpdate(BaseGameController.GameEvent event) {
    }
    public static void notifyShow(BaseGameController.GameEvent event) {
    }
    public static void notifyHide(BaseGameController.GameEvent event) {
    }
    public static void notifyReconnect(BaseGameController.GameEvent event) {
    }
    public static void notifyClose(BaseGameController.GameEvent event) {
    }

    /**
     * The EventMessage is neither read nor stored here.
     */
    public static void handleMessage(BaseGameController.GameEvent event, EventMessage msg) {
    }
}
