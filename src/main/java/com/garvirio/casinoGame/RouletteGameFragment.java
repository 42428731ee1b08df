package com.garvirio.casinoGame;

import app.core.GameManager2;
import app.core.IdRes;
import app.countries.EnumRegistry;
import app.galtevex.TimedAction;
import app.celebration.CelebrationCallback;
import app.dialogs.DialogManager;
import app.dialogs.GiftReceivedDialog;
import app.game.AbstractRound;
import app.game.RoundState;
import app.player.AnimationHelper;
import app.player.DelayedRunner;
import app.player.PlayerState;
import app.player.ValueFormat;
import app.sound.SoundGroup;
import app.tournament.GameControlsView;
import app.util.AppHelper;
import app.util.ColorPalette;
import app.util.Logger;
import app.util.SwipeListener;
import errorreport.ErrorHandlerImpl;

import analytics.Analytics2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.BaseGameContent;
import com.garvirio.gamecommon.baseGame.controls.HamburgerButtonControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment2;
import com.garvirio.gamecommon.baseGame.managers.BankingManager;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel;
import com.garvirio.gamecommon.util.NotificationCenter;

import java.util.HashMap;
import java.util.Map;

public class RouletteGameFragment extends BaseGameFragment2
        implements RouletteScreen.RouletteHost, View.OnClickListener, SwipeListener.SwipeCallback {

  private float cameraAspectRatio;
  private CasinoGameState gameModel;
  private RouletteScreen controller;
  private boolean jackpotInfoShown = false;
  private boolean secondJackpotInfoShown = false;
  private View topPanel;
  private View bottomPanel;
  private View menuButton;
  private StartButton startButton;
  private TextControl clearButton;
  private TextControl repeatButton;
  private TextControl doubleButton;
  private TextControl menuLabel;
  private TextControl balanceLabel;
  private RTUIChipPicker chipPicker;
  private AmountTextView amountView;
  private BalanceBetView gameView;
  
  public RouletteGameFragment(){
    this.gameModel = (CasinoGameState) getGameManager().getGameModel().getCurrentState();
  }

  @Override
  protected void onViewCreatedHook() {
    Logger.logVerbose("%s.createView()", getClass().getName());

    attachLayoutListeners();

    initBetControl();
    initTippet();

    if (payInTippet != null) {
      payInTippet.setBackground(ColorPalette.resolveColor(R.color.color_honolulu_blue));
      payInTippet.setVerticalBias(0.55F);
      payInTippet.setOnSwipeListener(this);
    }
    if (!isLandscape()) initControlContent();
    refreshBalance();
    refreshGameSounds();

    topPanel = findViewById(R.id.topView);
    bottomPanel = findViewById(R.id.bottomView);
    menuButton = findViewById(R.id.menuButton);
    startButton = (StartButton) findViewById(R.id.startButton);
    initMenuButton();

    int xs = AppHelper.dpToPxInt(isLandscape() ? 22 : 33);
    Drawable drawable = GameResourceManager.getInstance().getDrawableByName("images/rt_menu_icon.png");
    drawable.setBounds(0, 0, xs, xs);
    Drawable xLeft = GameResourceManager.getInstance().getDrawableByName("images/rt_x_icon.png");
    xLeft.setBounds(0, 0, xs, xs);
    Drawable repeat = GameResourceManager.getInstance().getDrawableByName("images/rt_repeat_icon.png");
    repeat.setBounds(0, 0, xs, xs);
    Drawable xRight = GameResourceManager.getInstance().getDrawableByName("images/rt_x2_icon.png");
    xRight.setBounds(0, 0, xs, xs);

    if (!isLandscape()) {
      chipPicker = (RTUIChipPicker) findViewById(R.id.chipPicker);
      chipPicker.setChipPickerListener(controller);
    }

    menuButton.setOnClickListener(this);
    menuLabel = (TextControl) findViewById(R.id.menuText);
    menuLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isLandscape() ? 10 : 15);

    clearButton = (TextControl) findViewById(R.id.clearButton);
    clearButton.setCompoundDrawables(null, xLeft, null, null);
    clearButton.setOnClickListener(this);
    clearButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isLandscape() ? 10 : 15);

    repeatButton = (TextControl) findViewById(R.id.repeatButton);
    repeatButton.setCompoundDrawables(null, repeat, null, null);
    repeatButton.setOnClickListener(this);
    repeatButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isLandscape() ? 10 : 15);

    doubleButton = (TextControl) findViewById(R.id.doubleButton);
    doubleButton.setCompoundDrawables(null, xRight, null, null);
    doubleButton.setOnClickListener(this);
    doubleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isLandscape() ? 10 : 15);

    startButton.setOnClickListener(this);

    refreshBetDisplay();
    refreshChatLayout();

    rootView2 = findViewById(IdRes.gameRoot);

    authViewModel = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);
    authViewModel.getStateLiveData().observe(this, state -> handleAuthState(state));
    authViewModel.loadUser();

  }

  @Override
  protected void updateControlsState() {
    super.updateControlsState();
    onGameViewReady();
  }

  @Override
  protected void updateBalanceAndMeter() {
    if (currentUser != null) {
      int tier = currentUser.getVipStatus().getLevel();
      if (isLandscape()) {
        TimedAction.runNow(() -> setBetRoundIndex(tier));
      } else {
        DelayedRunner.post(() -> setVipBetEnabled(tier));
      }
    }
    onGameViewReady();
  }

  private void setControlsEnabled(boolean enabled) {
    startButton.setEnabled(enabled);
    controller.setControlsEnabled(enabled);
    repeatButton.setClickable(enabled);
    doubleButton.setClickable(enabled);
    clearButton.setClickable(enabled);
  }

  @Override
  public void onSwipe(SwipeListener.SwipeDirection direction) {
    if (direction.equals(SwipeListener.SwipeDirection.TOP)) {
      openMenu();
    }
  }

  private void initMenuButton() {
    dataLoading = new GameControlsView.Builder()
            .withHamburgerButton((HamburgerButtonControl) findViewById(R.id.hamburgerButton))
            .build();
    dataLoading.setViewListener(this);
  }

  private void showBalance() {
    if (isLandscape()) {
      findViewById(R.id.betView).setVisibility(View.INVISIBLE);
      if (getBetInfoPanel() != null) getBetInfoPanel().getPanelView().setVisibility(View.INVISIBLE);
      balanceLabel.setVisibility(View.VISIBLE);
      balanceLabel.setText(AppHelper.getString("balance:"));
      amountView.setVisibility(View.VISIBLE);
      amountView.setText(gameModel.formatNetResult());
    }
  }

  private void showCurrentBet() {
    if (isLandscape()) {
      findViewById(R.id.betView).setVisibility(View.INVISIBLE);
      if (getBetInfoPanel() != null) getBetInfoPanel().getPanelView().setVisibility(View.INVISIBLE);
      balanceLabel.setVisibility(View.VISIBLE);
      balanceLabel.setText(AppHelper.getString("current_bet:"));
      amountView.setVisibility(View.VISIBLE);
      amountView.setCash(gameModel.sumPayouts());
    } else {
      gameView.showBet(gameModel.sumPayouts());
    }
  }

  private void hideBetDisplay() {
    if (isLandscape()) {
      findViewById(R.id.betView).setVisibility(View.VISIBLE);
      if (getBetInfoPanel() != null) getBetInfoPanel().getPanelView().setVisibility(View.VISIBLE);
      balanceLabel.setVisibility(View.INVISIBLE);
      amountView.setVisibility(View.INVISIBLE);
    } else {
      gameView.hideBet();
    }
  }

  private void refreshBetDisplay() {
    // status 1: spin done
    if (gameModel.getStatus() == '\u0001')
      showCurrentBet();
    else if (gameModel.sumPayouts() > 0) showCurrentBet();
    else hideBetDisplay();
  }

  public static String formatCurrencyText(RouletteGameFragment gf, String str) {
    return gf.formatWithBalance(str);
  }

  @Override
  public void initGameView(ViewGroup parent) {
  }

  @Override
  public float getBoardScale(){
    return (float) topPanel.getMeasuredHeight() / getResources().getDisplayMetrics().heightPixels;
  }

  @Override
  public CelebrationCallback createGameController() {
    controller = new RouletteScreen(getSoundPlayer(), gameModel, this);

    BaseGameContent content = (BaseGameContent) findViewById(R.id.layoutHolder);
    if (null != content) {
      content.setOnSwipeListener(controller);
    }

    return controller;
  }

  @Override
  public void onGameViewReady() {
    if (isLandscape()) {
      if (gameModel.payouts.isEmpty()) {
        clearButton.setVisibility(View.GONE);
        repeatButton.setVisibility(View.VISIBLE);
        doubleButton.setVisibility(View.VISIBLE);
        if (!gameModel.bets.isEmpty()) {
          repeatButton.setAlpha(canPlaceBets(false) ? 1.0f : 0.4f);
          doubleButton.setAlpha(canPlaceBets(true) ? 1.0f : 0.4f);
        } else {
          repeatButton.setAlpha(0.4f);
          doubleButton.setAlpha(0.4f);
        }
      } else {
        clearButton.setAlpha(1.0f);
        clearButton.setVisibility(View.VISIBLE);
        repeatButton.setVisibility(View.GONE);
        doubleButton.setVisibility(View.GONE);
      }
    } else {
      clearButton.setVisibility(View.VISIBLE);
      repeatButton.setVisibility(View.VISIBLE);
      doubleButton.setVisibility(View.VISIBLE);
      clearButton.setClickable(!gameModel.payouts.isEmpty());
      repeatButton.setClickable(!gameModel.bets.isEmpty() && canPlaceBets(false));
      doubleButton.setClickable(!gameModel.bets.isEmpty() && canPlaceBets(true));
      clearButton.setAlpha(clearButton.isClickable() ? 1.0f : 0.4f);
      repeatButton.setAlpha(repeatButton.isClickable() ? 1.0f : 0.4f);
      doubleButton.setAlpha(doubleButton.isClickable() ? 1.0f : 0.4f);
    }

    if (gameModel.getStatus() == '\u0001') {
      clearButton.setAlpha(0.4f);
      repeatButton.setAlpha(0.4f);
      doubleButton.setAlpha(0.4f);
    }
  }


  @Override
  public String getScreenName() {
    return "/html/rt.html";
  }

  @Override
  public PayInPrizeView createWinView() {
    gameView = new BalanceBetView(getContext());
    return gameView;
  }

  @Override
  protected void onResumeGame() {
    super.onResumeGame();
    setControlsEnabled(true);
    onGameViewReady();
    refreshBetDisplay();
  }

  @Override
  protected void setPayInEnabled(boolean enabled) {
    super.setPayInEnabled(enabled);
    long balance = tableInfo.getBalance();
    startButton.setPulse(enabled && balance == 0);
  }

  public boolean canPlaceBets(boolean d) {
    long amount = 0;
    for (Map.Entry<RouletteLayout.BetArea, Long> entry : gameModel.bets.entrySet()) {
      long b = entry.getValue();
      if (d) b = b * 2;
      if (b > RouletteHelper.getPayout(entry.getKey())) return false;
      amount += b;
    }
    return amount <= gameModel.getPaidAmount() + gameModel.getPendingAmount();
  }

  @Override
  public void setWheelEnabled(boolean on) {
    View parentView = getGameHost().getRootView();
    int sy = on ? getGameHost().getRootView().getMeasuredHeight() - bottomPanel.getMeasuredHeight() :
            getGameHost().getRootView().getMeasuredHeight();
    AnimationHelper.slideTo(parentView, bottomPanel, sy, true);
  }

  @Override
  protected void reattachWinView() {
  }

  @Override
  public void setBettingEnabled(boolean on) {
    View parentView = getGameHost().getRootView();
    int spinDelta = on ? 0 : -topPanel.getMeasuredHeight();
    int gameSceneDelta = on ? topPanel.getMeasuredHeight() : 0;
    AnimationHelper.slideTo(parentView, topPanel, spinDelta, true);
    AnimationHelper.slideTo(getGameHost().getRootView(), findViewById(R.id.gameContentContainer), gameSceneDelta, true);
  }

  @Override
  protected void onGameStatusChanged(char status) {
    String logStr = String.format("updateView restore:%s", restoring);
    switch (status) {
      case '\0':
        logStr += "\nGAME_STATUS.BET_READY";
        updateControlsState();
        refreshBalance();
        refreshBetDisplay();
        break;
      case '\u0001':
        logStr += String.format("\nGAME_STATUS.SPIN_DONE gameScene.spinWheel %s", (int) gameModel.winningNumber);
        refreshBetDisplay();
        if (restoring) {
          gameModel.bets = new HashMap<>(gameModel.payouts);
          setBalance(gameModel.getPaidAmount());
          runOnGameThread(() -> enableBetting());
        } else {
          runOnGameThread(() -> disableBetting());
        }
        RouletteHelper.settleRound();
        break;
      case '\u0002':
        logStr += "\nGAME_STATUS.GAME_END";
        updateControlsState();
        onGameEnd();
        break;
    }

    onGameViewReady();

    if (restoring) runOnGameThread(() -> finishRound2());
    Logger.logVerbose(logStr);
  }

  @Override
  protected void onGameModelChanged(RoundState gameModel) {
    super.onGameModelChanged(gameModel);
    initMenuButton();
  }

  @Override
  protected int getWinPanelId(boolean isLandscape) {
    return getResources().getIdentifier("winPanelContent", "id", getActivity().getPackageName());
  }

  @Override
  protected void updateBetMeter() {
    if (controller != null) {
      if (isLandscape()) bonusConfig.saveChipIndex(tableInfo.getGameType(), controller.getSelectedChipIndex());
      else bonusConfig.saveChipIndex(tableInfo.getGameType(), chipPicker.getCurrentChipIndex());
    }
  }

  @Override
  protected void onLocalPlayerChanged(PlayerState localPlayer) {
    super.onLocalPlayerChanged(localPlayer);
    getStartingBalance();
    updateBalanceAndMeter();
    refreshBetDisplay();
  }

  @Override
  public void openMenu() {
    toggleChatPanel();
  }

  @Override
  public void updateLayoutHook() {
    super.updateLayoutHook();
    updateBalanceAndMeter();
  }

  @Override
  public void showWinAmount(long amount) {
    checkCashForBet(amount);
  }

  @Override
  protected void updateLayout() {
    if (getActivity().isFinishing())
      return;
    if (null == socialStats)
      return;
    refreshChatLayout();
    if (!socialStats.isHidden() && (!galleryTotal || !isChatOpen())) {
      AnimationHelper.applyTopMargin(timers, socialStats, requestSeq);
    } else {
      AnimationHelper.applyTopMargin(timers, socialStats, 0);
    }
    AnimationHelper.applyBottomMargin(timers, socialStats, requestSeq);
    timers.requestLayout();
  }

  @Override
  protected void initBetControl() {
    super.initBetControl();
    if(isLandscape()) {
      balanceLabel = (TextControl) findViewById(R.id.balanceValue);
      balanceLabel.setVisibility(View.GONE);
      amountView = (AmountTextView) findViewById(R.id.textViewincommon);
      amountView.setCurrency(tableInfo.getCurrency());
      amountView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onChatViewHidden(View view) {
    super.onChatViewHidden(view);
    menuLabel.setText(AppHelper.getString("menu"));
    clearButton.setText(AppHelper.getString("clear"));
    repeatButton.setText(AppHelper.getString("repeat"));
    doubleButton.setText(AppHelper.getString("double"));
  }

  @Override
  public float getDefaultScale() {
    return cameraAspectRatio;
  }

  @Override
  public AbstractRound getGameState() {
    return gameModel;
  }

  @Override
  public RouletteSoundPlayer getSoundPlayer() {
    return (RouletteSoundPlayer) chatSettings;
  }

  @Override
  public void onNotification(NotificationCenter.NotificationType n, Object[] objects) {
    switch (n) {
      case PAY_IN:
        getSoundPlayer().clearStartBetListener();
        break;
    }
    super.onNotification(n, objects);
  }

  void checkCashForBet(long bet) {
    BankingManager bankingManager = BankingManager.getInstance();
    long cash = bankingManager.getTotalUserAccount();
    if (cash > 0) {
      long accountBal = tableInfo.getPaidAmount() + tableInfo.getPendingAmount() - gameModel.sumPayouts();
      if (accountBal > 0) {
        if (accountBal < bet)
          DialogManager.getInstance().showMessage(getActivity(), "game_no_cash_in_game_mobile");
      } else {
        findSideMenuLayout().openSection(false, EnumRegistry.Section.PAY_IN);
      }
    } else if (bankingManager.getSafeBalance() + cash < RouletteLayout.chipThresholds[0]) {
      if (bankingManager.isCreditTimeNotExpired()) {
        DialogManager.getInstance().showGiftReceivedDialog(getActivity(), true, (GiftReceivedDialog.GiftDialogListener) getActivity());
      } else if (bankingManager.isCreditLocked()) {
        DialogManager.getInstance().showMessage(getActivity(), "gift_locked_no_cash");
      }
    } else {
      DialogManager.getInstance().showMessage(getActivity(), "game_no_cash_in_game_mobile");
    }
  }

  public RTGameManager getGameManager() {
    return (RTGameManager) this.gameSession;
  }

  @Override
  public boolean hasGameModel() {
    return gameModel.jackpotLevel != '\0' && gameModel.jackpotLevel != '\u0003';
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.menuButton) {
      showSideMenu();
    } else
    if (view.getId() == R.id.clearButton) {
      clearBets();
    } else
    if (view.getId() == R.id.repeatButton && canPlaceBets(false)) {
      repeatOrDoubleBets(false);
    } else
    if (view.getId() == R.id.doubleButton && canPlaceBets(true)) {
      repeatOrDoubleBets(true);
    } else
    if (view.getId() == R.id.startButton) {
      NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION);
      if (gameModel.getPaidAmount() + gameModel.getPendingAmount() >= gameModel.sumPayouts() &&
              gameModel.getPaidAmount() + gameModel.getPendingAmount() > 0) {
        if (betsWithinLimits()) {
          if (gameModel.jackpotLevel > '\0' &&
                  (RouletteHelper.tooManyStraightUps || gameModel.sumPayouts() <= 0) && !jackpotInfoShown) {
            DialogManager.getInstance().showMessageWithCode(getActivity(), "rt_jackpot_game_info_2", 0);
            jackpotInfoShown = true;
          } else if (gameModel.jackpotLevel > '\0' && gameModel.jackpotStake > gameModel.sumPayouts() &&
                  gameModel.sumPayouts() > 0 && !secondJackpotInfoShown) {
            DialogManager.getInstance().showMessageWithCallback(getActivity(), "rt_jackpot_game_info", new CasinoCallbackAdapter(this));
            secondJackpotInfoShown = true;
          } else if (gameModel.isLocked() && !hasGameModel()) {
            ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.WARNING_SERVER_IN_END_GAME_MODE);
          } else if (gameModel.getStatus() != '\u0001') {
            setControlsEnabled(false);
            refreshBetDisplay();
            gameModel.bets = new HashMap<>(gameModel.payouts);
            getGameManager().requestSpinRoulette();
            jackpotInfoShown = false;
            secondJackpotInfoShown = false;
          }
        } else {
          clearBets();
          ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.WARNING_INVALID_BET_ROULETTE);
        }
      } else {
        BankingManager bankingManager = BankingManager.getInstance();
        if (bankingManager.getTotalUserAccount() >= RouletteLayout.chipThresholds[0]) {
          findSideMenuLayout().openSection(false, EnumRegistry.Section.PAY_IN);
        } else if (bankingManager.isCreditTimeNotExpired()) {
          DialogManager.getInstance().showGiftReceivedDialog(getActivity(), true, (GiftReceivedDialog.GiftDialogListener) getActivity());
        } else if (bankingManager.isCreditLocked()) {
          DialogManager.getInstance().showMessage(getActivity(), "gift_locked_no_cash");
        }
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.galleryEmpty = isLandscape() ? R.layout.rt_gallery_shop_empty_v :
            R.layout.rt_gallery_shop_empty_h;
    final float cameraHeight, cameraWidth;
    float defaultScale = Math.min(getResources().getDisplayMetrics().widthPixels,
                                  getResources().getDisplayMetrics().heightPixels);
    float max = Math.max(getResources().getDisplayMetrics().widthPixels,
                         getResources().getDisplayMetrics().heightPixels);
    cameraWidth = isLandscape() ? defaultScale : max;
    cameraHeight = isLandscape() ? max : defaultScale;

    this.cameraAspectRatio = cameraHeight / cameraWidth;
    Logger.logVerbose("onCreateView  cameraWidth:%s  cameraHeight:%s", cameraWidth, cameraHeight);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    updateBetMeter();
    
    menuButton.setOnClickListener(null);
    clearButton.setOnClickListener(null);
    repeatButton.setOnClickListener(null);
    doubleButton.setOnClickListener(null);
    startButton.setOnClickListener(null);
    super.onDestroy();
  }

  private void setChipIndex(int index) {
    chipPicker.setCurrentChipIndex(index);
  }

  private void selectChip(int index) {
    if (isLandscape()) {
      if (controller != null)
        controller.setSelectedChip(index);
    } else {
      DelayedRunner.post(() -> setChipIndex(index));
    }
  }

  private void enableBetting() {
    controller.spinWheel(true);
  }

  @Override
  public void refresh() {
    RouletteHelper.evaluateJackpot(gameModel.payouts);
    setBalance(gameModel.getPaidAmount() + gameModel.getPendingAmount() -
               gameModel.sumPayouts());
    onGameViewReady();
    refreshBetDisplay();
    runOnGameThread(() -> requestSpin());
  }

  private void requestSpin() {
    controller.updateJackpotLabel();
  }

  private void setVipBetEnabled(int eligibilityMask) {
    chipPicker.setVipBetAvailable(eligibilityMask);
  }

  private void setBetRoundIndex(int eligibilityMask) {
    controller.setChipStep(eligibilityMask);
  }

  @Override
  public void stopBetAnimation() {
    if (isLandscape())
      controller.refreshChips();
    else
      chipPicker.updateChips(gameModel.getPaidAmount() - gameModel.sumPayouts());
    updateBalanceAndMeter();
  }

  private void disableBetting() {
    controller.spinWheel(false);
  }

  @Override
  public int getGameVariant() {
    return isLandscape() ? 12 : 11;
  }

  private String formatWithBalance(String key) {
    return String.format(key, ValueFormat.formatByCurrencyType(gameModel.jackpotStake, EnumRegistry.Currency.DOLLARS));
  }

  @Override
  public void exit2() {
    getSoundPlayer().playStartSound();
    DelayedRunner.post(() -> updateBalanceDisplayRound());
  }

  private void finishRound2() {
    controller.updateJackpotLabel();
  }

  @Override
  public void finishRound() {
    if (!gameModel.payouts.isEmpty()) showBalance();
    else hideBetDisplay();
    getGameScene().showResult(gameModel.winningNumber);
    setControlsEnabled(true);
  }

  @Override
  public void onStopAll() {
    super.onStopAll();
    setControlsEnabled(true);
    onGameViewReady();
    refreshBetDisplay();

  }

  private void submitBet() {
    if (!gameModel.payouts.isEmpty()) {
      getSoundPlayer().playBetSound();
    }
    controller.restoreAllBets(gameModel.payouts);
  }

  public void repeatOrDoubleBets(boolean d) {
    gameModel.payouts.clear();
    for (Map.Entry<RouletteLayout.BetArea, Long> entry : gameModel.bets.entrySet()) {
      long v = entry.getValue();
      if (d) v *= 2;
      gameModel.payouts.put(entry.getKey(), v);
    }
    gameModel.bets.clear();
    runOnGameThread(() -> submitBet());
    Analytics2.logEvent(d ? "gameplay_double_bet" : "gameplay_repeat_bet");
  }

  private boolean betsWithinLimits() {
    for (Map.Entry<RouletteLayout.BetArea, Long> entry : gameModel.payouts.entrySet()) {
      if (entry.getValue() > RouletteHelper.getPayout(entry.getKey()))
        return false;
    }
    return true;
  }

  private void clearBets() {
    if (!gameModel.payouts.isEmpty()) {
      gameModel.bets = new HashMap<>(gameModel.payouts);
      gameModel.payouts.clear();
      runOnGameThread(() -> submitBetsToController());
    }
  }

  private void submitBetsToController() {
    controller.resetBets();
  }

  private void handleAuthState(AuthViewModel.AuthState state) {
    chatController.onAuthStateChanged(state);
    if (state instanceof AuthViewModel.AuthState.Unauthorized) {
      getSoundPlayer().stopAllSounds();
    } else {
      if (state instanceof AuthViewModel.AuthState.UserLoaded) {
        currentUser = ((AuthViewModel.AuthState.UserLoaded) state).getUser();
      } else if (state instanceof AuthViewModel.AuthState.UserUpdated) {
        currentUser = ((AuthViewModel.AuthState.UserUpdated) state).getUser();
      }
      if (currentUser != null) {
        bonusConfig = GameManager2.getInstance().findEntry(currentUser.getUserId());
        onLocalPlayerChanged(currentUser);
      }
    }
  }

  @Override
  protected void onSoundPackageLoaded(SoundGroup soundGroup) {
    if (controller != null && soundGroup instanceof RouletteSoundPlayer) {
      controller.setCallback((RouletteSoundPlayer) soundGroup);
    }
  }

  @Override
  protected long getStartingBalance() {
    int index = bonusConfig.getChipIndex(tableInfo.getGameType());
    if (index == -1) index = 0;

    if (restoring) {
      int finalIndex = index;
      TimedAction.runNow(() -> selectChip(finalIndex));
    }

    return index;
  }

  private void updateBalanceDisplay() {
    gameView.setBalanceText(gameModel.formatNetResult());
  }

  private void updateBalanceDisplayRound() {
    if (!isLandscape()) {
      gameView.showWin(gameModel.getPendingAmount());
      DelayedRunner.postDelayed(() -> updateBalanceDisplay(), 710);
    }
    playWinAnimation(new PayInCallback(this));
  }

  @Override
  public boolean isBackgroundMode() {
    return gameModel.getStatus() == '\u0001';
  }
}
