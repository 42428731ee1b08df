package com.garvirio.casinoGame;

import app.casino.events.BonusMessageHandler;
import app.casino.events.BonusListener;

import app.countries.EnumRegistry;

import app.core.GameManager2;

import app.fragments.TablePagerFragment;

import commands.DrawRequest;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager;

import app.util.Logger;

public class VP2GameManager extends GameCommandManager implements BonusListener {

    private final JbpjGameState gameState = VideoPokerState.getState();


    public static void initializeModule() {
        GameManager2.getInstance().initModule(new BonusMessageHandler(), new VP2GameManager(), new SoundBank());
    }

    @Override
    public EnumRegistry.GameId getGidEnum() {
        return EnumRegistry.GameId.VIDEO_POKER_2;
    }

    @Override
    protected JbpjGameState getGameModelForInit() {
        return gameState;
    }

    @Override
    protected void initStartGameValidator() {
        startGameValidator = GameControlsFactory3.Companion.createValidator(getGameRoom());
    }

    @Override
    public TablePagerFragment createGameProcessor() {
        return WinningsTableFragment.Companion.create();
    }

    @Override
    public void requestVP2Draw(long number) {
        communicationManager.send(new DrawRequest(gameState.getGameCode(), number, gameState.getStoppedCards()));
    }

    @Override
    public BaseGameScreenFragment getFragmentInstance() {
        return new CardDrawFragment();
    }

    @Override
    public void onBonusRound(long tableId, char gameStatus, long paidAmount, long roundNumber, int currentIteration, long pendingAmount, long betAmount, char table_kind, long movePayout, int state, long drawIteration, char cards_kind0, char cards_kind) {
        Logger.logVerbose("[4] onN_CMD_GAME_STATUS");
        if (gameState.getGameCode() != tableId) return;
        gameState.setStatus(gameStatus);
        gameState.setPaidAmount(paidAmount);
        gameState.setDrawIndex((long) currentIteration);
        gameState.setPendingAmount(pendingAmount);
        Logger.logVerbose("[4] wid: %d status: %d moneyForGame: %d gameNumber: %d bet: %d winValue: %d",
                tableId, (int) gameState.getStatus(), gameState.getPaidAmount(), roundNumber, gameState.getBetValue(), gameState.getPendingAmount());

        switch (gameStatus) {
            case '\0':
                Logger.logVerbose("[4] GAME_STATUS.BET_READY");
                break;
            case '\u0001':
                Logger.logVerbose("[4] GAME_STATUS.FIRST_DRAW");
                gameState.setBetAmount(betAmount);
                gameState.setHoldMask(table_kind);
                gameState.setHoldState(state);
                gameState.setSpinDone(cards_kind);
                if (gameState.isFreeSpinsMode() && gameState.getActiveBets() == 1) {
                    VideoPokerState.putMiniBonusPayout(drawIteration + currentIteration, (long) currentIteration);
                    gameState.setDrawPending(true);
                }
                break;
            case '\u0002':
                Logger.logVerbose("[4] GAME_STATUS.SECOND_DRAW");
                VideoPokerState.putMiniBonusPayout(drawIteration, (long) currentIteration);
                gameState.setWinValue(movePayout);
                gameState.setHoldMask(table_kind);
                gameState.setHoldState(state);
                gameState.setDrawPending(false);
                gameState.setSpinDone((char)0);
                break;
            case '\u0003':
                Logger.logVerbose("[4] GAME_STATUS.GAME_RESULT");
                gameState.setFreeSpins(pendingAmount);
                break;
            case '\u0004':
                Logger.logVerbose("[4] GAME_STATUS.DRAW_READY");
                break;
            case '\u0005':
                Logger.logVerbose("[4] GAME_STATUS.LADDER_RESULT");
                gameState.setHoldMask((char)0);
                gameState.setSymbol(cards_kind0);
                break;
            case '\u0006':
                Logger.logVerbose("[4] GAME_STATUS.GAME_END");
                gameState.setPaidAmount(paidAmount);
                break;
        }
        onGameStatus();
    }

    @Override
    public void onBonusSummary(long tableId, long roundNumber, long betAmount, char table_kind, long pendingAmount, int state, char[] cards, long[] winLines) {
        gameState.setBetAmount(betAmount);
        gameState.setHoldMask(table_kind);
        gameState.setWinValue(pendingAmount);
        gameState.setHoldState(state);
        int i = 0;
        while (i < cards.length) {
            gameState.setCardSymbol(cards[i], i);
            i++;
        }
        gameState.setWinLines(winLines);
        VideoPokerState.loadMiniBonuses();
        VideoPokerState.setPendingBonusRank(cards.length);
        if (betAmount > 0 && pendingAmount == 0 && gameState.isFreeSpinsMode() && gameState.getActiveBets() == 0) {
            gameState.setDrawPending(true);
        }
    }

    @Override
    public void onBonusEnd(long tableId, long paidAmount) {
        gameState.setPot(paidAmount);
        onGameInfoUpdated();
    }

}
