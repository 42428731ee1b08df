/*
 * Drives a grid of fifteen spinning cells, 5 columns by 3 rows, and turns each cell's animation
 * callbacks into game-level events and sounds. Each cell's start callback raises animatingCount
 * and its end callback lowers it. When the count returns to zero the spin is finished:
 * onSpinStopped is posted, and playSpinResult marks winning cells and picks the result sound.
 * Target symbols, hold marks and win flags all come from the shared model, and listener events are
 * posted through DelayedRunner rather than called inline.
 */
package com.garvirio.casinoGame;

import app.galtevex.GalteVexScene;
import app.galtevex.SlotReels;

import android.media.MediaPlayer;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import engine.GameHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import scene.Layer;
import scene.SpriteNode;


import app.player.DelayedRunner;

import render.RenderContext;

import sprites.ImageSprite;
import sprites.SpinningSprite;

public class ReelGridLayer extends GalteVexScene {

    /**
     * Every event here is posted through DelayedRunner, never called from inside a cell callback.
     * onWinFinished follows the end of a win or hold sound.
     */
    public interface ReelGridListener {
        void onReelsStarted();
        void onWinShown();
        void onWinFinished();
        void onSpinStopped();
    }

    /**
     * The fifteen cells in column-major order: index i is column i / 3 and row i % 3.
     * assignSymbolValues, refreshSymbols and setMuted use the list index to pick the cell's target
     * in getSymbols2().
     */
    private ArrayList symbols = new ArrayList(15);
    private Layer symbolGroup;
    private JbhsGameModel spinData;
    private JbhsSoundPlayer reelView;
    /**
     * Held weakly so the layer does not keep its listener alive. The listener must stay reachable
     * for as long as the layer can fire events.
     */
    private WeakReference listenerRef;
    /**
     * Counts the cells that have started and not yet ended their animation; zero means idle.
     * dismiss forces it back to zero.
     */
    private int animatingCount = 0;

    public ReelGridLayer(JbhsSoundPlayer audioPlayer, JbhsGameModel model, ReelGridListener listener) {
        super(model);
        this.listenerRef = new WeakReference<>(listener);
        this.reelView = audioPlayer;
        this.spinData = model;
    }

    private void fireReelsStarted() {
        ((ReelGridListener) this.listenerRef.get()).onReelsStarted();
    }

    private void fireWinShown() {
        ((ReelGridListener) this.listenerRef.get()).onWinShown();
    }

    private void fireWinFinished() {
        ((ReelGridListener) this.listenerRef.get()).onWinFinished();
    }

    private void fireSpinStopped() {
        ((ReelGridListener) this.listenerRef.get()).onSpinStopped();
    }

    /**
     * Completion callback for the win and hold sounds; it ignores the player and posts
     * onWinFinished.
     */
    private void onCelebrationDone(MediaPlayer mediaPlayer) {
        DelayedRunner.post(() -> {
            fireWinFinished();
        });
    }

    /**
     * Reached when the last cell ends, or directly from setMuted when nothing is animating.
     * onSpinStopped is posted, while playSpinResult runs immediately in this call.
     */
    private void finishSpin() {
        if (this.reelView != null) {
            this.reelView.stopGameSound();
        }
        DelayedRunner.post(() -> {
            fireSpinStopped();
        });
        playSpinResult();
    }

    /**
     * Cells already marked in a hold round after its first hold get the hold sound instead of the
     * reel-stop sound. The same test decides the HOLD mark in removeSymbol.
     */
    private void finalizeSymbolStop(ReelGameView symbol) {
        if (!this.spinData.firstHold && this.spinData.holding && HoldWinLogic.isMarked(this.spinData, symbol.getVisibleRows())) {
            this.reelView.playHoldSymbolSound();
            return;
        }
        this.reelView.playStopDrumSound(symbol, symbol.getVisibleRows());
    }

    /**
     * Only the first cell to start in a spin posts onReelsStarted and starts the audio: the spin
     * sound normally, or the hold-game audio when a hold round is on and not yet ready.
     */
    private void onSymbolStopStarting(ReelGameView slotReels) {
        if (this.animatingCount == 0) {
            DelayedRunner.post(() -> {
                fireReelsStarted();
            });
            if (!this.spinData.holding) {
                this.reelView.playSpinSound();
            } else if (!this.reelView.isHoldGameReady()) {
                this.reelView.startHoldGame();
            }
        }
        this.animatingCount++;
    }

    /**
     * Sets the cell's top symbol from the model entry for its getVisibleRows() value.
     */
    private void onSymbolInitialized(ReelGameView symbol) {
        symbol.setTopSymbol(this.spinData.getSymbols2()[symbol.getVisibleRows()]);
    }

    /**
     * Marks held cells before the count drops, so when the last cell brings it to zero, finishSpin
     * and playSpinResult already see the HOLD marks.
     */
    private void removeSymbol(ReelGameView symbol) {
        if (!this.spinData.firstHold && this.spinData.holding && HoldWinLogic.isMarked(this.spinData, symbol.getVisibleRows())) {
            symbol.setFeatureType(ReelGameView.FeatureType.HOLD);
        }
        this.animatingCount--;
        if (this.animatingCount == 0) {
            finishSpin();
        }
    }

    /**
     * Picks the result sound in priority order: jackpot, big win, fruit wall, plain win. Only
     * jackpot and big win also dispatch a celebration notification carrying the pending amount. A
     * plain win passes pending / paid, for example 500 on 100 gives 5.0.
     */
    private void finish(MediaPlayer.OnCompletionListener completionListener) {
        this.reelView.stopHoldGameSound();
        if (this.spinData.jackpot) {
            this.reelView.playJackpotSound(completionListener);
            NotificationCenter.dispatch(NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION, this.spinData.getPendingAmount());
        } else if (this.spinData.bigWin) {
            this.reelView.playBigWinSound(completionListener);
            NotificationCenter.dispatch(NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION, this.spinData.getPendingAmount());
        } else if (this.spinData.fruitWall) {
            this.reelView.playFruitWallSound(completionListener);
        } else {
            this.reelView.playWinSound((float) this.spinData.getPendingAmount() / this.spinData.getPaidAmount(), completionListener);
        }
    }

    /**
     * Returns every cell to its reset state with no feature mark and reloads the wall symbol set.
     */
    private void resetSymbols() {
        char[] walls = this.spinData.getWallSymbols();
        for (ReelGameView symbol : (ArrayList<ReelGameView>) symbols) {
            symbol.reset();
            symbol.setFeatureType(ReelGameView.FeatureType.NONE);
            symbol.setSymbols(walls);
        }
    }

    @Override
    public void dispose() {
        // Cells are released before the list is cleared and the base scene is disposed.
        for (ReelGameView reel : (ArrayList<ReelGameView>) this.symbols) {
            reel.release();
        }
        this.symbols.clear();
        super.dispose();
    }

    @Override
    public void resume2() {
    }

    /**
     * Snaps the cells back to rest, then scrolls each one to its target row from the model.
     */
    @Override
    public void onComplete() {
        dismiss();
        assignSymbolValues();
    }

    public boolean isAnimating() {
        return this.animatingCount != 0;
    }

    @Override
    public void dismiss() {
        // The counter is cleared before the reset, so isAnimating reports false afterwards even if
        // some cells never sent their end callback.
        this.animatingCount = 0;
        resetSymbols();
        refreshSymbols();
        super.dismiss();
    }

    @Override
    public void loadResources(GameResourceManager resourceManager, GameHost gameHost, float width, float height) {
        super.loadResources(resourceManager, gameHost, width, height);
        // Registers the keys that initialize later fetches. The symbol sheet is cut into 5 by 2
        // tiles and the win frame into 3 by 1.
        resourceManager.registerTexture("images/jbhs_frame.png");
        resourceManager.registerTexture("images/jbhs_back.png");
        resourceManager.registerTiledTexture("images/jbhs_symbols.png", 5, 2);
        resourceManager.registerTiledTexture("images/win_frame.png", 3, 1);
    }

    /**
     * The flag selects the short stagger. While cells are animating, the still-spinning ones are
     * told to stop at their targets with growing delays; otherwise the spin is finished at once.
     */
    @Override
    public void setMuted(boolean quickStop) {
        if (isAnimating()) {
            Iterator it = this.symbols.iterator();
            int i = 0;
            // each reel still spinning stops a little later than the one before
            while (it.hasNext()) {
                ReelGameView symbol = (ReelGameView) it.next();
                if (symbol.isSpinning()) {
                    int index = this.symbols.indexOf(symbol);
                    ReelGameView slotReel = (ReelGameView) this.symbols.get(index);
                    char stopPos = this.spinData.getSymbols2()[index];
                    i++;
                    // i counts only spinning cells, so delays run 1, 2, 3 with quickStop or 3, 6,
                    // 9 without, whatever the cells' list indices. For example, if only cells 4
                    // and 9 are spinning, they get 3 and 6.
                    slotReel.beginStop(stopPos, (quickStop ? 1 : 3) * i);
                }
            }
            // Returning here leaves the finish to the last cell's end callback in removeSymbol.
            return;
        }
        finishSpin();
    }

    public void setReelView(JbhsSoundPlayer reelView) {
        this.reelView = reelView;
    }

    /**
     * Shows or hides each cell's shade overlay.
     */
    public void setSymbolsDimmed(boolean dim) {
        for (ReelGameView symbol : (ArrayList<ReelGameView>) symbols) {
            symbol.setShadesVisible(dim);
        }
    }

    /**
     * Does nothing when the pending amount is zero. Otherwise it marks cells by the first feature
     * that applies: all cells FRUIT for a fruit wall, marked cells WALL for a wall, marked cells
     * HOLD in a hold round.
     */
    public void playSpinResult() {
        if (this.spinData.getPendingAmount() > 0) {
            setSymbolsDimmed(false);
            DelayedRunner.post(() -> {
                fireWinShown();
            });
            MediaPlayer.OnCompletionListener listener = this::onCelebrationDone;
            if (this.spinData.fruitWall) {
                for (ReelGameView symbol : (ArrayList<ReelGameView>) this.symbols) {
                    symbol.setFeatureType(ReelGameView.FeatureType.FRUIT);
                }
            } else if (this.spinData.wall) {
                for (ReelGameView symbol : (ArrayList<ReelGameView>) this.symbols) {
                    if (HoldWinLogic.isMarked(this.spinData, symbol.getVisibleRows())) {
                        symbol.setFeatureType(ReelGameView.FeatureType.WALL);
                    }
                }
            } else if (this.spinData.holding) {
                for (ReelGameView symbol : (ArrayList<ReelGameView>) this.symbols) {
                    if (HoldWinLogic.isMarked(this.spinData, symbol.getVisibleRows())) {
                        symbol.setFeatureType(ReelGameView.FeatureType.HOLD);
                    }
                }
            }
            // When not holding, or once the round is over, the result sound plays only if
            // isRoundOver holds. A non-hold win that is not round-over gets no sound here.
            if (!this.spinData.holding || HoldWinLogic.isRoundOver(this.spinData)) {
                JbhsGameModel slotGameModel = this.spinData;
                if (HoldWinLogic.isRoundOver(slotGameModel)) {
                    finish(listener);
                    return;
                }
                return;
            }
            JbhsGameModel slotGameModel2 = this.spinData;
            // Later hold spins only make sure the hold audio is running, with no completion
            // callback, so onWinFinished is posted only after the first hold's hit sound.
            if (!slotGameModel2.firstHold) {
                if (!this.reelView.isHoldGameReady()) {
                    this.reelView.startHoldGame();
                    return;
                }
                return;
            }
            this.reelView.playHoldHitSound(listener);
        }
    }

    @Override
    public void updateGame(float deltaTime) {
        super.updateGame(deltaTime);
        for (SlotReels reel : (ArrayList<SlotReels>) this.symbols) {
            reel.update(deltaTime);
        }
    }

    /**
     * Scrolls each cell straight to its target row, matched by list index.
     */
    public void assignSymbolValues() {
        char[] symbolIds = this.spinData.getSymbols2();
        for (int i = 0; i < symbols.size(); i++) {
            ((ReelGameView) this.symbols.get(i)).scrollToRow(symbolIds[i]);
        }
    }

    /**
     * Applies the same feature marks as playSpinResult, without sounds or listener events.
     */
    public void highlightWinLines() {
        if (this.spinData.getPendingAmount() > 0) {
            if (this.spinData.fruitWall) {
                for (ReelGameView symbol : (ArrayList<ReelGameView>) this.symbols) {
                    symbol.setFeatureType(ReelGameView.FeatureType.FRUIT);
                }
            } else if (this.spinData.wall) {
                for (ReelGameView symbol : (ArrayList<ReelGameView>) this.symbols) {
                    if (HoldWinLogic.isMarked(this.spinData, symbol.getVisibleRows())) {
                        symbol.setFeatureType(ReelGameView.FeatureType.WALL);
                    }
                }
            } else if (this.spinData.holding) {
                for (ReelGameView symbol : (ArrayList<ReelGameView>) this.symbols) {
                    if (HoldWinLogic.isMarked(this.spinData, symbol.getVisibleRows())) {
                        symbol.setFeatureType(ReelGameView.FeatureType.HOLD);
                    }
                }
            }
        }
    }

    @Override
    public void initialize(GameResourceManager resourceManager, float w, float h, RenderContext context, scene.Scene options) {
        super.initialize(resourceManager, w, h, context, options);
        char[] symbolIds = spinData.getSymbols2();
        symbolGroup = new Layer();
        symbolGroup.attachChild(new ImageSprite(getSceneWidth() * 0.5f, getSceneHeight() * 0.5f, getSceneWidth(), getSceneHeight(), resourceManager.getCachedEntry("images/jbhs_back.png"), context));

        // 5 columns of 3 cells, centred in the layer
        float cellW = getSceneWidth() * 0.1812f;
        // Cell height keeps a fixed ratio to width. With a scene width of 1000: cellW is 181.2,
        // colGap 7.7, gridW 936.8, and startX = 31.6 + 90.6 = 122.2, the centre of the first
        // column.
        float cellH = cellW / 1.0641f;
        float colGap = getSceneWidth() * 0.0077f;
        float rowGap = getSceneWidth() * 0.0044f;
        float gridW = 5.0f * cellW + 4.0f * colGap;
        float gridH = 3.0f * cellH + 2.0f * rowGap;
        float startX = (getSceneWidth() - gridW) * 0.5f + cellW / 2;
        float startY = (getSceneHeight() - gridH) * 0.5f + cellH / 2;
        char[] wallSymbols = spinData.getWallSymbols();

        for (int i = 0; i < 15; i++) {
            ReelGameView slotReels = new ReelGameView(cellW, cellH, i, wallSymbols, context);
            // A cell's start callback raises animatingCount; its end callback lowers it and may
            // finish the spin.
            slotReels.setSpinStartListener(() -> onSymbolStopStarting(slotReels));
            slotReels.setJumpStartListener(() -> finalizeSymbolStop(slotReels));
            slotReels.setStopListener(() -> onSymbolInitialized(slotReels));
            slotReels.setJumpEndListener(() -> removeSymbol(slotReels));
            // Column is i / 3 and the row offset is 2 - i % 3, so within each column index 0 gets
            // the largest y offset. For example, i = 4 sits in column 1 at row offset 1, at x =
            // 122.2 + 188.9 = 311.1 for the width above.
            slotReels.setX(startX + (i / 3) * (cellW + colGap));
            slotReels.setY(startY + (2 - (i % 3)) * (cellH + rowGap));
            symbols.add(slotReels);
            symbolGroup.attachChild((SpriteNode) symbols.get(i));
            slotReels.scrollToRow(symbolIds[i]);
        }

        // The frame is attached after the cells, and the win frames after the frame, so both come
        // later than the cells in child order.
        symbolGroup.attachChild(new ImageSprite(getSceneWidth() * 0.5f, getSceneHeight() * 0.5f, getSceneWidth(), getSceneHeight(), resourceManager.getCachedEntry("images/jbhs_frame.png"), context));

        for (int i = 0; i < 15; i++) {
            ReelGameView slotReels2 = (ReelGameView) this.symbols.get(i);
            // Each cell gets a hidden animated win frame at its own position and size, which the
            // cell keeps as its indicator.
            SpinningSprite spinningSprite = new SpinningSprite(slotReels2.getX(), slotReels2.getY(), cellW, cellH, resourceManager.getTiledEntry("images/win_frame.png"), context);
            symbolGroup.attachChild(spinningSprite);
            spinningSprite.setVisible(false);
            slotReels2.setIndicator(spinningSprite);
        }
        attachChild(symbolGroup);
    }

    /**
     * Sets each cell's top symbol from the model and realigns its offsets, without scrolling.
     */
    public void refreshSymbols() {
        char[] symbolIds = this.spinData.getSymbols2();
        for (int i = 0; i < this.symbols.size(); i++) {
            ((ReelGameView) this.symbols.get(i)).setTopSymbol(symbolIds[i]);
            ((ReelGameView) this.symbols.get(i)).alignOffsets();
        }
    }

    /**
     * Cells not marked by HoldWinLogic lose their feature mark and spin again; marked cells stay
     * as they are.
     */
    public void clearLosingSymbols() {
        for (ReelGameView slotReel : (ArrayList<ReelGameView>) this.symbols) {
            if (!HoldWinLogic.isMarked(this.spinData, slotReel.getVisibleRows())) {
                slotReel.setFeatureType(ReelGameView.FeatureType.NONE);
                slotReel.spin();
            }
        }
    }
}
