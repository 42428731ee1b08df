/*
 * Game manager that turns numeric notifications into visibility changes on the game model and
 * sends the game's requests to the server. Once init registers it under the game id,
 * NotificationCenter values reach onValue. Each request method wraps the server game id, plus a
 * char or a second id where needed, in one message type and sends it through communicationManager.
 * Some of them send only when the model allows it.
 */
package com.garvirio.gamecommon.baseGame.managers;

import game.ModuleGameModel;
import app.slots.ui.GameHistoryFragment;
import app.fragments.TablePagerFragment;
import app.util.Logger;

import com.garvirio.gamecommon.util.NotificationCenter;

import game.network.request.DoneMessage;
import game.network.request.EnableMessage;
import game.network.request.CharMessage;
import game.network.request.LongCharRequest;
import game.network.request.LongMessage;
import game.network.request.PairMessage;
import game.network.request.SingleMessage;

public abstract class GameCommandManager extends SlotsGameManager<ModuleGameModel> implements NotificationCenter.ValueListener {
    @Override
    public void onValue(int num) {
        Logger.logVerbose("%s.onCommand(%d)", getClass().getName(), num);
        switch (num) {
            // Value 13 shows the model and value 3 hides it, while any other value is only logged.
            // A null model is skipped, so a value that arrives before a model exists does nothing.
            case 13:{
                ModuleGameModel gm = getGameModel();
                if(gm!=null){
                    gm.setVisible(true);
                }
                break;
            }
            case 3: {
                ModuleGameModel gm = getGameModel();
                if(gm!=null){
                    gm.setVisible(false);
                }
                break;
            }
        }
    }

    public abstract TablePagerFragment createGameProcessor();
    @Override
    public GameHistoryFragment getGameHistoryFragmentInstance() {
        return GameHistoryFragment.Companion.newInstance();
    }

    @Override
    public void init() {
        super.init();
        // Listening is keyed by getGid(), so only values posted for this game's id reach onValue,
        // and none arrive before init runs.
        NotificationCenter.addValueListenerForKey(getGid(), this);
    }

    public final void requestSymbolSwap(long serverGameId, char ch) {
        communicationManager.send(new CharMessage(serverGameId, ch));
    }
    public final void requestConversion(long serverGameId, char ch) {
        communicationManager.send(new LongCharRequest(serverGameId, ch));
    }
    public final void requestPick(long serverGameId) {
        communicationManager.send(new LongMessage(serverGameId));
    }
    public final void requestRange(long serverGameId, long targetId) {
        communicationManager.send(new PairMessage(serverGameId, targetId));
    }
    public final void requestGame(long serverGameId) {
        communicationManager.send(new SingleMessage(serverGameId));
    }
    public final void requestSpin(long serverGameId) {
        // The spin request is sent only while the model reports canPlay(); otherwise the call is
        // dropped silently and the caller gets no signal.
        if(gameModel.canPlay()) {
            communicationManager.send(new EnableMessage(serverGameId));
        }
    }
    public final void requestReplaceDraw(long serverGameId) {
        // The done request goes out only when isReady() holds, while requestWinCollect sends the
        // same DoneMessage with no such check.
        if(gameModel.isReady()) {
            communicationManager.send(new DoneMessage(serverGameId));
        }
    }
    /** The win's collect: the same done request, sent whatever the reels do (the win waits after they stopped). */
    public final void requestWinCollect(long serverGameId) {
        communicationManager.send(new DoneMessage(serverGameId));
    }
}
