package com.garvirio.casinoGame;

import app.casino.events.SlotGameHandler;
import app.casino.events.SlotStateListener;

import app.core.GameManager2;

import app.countries.EnumRegistry;

import app.fragments.TablePagerFragment;

import app.util.Logger;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager;

public class JBGBGameManager extends GameCommandManager implements SlotStateListener {
    private final SlotGameModel gameModel = SlotWinChecker.getGame();

    public static void initializeModule() {
        GameManager2.getInstance().initModule(
                new SlotGameHandler(), new JBGBGameManager(),
                new GameSounds());
    }

    @Override
    public void onSlotState(long gameId, long balance, char[] cards, int drawIndex, long paidAmount, boolean bonusOn,
                            short slotMin, short slotMax, char[] recentChars) {
        Logger.logGeneral("[4] onN_CMD_GAME_HISTORY");

        gameModel.setCards(cards);
        gameModel.setDrawIndex(drawIndex);
        gameModel.setLineCount(paidAmount);
        gameModel.setBonusOn(bonusOn);
        gameModel.setSlotMin(slotMin);
        gameModel.setSlotMax(slotMax);

        gameModel.clearRecentChars();
        for (int i = 0; i < recentChars.length; i++) {
            gameModel.addRecentChar(recentChars[i]);
        }
    }

    @Override
    public void onReelGrid(long gameId, long pot, char[][] boardSymbols) {
        Logger.logGeneral("[4] onN_CMD_GAME_INFO");

        gameModel.setPot(pot);
        gameModel.setHistoryGrid(boardSymbols);
        onGameInfoUpdated();
    }

    @Override
    public void onSpinEvent(long gameId, char status, long moneyForGame, long gameNumber,
                            int drawIndex, long pendingAmount, char[] cards, char cardSymbol) {
        if (gameModel.getGameCode() != gameId)
            return;
        gameModel.setStatus(status);
        gameModel.setPaidAmount(moneyForGame);
        gameModel.setDrawIndex(drawIndex);
        gameModel.setPendingAmount(pendingAmount);

        switch (status) {
            case '\0':
                Logger.logGeneral("[4] GAME_STATUS.BET_READY");

                break;
            case '\u0001':
                gameModel.setCards(cards);
                Logger.logGeneral("[4] GAME_STATUS.SPIN_DONE");
                break;

            case '\u0002':
                Logger.logGeneral("[4] GAME_STATUS.GAME_RESULT");
                gameModel.setFreeSpins(pendingAmount);

                break;

            case '\u0005':
                Logger.logGeneral("[4] GAME_STATUS.GAME_END");
                gameModel.setBonusOn(false);

                break;

            case '\u0003':
                Logger.logGeneral("[4] GAME_STATUS.DRAW_READY");
                gameModel.setFreeSpins(pendingAmount);
                break;

            case '\u0004':
                Logger.logGeneral("[4] GAME_STATUS.DRAW_RESULT");
                if (!gameModel.isEnabled2())
                    gameModel.addRecentChar(cardSymbol);

                break;
        }

        onGameStatus();
    }

    @Override
    protected SlotGameModel getGameModelForInit() {
        return gameModel;
    }

    @Override
    public EnumRegistry.GameId getGidEnum() {
        return EnumRegistry.GameId.JBGB;
    }

    @Override
    public TablePagerFragment createGameProcessor() {
        return JbgbPaytableFragment.FACTORY.create();
    }

    @Override
    public BaseGameScreenFragment getFragmentInstance() {
        return new JbgbFragment();
    }
}
