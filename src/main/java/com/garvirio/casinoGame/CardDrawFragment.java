/*
 * Runs a card game screen as a state machine held in the single field state. UI callbacks, card
 * animation milestones, celebration ends and server status changes become GameEvent values passed
 * to state.onEvent. Each handler acts on a few events and ignores the rest with a log. The
 * handlers send requests through getSlotsViewModel, update the card table and control holder, and
 * install the next handler. ExpectedEventHandler waits for one event before running a callback,
 * which sequences animations against server replies. Delayed runnables are posted through
 * DelayedRunner and cancelled together on model change and destroy.
 */
package com.garvirio.casinoGame;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintSet;

import app.game.AbstractRound;
import app.game.RoundState;
import app.sound.SoundGroup;
import app.util.AppHelper;
import app.util.Logger;
import app.player.DelayedRunner;
import app.celebration.CelebrationCallback;
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.util.NotificationCenter;
import ui.ViewIds;

public class CardDrawFragment extends BaseGameScreenFragment implements AutoStartStopControl.AutoStartStopListener, VideoPokerScreen.VideoPokerListener {
    /**
     * Cast once at construction from the manager's wrapped model. Every handler reads status, bet,
     * win, round id and hold rank from this object, and FirstDrawState also writes its status.
     */
    private JbpjGameState gameModel = (JbpjGameState) getGameManager().getGameModel().getWrappedModel();
    private VideoPokerScreen cardTable;
    private AmountTextRow ladderView;
    /**
     * Receives every GameEvent. Handlers and their callbacks move the round on by replacing it, so
     * the reaction to an event depends on which handler is installed when the event arrives.
     */
    private StateHandler state;
    /**
     * IdleState posts this with a delay while auto play is on. It is cancelled before each deal,
     * on auto off, on prepare, on model change and on destroy, so a queued auto start does not
     * fire after the round has moved on.
     */
    private Runnable startRunnable = this::onStartClicked;

    {
        // The three final runnables declared further down are assigned here. Each one only routes
        // its event into whatever handler is current when DelayedRunner runs it.
        riskClickRunnable = () -> sendRiskClick();
        transferClickRunnable = () -> sendTransferClick();
        transferStopRunnable = () -> sendTransferStop();
    }

    /**
     * Refreshes every control when the holder exists, then hides the win panel. Callers that need
     * particular buttons back call this first and re-enable them afterwards.
     */
    private void clearOverlay() {
        if (getGameControlViewHolder() != null) {
            getGameControlViewHolder().updateAllControls();
        }
        hideWinPanel();
    }

    private void sendRiskClick() {
        state.onEvent(GameEvent.RiskClick);
    }

    private void sendTransferClick() {
        state.onEvent(GameEvent.TransferClick);
    }

    private void sendTransferStop() {
        state.onEvent(GameEvent.TransferStop);
    }

    private void enterDrawChoice() {
        state = new DrawChoiceState();
    }

    /**
     * Used from onResumeGame only when a card is still animating, and then posted to the game
     * thread.
     */
    private void refreshCards() {
        cardTable.pause2();
    }

    /**
     * Called from the first-update branch for statuses 3, 4 and 5, and after each draw event
     * through refreshCardControls.
     */
    private void updateCardControls() {
        // The first draw (or a pending one) turns up the dealt cards; the second the cards drawn
        // for those not held.
        if (VideoPokerState.isStatusWon() || gameModel.isDrawPending()) {
            cardTable.dealCards();
        } else {
            cardTable.drawReplacementNoHold();
        }
    }

    /**
     * Returns Unit because the draw button listeners expect that return type.
     */
    private kotlin.Unit onDrawRedClick() {
        state.onEvent(GameEvent.DrawRedClick);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Mirrors onDrawRedClick with DrawBlackClick. Only DrawChoiceState acts on either event.
     */
    private kotlin.Unit onDrawBlackClick() {
        state.onEvent(GameEvent.DrawBlackClick);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Callback for a first update with status 4. Once the faces are shown, the gamble choice is
     * offered again and the round is repopulated with true.
     */
    private void onCardsFaceShownDraw() {
        state = new DrawChoiceState();
        cardTable.populateRound(true);
    }

    /**
     * Callback for a first update with status 3. A fresh GameResultState is installed and given
     * OnGameResult at once, because this status's later updates map to that same event.
     */
    private void onGameResultReady() {
        state = new GameResultState();
        state.onEvent(GameEvent.OnGameResult);
    }

    /**
     * Same effect as onCardsFaceShownDraw; onGameStatusChanged uses this one for status 5.
     */
    private void onCardsFaceShownLadder() {
        state = new DrawChoiceState();
        cardTable.populateRound(true);
    }

    /**
     * Runs on round end and passes whether audio is audible, so the table can refresh its holds
     * with or without sound.
     */
    private void applyBetAmount() {
        cardTable.refreshHolds(isAudioAudible());
    }

    /**
     * Called on view creation and again after every model change, so the holder's draw listeners
     * point at this fragment's handlers.
     */
    private void bindDrawButtons() {
        if (getGameControlViewHolder() != null) {
            getGameControlViewHolder().setDrawRedClickListener(this::onDrawRedClick);
            getGameControlViewHolder().setDrawBlackClickListener(this::onDrawBlackClick);
        }
    }

    // === inner types ===

    private enum GameEvent {
        StartClick, StopClick, AutoClickOn, AutoClickOff,
        TransferClick, RiskClick,
        DrawRedClick, DrawBlackClick,
        AnimationStop, TransferStop, CardsShowBack, CardsShowFace,
        AfterPresentWin, DrawCardChosen,
        OnBetReady, OnFirstDraw, OnSecondDraw, OnDrawReady,
        OnGameResult, OnLadderResult, OnGameEnd
    }

    @Override
    public void onStartClicked() {
        // With a won round and nothing held, the bet panel is collapsed first. Only IdleState and
        // BetReadyState act on StartClick; every other handler logs it and does nothing.
        if (VideoPokerState.isStatusWon() && !VideoPokerState.hasAnyHeld()) {
            if (getGameControlViewHolder() != null) getGameControlViewHolder().collapseBet();
        }
        state.onEvent(GameEvent.StartClick);
    }

    @Override
    public boolean hasGameModel() {
        // Reports a model only while VideoPokerState holds cards.
        return VideoPokerState.hasHeldCards();
    }

    @Override
    public boolean isBetDisabled() {
        // Every condition must hold to disable betting: the base says disabled, nothing is held,
        // no card is animating, and the status is neither 2 nor 5. For example, status 2 keeps
        // betting enabled whatever the base returns.
        return super.isBetDisabled()
                && !VideoPokerState.hasAnyHeld()
                && !cardTable.anyCardAnimating()
                && gameModel.getStatus() != 2
                && gameModel.getStatus() != 5;
    }

    /**
     * Example: status 6 with a pending amount of 50 allows betting if canChangeBet() is true,
     * while status 0 with the same 50 refuses it.
     */
    @Override
    public boolean canBet() {
        // Betting is interactive only with no win amount pending, or once the round has reached
        // status 6, and not in a dealt hand (FIRST_DRAW, SECOND_DRAW).
        return canChangeBet() && gameModel.getStatus() != 1 && gameModel.getStatus() != 2
                && (gameModel.getPendingAmount() <= 0 || gameModel.getStatus() == 6);
    }

    @Override
    public void onAllHoldsCleared() {
        // An ExpectedEventHandler installed on start waits for this CardsShowBack before
        // requesting the draw. Any other handler logs it.
        state.onEvent(GameEvent.CardsShowBack);
    }

    @Override
    protected void onViewCreatedHook() {
        super.onViewCreatedHook();
        // Draw listeners are bound before clearOverlay refreshes the controls.
        bindDrawButtons();
        clearOverlay();
        if (getPayInTippet() != null) getPayInTippet().setVerticalBias(0.86f);
    }

    @Override
    public void onCardsHeld() {
        // Only LadderState reacts to DrawCardChosen; it ends a gamble step.
        state.onEvent(GameEvent.DrawCardChosen);
    }

    @Override
    public void initGameView(ViewGroup parent) {
        // The holder must exist before the calls that follow, since each goes through it. The draw
        // panel starts hidden and is shown only for status 4 or 5 and on a risk click.
        setGameControlViewHolder(GameControlsFactory3.Companion
                .create(getGameManager().getGameRoom(), requireContext(), parent));
        getGameControlViewHolder().setViewListener(this);
        getGameControlViewHolder().setBetMultiplier(2);
        stopAutoPlay();
        checkCashInGame();
        getGameControlViewHolder().setDrawPanelVisible(false);
    }

    @Override
    public CelebrationCallback createGameController() {
        // The same VideoPokerScreen is returned to the base as the celebration callback and kept
        // as cardTable for all handlers. This fragment is its listener.
        cardTable = new VideoPokerScreen(getGameModelView(), gameModel, this);
        return cardTable;
    }

    @Override
    public void onGameViewReady() {
    }

    @Override
    public String getScreenName() {
        return "/html/vp2w.html";
    }

    @Override
    public PayInPrizeView createWinView() {
        // The win view and ladderView are one object; handlers call showPrize on it with the
        // model's win.
        ladderView = new AmountTextRow(getContext());
        return ladderView;
    }

    @Override
    protected void onResumeGame() {
        // Sounds are stopped before the table is refreshed and before the base resumes.
        getGameModelView().stopAll();
        if (cardTable != null && cardTable.anyCardAnimating()) {
            runOnGameThread(() -> refreshCards());
        }
        onGameViewReady();
        super.onResumeGame();
    }

    @Override
    protected boolean updatePayInState(boolean paySuccess) {
        // The base result sets overlay visibility only in statuses 0, 1 and 6, and only once the
        // table exists. The result is returned unchanged either way.
        boolean result = super.updatePayInState(paySuccess);
        if ((gameModel.getStatus() == 0
                || gameModel.getStatus() == 1
                || gameModel.getStatus() == 6)
                && cardTable != null) {
            cardTable.setOverlayVisible(result);
        }
        return result;
    }

    @Override
    protected void onGameStatusChanged(char status) {
        // On the first update the handler is built from the status and the table's payouts and
        // input are reset. Later updates only translate the status into an event for the current
        // handler, which logs any event it does not expect.
        if (getFirstUpdate()) {
            cardTable.updateAllPayouts(getBetAmount());
            cardTable.updateBonusPayout(getBetAmount());
            cardTable.setInputEnabled(true);
            switch (status) {
                case 0:
                    state = new IdleState(true, false);
                    break;
                // Statuses 1 and 2 both start a FirstDrawState and feed it the matching event, and
                // that handler treats the two events the same way.
                case 1:
                    state = new FirstDrawState();
                    state.onEvent(GameEvent.OnFirstDraw);
                    break;
                case 2:
                    state = new FirstDrawState();
                    state.onEvent(GameEvent.OnSecondDraw);
                    break;
                // Statuses 3, 4 and 5 turn the cards with updateCardControls and wait for
                // CardsShowFace, which onWinSettled sends.
                case 3:
                    state = new ExpectedEventHandler(GameEvent.CardsShowFace, this::onGameResultReady);
                    updateCardControls();
                    break;
                // Status 4 restores the gamble screen: the prize is shown, the draw panel is
                // visible and the win buttons are enabled.
                case 4:
                    state = new ExpectedEventHandler(GameEvent.CardsShowFace, this::onCardsFaceShownDraw);
                    updateCardControls();
                    clearOverlay();
                    getGameControlViewHolder().setDrawPanelVisible(true);
                    setWinButtonsEnabled(true);
                    closeWinPanel();
                    ladderView.showPrize(gameModel.getWin());
                    checkCashInGame();
                    break;
                case 5:
                    state = new ExpectedEventHandler(GameEvent.CardsShowFace, this::onCardsFaceShownLadder);
                    updateCardControls();
                    clearOverlay();
                    // Unlike status 4, the draw buttons here stay disabled while a bonus match is
                    // pending.
                    getGameControlViewHolder().setDrawButtonsDisabled(VideoPokerState.isPendingBonusMatch());
                    getGameControlViewHolder().setDrawPanelVisible(true);
                    setWinButtonsEnabled(true);
                    closeWinPanel();
                    ladderView.showPrize(gameModel.getWin());
                    checkCashInGame();
                    break;
                case 6:
                    state = new IdleState(true, false);
                    break;
            }
        } else {
            // Mapping: 0 gives OnBetReady, 1 OnFirstDraw, 2 OnSecondDraw, 3 OnGameResult, 4
            // OnDrawReady, 5 OnLadderResult and 6 OnGameEnd. Any other value is ignored.
            switch (status) {
                case 0: state.onEvent(GameEvent.OnBetReady); break;
                case 1: state.onEvent(GameEvent.OnFirstDraw); break;
                case 2: state.onEvent(GameEvent.OnSecondDraw); break;
                case 3: state.onEvent(GameEvent.OnGameResult); break;
                case 4: state.onEvent(GameEvent.OnDrawReady); break;
                case 5: state.onEvent(GameEvent.OnLadderResult); break;
                case 6: state.onEvent(GameEvent.OnGameEnd); break;
            }
        }
    }

    @Override
    public void onStopClicked() {}

    @Override
    public void onAutoChanged(boolean enabled) {
        // AutoClickOn is acted on only by IdleState and BetReadyState, where it starts a deal like
        // StartClick.
        if (enabled) {
            getGameModelView().playAutoStart();
            state.onEvent(GameEvent.AutoClickOn);
        } else {
            // The queued auto start is cancelled before AutoClickOff, which only PresentWinState
            // acts on.
            DelayedRunner.cancel(startRunnable);
            getGameModelView().playAutoStop();
            state.onEvent(GameEvent.AutoClickOff);
        }
    }

    @Override
    protected void onGameModelChanged(RoundState roundState) {
        // All four runnables are cancelled before the base applies the new model, so none queued
        // for the old round reaches the new handler.
        DelayedRunner.cancel(transferStopRunnable);
        DelayedRunner.cancel(startRunnable);
        DelayedRunner.cancel(transferClickRunnable);
        DelayedRunner.cancel(riskClickRunnable);
        super.onGameModelChanged(roundState);
        bindDrawButtons();
    }

    @Override
    public void onBalanceUpdated(long balance) {
        super.onBalanceUpdated(balance);
        // Payouts are recomputed from the current bet each time the balance changes.
        cardTable.updateAllPayouts(getBetAmount());
    }

    @Override
    public void onOrientationUpdated() {
        super.onOrientationUpdated();
        // The current constraints are cloned, rewired for the orientation, applied back and laid
        // out again.
        if (getGameControlViewHolder() != null && getGameControlViewHolder().getLayout() != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(getGameControlViewHolder().getLayout());
            // Landscape: the container sits between startAnchor and endAnchor, with the two
            // buttons chained inside it and dpToPxInt(4) between them.
            if (!isPortrait()) {
                constraintSet.connect(
                        ViewIds.buttonsContainer,
                        ConstraintSet.START,
                        ViewIds.startAnchor,
                        ConstraintSet.END);
                constraintSet.connect(
                        ViewIds.buttonsContainer,
                        ConstraintSet.END,
                        ViewIds.endAnchor,
                        ConstraintSet.START);
                constraintSet.connect(
                        ViewIds.leftButton,
                        ConstraintSet.START,
                        ViewIds.buttonsContainer,
                        ConstraintSet.START,
                        AppHelper.dpToPxInt(0));
                constraintSet.connect(
                        ViewIds.leftButton,
                        ConstraintSet.END,
                        ViewIds.rightButton,
                        ConstraintSet.START,
                        AppHelper.dpToPxInt(4));
                constraintSet.connect(
                        ViewIds.rightButton,
                        ConstraintSet.END,
                        ViewIds.buttonsContainer,
                        ConstraintSet.END);
                constraintSet.connect(
                        ViewIds.rightButton,
                        ConstraintSet.START,
                        ViewIds.leftButton,
                        ConstraintSet.END,
                        AppHelper.dpToPxInt(4));
            } else {
                // Portrait: the container and left button are pinned to the parent's start and
                // both end constraints are cleared. The right button follows the left with
                // dpToPxInt(14).
                constraintSet.connect(
                        ViewIds.buttonsContainer,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START);
                constraintSet.clear(
                        ViewIds.rightButton,
                        ConstraintSet.END);
                constraintSet.clear(
                        ViewIds.buttonsContainer,
                        ConstraintSet.END);
                constraintSet.connect(
                        ViewIds.leftButton,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                        AppHelper.dpToPxInt(4));
                constraintSet.connect(
                        ViewIds.rightButton,
                        ConstraintSet.START,
                        ViewIds.leftButton,
                        ConstraintSet.END,
                        AppHelper.dpToPxInt(14));
            }
            constraintSet.applyTo(getGameControlViewHolder().getLayout());
            getGameControlViewHolder().getLayout().requestLayout();
        }
    }

    public void onEmptyAction() {
    }

    public VP2GameManager getVideoPokerManager() {
        // Throws ClassCastException unless the manager is a VP2GameManager.
        return (VP2GameManager) getGameManager();
    }

    @Override
    public void onActionDone() {
        // DrawChoiceState and PresentWinState act on TransferClick; every other handler logs it.
        state.onEvent(GameEvent.TransferClick);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // A pending auto start is dropped when the game prepares.
        DelayedRunner.cancel(startRunnable);
    }

    @Override
    public AbstractRound getBottomBar() {
        return getGameManager().getGameModel();
    }

    @Override
    public void onRoundEnded() {
        applyBetAmount();
    }

    @Override
    protected SoundBank getGameModelView() {
        // Throws ClassCastException unless the loaded sound group is a SoundBank.
        return (SoundBank) getSoundGroup();
    }

    @Override
    public void onCelebrationDone() {
        // GameResultState records this event for later, while PresentWinState acts on it at once.
        state.onEvent(GameEvent.AfterPresentWin);
    }

    @Override
    public boolean isBackgroundMode() {
        // Background mode holds for status 5, any held card, active auto start, or a won round
        // whose win is still pending.
        boolean won = VideoPokerState.isStatusWon() && gameModel.isWinPending();
        return gameModel.getStatus() == 5
                || VideoPokerState.hasAnyHeld()
                || isAutoStartActive()
                || won;
    }

    @Override
    protected void stopAllCelebrations() {
        super.stopAllCelebrations();
        // Each call also requests a VP2 draw for the round id, so the handlers that stop
        // celebrations send this request too.
        getSlotsViewModel().requestVP2Draw(gameModel.getRoundId());
    }

    @Override
    public void onOrientationChanged(View anchorView, boolean open) {
        super.onOrientationChanged(anchorView, open);
        checkCashInGame();
    }

    @Override
    protected void onSoundPackageLoaded(SoundGroup group) {
        // A group that arrives before the table exists, or that is not a SoundBank, is ignored.
        if (cardTable != null && group instanceof SoundBank) {
            cardTable.setController((SoundBank) group);
        }
    }

    @Override
    public float getDefaultScale() {
        return 0.57f;
    }

    @Override
    public void refreshGameState() {
        // Only PresentWinState acts on RiskClick.
        state.onEvent(GameEvent.RiskClick);
    }

    /**
     * Starts a gamble step: celebrations and sounds stop, and the gamble UI is shown. requestPick
     * is sent after the handler switches to waiting for OnDrawReady (status 4), which then moves
     * to DrawChoiceState.
     */
    public void onRiskClick() {
        NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION);
        getGameModelView().stopAll();
        state = new ExpectedEventHandler(GameEvent.OnDrawReady, this::enterDrawChoice);
        cardTable.populateRound(true);
        clearOverlay();
        getGameControlViewHolder().setDrawButtonsDisabled(false);
        getGameControlViewHolder().setDrawPanelVisible(true);
        setWinButtonsEnabled(true);
        closeWinPanel();
        getSlotsViewModel().requestPick(gameModel.getGameCode());
    }

    @Override
    public void onDestroy() {
        // Every runnable is cancelled before the base tears down. startRunnable is then cleared.
        DelayedRunner.cancel(transferStopRunnable);
        DelayedRunner.cancel(startRunnable);
        DelayedRunner.cancel(transferClickRunnable);
        DelayedRunner.cancel(riskClickRunnable);
        startRunnable = null;
        super.onDestroy();
    }

    /**
     * Collects the win. Holds are reset, the transfer sound plays and BetReadyState takes over.
     * After 700 ms transferStopRunnable sends TransferStop, which makes that handler request a
     * replacement draw and wait for OnGameEnd.
     */
    public void onTransferClick() {
        clearCache();
        // A hold rank equal to BONUS's rank also zeroes the mini bonus payout for the current bet
        // value.
        if (gameModel.getHoldState() == JokerPokerHands.JokerHandRank.BONUS.rank) {
            VideoPokerState.putMiniBonusPayout(0L, gameModel.getBetValue());
        }
        NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION);
        cardTable.hideDeck();
        getGameControlViewHolder().setDrawPanelVisible(false);
        setExtraEnabled(false);
        setWinButtonsEnabled(false);
        setSpinEnabled(true);
        getGameModelView().stopAll();
        updateWinAnimation();
        VideoPokerState.resetHolds();
        getGameModelView().playWinTransfer();
        cardTable.clearHighlights();
        state = new BetReadyState();
        DelayedRunner.postDelayed(transferStopRunnable, 700L);
    }

    @Override
    public void onWinSettled() {
        // CardsShowFace completes the ExpectedEventHandlers from the first update and from
        // FirstDrawState.
        state.onEvent(GameEvent.CardsShowFace);
    }

    @Override
    public void onDrawStarted() {
    }

    // === nested interfaces ===
    private interface StateHandler {
        /**
         * Each handler acts on its own events and logs the rest; nothing is queued, so an event
         * that arrives early is lost.
         */
        void onEvent(GameEvent event);
    }

    private final Runnable riskClickRunnable;
    private final Runnable transferClickRunnable;
    private final Runnable transferStopRunnable;

    /**
     * The constructor performs the whole return to the idle screen. resetHoldsFlag is false only
     * when FirstDrawState finds the round already won, so the holds are kept.
     */
    private class IdleState implements StateHandler {
        IdleState(boolean resetHoldsFlag, boolean immediateStart) {
            if (resetHoldsFlag) {
                VideoPokerState.resetHolds();
            }
            updateBetPanelVisibility();
            onGameViewReady();
            // Status 6 skips the balance refresh.
            if (gameModel.getStatus() != 6) {
                refreshBalance();
            }
            clearOverlay();
            // The overlay's reset hides every control: the start of the next deal is shown again.
            getGameControlViewHolder().setAutoStartVisible(true);
            setSpinEnabled(true);
            hideWinPanel();
            // With auto play on, the next start is queued after 750 ms when immediateStart is true
            // and 350 ms otherwise.
            if (isAutoStartActive()) {
                DelayedRunner.postDelayed(startRunnable, immediateStart ? 750L : 350L);
            }
            // Without credit the ladder view's current layout is hidden.
            if (!VideoPokerState.hasCredit()) {
                ladderView.hideCurrentLayout();
            }
            checkCashInGame();
            onExpandHook();
        }

        /**
         * Runs after the card backs are shown. FirstDrawState is installed before the requests go
         * out, so the status reply that follows reaches it.
         */
        private void enterFirstDrawAfterBack() {
            DelayedRunner.cancel(startRunnable);
            state = new FirstDrawState();
            // The cards held go with the draw of a dealt hand.
            getSlotsViewModel().requestVP2Draw(gameModel.getRoundId());
            getSlotsViewModel().requestSpin(gameModel.getGameCode());
        }

        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                case StartClick:
                case AutoClickOn:
                    // checkStartGame gates the deal. The handler waits for CardsShowBack before
                    // the table animates, so the backs event cannot arrive in the wrong handler.
                    if (checkStartGame()) {
                        state = new ExpectedEventHandler(GameEvent.CardsShowBack, this::enterFirstDrawAfterBack);
                        cardTable.drawReplacementCards();
                        cardTable.populateRound(false);
                        cardTable.setInputEnabled(false);
                        cardTable.updateAllPayouts(getBetAmount());
                        DelayedRunner.cancel(startRunnable);
                    }
                    break;
                default:
                    Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }
    }

    /**
     * A one-shot filter: only the expected event runs the callback, and any other event is logged
     * and dropped with the handler unchanged. The callback decides the next handler.
     */
    private class ExpectedEventHandler implements StateHandler {

        private GameEvent expectedEvent;
        private Runnable callback;

        ExpectedEventHandler(GameEvent watchFor, Runnable action) {
            expectedEvent = watchFor;
            callback = action;
        }

        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state waiting for %s", event.name(), expectedEvent.name());
            if (expectedEvent == event) {
                callback.run();
            } else {
                Logger.logError("Wait only for %s", expectedEvent.name());
            }
        }
    }

    /**
     * Installed by onTransferClick. Either a new start or the delayed TransferStop leads on, and
     * both send requestReplaceDraw.
     */
    private class BetReadyState implements StateHandler {

        private void onCardsBackShown() {
            DelayedRunner.cancel(startRunnable);
            state = new FirstDrawState();
            // The bet on the control goes with the deal (85), before its spin.
            getSlotsViewModel().requestVP2Draw(getBetAmount());
            getSlotsViewModel().requestSpin(gameModel.getGameCode());
        }

        private void onTransferComplete() {
            state = new IdleState(true, false);
        }

        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                case StartClick:
                case AutoClickOn:
                    // Unlike IdleState, the replacement draw is requested before the handler
                    // switches to waiting for CardsShowBack.
                    if (checkStartGame()) {
                        cardTable.refreshBonusPayout();
                        getSlotsViewModel().requestReplaceDraw(gameModel.getGameCode());
                        state = new ExpectedEventHandler(GameEvent.CardsShowBack, this::onCardsBackShown);
                        cardTable.drawReplacementCards();
                        cardTable.populateRound(false);
                        cardTable.setInputEnabled(false);
                        cardTable.updateAllPayouts(getBetAmount());
                        clearOverlay();
                        setSpinEnabled(true);
                        hideWinPanel();
                        DelayedRunner.cancel(startRunnable);
                    }
                    break;
                // OnGameEnd (status 6) finishes the transfer; onTransferComplete then resets holds
                // in a new IdleState.
                case TransferStop:
                    cardTable.refreshBonusPayout();
                    state = new ExpectedEventHandler(GameEvent.OnGameEnd, this::onTransferComplete);
                    getSlotsViewModel().requestReplaceDraw(gameModel.getGameCode());
                    break;
                default:
                    Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }
    }

    /**
     * Acts on both draw events. It chooses how to wait for the face-up cards and what follows
     * them.
     */
    private class FirstDrawState implements StateHandler {

        /**
         * Used after a pending draw. The round always goes to GameResultState, and auto play is
         * stopped when stopAuto is set.
         */
        private void onFirstDrawCardsShown(boolean stopAuto) {
            state = new GameResultState();
            stopAllCelebrations();
            if (stopAuto) {
                setAutoStartActive(false);
                DelayedRunner.cancel(startRunnable);
            }
        }

        /**
         * A won round returns straight to IdleState with the holds kept and input enabled;
         * otherwise it goes on to GameResultState as in onFirstDrawCardsShown.
         */
        private void onFirstDrawCardsShownLoggedIn(boolean stopAuto) {
            if (VideoPokerState.isStatusWon()) {
                state = new IdleState(false, false);
                cardTable.setInputEnabled(true);
            } else {
                state = new GameResultState();
                stopAllCelebrations();
            }
            if (stopAuto) {
                setAutoStartActive(false);
                DelayedRunner.cancel(startRunnable);
            }
        }

        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                case OnFirstDraw:
                case OnSecondDraw:
                    // sameAmounts compares the dealt and current hand with ==. wasPreBet is the
                    // base's first-update flag.
                    boolean sameAmounts = gameModel.getDealtHand() == gameModel.getCurrentHand();
                    boolean alreadyWon = VideoPokerState.isStatusWon();
                    boolean drawPending = gameModel.isDrawPending();
                    boolean wasPreBet = getFirstUpdate();
                    // Auto play stops on a bonus hand while it is active, and on a hand of
                    // straight flush or higher that is not the bonus rank.
                    boolean autoStop = !((!isAutoStartActive() || !gameModel.isStopAutoOnWin())
                            && (gameModel.getHoldState() < JokerPokerHands.JokerHandRank.STRAIGHT_FLUSH.rank
                            || gameModel.getHoldState() == JokerPokerHands.JokerHandRank.BONUS.rank));
                    // autoStop traced: with auto on and stop-on-win set, the first operand is
                    // false, so autoStop is true for any rank. With either one off, it is true
                    // only for a rank at or above STRAIGHT_FLUSH's that is not BONUS's. Branches:
                    // a pending draw forces status 2 and waits for faces; a won round or a changed
                    // hand waits for faces; otherwise the result handler is installed at once.
                    if (drawPending) {
                        gameModel.setStatus((char) 2);
                        // onGameStop runs only for live updates, not for the first-update restore.
                        if (!wasPreBet) {
                            onGameStop();
                        }
                        state = new ExpectedEventHandler(GameEvent.CardsShowFace,
                                () -> onFirstDrawCardsShown(autoStop));
                    } else if (alreadyWon || !sameAmounts) {
                        if (!wasPreBet) {
                            onGameStop();
                        }
                        state = new ExpectedEventHandler(GameEvent.CardsShowFace,
                                () -> onFirstDrawCardsShownLoggedIn(autoStop));
                    } else {
                        state = new GameResultState();
                        stopAllCelebrations();
                        if (autoStop) {
                            setAutoStartActive(false);
                            DelayedRunner.cancel(startRunnable);
                        }
                    }
                    // Example: the model bet is 20 while the control shows 10, so payouts and the
                    // control both change to 20.
                    if (gameModel.getBet() != getBetAmount()) {
                        cardTable.updateAllPayouts(gameModel.getBet());
                        if (getGameControlViewHolder() != null) {
                            getGameControlViewHolder().setBetAmount(gameModel.getBet());
                        }
                    }
                    CardDrawFragment.refreshCardControls(CardDrawFragment.this);
                    refreshBalance();
                    break;
                default:
                    Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }
    }

    /**
     * Offers collect or gamble. Red sends symbol swap 0 and black sends 1. Both disable the draw
     * buttons until LadderState handles DrawCardChosen.
     */
    private class DrawChoiceState implements StateHandler {
        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                case TransferClick:
                    CardDrawFragment.this.onTransferClick();
                    break;
                case DrawRedClick:
                    getGameControlViewHolder().setDrawButtonsDisabled(true);
                    state = new LadderState();
                    getSlotsViewModel().requestSymbolSwap(
                            gameModel.getGameCode(), (char) 0);
                    break;
                case DrawBlackClick:
                    getGameControlViewHolder().setDrawButtonsDisabled(true);
                    state = new LadderState();
                    getSlotsViewModel().requestSymbolSwap(
                            gameModel.getGameCode(), (char) 1);
                    break;
                default:
                    Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }
    }

    private class GameResultState implements StateHandler {
        // The win's celebration (its clip) can end before the server's result: its end is kept for PresentWinState.
        private boolean celebrated;

        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                // Acts only with credit: the win is shown, and what the buttons offer depends on
                // auto play. Without credit nothing happens until OnGameEnd.
                case OnGameResult:
                    onStopAll();
                    if (VideoPokerState.hasCredit()) {
                        CardDrawFragment.this.clearOverlay();
                        state = new PresentWinState();
                        if (isAutoStartActive()) {
                            setSpinEnabled(true);
                        } else {
                            if (VideoPokerState.canCollectWin()) {
                                setExtraEnabled(true);
                            }
                            setWinButtonsEnabled(true);
                        }
                        closeWinPanel();
                        ladderView.showPrize(gameModel.getWin());
                        checkCashInGame();
                        // A celebration that ended before the result is replayed into the new
                        // PresentWinState here.
                        if (celebrated) state.onEvent(GameEvent.AfterPresentWin);
                    }
                    break;
                case AfterPresentWin:
                    celebrated = true;
                    break;
                // OnGameEnd (status 6) returns to idle with holds reset.
                case OnGameEnd:
                    onExpandHook();
                    state = new IdleState(true, false);
                    break;
                default:
                    Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }
    }

    /**
     * Waits for the gamble reply. OnLadderResult raises the pending bonus rank by one, for example
     * 2 to 3, and requests a deal. The table's later onCardsHeld sends DrawCardChosen.
     */
    private class LadderState implements StateHandler {
        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                case OnLadderResult:
                    notifyGameSpin();
                    VideoPokerState.setPendingBonusRank(VideoPokerState.getPendingBonusRank() + 1);
                    cardTable.requestDeal();
                    break;
                case DrawCardChosen:
                    // With credit left the choice is offered again, with buttons disabled while a
                    // bonus match is pending. Without credit the highlights are cleared and the
                    // game returns to idle.
                    if (VideoPokerState.hasCredit()) {
                        state = new DrawChoiceState();
                        getGameControlViewHolder().setDrawButtonsDisabled(VideoPokerState.isPendingBonusMatch());
                        ladderView.showPrize(gameModel.getWin());
                        checkCashInGame();
                    } else {
                        cardTable.clearHighlights();
                        state = new IdleState(true, false);
                    }
                    cardTable.refreshBonusPayout();
                    updateBetPanelVisibility();
                    onGameViewReady();
                    break;
                default:
                    Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }
    }

    /**
     * Shows a win and takes collect, gamble or auto-off input.
     */
    private class PresentWinState implements StateHandler {
        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                case RiskClick:
                    CardDrawFragment.this.onRiskClick();
                    break;
                case TransferClick:
                    CardDrawFragment.this.onTransferClick();
                    break;
                case AutoClickOff:
                    CardDrawFragment.this.clearOverlay();
                    if (VideoPokerState.canCollectWin()) {
                        setExtraEnabled(true);
                    }
                    setWinButtonsEnabled(true);
                    closeWinPanel();
                    break;
                case AfterPresentWin:
                    // When gambling is allowed, auto play posts a collect and manual play posts a
                    // gamble. When it is not, nothing happens here.
                    if (VideoPokerState.canGamble()) {
                        if (isAutoStartActive()) {
                            DelayedRunner.post(transferClickRunnable);
                        } else {
                            DelayedRunner.post(riskClickRunnable);
                        }
                    }
                    break;
                default:
                    Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }
    }

    /**
     * Static accessors reach private members through an instance; FirstDrawState uses
     * refreshCardControls.
     */
    static Runnable getTransferClickRunnable(CardDrawFragment communicatorNoSep) {
        return communicatorNoSep.transferClickRunnable;
    }

    static Runnable getRiskClickRunnable(CardDrawFragment communicatorNoSep) {
        return communicatorNoSep.riskClickRunnable;
    }

    static JbpjGameState getGameModel4(CardDrawFragment frameCalculationStart) {
        return frameCalculationStart.gameModel;
    }

    static VideoPokerScreen getCardTable(CardDrawFragment frameCalculationStart) {
        return frameCalculationStart.cardTable;
    }

    static Runnable getStartRunnable(CardDrawFragment communicatorNoSep) {
        return communicatorNoSep.startRunnable;
    }

    /**
     * Replaces the handler without running any event or setup.
     */
    static void setState(CardDrawFragment cashoutAgentAddressDTO, StateHandler stateHandler) {
        cashoutAgentAddressDTO.state = stateHandler;
    }

    static AmountTextRow getLadderView(CardDrawFragment cashoutAgentAddressDTO) {
        return cashoutAgentAddressDTO.ladderView;
    }

    static void refreshCardControls(CardDrawFragment cashoutAgentAddressDTO) {
        cashoutAgentAddressDTO.updateCardControls();
    }

    static void resetOverlay(CardDrawFragment highLowNew) {
        highLowNew.clearOverlay();
    }
}
