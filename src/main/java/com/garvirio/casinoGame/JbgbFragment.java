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
 * The screen of JBGB (JBGBGameManager.getFragmentInstance): the card reels of CardGameScreen, its
 * red and black draw panel and PrizeInfoView as the win panel. Written after JbhsGameFragment, the
 * screen of the sister slot. The manager sets the model from the statuses 0 (bet ready), 1 (spin
 * done: the cards), 2 (game result), 3 (draw ready), 4 (draw result: the drawn card) and 5 (game
 * end); the requests are the GameCommandManager ones the other casino screens send: spin (81),
 * stop (80), draw colour (76), gamble (78) and collect (82).
 */
public class JbgbFragment extends BaseGameScreenFragment implements AutoStartStopControl.AutoStartStopListener, CardGameScreen.GameListener {
    private CardGameScreen controller;
    private PrizeInfoView winPanel;
    private final SlotGameModel model;
    private boolean dealing = false;

    public JbgbFragment() {
        this.model = (SlotGameModel) getGameManager().getGameModel().getWrappedModel();
    }

    @Override
    public void initGameView(ViewGroup rootView) {
        setGameControlViewHolder(GameControlsFactory2.Companion.create(getGameManager().getGameRoom(), requireContext(), rootView));
        getGameControlViewHolder().setViewListener(this);
    }

    @Override
    public CelebrationCallback createGameController() {
        this.controller = new CardGameScreen(getGameModelView(), this.model, this);
        return this.controller;
    }

    @Override
    public PayInPrizeView createWinView() {
        this.winPanel = new PrizeInfoView(getContext());
        return this.winPanel;
    }

    @Override
    public GameSounds getGameModelView() {
        return (GameSounds) getSoundGroup();
    }

    @Override
    protected void onSoundPackageLoaded(SoundGroup soundGroup) {
        if (this.controller != null && soundGroup instanceof GameSounds) {
            this.controller.setGameHandler((GameSounds) soundGroup);
        }
    }

    @Override
    public AbstractRound getBottomBar() {
        return getGameManager().getGameModel();
    }

    @Override
    public String getScreenName() {
        return "/html/jbgb.html";
    }

    @Override
    protected boolean checkStartGame() {
        // no new spin while the reels turn or a draw is open
        if (!this.dealing && this.model.getStatus() != '\u0001' && this.model.getStatus() != '\u0003') {
            return super.checkStartGame();
        }
        return false;
    }

    @Override
    public void onStartClicked() {
        if (checkStartGame()) {
            hideWinPanel();
            this.controller.refreshCards(false);
            this.controller.resetCardMarks(true);
            getSlotsViewModel().requestSpin(this.model.getGameCode());
        }
    }

    @Override
    public void onStopClicked() {
        if (this.dealing && this.model.getStatus() == '\u0001') {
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
            this.controller.hidePanel(true);
            getSlotsViewModel().requestWinCollect(this.model.getGameCode());
        }
    }

    @Override
    protected void onGameStatusChanged(char status) {
        switch (status) {
            case '\u0000':
                hideWinPanel();
                refreshBalance();
                if (getFirstUpdate()) this.controller.refreshCards(true);
                if (isAutoStartActive()) DelayedRunner.postDelayed(this::onStartClicked, 350L);
                return;
            case '\u0001':
                SlotWinChecker.resetAndEvaluate();
                // the reels stop on the dealt cards; a restored round shows them at once
                if (getFirstUpdate()) this.controller.resetCardFaces();
                else this.controller.setMuted(false);
                return;
            case '\u0002':
                refreshGameState();
                return;
            case '\u0003':
                this.controller.showPanel(!getFirstUpdate());
                return;
            case '\u0004':
                this.controller.dealDeckCard();
                this.winPanel.setPrize(this.model.getPendingAmount());
                return;
            case '\u0005':
                this.controller.hidePanel(!getFirstUpdate());
                refreshBalance();
                refreshGameState();
                return;
            default:
        }
    }

    @Override
    public void refreshGameState() {
        if (this.dealing) return;
        if (this.model.getPendingAmount() > 0L && this.model.getStatus() != '\u0005') {
            this.winPanel.setPrize(this.model.getPendingAmount());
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

    // ---- CardGameScreen.GameListener

    @Override
    public void onWinResult(boolean hasWin) {
        if (hasWin) {
            this.winPanel.setPrize(this.model.getPendingAmount());
            showWinPanel();
        }
    }

    @Override
    public void onDrawButtonState(boolean redPressed) {
        // the colour the player draws: 0 red, 1 black
        getSlotsViewModel().requestSymbolSwap(this.model.getGameCode(), redPressed ? (char) 0 : (char) 1);
    }

    @Override
    public void onDealStarted() {
        this.dealing = true;
        setStopActive(true);
        setSpinActive(false);
    }

    @Override
    public void onDealFinished() {
        this.dealing = false;
        setStopActive(false);
        this.controller.showWinLines();
        refreshBalance();
        refreshGameState();
        if (this.model.getPendingAmount() == 0L && isAutoStartActive()) {
            DelayedRunner.postDelayed(this::onStartClicked, 350L);
        }
    }

    @Override
    public void onRoundReset() {
        refreshBalance();
        refreshGameState();
    }

    @Override
    public void onPanelShown() {
        setSpinEnabled(false);
    }

    @Override
    public void onPanelHidden() {
        refreshGameState();
    }

    @Override
    public void onCardSettled() {
        this.controller.setButtonsEnabled(this.model.getPendingAmount() > 0L);
    }

    @Override
    public void onBonusBegin() {
        setAutoStartActive(false);
    }

    @Override
    public void onBonusFinished() {
        refreshGameState();
    }
}
