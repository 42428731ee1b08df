package com.garvirio.casinoGame;

import app.casino.events.FeatureResultListener;
import app.casino.events.FeatureMessageHandler;

import app.core.GameManager2;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager;

import app.countries.EnumRegistry;

import app.util.Logger;

import app.fragments.TablePagerFragment;

/**
 * Game manager for JBUT: updates the model and passes events on to the fragment.
 */
public class JBUTGameManager extends GameCommandManager implements FeatureResultListener {
    /**
     * Taken once from SpinEvaluator.getInstance and shared by every callback and by the base class
     * through getGameModelForInit.
     */
    private final CasinoRoundModel model = SpinEvaluator.getInstance();

    public static void initializeModule() {
        // Registers the message handler, this manager and the sound manager together with the
        // central game manager.
        GameManager2.getInstance().initModule(new FeatureMessageHandler(), new JBUTGameManager(), new JbshSoundManager());
    }

    @Override
    public void onHistoryEntry(long gameCode, char status, long paidAmount, long extra, int drawIndex, long pendingAmount, char[] cards) {
        // Status events for another game code leave the model untouched.
        if (model.getGameCode() != gameCode) {
            return;
        }
        model.setStatus(status);
        model.setPaidAmount(paidAmount);
        model.setDrawIndex(drawIndex);
        model.setPendingAmount(pendingAmount);
        switch (status) {
            case 0:
                Logger.logGeneral("[4] GAME_STATUS.BET_READY");
                break;
            case 1:
                Logger.logGeneral("[4] GAME_STATUS.SPIN_DONE");
                // On a finished spin, the card chars become the model's symbols.
                model.setSymbols(cards);
                break;
            case 2:
                Logger.logGeneral("[4] GAME_STATUS.BONUS_SPIN_DONE");
                // On a finished bonus spin, the cards go to the shown symbols and bonus mode turns
                // on; status 4 turns it off again.
                model.setShownSymbols(cards);
                model.setBonusOn(true);
                break;
            case 3:
                // pendingAmount doubles as the free-spin count here.
                model.setFreeSpins(pendingAmount);
                Logger.logGeneral("[4] GAME_STATUS.GAME_RESULT");
                break;
            case 4:
                Logger.logGeneral("[4] GAME_STATUS.GAME_END");
                model.setBonusOn(false);
                break;
        }
        onGameStatus();
    }

    @Override
    public void onGameInfo(long gameCode, long pot, char mode, char[][] reelGrid, char[] reelsPos) {
        model.setPot(pot);
        // The mode char is stored as the total spin count.
        model.setTotalSpins(mode);
        model.setReelStrips(reelGrid);
        model.setStripBuffer(reelsPos);
        onGameInfoUpdated();
    }

    @Override
    public EnumRegistry.GameId getGidEnum() {
        return EnumRegistry.GameId.JBUT;
    }

    @Override
    public void onFeatureResult(long gameCode, long pot, char[] cards, int drawIndex, boolean isBonus, char status, char[] bonusCards, char colorIndex) {
        // Reset first so that fields from an earlier round do not carry over into this one; no
        // notification follows this rebuild.
        model.reset();
        model.setSymbols(cards);
        model.setDrawIndex(drawIndex);
        model.setBonusMode(isBonus);
        model.setLastResult(status);
        if (isBonus) {
            // Bonus cards and colorIndex are stored only for a bonus round; otherwise the shown
            // symbols and remaining spins keep whatever reset left.
            model.setShownSymbols(bonusCards);
            model.setRemainingSpins(colorIndex);
        }
    }

    @Override
    public TablePagerFragment createGameProcessor() {
        return PaytableFragment.Companion.newInstance();
    }

    @Override
    public BaseGameScreenFragment getFragmentInstance() {
        return new CasinoRoundFragment();
    }

    @Override
    protected CasinoRoundModel getGameModelForInit() {
        return model;
    }

}
