package com.garvirio.casinoGame;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import app.player.DelayedRunner;
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.util.NotificationCenter;
import app.celebration.CelebrationCallback;
import app.game.AbstractRound;
import app.game.RoundState;
import app.sound.SoundGroup;
import app.tournament.GameControlsView;
import app.countries.EnumRegistry;

public class CasinoGameFragment extends BaseGameScreenFragment implements AutoStartStopControl.AutoStartStopListener {
    private JackpotBonusScene gameView;
    private PowerHoldView winPanel;
    private EnumRegistry.StopMode stopMode = EnumRegistry.StopMode.NONE;
    private Runnable nextLineRunnable = null;
    private boolean presentingWins = false;
    private boolean playLineSounds = false;
    private final Runnable startStopRunnable = this::onStartClicked;
    private final Runnable clearWinRunnable;
    private JbpjLogic2 model;
    private Runnable roundFinishRunnable;

    public CasinoGameFragment() {
        clearWinRunnable = () -> clearWinPanel();
        model = (JbpjLogic2) getJbpjManager().getGameModel().getWrappedModel();
        roundFinishRunnable = () -> finishReelRound();
    }

    private boolean hasWins() {
        boolean hasWins = model.isJackpot || model.isBigWin;
        if (!hasWins) {
            for (JbpjLogic2.ReelSlot lineWin : model.getSlots()) {
                if (lineWin.lastHitTime > 0L) {
                    hasWins = true;
                }
            }
        }
        return hasWins;
    }

    private void clearWinPanel() {
        winPanel.hideCurrentLayout();
    }

    private boolean hasLineHits() {
        for (JbpjLogic2.ReelSlot lineWin : model.getSlots()) {
            if (lineWin.lastHitTime > 0L) {
                return true;
            }
        }
        return false;
    }

    private void finishReelRound() {
        if (isSpinEnabled()) {
            updateControls();
        }
        updateCredits();
        if (isAutoPlay()) {
            DelayedRunner.postDelayed(startStopRunnable, 750L);
        }
    }

    private void onLineSoundCompleted(MediaPlayer player) {
        GameSoundPlayer.playCount++;
        showNextLineWin();
    }

    private void onLineShown() {
        GameSoundPlayer.playCount++;
        showNextLineWin();
    }

    private void scheduleRoundFinish(long delay) {
        DelayedRunner.postDelayed(roundFinishRunnable, delay);
    }

    // Shows the winning lines one after another; GameSoundPlayer.playCount is the line being shown
    private void showNextLineWin() {
        if (hasWins()) {
            JbpjLogic2.ReelSlot[] lineWins = model.getSlots();
            int line = GameSoundPlayer.playCount;
            if (line < lineWins.length) {
                JbpjLogic2.ReelSlot lineWin = lineWins[line];
                if (lineWin == null) {
                    gameView.onSceneReady();
                    return;
                }
                if (lineWin.lastHitTime > 0L) {
                    gameView.showLine(line);
                    float ratio = (float) lineWins[GameSoundPlayer.playCount].lastHitTime / model.getDrawIndex();
                    if (presentingWins) {
                        long win;
                        if (!model.isJackpot) {
                            win = winPanel.getWinValue() + lineWins[GameSoundPlayer.playCount].lastHitTime;
                        } else {
                            win = model.getPendingAmount();
                        }
                        if (model.isHold && !JbpjLogic.isIdle(model)) {
                            winPanel.updatePowerHoldInfo(win, model.getSpinsLeft());
                        } else {
                            winPanel.showPrize(win);
                        }
                    }
                    if (playLineSounds && presentingWins && isAudioAudible()) {
                        getSoundManager().playWinSound(ratio, player -> onLineSoundCompleted(player));
                    } else {
                        DelayedRunner.postDelayed(nextLineRunnable = () -> onLineShown(), 1000L);
                    }
                } else {
                    GameSoundPlayer.playCount = line + 1;
                    showNextLineWin();
                }
            } else {
                playLineSounds = false;
                if (presentingWins) {
                    playWinEndSound(true);
                    presentingWins = false;
                }
                if (isAutoPlay()) {
                    if (!JbpjLogic.canCollect(model)) {
                        scheduleRoundFinish(350L);
                    } else {
                        onCollect();
                    }
                } else {
                    GameSoundPlayer.playCount = 0;
                    if (hasLineHits()) {
                        showNextLineWin();
                    }
                }
            }
        }
    }

    private void cancelCallbacks() {
        DelayedRunner.cancel(roundFinishRunnable);
        Runnable runnable = nextLineRunnable;
        if (runnable != null) {
            DelayedRunner.cancel(runnable);
            nextLineRunnable = null;
        }
        DelayedRunner.cancel(startStopRunnable);
        DelayedRunner.cancel(clearWinRunnable);
    }

    private void handleStartStop() {
        NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION);
        gameView.onSceneReady();
        cancelLineWin();
        stopSounds();
        updateControls();
        setMenuEnabled(true);
        if (stopMode == EnumRegistry.StopMode.NONE && model.isOpen()) {
            stopReels(false);
        }
        stopMode = EnumRegistry.StopMode.STOP;
        getSlotsViewModel().requestSpin(model.getGameCode());
        if (model.isHold) {
            winPanel.updatePowerHoldInfo(model.getPendingAmount(), model.getSpinsLeft() - 1);
        }
        gameView.updateCellSelection(false);
        getSoundManager().startGameSound();
        notifyGameSpin();
    }

    private void cancelLineWin() {
        Runnable runnable = nextLineRunnable;
        if (runnable != null) {
            DelayedRunner.cancel(runnable);
        }
        gameView.onSceneReady();
    }

    private void stopSounds() {
        if (getSoundManager() != null) {
            getSoundManager().stopAll();
        }
        GameSoundPlayer.playCount = 0;
    }

    private void finishZenviTra() {
        gameView.refreshWinLabels(model.getPendingAmount());
        onBonusFinished(model.getPendingAmount(), model.getPendingAmount() > 0L);
    }

    private void startWinPresentation() {
        cancelLineWin();
        stopSounds();
        winPanel.setWinValue(model.getWinAmount());
        if (model.isJackpot) {
            getSoundManager().playWinJack();
            NotificationCenter.dispatch(NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION, model.getPendingAmount());
            playLineSounds = false;
        } else if (model.isBigWin) {
            getSoundManager().playWinBw();
            NotificationCenter.dispatch(NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION, model.getPendingAmount());
            playLineSounds = false;
        } else {
            playLineSounds = true;
        }
        presentingWins = true;
        showNextLineWin();
        if (getFirstUpdate()) {
            winPanel.showPrize(model.getPendingAmount());
        }
    }

    @Override
    public void onStartClicked() {
        if (checkStartGame() && !gameView.isPanelHidden() && !gameView.isBusy()) {
            handleStartStop();
        }
    }

    @Override
    public boolean hasGameModel() {
        return !JbpjLogic.isIdle(model);
    }

    protected void onReelsStopped() {
        if (getFirstUpdate()) {
            JbpjLogic.checkWin(model);
            gameView.reloadCells();
            gameView.setMuted(true);
            hideInfo();
        }
        if (model.getPendingAmount() == 0L) {
            if ((!model.isHold || model.getSpinsLeft() != 1) && isAutoPlay()) {
                DelayedRunner.postDelayed(startStopRunnable, 350L);
            }
        }
        setAutoButtonEnabled(true);
        updateControls();
    }

    @Override
    protected boolean checkStartGame() {
        char status = model.getStatus();
        if (status != '\0' && model.getStatus() != '\u0007' && (model.getStatus() != '\u0003' || JbpjLogic.isIdle(model))) {
            return false;
        }
        return super.checkStartGame() || model.getStatus() == '\u0003' && !JbpjLogic.isIdle(model);
    }

    @Override
    public void initGameView(ViewGroup group) {
        setGameControlViewHolder(GameControlFactory.Companion.createView(getGameManager().getGameRoom(), requireContext(), group));
        getGameControlViewHolder().setViewListener(this);
    }

    @Override
    public CelebrationCallback createGameController() {
        return gameView = new JackpotBonusScene(getSoundManager(), model, sceneListener);
    }

    protected void continueAutoPlay() {
        scheduleRoundFinish(0L);
    }

    public void updateControls() {
        if (JbpjLogic.canCollect(model)) {
            if (model.getPendingAmount() > 0L && model.getStatus() != '\0' && model.getStatus() != '\u0007') {
                if (!isAutoPlay()) {
                    if (JbpjLogic.isIdle(model) && model.getStatus() != '\u0005' && model.getStatus() != '\u0006') {
                        if (JbpjLogic.canCollect(model)) {
                            setCollectEnabled(true);
                            if (model.getStatus() != '\u0006') {
                                setGambleEnabled(true);
                                if (!hasWins()) {
                                    playWinEndSound(true);
                                }
                            } else {
                                setGambleEnabled(false);
                            }
                        }
                        setStakeVisible(false);
                        updateStartButton();
                        refreshActionButtons();
                    } else {
                        if (JbpjLogic.canCollect(model)) {
                            setCollectEnabled(true);
                            setGambleEnabled(false);
                        }
                        setStakeVisible(false);
                        updateStartButton();
                        refreshActionButtons();
                    }
                } else {
                    hideCollectButtons();
                    setStakeVisible(true);
                    updateStartButton();
                    refreshActionButtons();
                }
            } else if (!gameView.isPanelHidden()) {
                hideCollectButtons();
                setStakeVisible(true);
                hideWinPanel();
                checkAutoStart();
                hidePayInTippet();
            }
        } else {
            hideCollectButtons();
            setStakeVisible(true);
            updateStartButton();
            refreshActionButtons();
        }
    }

    @Override
    public String getScreenName() {
        return "/html/jbpj.html";
    }

    @Override
    public PayInPrizeView createWinView() {
        return winPanel = new PowerHoldView(getContext());
    }

    @Override
    public void onGameInterrupted(boolean keepSound) {
        super.onGameInterrupted(keepSound);
        updateControls();
        cancelLineWin();
    }

    @Override
    protected boolean updatePayInState(boolean enabled) {
        boolean result = super.updatePayInState(enabled);
        if (!getFirstUpdate() && !gameView.isPanelHidden()
                && (model.getStatus() == '\0' || model.getStatus() == '\u0007')) {
            gameView.setCellsEnabled(result);
        }
        return result;
    }

    @Override
    protected void onGameStatusChanged(char status) {
        if (getFirstUpdate()) {
            gameView.reloadCells();
            updateCredits();
        }
        switch (status) {
            case '\0':
                setStartEnabled(true);
                gameView.disableCells(false);
                gameView.onSceneReady();
                updateCredits();
                hideInfo();
                break;
            case '\u0001':
                JbpjLogic.checkWin(model);
                if (getFirstUpdate()) {
                    gameView.updateCellSelection(true);
                    stopReels(stopMode == EnumRegistry.StopMode.STOP);
                } else {
                    stopReels(stopMode.isForceStop());
                }
                hideInfo();
                setAutoButtonEnabled(true);
                break;
            case '\u0002':
                JbpjLogic.checkHoldedWin(model);
                if (getFirstUpdate()) {
                    gameView.reloadCells();
                    gameView.updateCellSelection(false);
                    stopReels(stopMode == EnumRegistry.StopMode.STOP);
                } else {
                    stopReels(stopMode.isForceStop());
                }
                hideInfo();
                setAutoButtonEnabled(true);
                break;
            case '\u0003':
                onReelsStopped();
                break;
            case '\u0005':
                if (getFirstUpdate()) {
                    JbpjLogic.checkWin(model);
                }
                updateControls();
                setStartEnabled(true);
                gameView.dealHand();
                finishZenviTra();
                gameView.showPanel(!getFirstUpdate());
                break;
            case '\u0006':
                if (getFirstUpdate()) {
                    JbpjLogic.checkWin(model);
                    gameView.dealHand();
                    finishZenviTra();
                    gameView.showPanel(false);
                } else {
                    gameView.positionHeldCard();
                }
                updateControls();
                if (getFirstUpdate()) {
                    JbpjLogic.tickCounter(model);
                }
                setStartEnabled(true);
                break;
            case '\u0007':
                setStartEnabled(true);
                setMenuEnabled(false);
                setAutoButtonEnabled(true);
                stopMode = EnumRegistry.StopMode.NONE;
                if (model.getPendingAmount() == 0L) {
                    if (!isAutoPlay()) {
                        setStakeEnabled(true);
                    }
                    if (!gameView.isPanelHidden()) {
                        winPanel.hideCurrentLayout();
                    }
                }
                JbpjLogic.resetHoldState(model);
                model.setWinAmount(0L);
                updateControls();
                onRoundComplete();
                break;
        }
    }

    public void onOverlayShown(boolean shown) {
        if (shown) {
            getSoundManager().stopGameSound();
            setStakeEnabled(false);
        } else {
            getSoundManager().startGameSound();
            if (model.getStatus() == '\0' || model.getStatus() == '\u0007') {
                setStakeEnabled(true);
            }
            if (!gameView.isPanelHidden()) {
                updateControls();
            }
        }
    }

    @Override
    protected void onGameModelChanged(RoundState event) {
        cancelCallbacks();
        super.onGameModelChanged(event);
    }

    public void onAutoPlayEnabled() {
        setAutoButtonEnabled(false);
        updateControls();
    }

    public JBPJGameManager getJbpjManager() {
        return (JBPJGameManager) getGameManager();
    }

    @Override
    public AbstractRound getBottomBar() {
        return getGameManager().getGameModel();
    }

    @Override
    public GameSoundPlayer getGameModelView() {
        return (GameSoundPlayer) getSoundGroup();
    }

    @Override
    public void onStopClicked() {
        if (!stopMode.isForceStop() && isQuickSpinEnabled()) {
            setAutoButtonEnabled(false);
            stopReels(true);
        }
        stopMode = EnumRegistry.StopMode.FORCE_STOP;
    }

    public void onRoundResult() {
        resetNotices();
        getSoundManager().stopGameSound();
        getSlotsViewModel().requestReplaceDraw(model.getGameCode());
        updatePayInState(getPayInTippetVisible());
        if (model.isBigWin || model.isJackpot) {
            setAutoPlay(false);
        }
        setMenuEnabled(false);
        if (!isAutoPlay()) {
            setStakeEnabled(true);
        }
        if (model.isHold) {
            winPanel.updatePowerHoldInfo(model.getWinAmount(), model.getSpinsLeft());
        }
        updateCredits();
    }

    public void onAutoPlayStarted() {
        setMenuEnabled(true);
        setStakeEnabled(false);
    }

    public void onCollect() {
        model.clearFreeSpins();
        NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION);
        cancelLineWin();
        stopSounds();
        hideCollectButtons();
        setStartEnabled(false);
        setAutoButtonEnabled(false);
        setStakeVisible(true);
        gameView.onSceneReady();
        gameView.hidePanel(true);
        getSoundManager().stopAllSounds();
        setStakeEnabled(true);
        updateWinAnimation();
        JbpjLogic.resetHoldState(model);
        getSoundManager().playWinTransfer();
        getSlotsViewModel().requestWinCollect(model.getGameCode());
        scheduleRoundFinish(700L);
    }

    public void onControlsChanged() {
        updateControls();
    }

    public void onSpinFinished() {
        if (model.getPendingAmount() > 0L) {
            if (model.isHold && !JbpjLogic.isIdle(model)) {
                winPanel.updatePowerHoldInfo(model.getWinAmount(), model.getSpinsLeft());
            } else {
                winPanel.showPrize(model.getWinAmount());
            }
        }
        updateControls();
        if (hasWins()) {
            startWinPresentation();
        } else if (isAutoPlay()) {
            if (!JbpjLogic.canCollect(model)) {
                continueAutoPlay();
            } else if (model.getPendingAmount() > 0L) {
                onCollect();
            }
        }
    }

    public void onChoice(boolean first) {
        if (first) {
            getSlotsViewModel().requestSymbolSwap(model.getGameCode(), '\0');
        } else {
            getSlotsViewModel().requestSymbolSwap(model.getGameCode(), '\u0001');
        }
        setStartEnabled(false);
    }

    public void onBonusFinished(long win, boolean won) {
        winPanel.showPrize(win);
        if (!won) {
            setCollectEnabled(false);
            DelayedRunner.postDelayed(clearWinRunnable, 1000L);
        }
    }

    @Override
    protected void onSoundPackageLoaded(SoundGroup manager) {
        JackpotBonusScene view = this.gameView;
        if (view != null && manager instanceof GameSoundPlayer) {
            view.setHost((GameSoundPlayer) manager);
        }
    }

    public void stopReels(boolean quick) {
        gameView.setMuted(quick);
        if (quick && isQuickSpinEnabled()) {
            getSlotsViewModel().requestGame(model.getGameCode());
        }
    }

    public void onFreeGameResult(boolean finished) {
        setAutoButtonEnabled(true);
        if (finished && model.getSpinsLeft() == '\0') {
            winPanel.showPrize(model.getWinAmount());
        } else {
            winPanel.updatePowerHoldInfo(model.getWinAmount(), model.getSpinsLeft());
        }
        updateControls();
        if (model.isFirstHold) {
            setAutoPlay(false);
        }
        if (hasWins()) {
            startWinPresentation();
        } else if (isAutoPlay()) {
            if (!JbpjLogic.canCollect(model)) {
                continueAutoPlay();
            } else if (model.getPendingAmount() > 0L) {
                onCollect();
            }
        }
    }

    public void onGambleStarted() {
        cancelLineWin();
        stopSounds();
        setGambleEnabled(false);
        setStartEnabled(false);
        getSlotsViewModel().requestPick(model.getGameCode());
        getSoundManager().stopAllSounds();
    }

    public void postWhenReady(Runnable runnable) {
        runWhenReady(runnable);
    }

    public void onBalanceChanged() {
        resetNotices();
        updateCredits();
        if (model.getStatus() == '\u0007') {
            updateControls();
        }
    }

    @Override
    public void onDestroy() {
        JbpjLogic.resetHoldState(model);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        cancelCallbacks();
        roundFinishRunnable = () -> finishReelRound();
        cancelLineWin();
        try {
            stopSounds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    public void playWinEndSound(boolean play) {
        if (model.getPendingAmount() > 0L && play && !isAutoPlay()) {
            getSoundManager().playWinTransfer();
        }
    }

    @Override
    public boolean isGameRunning() {
        return isAutoPlay() || model.getStatus() != '\0' && model.getStatus() != '\u0007';
    }

    @Override
    public void onLeaveGame() {
        super.onLeaveGame();
        cancelLineWin();
        resetGameModel();
        JbpjLogic.resetHoldState(model);
    }

    /**
     * The scene's callbacks, handed on to this fragment's steps of the round. A field, because
     * the scene holds its listener weakly.
     */
    private final JackpotBonusScene.JackpotBonusListener sceneListener = new JackpotBonusScene.JackpotBonusListener() {
        @Override
        public boolean isRunning() {
            return CasinoGameFragment.this.isRunning();
        }

        @Override
        public void postToUpdateThread(Runnable runnable) {
            CasinoGameFragment.this.postToUpdateThread(runnable);
        }

        // the first reel starts
        @Override
        public void onWinTaken() {
            onAutoPlayStarted();
        }

        // the last reel stops
        @Override
        public void onLadderOpen() {
            onRoundResult();
        }

        // the held symbols are looked at
        @Override
        public void onPlayOn() {
            onControlsChanged();
        }

        // a new hold: its symbols are revealed
        @Override
        public void onLadderStart() {
            onAutoPlayEnabled();
        }

        // no new hold
        @Override
        public void onResume() {
            onSpinFinished();
        }

        @Override
        public void onButtonPressed(boolean redButton) {
            onChoice(redButton);
        }

        @Override
        public void onWinUpdated(long win, boolean hasWin) {
            onBonusFinished(win, hasWin);
        }

        @Override
        public void onAnimationDone(boolean isLastChance) {
            onFreeGameResult(isLastChance);
        }

        @Override
        public void onPanelHidden() {
            onOverlayShown(false);
        }
    };

    @Override
    public void refreshGameState() {
        updateControls();
    }

    @Override
    public void onAutoChanged(boolean active) {
        if (active) {
            onAutoPlayEnabled();
        } else {
            onControlsChanged();
        }
    }

    // collect is the transfer button, gamble the risk button
    @Override
    public void onTransferClick() {
        onCollect();
    }

    @Override
    public void onRiskClick() {
        onGambleStarted();
    }

    @Override
    public void onBalanceUpdated(long balance) {
        super.onBalanceUpdated(balance);
        onBalanceChanged();
    }

    // The base fragment's members under the names this screen calls.
    private GameSoundPlayer getSoundManager() {
        return getGameModelView();
    }

    private boolean isAutoPlay() {
        return isAutoStartActive();
    }

    private void setAutoPlay(boolean active) {
        setAutoStartActive(active);
    }

    private void updateCredits() {
        refreshBalance();
    }

    private void setMenuEnabled(boolean active) {
        setStopActive(active);
    }

    private void setStakeEnabled(boolean active) {
        setBetControlEnabled(active);
    }

    private void setStartEnabled(boolean enabled) {
        setSpinEnabled(enabled);
    }

    private void setAutoButtonEnabled(boolean enabled) {
        setAutoStartControlEnabled(enabled);
    }

    private void setStakeVisible(boolean visible) {
        if (visible) {
            updateBetPanelVisibility();
        } else {
            hideBetPanel();
        }
    }

    private void setCollectEnabled(boolean enabled) {
        setMaxBetEnabled(enabled);
    }

    private void setGambleEnabled(boolean enabled) {
        setWinInfoVisible(enabled);
    }

    private void hideCollectButtons() {
        setMaxBetEnabled(false);
        setWinInfoVisible(false);
    }

    private void updateStartButton() {
        setStopActive(isAutoPlay());
    }

    // A win's controls (collect, and gamble where it is on) in the start's place while collect is on, else the start.
    private void refreshActionButtons() {
        GameControlsView holder = getGameControlViewHolder();
        if (holder != null && holder.getTransferButton() != null && holder.getTransferButton().isEnabled()) {
            holder.updateTransferAndRisk(holder.getRiskButton() != null && holder.getRiskButton().getVisibility() == View.VISIBLE);
        } else if (holder != null) {
            holder.enableTransferAndRisk();
            holder.setAutoStartVisible(true);
        }
    }

    private void hideInfo() {
        hideWinPanel();
    }

    private void resetNotices() {
        checkCashInGame();
    }
}
