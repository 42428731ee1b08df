/*
 * Runs one card-game screen as a state machine: server status changes and UI callbacks (start,
 * auto play, transfer, risk, red/black choice, card animations, celebration end) become GameEvent
 * values handed to the object in `state`, which reacts and may replace itself. WaitForEventState
 * holds the machine until a card animation reports back, so draw, spin, pick and swap requests go
 * out only after the cards have turned. onGameStatusChanged either rebuilds the state from the
 * status on the first update or forwards each later status as an event. Auto start, transfer and
 * risk actions are posted through DelayedRunner and cancelled on model change, pause or destroy.
 * The states share gameModelV2, controller, view and the static BonusPayouts.
 */
package com.garvirio.casinoGame;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintSet;

import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.controls.PayInTippet;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.util.NotificationCenter;

import kotlin.Unit;
import app.game.AbstractRound;
import app.game.RoundState;
import app.tournament.GameControlsView;
import app.celebration.CelebrationCallback;
import app.player.DelayedRunner;
import app.sound.SoundGroup;
import ui.ViewIds;
import app.util.AppHelper;
import app.util.Logger;

public class CardGameFragment extends BaseGameScreenFragment implements AutoStartStopControl.AutoStartStopListener, CardGameController.VideoPokerCallbacks {

    /**
     * Milliseconds RoundEndState waits before an auto-play start; the longer delay is picked when
     * that state is built with longDelay true.
     */
    private static final long START_DELAY = 350L;
    private static final long LONG_START_DELAY = 750L;

    /**
     * Not final because onDestroy nulls it after cancelling it; posted by RoundEndState while auto
     * play is on and cancelled whenever a start happens or play is interrupted.
     */
    private Runnable startRunnable = this::onStartClicked;
    /**
     * Held in fields so the same instance that is posted can later be passed to
     * DelayedRunner.cancel.
     */
    private final Runnable transferStopRunnable =
            () -> onTransferStop();
    private final Runnable transferClickRunnable =
            () -> onTransferClick();
    private final Runnable riskClickRunnable =
            () -> onRiskClick();

    /**
     * Round data read once in the constructor; every state reads it and DrawState also writes its
     * status.
     */
    private CardGameState gameModelV2;

    /**
     * Set by createWinView; states use it to show the pending prize or hide its layout.
     */
    private PrizeAmountView view;

    /**
     * Set by createGameController; the states call it without a null check, so it must exist
     * before events arrive.
     */
    private CardGameController controller;

    /**
     * Clicks, animation callbacks and server statuses share one event type; each state handles a
     * subset and logs an error for the rest.
     */
    private enum GameEvent {
        StartClick,
        StopClick,
        AutoClickOn,
        AutoClickOff,
        TransferClick,
        RiskClick,
        DrawRedClick,
        DrawBlackClick,
        AnimationStop,
        TransferStop,
        CardsShowBack,
        CardsShowFace,
        AfterPresentWin,
        DrawCardChosen,
        OnBetReady,
        OnFirstDraw,
        OnSecondDraw,
        OnDrawReady,
        OnGameResult,
        OnLadderResult,
        OnGameEnd,
    }

    // Current state of the round; every UI and server event is routed through it.
    private GameState state;

    /**
     * Reads the game model in the constructor, so getGameManager() must already return a
     * VPGameManager whose round data is a CardGameState, or the cast fails.
     */
    public CardGameFragment() {
        gameModelV2 = (CardGameState) getGameManager().getGameModel().getWrappedModel();
    }

    private interface GameState {
        void onEvent(GameEvent event);
    }

    /**
     * Entered from endRound: handles a new start or the TransferStop that endRound posts 700 ms
     * later.
     */
    private class BetReadyState implements GameState {
        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                // The waiting state is set before startDrawAnimation, so a CardsShowBack coming
                // from that animation is met by the waiting state and leads to enterDrawState.
                case StartClick, AutoClickOn -> {
                    if (checkStartGame()) {
                        controller.refreshBonusWithCurrentBet();
                        getSlotsViewModel().requestReplaceDraw(gameModelV2.getRoundId2());
                        state = new WaitForEventState(GameEvent.CardsShowBack, this::enterDrawState);
                        controller.startDrawAnimation();
                        controller.setupHand(false);
                        controller.setInputEnabled(false);
                        controller.updateAllPayouts(getBetAmount());
                        resetControls();
                        setSpinEnabled(true);
                        hideWinPanel();
                        // Drops any pending auto start so it cannot fire again into the round just
                        // begun.
                        DelayedRunner.cancel(startRunnable);
                    }
                }
                // Arrives 700 ms after endRound; asks for the replace draw and waits for OnGameEnd
                // before moving to RoundEndState with the bonus hidden.
                case TransferStop -> {
                    controller.refreshBonusWithCurrentBet();
                    state = new WaitForEventState(GameEvent.OnGameEnd, this::enterRoundEnd);
                    getSlotsViewModel().requestReplaceDraw(gameModelV2.getRoundId2());
                }
                default -> Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }

        private void enterDrawState() {
            DelayedRunner.cancel(startRunnable);
            state = new DrawState();
            // The bet on the control goes with the deal (85), before its spin.
            getSlotsViewModel().requestVPDraw(getBetAmount());
            getSlotsViewModel().requestSpin(gameModelV2.getRoundId2());
        }

        private void enterRoundEnd() {
            state = new RoundEndState(true, false);
        }
    }

    /**
     * Handles the first and second draw statuses alike, choosing between waiting for the card
     * faces and going straight to the result.
     */
    private class DrawState implements GameState {
        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                case OnFirstDraw, OnSecondDraw -> {
                    // The flags are taken once per event; the lambdas below capture these values.
                    // finhandle groups as (auto play and bonus) or (rank at least four of a kind
                    // and not the bonus rank), because && binds before ||.
                    boolean endOfRound = gameModelV2.getDrawnCards() == gameModelV2.getTimestamp();
                    boolean noBonus = !BonusPayouts.isReady();
                    boolean ondułacja = gameModelV2.isFinished3();
                    boolean confClicked = getFirstUpdate();
                    // Stops auto play after a strong hand (or a bonus hand while auto play runs).
                    boolean finhandle = (isAutoStartActive() && gameModelV2.isBonus())
                            || gameModelV2.getDrawCount() >= PokerHands.PokerHandRank.FOUR_OF_KIND.rank
                            && gameModelV2.getDrawCount() != PokerHands.PokerHandRank.BONUS.rank;
                    // With isFinished3 set, the status is forced, the spin is notified, and once
                    // faces show the result state takes over and auto play stops if finhandle
                    // holds.
                    if (ondułacja) {
                        // Sets the model to the status that onGameStatusChanged maps to
                        // OnSecondDraw, which canBet rejects.
                        gameModelV2.setStatus('\2');
                        // On the first update onGameStatusChanged builds this state and sends the
                        // draw event itself, so no spin is notified for a restored round.
                        if (!confClicked) {
                            notifyGameSpin();
                        }

                        state = new WaitForEventState(GameEvent.CardsShowFace, () -> {
                            state = new GameResultState();
                            onGameStop();
                            if (finhandle) {
                                setAutoStartActive(false);
                                DelayedRunner.cancel(startRunnable);
                            }
                        });
                    } else {
                        // No ready bonus and drawn cards equal to getTimestamp: the result is
                        // awaited at once, without waiting for the card faces.
                        if (noBonus && endOfRound) {
                            state = new GameResultState();
                            onGameStop();
                            if (finhandle) {
                                setAutoStartActive(false);
                                DelayedRunner.cancel(startRunnable);
                            }
                        } else {
                            if (!confClicked) {
                                notifyGameSpin();
                            }

                            state = new WaitForEventState(GameEvent.CardsShowFace, () -> {
                                // With a ready bonus the round ends keeping the bonus (hideBonus
                                // false) and the hand takes input again; otherwise the server
                                // result is awaited.
                                if (BonusPayouts.isReady()) {
                                    state = new RoundEndState(false, false);
                                    controller.setInputEnabled(true);
                                } else {
                                    state = new GameResultState();
                                    onGameStop();
                                }

                                if (finhandle) {
                                    setAutoStartActive(false);
                                    DelayedRunner.cancel(startRunnable);
                                }
                            });
                        }
                    }

                    // When the server's drawIndex differs from the control's bet, payouts and the
                    // shown bet adopt it; e.g. bet 10 and drawIndex 20 show payouts and a bet of
                    // 20.
                    if (gameModelV2.getDrawIndex() != getBetAmount()) {
                        controller.updateAllPayouts(gameModelV2.getDrawIndex());
                        if (getGameControlViewHolder() != null) {
                            getGameControlViewHolder().setBet(gameModelV2.getDrawIndex());
                        }
                    }
                    // Called on every draw event, after the next state is chosen.
                    updateActionButtons();
                    refreshBalance();
                }
                default -> Logger.logError("No action for event %s in state %s", event.name(),
                        getClass().getSimpleName());
            }
        }
    }

    /**
     * The constructor does the work: each return to idle resets the bonus when asked, refreshes
     * controls and balance, and schedules the next auto start.
     */
    private class RoundEndState implements GameState {
        RoundEndState(boolean hideBonus, boolean longDelay) {
            if (hideBonus) {
                BonusPayouts.reset();
            }

            updateBetPanelVisibility();
            onGameViewReady();

            // Balance refresh is skipped for status '\6', the status that onGameStatusChanged maps
            // to OnGameEnd.
            if (gameModelV2.getStatus() != '\6') {
                refreshBalance();
            }
            resetControls();
            // The reset hides every control: the start of the next deal is shown again.
            getGameControlViewHolder().setAutoStartVisible(true);
            setSpinEnabled(true);
            hideWinPanel();
            // With auto play on, the next start fires after 350 ms, or 750 ms when longDelay is
            // true.
            if (isAutoStartActive()) {
                DelayedRunner.postDelayed(startRunnable, longDelay ? LONG_START_DELAY : START_DELAY);
            }

            // The prize layout is hidden only when no bonus credits remain.
            if (!BonusPayouts.hasCredits()) {
                view.hideCurrentLayout();
            }

            checkCashInGame();
            updateWinAnimation();
        }

        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                // Same start as BetReadyState but without the replace draw request, the control
                // reset or the win panel hiding.
                case StartClick, AutoClickOn -> {
                    if (checkStartGame()) {
                        state = new WaitForEventState(GameEvent.CardsShowBack, this::enterDrawState);
                        controller.startDrawAnimation();
                        controller.setupHand(false);
                        controller.setInputEnabled(false);
                        controller.updateAllPayouts(getBetAmount());
                        DelayedRunner.cancel(startRunnable);
                    }
                }
                default -> Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }

        private void enterDrawState() {
            DelayedRunner.cancel(startRunnable);
            state = new DrawState();
            // The cards held go with the draw of a dealt hand; between hands the bet on the control goes with the deal.
            getSlotsViewModel().requestVPDraw(getBetAmount());
            getSlotsViewModel().requestSpin(gameModelV2.getRoundId2());
        }
    }

    /**
     * Waits for the red or black choice or a transfer; red sends '\0' and black '\1' to
     * requestSymbolSwap.
     */
    private class DrawChoiceState implements GameState {
        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                case DrawRedClick -> {
                    // Buttons are disabled and LadderResultState set before the request goes out,
                    // so the reply finds the state that handles it.
                    getGameControlViewHolder().setDrawButtonsDisabled(true);
                    state = new LadderResultState();
                    getSlotsViewModel().requestSymbolSwap(gameModelV2.getRoundId2(), '\0');
                }
                case DrawBlackClick -> {
                    getGameControlViewHolder().setDrawButtonsDisabled(true);
                    state = new LadderResultState();
                    getSlotsViewModel().requestSymbolSwap(gameModelV2.getRoundId2(), '\1');
                }
                // Transfer collects the pending win instead of choosing a colour.
                case TransferClick -> endRound();
                default -> Logger.logError("No action for event %s in state %s", event.name(),
                        getClass().getSimpleName());
            }
        }
    }

    /**
     * Waits for the server result and the round end.
     */
    private class GameResultState implements GameState {
        // The win's celebration (its clip) can end before the server's result: its end is kept for PresentWinState.
        private boolean celebrated;

        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                case OnGameResult -> {
                    // Without credits nothing changes here and the state waits for OnGameEnd. With
                    // credits, auto play enables only the spin, while manual play enables the win
                    // buttons, plus the extra button on a bonus hand.
                    onStopAll();
                    if (BonusPayouts.hasCredits()) {
                        resetControls();
                        state = new PresentWinState();
                        if (isAutoStartActive()) {
                            setSpinEnabled(true);
                        } else {
                            if (BonusPayouts.isBonusHand()) {
                                setExtraEnabled(true);
                            }
                            setWinButtonsEnabled(true);
                        }
                        closeWinPanel();
                        view.showPrize(gameModelV2.getPendingAmount());
                        checkCashInGame();
                        // state is now the PresentWinState just created, so a celebration that
                        // ended before the result is replayed into it.
                        if (celebrated) state.onEvent(GameEvent.AfterPresentWin);
                    }
                }
                case AfterPresentWin -> celebrated = true;
                case OnGameEnd -> {
                    updateWinAnimation();
                    state = new RoundEndState(true, false);
                }
                default -> Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }
    }

    /**
     * Holds the shown win until the player risks it, collects it, or the celebration ends.
     */
    private class PresentWinState implements GameState {
        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                case RiskClick -> finishCelebration();
                case TransferClick -> endRound();
                // When auto play is switched off during a win, the manual buttons come back, as in
                // GameResultState.
                case AutoClickOff -> {
                    resetControls();
                    if (BonusPayouts.isBonusHand()) {
                        setExtraEnabled(true);
                    }
                    setWinButtonsEnabled(true);
                    closeWinPanel();
                }
                case AfterPresentWin -> {
                    // On an eligible win, auto play collects and manual play goes on to the risk
                    // choice; both are posted rather than called, and the posts are cancelled on
                    // model change and destroy.
                    if (BonusPayouts.isEligible()) {
                        if (isAutoStartActive()) {
                            DelayedRunner.post(transferClickRunnable);
                        } else {
                            DelayedRunner.post(riskClickRunnable);
                        }
                    }
                }
                default -> Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }
    }

    /**
     * OnLadderResult raises the bonus rank by one (e.g. 2 to 3) and deals; DrawCardChosen, sent
     * from onBonusCardShown, then decides whether the ladder goes on.
     */
    private class LadderResultState implements GameState {
        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state %s", event.name(), getClass().getSimpleName());
            switch (event) {
                case OnLadderResult -> {
                    notifyGameSpin();
                    BonusPayouts.setBonusRank(BonusPayouts.getBonusRank() + 1);
                    controller.startDeal();
                }
                case DrawCardChosen -> {
                    // With credits left the choice is offered again, the colour buttons disabled
                    // when the rank matches; without them row highlights are cleared and the round
                    // ends with the bonus hidden.
                    if (BonusPayouts.hasCredits()) {
                        state = new DrawChoiceState();
                        getGameControlViewHolder().setDrawButtonsDisabled(BonusPayouts.isRankMatch());
                        view.showPrize(gameModelV2.getPendingAmount());
                        checkCashInGame();
                    } else {
                        controller.resetRowHighlights();
                        state = new RoundEndState(true, false);
                    }
                    controller.refreshBonusWithCurrentBet();
                    updateBetPanelVisibility();
                    onGameViewReady();
                }
                default -> Logger.logError("No action for event %s in state %s", event.name(), getClass().getSimpleName());
            }
        }
    }

    // Ignores every event except the awaited one, then runs the given action.
    private class WaitForEventState implements GameState {
        private GameEvent event;
        private Runnable action;

        WaitForEventState(GameEvent event, Runnable action) {
            this.event = event;
            this.action = action;
        }

        @Override
        public void onEvent(GameEvent event) {
            Logger.logWarning("onEvent %s in state waiting for %s", event.name(), this.event.name());
            // Other events are logged and dropped, not queued; the action runs each time the
            // awaited event arrives and decides the next state itself.
            if (this.event == event) {
                action.run();
            } else {
                Logger.logError("Wait only for %s", this.event.name());
            }
        }
    }

    /**
     * The control refresh needs the holder, but the win panel is hidden even without it.
     */
    public void resetControls() {
        if (getGameControlViewHolder() != null) {
            getGameControlViewHolder().updateAllControls();
        }
        hideWinPanel();
    }

    private void onTransferStop() {
        state.onEvent(GameEvent.TransferStop);
    }

    public void onRiskClick() {
        state.onEvent(GameEvent.RiskClick);
    }

    /**
     * No ready bonus and not isFinished3 starts a redraw; otherwise only the held cards are
     * redrawn.
     */
    private void updateActionButtons() {
        if (!BonusPayouts.isReady() && !gameModelV2.isFinished3()) {
            controller.startRedraw();
        } else {
            controller.redrawHeldCards();
        }
    }

    /**
     * Returns Unit to fit the listener type expected by getGameControlViewHolder().
     */
    private Unit onDrawRedClick() {
        state.onEvent(GameEvent.DrawRedClick);
        return Unit.INSTANCE;
    }

    private Unit onDrawBlackClick() {
        state.onEvent(GameEvent.DrawBlackClick);
        return Unit.INSTANCE;
    }

    private void updateBalance() {
        controller.refreshAfterStateChange(isAudioAudible());
    }

    /**
     * Called when the view is created and on each model change, so the colour listeners are
     * attached to the current holder.
     */
    private void bindControls() {
        if (getGameControlViewHolder() != null) {
            getGameControlViewHolder().setDrawRedClickListener(this::onDrawRedClick);
            getGameControlViewHolder().setDrawBlackClickListener(this::onDrawBlackClick);
        }
    }

    /**
     * With a ready bonus and no line the bet panel is collapsed before the start event goes to the
     * state.
     */
    @Override
    public void onStartClicked() {
        if (BonusPayouts.isReady() && !BonusPayouts.hasAnyLine()) {
            if (getGameControlViewHolder() != null) {
                getGameControlViewHolder().collapseBet();
            }
        }
        state.onEvent(GameEvent.StartClick);
    }

    @Override
    public boolean hasGameModel() {
        return BonusPayouts.hasLines();
    }

    /**
     * Disabled only when the base class disables it, no line exists, no card is held and the
     * status is neither '\2' nor '\5'.
     */
    @Override
    public boolean isBetDisabled() {
        return super.isBetDisabled()
                && !BonusPayouts.hasAnyLine()
                && !controller.anyCardHeld()
                && gameModelV2.getStatus() != '\2'
                && gameModelV2.getStatus() != '\5';
    }

    /**
     * Example: status '\6' with 50 pending allows a bet if canChangeBet does; status '\3' with 50
     * pending refuses it, as do '\1' and '\2'.
     */
    @Override
    public boolean canBet() {
        // Betting stays possible with a pending win only on status '\6', and not in a dealt hand
        // (FIRST_DRAW, SECOND_DRAW).
        return canChangeBet() && gameModelV2.getStatus() != '\1' && gameModelV2.getStatus() != '\2'
                && (gameModelV2.getPendingAmount() <= 0L || gameModelV2.getStatus() == '\6');
    }

    @Override
    public void onCardsHidden() {
        state.onEvent(GameEvent.CardsShowBack);
    }

    @Override
    protected void onViewCreatedHook() {
        super.onViewCreatedHook();
        bindControls();
        resetControls();
        PayInTippet tippet = getPayInTippet();
        if (tippet != null) {
            tippet.setVerticalBias(0.86f);
        }
    }

    @Override
    public void onBonusCardShown() {
        state.onEvent(GameEvent.DrawCardChosen);
    }

    /**
     * The controls are built for the room, start non-interactive and take a bet multiplier of 2;
     * auto play is stopped on each build.
     */
    @Override
    public void initGameView(ViewGroup container) {
        setGameControlViewHolder(DrawGameControlFactory.Companion.create(getGameManager().getGameRoom(), requireContext(), container));
        getGameControlViewHolder().setViewListener(this);
        getGameControlViewHolder().setBetMultiplier(2);
        stopAutoPlay();
        checkCashInGame();
        getGameControlViewHolder().setInteractive(false);
    }

    /**
     * Stores the controller in the field before returning it; the states depend on that field.
     */
    @Override
    public CelebrationCallback createGameController() {
        return controller = new CardGameController(getGameModelView(), gameModelV2, this);
    }

    @Override
    public void onGameViewReady() {}

    @Override
    public String getScreenName() {
        return "/html/vp.html";
    }

    @Override
    public PayInPrizeView createWinView() {
        return view = new PrizeAmountView(getContext());
    }

    @Override
    protected void onResumeGame() {
        super.onResumeGame();
        onGameViewReady();
        refreshBalance();
    }

    /**
     * The overlay follows the base result only in statuses '\0', '\1' and '\6', and only once the
     * controller exists.
     */
    @Override
    protected boolean updatePayInState(boolean allowResume) {
        boolean flagHidden = super.updatePayInState(allowResume);
        if (gameModelV2.getStatus() == '\0' || gameModelV2.getStatus() == '\1'
                || gameModelV2.getStatus() == '\6') {
            if (controller != null) {
                controller.setOverlayVisible(flagHidden);
            }
        }
        return flagHidden;
    }

    /**
     * On the first update the state is rebuilt from the status to restore a round in progress;
     * afterwards each status is forwarded as an event to the current state.
     */
    @Override
    protected void onGameStatusChanged(char i) {
        if (getFirstUpdate()) {
            controller.updateAllPayouts(getBetAmount());
            controller.updateBonusPayout(getBetAmount());
            controller.setInputEnabled(true);
            switch (i) {
                case '\0':
                    state = new RoundEndState(true, false);
                    break;
                case '\1':
                    state = new DrawState();
                    state.onEvent(GameEvent.OnFirstDraw);
                    break;
                case '\2':
                    state = new DrawState();
                    state.onEvent(GameEvent.OnSecondDraw);
                    break;
                case '\3':
                    state = new WaitForEventState(GameEvent.CardsShowFace, () -> {
                        state = new GameResultState();
                        state.onEvent(GameEvent.OnGameResult);
                    });
                    updateActionButtons();
                    break;
                // Status '\4' restores a pending colour choice: the prize is shown now and
                // DrawChoiceState starts once the faces are shown.
                case '\4':
                    state = new WaitForEventState(GameEvent.CardsShowFace, () -> {
                        state = new DrawChoiceState();
                        controller.setupHand(true);
                    });
                    updateActionButtons();
                    resetControls();
                    getGameControlViewHolder().setInteractive(true);
                    setWinButtonsEnabled(true);
                    closeWinPanel();
                    view.showPrize(gameModelV2.getPendingAmount());
                    checkCashInGame();
                    break;
                case '\5':
                    state = new WaitForEventState(GameEvent.CardsShowFace, () -> {
                        state = new DrawChoiceState();
                        controller.setupHand(true);
                    });
                    updateActionButtons();
                    resetControls();
                    // Differs from '\4' only here: the colour buttons stay disabled while the
                    // bonus rank matches.
                    getGameControlViewHolder().setDrawButtonsDisabled(BonusPayouts.isRankMatch());
                    getGameControlViewHolder().setInteractive(true);
                    setWinButtonsEnabled(true);
                    closeWinPanel();
                    view.showPrize(gameModelV2.getPendingAmount());
                    checkCashInGame();
                    break;
                case '\6':
                    state = new RoundEndState(true, false);
                    break;
            }
        } else {
            // Statuses '\0' to '\6' map in order to OnBetReady through OnGameEnd.
            switch (i) {
                case '\0':
                    state.onEvent(GameEvent.OnBetReady);
                    break;
                case '\1':
                    state.onEvent(GameEvent.OnFirstDraw);
                    break;
                case '\2':
                    state.onEvent(GameEvent.OnSecondDraw);
                    break;
                case '\3':
                    state.onEvent(GameEvent.OnGameResult);
                    break;
                case '\4':
                    state.onEvent(GameEvent.OnDrawReady);
                    break;
                case '\5':
                    state.onEvent(GameEvent.OnLadderResult);
                    break;
                case '\6':
                    state.onEvent(GameEvent.OnGameEnd);
                    break;
            }
        }
    }

    /**
     * The state may still be null if auto play changes before the first status arrives; turning
     * auto off also cancels a pending start.
     */
    @Override
    public void onAutoChanged(boolean enabled) {
        if (enabled) {
            getGameModelView().playAutoStart();
        } else {
            DelayedRunner.cancel(startRunnable);
            getGameModelView().playAutoStop();
        }
        if (state != null) {
            state.onEvent(enabled ? GameEvent.AutoClickOn : GameEvent.AutoClickOff);
        }
    }

    /**
     * All four posted runnables are cancelled before the model changes, so none runs against the
     * new round; listeners are then bound again.
     */
    @Override
    protected void onGameModelChanged(RoundState round) {
        DelayedRunner.cancel(transferStopRunnable);
        DelayedRunner.cancel(startRunnable);
        DelayedRunner.cancel(transferClickRunnable);
        DelayedRunner.cancel(riskClickRunnable);
        super.onGameModelChanged(round);
        bindControls();
    }

    @Override
    public void onBalanceUpdated(long balance) {
        super.onBalanceUpdated(balance);
        controller.updateAllPayouts(getBetAmount());
    }

    /**
     * In ConstraintSet 6 and 7 are START and END sides and 0 is the parent. Landscape places the
     * group between the anchors with the buttons 4 dp apart; portrait pins the group and first
     * button to the parent start, clears end links and leaves 14 dp between the buttons.
     */
    @Override
    public void onOrientationUpdated() {
        super.onOrientationUpdated();
        if (getGameControlViewHolder() != null && getGameControlViewHolder().getLayout() != null) {
            ConstraintSet set = new ConstraintSet();
            set.clone(getGameControlViewHolder().getLayout());
            if (!isPortrait()) {
                set.connect(ViewIds.controlsGroup, 6, ViewIds.startAnchor, 7);
                set.connect(ViewIds.controlsGroup, 7, ViewIds.endAnchor, 6);
                set.connect(ViewIds.firstButton, 6, ViewIds.controlsGroup, 6, AppHelper.dpToPxInt(0));
                set.connect(ViewIds.firstButton, 7, ViewIds.secondButton, 6, AppHelper.dpToPxInt(4));
                set.connect(ViewIds.secondButton, 7, ViewIds.controlsGroup, 7);
                set.connect(ViewIds.secondButton, 6, ViewIds.firstButton, 7, AppHelper.dpToPxInt(4));
            } else {
                set.connect(ViewIds.controlsGroup, 6, 0, 6);
                set.clear(ViewIds.secondButton, 7);
                set.clear(ViewIds.controlsGroup, 7);
                set.connect(ViewIds.firstButton, 6, 0, 6, AppHelper.dpToPxInt(4));
                set.connect(ViewIds.secondButton, 6, ViewIds.firstButton, 7, AppHelper.dpToPxInt(14));
            }
            set.applyTo(getGameControlViewHolder().getLayout());
            getGameControlViewHolder().getLayout().requestLayout();
        }
    }

    @Override
    public void onStopClicked() {}

    /**
     * Cast fails unless the game manager is a VPGameManager.
     */
    public VPGameManager getVideoPokerManager() {
        return (VPGameManager) getGameManager();
    }

    @Override
    public AbstractRound getBottomBar() {
        return getGameManager().getGameModel();
    }

    @Override
    public void onTransferClick() {
        state.onEvent(GameEvent.TransferClick);
    }

    @Override
    public void onPause() {
        super.onPause();
        DelayedRunner.cancel(startRunnable);
    }

    @Override
    public SoundPlayer getGameModelView() {
        return (SoundPlayer) getSoundGroup();
    }

    @Override
    public void onHandFinished() {
        updateBalance();
    }

    @Override
    public void onCelebrationFinished() {
        state.onEvent(GameEvent.AfterPresentWin);
    }

    @Override
    public void onOrientationChanged(View view, boolean firstTime) {
        super.onOrientationChanged(view, firstTime);
        checkCashInGame();
    }

    @Override
    protected void onSoundPackageLoaded(SoundGroup group) {
        if (controller != null && group instanceof SoundPlayer) {
            controller.setListener((SoundPlayer) group);
        }
    }

    @Override
    public float getDefaultScale() {
        return 0.57F;
    }

    /**
     * Sends the same event as onRiskClick: in PresentWinState this starts the colour choice.
     */
    @Override
    public void refreshGameState() {
        state.onEvent(GameEvent.RiskClick);
    }

    /**
     * Stops the celebration and sound, then waits for OnDrawReady (status '\4' after the first
     * update) before DrawChoiceState; the waiting state is set before the pick request is sent.
     */
    void finishCelebration() {
        NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION);
        getGameModelView().stopAll();
        state = new WaitForEventState(GameEvent.OnDrawReady, () -> {
            state = new DrawChoiceState();
        });
        controller.setupHand(true);
        resetControls();
        getGameControlViewHolder().setDrawButtonsDisabled(false);
        getGameControlViewHolder().setInteractive(true);
        setWinButtonsEnabled(true);
        closeWinPanel();
        getSlotsViewModel().requestPick(gameModelV2.getRoundId2());
    }

    /**
     * Collects the win: for the bonus rank, payout 0 is mapped to drawIndex; buttons are disabled,
     * the bonus reset and the state becomes BetReadyState, whose TransferStop follows 700 ms
     * later.
     */
    void endRound() {
        clearCache();

        if (gameModelV2.getDrawCount() == PokerHands.PokerHandRank.BONUS.rank) {
            BonusPayouts.putPayoutMapping(0L, gameModelV2.getDrawIndex());
        }

        NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION);
        controller.dismiss();
        getGameControlViewHolder().setInteractive(false);
        setExtraEnabled(false);
        setWinButtonsEnabled(false);
        setSpinEnabled(true);
        getGameModelView().stopAll();

        updateWinAnimation();
        BonusPayouts.reset();
        getGameModelView().playWinTransfer();
        controller.resetRowHighlights();
        state = new BetReadyState();
        DelayedRunner.postDelayed(transferStopRunnable, 700L);

    }

    /**
     * All posted runnables are cancelled before the base teardown; startRunnable is then nulled.
     */
    @Override
    public void onDestroy() {
        DelayedRunner.cancel(transferStopRunnable);
        DelayedRunner.cancel(startRunnable);
        DelayedRunner.cancel(transferClickRunnable);
        DelayedRunner.cancel(riskClickRunnable);
        startRunnable = null;
        super.onDestroy();
    }

    /**
     * Ends any wait for CardsShowFace.
     */
    @Override
    public void onHandSettled() {
        state.onEvent(GameEvent.CardsShowFace);
    }

    @Override
    public void onCardsDealing() {

    }

    /**
     * True while a choice status, a line, auto play or a ready bonus on a stopped model is
     * present.
     */
    @Override
    public boolean isBackgroundMode() {
        boolean containsPendingBonus = BonusPayouts.isReady() && gameModelV2.hasStopped();
        return gameModelV2.getStatus() == '\5' || BonusPayouts.hasAnyLine() || isAutoStartActive()
                || containsPendingBonus;
    }

    /**
     * After the base stop, requests a draw keyed by the round id.
     */
    @Override
    protected void onGameStop() {
        super.onGameStop();
        getSlotsViewModel().requestVPDraw(gameModelV2.getRoundId2());
    }

    @Override
    public void onStopAll() {
        super.onStopAll();
        onGameViewReady();
    }

}
