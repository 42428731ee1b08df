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

import analytics.Analytics;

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
import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;
import com.garvirio.gamecommon.baseGame.managers.BankingManager;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel;
import com.garvirio.gamecommon.util.NotificationCenter;

import java.util.HashMap;
import java.util.Map;

public class RouletteGameFragment extends BaseGameScreenFragment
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
  private int galleryEmpty;
  
  public RouletteGameFragment(){
    this.gameModel = (CasinoGameState) getGameManager().getGameModel().getWrappedModel();
  }

  @Override
  protected void onViewCreatedHook() {
    Logger.logVerbose("%s.createView()", getClass().getName());

    super.onViewCreatedHook();

    initBetControl();
    initTippet();

    if (getPayInTippet() != null) {
      getPayInTippet().setBackground(ColorPalette.resolveColor(R.color.color_honolulu_blue));
      getPayInTippet().setVerticalBias(0.55F);
      getPayInTippet().setOnSwipeListener(this);
    }
    if (!!isPortrait()) initControlContent();
    refreshBalance();
    refreshGameSounds();

    topPanel = findViewById(R.id.topView);
    bottomPanel = findViewById(R.id.bottomView);
    menuButton = findViewById(R.id.menuButton);
    startButton = (StartButton) findViewById(R.id.startButton);
    initMenuButton();

    int xs = AppHelper.dpToPxInt(!isPortrait() ? 22 : 33);
    Drawable drawable = GameResourceManager.getInstance().getDrawableByName("images/rt_menu_icon.png");
    drawable.setBounds(0, 0, xs, xs);
    Drawable xLeft = GameResourceManager.getInstance().getDrawableByName("images/rt_x_icon.png");
    xLeft.setBounds(0, 0, xs, xs);
    Drawable repeat = GameResourceManager.getInstance().getDrawableByName("images/rt_repeat_icon.png");
    repeat.setBounds(0, 0, xs, xs);
    Drawable xRight = GameResourceManager.getInstance().getDrawableByName("images/rt_x2_icon.png");
    xRight.setBounds(0, 0, xs, xs);

    if (!!isPortrait()) {
      chipPicker = (RTUIChipPicker) findViewById(R.id.chipPicker);
      chipPicker.setChipPickerListener(controller);
    }

    menuButton.setOnClickListener(this);
    menuLabel = (TextControl) findViewById(R.id.menuText);
    menuLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, !isPortrait() ? 10 : 15);

    clearButton = (TextControl) findViewById(R.id.clearButton);
    clearButton.setCompoundDrawables(null, xLeft, null, null);
    clearButton.setOnClickListener(this);
    clearButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, !isPortrait() ? 10 : 15);

    repeatButton = (TextControl) findViewById(R.id.repeatButton);
    repeatButton.setCompoundDrawables(null, repeat, null, null);
    repeatButton.setOnClickListener(this);
    repeatButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, !isPortrait() ? 10 : 15);

    doubleButton = (TextControl) findViewById(R.id.doubleButton);
    doubleButton.setCompoundDrawables(null, xRight, null, null);
    doubleButton.setOnClickListener(this);
    doubleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, !isPortrait() ? 10 : 15);

    startButton.setOnClickListener(this);

    refreshBetDisplay();
    refreshChatLayout();

    setRootView(findViewById(IdRes.gameRoot));

    AuthViewModel authModel = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);
    authModel.getStateLiveData().observe(getViewLifecycleOwner(), state -> handleAuthState(state));
    authModel.loadUser();

  }

  @Override
  public void refreshGameState() {
    super.refreshGameState();
    onGameViewReady();
  }

  private void updateBalanceAndMeter() {
    if (getCurrentUser() != null) {
      int tier = getCurrentUser().getVipStatus().getLevel();
      if (!isPortrait()) {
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
    setGameControlViewHolder(new GameControlsView.Builder()
            .withHamburgerButton((HamburgerButtonControl) findViewById(R.id.hamburgerButton))
            .build());
    getGameControlViewHolder().setViewListener(this);
  }

  private void showBalance() {
    if (!isPortrait()) {
      findViewById(R.id.betView).setVisibility(View.INVISIBLE);
      if (topViewHolder() != null) topViewHolder().getView().setVisibility(View.INVISIBLE);
      balanceLabel.setVisibility(View.VISIBLE);
      balanceLabel.setText(AppHelper.getString("balance:"));
      amountView.setVisibility(View.VISIBLE);
      amountView.setText(gameModel.formatNetResult());
    }
  }

  private void showCurrentBet() {
    if (!isPortrait()) {
      findViewById(R.id.betView).setVisibility(View.INVISIBLE);
      if (topViewHolder() != null) topViewHolder().getView().setVisibility(View.INVISIBLE);
      balanceLabel.setVisibility(View.VISIBLE);
      balanceLabel.setText(AppHelper.getString("current_bet:"));
      amountView.setVisibility(View.VISIBLE);
      amountView.setCash(gameModel.sumPayouts());
    } else {
      gameView.showBet(gameModel.sumPayouts());
    }
  }

  private void hideBetDisplay() {
    if (!isPortrait()) {
      findViewById(R.id.betView).setVisibility(View.VISIBLE);
      if (topViewHolder() != null) topViewHolder().getView().setVisibility(View.VISIBLE);
      balanceLabel.setVisibility(View.INVISIBLE);
      amountView.setVisibility(View.INVISIBLE);
    } else {
      gameView.hideCurrentLayout();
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
    controller = new RouletteScreen(getGameModelView(), gameModel, this);
    return controller;
  }

  @Override
  public void onGameViewReady() {
    if (!isPortrait()) {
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
    // The scene's surface is the scene host's, there once the screen runs: it takes the scene's swipes.
    BaseGameContent content = (BaseGameContent) findViewById(R.id.ae_content);
    if (null != content) {
      content.setOnSwipeListener(controller);
    }
    setControlsEnabled(true);
    onGameViewReady();
    refreshBetDisplay();
  }

  @Override
  protected boolean updatePayInState(boolean enabled) {
    boolean shown = super.updatePayInState(enabled);
    long balance = getBottomBar().getTotalCash();
    startButton.setPulse(enabled && balance == 0);
    return shown;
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
    View parentView = requireView();
    int sy = on ? requireView().getMeasuredHeight() - bottomPanel.getMeasuredHeight() :
            requireView().getMeasuredHeight();
    AnimationHelper.changeY(parentView, bottomPanel, sy, true);
  }

  @Override
  protected void moveWinPanel() {
  }

  @Override
  public void setBettingEnabled(boolean on) {
    View parentView = requireView();
    int spinDelta = on ? 0 : -topPanel.getMeasuredHeight();
    int gameSceneDelta = on ? topPanel.getMeasuredHeight() : 0;
    AnimationHelper.changeY(parentView, topPanel, spinDelta, true);
    AnimationHelper.changeY(requireView(), findViewById(R.id.gameContentContainer), gameSceneDelta, true);
  }

  @Override
  protected void onGameStatusChanged(char status) {
    String logStr = String.format("updateView restore:%s", getFirstUpdate());
    switch (status) {
      case '\0':
        logStr += "\nGAME_STATUS.BET_READY";
        refreshGameState();
        refreshBalance();
        refreshBetDisplay();
        break;
      case '\u0001':
        logStr += String.format("\nGAME_STATUS.SPIN_DONE gameScene.spinWheel %s", (int) gameModel.winningNumber);
        refreshBetDisplay();
        if (getFirstUpdate()) {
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
        refreshGameState();
        finishRound();
        break;
    }

    onGameViewReady();

    if (getFirstUpdate()) runOnGameThread(() -> finishRound2());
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

  // roulette has no auto start: the start, stop and auto buttons of the base do nothing here
  @Override
  public void onStartClicked() {
  }

  @Override
  public void onStopClicked() {
  }

  @Override
  public void onAutoChanged(boolean isActive) {
  }

  @Override
  public boolean isLandscape() {
    return !isPortrait();
  }

  @Override
  protected void saveBetIndex() {
    if (controller != null) {
      if (!isPortrait()) getBonusConfig().saveBetId(getBottomBar().getGameType(), controller.getSelectedChipIndex());
      else getBonusConfig().saveBetId(getBottomBar().getGameType(), chipPicker.getCurrentChipIndex());
    }
  }

  @Override
  public void onUserUpdated(PlayerState localPlayer) {
    super.onUserUpdated(localPlayer);
    getStartingBalance();
    updateBalanceAndMeter();
    refreshBetDisplay();
  }

  @Override
  public void openMenu() {
    if (getChatContainer() != null) getChatContainer().onToggleRequested();
  }

  @Override
  public void onOrientationUpdated() {
    super.onOrientationUpdated();
    updateBalanceAndMeter();
  }

  @Override
  public void showWinAmount(long amount) {
    checkCashForBet(amount);
  }

  @Override
  public void onLayoutChanged() {
    if (getActivity().isFinishing())
      return;
    if (null == getChatContainer())
      return;
    refreshChatLayout();
    getChatContainer().applyLayout(isChatOpened());
  }

  private void refreshChatLayout() {
    if (getChatContainer() != null) getChatContainer().updateParentLayout();
  }

  private void refreshGameSounds() {
    if (getSoundGroup() != null) onSoundPackageLoaded(getSoundGroup());
  }

  private void initBetControl() {
    if(!isPortrait()) {
      balanceLabel = (TextControl) findViewById(R.id.balanceValue);
      balanceLabel.setVisibility(View.GONE);
      amountView = (AmountTextView) findViewById(R.id.textViewincommon);
      amountView.setCurrency(getBottomBar().getCurrency());
      amountView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onSceneViewAttached(View view) {
    super.onSceneViewAttached(view);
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
  public CasinoGameState getBottomBar() {
    return gameModel;
  }

  @Override
  public RouletteSoundPlayer getGameModelView() {
    return (RouletteSoundPlayer) getSoundGroup();
  }

  @Override
  public void onNotification(NotificationCenter.NotificationType n, Object[] objects) {
    switch (n) {
      case PAY_IN:
        getGameModelView().clearStartBetListener();
        break;
    }
    super.onNotification(n, objects);
  }

  void checkCashForBet(long bet) {
    BankingManager bankingManager = BankingManager.getInstance();
    long cash = bankingManager.getTotalUserAccount();
    if (cash > 0) {
      long accountBal = getBottomBar().getPaidAmount() + getBottomBar().getPendingAmount() - gameModel.sumPayouts();
      if (accountBal > 0) {
        if (accountBal < bet)
          DialogManager.getInstance().showMessage(getActivity(), "game_no_cash_in_game_mobile");
      } else {
        getSideMenuLayout().switchTo(false, EnumRegistry.Section.PAY_IN);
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

  private RTGameManager getRouletteManager() {
    return (RTGameManager) getGameManager();
  }

  @Override
  public boolean hasGameModel() {
    return gameModel.jackpotLevel != '\0' && gameModel.jackpotLevel != '\u0003';
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.menuButton) {
      onHamburgerClick();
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
            getRouletteManager().requestSpinRoulette();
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
          getSideMenuLayout().switchTo(false, EnumRegistry.Section.PAY_IN);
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
    galleryEmpty = !isPortrait() ? R.layout.rt_gallery_shop_empty_v :
            R.layout.rt_gallery_shop_empty_h;
    final float cameraHeight, cameraWidth;
    float defaultScale = Math.min(getResources().getDisplayMetrics().widthPixels,
                                  getResources().getDisplayMetrics().heightPixels);
    float max = Math.max(getResources().getDisplayMetrics().widthPixels,
                         getResources().getDisplayMetrics().heightPixels);
    cameraWidth = !isPortrait() ? defaultScale : max;
    cameraHeight = !isPortrait() ? max : defaultScale;

    this.cameraAspectRatio = cameraHeight / cameraWidth;
    Logger.logVerbose("onCreateView  cameraWidth:%s  cameraHeight:%s", cameraWidth, cameraHeight);
    View root = super.onCreateView(inflater, container, savedInstanceState);
    inflater.inflate(galleryEmpty, (ViewGroup) root, true);
    return root;
  }

  @Override
  public void onDestroy() {
    saveBetIndex();
    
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
    if (!isPortrait()) {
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

  public void stopBetAnimation() {
    if (!isPortrait())
      controller.refreshRemainingBalance();
    else
      chipPicker.settleChipIndex(gameModel.getPaidAmount() + gameModel.getPendingAmount() - gameModel.sumPayouts());
    updateBalanceAndMeter();
  }

  private void disableBetting() {
    controller.spinWheel(false);
  }

  public int getGameVariant() {
    return !isPortrait() ? 12 : 11;
  }

  private String formatWithBalance(String key) {
    return String.format(key, ValueFormat.formatByCurrencyType(gameModel.jackpotStake, EnumRegistry.Currency.DOLLARS));
  }

  @Override
  public void exit2() {
    getGameModelView().playStartSound();
    DelayedRunner.post(() -> updateBalanceDisplayRound());
  }

  private void finishRound2() {
    controller.updateJackpotLabel();
  }

  @Override
  public void finishRound() {
    if (!gameModel.payouts.isEmpty()) showBalance();
    else hideBetDisplay();
    controller.showResult(gameModel.winningNumber);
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
      getGameModelView().playBetSound();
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
    Analytics.logEvent(d ? "gameplay_double_bet" : "gameplay_repeat_bet");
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
    viewModel.onAuthState(state);
    if (state instanceof AuthViewModel.AuthState.LoggedOutState) {
      getGameModelView().stopAllSounds();
    } else {
      if (state instanceof AuthViewModel.AuthState.UserLoadedState) {
        setCurrentUser(((AuthViewModel.AuthState.UserLoadedState) state).getUser());
      } else if (state instanceof AuthViewModel.AuthState.UserState) {
        setCurrentUser(((AuthViewModel.AuthState.UserState) state).getUser());
      }
      if (getCurrentUser() != null) {
        setBonusConfig(GameManager2.getInstance().findEntry(getCurrentUser().getNick()));
        onUserUpdated(getCurrentUser());
      }
    }
  }

  @Override
  protected void onSoundPackageLoaded(SoundGroup soundGroup) {
    if (controller != null && soundGroup instanceof RouletteSoundPlayer) {
      controller.setCallback((RouletteSoundPlayer) soundGroup);
    }
  }

  private long getStartingBalance() {
    int index = getBonusConfig().getBetId(getBottomBar().getGameType());
    if (index == -1) index = 0;

    if (getFirstUpdate()) {
      int finalIndex = index;
      TimedAction.runNow(() -> selectChip(finalIndex));
    }

    return index;
  }

  private void updateBalanceDisplay() {
    gameView.showBalance(gameModel.formatNetResult());
  }

  private void updateBalanceDisplayRound() {
    if (!!isPortrait()) {
      gameView.showWin(gameModel.getPendingAmount(), false, 0L);
      DelayedRunner.postDelayed(() -> updateBalanceDisplay(), 710);
    }
    playWinAnimation(new PayInCallback(this)::onFinished);
  }

  @Override
  public boolean isBackgroundMode() {
    return gameModel.getStatus() == '\u0001';
  }
}
