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

import analytics.Analytics2;
import analytics.OpenViewEvent;

import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment2;
import com.garvirio.gamecommon.util.NotificationCenter;

public class GambleGameFragment extends BaseGameFragment2 implements AutoStartStopControl.AutoStartStopListener, JackBonusScreen.BonusListener {

    public enum GambleState {Idle, Risk, Transfer}

    private JackBonusScreen gambleControls;
    private EnumRegistry.StopMode stopRequest = EnumRegistry.StopMode.NONE;
    private ChooseBonusView winDisplay;
    private Runnable pendingRunnable = null;
    private boolean winPending = false;
    private boolean skipWinSound = false;
    private JbshGameModel gameModel = (JbshGameModel) getJbshGameManager().getGameModel().toJbshModel();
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
            resetRoundUi();
        }
    }

    private void finishAfterDelay() {
        winDisplay.hideCurrentLayout();
        applyButtonState(true, false, false, false, true);
        setSpinControlsActive(true);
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
                gambleControls.showFinalState();
                return;
            }

            if (winData.amount > 0) {
                gambleControls.showPaylineRow(BonusSoundPlayer.bonusSoundIndex);
                float payoutMultiplier = winsData[BonusSoundPlayer.bonusSoundIndex].amount / (float) gameModel.getPaidAmount();
                if (winPending) {
                    winDisplay.showPrize(winDisplay.getWinValue() + winsData[BonusSoundPlayer.bonusSoundIndex].amount);
                }
                if (getGameModelView() == null || !skipWinSound || !winPending || !soundSettings.isEnabled()) {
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
        getSlotsViewModel().notifyStart(gameModel.getGameCode(), getBetAmount());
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
                getGameModelView().playJackpot();
            }
            NotificationCenter.dispatch(NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION, gameModel.getPendingAmount());
            winDisplay.showPrize(gameModel.getPendingAmount());
        } else {
            if (gameModel.isBigwin && gameModel.getStatus() != '\u0004') {
                if (getGameModelView() != null) {
                    getGameModelView().playBigWinSound();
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

    @Override
    protected void onCollapseHook() {
        if (gameStarted) {
            applyButtonState(false, true, false, true, false);
            PayLineEvaluator.evaluate(gameModel);
            gambleControls.updateButtonStates();
            startBonusDraw();
            gambleControls.animateCardsIn(false);
        } else {
            gambleControls.startDealAnimation();
        }
        setSpinControlsActive(false);
        setViewEnabled(true);
        super.onCollapseHook();
    }

    @Override
    public void onStartClicked() {
        if (checkStartGame()) {
            stopGame();
        }
    }

    @Override
    protected void onPauseHook() {
        if (gameStarted) {
            applyButtonState(true, false, false, false, true);
            gambleControls.resetSlotChars();
        }
        PayLineEvaluator.evaluate(gameModel);
        refreshBalance();

        if (gameModel.getBonusWinMultiplierId() > 0) {
            if (gameStarted) {
                winDisplay.showPrize(gameModel.getPendingAmount());

                onMusicStateChanged(false);

                if (gameModel.isBigwin || gameModel.isJackpot) {
                    finishWinCelebration();
                }
            }
            gambleControls.restoreFromState(gameStarted);

        } else if (gameModel.getPendingAmount() > 0L) {
            finishWinCelebration();
        }

        if (!isAutoStartActive()) {
            checkStartGame();
        }
        setSpinControlsActive(false);
        updatePayInTippet();
        super.onPauseHook();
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
        updateBalanceAndMeter();
    }

    @Override
    public void initGameView(ViewGroup parent) {
        if (gameSession.getGameRoom() != null) {
            gameControls = GameControlsFactory.Companion.create(gameSession.getGameRoom(), requireContext(), parent);
            gameControls.setListener(this);
            gameControls.setActionListener((commandId) -> onControlAction(commandId));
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
        if (!gameStarted && !gambleControls.isCardsShown() && !gambleControls.isDealing() && gameModel.isBetPhase()) {
            gambleControls.setSlotsHighlight(enabled);
        }
        return enabled;
    }

    @Override
    public void onCardsRevealed() {
        Analytics2.logEvent(new OpenViewEvent("game_gamble"));
        if (gambleState == GambleState.Risk) {
            gambleState = GambleState.Idle;
        }
    }

    @Override
    protected void onGameStatusChanged(char status) {
        if (gameStarted) {
            gambleControls.dealWinCards();
        }
        setAutoStartEnabled(true);
        switch (status) {
            case '\0':
                updateControlsState();
                gambleControls.clearDealtCards();
                gambleControls.refreshSlotChars();
                gambleControls.resetSlotsAndRefresh(false);
                refreshBalance();
                applyButtonState(true, false, false, false, true);
                setSpinControlsActive(true);
                updatePayInTippet();
                break;
            case '\u0001':
                refreshBalance();
                setSpinControlsActive(false);
                break;
            case '\u0002':
                if (gameStarted) {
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
                setSpinControlsActive(false);
                resetRoundUi();
                break;
            case '\u0003':
                onPauseHook();
                break;
            case '\u0004':
                if (gameStarted) {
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
                setSpinControlsActive(false);
                break;
            case '\u0005':
                if (gameStarted) {
                    applyButtonState(false, true, false, true, false);
                    PayLineEvaluator.evaluate(gameModel);
                }
                gambleControls.updateButtonStates();
                startBonusDraw();
                gambleControls.animateCardsIn(!gameStarted);
                setSpinControlsActive(false);
                break;
            case '\u0006':
                updateControlsState();
            case '\u0007':
                setStopActive(false);
                stopRequest = EnumRegistry.StopMode.NONE;
                if (gameStarted) {
                    applyButtonState(true, false, false, false, true);
                }
                if (gambleState == GambleState.Transfer) {
                    updateWinAnimation();
                    gambleState = GambleState.Idle;
                    if (gameModel.getBonusWinMultiplierId() > 0) {
                        gambleControls.refreshAfterTransfer(true);
                    }
                } else if (gameModel.getBonusWinMultiplierId() > 0 && gameModel.isDraw()) {
                    gambleControls.refreshAfterTransfer(false);
                }
                if (gameModel.getStatus() == '\u0007') {
                    if (!gambleControls.isCardsShown()) {
                        DelayedRunner.post(() -> onGambleFinished());
                    }
                    if (gameModel.isCompleted()) {
                        setAutoStartActive(false);
                        gameControls.show(gameModel.getRoundId(), true);
                        gameControls.refresh();
                    }
                }
                if (isAutoStartActive()) {
                    DelayedRunner.postDelayed(this::onStartClicked, 750L);
                } else {
                    setSpinControlsActive(true);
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
                getGameModelView().unmuteGameSounds();
            }
            setSpinControlsActive(false);
        } else {
            if (getGameModelView() != null) {
                getGameModelView().muteGameSounds();
            }
            if (gameModel.getStatus() == '\0' ||
                    gameModel.getStatus() == '\u0006' ||
                    gameModel.getStatus() == '\u0007') {
                setSpinControlsActive(true);
            }
        }
    }

    @Override
    public void onReset() {
        clearCelebrations();
        getSlotsViewModel().notifyRoundEnd(gameModel.getGameCode());
        gameModel.setStatus('\u000b');
        updatePayInState(resumed);
        PayLineEvaluator.evaluate(gameModel);
        if (gameModel.getPendingAmount() == 0L) {
            applyButtonState(true, false, false, false, true);
        }
        updateControlsState();
    }

    public JBSHGameManager getJbshGameManager() {
        return (JBSHGameManager) gameSession;
    }

    @Override
    public AbstractRound getGameModel() {
        return gameSession.getGameModel();
    }

    @Override
    public BonusSoundPlayer getGameModelView() {
        return (BonusSoundPlayer) soundGroup;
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
                getGameModelView().stopBonusSounds();
                getGameModelView().playTransferSound();
            }
            gambleControls.clearDealPending();
            gameModel.chanceSound = 0;
            gambleControls.animateCardsOut(true);
            applyButtonState(true, false, false, false, true);
            getSlotsViewModel().notifyTransfer(gameModel.getGameCode());
        }
    }

    @Override
    public void onPlayEnabled(boolean enable) {
        if (enable) {
            getSlotsViewModel().notifyPlay(gameModel.getGameCode(), (char) 0);
        } else {
            getSlotsViewModel().notifyPlay(gameModel.getGameCode(), (char) 1);
        }
        setViewEnabled(false);
    }

    @Override
    public void onWinStateChanged(boolean enable) {
        winDisplay.showPrize(gameModel.getPendingAmount());
        if (enable) {
            applyButtonState(false, true, false, true, false);
            setSpinControlsActive(false);
        } else {
            setFlagZ(false);
            DelayedRunner.postDelayed(() -> finishAfterDelay(), 1000L);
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
            setControlFlag(false);
            setViewEnabled(false);
        } else {
            if (gambleEnabled && !autoPlayEnabled) {
                setControlViewEnabled(true);
                setControlFlag(true);
            } else {
                setControlViewEnabled(false);
                setControlFlag(false);
            }
            if (transferEnabled && !autoPlayEnabled) {
                setViewEnabled(true);
                setFlagZ(true);
            } else {
                setViewEnabled(false);
                setFlagZ(false);
            }
        }
        if (showAutoPlay && !winVisible) {
            hideGameOverlay();
            updatePayInVisibility();
        } else {
            hideWinPanelAndStop();
            disablePayIn();
        }
        setSpinEnabled(autoPlayEnabled);
        winPanelContainer.setVisibility(winVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void requestStop(boolean forceStop) {
        gambleControls.setStopRequested(forceStop);
        if (forceStop && gameModel.isOpen()) {
            getSlotsViewModel().notifyStop(gameModel.getGameCode());
            gameModel.setStatus('\n');
        }
    }

    @Override
    public void onRefreshState() {
        if (gambleState == GambleState.Idle) {
            gambleState = GambleState.Risk;
            cancelPendingRunnable();
            resetWinIndex();
            if (getGameModelView() != null) {
                getGameModelView().playRiskSound();
            }
            getSlotsViewModel().notifyRisk(gameModel.getGameCode());
            applyButtonState(false, true, false, false, false);
        }
    }

    @Override
    public void postToGameThread(Runnable task) {
        runOnGameThread(task);
    }

    @Override
    public void onBonusReset() {
        clearCelebrations();
        updateControlsState();
        updatePayInTippet();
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
        cancelPendingRunnable();
        try {
            resetWinIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    protected boolean isTournamentWinPending() {
        return gameModel.isInFreeSpins();
    }

    @Override
    public void onMusicStateChanged(boolean playing) {
        boolean isDraw = gameModel.isDraw();
        applyButtonState(false, true, isDraw, !gambleControls.allSlotsHeld(), isAutoStartActive());
        if (getGameModelView() != null && isDraw && playing && !isAutoStartActive()) {
            getGameModelView().playWinSound();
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
