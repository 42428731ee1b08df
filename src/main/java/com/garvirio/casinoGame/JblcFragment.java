package com.garvirio.casinoGame;

import android.view.ViewGroup;

import app.celebration.CelebrationCallback;
import app.game.AbstractRound;
import app.player.DelayedRunner;
import app.sound.SoundGroup;

import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;

/**
 * The screen of JBLC (JBLCGameManager.getFragmentInstance): the reels and card panel of
 * CasinoCardScreen with BonusInfoView as the win panel. Written after JbhsGameFragment, the screen
 * of the sister slot. The manager sets the model from the statuses 0 (bet ready), 1 (spin done:
 * the cards), 2 (game result), 3 (draw ready), 4 (draw result), 5 (game end), 6 (bonus spin) and
 * 7 (bonus spin done); the requests are the GameCommandManager ones the other casino screens send:
 * spin (81), draw colour (76), gamble (78) and collect (82).
 */
public class JblcFragment extends BaseGameScreenFragment implements AutoStartStopControl.AutoStartStopListener, CasinoCardScreen.Listener {
    private CasinoCardScreen controller;
    private BonusInfoView winPanel;
    private final DrawGameModel model;
    private boolean spinning = false;

    public JblcFragment() {
        this.model = (DrawGameModel) getGameManager().getGameModel().getWrappedModel();
    }

    @Override
    public void initGameView(ViewGroup rootView) {
        setGameControlViewHolder(GameControlsFactory2.Companion.create(getGameManager().getGameRoom(), requireContext(), rootView));
        getGameControlViewHolder().setViewListener(this);
    }

    @Override
    public CelebrationCallback createGameController() {
        this.controller = new CasinoCardScreen(getGameModelView(), this.model, this);
        return this.controller;
    }

    @Override
    public PayInPrizeView createWinView() {
        this.winPanel = new BonusInfoView(getContext());
        return this.winPanel;
    }

    @Override
    public GameSoundBank getGameModelView() {
        return (GameSoundBank) getSoundGroup();
    }

    @Override
    protected void onSoundPackageLoaded(SoundGroup soundGroup) {
        if (this.controller != null && soundGroup instanceof GameSoundBank) {
            this.controller.setTableHandler((GameSoundBank) soundGroup);
        }
    }

    @Override
    public AbstractRound getBottomBar() {
        return getGameManager().getGameModel();
    }

    @Override
    public String getScreenName() {
        return "/html/jblc.html";
    }

    @Override
    protected boolean checkStartGame() {
        // no new spin while the reels turn or a draw is open
        if (!this.spinning && this.model.getStatus() != '\u0001' && this.model.getStatus() != '\u0003') {
            return super.checkStartGame();
        }
        return false;
    }

    @Override
    public void onStartClicked() {
        if (checkStartGame()) {
            hideWinPanel();
            this.controller.resetCards(false);
            this.controller.updateHoldState(false);
            getSlotsViewModel().requestSpin(this.model.getGameCode());
        }
    }

    @Override
    public void onStopClicked() {
        if (this.spinning && this.model.getStatus() == '\u0001') {
            this.controller.setMuted(true);
        }
    }

    @Override
    public void onAutoChanged(boolean isAuto) {
        if (getGameModelView() != null) {
            if (isAuto) getGameModelView().playAutoStart();
            else getGameModelView().playAutoStop();
        }
        setSpinActive(!isAuto);
    }

    @Override
    public void onRiskClick() {
        if (this.model.getPendingAmount() > 0L && this.model.getStatus() == '\u0002') {
            setMaxBetEnabled(false);
            getSlotsViewModel().requestPick(this.model.getGameCode());
        }
    }

    @Override
    public void onTransferClick() {
        if (this.model.getPendingAmount() > 0L) {
            this.controller.hideCardsPanel(true);
            getSlotsViewModel().requestWinCollect(this.model.getGameCode());
        }
    }

    @Override
    protected void onGameStatusChanged(char status) {
        switch (status) {
            case '\u0000':
                hideWinPanel();
                refreshBalance();
                if (isAutoStartActive()) DelayedRunner.postDelayed(this::onStartClicked, 350L);
                return;
            case '\u0001':
            case '\u0007':
                SlotWinEvaluator.evaluateSpin(false);
                // the reels stop on the dealt cards; a restored round shows them at once
                if (getFirstUpdate()) this.controller.rebuildDealtCards();
                else this.controller.setMuted(false);
                return;
            case '\u0002':
            case '\u0005':
                if (status == '\u0005') this.controller.hideCardsPanel(!getFirstUpdate());
                refreshBalance();
                refreshGameState();
                return;
            case '\u0003':
                this.controller.updateAmountLabels();
                this.controller.showCardsPanel(!getFirstUpdate());
                return;
            case '\u0004':
                this.controller.moveJokerCard();
                this.controller.updateAmountLabels();
                return;
            case '\u0006':
                setAutoStartActive(false);
                return;
            default:
        }
    }

    @Override
    public void refreshGameState() {
        if (this.spinning) return;
        if (this.model.getPendingAmount() > 0L && this.model.getStatus() != '\u0005') {
            // the panel shows the symbol of the best paid line (sorted lowest win first)
            DrawGameModel.Slot[] lines = this.model.getSortedSlots();
            this.winPanel.setBonus(this.model.getPendingAmount(), lines[lines.length - 1].rank);
            showWinPanel();
            setMaxBetEnabled(true);
            setSpinEnabled(false);
        } else {
            setMaxBetEnabled(false);
            setSpinEnabled(true);
            setSpinActive(!isAutoStartActive());
            checkCashInGame();
        }
    }

    // ---- CasinoCardScreen.Listener

    @Override
    public void onReelsStarted() {
        this.spinning = true;
        setStopActive(true);
        setSpinActive(false);
    }

    @Override
    public void onReelsStopped() {
        this.spinning = false;
        setStopActive(false);
        this.controller.updateHoldButtons();
        refreshBalance();
        refreshGameState();
        if (this.model.getPendingAmount() == 0L && isAutoStartActive()) {
            DelayedRunner.postDelayed(this::onStartClicked, 350L);
        }
    }

    @Override
    public void onWinShown() {
        refreshGameState();
    }

    @Override
    public void onWinFollowUp() {
        refreshGameState();
    }

    @Override
    public void onCardTapped() {
    }

    @Override
    public void onHoldChanged(boolean win) {
        this.controller.setButtonsEnabled(win);
    }

    @Override
    public void onDrawEnabled(boolean redPressed) {
        // the colour the player draws: 0 red, 1 black
        getSlotsViewModel().requestSymbolSwap(this.model.getGameCode(), redPressed ? (char) 0 : (char) 1);
    }

    @Override
    public void onRequestNext() {
        refreshGameState();
    }

    @Override
    public void onPlayDone() {
        refreshGameState();
    }

    @Override
    public void onAnimationDone() {
        setSpinEnabled(false);
    }
}
