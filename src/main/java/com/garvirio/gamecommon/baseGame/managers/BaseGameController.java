/*
 * Declares the abstract game manager that the games and screens extend: a BaseGameManager with two
 * nested listener interfaces. GameEventListener narrows BaseGameManager's listener with empty
 * default callbacks, so a screen overrides only the callbacks it needs. GameEvent extends
 * BaseCommunicationHandler.Observer. Each GameEvent default hands the call to a static method of
 * GameEventDispatcher, passing the listener itself first and then the callback's parameters. An
 * implementer that overrides a GameEvent callback replaces that forwarding, unless it calls
 * GameEvent.super for that method.
 */
package com.garvirio.gamecommon.baseGame.managers;

import app.countries.EnumRegistry;
import app.util.EventMessage;

/**
 * The game manager as the games and screens name it: a BaseGameManager, with the listener and
 * lobby event types they implement.
 */
public abstract class BaseGameController extends BaseGameManager {

    /** What the screens of a running game listen to; every callback does nothing unless overridden. */
    public interface GameEventListener extends BaseGameManager.GameEventListener {
        /**
         * The empty body is the whole default, so a screen that ignores animation runs nothing
         * here.
         */
        default void onAnimation() {
        }

        default void onAnimationHook() {
        }

        default void onStop() {
        }

        default void onIntroAnimation() {
        }

        default void onIntroFlip() {
        }

        default void onPause() {
        }

        default void onIdle() {
        }

        default void onReady() {
        }

        /**
         * The symbol arrives as a single char, and nothing here checks its value.
         */
        default void onSymbolChange(char symbol) {
        }

        default void onRestoredProgress() {
        }

        default void onRequestEnd() {
        }

        default void onResume() {
        }

        default void onIntroComplete(boolean complete) {
        }

        /**
         * The long value is dropped by this empty default, so only an override sees it.
         */
        default void onDrawFlip(long value) {
        }

        default void onDrawFlipDone() {
        }

        default void onStart() {
        }

        default void onPickDialogComplete(boolean complete) {
        }

        default void onPayoutUpdate() {
        }

        default void onReelSpinChange() {
        }

        default void onAutoStop() {
        }

        default void onBonusViews() {
        }

        default void onGameChange() {
        }

        default void update() {
        }

        default void onReplaceDecision() {
        }

        default void onGambleFlipDone() {
        }
    }

    /** Lobby and session events; every callback does nothing unless overridden. */
    public interface GameEvent extends BaseCommunicationHandler.Observer {
        /**
         * Forwards all three arguments unchanged to GameEventDispatcher.reportError, with this
         * first so the dispatcher gets the listener that received the kick. Nothing here checks
         * params or reason for null.
         */
        default void onKicked(long tournamentId, EnumRegistry.ObserverCloseReason reason, String params) {
            GameEventDispatcher.reportError(this, tournamentId, reason, params);
        }

        /**
         * The pair keeps its order: first and second reach dispatchIntPair as given.
         */
        default void onCounterChanged(int first, int second) {
            GameEventDispatcher.dispatchIntPair(this, first, second);
        }

        default void onLoadingChanged(boolean flag) {
            GameEventDispatcher.setFlagBool(this, flag);
        }

        default void onRoomClosed(long tournamentId) {
            GameEventDispatcher.setTimeLong(this, tournamentId);
        }

        default void onBalanceChanged(long balance) {
            GameEventDispatcher.setDelayLong(this, balance);
        }

        default void onNetworkStateChanged(boolean flag) {
            GameEventDispatcher.setEnabled(this, flag);
        }

        /**
         * From here down, callbacks without parameters pass only the listener itself to their
         * dispatcher method.
         */
        default void onResumed() {
            GameEventDispatcher.notifyResume(this);
        }

        default void onSessionClosed() {
            GameEventDispatcher.notifyPause(this);
        }

        default void onUserUpdated() {
            GameEventDispatcher.notifyInit(this);
        }

        default void onConnectionLost() {
            GameEventDispatcher.notifyRefresh(this);
        }

        default void onBalanceUpdated() {
            GameEventDispatcher.notifyFinish(this);
        }

        default void onDestroyed() {
            GameEventDispatcher.notifyStop(this);
        }

        default void onLogout() {
            GameEventDispatcher.notifyReset(this);
        }

        default void onSessionStarted() {
            GameEventDispatcher.notifyUpdate(this);
        }

        default void onLobbyEntered() {
            GameEventDispatcher.notifyShow(this);
        }

        default void onStarted() {
            GameEventDispatcher.notifyHide(this);
        }

        default void onDisconnected() {
            GameEventDispatcher.notifyClose(this);
        }

        /**
         * The whole EventMessage goes to handleMessage without being read or null-checked here.
         */
        default void onRequestStatusChanged(EventMessage event) {
            GameEventDispatcher.handleMessage(this, event);
        }

        default void onReconnected() {
            GameEventDispatcher.notifyReconnect(this);
        }
    }
}
