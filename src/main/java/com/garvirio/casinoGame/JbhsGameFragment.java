package com.garvirio.casinoGame;

import android.view.ViewGroup;

import app.celebration.CelebrationCallback;
import app.countries.EnumRegistry;
import app.game.AbstractRound;
import app.player.DelayedRunner;
import app.sound.SoundGroup;

import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.util.NotificationCenter;

public class JbhsGameFragment extends BaseGameScreenFragment implements AutoStartStopControl.AutoStartStopListener, ReelGridLayer.ReelGridListener {
    private HoldSpinInfoView winPanel;
    private EnumRegistry.StopMode spinState;

    private ReelGridLayer controller;
    private JbhsGameModel model;

    public JbhsGameFragment() {
        spinState = EnumRegistry.StopMode.NONE;
        this.model = (JbhsGameModel)getGameManager().getGameModel().getWrappedModel();
    }

    private void scheduleAutoSpin() {
        hideWinPanel();
        if (isAutoStartActive()) {
            DelayedRunner.postDelayed(this::onStartClicked, 750L);
        }
    }

    private void finishSpin() {
        if (!this.model.holding) {
            refreshBalanceWithWin();
        }
        this.getSlotsViewModel().requestSpin(this.model.getGameCode());
        this.controller.clearLosingSymbols();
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
        if (this.checkStartGame()) {
            finishSpin();
        }
    }

    @Override
    public boolean hasGameModel() {
        return this.model.holding;
    }


    private void onPauseGame() {
        if (getFirstUpdate()) {
            this.controller.assignSymbolValues();
            HoldWinLogic.checkWin(this.model);
        }
        if (this.model.holding) {
            HoldWinLogic.checkHoldWin(this.model);
        }
        if (getFirstUpdate()) {
            this.controller.playSpinResult();
        }
        if (isAutoStartActive() && (this.model.getPendingAmount() == 0L || !this.controller.isAnimating())) {
            DelayedRunner.postDelayed(this::onStartClicked, 350L);
        }
    }


    @Override
    protected void onViewCreatedHook() {
        super.onViewCreatedHook();
        this.hideWinPanel();
        this.setStopActive(false);
    }

    @Override
    protected boolean checkStartGame() {
        if (this.model.getStatus() != '\u0001' && this.model.getStatus() != '\u0002' && !this.controller.isAnimating() && !this.model.fruitWall) {
            return super.checkStartGame();
        } else {
            return false;
        }
    }

    @Override
    public void initGameView(ViewGroup rootView) {
        setGameControlViewHolder(GameControlsFactory2.Companion.create(getGameManager().getGameRoom(), this.requireContext(), rootView));
        getGameControlViewHolder().setViewListener(this);
    }

    @Override
    public CelebrationCallback createGameController() {
        this.controller = new ReelGridLayer(this.getGameModelView(), this.model, this);

        return this.controller;
    }

    @Override
    public void refreshGameState() {
        if (this.controller.isAnimating()) {
            return;
        }
        if (this.model.getPendingAmount() > 0L && this.model.getStatus() != '\u0004') {
            if (this.model.fruitWall) {
                closeWinPanel();

                if (isAutoStartActive()) {
                    setSpinEnabled(true);
                    setStopActive(false);
                }
                else {
                    setSpinEnabled(false);
                    setStopActive(true);
                }

            }else if (this.model.bigWin || this.model.jackpot) {
                closeWinPanel();

                if (HoldWinLogic.isRoundOver(this.model)) {
                    setStopActive(true);
                    setSpinEnabled(false);
                }else {
                    setStopActive(false);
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
                    closeWinPanel();
                    setStopActive(false);
                    hidePayInTippet();
                }

                if (HoldWinLogic.isRoundOver(this.model)) {
                    closeWinPanel();
                    setSpinEnabled(false);
                    setStopActive(true);
                }
            }
        } else {
            setStopActive(false);
            setSpinEnabled(true);
            hideWinPanel();
            checkCashInGame();
        }
    }

    @Override
    public String getScreenName() {
        return "/html/jbhs.html";
    }

    @Override
    public PayInPrizeView createWinView() {
        this.winPanel = new HoldSpinInfoView(this.getContext());
        return this.winPanel;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    protected void onResumeGame() {
        super.onResumeGame();
        this.refreshGameState();
        HoldWinLogic.resetState(this.model);
        this.refreshBalance();
    }

    @Override
    protected boolean updatePayInState(boolean enabled) {
        boolean result = super.updatePayInState(enabled);
        if (!getFirstUpdate() && !this.controller.isAnimating() && (this.model.getStatus() == '\u0000' || this.model.getStatus() == '\u0004')) {
            this.controller.setSymbolsDimmed(result);
        }

        return result;
    }


    @Override
    protected void onGameStatusChanged(char status) {
        switch (status) {
            case '\u0000':
                if (getFirstUpdate() && this.isAutoStartActive()) {
                    DelayedRunner.postDelayed(this::onStartClicked, 350L);
                }

                this.hideWinPanel();
                HoldWinLogic.resetState(this.model);
                this.refreshBalance();
                return;
            case '\u0001':
                HoldWinLogic.checkWin(this.model);
                this.refreshBalance();
                this.endSpin(spinState.isForceStop());
                return;
            case '\u0002':
                if (getFirstUpdate()) {
                    HoldWinLogic.checkWin(this.model);
                }

                HoldWinLogic.checkHoldWin(this.model);
                if (getFirstUpdate()) {
                    this.controller.highlightWinLines();
                }

                this.endSpin(spinState.isForceStop());
                return;
            case '\u0003':
                this.onPauseGame();
                return;
            case '\u0004':
                this.refreshGameState();
                if (this.model.getPendingAmount() == 0L) {
                    this.hideWinPanel();
                }

                HoldWinLogic.resetState(this.model);
                this.onExpandHook();
                return;
            default:
        }
    }

    public void endSpin(boolean isForced) {
        controller.setMuted(isForced);
        if(isForced){
            getSlotsViewModel().requestGame(model.getGameCode());
        }
    }

    @Override
    public void onAutoChanged(boolean isAuto) {
        if (isAuto) {
            if (this.getGameModelView() != null)
                this.getGameModelView().playAutoStart();
            this.setSpinActive(false);
        } else {
            if (this.getGameModelView() != null)
                this.getGameModelView().playAutoStop();
            if (this.model.getStatus() == '\u0000' || this.model.getStatus() == '\u0004')
                this.setSpinActive(true);
            if(this.model.fruitWall && !this.controller.isAnimating()){
                refreshGameState();
            }
        }
    }

    protected JBHSGameManager getJbhsManager() {
        return (JBHSGameManager) getGameManager();
    }



    @Override
    public AbstractRound getBottomBar() {
        return getGameManager().getGameModel();
    }

    @Override
    public JbhsSoundPlayer getGameModelView() {
        return (JbhsSoundPlayer) getSoundGroup();
    }


    @Override
    public void onStopClicked(){
        if(!spinState.isForceStop() && controller.isAnimating() && isSpinEnabled()) {
            endSpin(true);
        }

        this.spinState = EnumRegistry.StopMode.FORCE_STOP;
    }

    @Override
    public void onSpinStopped() {
        getSlotsViewModel().onReelStop();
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
            this.setSpinActive(true);
        }

        this.refreshGameState();
        this.stopAllCelebrations();
    }

    @Override
    public void onReelsStarted() {
        this.setStopActive(true);
        this.setSpinActive(false);
    }

    @Override
    public void onTransferClick() {
        resetControls();
        NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION);

        this.setStopActive(false);
        this.setSpinEnabled(true);
        this.getGameModelView().stopAllWinSounds();
        this.setSpinActive(true);
        this.updateWinAnimation();
        HoldWinLogic.resetState(model);
        this.controller.dismiss();
        this.getGameModelView().stopHoldGameSound();
        getSlotsViewModel().requestReplaceDraw(model.getGameCode());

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

        this.refreshGameState();
    }

    @Override
    public void onWinFinished() {
        if(model.fruitWall && isAutoStartActive()){
            onTransferClick();
        }
    }

    @Override
    protected void onSoundPackageLoaded(SoundGroup reels) {
        if (this.controller != null && reels instanceof JbhsSoundPlayer) {
            this.controller.setReelView((JbhsSoundPlayer)reels);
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
        this.refreshGameState();
    }
}
