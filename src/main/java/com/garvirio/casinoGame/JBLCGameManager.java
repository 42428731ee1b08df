package com.garvirio.casinoGame;

import app.casino.events.SlotGameListenerV2;
import app.casino.events.SlotGameV2Handler;

import app.core.GameManager2;

import app.countries.EnumRegistry;

import app.fragments.TablePagerFragment;

import app.util.Logger;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager;

public class JBLCGameManager extends GameCommandManager implements SlotGameListenerV2 {
    private final DrawGameModel gameModel = SlotWinEvaluator.getInstance();

    public static void initializeModule() {
        GameManager2.getInstance().initModule(
                new SlotGameV2Handler(), new JBLCGameManager(),
                new GameSoundBank());
    }

    @Override
    public void onHistory(long gameId, long pot, char[] boardSymbols, int drawIndex, long moneyForGame, short phase, short cardIndex, char cardMask, char[] recent) {
        Logger.logGeneral("[4] onN_CMD_GAME_HISTORY");

        gameModel.setCards(boardSymbols);
        gameModel.setDrawIndex(drawIndex);

        gameModel.clearRecentChars();

        gameModel.balance = moneyForGame;

        gameModel.setPhase(phase);
        if (gameModel.phase > 0) {
            gameModel.setSubPhase(cardIndex);
            // each set bit of the mask marks a card slot that takes the card index
            for (int i = 0; i < 4; i++) {
                if (((1 << i) & cardMask) != 0)
                    gameModel.cardIndexes[i] = cardIndex;
                else
                    gameModel.cardIndexes[i] = -1;
            }
        }
        for (int i = 0; i < recent.length; i++) {
            gameModel.addRecentChar(recent[i]);
        }
    }

    @Override
    public void onGameInfo(long gameId, long pot, char[][] boardSymbols) {
        Logger.logGeneral("[4] onN_CMD_GAME_INFO");
        gameModel.setPot(pot);
        gameModel.setHistoryGrid(boardSymbols);
        onGameInfoUpdated();
    }

    @Override
    public void onStatus(long gameId, char status, long moneyForGame, long gameNumber,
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
                Logger.logGeneral("[4] GAME_STATUS.SPIN_DONE");
                gameModel.setCards(cards);
                break;

            case '\u0002':
                Logger.logGeneral("[4] GAME_STATUS.GAME_RESULT");
                gameModel.setFreeSpins(pendingAmount);
                gameModel.setBonusOn(false);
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

            case '\u0006':
                Logger.logGeneral("[4] GAME_STATUS.BONUS_SPIN");
                gameModel.setBonusOn(true);
                break;

            case '\u0007':
                Logger.logGeneral("[4] GAME_STATUS.BONUS_SPIN_DONE");
                gameModel.setCards(cards);
                break;
        }

        onGameStatus();
    }
    @Override
    protected DrawGameModel getGameModelForInit() {
        return gameModel;
    }

    @Override
    public EnumRegistry.GameId getGidEnum() {
        return EnumRegistry.GameId.JBLC;
    }

    @Override
    public TablePagerFragment createGameProcessor() {
        return CasinoTableFragment.FACTORY.create();
    }

    @Override
    public BaseGameScreenFragment getFragmentInstance() {
        return new JblcFragment();
    }
}
