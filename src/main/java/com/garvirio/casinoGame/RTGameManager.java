/*
 * Connects the roulette game to the shared game framework, and initializeModule registers a new
 * instance with GameManager2 next to a jackpot message handler and a sound player. A single
 * CasinoGameState, taken from RouletteHelper when the manager is built, is written by the incoming
 * callbacks. Those callbacks then notify the base class through onGameStatus or onGameInfoUpdated.
 * The same model supplies the payouts map that requestSpinRoulette sends and the object returned
 * by getGameModelForInit, so every path reads and writes one shared state.
 */
package com.garvirio.casinoGame;

import app.casino.events.JackpotListener;
import app.casino.events.JackpotMessageHandler;
import app.commands.SpinRouletteRequest;
import app.core.GameManager2;
import app.countries.EnumRegistry;
import app.fragments.TablePagerFragment;
import app.game.AbstractRound;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RTGameManager extends GameCommandManager implements JackpotListener
{
    /**
     * Round state used by every handler below: the callbacks write into it, while
     * requestSpinRoulette and getGameModelForInit read from it, so all of them see the same
     * object.
     */
    private final CasinoGameState gameModel;
    
    public RTGameManager()
    {
        gameModel = RouletteHelper.getInstance();
    }
    
    public static void initializeModule()
    {
        GameManager2.getInstance().initModule(new JackpotMessageHandler(), new RTGameManager(), new RouletteSoundPlayer());
    }
    
    @Override
    public void onJackpotUpdate(long pId, char pStatus, long pMoneyInGame, long pMoneyInBank, char pWheelNumber, HashMap pBets, char pJackpotLevel, int pJackpotPercent, long pWinValue)
    {
        Logger.logVerbose("[4] onN_CMD_GAME_STATUS pMoneyInGame:%s", pMoneyInGame);
        // Updates for a different game code are dropped before any field is touched, so neither
        // the model nor onGameStatus sees them.
        if (gameModel.getGameCode() != pId)
            return;
        
        gameModel.setStatus(pStatus);
        gameModel.setPaidAmount(pMoneyInGame);
        
        // Status and paid amount are stored for every status value, and values other than 0, 1 and
        // 2 change nothing else but still reach onGameStatus below.
        switch (pStatus)
        {
        case 0: //GAME_STATUS.BET_READY
        Logger.logVerbose("[4] GAME_STATUS.BET_READY");
        break;

        case 1: //GAME_STATUS.SPIN_DONE
        Logger.logVerbose("[4] GAME_STATUS.SPIN_DONE");

        
        gameModel.winningNumber = pWheelNumber;
        // The incoming map itself becomes the model's payouts, so the GAME_END branch later
        // empties this same map. Its keys must be RouletteLayout.BetArea, because the log loop
        // below casts each one.
        gameModel.payouts     = pBets;
        gameModel.jackpotLevel    = pJackpotLevel;
        gameModel.jackpotPercent   = pJackpotPercent;
        gameModel.setPendingAmount(pWinValue);
        
        Logger.logVerbose("[4] currentModel.wheelNumber:%s", (int)gameModel.winningNumber);
        Logger.logVerbose("[4] currentModel.bets:");
        for (Map.Entry bet : gameModel.payouts.entrySet())
        {
          Logger.logVerbose("[4] bet.type:%s bet.cash:%s", ((RouletteLayout.BetArea) bet.getKey()).name(), bet.getValue());
        }
        Logger.logVerbose("[4] currentModel.jackpotLevel:%s", (int)gameModel.jackpotLevel);
        Logger.logVerbose("[4] currentModel.jackpotPercent:%s", gameModel.jackpotPercent);
        Logger.logVerbose("[4] currentModel.winValue:%s", gameModel.getPendingAmount());
        break;

        case 2: //GAME_STATUS.GAME_END
        Logger.logVerbose("[4] GAME_STATUS.GAME_END");

        // GAME_END keeps only the win value and empties the bet map, while the winning number and
        // jackpot fields keep their SPIN_DONE values.
        gameModel.setPendingAmount(pWinValue);
        gameModel.payouts.clear();

        }
        
        onGameStatus();
    }
    
    @Override
    public void onJackpotList(long pId, long pCashIn, ArrayList pHistoryList)
    {
        Logger.logVerbose("[4] onN_CMD_GAME_INFO");
        
        // Pot and history are stored without comparing pId to the model's game code, and then
        // onGameInfoUpdated is called.
        gameModel.setPot(pCashIn);
        gameModel.history2 = pHistoryList;
        onGameInfoUpdated();
    }
    
    @Override
    public EnumRegistry.GameId getGidEnum()
    {
        return EnumRegistry.GameId.ROULETTE;
    }
    
    @Override
    public void init()
    {
        super.init();
        RouletteHelper.initBetTypes();
    }
    
    @Override
    public TablePagerFragment createGameProcessor()
    {
        return RouletteTableFragment.Companion.create();
    }
    
    @Override
    public void onS_CMD_MONEY_MOVE_OK(long pGameId, long pBalanceAfter)
    {
        AbstractRound model = gameModel;
        // A mismatched game code returns before the base handler runs, so the base class never
        // sees that balance move.
        if (model.getGameCode() != pGameId)
        {
            return;
        }
        
        // The model's total is compared before delegating, so PAY_IN fires only when the reported
        // balance is greater than it; an equal or smaller balance sends nothing.
        if (model.getTotalCash() < pBalanceAfter)
            NotificationCenter.dispatch(NotificationCenter.NotificationType.PAY_IN);
        
        super.onS_CMD_MONEY_MOVE_OK(pGameId, pBalanceAfter);
    }
    
    @Override
    public void onJackpotHistory(long gameCode, long pot, char pJackpotLevel, int pJackpotPercent, long pJackpotFirstBet)
    {
        Logger.logVerbose("[4] onN_CMD_GAME_HISTORY  pJackpotLevel:%s  pJackpotPercent:%s  pJackpotFirstBet:%s", (int)pJackpotLevel, pJackpotPercent, pJackpotFirstBet);
        
        // reset runs first so that the jackpot values assigned next are not wiped by it; no
        // game-code check is made here.
        gameModel.reset();
        gameModel.jackpotLevel   = pJackpotLevel;
        gameModel.jackpotPercent = pJackpotPercent;
        gameModel.jackpotStake = pJackpotFirstBet;
    }
    
    @Override
    public void requestSpinRoulette()
    {
        // Sends the model's current payouts map as the bet set, together with the model's game
        // code.
        communicationManager.send(new SpinRouletteRequest(gameModel.getGameCode(), gameModel.payouts));
    }
    
    @Override
    public BaseGameScreenFragment getFragmentInstance()
    {
        return new RouletteGameFragment();
    }
    
    @Override
    protected CasinoGameState getGameModelForInit()
    {
        return gameModel;
    }
}
