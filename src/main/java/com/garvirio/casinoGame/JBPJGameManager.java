package com.garvirio.casinoGame;

import app.casino.events.ReelResultListener;
import app.casino.events.SpinMessageHandler;

import app.core.GameManager2;

import app.countries.EnumRegistry;

import app.fragments.TablePagerFragment;

import app.util.Logger;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager;

public class JBPJGameManager extends GameCommandManager implements ReelResultListener {
    private final JbpjLogic2 gameModel = JbpjLogic.getInstance();

    public static void initializeModule() {
        GameManager2.getInstance().initModule(
                new SpinMessageHandler(), new JBPJGameManager(),
                new GameSoundPlayer());
    }

    @Override
    public void onReelStop(long gameId, long moneyForGame, long gameNumber,
                           char status, char[] cards, char[] drawCards) {
        gameModel.reset();
        JbpjLogic.resetHoldState(gameModel);

        Logger.logVerbose("[4] onN_CMD_GAME_HISTORY");
        Logger.logVerbose("[4] wid: %d balance: %d", gameId, moneyForGame);
        Logger.logVerbose("[4] reel1: %d reel2: %d reel3: %d reel4: %d reel5: %d", (int) cards[0], (int) cards[1], (int) cards[2], (int) cards[3], (int) cards[4]);
        Logger.logVerbose("[4] drawCardsCount: %d", drawCards.length);

        gameModel.clearHistory2();

        for (int i = 0; i < drawCards.length; i++) {
            Logger.logVerbose("[4] drawCard: %d", (int) drawCards[i]);
            gameModel.addSymbolToHistory(drawCards[i]);
        }

        gameModel.setLineCount(gameNumber);
        gameModel.setHeldSymbols(cards);
        gameModel.setSpinsLeft(status);
    }

    @Override
    public void onSpinResult(long gameId, char status, long moneyForGame, long gameNumber,
                             int drawIndex, long pendingAmount, char[] cards, char winReelMask, char freeSpinsLeft, char cardSymbol) {

        Logger.logVerbose("[4] onN_CMD_GAME_STATUS");
        if (gameModel.getGameCode() != gameId)
            return;
        gameModel.setStatus(status);
        gameModel.setPaidAmount(moneyForGame);
        gameModel.setDrawIndex(drawIndex);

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
                Logger.logVerbose("[4] reel1: %d reel2: %d reel3: %d reel4: %d reel5: %d", (int) cards[0], (int) cards[1], (int) cards[2], (int) cards[3], (int) cards[4]);
                gameModel.setSpinsLeft(freeSpinsLeft);
                gameModel.setHeldSymbols(cards);
                break;

            case '\u0002':
                Logger.logVerbose("[4] GAME_STATUS.HOLD_SPIN_DONE");
                Logger.logVerbose("[4] reel1: %d reel2: %d reel3: %d reel4: %d reel5: %d", (int) cards[0], (int) cards[1], (int) cards[2], (int) cards[3], (int) cards[4]);
                gameModel.setSpinsLeft(freeSpinsLeft);
                gameModel.setHeldSymbols(cards);
                gameModel.setLineCount(gameModel.getPendingAmount());

                break;

            case '\u0003':
                Logger.logVerbose("[4] GAME_STATUS.GAME_RESULT");

                if (!gameModel.isInFreeSpins())
                    gameModel.setFreeSpins(pendingAmount);

                gameModel.setSpinLocked(winReelMask == 1);
                break;

            case '\u0007':
                Logger.logVerbose("[4] GAME_STATUS.GAME_END");
                gameModel.setLineCount(0);
                break;

            case '\u0005':
                Logger.logVerbose("[4] GAME_STATUS.DRAW_READY");
                gameModel.setFreeSpins(pendingAmount);
                break;

            case '\u0006':
                Logger.logVerbose("[4] GAME_STATUS.DRAW_RESULT");
                Logger.logVerbose("[4] cardSymbol: %d", (int) cardSymbol);

                if (!gameModel.isEnabled2())
                    gameModel.addSymbolToHistory(cardSymbol);

                break;
        }
        gameModel.setPendingAmount(pendingAmount);
        onGameStatus();
    }

    @Override
    public void onReelGrid(long gameId, long pot, char[][] boardSymbols) {
        gameModel.setPot(pot);
        gameModel.setBoardSymbols(boardSymbols);
        onGameInfoUpdated();
    }

    @Override
    public EnumRegistry.GameId getGidEnum() {
        return EnumRegistry.GameId.JBPJ;
    }

    @Override
    public TablePagerFragment createGameProcessor() {
        return JbpjSettingsHolder.FACTORY.create();
    }

    @Override
    public BaseGameScreenFragment getFragmentInstance() {
        return new CasinoGameFragment();
    }

    @Override
    protected JbpjLogic2 getGameModelForInit() {
        return gameModel;
    }
}
