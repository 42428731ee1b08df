package com.garvirio.casinoGame;

import android.view.ViewGroup;

import app.celebration.CelebrationCallback;
import app.countries.EnumRegistry;
import app.game.AbstractRound;
import app.player.DelayedRunner;
import app.sound.SoundGroup;

import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment2;
import com.garvirio.gamecommon.util.NotificationCenter;

public class JbhsGameFragment extends BaseGameFragment2 implements AutoStartStopControl.AutoStartStopListener, ReelGridLayer.ReelGridListener {
    private HoldSpinInfoView winPanel;
    private EnumRegistry.StopMode spinState;

    private ReelGridLayer controller;
    private JbhsGameModel model;

    public JbhsGameFragment() {
        spinState = EnumRegistry.StopMode.NONE;
        this.model = (JbhsGameModel)getGameManager().getGameModel().getRoundModel();
    }

    private void scheduleAutoSpin() {
        clearWinDisplay();
        if (isAutoStartActive()) {
            DelayedRunner.postDelayed(this::onStartClicked, 750L);
        }
    }

    private void finishSpin() {
        if (!this.model.holding) {
            refreshBalanceWithWin();
        }
        this.getSlotsViewModel().notifySpinStart(this.model.getGameCode(), getBetAmount());
        this.controller.startSpin();
        if (this.model.holding) {
            this.winPanel.setHoldSpinInfo(this.model.getPendingAmount(), --this.model.spinsLeft);
        }

        if (this.spinState == EnumRegistry.StopMode.NONE && this.model.getStatus() == '\u0001') {
            this.endSpin(false);
        }

        this.spinState = EnumRegistry.StopMode.STOP;
        this.onGameStop();
    }

    @Override
    public void onStartClicked() {
        if (this.canStartSpin()) {
            finishSpin();
        }
    }

    @Override
    public boolean isAutoPlay() {
        return this.model.holding;
    }


    @Override
    protected void onPauseGame() {
        if (restoringState) {
            this.controller.assignSymbolValues();
            HoldWinLogic.checkWin(this.model);
        }
        if (this.model.holding) {
            HoldWinLogic.checkHoldWin(this.model);
        }
        if (restoringState) {
            this.controller.playSpinResult();
        }
        if (isAutoStartActive() && (this.model.getPendingAmount() == 0L || !this.controller.isSpinning())) {
            DelayedRunner.postDelayed(this::onStartClicked, 350L);
        }
        super.onPauseGame();
    }


    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        this.hideGameOverlay();
        this.setFlagZ(false);
    }

    @Override
    protected boolean canStartSpin() {
        if (this.model.getStatus() != '\u0001' && this.model.getStatus() != '\u0002' && !this.controller.isSpinning() && !this.model.fruitWall) {
            return super.canStartSpin();
        } else {
            return false;
        }
    }

    @Override
    public void attachView(ViewGroup rootView) {
        (this.controlsView = GameControlsFactory2.Companion.create(this.gameSession.getGameRoom(), this.requireContext(), rootView)).setListener(this);
    }

    @Override
    public CelebrationCallback createController() {
        this.controller = new ReelGridLayer(this.getTable(), this.model, this);

        return this.controller;
    }

    @Override
    public void updateGameState() {
        if (this.controller.isSpinning()) {
            return;
        }
        if (this.model.getPendingAmount() > 0L && this.model.getStatus() != '\u0004') {
            if (this.model.fruitWall) {
                hideWinPanelAndStop();

                if (isAutoStartActive()) {
                    setSpinEnabled(true);
                    setFlagZ(false);
                }
                else {
                    setSpinEnabled(false);
                    setFlagZ(true);
                }

            }else if (this.model.bigWin || this.model.jackpot) {
                hideWinPanelAndStop();

                if (HoldWinLogic.isRoundOver(this.model)) {
                    setFlagZ(true);
                    setSpinEnabled(false);
                }else {
                    setFlagZ(false);
                    setSpinEnabled(true);
                }


                if (isAutoStartActive()) {
                    setAutoStartActive(false);
                }
            } else {
                if (this.model.holding) {
                    if (this.model.firstHold || HoldWinLogic.isRoundOver(this.model)) {
                        setAutoStartActive(false);
                    }
                    hideWinPanelAndStop();
                    setFlagZ(false);
                    disablePayIn();
                }

                if (HoldWinLogic.isRoundOver(this.model)) {
                    hideWinPanelAndStop();
                    setSpinEnabled(false);
                    setFlagZ(true);
                }
            }
        } else {
            setFlagZ(false);
            setSpinEnabled(true);
            hideGameOverlay();
            updatePayInVisibility();
        }
    }

    @Override
    public String getScreenName() {
        return "/html/jbhs.html";
    }

    @Override
    public PayInPrizeView createWinPanel() {
        this.winPanel = new HoldSpinInfoView(this.getContext());
        return this.winPanel;
    }

    @Override
    protected void onPrepareViews() {

    }

    @Override
    protected void onLoad() {
        super.onLoad();
        this.updateGameState();
        HoldWinLogic.resetState(this.model);
        this.updateBalanceAndMeter();
    }

    @Override
    protected boolean onGameResult(boolean enabled) {
        boolean result = super.onGameResult(enabled);
        if (!restoringState && !this.controller.isSpinning() && (this.model.getStatus() == '\u0000' || this.model.getStatus() == '\u0004')) {
            this.controller.setSymbolsDimmed(result);
        }

        return result;
    }


    @Override
    protected void onStatusChanged(char status) {
        switch (status) {
            case '\u0000':
                if (restoringState && this.isAutoStartActive()) {
                    DelayedRunner.postDelayed(this::onStartClicked, 350L);
                }

                this.clearWinDisplay();
                HoldWinLogic.resetState(this.model);
                this.refreshBalance();
                return;
            case '\u0001':
                HoldWinLogic.checkWin(this.model);
                this.refreshBalance();
                this.endSpin(spinState.isForceStop());
                return;
            case '\u0002':
                if (restoringState) {
                    HoldWinLogic.checkWin(this.model);
                }

                HoldWinLogic.checkHoldWin(this.model);
                if (restoringState) {
                    this.controller.highlightWinLines();
                }

                this.endSpin(spinState.isForceStop());
                return;
            case '\u0003':
                this.onPauseGame();
                return;
            case '\u0004':
                this.updateGameState();
                if (this.model.getPendingAmount() == 0L) {
                    this.clearWinDisplay();
                }

                HoldWinLogic.resetState(this.model);
                this.onExpandHook();
                return;
            default:
        }
    }

    public void endSpin(boolean isForced) {
        controller.stopSpin(isForced);
        if(isForced){
            getSlotsViewModel().notifyForceStop(model.getGameCode());
        }
    }

    @Override
    public void onAutoChanged(boolean isAuto) {
        if (isAuto) {
            if (this.getTable() != null)
                this.getTable().onAutoPlayStarted();
            this.setSpinControlsActive(false);
        } else {
            if (this.getTable() != null)
                this.getTable().onAutoPlayStopped();
            if (this.model.getStatus() == '\u0000' || this.model.getStatus() == '\u0004')
                this.setSpinControlsActive(true);
            if(this.model.fruitWall && !this.controller.isSpinning()){
                updateGameState();
            }
        }
    }

    protected JBHSGameManager getGameManager() {
        return (JBHSGameManager) this.gameSession;
    }



    @Override
    public AbstractRound getBottomBar() {
        return this.gameSession.getGameModel();
    }

    @Override
    public GameSoundPlayer3 getTable() {
        return (GameSoundPlayer3) this.table;
    }


    @Override
    public void onStopClicked(){
        if(!spinState.isForceStop() && controller.isSpinning() && dataProvider.isActive()) {
            endSpin(true);
        }

        this.spinState = EnumRegistry.StopMode.FORCE_STOP;
    }

    @Override
    public void onSpinStopped() {
        getSlotsViewModel().notifySpinEnd(model.getGameCode());
        if(this.model.holding){
            winPanel.setHoldSpinInfo(this.model.getPendingAmount(), this.model.spinsLeft);
        }

        setStopActive(false);
        if ((this.model.bigWin || this.model.jackpot || (this.model.holding && this.model.firstHold))) {
            setAutoStartActive(false);
        } else if (isAutoStartActive() && !HoldWinLogic.isRoundOver(this.model)) {
            DelayedRunner.postDelayed(this::onStartClicked, 350);
        }
        if (!this.isAutoStartActive()) {
            this.setSpinControlsActive(true);
        }

        this.updateGameState();
        this.clearCelebrations();
    }

    @Override
    public void onReelsStarted() {
        this.setStopActive(true);
        this.setSpinControlsActive(false);
    }

    @Override
    public void onRoundEnd() {
        dataProvider.reset();
        NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION);

        this.setFlagZ(false);
        this.setSpinEnabled(true);
        this.getTable().stopAllWinSounds();
        this.setSpinControlsActive(true);
        this.updateWinAnimation();
        HoldWinLogic.resetState(model);
        this.controller.resetReels();
        this.getTable().resetPlayback();
        getSlotsViewModel().notifyRoundEnd(model.getGameCode());

        final JbhsGameFragment aThis = this;

        DelayedRunner.postDelayed(()->aThis.scheduleAutoSpin(), 700L);
    }

    @Override
    public void onWinShown(){
        if(!HoldWinLogic.isRoundOver(this.model)){
            winPanel.setHoldSpinInfo(this.model.getPendingAmount(), this.model.spinsLeft);
        }else{
            winPanel.showPrize(this.model.getPendingAmount());
        }

        this.updateGameState();
    }

    @Override
    public void onWinFinished() {
        if(model.fruitWall && isAutoStartActive()){
            onRoundEnd();
        }
    }

    @Override
    protected void onReelsBound(SoundGroup reels) {
        if (this.controller != null && reels instanceof GameSoundPlayer3) {
            this.controller.setTable((GameSoundPlayer3)reels);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HoldWinLogic.resetState(this.model);
    }

    @Override
    public boolean isGameRunning() {
        return this.isAutoStartActive() || this.model.getStatus() != '\u0000' && this.model.getStatus() != '\u0004';
    }
    @Override
    public void onRelease() {
        super.onRelease();
        this.resetGameModel();
        HoldWinLogic.resetState(this.model);
        this.updateGameState();
    }
}
