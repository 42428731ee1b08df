package com.garvirio.casinoGame;

import android.media.MediaPlayer;
import android.view.ViewGroup;

import app.celebration.CelebrationCallback;
import app.game.AbstractRound;
import app.game.RoundState;
import app.player.DelayedRunner;
import app.countries.EnumRegistry;
import app.sound.SoundGroup;

import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.util.NotificationCenter;

/**
 * Game fragment of the JBUT slot game.
 * 
 */
public class CasinoRoundFragment extends BaseGameScreenFragment implements
		AutoStartStopControl.AutoStartStopListener, RouletteBoard.BoardListener {

	/**
	 * The delayed step of the running win presentation, if any.
	 */
	private Runnable pendingAction = null;
	/**
	 * How the current round was stopped.
	 */
	private EnumRegistry.StopMode stopState = EnumRegistry.StopMode.NONE;
	/**
	 * The model of the current round.
	 */
	private final CasinoRoundModel gameModel;
	/**
	 * The board showing the reels.
	 */
	private RouletteBoard casinoPresenter;
	/**
	 * Shows the won amount and the remaining spins.
	 */
	private UltraSpinInfoView winMeter;
	
	/**
	 * constructor of the {@link CasinoRoundFragment}
	 * class.
	 */
	public CasinoRoundFragment() {
		gameModel = (CasinoRoundModel) getCasinoGame().getGameModel().getWrappedModel();
	}

	public JBUTGameManager getCasinoGame() {
		return (JBUTGameManager) getGameManager();
	}

	/** Checks whether a new round may be started.
	 */
	@Override
	protected boolean checkStartGame() {
		if (this.gameModel.getStatus() == '\u0001'
				|| this.gameModel.getStatus() == '\u0002'
				|| this.casinoPresenter.isDeferredLoad()
				|| (!this.gameModel.bonusMode
						&& this.gameModel.getStatus() == '\u0003')) {
			return false;
		} else {
			return super.checkStartGame();
		}
	}

	@Override
	public AbstractRound getBottomBar() {
		return getGameManager().getGameModel();
	}

	@Override
	public boolean isGameRunning() {
		return (this.isAutoStartActive())
				|| (this.gameModel.getStatus() != '\0' && this.gameModel
						.getStatus() != '\u0004');
	}

	@Override
	public boolean canBet() {
		return (!super.canBet() || (this.gameModel.getPendingAmount() > 0 && this.gameModel
				.getStatus() != '\u0004')) ? false
				: true;
	}

	@Override
	public JbshSoundManager getGameModelView() {
		return (JbshSoundManager) getSoundGroup();
	}

	@Override
	public void initGameView(ViewGroup parentView) {
		setGameControlViewHolder(GameControlFactory2.factory.create(
				getGameManager().getGameRoom(), this.requireContext(),
				parentView));
		getGameControlViewHolder().attach(this);
	}

	@Override
	public CelebrationCallback createGameController() {
		casinoPresenter = new RouletteBoard(this
				.getGameModelView(), gameModel, this);
		return casinoPresenter;
	}

	@Override
	public String getScreenName() {
		return "/html/jbut.html";
	}

	@Override
	public PayInPrizeView createWinView() {
		winMeter = new UltraSpinInfoView(this.getContext());
		return winMeter;
	}

	@Override
	protected void onResumeGame() {
		super.onResumeGame();
		clearRoundTasks();
		SpinEvaluator.resetState(gameModel, false);
		onGameViewReady();
	}

	@Override
	protected void onViewCreatedHook() {
		super.onViewCreatedHook();
		this.hideWinPanel();
		this.setMaxBetEnabled(false);
	}

	private void onPauseHook() {
		if (getFirstUpdate()) {
			if(SpinEvaluator.isTriggered(gameModel))
				gameModel.resetSymbols();
			SpinEvaluator.resetAndEvaluate(gameModel);
			if (gameModel.jackpotHit) {
				this.getGameModelView().playWinJack();
				NotificationCenter.dispatch(
						NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION,
						this.gameModel.getPendingAmount());
			}
			if (this.gameModel.bonusMode) {
				if (!SpinEvaluator.isFinished(gameModel))
					this.getGameModelView().startBonusLoop();
				this.casinoPresenter.showSpinSymbols();
				this.casinoPresenter.updateReelFrames();

			} else {
				this.casinoPresenter.showIdleSymbols();
			}
			this.onWinCleared();
			this.refreshBalance();
		}
		if (this.isAutoStartActive()
				&& ((this.gameModel.bonusMode
						&& !SpinEvaluator.isTriggered(gameModel) && !SpinEvaluator.isFinished(gameModel))
						? !this.hasPendingBonusWins() : (this.gameModel
						.getPendingAmount() == 0))) {
			DelayedRunner.postDelayed(this.resultCheckTask, 350);
		}
		if (!this.isAutoStartActive())
			this.checkStartGame();
		this.onGameViewReady();
	}

	@Override
	public void onBetPlaced() {
		this.setStopActive(true);
		this.setSpinActive(false);
	}

	@Override
	public void onReelsStopped() {
		this.setStopActive(false);
		if (!this.isAutoStartActive()) {
			this.setSpinActive(true);
		}
		SpinEvaluator.resetRound(gameModel);
		this.onGameViewReady();
		this.scheduleResultCheck();
		this.updatePayInState(getPayInTippetVisible());
	}

	public void updatePresenterState(boolean animateWinningReels) {
		casinoPresenter.animateWinningReels(animateWinningReels,
				(this.gameModel.bonusMode && !this.casinoPresenter.redrawPending));
		if (animateWinningReels) {
			this.getSlotsViewModel().requestGame(
					this.gameModel.getGameCode());
		}
	}

	@Override
	protected boolean updatePayInState(boolean pActive) {
		boolean flag = super.updatePayInState(pActive);
		if (!getFirstUpdate() && !this.casinoPresenter.isDeferredLoad()
				&& (gameModel.getStatus() == '\0' || gameModel
						.getStatus() == '\u0004')) {
			this.casinoPresenter.setReelsEnabled(flag);
		}
		return flag;
	}

	@Override
	public void onAutoChanged(boolean pAutoOn) {
		if (pAutoOn) {
			this.getGameModelView().playAutoStart();
			this.setSpinActive(false);
		} else {
			this.getGameModelView().playAutoStop();
			if (this.gameModel.getStatus() == '\0'
					|| this.gameModel.getStatus() == '\u0004') {
				this.setSpinActive(true);
			}
			this.onGameViewReady();
		}
	}

	/**
	 * Updates the board and the controls for the
	 * new game status.
	 * @param gameStatus the new game status.
	 */
	@Override
	protected void onGameStatusChanged(char gameStatus) {
		switch (gameStatus) {
		case '\0':
			this.setSpinEnabled(true);
			this.casinoPresenter.applyIdleSymbols();
			this.casinoPresenter.resetReels(false);
			this.updateBetPanelVisibility();
			this.refreshBalance();
			break;

		case '\u0002': {
			SpinEvaluator.evaluate(gameModel);
			if (getFirstUpdate()) {
				onGameViewReady();
				this.getGameModelView().startBonusLoop();
				this.casinoPresenter.showSpinSymbols();
				this.casinoPresenter.stopUnselectedReels();
				updatePresenterState(stopState == EnumRegistry.StopMode.STOP ? true
						: false);
			} else {
				updatePresenterState(stopState.isForceStop());
			}
			this.gameModel.remainingSpins--;
			this.refreshBalance();
			break;
		}
		case '\u0004':
			this.onGameViewReady();
			onExpandHook();
			break;
		case '\u0001': {
			casinoPresenter.redrawPending = true;
			SpinEvaluator.resetAndEvaluate(gameModel);
			if (getFirstUpdate()) {
				this.onGameViewReady();
				this.casinoPresenter.showIdleSymbols();
				this.casinoPresenter.stopAllReels();
				updatePresenterState(stopState == EnumRegistry.StopMode.STOP ? true
						: false);
			} else {
				updatePresenterState(stopState.isForceStop());
			}
			this.gameModel.remainingSpins = this.gameModel.totalSpins;
			this.refreshBalance();
			break;
		}
		case '\u0003':
			onPauseHook();
			break;
		default:
			break;
		}
	}

	private void cancelPendingTasks() {
		DelayedRunner.cancel(this.resultCheckTask);
		if (this.pendingAction != null)
			DelayedRunner.cancel(this.pendingAction);
	}

	@Override
	protected void onGameModelChanged(RoundState pState) {
		this.cancelPendingTasks();
		super.onGameModelChanged(pState);
	}

	@Override
	protected void onSoundPackageLoaded(SoundGroup soundManager) {
		if (this.casinoPresenter != null)
			if (soundManager instanceof JbshSoundManager)
				casinoPresenter
						.setController((JbshSoundManager) soundManager);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SpinEvaluator.resetRound(gameModel);
	}

	@Override
	public void onDestroyView() {
		this.cancelPendingTasks();
		DelayedRunner.cancel(this.restartTask);
		super.onDestroyView();
	}

	/** Finishes the round if a new one may be started.
	 */
	@Override
	public void onStartClicked() {
		if (this.checkStartGame()) {
			this.finishAndStop();
		}
	}

	/**
	 * Marks the round as force-stopped.
	 */
	@Override
	public void onStopClicked() {
		// animates the winning reels unless the round was already force-stopped
		if(!stopState.isForceStop()) if(this.casinoPresenter.isDeferredLoad() && this.gameModel.isOpen()) updatePresenterState(true);
		stopState = EnumRegistry.StopMode.FORCE_STOP;
	}

	@Override
	public void onStopAll() {
		super.onStopAll();
		this.clearRoundTasks();
		this.resetGameModel();
		SpinEvaluator.resetRound(gameModel);
		onGameViewReady();
	}

	/**
	 * Ends the win presentation and restarts the
	 * round controls after a short delay.
	 */
	@Override
	public void onActionDone() {
		this.gameModel.clearFreeSpins();
		NotificationCenter
				.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION);
		this.setMaxBetEnabled(false);
		this.setSpinEnabled(true);
		this.clearRoundTasks();
		this.getGameModelView().stopAllSounds();
		this.setSpinActive(true);
		this.updateWinAnimation();
		if (this.gameModel.bonusMode) {
			this.casinoPresenter.startSpinAnimation();
		}
		SpinEvaluator.resetRound(gameModel);
		this.getGameModelView().stopBonusGames();
		this.getGameModelView().playWinTransfer();
		this.getSlotsViewModel().requestWinCollect(
				this.gameModel.getGameCode());
		final CasinoRoundFragment slotSpinFragment = this;
		DelayedRunner.postDelayed(slotSpinFragment.restartTask, 700);
	}

	@Override
	public void onSpinFinished() {
		this.stopAllCelebrations();
		this.getSlotsViewModel().requestReplaceDraw(
				this.gameModel.getGameCode());
		this.updateBetPanelVisibility();
		if (this.gameModel.bigWinHit || this.gameModel.jackpotHit) {
			this.setAutoStartActive(false);
		}
		this.setStopActive(false);
		if (!this.isAutoStartActive()) {
			this.setSpinActive(true);
		}
	}

	/**
	 * Starts presenting the wins of the round, or
	 * ends it when there are none.
	 */
	@Override
	public void onWinCleared() {
		this.onGameViewReady();
		if (this.hasActiveWins()) {
			if (!getFirstUpdate() && this.gameModel.bonusMode
					&& SpinEvaluator.isTriggered(gameModel)) {
				this.setStopActive(true);
				this.setSpinActive(false);
			} else if (this.gameModel.bonusMode
					&& SpinEvaluator.isFinished(gameModel)) {
				if (!this.hasPendingBonusWins()) {
					this.getGameModelView().stopBonusGames();
					this.getGameModelView().playWinSound(
							(float) this.gameModel.getPendingAmount()
									/ this.gameModel.getPaidAmount(), null);
				}
				this.setAutoStartActive(false);
			}
			this.dispatchRoundState();
		} else if (this.isAutoStartActive()) {
			this.onActionDone();
		} else {
			this.dispatchRoundState();
		}
	}

	@Override
	public void onWinShown() {
		if (this.hasActiveWins())
			this.onGameViewReady();
	}

	@Override
	public void onFrameTapped() {
		this.winMeter.updateSpins(
				this.gameModel.getPendingAmount(),
				this.gameModel.remainingSpins);
		this.setStopActive(false);
		if (!this.isAutoStartActive()) {
			this.setSpinActive(true);
		}
		this.onGameViewReady();
		this.scheduleResultCheck();
		this.setAutoStartEnabled(true);
	}

	/**
	 * Sets the enabled state of the spin and collect
	 * controls and of the pay-in. Does nothing while
	 * the reels are spinning.
	 */
	@Override
	public void onGameViewReady() {
		if (this.casinoPresenter.isDeferredLoad()) {
			return;
		}
		if (this.gameModel.getPendingAmount() > 0
				&& this.gameModel.getStatus() != '\u0004') {
			closeWinPanel();
			if (this.gameModel.bonusMode) {
				if (!SpinEvaluator.isFinished(gameModel)) {
					setSpinEnabled(true);
					setMaxBetEnabled(false);
				} else {
					setSpinEnabled(false);
					setMaxBetEnabled(this.gameModel.hasFreeSpins());
				}
			} else {
				if (this.isAutoStartActive()) {
					setSpinEnabled(true);
					setMaxBetEnabled(false);
				} else {
					setSpinEnabled(false);
					setMaxBetEnabled(this.gameModel.hasFreeSpins());
				}
			}
			this.hidePayInTippet();

		} else {
			hideWinPanel();
			setMaxBetEnabled(false);
			setSpinEnabled(true);
			checkCashInGame();
		}
	}

	@Override
	public boolean shouldShowBetPanel() {
		return false;
	}

	/**
	 * Updates the controls and schedules the next
	 * automatic start.
	 */
	private void restartRound() {
		this.updateBetPanelVisibility();
		this.scheduleResultCheck();
	}

	/**
	 * Task that starts the next round while auto start
	 * is active.
	 */
	private Runnable resultCheckTask = this::onStartClicked;

	/**
	 * Task that restarts the round controls after a
	 * win presentation.
	 */
	private final Runnable restartTask = this::restartRound;
	
	/**
	 * Cancels the pending presentation step, stops the
	 * sounds and resets the reels.
	 */
	private void clearRoundTasks() {
		if (this.pendingAction != null) {
			DelayedRunner.cancel(this.pendingAction);
		}
		this.getGameModelView().stopAllSounds();
		if (!this.gameModel.bonusMode) {
			this.casinoPresenter.hideReelFrames();
		}
		this.casinoPresenter.resetReels(false);
	}

	/**
	 * Checks if the round has any win to present.
	 * @return true if there are any, false otherwise.
	 */
	private boolean hasActiveWins() {
		return this.gameModel.jackpotHit
				|| this.gameModel.bigWinHit
				|| this.hasPendingWins()
				|| this.hasPendingBonusWins();
	}

	/**
	 * Checks if any normal payout has a win.
	 * @return true if there are any, false otherwise.
	 */
	private boolean hasPendingWins() {
		for (CasinoRoundModel.PayoutEntry entry : this.gameModel.normalPayouts) {
			if (entry != null && entry.win > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if any bonus payout has a win.
	 * @return true if there are any, false otherwise.
	 */
	private boolean hasPendingBonusWins() {
		for (CasinoRoundModel.PayoutEntry entry : this.gameModel.bonusPayouts) {
			if (entry != null && entry.win > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Continues the win presentation with the next payout.
	 * @param index the index of the payout just shown.
	 * @param updateWinDisplay whether the win meter is updated.
	 * @param sortedResults whether win sounds may be played.
	 * @param usePendingCounter whether the bonus payouts are presented.
	 */
	private void continueWinCount(int index,
			boolean updateWinDisplay, boolean sortedResults,
			boolean usePendingCounter) {
		playWinSequence(index + 1, updateWinDisplay, sortedResults, usePendingCounter);
	}

	/**
	 * Restarts the bonus loop after the bonus hit sound.
	 * @param player the player that finished. 
	 */
	private void onSoundComplete(MediaPlayer player) {
		this.getGameModelView().startBonusLoop();
	}

	/**
	 * Continues the win presentation after a win sound.
	 * @param index the index of the payout just shown.
	 * @param usePendingCounter whether the bonus payouts are presented.
	 */
	private void onPayoutSoundComplete(int index, boolean usePendingCounter,
			MediaPlayer mp) {
		playWinSequence(index + 1, true, true, usePendingCounter);
	}

	/**
	 * Schedules the next start while auto start is active.
	 */
	private void scheduleResultCheck() {
		if (this.isAutoStartActive()) {
			DelayedRunner.postDelayed(this.resultCheckTask, 750);
		}
	}

	/**
	 * Starts the celebration or the win presentation
	 * that fits the result of the round.
	 */
	private void dispatchRoundState() {
		if (this.gameModel.jackpotHit) {
			this.winMeter
					.showPrize(this.gameModel.getPendingAmount());
			this.getGameModelView().stopBonusGames();
			this.getGameModelView().playWinJack();
			NotificationCenter
					.dispatch(
							NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION,
							this.gameModel.getPendingAmount());
		} else if (this.gameModel.bigWinReady
				&& SpinEvaluator.isFinished(gameModel)) {
			this.casinoPresenter.hideReelFrames();
			this.getGameModelView().stopBonusGames();
			this.playWinSequence(0, true, false, true);
			this.getGameModelView().playWinBw();
			NotificationCenter
					.dispatch(
							NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION,
							this.gameModel.getPendingAmount());
		} else if (this.gameModel.bigWinHit) {
			if (SpinEvaluator.isTripleBonusWin(gameModel)) {
				this.casinoPresenter.enableAllReelFrames();
				this.winMeter
						.showPrize(this.gameModel.getPendingAmount());
			} else {
				this.playWinSequence(0, true, false, false);
			}
			this.getGameModelView().playWinBw();
			NotificationCenter
					.dispatch(
							NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION,
							this.gameModel.getPendingAmount());
		} else if (!this.gameModel.jackpotHit) {
			this.pendingAction = this::advanceWinCounter;
			if (SpinEvaluator.hasHeldReels(gameModel)) {
				DelayedRunner.postDelayed(this.pendingAction, 500);
			} else {
				this.pendingAction.run();
			}
		}
	}

	/**
	 * Sets the win meter to its start value and
	 * starts presenting the payouts.
	 */
	private void advanceWinCounter() {
		if (this.hasPendingBonusWins()) {
			this.casinoPresenter.hideReelFrames();
			this.getGameModelView().stopBonusGames();
		}
		boolean bonusMode = this.gameModel.bonusMode
				&& !this.casinoPresenter.redrawPending;
		if (bonusMode) {
			if (SpinEvaluator.isFinished(gameModel)) {
				if (this.hasPendingBonusWins()) {
					this.winMeter
							.showPrize(this.gameModel.getPendingAmount()
									- this.gameModel.bonusWinOffset);
				} else {
					this.winMeter.showPrize(this.gameModel.getPendingAmount());
				}
			} else {
				this.winMeter.updateSpins(this.gameModel
						.getPendingAmount()
						- this.gameModel.bonusWinOffset,
						this.gameModel.remainingSpins);
			}
		} else {
			this.winMeter.showPrize(this.gameModel.getPendingAmount()
					- this.gameModel.winOffset);
		}
		this.playWinSequence(0, true, true, bonusMode);
	}

	/**
	 * Presents the payouts one by one, starting at the
	 * given index, and repeats or ends the presentation
	 * after the last one.
	 * @param index the index of the payout to show.
	 * @param updateWinDisplay whether the win meter is updated.
	 * @param sortedPayouts whether win sounds may be played.
	 * @param usePendingCounter whether the bonus payouts are presented.
	 */
	private void playWinSequence(int index,
			boolean updateWinDisplay, boolean sortedPayouts,
			boolean usePendingCounter) {
		boolean pending = (usePendingCounter) ? this.hasPendingBonusWins() : this
				.hasPendingWins();
		if (!pending) {
			return;
		}
		CasinoRoundModel.PayoutEntry[] entries = (usePendingCounter) ? this.gameModel
				.sortedBonusPayouts() : this.gameModel.sortedPayouts();
		if (index < entries.length) {
			final CasinoRoundModel.PayoutEntry entry = entries[index];
			if (entry.win <= 0) {
				playWinSequence(index + 1, updateWinDisplay, sortedPayouts,
						usePendingCounter);
			} else {
				this.casinoPresenter.showBetPattern(index, usePendingCounter);
				if (updateWinDisplay) {
					if ((usePendingCounter && !SpinEvaluator.isFinished(gameModel))
							|| entry.kind == 0) {
						this.winMeter.updateSpins(
								winMeter.getWinValue() + entry.win,
								this.gameModel.remainingSpins);
					} else {
						this.winMeter.showPrize(winMeter.getWinValue()
								+ entry.win);
					}
				}
				if (entry.kind == 0) {
					this.setAutoStartEnabled(false);
					this.setAutoStartActive(false);
					this.getGameModelView().playBonusHit(
							this::onSoundComplete);
					this.pendingAction = this::finishReelRound;
					DelayedRunner.postDelayed(this.pendingAction, 1000);
				} else if (updateWinDisplay && sortedPayouts
						&& isAudioAudible()) {
					this.getGameModelView().playWinSound(
							(float) entry.win
									/ this.gameModel.getPaidAmount(),
							mp -> this.onPayoutSoundComplete(index, usePendingCounter, mp));
				} else {
					this.pendingAction = () -> this.continueWinCount(index,
							updateWinDisplay, sortedPayouts, usePendingCounter);
					DelayedRunner.postDelayed(this.pendingAction, 1000);
				}
			}
		} else if (usePendingCounter) {
			if (SpinEvaluator.hasHeldReels(gameModel)) {
				this.casinoPresenter.resetReels(false);
				this.casinoPresenter.updateReelFrames();
				if (this.isAutoStartActive()) {
					this.onStartClicked();
				} else if (!SpinEvaluator.isFinished(gameModel)) {
					this.winMeter.updateSpins(
							this.gameModel.getPendingAmount(),
							this.gameModel.remainingSpins);
				} else {
					this.winMeter.showPrize(this.gameModel.getPendingAmount());
				}
			} else if (this.isAutoStartActive()) {
				this.onStartClicked();
			} else {
				playWinSequence(0, false, sortedPayouts, true);
			}
			if (!SpinEvaluator.isFinished(gameModel)) {
				this.getGameModelView().startBonusLoop();
			}
		} else if (this.isAutoStartActive()) {
			this.onActionDone();
		} else {
			playWinSequence(0, false, sortedPayouts, false);
		}
	}

	/**
	 * Restores the default symbols, clears the round
	 * tasks and updates the win symbols on the board.
	 */
	private void finishReelRound() {
		this.gameModel.resetSymbols();
		this.clearRoundTasks();
		this.casinoPresenter.updateWinSymbols();
	}

	private void finishAndStop() {
		this.onGameViewReady();
		if (!this.gameModel.bonusMode) {
			this.refreshBalanceWithWin();
		} else {
			this.getGameModelView().startBonusLoop();
		}
		this.getSlotsViewModel().requestSpin(this.gameModel.getGameCode());
		this.clearRoundTasks();
		if (this.gameModel.bonusMode) {
			this.winMeter.updateSpins(this.gameModel
					.getPendingAmount(),
					this.gameModel.remainingSpins - 1);
			this.casinoPresenter.updateReelFrames();
		}
		if (this.stopState == EnumRegistry.StopMode.NONE
				&& this.gameModel.isOpen()) {
			updatePresenterState(false);
		}
		this.casinoPresenter.refreshReels();
		this.stopState = EnumRegistry.StopMode.STOP;
		this.onGameStop();
	}
}
