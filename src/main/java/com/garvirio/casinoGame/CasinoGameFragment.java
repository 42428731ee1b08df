package com.garvirio.casinoGame;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import app.player.DelayedRunner;
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl;
import com.garvirio.gamecommon.baseGame.controls.WinControl;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment;
import com.garvirio.gamecommon.util.NotificationCenter;
import display.GameView;
import app.timing.PayInFragment.GameModel;
import game.RoomEvent;
import sound.SoundManager;
import types.GameTypes;

public class CasinoGameFragment extends BaseGameFragment implements AutoStartStopControl.Listener, JbpjGameView.Listener {
    private JbpjGameView gameView;
    private JbpjWinPanel winPanel;
    private GameTypes.StopMode stopMode = GameTypes.StopMode.NONE;
    private Runnable nextLineRunnable = null;
    private boolean presentingWins = false;
    private boolean playLineSounds = false;
    private final Runnable startStopRunnable = this::onStartStop;
    private final Runnable clearWinRunnable;
    private JbpjSlotModel model;
    private Runnable roundFinishRunnable;

    public CasinoGameFragment() {
        clearWinRunnable = () -> clearWinPanel();
        model = (JbpjSlotModel) getJbpjManager().getGameModel().getSlotModel();
        roundFinishRunnable = () -> finishRound();
    }

    private boolean hasWins() {
        boolean hasWins = model.isJackpot || model.isBigWin;
        if (!hasWins) {
            for (JbpjSlotModel.LineWin lineWin : model.getLineWins()) {
                if (lineWin.amount > 0L) {
                    hasWins = true;
                }
            }
        }
        return hasWins;
    }

    private void clearWinPanel() {
        winPanel.clear();
    }

    private void finishRound() {
        if (isStartRequested()) {
            updateControls();
        }
        updateCredits();
        if (isAutoPlay()) {
            DelayedRunner.postDelayed(this::onStartStop, 750L);
        }
    }

    private void onLineSoundCompleted(MediaPlayer player) {
        JbpjSoundManager.currentLine++;
        showNextLineWin();
    }

    private void onLineShown() {
        JbpjSoundManager.currentLine++;
        showNextLineWin();
    }

    private void scheduleRoundFinish(long delay) {
        DelayedRunner.postDelayed(roundFinishRunnable, delay);
    }

    // Shows the winning lines one after another; JbpjSoundManager.currentLine is the line being shown
    private void showNextLineWin() {
        if (hasWins()) {
            JbpjSlotModel.LineWin[] lineWins = model.getLineWins();
            int line = JbpjSoundManager.currentLine;
            if (line < lineWins.length) {
                JbpjSlotModel.LineWin lineWin = lineWins[line];
                if (lineWin == null) {
                    gameView.finishLineWins();
                    return;
                }
                if (lineWin.amount > 0L) {
                    gameView.showLineWin(line);
                    float ratio = (float) lineWins[JbpjSoundManager.currentLine].amount / model.getBet();
                    if (presentingWins) {
                        long win;
                        if (!model.isJackpot) {
                            win = winPanel.getWinValue() + lineWins[JbpjSoundManager.currentLine].amount;
                        } else {
                            win = model.getTotalWin();
                        }
                        if (model.isFreeGame && model.isFreeGameRound()) {
                            winPanel.showWinWithFreeGames(win, model.getFreeGamesLeft());
                        } else {
                            winPanel.showWin(win);
                        }
                    }
                    if (playLineSounds && presentingWins && audioSettings.isEnabled()) {
                        getSoundManager().playLineWin(ratio, player -> onLineSoundCompleted(player));
                    } else {
                        DelayedRunner.postDelayed(nextLineRunnable = () -> onLineShown(), 1000L);
                    }
                } else {
                    JbpjSoundManager.currentLine = line + 1;
                    showNextLineWin();
                }
            } else {
                playLineSounds = false;
                if (presentingWins) {
                    playWinEndSound(true);
                    presentingWins = false;
                }
                if (isAutoPlay()) {
                    if (!RoundTracker.hasPendingWin(model)) {
                        scheduleRoundFinish(350L);
                    } else {
                        onCollect();
                    }
                } else {
                    JbpjSoundManager.currentLine = 0;
                    showNextLineWin();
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
        NotificationCenter.post(NotificationCenter.Event.STOP_CELEBRATION);
        gameView.setIdle(true);
        cancelLineWin();
        stopSounds();
        updateControls();
        setMenuEnabled(true);
        if (stopMode == GameTypes.StopMode.NONE && model.isSpinning()) {
            stopReels(false);
        }
        stopMode = GameTypes.StopMode.STOP;
        getGameClient().sendStart(model.getGameId(), getStake());
        if (model.isFreeGame) {
            winPanel.showWinWithFreeGames(model.getTotalWin(), model.getFreeGamesLeft() - 1);
        }
        gameView.setSpinning(false);
        getSoundManager().playStart();
        onSpinSent();
    }

    private void cancelLineWin() {
        Runnable runnable = nextLineRunnable;
        if (runnable != null) {
            DelayedRunner.cancel(runnable);
        }
        gameView.setLineWinVisible(false);
    }

    private void stopSounds() {
        if (getSoundManager() != null) {
            getSoundManager().stopAll();
        }
        JbpjSoundManager.currentLine = 0;
    }

    private void finishZenviTra() {
        gameView.hideBonus();
        onBonusFinished(model.getTotalWin() > 0L);
    }

    private void startWinPresentation() {
        cancelLineWin();
        stopSounds();
        winPanel.setWinValue(model.winAmount);
        if (model.isJackpot) {
            getSoundManager().playJackpot();
            NotificationCenter.post(NotificationCenter.Event.START_JACKPOT_CELEBRATION, model.getTotalWin());
            playLineSounds = false;
        } else if (model.isBigWin) {
            getSoundManager().playBigWin();
            NotificationCenter.post(NotificationCenter.Event.START_BIGWIN_CELEBRATION, model.getTotalWin());
            playLineSounds = false;
        } else {
            playLineSounds = true;
        }
        presentingWins = true;
        showNextLineWin();
        if (isRestoring) {
            winPanel.showWin(model.getTotalWin());
        }
    }

    @Override
    public void onStartStop() {
        if (canStart() && !gameView.isBonusShowing() && !gameView.isAnimating()) {
            handleStartStop();
        }
    }

    @Override
    public boolean hasFreeGames() {
        return model.isFreeGameRound();
    }

    @Override
    protected void onReelsStopped() {
        if (isRestoring) {
            RoundTracker.applyResult(model);
            gameView.showFinalSymbols();
            gameView.stopAllReels(true, true);
            hideInfo();
        }
        if (model.getTotalWin() == 0L) {
            if ((!model.isFreeGame || !model.isLastFreeGame()) && isAutoPlay()) {
                DelayedRunner.postDelayed(startStopRunnable, 350L);
            }
        }
        setAutoButtonEnabled(true);
        updateControls();
        super.onReelsStopped();
    }

    @Override
    protected boolean canStart() {
        char status = model.getStatus();
        if (status != '\0' && model.getStatus() != '\u0007' && (model.getStatus() != '\u0003' || !model.isFreeGameRound())) {
            return false;
        }
        return super.canStart() || model.getStatus() == '\u0003' && model.isFreeGameRound();
    }

    @Override
    public void setupAutoControl(ViewGroup group) {
        autoControl = AutoControlFactory.INSTANCE.create(gameManager.getGameRoom(), requireContext(), group);
        autoControl.setListener(this);
    }

    @Override
    public GameView createGameView() {
        return gameView = new JbpjGameView(getSoundManager(), model, this);
    }

    @Override
    protected void continueAutoPlay() {
        scheduleRoundFinish(0L);
    }

    @Override
    public void updateControls() {
        if (RoundTracker.hasPendingWin(model)) {
            if (model.getTotalWin() > 0L && model.getStatus() != '\0' && model.getStatus() != '\u0007') {
                if (!isAutoPlay()) {
                    if (RoundTracker.hasBonus(model) && model.getStatus() != '\u0005' && model.getStatus() != '\u0006') {
                        if (model.canCollect()) {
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
                        if (model.canCollect()) {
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
            } else if (!gameView.isGambleShowing()) {
                hideCollectButtons();
                setStakeVisible(true);
                clearResult();
                updateAutoButton();
                hintView.setVisibility(View.INVISIBLE);
            }
        } else {
            hideCollectButtons();
            setStakeVisible(true);
            updateStartButton();
            refreshActionButtons();
        }
    }

    @Override
    public String getHelpPath() {
        return "/html/jbpj.html";
    }

    @Override
    public WinControl createWinControl() {
        return winPanel = new JbpjWinPanel(getContext());
    }

    @Override
    protected void onInterrupted() {
        super.onInterrupted();
        updateControls();
        cancelLineWin();
    }

    @Override
    protected boolean updateStakeButtons(boolean enabled) {
        boolean result = super.updateStakeButtons(enabled);
        if (!isRestoring && !gameView.isGambleShowing() && !gameView.isBonusShowing()
                && (model.getStatus() == '\0' || model.getStatus() == '\u0007')) {
            gameView.setStartGlow(result);
        }
        return result;
    }

    @Override
    protected void onStatusChanged(char status) {
        if (isRestoring) {
            gameView.restoreState();
            updateCredits();
        }
        switch (status) {
            case '\0':
                setStartEnabled(true);
                gameView.onIdle();
                gameView.setLineWinVisible(false);
                updateCredits();
                hideInfo();
                break;
            case '\u0001':
                RoundTracker.applyResult(model);
                if (isRestoring) {
                    gameView.setSpinning(true);
                    stopReels(stopMode == GameTypes.StopMode.STOP);
                } else {
                    stopReels(stopMode.isStopRequested());
                }
                hideInfo();
                setAutoButtonEnabled(true);
                break;
            case '\u0002':
                RoundTracker.prepareSpin(model);
                if (isRestoring) {
                    gameView.showFinalSymbols();
                    gameView.setSpinning(false);
                    stopReels(stopMode == GameTypes.StopMode.STOP);
                } else {
                    stopReels(stopMode.isStopRequested());
                }
                hideInfo();
                setAutoButtonEnabled(true);
                break;
            case '\u0003':
                onReelsStopped();
                break;
            case '\u0005':
                if (isRestoring) {
                    RoundTracker.applyResult(model);
                }
                updateControls();
                setStartEnabled(true);
                gameView.showBonusResult();
                finishZenviTra();
                gameView.finishBonus(!isRestoring);
                break;
            case '\u0006':
                if (isRestoring) {
                    RoundTracker.applyResult(model);
                    gameView.showBonusResult();
                    finishZenviTra();
                    gameView.finishBonus(false);
                } else {
                    gameView.playBonusResult();
                }
                updateControls();
                if (isRestoring) {
                    RoundTracker.finishBonus(model);
                }
                setStartEnabled(true);
                break;
            case '\u0007':
                setStartEnabled(true);
                setMenuEnabled(false);
                setAutoButtonEnabled(true);
                stopMode = GameTypes.StopMode.NONE;
                if (model.getTotalWin() == 0L) {
                    if (!isAutoPlay()) {
                        setStakeEnabled(true);
                    }
                    if (!gameView.isGambleShowing()) {
                        winPanel.clear();
                    }
                }
                RoundTracker.reset(model);
                model.pendingWin = 0L;
                updateControls();
                onRoundCompleted();
                break;
        }
    }

    @Override
    public void onOverlayShown(boolean shown) {
        if (shown) {
            getSoundManager().pause();
            setStakeEnabled(false);
        } else {
            getSoundManager().resume();
            if (model.getStatus() == '\0' || model.getStatus() == '\u0007') {
                setStakeEnabled(true);
            }
            if (!gameView.isBonusShowing()) {
                updateControls();
            }
        }
    }

    @Override
    protected void onRoomEvent(RoomEvent event) {
        cancelCallbacks();
        super.onRoomEvent(event);
    }

    @Override
    public void onAutoPlayEnabled() {
        setAutoButtonEnabled(false);
        updateControls();
    }

    public JBPJGameManager getJbpjManager() {
        return (JBPJGameManager) gameManager;
    }

    @Override
    public GameModel getModel() {
        return gameManager.getGameModel();
    }

    @Override
    public JbpjSoundManager getSoundManager() {
        return (JbpjSoundManager) soundManager;
    }

    @Override
    public void onStopRequested() {
        if (!stopMode.isStopRequested() && settings.isQuickStopEnabled()) {
            setAutoButtonEnabled(false);
            stopReels(true);
        }
        stopMode = GameTypes.StopMode.FORCE_STOP;
    }

    @Override
    public void onRoundResult() {
        resetNotices();
        getSoundManager().playRoundStart();
        getGameClient().sendRoundAck(model.getGameId());
        updateStakeButtons(stakeActive);
        if (model.isBigWin || model.isJackpot) {
            setAutoPlay(false);
        }
        setMenuEnabled(false);
        if (!isAutoPlay()) {
            setStakeEnabled(true);
        }
        if (model.isFreeGame) {
            winPanel.showWinWithFreeGames(model.winAmount, model.getFreeGamesLeft());
        }
        updateCredits();
    }

    @Override
    public void onAutoPlayStarted() {
        setMenuEnabled(true);
        setStakeEnabled(false);
    }

    @Override
    public void onCollect() {
        model.collect();
        NotificationCenter.post(NotificationCenter.Event.STOP_CELEBRATION);
        cancelLineWin();
        stopSounds();
        hideCollectButtons();
        setStartEnabled(false);
        setAutoButtonEnabled(false);
        setStakeVisible(true);
        gameView.setIdle(true);
        getSoundManager().stopWinLoop();
        getSoundManager().stopEffects();
        setStakeEnabled(true);
        refreshHud();
        RoundTracker.reset(model);
        getSoundManager().playCollect();
        getGameClient().sendCollect(model.getGameId());
        scheduleRoundFinish(700L);
    }

    @Override
    public void onControlsChanged() {
        updateControls();
    }

    @Override
    public void onSpinFinished() {
        if (model.getTotalWin() > 0L) {
            if (model.isFreeGame && model.isFreeGameRound()) {
                winPanel.showWinWithFreeGames(model.winAmount, model.getFreeGamesLeft());
            } else {
                winPanel.showWin(model.winAmount);
            }
        }
        updateControls();
        if (hasWins()) {
            startWinPresentation();
        } else if (isAutoPlay()) {
            if (!RoundTracker.hasPendingWin(model)) {
                continueAutoPlay();
            } else if (model.getTotalWin() > 0L) {
                onCollect();
            }
        }
    }

    @Override
    public void onChoice(boolean first) {
        if (first) {
            getGameClient().sendChoice(model.getGameId(), '\0');
        } else {
            getGameClient().sendChoice(model.getGameId(), '\u0001');
        }
        setStartEnabled(false);
    }

    @Override
    public void onBonusFinished(boolean won) {
        winPanel.showWin(model.getTotalWin());
        if (!won) {
            setCollectEnabled(false);
            DelayedRunner.postDelayed(clearWinRunnable, 1000L);
        }
    }

    @Override
    protected void onSoundManagerChanged(SoundManager manager) {
        JbpjGameView view = this.gameView;
        if (view != null && manager instanceof JbpjSoundManager) {
            view.setSoundManager((JbpjSoundManager) manager);
        }
    }

    public void stopReels(boolean quick) {
        gameView.stopReels(quick);
        if (quick && settings.isQuickStopEnabled()) {
            getGameClient().sendStop(model.getGameId());
        }
    }

    @Override
    public void onFreeGameResult(boolean finished) {
        setAutoButtonEnabled(true);
        if (finished && model.getFreeGamesLeft() == '\0') {
            winPanel.showWin(model.winAmount);
        } else {
            winPanel.showWinWithFreeGames(model.winAmount, model.getFreeGamesLeft());
        }
        updateControls();
        if (model.autoStopRequested) {
            setAutoPlay(false);
        }
        if (hasWins()) {
            startWinPresentation();
        } else if (isAutoPlay()) {
            if (!RoundTracker.hasPendingWin(model)) {
                continueAutoPlay();
            } else if (model.getTotalWin() > 0L) {
                onCollect();
            }
        }
    }

    @Override
    public void onGambleStarted() {
        cancelLineWin();
        stopSounds();
        setGambleEnabled(false);
        setStartEnabled(false);
        getGameClient().sendGamble(model.getGameId());
        getSoundManager().stopEffects();
    }

    @Override
    public void postWhenReady(Runnable runnable) {
        runWhenReady(runnable);
    }

    @Override
    public void onBalanceChanged() {
        resetNotices();
        updateCredits();
        if (model.getStatus() == '\u0007') {
            updateControls();
        }
    }

    @Override
    public void onDestroy() {
        RoundTracker.reset(model);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        cancelCallbacks();
        roundFinishRunnable = null;
        cancelLineWin();
        try {
            stopSounds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    public void playWinEndSound(boolean play) {
        if (model.hasPlayableWin() && play && !isAutoPlay()) {
            getSoundManager().playWinEnd();
        }
    }

    @Override
    public boolean isBusy() {
        return isAutoPlay() || model.getStatus() != '\0' && model.getStatus() != '\u0007';
    }

    @Override
    public void onLeave() {
        super.onLeave();
        cancelLineWin();
        releaseResources();
        RoundTracker.reset(model);
    }
}
