/*
 * Connects the JBSH game's server events to its model. Each callback copies the received values
 * into one shared model instance, and the status and grid callbacks then tell the base manager
 * that the model changed. initializeModule must run first to register a handler, this manager and
 * a sound player with the central game manager. Status events carrying another game code are
 * dropped, and the status value decides which extra fields are stored. The history callback
 * rebuilds the model from scratch and sends no notification.
 */
package com.garvirio.casinoGame;

import app.casino.events.ExtendedReelListener;
import app.casino.events.ReelDataHandler;

import app.core.GameManager2;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.baseGame.managers.GameCommandManager;

import app.countries.EnumRegistry;

import app.util.Logger;

import app.fragments.TablePagerFragment;

public class JBSHGameManager extends GameCommandManager implements ExtendedReelListener {
    /**
     * Taken once from PayLineEvaluator.getInstance and reused by every callback and by the base
     * class through getGameModelForInit.
     */
    private final JbshGameModel model = PayLineEvaluator.getInstance();

    public static void initializeModule() {
        GameManager2.getInstance().initModule(new ReelDataHandler(), new JBSHGameManager(), new BonusSoundPlayer());
    }

    @Override
    public void onFeatureTrigger(long gameCode, char status, long paidAmount, long extra, int drawIndex, long pendingAmount, char[] reelsPos, char drawFlag, char bonusWinMultiplierId, long[] bonusMult, char card, int value, long spinOffset) {
        String statusText = GameStatusNames.statusName(status);
        Logger.logVerbose("[4] onN_CMD_GAME_STATUS GAME_STATUS %s", statusText);
        // Events for any other game code are ignored before anything in the model changes.
        if (model.getGameCode() != gameCode) {
            return;
        }
        // These four fields are stored for every status; the switch below then adds the fields
        // specific to each status.
        model.setStatus(status);
        model.setPaidAmount(paidAmount);
        model.setDrawIndex(drawIndex);
        model.setPendingAmount(pendingAmount);
        switch (status) {
            case 0:
            case 1:
            case 5:
                // Statuses 0, 1 and 5 reuse pendingAmount as the free-spin count.
                model.setFreeSpins(pendingAmount);
                break;
            case 2:
                // Active bets are taken from value only in free-spins mode, while the reel
                // positions are stored in either case.
                if (model.isFreeSpinsMode()) {
                    model.setActiveBets(value);
                }
                model.setReelsPos(reelsPos);
                break;
            case 3:
                // Only a flag of 1 counts as a draw.
                model.setDraw(drawFlag == 1);
                model.setBonusWinMultiplierId(bonusWinMultiplierId);
                model.setBonusMult(bonusMult);
                model.setFreeSpins(pendingAmount);
                break;
            case 4:
                model.setBonusOn(true);
                break;
            case 6:
                model.setBonusOn(false);
                break;
            case 7:
                model.setState(value);
                // The last spin id is the offset plus the pending amount; for example, 100 and 20
                // give 120.
                model.setLastSpinId(spinOffset + pendingAmount);
                break;
            case 8:
                // A card is added only while isEnabled2 is false; otherwise the status is stored
                // without adding a new card.
                if (!model.isEnabled2()) {
                    model.addCard(card);
                    break;
                }
                break;
        }
        Logger.logVerbose("onN_CMD_GAME_STATUS model: %s", model.toString());
        // Runs after the model update so that listeners read the new values.
        onGameStatus();
    }

    @Override
    public void onReelGrid(long gameCode, long pot, char[][] reelGrid) {
        // Stores the pot and grid, then signals that the info was updated; unlike the status
        // callback, this one does no game code check.
        model.setPot(pot);
        model.setReelGrid(reelGrid);
        onGameInfoUpdated();
    }

    @Override
    public EnumRegistry.GameId getGidEnum() {
        return EnumRegistry.GameId.JBSH;
    }

    @Override
    public TablePagerFragment createGameProcessor() {
        return PayoutTableFragment.Companion.newInstance();
    }

    @Override
    public void onBonusState(long gameCode, long pot, int roundId, char[] reelsPos, long[] bonusMult, char[] cards, int activeBets, int state) {
        Logger.logVerbose("[4] onN_CMD_GAME_HISTORY");
        // reset and clearCards run first, so the cards below replace the old list instead of
        // extending it.
        model.reset();
        model.clearCards();
        for (char card : cards) {
            Logger.logVerbose("[4] drawCard: %d", (int) card);
            model.addCard(card);
        }
        JbshGameModel gameModel = model;
        // The number of restored cards is stored in chanceSound.
        gameModel.chanceSound = cards.length;
        // The roundId argument is stored as the bonus win multiplier id.
        model.setBonusWinMultiplierId(roundId);
        model.setReelsPos(reelsPos);
        model.setBonusMult(bonusMult);
        model.setActiveBets(activeBets);
        // activeBets feeds both setActiveBets and setState.
        model.setState(activeBets);
        // Unlike the status and grid callbacks, this rebuild is not followed by an onGameStatus or
        // onGameInfoUpdated call.
        Logger.logVerbose("onN_CMD_GAME_HISTORY model: %s", model.toString());
    }

    @Override
    public BaseGameScreenFragment getFragmentInstance() {
        return new GambleGameFragment();
    }

    @Override
    protected JbshGameModel getGameModelForInit() {
        return JBSHGameManager.this.model;
    }
}
