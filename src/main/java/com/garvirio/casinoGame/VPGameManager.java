package com.garvirio.casinoGame;

import app.casino.events.BonusEventListener;
import app.casino.events.BonusEventMessageHandler;
import commands.DrawRequest;
import app.core.GameManager2;
import app.countries.EnumRegistry;
import app.fragments.TablePagerFragment;
import app.util.Logger;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager;

public class VPGameManager extends GameCommandManager implements BonusEventListener {

    private final CardGameState gameModel = BonusPayouts.getState();


    public static void initializeModule() {
        GameManager2.getInstance()
                .initModule(new BonusEventMessageHandler(),
                        new VPGameManager(),
                        new SoundPlayer()
                );
    }

    @Override
    public void onBonusRound(long wid, char status, long moneyForGame, long gameNumber, int bet, long winValue, long roundId, char stopFlags, long timeStamp, int drawCount, long payoutValue, char statusCode, char finished) {
        Logger.logVerbose("[4] onN_CMD_GAME_STATUS");


        if (gameModel.getRoundId2() != wid) {
            return;
        }


        gameModel.setStatus(status);
        gameModel.setPaidAmount(moneyForGame);
        gameModel.setDrawIndex(bet);
        gameModel.setPendingAmount(winValue);

        Logger.logVerbose("[4] wid: %d status: %d moneyForGame: %d gameNumber: %d bet: %d winValue: %d",
                wid, (int) gameModel.getStatus(), gameModel.getPaidAmount(), gameNumber, bet, gameModel.getPendingAmount());

        switch (status) {

            case '\0':
                Logger.logVerbose("[4] GAME_STATUS.BET_READY");
                break;

            case '\u0001':
                Logger.logVerbose("[4] GAME_STATUS.FIRST_DRAW");
                gameModel.setRoundId(roundId);
                gameModel.setStopFlags(stopFlags);
                gameModel.setDrawCount(drawCount);
                gameModel.setBonus(finished);
                if (gameModel.isFreeSpinsMode() && gameModel.getActiveBets() == 1) {
                    BonusPayouts.putPayoutMapping(payoutValue + bet, bet);
                    gameModel.setFinished3(true);
                }
                break;
            case '\u0002':
                Logger.logVerbose("[4] GAME_STATUS.SECOND_DRAW");

                BonusPayouts.putPayoutMapping(payoutValue, bet);
                gameModel.setTimestamp(timeStamp);
                gameModel.setStopFlags(stopFlags);
                gameModel.setDrawCount(drawCount);
                gameModel.setFinished3(false);
                gameModel.setBonus((char) 0);
                break;

            case '\u0003':
                Logger.logVerbose("[4] GAME_STATUS.GAME_RESULT");
                gameModel.setFreeSpins(winValue);
                break;
            case '\u0004':
                Logger.logVerbose("[4] GAME_STATUS.DRAW_READY");
                break;
            case '\u0005':
                Logger.logVerbose("[4] GAME_STATUS.LADDER_RESULT");
                gameModel.setStopFlags((char) 0);
                gameModel.setStatusCode(statusCode);
                break;
            case '\u0006':
                Logger.logVerbose("[4] GAME_STATUS.GAME_END");
                gameModel.setPaidAmount(moneyForGame);
                break;
        }


        onGameStatus();

    }

    @Override
    public void onBonusSummary(long wid, long refId, long roundId, char cFinished, long timeStamp, int drawCount, char[] arCards, long[] arCardsAction) {

        gameModel.setRoundId(roundId);
        gameModel.setStopFlags(cFinished);
        gameModel.setTimestamp(timeStamp);
        gameModel.setDrawCount(drawCount);
        for (int i = 0; i < arCards.length; i++) {
            gameModel.setCard(arCards[i], i);
        }
        gameModel.setCardValues(arCardsAction);

        BonusPayouts.initPayoutMap();
        BonusPayouts.setBonusRank(arCards.length);

        if (roundId > 0 && timeStamp == 0 && gameModel.isFreeSpinsMode() && gameModel.getActiveBets() == 0) {
            gameModel.setFinished3(true);
        }

    }

    @Override
    public void onBonusEnd(long wid, long moneyInGame) {
        gameModel.setPot(moneyInGame);
        onGameInfoUpdated();
    }

    @Override
    public EnumRegistry.GameId getGidEnum() {
        return EnumRegistry.GameId.VIDEO_POKER;
    }

    @Override
    protected void initStartGameValidator() {
        startGameValidator = DrawGameControlFactory.Companion.create(getGameRoom());
    }

    @Override
    public TablePagerFragment createGameProcessor() {
        return VpPaytableFragment.FACTORY.create();
    }

    @Override
    public void requestVPDraw(long roundId) {
        communicationManager.send(new DrawRequest(gameModel.getRoundId2(), roundId, gameModel.getStoppedCards()));
    }

    @Override
    public BaseGameScreenFragment getFragmentInstance() {
        return new CardGameFragment();
    }

    @Override
    protected CardGameState getGameModelForInit() {
        return gameModel;
    }
}
