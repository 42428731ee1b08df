package com.garvirio.casinoGame;

import errorreport.ErrorHandlerImpl;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import app.celebration.CelebrationCallback;
import app.countries.EnumRegistry;
import app.game.AbstractRound;
import app.player.DelayedRunner;
import app.sound.SoundGroup;

import analytics.Analytics;
import analytics.OpenViewEvent;

import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.util.NotificationCenter;

public class GambleGameFragment extends BaseGameScreenFragment implements AutoStartStopControl.AutoStartStopListener, JackBonusScreen.BonusListener {

    public enum GambleState {Idle, Risk, Transfer}

    private JackBonusScreen gambleControls;
    private EnumRegistry.StopMode stopRequest = EnumRegistry.StopMode.NONE;
    private ChooseBonusView winDisplay;
    private Runnable pendingRunnable = null;
    private final Runnable autoStartRunnable = this::onStartClicked;
    private final Runnable finishRunnable = this::finishAfterDelay;
    private boolean winPending = false;
    private boolean skipWinSound = false;
    private JbshGameModel gameModel = (JbshGameModel) getJbshGameManager().getGameModel().getWrappedModel();
    protected GambleState gambleState = GambleState.Idle;

    private boolean hasAnyWin() {
        JbshGameModel.WinData[] winsData = gameModel.getWinsData();

        boolean hasAnyWin = false;
        for (JbshGameModel.WinData winData : winsData) {
            if (winData == null) {
                break;
            }
            if (winData.amount > 0) {
                hasAnyWin = true;
                break;
            }
        }
        return hasAnyWin;
    }

    private void onControlAction(int commandId) {
        if (gameModel.getStatus() != '\u0002') {
            resetControls();
        }
    }

    private void finishAfterDelay() {
        winDisplay.hideCurrentLayout();
        applyButtonState(true, false, false, false, true);
        setSpinActive(true);
    }

    private void onWinSoundComplete(MediaPlayer unused) {
        BonusSoundPlayer.bonusSoundIndex++;
        advanceWinDisplay();
    }

    private void onWinDelayElapsed() {
        BonusSoundPlayer.bonusSoundIndex++;
        advanceWinDisplay();
    }

    private void onGambleFinished() {
        setControlsVisible(gameModel.isCompleted());
    }

    private void advanceWinDisplay() {
        if (!hasAnyWin()) {
            return;
        }

        JbshGameModel.WinData[] winsData = gameModel.getWinsData();

        if (BonusSoundPlayer.bonusSoundIndex < winsData.length) {
            JbshGameModel.WinData winData = winsData[BonusSoundPlayer.bonusSoundIndex];
            if (winData == null) {
                gambleControls.resetSlotsAndRefresh(false);
                return;
            }

            if (winData.amount > 0) {
                gambleControls.showPaylineRow(BonusSoundPlayer.bonusSoundIndex);
                float payoutMultiplier = winsData[BonusSoundPlayer.bonusSoundIndex].amount / (float) gameModel.getRoundId();
                if (winPending) {
                    winDisplay.showPrize(winDisplay.getWinValue() + winsData[BonusSoundPlayer.bonusSoundIndex].amount);
                }
                if (getGameModelView() == null || !skipWinSound || !winPending || !isAudioAudible()) {
                    pendingRunnable = () -> onWinDelayElapsed();
                    DelayedRunner.postDelayed(pendingRunnable, 1000L);
                } else {
                    getGameModelView().playWin(payoutMultiplier, player -> onWinSoundComplete(player));
                }
            } else {
                BonusSoundPlayer.bonusSoundIndex++;
                advanceWinDisplay();
            }
        } else if (gameModel.getStatus() == '\u0004') {
            cancelPendingRunnable();
            resetWinIndex();
            endRound();
        } else {
            skipWinSound = false;
            if (winPending) {
                onMusicStateChanged(true);
                winPending = false;
            }
            if (isAutoStartActive()) {
                onActionDone();
            } else {
                BonusSoundPlayer.bonusSoundIndex = 0;
                advanceWinDisplay();
            }
        }
    }

    private void endRound() {
        gambleControls.clearSlotSelection();
        winDisplay.showChooseBonusPrompt();
        applyButtonState(false, true, false, false, false);
        if (getGameModelView() != null) {
            getGameModelView().playZenviTra();
        }
    }

    private void stopGame() {
        gambleControls.animateCardsOut(true);
        refreshBalanceWithWin();
        setStopActive(true);
        if (stopRequest == EnumRegistry.StopMode.NONE && gameModel.isOpen()) {
            requestStop(false);
        }
        stopRequest = EnumRegistry.StopMode.STOP;
        if (gameModel.getActiveBets() == 0) {
            gameModel.setActiveBets(-1);
            gameModel.setState(-1);
            gameModel.setLastSpinId(-1L);
        }
        getSlotsViewModel().requestSpin(gameModel.getGameCode());
        gameModel.setStatus('\t');
        if (getGameModelView() != null) {
            getGameModelView().resetStopDrum();
            getGameModelView().onEnter();
        }
        gambleControls.clearSlotStates();
        setControlsVisible(false);
        onGameStop();
    }

    private void cancelPendingRunnable() {
        if (pendingRunnable != null) {
            DelayedRunner.remove(pendingRunnable);
        }
        gambleControls.resetSlotsAndRefresh(false);
    }

    private void resetWinIndex() {
        if (getGameModelView() != null) {
            getGameModelView().stopAll();
        }
        BonusSoundPlayer.bonusSoundIndex = 0;
    }

    private void startBonusDraw() {
        gambleControls.updateWinLabels();
        onWinStateChanged(gameModel.getPendingAmount() > 0L);
    }

    private void finishWinCelebration() {
        cancelPendingRunnable();
        resetWinIndex();
        winDisplay.setWinValue(0L);
        if (gameModel.isJackpot) {
            gambleControls.showPaylineRow(4);
            if (getGameModelView() != null) {
                getGameModelView().playWinJack();
            }
            NotificationCenter.dispatch(NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION, gameModel.getPendingAmount());
            winDisplay.showPrize(gameModel.getPendingAmount());
        } else {
            if (gameModel.isBigwin && gameModel.getStatus() != '\u0004') {
                if (getGameModelView() != null) {
                    getGameModelView().playWinBw();
                }
                NotificationCenter.dispatch(NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION, gameModel.getPendingAmount());
                skipWinSound = false;
            } else {
                skipWinSound = true;
            }
            winPending = true;
            advanceWinDisplay();
        }
        if (gameModel.isBigwin || gameModel.isJackpot) {
            setAutoStartActive(false);
        }
        if (gameModel.getStatus() != '\u0004') {
            onMusicStateChanged(false);
        }
    }

    private void onCollapseHook() {
        if (getFirstUpdate()) {
            applyButtonState(false, true, false, true, false);
            PayLineEvaluator.evaluate(gameModel);
            gambleControls.updateButtonStates();
            startBonusDraw();
            gambleControls.animateCardsIn(false);
        } else {
            gambleControls.startDealAnimation();
        }
        setSpinActive(false);
        setSpinEnabled(true);
    }

    @Override
    public void onStartClicked() {
        if (checkStartGame()) {
            stopGame();
        }
    }

    private void onPauseHook() {
        if (getFirstUpdate()) {
            applyButtonState(true, false, false, false, true);
            gambleControls.resetSlotChars();
        }
        PayLineEvaluator.evaluate(gameModel);
        refreshBalance();

        if (gameModel.getBonusWinMultiplierId() > 0) {
            if (getFirstUpdate()) {
                winDisplay.showPrize(gameModel.getPendingAmount());

                onMusicStateChanged(false);

                if (gameModel.isBigwin || gameModel.isJackpot) {
                    finishWinCelebration();
                }
            }
            gambleControls.restoreFromState(getFirstUpdate());

        } else if (gameModel.getPendingAmount() > 0L) {
            finishWinCelebration();
        }

        if (!isAutoStartActive()) {
            checkStartGame();
        }
        setSpinActive(false);
        updateTippetVisible();
    }

    @Override
    protected boolean checkStartGame() {
        if (gameModel.getStatus() != '\0' && gameModel.getStatus() != '\u0006' && gameModel.getStatus() != '\u0007') {
            return false;
        }
        return super.checkStartGame();
    }

    @Override
    protected void onResumeGame() {
        gambleState = GambleState.Idle;
        super.onResumeGame();
        gambleControls.animateCardsOut(false);
        applyButtonState(true, false, false, false, true);
        refreshBalance();
    }

    @Override
    public void initGameView(ViewGroup parent) {
        if (getGameManager().getGameRoom() != null) {
            setGameControlViewHolder(GameControlsFactory.Companion.create(getGameManager().getGameRoom(), requireContext(), parent));
            getGameControlViewHolder().setViewListener(this);
            getGameControlViewHolder().setBetVisibilityListener((commandId) -> onControlAction(commandId));
        } else {
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_GAME_MODEL_INACCESSIBLE, "createGameControlLayout - expected GameRoom is Null");
        }
    }

    @Override
    public CelebrationCallback createGameController() {
        gambleControls = new JackBonusScreen(getGameModelView(), gameModel, this);
        return gambleControls;
    }

    @Override
    public void onGameViewReady() {

    }

    @Override
    public String getScreenName() {
        return "/html/jbsh.html";
    }

    @Override
    public PayInPrizeView createWinView() {
        winDisplay = new ChooseBonusView(getContext());
        return winDisplay;
    }

    @Override
    public void onBonusFinished() {
        setAutoStartActive(false);
        onMusicStateChanged(false);
        winDisplay.showPrize(gameModel.getPendingAmount());
    }

    @Override
    protected boolean updatePayInState(boolean override) {
        boolean enabled = super.updatePayInState(override);
        if (!getFirstUpdate() && !gambleControls.isCardsShown() && !gambleControls.isDealing() && gameModel.isBetPhase()) {
            gambleControls.setSlotsHighlight(enabled);
        }
        return enabled;
    }

    @Override
    public void onCardsRevealed() {
        Analytics.logEvent(new OpenViewEvent("game_gamble"));
        if (gambleState == GambleState.Risk) {
            gambleState = GambleState.Idle;
        }
    }

    @Override
    protected void onGameStatusChanged(char status) {
        if (getFirstUpdate()) {
            gambleControls.dealWinCards();
        }
        setAutoStartEnabled(true);
        switch (status) {
            case '\0':
                updateBetPanelVisibility();
                gambleControls.animateCardsOut(false);
                gambleControls.refreshSlotChars();
                gambleControls.resetSlotsAndRefresh(false);
                refreshBalance();
                applyButtonState(true, false, false, false, true);
                setSpinActive(true);
                updateTippetVisible();
                break;
            case '\u0001':
                refreshBalance();
                setSpinActive(false);
                break;
            case '\u0002':
                if (getFirstUpdate()) {
                    gambleControls.clearSlotStates();
                    requestStop(stopRequest == EnumRegistry.StopMode.STOP);
                } else {
                    requestStop(stopRequest.isForceStop());
                }
                refreshBalance();
                applyButtonState(true, false, false, false, true);
                if (stopRequest == EnumRegistry.StopMode.NONE) {
                    setStopActive(true);
                }
                setSpinActive(false);
                resetControls();
                break;
            case '\u0003':
                onPauseHook();
                break;
            case '\u0004':
                if (getFirstUpdate()) {
                    applyButtonState(true, false, false, false, true);
                    gambleControls.resetSlotChars();
                    PayLineEvaluator.evaluate(gameModel);
                }
                if (gameModel.getPendingAmount() > 0L) {
                    finishWinCelebration();
                } else {
                    endRound();
                }
                setAutoStartActive(false);
                setSpinActive(false);
                break;
            case '\u0005':
                if (getFirstUpdate()) {
                    applyButtonState(false, true, false, true, false);
                    PayLineEvaluator.evaluate(gameModel);
                }
                gambleControls.updateButtonStates();
                startBonusDraw();
                gambleControls.animateCardsIn(!getFirstUpdate());
                setSpinActive(false);
                break;
            case '\u0006':
                updateBetPanelVisibility();
            case '\u0007':
                setStopActive(false);
                stopRequest = EnumRegistry.StopMode.NONE;
                if (getFirstUpdate()) {
                    applyButtonState(true, false, false, false, true);
                }
                if (gambleState == GambleState.Transfer) {
                    updateWinAnimation();
                    gambleState = GambleState.Idle;
                    if (gameModel.getBonusWinMultiplierId() > 0) {
                        gambleControls.restoreFromState(true);
                    }
                } else if (gameModel.getBonusWinMultiplierId() > 0 && gameModel.isDraw()) {
                    gambleControls.restoreFromState(false);
                }
                if (gameModel.getStatus() == '\u0007') {
                    if (!gambleControls.isCardsShown()) {
                        DelayedRunner.post(() -> onGambleFinished());
                    }
                    if (gameModel.isCompleted()) {
                        setAutoStartActive(false);
                        getGameControlViewHolder().setBetAndEnabled(gameModel.getRoundId(), true);
                        getGameControlViewHolder().refreshBetControl();
                    }
                }
                if (isAutoStartActive()) {
                    DelayedRunner.postDelayed(autoStartRunnable, 750L);
                } else {
                    setSpinActive(true);
                }
                onExpandHook();
                break;
            case '\b':
                onCollapseHook();
                break;
        }
    }

    @Override
    public void onAutoChanged(boolean enabled) {
        if (enabled) {
            if (getGameModelView() != null) {
                getGameModelView().playAutoStart();
            }
            setSpinActive(false);
        } else {
            if (getGameModelView() != null) {
                getGameModelView().playAutoStop();
            }
            if (gameModel.getStatus() == '\0' ||
                    gameModel.getStatus() == '\u0006' ||
                    gameModel.getStatus() == '\u0007') {
                setSpinActive(true);
            }
        }
    }

    // the bonus reels have stopped: the round ends and its lines are paid (onReset)
    @Override
    public void onSlotsStopped() {
        onReset();
    }

    @Override
    public void onReset() {
        stopAllCelebrations();
        getSlotsViewModel().requestReplaceDraw(gameModel.getGameCode());
        gameModel.setStatus('\u000b');
        updatePayInState(isShownOnScreen());
        PayLineEvaluator.evaluate(gameModel);
        if (gameModel.getPendingAmount() == 0L) {
            applyButtonState(true, false, false, false, true);
        }
        updateBetPanelVisibility();
    }

    public JBSHGameManager getJbshGameManager() {
        return (JBSHGameManager) getGameManager();
    }

    @Override
    public AbstractRound getBottomBar() {
        return getGameManager().getGameModel();
    }

    @Override
    public BonusSoundPlayer getGameModelView() {
        return (BonusSoundPlayer) getSoundGroup();
    }

    @Override
    public void onStopClicked() {
        if (!stopRequest.isForceStop() && gameModel.isOpen()) {
            setAutoStartEnabled(false);
            requestStop(true);
        }
        stopRequest = EnumRegistry.StopMode.FORCE_STOP;
    }


    @Override
    public void onActionDone() {
        if (gambleState == GambleState.Idle) {
            gameModel.clearFreeSpins();
            NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION);
            gambleState = GambleState.Transfer;
            cancelPendingRunnable();
            resetWinIndex();
            if (getGameModelView() != null) {
                getGameModelView().stopZenviTra();
                getGameModelView().playWinTransfer();
            }
            gambleControls.clearDealPending();
            gameModel.chanceSound = 0;
            gambleControls.animateCardsOut(true);
            applyButtonState(true, false, false, false, true);
            getSlotsViewModel().requestWinCollect(gameModel.getGameCode());
        }
    }

    @Override
    public void onPlayEnabled(boolean enable) {
        if (enable) {
            getSlotsViewModel().requestSymbolSwap(gameModel.getGameCode(), (char) 0);
        } else {
            getSlotsViewModel().requestSymbolSwap(gameModel.getGameCode(), (char) 1);
        }
        setSpinEnabled(false);
    }

    @Override
    public void onWinStateChanged(boolean enable) {
        winDisplay.showPrize(gameModel.getPendingAmount());
        if (enable) {
            applyButtonState(false, true, false, true, false);
            setSpinActive(false);
        } else {
            setStopActive(false);
            DelayedRunner.postDelayed(finishRunnable, 1000L);
        }
    }

    @Override
    protected void onSoundPackageLoaded(SoundGroup controller) {
        if (gambleControls != null && controller instanceof BonusSoundPlayer) {
            gambleControls.setController((BonusSoundPlayer) controller);
        }
    }

    protected void applyButtonState(boolean showAutoPlay, boolean winVisible, boolean gambleEnabled, boolean transferEnabled, boolean autoPlayEnabled) {
        if (!winVisible && !gambleEnabled && !transferEnabled) {
            stopAutoPlay();
            setExtraEnabled(false);
            setSpinEnabled(false);
        } else {
            if (gambleEnabled && !autoPlayEnabled) {
                setAutoStartControlEnabled(true);
                setExtraEnabled(true);
            } else {
                setAutoStartControlEnabled(false);
                setExtraEnabled(false);
            }
            if (transferEnabled && !autoPlayEnabled) {
                setSpinEnabled(true);
                setStopActive(true);
            } else {
                setSpinEnabled(false);
                setStopActive(false);
            }
        }
        if (showAutoPlay && !winVisible) {
            hideWinPanel();
            checkCashInGame();
        } else {
            closeWinPanel();
            hidePayInTippet();
        }
        setSpinEnabled(autoPlayEnabled);
        getWinPanelContainer().setVisibility(winVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void requestStop(boolean forceStop) {
        gambleControls.setMuted(forceStop);
        if (forceStop && gameModel.isOpen()) {
            getSlotsViewModel().requestGame(gameModel.getGameCode());
            gameModel.setStatus('\n');
        }
    }

    @Override
    public void onRiskClick() {
        if (gambleState == GambleState.Idle) {
            gambleState = GambleState.Risk;
            cancelPendingRunnable();
            resetWinIndex();
            if (getGameModelView() != null) {
                getGameModelView().playOneCard();
            }
            getSlotsViewModel().requestPick(gameModel.getGameCode());
            applyButtonState(false, true, false, false, false);
        }
    }

    @Override
    public void postToUpdateThread(Runnable task) {
        runOnGameThread(task);
    }

    @Override
    public void onBonusReset() {
        stopAllCelebrations();
        updateBetPanelVisibility();
        updateTippetVisible();
        if (gameModel.getStatus() == '\u0007') {
            setControlsVisible(gameModel.isCompleted());
        }
    }

    @Override
    protected void setControlsVisible(boolean visible) {
        super.setControlsVisible(gameModel.getStatus() == '\u0007' && visible);
    }

    @Override
    public void onDestroyView() {
        if (pendingRunnable != null) {
            DelayedRunner.remove(pendingRunnable);
            pendingRunnable = null;
        }
        DelayedRunner.remove(autoStartRunnable);
        DelayedRunner.remove(finishRunnable);
        cancelPendingRunnable();
        try {
            resetWinIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    protected boolean isOverlayVisible() {
        return gameModel.isInFreeSpins();
    }

    @Override
    public void onMusicStateChanged(boolean playing) {
        boolean isDraw = gameModel.isDraw();
        applyButtonState(false, true, isDraw, !gambleControls.allSlotsHeld(), isAutoStartActive());
        if (getGameModelView() != null && isDraw && playing && !isAutoStartActive()) {
            getGameModelView().playDecideLooped();
        }
    }

    @Override
    public boolean isBackgroundMode() {
        return isAutoStartActive() || gameModel.getStatus() != '\0' &&
                gameModel.getStatus() != '\u0006' &&
                gameModel.getStatus() != '\u0007';
    }

    @Override
    public void onStopAll() {
        super.onStopAll();
        cancelPendingRunnable();
        resetGameModel();
        gambleControls.animateCardsOut(false);
        applyButtonState(true, false, false, false, true);
    }


}
