package com.garvirio.casinoGame;

import app.casino.events.SlotGameListenerV1;
import app.casino.events.SlotGameV1Handler;

import app.core.GameManager2;

import app.countries.EnumRegistry;

import app.fragments.TablePagerFragment;

import app.util.Logger;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager;

public class JBHSGameManager extends GameCommandManager implements SlotGameListenerV1 {
    private final JbhsGameModel gameModel = new JbhsGameModel();

    public static void initializeModule() {
        GameManager2.getInstance().initModule(
                new SlotGameV1Handler(), new JBHSGameManager(),
                new JbhsSoundPlayer());
    }

    @Override
    public void onReelData(long gameId, long pot, char[] wallSymbols) {

        gameModel.setPot(pot);
        gameModel.setWallSymbols(wallSymbols);
        onGameInfoUpdated();
    }

    @Override
    public void onHistory(long gameId, long moneyForGame, char status, char spinsLeft, char[] drawCards2) {
        gameModel.reset();

        Logger.logVerbose("[4] onN_CMD_GAME_HISTORY");
        Logger.logVerbose("[4] wid: %d balance: %d", gameId, moneyForGame);

        gameModel.setSymbols(drawCards2);
        gameModel.setSpinsLeft(spinsLeft);
        gameModel.setBonusOn(spinsLeft > 0);
    }

    @Override
    protected JbhsGameModel getGameModelForInit() {
        return gameModel;
    }

    @Override
    public EnumRegistry.GameId getGidEnum() {
        return EnumRegistry.GameId.JBHS;
    }

    @Override
    public TablePagerFragment createGameProcessor() {
        return TableInfoFragment.factory.create();
    }

    @Override
    public BaseGameScreenFragment getFragmentInstance() {
        return new JbhsGameFragment();
    }

    @Override
    public void onStatus(long gameId, char status, long moneyForGame, long gameNumber,
                         int drawIndex, long pendingAmount, char spinsLeft, char[] wallMask) {
        Logger.logVerbose("[4] onN_CMD_GAME_STATUS");
        if (gameModel.getGameCode() != gameId)
            return;
        gameModel.setStatus(status);
        gameModel.setPaidAmount(moneyForGame);
        gameModel.setDrawIndex(drawIndex);
        gameModel.setPendingAmount(pendingAmount);

        Logger.logVerbose("[4] wid: %d status: %d moneyForGame: %d gameNumber: %d bet: %d winValue: %d",
                gameId,
                (int) gameModel.getStatus(),
                gameModel.getPaidAmount(),
                gameNumber,
                gameModel.getPaidAmount(),
                gameModel.getPendingAmount());

        switch (status) {
            case '\0':
                Logger.logVerbose("[4] GAME_STATUS.BET_READY");

                break;
            case '\u0001':
                Logger.logVerbose("[4] GAME_STATUS.SPIN_DONE");
                gameModel.setSpinsLeft(spinsLeft);
                gameModel.setBonusOn(spinsLeft > 0);
                // falls through to apply the reel symbols

            case '\u0002':
                if (gameModel.getSpinsLeft() <= 0)
                    gameModel.setBonusOn(false);
                Logger.logVerbose("[4] GAME_STATUS.HOLD_SPIN_DONE");
                gameModel.setSymbols(wallMask);
                break;

            case '\u0003':
                Logger.logVerbose("[4] GAME_STATUS.GAME_RESULT");
                gameModel.setFreeSpins(pendingAmount);

                break;

            case '\u0004':
                Logger.logVerbose("[4] GAME_STATUS.GAME_END");
                gameModel.setBonusOn(false);
                break;
        }

        onGameStatus();
    }
}
