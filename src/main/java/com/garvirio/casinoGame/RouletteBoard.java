/*
 * Draws and animates a three-reel board with a highlight frame per reel and five colored plus five
 * white win-line counters, all built in initialize from textures that loadResources registers
 * first. busyCount tracks reels in motion: each reel's spin-start callback raises it and each
 * jump-end callback lowers it. The first start and the last end post stored Runnables that report
 * to a weakly held BoardListener, and the end event chosen depends on the last reel's bonus and
 * result flags. Symbols come from CasinoRoundModel, and SpinEvaluator.isReelHeld decides frames
 * and drum sounds. dismiss cancels pending actions and restores idle or spin symbols.
 */
package com.garvirio.casinoGame;

import fonts.Font;
import engine.GameHost;
import scene.Layer;
import app.player.DelayedRunner;
import render.RenderContext;
import app.galtevex.GalteVexScene;
import app.galtevex.SlotReels;
import app.galtevex.WinCounter;
import sprites.ImageSprite;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RouletteBoard extends GalteVexScene {

  private CasinoRoundModel model;
  private Layer boardGroup;
  private ArrayList reels;
  private ArrayList reelFrames;
  private ArrayList winFrames;
  private ArrayList whiteWinFrames;
  private Font font2;
  private JbshSoundManager controller;
  /**
   * Reels whose spin has started but whose jump has not ended; moving from 0 to 1 posts
   * startAction, and returning to 0 triggers startReelStop.
   */
  private int busyCount;
  /**
   * Chooses in refreshReels between stopping only unheld reels and stopping all reels; it is
   * cleared by updateWinSymbols and dismiss.
   */
  public boolean redrawPending;
  /**
   * Kept as fields so that unregisterActions can pass the very same Runnable instances to
   * DelayedRunner.cancel.
   */
  private final Runnable startAction;
  private final Runnable stopAction;
  private final Runnable winStartAction;
  private final Runnable winEndAction;
  private final Runnable flashOnAction;
  private final Runnable flashOffAction;
  /**
   * A weak reference, so the board does not keep the listener reachable on its own.
   */
  private WeakReference listenerRef;

  public RouletteBoard(JbshSoundManager soundController, CasinoRoundModel roundModel, BoardListener listener) {
    super(roundModel);
    reels = new ArrayList(3);
    reelFrames = new ArrayList(3);
    winFrames = new ArrayList(5);
    whiteWinFrames = new ArrayList(5);
    busyCount = 0;
    redrawPending = false;
    startAction = () -> RouletteBoard.this.dispatchBetPlaced();
    stopAction = () -> RouletteBoard.this.dispatchSpinFinished();
    winStartAction = () -> RouletteBoard.this.dispatchFrameTapped();
    winEndAction = () -> RouletteBoard.this.dispatchReelsStopped();
    flashOnAction = () -> RouletteBoard.this.dispatchWinShown();
    flashOffAction = () -> RouletteBoard.this.dispatchWinCleared();
    listenerRef = new WeakReference<>(listener);
    model = roundModel;
    controller = soundController;

  }

  private void onReelSymbolUpdate(ReelView reelView) {
    applyReelSymbol(reelView);
  }

  private void onReelSymbolDone(ReelView reelView) {
    onReelAnimationEnd(reelView);
  }

  /**
   * Each dispatch method runs only through its matching Runnable posted to DelayedRunner, never
   * directly from the reel callbacks.
   */
  private void dispatchBetPlaced() {
    ((BoardListener) listenerRef.get()).onBetPlaced();
  }

  private void dispatchSpinFinished() {
    if (listenerRef != null) {
      ((BoardListener) listenerRef.get()).onSpinFinished();
    }
  }

  private void dispatchFrameTapped() {
    ((BoardListener) listenerRef.get()).onFrameTapped();
  }

  private void dispatchReelsStopped() {
    ((BoardListener) listenerRef.get()).onReelsStopped();
  }

  private void dispatchWinShown() {
    ((BoardListener) listenerRef.get()).onWinShown();
  }

  private void dispatchWinCleared() {
    ((BoardListener) listenerRef.get()).onWinCleared();
  }

  /**
   * Runs when the last moving reel ends. Bonus takes precedence, so bonusActive=true,
   * resultMode=true reports onFrameTapped. bonusActive=false, resultMode=true reports
   * onReelsStopped. With both false, the sound stops, onSpinFinished is posted and the win flash
   * is scheduled.
   */
  private void startReelStop(boolean showWinFrame, boolean skipAnimation) {
    if (showWinFrame) {
      DelayedRunner.post(winStartAction);
    } else if (skipAnimation) {
      DelayedRunner.post(winEndAction);
    } else {
      controller.stopCurrentGameSound();
      DelayedRunner.post(stopAction);
      scheduleWinFlash();
    }
  }

  /**
   * For a held reel, counts held reels that no longer report spinning and passes that count to
   * playDrum. For example, with reels 0 and 2 held and reel 0 already stopped, reel 2 stopping
   * gives 2 if it no longer reports spinning. Unheld reels play the plain stop drum and keep their
   * frame hidden.
   */
  private void handleReelStopped(ReelView reelView) {
    if (SpinEvaluator.isReelHeld(model, reelView.getIndex())) {
      int visible = 0;

      for (int i = 0; i < reels.size(); ++i) {
        if (!((ReelView) reels.get(i)).isSpinning() && SpinEvaluator.isReelHeld(model, i)) {
          ++visible;
        }
      }

      ((ImageSprite) reelFrames.get(reelView.getIndex())).setVisible(true);
      controller.playDrum(visible);
    } else {
      controller.playStopDrum();
    }

  }

  /**
   * Only the first reel to start posts onBetPlaced; the enter sound is skipped when that reel is
   * in bonus, result or next-strip mode.
   */
  private void handleReelStart(ReelView reelView) {
    if (busyCount == 0) {
      DelayedRunner.post(startAction);
      if (!reelView.isBonusActive() && !reelView.isResultMode() && !reelView.isNextStripActive()) {
        controller.onEnter();
      }
    }

    ++busyCount;
  }

  /**
   * Bonus or next-strip reels take their top symbol from getShownSymbols, and all others take it
   * from getSymbols, in both cases indexed by the reel's own index.
   */
  private void applyReelSymbol(ReelView reelView) {
    if (reelView.isBonusActive() || reelView.isNextStripActive()) {
      reelView.setTopSymbol(model.getShownSymbols()[reelView.getIndex()]);

    } else reelView.setTopSymbol(model.getSymbols()[reelView.getIndex()]);


  }

  /**
   * Must pair with handleReelStart; an end without a matching start would drive the count below
   * zero, and startReelStop would then never fire.
   */
  private void onReelAnimationEnd(ReelView reelView) {
    --busyCount;
    if (busyCount == 0) {
      startReelStop(reelView.isBonusActive(), reelView.isResultMode());
    }

  }

  /**
   * Cancelling all six actions stops any queued listener callback or flash from firing after the
   * board is dismissed.
   */
  private void unregisterActions() {
    DelayedRunner.cancel(startAction);
    DelayedRunner.cancel(stopAction);
    DelayedRunner.cancel(winStartAction);
    DelayedRunner.cancel(winEndAction);
    DelayedRunner.cancel(flashOnAction);
    DelayedRunner.cancel(flashOffAction);
  }

  /**
   * Loops exactly three times, so initialize must already have filled reels; every reel gets its
   * own strip but shares one strip buffer.
   */
  private void assignReelSymbols()
  {
    char[][] reelStrips = model.getReelStrips();
    char[] frostedIds = model.getStripBuffer();

    for (int i = 0; i < 3; i++) {
      ((ReelView) reels.get(i)).setSymbols2(reelStrips[i]);
      ((ReelView) reels.get(i)).setNextSymbols(frostedIds);
    }
  }

  private void onReelStartRequest(ReelView reel)
  {
    handleReelStart(reel);
  }

  private void onReelStopRequest(ReelView reel)
  {
    handleReelStopped(reel);
  }

  public void enableAllReelFrames() {
    for (int i = 0; i < reelFrames.size(); ++i) {
      ((ImageSprite) reelFrames.get(i)).setVisible(true);
    }

  }

  /**
   * Shows a frame exactly for the reels SpinEvaluator reports as held and hides the rest.
   */
  public void updateReelFrames() {
    for (int i = 0; i < reelFrames.size(); ++i) {
      ((ImageSprite) reelFrames.get(i)).setVisible(SpinEvaluator.isReelHeld(model, i));
    }

  }

  /**
   * pattern indexes the payouts sorted by the model, bonus or normal. entry.index picks the line
   * shape and the counter to show, so it must lie within 0..4, and entry.count is how many reels
   * from the left the line covers.
   */
  public void showBetPattern(int pattern, boolean bonusRound) {
    CasinoRoundModel.PayoutEntry[] entries = bonusRound ? model.sortedBonusPayouts() : model.sortedPayouts();

    // Returns before touching any reel when initialize has not built them yet; the sorted payouts
    // have already been fetched at this point.
    if (reels.isEmpty()) return;

    // dim the rows off the winning line on the reels the line covers
    int shown = 0;
    // Each reel takes three row flags, and shapes 0 to 2 leave a single row undimmed: index 0
    // leaves the second, index 1 the third, index 2 the first.
    switch (entries[pattern].index) {
    case 0:
      for (shown = 0; shown < entries[pattern].count; ++shown)
        ((ReelView) reels.get(shown)).setRowsDimmed(true, false, true);

      break;

    case 1:
      for (shown = 0; shown < entries[pattern].count; ++shown)
        ((ReelView) reels.get(shown)).setRowsDimmed(true, true, false);

      break;

    case 2:
      for (shown = 0; shown < entries[pattern].count; ++shown)
        ((ReelView) reels.get(shown)).setRowsDimmed(false, true, true);

      break;

    case 3:

      // Shape 3 is a diagonal: reel 0 leaves its third row undimmed, reel 1 its second, reel 2 its
      // first; shape 4 runs the opposite way.
      for (shown = 0; shown < entries[pattern].count; ++shown)
        ((ReelView) reels.get(shown)).setRowsDimmed(shown != 2, shown != 1, shown != 0);

      break;

    case 4:
      for (shown = 0; shown < entries[pattern].count; ++shown)
        ((ReelView) reels.get(shown)).setRowsDimmed(shown != 0, shown != 1, shown != 2);

    }

    // shown ends equal to count, or 0 when the index matches no case, so reels past the line are
    // fully dimmed; with count 2, only reel 2 is.
    for (int i = shown; i < reels.size(); ++i) {
      ((ReelView) reels.get(i)).setDimmed(true);
    }

    for (WinCounter e : (ArrayList<WinCounter>) winFrames) e.setVisible(false);
    for ( WinCounter counter: (ArrayList<WinCounter>) whiteWinFrames) counter.setVisible(false);


    // All ten counters were just hidden, so exactly one counter, white in a bonus round or colored
    // otherwise, gets the formatted win and count digits.
    if (bonusRound) {
      ((WinCounter) whiteWinFrames.get(entries[pattern].index)).setText(formatCurrency(entries[pattern].win, model.getCurrency()));
      ((WinCounter) whiteWinFrames.get(entries[pattern].index)).showDigits(entries[pattern].count);
    } else {
      ((WinCounter) winFrames.get(entries[pattern].index)).setText(formatCurrency(entries[pattern].win, model.getCurrency()));
      ((WinCounter) winFrames.get(entries[pattern].index)).showDigits(entries[pattern].count);
    }

  }

  /**
   * Both flash actions are posted, on then off, only when a positive pending amount exists; zero
   * or negative posts nothing.
   */
  public void scheduleWinFlash() {
    if (model.getPendingAmount() > 0L) {
      DelayedRunner.post(flashOnAction);
      DelayedRunner.post(flashOffAction);
    }

  }

  /**
   * Unlike showIdleSymbols, this only scrolls each reel to its stop symbol and does not touch the
   * next-strip flag or offsets.
   */
  public void applyIdleSymbols() {
    char[] stopSymbols = model.getSymbols();

    for (int i = 0; i < reels.size(); i++) {
      ((ReelView) reels.get(i)).scrollToRow(stopSymbols[i]);
    }
  }

  @Override
  public void dispose() {
    for (Object obj : reels) {
      ((ReelView) obj).release();
    }
    reels.clear();
    reelFrames.clear();
    winFrames.clear();
    whiteWinFrames.clear();
    super.dispose();
  }

  public void setController(JbshSoundManager soundController) {
    controller = soundController;
  }

  /**
   * Puts every reel into next-strip mode showing the model's shown symbols; dismiss uses it when
   * any reel is still in that mode after reset.
   */
  public void showSpinSymbols() {
    char[] spinStopSymbol = model.getShownSymbols();
    for (int i = 0; i < reels.size(); ++i) {
      ((ReelView)reels.get(i)).setNextStripActive(true);
      ((ReelView)reels.get(i)).setTopSymbol(spinStopSymbol[i]);
      ((ReelView)reels.get(i)).alignOffsets();
    }
  }

  @Override
  public void resume2() {
    showIdleSymbols();

    super.resume2();
  }

  /**
   * The counterpart of showSpinSymbols: it leaves next-strip mode and shows the model's normal
   * stop symbols.
   */
  public void showIdleSymbols() {
    char[] idleStopSymbols = model.getSymbols();
    for (int i = 0; i < reels.size(); ++i) {
      ((ReelView)reels.get(i)).setNextStripActive(false);
      ((ReelView)reels.get(i)).setTopSymbol(idleStopSymbols[i]);
      ((ReelView)reels.get(i)).alignOffsets();
    }
  }

  public void updateWinSymbols() {

    int i = 0;
    for (ReelView reel: (ArrayList<ReelView>) reels) {

      char spinAnimationStopSymbol = RouletteTables.symbols[reel.getIndex()];
      // Symbols come from RouletteTables rather than the model, and i is pre-incremented, so the
      // three reels get counts 60, 70 and 80 and stop one after another.
      reel.startBonusSpin(spinAnimationStopSymbol, (++i) * 10 + 50);
    }
    redrawPending = false;
  }

  @Override
  public void updateGame(float deltaTime) {
    super.updateGame(deltaTime);

    for (Object obj: reels) {
      ((SlotReels) obj).update(deltaTime);
    }
  }

  /**
   * Reel frames are hidden first so that held-reel highlights from the previous round disappear;
   * every reel then gets the same count of 20.
   */
  public void startSpinAnimation() {
    hideReelFrames();

    for (ReelView reel: (ArrayList<ReelView>) reels) {
      char spinAnimationStopSymbol = model.getSymbols()[reel.getIndex()];
      int count = 20;
      reel.startResultSpin(spinAnimationStopSymbol, count);
    }
  }

  @Override
  public void initialize(GameResourceManager resourceManager, float width, float height, RenderContext renderContext, scene.Scene sceneHandle) {
    super.initialize(resourceManager, width, height, renderContext, sceneHandle);

    char[] idleStopSymbols = model.getSymbols();
    boardGroup = new Layer();
    ImageSprite bgImage = new ImageSprite(width * 0.5F, height * 0.5F, width, height, resourceManager.getCachedEntry("images/jbut_bg.png"), renderContext);

    boardGroup.addChild(bgImage);
    // Reels keep a fixed aspect ratio of 1.7844 wide to 1 high, and the gap is half a percent of
    // the width.
    float reelWidth = 0.3162F * width;
    float reelHeight = reelWidth / 1.7844F;
    float gap = 0.005F * width;
    // Centers three reels plus two gaps, shifts them right by 0.004 of the width and adds half a
    // reel because X is a center. For width 1000 this gives 20.7 + 4 + 158.1 = 182.8, so the reel
    // centers fall at 182.8, 504.0 and 825.2.
    float startX = (width - 3.0F * reelWidth - 2.0F * gap) * 0.5F + 0.004F * width + reelWidth * 0.5F;
    char[][] symbols = model.getReelStrips();
    char[] frostedSymbolIds = model.getStripBuffer();

    for (int i = 0; i < 3; i++) {
      ReelView reelView = new ReelView(reelWidth, reelHeight, i, symbols[i], frostedSymbolIds, renderContext);

      // Each lambda captures its own reelView, so the shared handlers know which reel fired.
      reelView.setSpinStartListener(() -> onReelStartRequest(reelView));
      reelView.setStopListener(() -> onReelStopRequest(reelView));
      reelView.setJumpStartListener(() -> onReelSymbolUpdate(reelView));
      reelView.setJumpEndListener(() -> onReelSymbolDone(reelView));
      reelView.setX(i * (reelWidth + gap) + startX);
      reelView.setY(height * 0.5F);
      reelView.setDimmed(true);
      reels.add(reelView);
      boardGroup.addChild(reelView);
      reelView.scrollToRow(idleStopSymbols[i]);
    }

    ImageSprite gameFrameImg = new ImageSprite(width * 0.5F, height * 0.5F, width, height, resourceManager.getCachedEntry("images/jbut_game_frame.png"), renderContext);
    boardGroup.addChild(gameFrameImg);
    // Frames are taller than wide (height = width / 0.6106). For width 1000 the frame is 325.8
    // wide and the centers are 187.32, 505 and 822.68, using a spacing of 0.9751 times the frame
    // width.
    float reelFrameWidth = 0.3258F * width;
    float reelFrameHeight = reelFrameWidth / 0.6106F;
    float reelFrameXs[] = new float[3];
    float centerX = width * 0.505F;
    float spacing = 0.9751F * reelFrameWidth;
    reelFrameXs[0] = centerX - spacing;
    reelFrameXs[1] = centerX;
    reelFrameXs[2] = centerX + spacing;

    for (int i = 0; i < 3; i++) {
      float x = reelFrameXs[i];
      ImageSprite reelFrame = new ImageSprite(x, height * 0.5F, reelFrameWidth, reelFrameHeight, resourceManager.getCachedEntry("images/jbut_reel_frame.png"), renderContext);
      reelFrames.add(reelFrame);
      reelFrame.setVisible(false);
      boardGroup.addChild(reelFrame);
    }

    // font2 is assigned only in loadResources, so that must run before initialize for these
    // counters to get a font; list order matches the shape indexes used by showBetPattern.
    winFrames.add(new BonusWheelActor(0F, 0F, width, resourceManager.getCachedEntry("images/jbut_win_frame_1.png"), font2, renderContext));
    winFrames.add(new BonusWheelActor(0F, 0F, width, resourceManager.getCachedEntry("images/jbut_win_frame_2.png"), font2, renderContext));
    winFrames.add(new BonusWheelActor(0F, 0F, width, resourceManager.getCachedEntry("images/jbut_win_frame_3.png"), font2, renderContext));
    winFrames.add(new BonusWheelActor(0F, 0F, width, resourceManager.getCachedEntry("images/jbut_win_frame_4.png"), font2, renderContext));
    winFrames.add(new BonusWheelActor(0F, 0F, width, resourceManager.getCachedEntry("images/jbut_win_frame_5.png"), font2, renderContext));

    ((WinCounter) winFrames.get(0)).setPosition(width * 0.5F, height *0.5F);
    ((WinCounter) winFrames.get(0)).setValue(((WinCounter) winFrames.get(0)).getHeight() * 0.65F);
    ((WinCounter) winFrames.get(0)).setColor(0.19607843F, 0.5176471F, 0.70980394F);
    ((WinCounter) winFrames.get(1)).setPosition(width * 0.5F, height  *0.5F);
    ((WinCounter) winFrames.get(1)).setValue(((WinCounter) winFrames.get(1)).getHeight() * 0.96F);
    ((WinCounter) winFrames.get(1)).setColor(0.70980394F, 0.20784314F, 0.20784314F);
    ((WinCounter) winFrames.get(2)).setPosition(width * 0.5F, height  *0.5F);
    ((WinCounter) winFrames.get(2)).setValue(((WinCounter) winFrames.get(2)).getHeight() * 0.33F);
    ((WinCounter) winFrames.get(2)).setColor(0.34509805F, 0.8039216F, 0.22745098F);
    ((WinCounter) winFrames.get(3)).setPosition(width * 0.5F, height  *0.5F);
    ((WinCounter) winFrames.get(3)).setValue(((WinCounter) winFrames.get(3)).getHeight() * 0.95F);
    ((WinCounter) winFrames.get(3)).setColor(0.81960785F, 0.78431374F, 0.29803923F);
    ((WinCounter) winFrames.get(4)).setPosition(width * 0.5F, height  *0.5F);
    ((WinCounter) winFrames.get(4)).setValue(((WinCounter) winFrames.get(4)).getHeight() * 0.33F);
    ((WinCounter) winFrames.get(4)).setColor(0.67058825F, 0.24705882F, 0.7529412F);

    for ( Object obj: winFrames) {
      ((WinCounter) obj).setVisible(false);
      boardGroup.addChild((Layer)obj);
    }

    whiteWinFrames.add(new BonusWheelActor(0F, 0F, width, resourceManager.getCachedEntry("images/jbut_win_frame_1_white.png"), font2, renderContext));
    whiteWinFrames.add(new BonusWheelActor(0F, 0F, width, resourceManager.getCachedEntry("images/jbut_win_frame_2_white.png"), font2, renderContext));
    whiteWinFrames.add(new BonusWheelActor(0F, 0F, width, resourceManager.getCachedEntry("images/jbut_win_frame_3_white.png"), font2, renderContext));
    whiteWinFrames.add(new BonusWheelActor(0F, 0F, width, resourceManager.getCachedEntry("images/jbut_win_frame_4_white.png"), font2, renderContext));
    whiteWinFrames.add(new BonusWheelActor(0F, 0F, width, resourceManager.getCachedEntry("images/jbut_win_frame_5_white.png"), font2, renderContext));

    ((WinCounter) whiteWinFrames.get(0)).setPosition(width * 0.5F, height * 0.5F);
    ((WinCounter) whiteWinFrames.get(0)).setValue(((WinCounter) whiteWinFrames.get(0)).getHeight() * 0.65F);
    ((WinCounter) whiteWinFrames.get(0)).setColor(1.0F, 1.0F, 1.0F);
    ((WinCounter) whiteWinFrames.get(1)).setPosition(width * 0.5F, height * 0.5F);
    ((WinCounter) whiteWinFrames.get(1)).setValue(((WinCounter) whiteWinFrames.get(1)).getHeight() * 0.96F);
    ((WinCounter) whiteWinFrames.get(1)).setColor(1.0F, 1.0F, 1.0F);
    ((WinCounter) whiteWinFrames.get(2)).setPosition(width * 0.5F, height * 0.5F);
    ((WinCounter) whiteWinFrames.get(2)).setValue(((WinCounter) whiteWinFrames.get(2)).getHeight() * 0.33F);
    ((WinCounter) whiteWinFrames.get(2)).setColor(1.0F, 1.0F, 1.0F);
    ((WinCounter) whiteWinFrames.get(3)).setPosition(width * 0.5F, height * 0.5F);
    ((WinCounter) whiteWinFrames.get(3)).setValue(((WinCounter) whiteWinFrames.get(3)).getHeight() * 0.96F);
    ((WinCounter) whiteWinFrames.get(3)).setColor(1.0F, 1.0F, 1.0F);
    ((WinCounter) whiteWinFrames.get(4)).setPosition(width * 0.5F, height  *0.5F);
    ((WinCounter) whiteWinFrames.get(4)).setValue(((WinCounter) whiteWinFrames.get(4)).getHeight() * 0.33F);
    ((WinCounter) whiteWinFrames.get(4)).setColor(1.0F, 1.0F, 1.0F);

    for (Object obj: whiteWinFrames) {
      ((WinCounter) obj).setVisible(false);
      boardGroup.addChild((Layer)obj);
    }

    addChild(boardGroup);
  }

  /**
   * Only in bonus mode with redrawPending false do held reels keep their strip; otherwise every
   * reel returns to its current strip.
   */
  public void refreshReels() {
    if (model.bonusMode && (!redrawPending)) {
      stopUnselectedReels();
    } else {
      stopAllReels();
    }

  }

  public void stopUnselectedReels() {
    for (Object obj: reels) {
      ReelView reel = (ReelView)obj;

      if (!SpinEvaluator.isReelHeld(model, reel.getIndex())) {
        reel.showNextStrip();
      }
    }
  }

  @Override
  public void pause2() {

  }

  @Override
  public void onComplete() {
    assignReelSymbols();
    applyIdleSymbols();
  }

  public void stopAllReels() {
    for (Object obj: reels) {
      ((ReelView)obj).showCurrentStrip();
    }

  }

  /**
   * While any reel is still counted as busy, each spinning reel is told where to stop, and the
   * spin flag picks bonus preparation with shown symbols or normal preparation with model symbols.
   * With no reel busy, the stop path runs at once as a plain end.
   */
  public void animateWinningReels(boolean p_is_skip, boolean p_is_super) {
    if (isDeferredLoad()) {
      if (p_is_super) {
        int set = 0;
        for (Object obj : reels) {

          ReelView r = (ReelView) obj;

          if (r.isSpinning()) {
            // set increments only for spinning reels, so the delays are staggered. If reels 0 and
            // 2 spin, they get 16 and 32, or 2 and 4 when skipping.
            r.prepareBonusSpin(model.getShownSymbols()[r.getIndex()], (p_is_skip ? 2 : 16) * (++set));
          }
        }
      } else {
        int set = 0;
        for (Object obj : reels) {

          ReelView r = (ReelView) obj;

          if (r.isSpinning()) {
            r.prepareNormalSpin(model.getSymbols()[r.getIndex()], (p_is_skip ? 2 : 16) * (++set));
          }
        }
      }
    } else {
      startReelStop(false, false);
    }

  }

  @Override
  public void onSceneReady() {
    for (Object obj : winFrames) {
      ((WinCounter) obj).setVisible(false);
    }
    for (Object obj : whiteWinFrames) {
      ((WinCounter) obj).setVisible(false);
    }
  }

  /**
   * Reports a deferred load exactly while at least one reel's spin has started without its jump
   * having ended.
   */
  @Override
  public boolean isDeferredLoad() {
    return busyCount != 0;
  }

  /**
   * Cancels queued actions before zeroing the counters, so no stale callback fires after the
   * reset; setting busyCount to 0 also makes the next reel start post onBetPlaced again.
   */
  @Override
  public void dismiss() {
    unregisterActions();
    boolean superModeActive = false;
    busyCount = 0;
    redrawPending = false;
    resetReels(true);
    hideReelFrames();

    for (ReelView reelView : (ArrayList<ReelView>) reels) {
      reelView.reset();
      // The next-strip flag is read after reset, so a reel still in that mode after resetting
      // selects the spin symbols for all reels.
      if (reelView.isNextStripActive()) {
        superModeActive = true;
      }
    }

    if (superModeActive) {
      showSpinSymbols();
    } else {
      showIdleSymbols();
    }

  }

  @Override
  public void loadResources(GameResourceManager resourceManager, GameHost context, float width, float height) {
    super.loadResources(resourceManager, context, width, height);
    resourceManager.registerTexture("images/jbut_game_frame.png");
    resourceManager.registerTexture("images/jbut_bg.png");
    resourceManager.registerTexture("images/jbut_reel_frame.png");
    resourceManager.registerTexture("images/jbut_win_frame_1.png");
    resourceManager.registerTexture("images/jbut_win_frame_2.png");
    resourceManager.registerTexture("images/jbut_win_frame_3.png");
    resourceManager.registerTexture("images/jbut_win_frame_4.png");
    resourceManager.registerTexture("images/jbut_win_frame_5.png");
    resourceManager.registerTexture("images/jbut_win_frame_1_white.png");
    resourceManager.registerTexture("images/jbut_win_frame_2_white.png");
    resourceManager.registerTexture("images/jbut_win_frame_3_white.png");
    resourceManager.registerTexture("images/jbut_win_frame_4_white.png");
    resourceManager.registerTexture("images/jbut_win_frame_5_white.png");
    // The symbol sheet is registered as a 5 by 2 tiled texture; the font loaded next is the one
    // the win counters use.
    resourceManager.registerTiledTexture("images/jbut_symbols.png", 5, 2);
    font2 = resourceManager.loadScaledTexture("fonts/Montserrat-EvenDigits_v3.ttf", 8.0F, context);
  }

  /**
   * The flag is passed straight to setDimmed on every reel.
   */
  public void setReelsEnabled(boolean enabled) {
    for (ReelView reelActor : (ArrayList<ReelView>) reels) {
      reelActor.setDimmed(enabled);
    }
  }

  public void hideReelFrames() {
    for (ImageSprite reelFrame: (ArrayList<ImageSprite>) reelFrames) {
      reelFrame.setVisible(false);
    }
  }

  /**
   * Applies the dim flag to every reel and then hides all ten win counters through onSceneReady.
   */
  public void resetReels(boolean enabled) {
    setReelsEnabled(enabled);
    onSceneReady();
  }

  /**
   * Callbacks arrive through DelayedRunner posts. onBetPlaced fires when the first reel starts,
   * and onFrameTapped, onReelsStopped or onSpinFinished fires when the last one ends. onWinShown
   * and onWinCleared come from the win flash.
   */
  public interface BoardListener {
    void onReelsStopped();

    void onSpinFinished();

    void onBetPlaced();

    void onWinShown();

    void onWinCleared();

    void onFrameTapped();
  }
}
