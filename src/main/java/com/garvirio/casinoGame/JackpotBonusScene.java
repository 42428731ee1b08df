/*
 * Drives a bonus round in two layers: a row of five reel cells with five line indicators, and a
 * card panel that slides between y 0 and the scene height, holding win labels, a red and a gray
 * button, the current card and a strip of earlier cards. Reel start and end callbacks count
 * spinning cells in lockCount. When the last cell stops, runDraw posts listener events through
 * DelayedRunner and reveals the held cells, and busy stays set until a resume or animation-done
 * event clears it. Card moves report back through AnimatedButton callbacks, which shift the strip,
 * update the labels and decide whether the panel hides. loadResources must run before initialize,
 * since initialize uses the fonts it loads.
 */
package com.garvirio.casinoGame;

import sprites.ImageSprite;

import android.animation.Animator;

import analytics.Analytics;

import app.galtevex.GalteVexScene;
import app.galtevex.AnimatedButton;
import app.galtevex.ButtonActor;
import app.galtevex.LabelActor;
import app.galtevex.SlotReels;
import app.galtevex.WinCounter;

import app.player.AnimationHelper;
import app.player.DelayedRunner;
import app.player.ValueFormat;

import app.ui.align.TextAlignment;

import app.util.AppHelper;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import engine.GameHost;

import scene.Layer;

import fonts.Font;

import input.ClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import render.RenderContext;

import text.TextStyle;
import text.WrapMode;

public class JackpotBonusScene extends GalteVexScene implements ButtonActor.ButtonListener, AnimatedButton.AnimationListener {
    /**
     * The card waiting at the button row; when its move ends it joins dealtCards and a fresh card
     * takes its place.
     */
    private AnimatedButton heldCard;
    /**
     * Cells in column order 0 to 4, so a cell's position matches its index in the held-symbol and
     * board-symbol arrays of the game state.
     */
    private ArrayList<AnimatedReelView> reelCells = new ArrayList(5);
    /**
     * One indicator per line pattern; showLine picks one by slot index modulo the cell count.
     */
    private ArrayList<WinCounter> lineIndicators = new ArrayList(5);
    /**
     * Earlier cards in a row, oldest at index 0 and furthest right; once seven or more are
     * present, each new move fades out the oldest in onPreMove.
     */
    private ArrayList<AnimatedButton> dealtCards = new ArrayList();
    /**
     * Weak, so the scene does not keep the listener alive.
     */
    private WeakReference listenerRef;
    private Font regularFont;
    private Font bigFont;
    private Font smallFont;
    private Font titleFont;
    /**
     * Counts chance sounds played since the panel was last shown; it is passed to playChanceSound
     * as a step index and reset to 0 by showPanel.
     */
    private int pendingDraws = 0;
    /**
     * Set by runDraw so that a second draw cannot start until notifyResume, notifyWinAnimated or
     * notifyPlayAnimated clears it, or dismiss resets it.
     */
    private boolean busy = false;
    /** The drawn card's win (DRAW_RESULT's), shown once the card has moved: by then a win doubled to 100 bets or more is settled, nothing pending. */
    private long drawnWin;
    private LabelActor winLabel;
    private LabelActor winValue;
    private LabelActor playOnLabel;
    private LabelActor playOnValue;
    private LabelActor lastCardsLabel;
    private LabelActor maxLadderLabel;
    private LabelActor congratsLabel;
    private LabelActor drawTipLabel;
    private ButtonActor redButton;
    private ButtonActor grayButton;
    private Layer rowsGroup;
    private Layer panelGroup;
    private JbpjLogic2 gameState;
    private GameSoundPlayer host;
    /**
     * True after showPanel has put the panel at y 0 and false after hidePanel has moved it to the
     * scene height; each of those methods acts only when the flag is in the opposite state.
     */
    private boolean panelHidden = false;
    /**
     * Layout fractions: the two WIDTH ratios scale by scene width and the Y ratios by scene
     * height, so positions follow the scene size.
     */
    private static float CARD_WIDTH_RATIO = 0.18f;
    private static float BUTTON_WIDTH_RATIO = 0.15f;
    private static float WIN_LABEL_Y_RATIO = 0.90f;
    private static float ROW_BASE_Y_RATIO = 0.80f;
    private static float CARD_ROW_Y_RATIO = 0.70f;
    private static float LADDER_Y_RATIO = 0.50f;
    private static float BUTTON_Y_RATIO = 0.39999998f;
    private static float CONGRATS_Y_RATIO = 0.30f;
    private static float DRAW_TIP_Y_RATIO = 0.100000024f;
    /**
     * Kept as fields so the instance that was posted can later be passed to DelayedRunner.cancel.
     * By code: lockAction sends onWinTaken, unlockAction onLadderOpen, takeWinAction onPlayOn,
     * ladderAction onLadderStart, resumeAction onResume.
     */
    private final Runnable hidePanelAction = () -> JackpotBonusScene.this.hidePanelLater();
    private final Runnable lockAction = () -> JackpotBonusScene.this.notifyWinTaken();
    private final Runnable unlockAction = () -> JackpotBonusScene.this.notifyLadderOpen();
    private final Runnable takeWinAction = () -> JackpotBonusScene.this.notifyPlayOn();
    private final Runnable ladderAction = () -> JackpotBonusScene.this.notifyLadderStart();
    private final Runnable resumeAction = () -> JackpotBonusScene.this.notifyResume();

    /**
     * The running panel slide, kept so that showPanel and hidePanel can cancel it before starting
     * another, and dispose can cancel it too.
     */
    AnimationHelper.NumberAnimator slideAnimator;

    /**
     * These four cell callbacks are wired in initialize: start counts a spinning cell, stop plays
     * its stop sound, show sets its result symbol and end releases the count.
     */
    private void onCellPressed(AnimatedReelView reel) {
        this.lockInput(reel);
    }

    private void onCellReleased(AnimatedReelView reel) {
        this.processCellHit(reel);
    }

    private void onCellShown(AnimatedReelView reel) {
        this.refreshCellSymbol(reel);
    }

    private void onCellHidden(AnimatedReelView reel) {
        this.unlockInput(reel);
    }

    private void hidePanelLater() {
        this.hidePanel(true);
    }

    private void notifyWinTaken() {
        ((JackpotBonusListener)this.listenerRef.get()).onWinTaken();
    }

    private void notifyLadderOpen() {
        ((JackpotBonusListener)this.listenerRef.get()).onLadderOpen();
    }

    private void notifyPlayOn() {
        ((JackpotBonusListener)this.listenerRef.get()).onPlayOn();
    }

    private void notifyLadderStart() {
        ((JackpotBonusListener)this.listenerRef.get()).onLadderStart();
    }

    /**
     * Runs from resumeAction; clearing busy after onResume ends a draw that took no reveal
     * animation.
     */
    private void notifyResume() {
        ((JackpotBonusListener)this.listenerRef.get()).onResume();
        this.busy = false;
    }

    private void removeHeldCard(AnimatedButton button) {
        this.panelGroup.detach(button);
    }

    /**
     * Reports true when the red button was clicked and false for the gray one.
     */
    private void notifyButtonPressed(ButtonActor clicked) {
        ((JackpotBonusListener)this.listenerRef.get()).onButtonPressed(this.redButton == clicked);
    }

    /**
     * Called when the first held, unrevealed cell finishes revealing; it skips the listener if the
     * reference has been cleared, and it always clears busy.
     */
    private void notifyWinAnimated(boolean isLastChance) {
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            ((JackpotBonusListener)this.listenerRef.get()).onAnimationDone(isLastChance);
        }

        this.busy = false;
    }

    /**
     * Posted by runDraw when no cell needed a reveal animation, so busy is still cleared on that
     * path.
     */
    private void notifyPlayAnimated(boolean isLastChance) {
        ((JackpotBonusListener)this.listenerRef.get()).onAnimationDone(isLastChance);
        this.busy = false;
    }

    private void removeDealtCard(AnimatedButton button) {
        this.panelGroup.detach(button);
    }

    /**
     * Number of cells between their start and end callbacks; non-zero means reels are spinning,
     * which isDeferredLoad and setMuted read.
     */
    private int lockCount = 0;

    /**
     * Only the first start of a round (count going from 0 to 1) posts lockAction, starts the loop
     * sound and clears the revealed state of non-held cells; later starts only add to the count,
     * e.g. three spinning cells raise it 0, 1, 2, 3.
     */
    private void lockInput(AnimatedReelView reel) {
        if (this.lockCount == 0) {
            DelayedRunner.post(this.lockAction);
            this.host.startGameSound();

            for (AnimatedReelView r : this.reelCells) {
                if (!JbpjLogic.isHeld(this.gameState, r.getColumn())) {
                    r.setRevealed(false);
                }
            }
        }

        ++this.lockCount;
    }

    /**
     * Takes this column's entry of the held-symbol array as the cell's result.
     */
    private void refreshCellSymbol(AnimatedReelView reel) {
        reel.setResultSymbol(this.gameState.getHeldSymbols()[reel.getColumn()]);
    }

    /**
     * The end that brings the count back to zero, e.g. the third of three, triggers finishLock
     * once per round.
     */
    private void unlockInput(AnimatedReelView reel) {
        --this.lockCount;
        if (this.lockCount == 0) {
            this.finishLock();
        }

    }

    /**
     * Stops the loop sound, posts unlockAction and starts a draw with sound; with isLastChance
     * false, runDraw reveals cells only when the state reports isNewHold.
     */
    private void finishLock() {
        this.host.stopGameSound();
        DelayedRunner.post(this.unlockAction);
        this.runDraw(true, false);
    }

    /**
     * A held column plays the joker stop sound with spinCounter as a running index and then
     * advances the counter; other columns play the drum stop sound for their column.
     */
    private void processCellHit(AnimatedReelView reel) {
        if (JbpjLogic.isHeld(this.gameState, reel.getColumn())) {
            this.host.playJokerStopSound(this.gameState.spinCounter++);
        } else {
            this.host.playStopDrumSound(reel.getColumn());
        }

    }

    /**
     * Cancels the five listener events; hidePanelAction is not included here, and only dispose
     * cancels it separately.
     */
    private void unregisterTimers() {
        DelayedRunner.cancel(this.lockAction);
        DelayedRunner.cancel(this.unlockAction);
        DelayedRunner.cancel(this.takeWinAction);
        DelayedRunner.cancel(this.ladderAction);
        DelayedRunner.cancel(this.resumeAction);
    }

    /**
     * Puts each cell back to hidden with the board-symbol strip at its list position.
     */
    private void resetCells() {
        char[][] symbols = this.gameState.getBoardSymbols();
        int i = 0;

        for (AnimatedReelView cell : this.reelCells) {
            cell.reset();
            cell.setRevealed(false);
            cell.setStrip(symbols[i]);
            ++i;
        }

    }

    /**
     * Before the held card moves, shifts earlier cards right by 1.1 scaled widths to free the
     * start position; with seven or more, index 0 fades out and is not shifted. For example, with
     * seven cards index 0 fades and indices 1 to 6 move. It then plays the outcome sound through
     * updateWinState.
     */
    @Override
    public void onPreMove(AnimatedButton moving) {
        int first = 0;
        if (this.dealtCards.size() >= 7) {
            this.dealtCards.get(0).fadeOut();
            ++first;
        }

        for(int i = first; i < this.dealtCards.size(); ++i) {
            this.dealtCards.get(i).moveTo(this.dealtCards.get(i).getX() + this.dealtCards.get(i).getScaledWidth() * 1.1f, this.dealtCards.get(i).getY(), false);
        }

        this.updateWinState();
    }

    /**
     * The previous held card, if any, becomes the newest entry of dealtCards; the new card starts
     * hidden until updateLadderState shows it, and it sends its move and fade callbacks to this
     * scene.
     */
    public void dealNewCard() {
        if (this.heldCard != null) {
            this.dealtCards.add(this.heldCard);
        }

        this.heldCard = new AnimatedButton(CARD_WIDTH_RATIO * this.getSceneWidth(), this.resourceManager.getTiledTexture("images/cards.png"), this.vertexBufferObjectManager);
        this.heldCard.placeAt(this.getSceneWidth() * 0.5f, this.getSceneHeight() * BUTTON_Y_RATIO);
        this.heldCard.setListener(this);
        this.heldCard.setShown(false);
        this.panelGroup.attach(this.heldCard);
    }

    /**
     * Passing true dims every cell; false undims them.
     */
    public void setCellsEnabled(boolean visible) {
        for (AnimatedReelView r : this.reelCells) {
            r.setDimmed(visible);
        }

    }

    /**
     * Also hides all line indicators through onSceneReady.
     */
    public void disableCells(boolean disable) {
        this.setCellsEnabled(disable);
        this.onSceneReady();
    }

    /**
     * Returns the flag that showPanel sets and hidePanel clears.
     */
    public boolean isPanelHidden() {
        return this.panelHidden;
    }

    /**
     * True while a draw started by runDraw has not yet been reported finished.
     */
    public boolean isBusy() {
        return this.busy;
    }

    /**
     * Cancels every pending event, including the delayed panel hide, before releasing cells,
     * cards, button listeners and the slide animator, so none of the posted actions run against a
     * disposed scene.
     */
    @Override
    public void dispose() {
        this.unregisterTimers();
        DelayedRunner.cancel(this.hidePanelAction);
        for (AnimatedReelView reel : this.reelCells) {
            reel.destroy();
        }

        this.reelCells.clear();
        this.lineIndicators.clear();

        for (AnimatedButton card : this.dealtCards) {
            card.release();
        }

        this.dealtCards.clear();
        if (this.heldCard != null) {
            this.heldCard.release();
        }

        this.redButton.clearListener();
        this.grayButton.clearListener();
        if (this.slideAnimator != null) {
            this.slideAnimator.cancel();
            this.slideAnimator = null;
        }

        super.dispose();
    }

    /**
     * A lit slot highlights cells from the left and dims the rest; an unlit slot dims from the
     * left and highlights the rightmost value cells. With value 3 of five cells, lit highlights 0
     * to 2 and dims 3 and 4, while unlit dims 0 and 1 and highlights 2 to 4. The slot index modulo
     * five picks both the row pattern and the indicator, which shows the slot's lastHitTime
     * formatted as currency.
     */
    public void showLine(int line) {
        JbpjLogic2.ReelSlot displaySlot = this.gameState.getSlots()[line];
        // Before initialize there are no cells, so nothing is drawn, though the slot is still read
        // from the array.
        if (!this.reelCells.isEmpty()) {
            int c;
            if (!displaySlot.isLit) {
                for(c = 0; c < this.reelCells.size() - displaySlot.value; ++c) {
                    this.reelCells.get(c).setDimmed(true);
                }
            } else {
                c = 0;
            }

            // Cases 0 to 2 give every cell in range the same row flags; cases 3 and 4 vary them by
            // column, e.g. case 3 gives column 0 (true, true, false) and column 2 (false, true,
            // true).
            switch (displaySlot.index % this.reelCells.size()) {
                case 0:
                    for(; c < (displaySlot.isLit ? displaySlot.value : this.reelCells.size()); ++c) {
                        this.reelCells.get(c).highlightRows(true, false, true);
                    }
                    break;
                case 1:
                    for(; c < (displaySlot.isLit ? displaySlot.value : this.reelCells.size()); ++c) {
                        this.reelCells.get(c).highlightRows(true, true, false);
                    }
                    break;
                case 2:
                    for(; c < (displaySlot.isLit ? displaySlot.value : this.reelCells.size()); ++c) {
                        this.reelCells.get(c).highlightRows(false, true, true);
                    }
                    break;
                case 3:
                    for(; c < (displaySlot.isLit ? displaySlot.value : this.reelCells.size()); ++c) {
                        this.reelCells.get(c).highlightRows(c != 2, c != 1 && c != 3, c != 0 && c != 4);
                    }
                    break;
                case 4:
                    for(; c < (displaySlot.isLit ? displaySlot.value : this.reelCells.size()); ++c) {
                        this.reelCells.get(c).highlightRows(c != 0 && c != 4, c != 1 && c != 3, c != 2);
                    }
            }

            // For a lit slot c now equals value, so this dims the cells to the right of the
            // highlighted run.
            if (displaySlot.isLit) {
                for(; c < this.reelCells.size(); ++c) {
                    this.reelCells.get(c).setDimmed(true);
                }
            }

            // Only one indicator is visible at a time.
            for (WinCounter counter : this.lineIndicators) {
                counter.setShown(false);
            }

            this.lineIndicators.get(displaySlot.index % this.reelCells.size()).setText(formatCurrency(displaySlot.lastHitTime, this.gameState.getCurrency()));
            this.lineIndicators.get(displaySlot.index % this.reelCells.size()).showDigitsFrom(displaySlot.value, displaySlot.isLit);
        }
    }

    /**
     * Advances every cell and the held card by the frame time; dealt cards are not advanced here.
     */
    @Override
    public void updateGame(float deltaTime) {
        super.updateGame(deltaTime);

        for (SlotReels cell : this.reelCells) {
            cell.update(deltaTime);
        }

        if (this.heldCard != null) {
            this.heldCard.advanceFrame(deltaTime);
        }

    }

    /**
     * Builds the reel layer first (background, cells, frame, then indicators so they draw over the
     * frame) and the panel layer second. It reads the fonts from loadResources and the state
     * passed to the constructor.
     */
    @Override
    public void initialize(GameResourceManager resources, float width, float height, RenderContext actionContext, scene.Scene clickListener) {
        super.initialize(resources, width, height, actionContext, clickListener);
        char[] heldSymbols = this.gameState.getHeldSymbols();
        this.rowsGroup = new Layer();
        this.rowsGroup.attach(new ImageSprite(0.5f * width, 0.5f * height, width, height, resources.getCachedEntry("images/jbpj_back.png"), actionContext));
        // Cell geometry as width fractions: a width of 1280 gives cells 234 wide and 226.2 high,
        // gaps of 9 and a first center at 39 + 117 = 156, so column 1 sits at 156 + 234 + 9 = 399.
        float cellWidth = width * 0.1828125f;
        float cellGap = width * 0.00703125f;
        float cellHeight = cellWidth * 290.0f / 300.0f;
        float startX = width * 0.03046875f + cellWidth * 0.5f;
        char[][] boardSymbols = this.gameState.getBoardSymbols();

        for(int column = 0; column < 5; ++column) {
            char[] symbols = boardSymbols[column];
            AnimatedReelView cell = new AnimatedReelView(cellWidth, cellHeight, column, symbols, actionContext);
            // Each lambda captures its own cell, so every callback reports which reel it came
            // from.
            cell.setStartCallback(() -> onCellPressed(cell));
            cell.setStopCallback(() -> onCellReleased(cell));
            cell.setShowCallback(() -> onCellShown(cell));
            cell.setEndCallback(() -> onCellHidden(cell));
            cell.setPosX(startX + (float)column * cellWidth + (float)column * cellGap);
            cell.setPosY(0.5f * height);
            // Cells start dimmed and show their held symbol until a spin.
            cell.setDimmed(true);
            this.reelCells.add(cell);
            this.rowsGroup.attach(cell);
            cell.showSymbol(heldSymbols[column]);
        }

        this.rowsGroup.attach(new ImageSprite(0.5f * width, 0.5f * height, width, height, resources.getCachedEntry("images/jbpj_frame.png"), actionContext));

        int i;
        // Indicators 0 to 4 load line_1 to line_5 and their empty variants. Indicators 1 and 2 are
        // offset from the center by plus and minus about 0.95 of indicator 0's height; the others
        // are centered.
        for(i = 1; i <= 5; ++i) {
            this.lineIndicators.add(new WinCounter(0.0F, 0.0F, width, resources.getCachedEntry(String.format("images/line_%s.png", i)), resources.getCachedEntry(String.format("images/line_%s_empty.png", i)), this.smallFont, actionContext));
        }

        this.lineIndicators.get(0).setPosition(0.5f * width, 0.5f * height);
        this.lineIndicators.get(0).setValue(this.lineIndicators.get(0).getHeight() * 0.94f);
        this.lineIndicators.get(0).setColor(0.19607843F, 0.5176471F, 0.70980394F);
        this.lineIndicators.get(1).setPosition(0.5f * width, 0.5f * height + this.lineIndicators.get(0).getHeight() * 0.9475F);
        this.lineIndicators.get(1).setValue(this.lineIndicators.get(1).getHeight() * 0.87F);
        this.lineIndicators.get(1).setColor(0.70980394F, 0.20784314F, 0.20784314F);
        this.lineIndicators.get(2).setPosition(0.5f * width, 0.5f * height - this.lineIndicators.get(0).getHeight() * 0.9469F);
        this.lineIndicators.get(2).setValue(this.lineIndicators.get(2).getHeight() * 0.94F);
        this.lineIndicators.get(2).setColor(0.34509805F, 0.8039216F, 0.22745098F);
        this.lineIndicators.get(3).setPosition(0.5f * width, 0.5f * height);
        this.lineIndicators.get(3).setValue(this.lineIndicators.get(3).getHeight() * 0.95F);
        this.lineIndicators.get(3).setColor(0.81960785F, 0.78431374F, 0.29803923F);
        this.lineIndicators.get(4).setPosition(0.5f * width, 0.5f * height);
        this.lineIndicators.get(4).setValue(this.lineIndicators.get(4).getHeight() * 0.335F);
        this.lineIndicators.get(4).setColor(0.67058825F, 0.24705882F, 0.7529412F);

        // All indicators start hidden; showLine reveals one at a time.
        for(i = 0; i < this.lineIndicators.size(); ++i) {
            this.lineIndicators.get(i).setShown(false);
            this.rowsGroup.attach(this.lineIndicators.get(i));
        }

        this.attach(this.rowsGroup);
        // The panel layer starts at y equal to the height, the same place hidePanel moves it to.
        this.panelGroup = new Layer(0.0f, height);
        this.panelGroup.attach(new ImageSprite(0.5f * width, 0.5f * height, width, height, resources.getCachedEntry("images/jb_cards_bg.png"), actionContext));
        this.winLabel = new LabelActor(AppHelper.getString("current_win"), this.regularFont, actionContext);
        this.winLabel.resize(0.25f * width, WIN_LABEL_Y_RATIO * height);
        this.winLabel.setColor(1.0f, 0.8745098f, 0.5764706f);
        this.panelGroup.attach(this.winLabel);
        this.winValue = new LabelActor("0$", 32, this.bigFont, actionContext);
        this.winValue.resize(0.25f * width, ROW_BASE_Y_RATIO * height);
        this.winValue.setTextOptions(new TextStyle(WrapMode.WORDS, 0.0f, TextAlignment.CENTER, 0.0f));
        this.winValue.setColor(1.0f, 0.8745098f, 0.5764706f);
        this.panelGroup.attach(this.winValue);
        this.playOnLabel = new LabelActor(AppHelper.getString("play_on"), this.regularFont, actionContext);
        this.playOnLabel.resize(0.75f * width, WIN_LABEL_Y_RATIO * height);
        this.playOnLabel.setColor(1.0f, 0.8745098f, 0.5764706f);
        this.panelGroup.attach(this.playOnLabel);
        this.playOnValue = new LabelActor("0$", 32, this.bigFont, actionContext);
        this.playOnValue.resize(0.75f * width, ROW_BASE_Y_RATIO * height);
        this.playOnValue.setTextOptions(new TextStyle(WrapMode.WORDS, 0.0f, TextAlignment.CENTER, 0.0f));
        this.playOnValue.setColor(1.0f, 0.8745098f, 0.5764706f);
        this.panelGroup.attach(this.playOnValue);
        this.lastCardsLabel = new LabelActor(AppHelper.getString("last_cards"), this.regularFont, actionContext);
        // Shifted left by half its own width from 0.46 of the scene width.
        this.lastCardsLabel.resize(0.46f * width - this.lastCardsLabel.getWidth() * 0.5f, CARD_ROW_Y_RATIO * height);
        this.lastCardsLabel.setColor(0.54509807F, 0.54509807F, 0.54509807F);
        this.panelGroup.attach(this.lastCardsLabel);
        this.maxLadderLabel = new LabelActor(AppHelper.getString("max_ladder"), this.regularFont, actionContext);
        this.maxLadderLabel.resize(0.5f * width, LADDER_Y_RATIO * height);
        this.maxLadderLabel.setColor(0.54509807F, 0.54509807F, 0.54509807F);
        this.panelGroup.attach(this.maxLadderLabel);
        this.redButton = new ButtonActor(BUTTON_WIDTH_RATIO * width, resources.getTiledTexture("images/jb_button_red.png"), actionContext);
        this.redButton.setCenter(0.25f * width, BUTTON_Y_RATIO * height);
        // Both buttons report clicks to onClick through the scene's click listener.
        this.redButton.attachListener(clickListener, this);
        this.panelGroup.attach(this.redButton);
        this.grayButton = new ButtonActor(BUTTON_WIDTH_RATIO * width, resources.getTiledTexture("images/jb_button_gray.png"), actionContext);
        this.grayButton.setCenter(0.75f * width, BUTTON_Y_RATIO * height);
        this.grayButton.attachListener(clickListener, this);
        this.panelGroup.attach(this.grayButton);
        this.congratsLabel = new LabelActor(AppHelper.getString("congratulations"), this.titleFont, actionContext);
        this.congratsLabel.resize(0.5f * width, CONGRATS_Y_RATIO * height);
        this.congratsLabel.setColor(1.0f, 0.8745098f, 0.5764706f);
        this.panelGroup.attach(this.congratsLabel);
        this.drawTipLabel = new LabelActor(AppHelper.getString("draw_cards_tip"), this.regularFont, actionContext);
        this.drawTipLabel.resize(0.5f * width, DRAW_TIP_Y_RATIO * height);
        this.drawTipLabel.setColor(0.54509807F, 0.54509807F, 0.54509807F);
        this.panelGroup.attach(this.drawTipLabel);
        // The first held card needs panelGroup, so it is created only after the panel layer
        // exists.
        this.dealNewCard();
        this.attach(this.panelGroup);
    }

    /**
     * Re-reads the six label strings from AppHelper; it does nothing before initialize has built
     * both layers.
     */
    @Override
    public void onComplete() {
        if (this.rowsGroup != null && this.panelGroup != null) {
            this.winLabel.changeText(AppHelper.getString("current_win"));
            this.playOnLabel.changeText(AppHelper.getString("play_on"));
            this.lastCardsLabel.changeText(AppHelper.getString("last_cards"));
            this.maxLadderLabel.changeText(AppHelper.getString("max_ladder"));
            this.congratsLabel.changeText(AppHelper.getString("congratulations"));
            this.drawTipLabel.changeText(AppHelper.getString("draw_cards_tip"));
        }
    }

    /**
     * Re-shows each cell's held symbol.
     */
    @Override
    public void resume2() {
        this.refreshCellText();
    }

    /**
     * Ignored while the panel layer is not visible. Otherwise both buttons are disabled at once so
     * that no second choice is sent, and the listener learns which button was pressed on a later
     * post.
     */
    @Override
    public void onClick(ButtonActor button) {
        if (this.panelGroup.isVisible()) {
            this.setButtonsVisible(false);
            this.host.stopOneCardSound();
            DelayedRunner.post(() -> JackpotBonusScene.this.notifyButtonPressed(button));
            Analytics.logEvent("gameplay_draw");
        }

    }

    @Override
    public void onSceneReady() {
        for (WinCounter counter : this.lineIndicators) {
            counter.setShown(false);
        }

    }

    /**
     * The limit is drawIndex × 200 on the doubled amount. For example, drawIndex 5 gives 1000, so
     * a pending 400 (doubled 800) plays the next chance sound and a pending 600 (doubled 1200)
     * plays the last-chance sound. Nothing pending plays the loss sound.
     */
    public void updateWinState() {
        if (this.gameState.getPendingAmount() > 0L) {
            // Past the ladder limit no further doubling is offered
            if (this.gameState.getPendingAmount() * 2L > this.gameState.getDrawIndex() * 200L) {
                this.host.playLastChanceSound();
            } else {
                // pendingDraws rises with each chance sound until showPanel resets it.
                this.host.playChanceSound(this.pendingDraws++);
            }
        } else {
            this.host.playChanceLossSound();
        }

    }

    /**
     * True while at least one cell is between its start and end callbacks.
     */
    @Override
    public boolean isDeferredLoad() {
        return this.lockCount != 0;
    }

    /**
     * Ignored while busy. The reveal branch runs when isNewHold is set, or when isHold is set and
     * isLastChance is true. That branch posts ladderAction, reveals every cell and leaves busy set
     * until a callback; the other branch posts resumeAction, whose notifyResume clears busy.
     */
    public void runDraw(boolean playSound, boolean isLastChance) {
        if (!this.busy) {
            this.busy = true;
            // takeWinAction is posted on both branches, ahead of that branch's own event.
            DelayedRunner.post(this.takeWinAction);
            if (!this.gameState.isNewHold && (!this.gameState.isHold || !isLastChance)) {
                DelayedRunner.post(this.resumeAction);
            } else {
                DelayedRunner.post(this.ladderAction);
                boolean animateOnce = true;

                for (AnimatedReelView cell : this.reelCells) {
                    boolean held = JbpjLogic.isHeld(this.gameState, cell.getColumn());
                    Runnable callback = null;
                    // Only the first held, not yet revealed cell reports the end of the animation
                    if (held && animateOnce && !cell.isRevealed()) {
                        callback = () -> this.notifyWinAnimated(isLastChance);
                        animateOnce = false;
                    }

                    cell.revealSymbols(held, playSound, callback);
                }

                // No held cell was waiting to reveal, so the end is posted directly; otherwise the
                // bonus sound plays while cells reveal, if sound was requested.
                if (animateOnce) {
                    DelayedRunner.post(() -> this.notifyPlayAnimated(isLastChance));
                } else if (playSound) {
                    this.host.playBonusSound();
                }
            }

        }
    }

    /**
     * Returns the scene to idle at once: the listener events are cancelled, the spin count and
     * busy are cleared, cells are dimmed with fresh strips, and a shown panel is moved off without
     * animation. A pending hidePanelAction is not cancelled here.
     */
    @Override
    public void dismiss() {
        this.unregisterTimers();
        this.lockCount = 0;
        this.busy = false;
        this.disableCells(true);
        this.resetCells();
        this.hidePanel(false);
    }

    /**
     * Registers textures and loads the four fonts, which initialize needs. Tile grids are 4 by 2
     * for symbols, 6 by 1 for cards and 2 by 1 for each button.
     */
    @Override
    public void loadResources(GameResourceManager resources, GameHost host, float sceneWidth, float sceneHeight) {
        super.loadResources(resources, host, sceneWidth, sceneHeight);
        resources.registerTexture("images/jbpj_frame.png");
        resources.registerTexture("images/jbpj_back.png");

        for(int i = 1; i <= 5; ++i) {
            resources.registerTexture("images/line_" + i + ".png");
            resources.registerTexture("images/line_" + i + "_empty.png");
        }

        resources.registerTiledTexture("images/jbpj_symbols.png", 4, 2);
        resources.registerTexture("images/jb_cards_bg.png");
        resources.registerTiledTexture("images/cards.png", 6, 1);
        resources.registerTiledTexture("images/jb_button_red.png", 2, 1);
        resources.registerTiledTexture("images/jb_button_gray.png", 2, 1);
        this.bigFont = resources.loadScaledTexture("fonts/Montserrat-EvenDigits_v3.ttf", 16.0f, host);
        this.smallFont = resources.loadScaledTexture("fonts/Montserrat-EvenDigits_v3.ttf", 8.0f, host);
        this.regularFont = resources.loadScaledTexture("fonts/Roboto-Regular.ttf", 10.0f, host);
        this.titleFont = resources.loadSizedTexture("fonts/Roboto-Regular.ttf", 34.0f, 1024, host);
    }

    /**
     * Rebuilds the dealt strip from the state's symbol history: old cards are detached on the
     * update thread, and small new cards are placed right to left so the last entry sits at the
     * center. With three entries, index 0 sits at center + 2.2 scaled widths, index 1 at + 1.1 and
     * index 2 at the center.
     */
    public void dealHand() {
        if (!this.dealtCards.isEmpty()) {

            for (AnimatedButton card : this.dealtCards) {
                ((JackpotBonusListener)this.listenerRef.get()).postToUpdateThread(() -> JackpotBonusScene.this.removeDealtCard(card));
            }

            // The list is cleared at once; the detaches themselves happen later on the update
            // thread.
            this.dealtCards.clear();
        }

        float startX = this.getSceneWidth() * 0.5f;
        float markerY = this.getSceneHeight() * CARD_ROW_Y_RATIO;
        ArrayList<Character> history = this.gameState.getSymbolHistory();

        for(int i = 0; i < history.size(); ++i) {
            AnimatedButton markerCard = new AnimatedButton(CARD_WIDTH_RATIO * this.getSceneWidth(), this.resourceManager.getTiledTexture("images/cards.png"), this.vertexBufferObjectManager);
            markerCard.setScaleFactor(0.2f);
            markerCard.placeAt(startX + markerCard.getScaledWidth() * 1.1f * (float)(history.size() - i - 1), markerY);
            markerCard.showFrame(history.get(i));
            markerCard.setListener(this);
            this.panelGroup.attach(markerCard);
            this.dealtCards.add(markerCard);
        }

    }

    /**
     * Stores the pending amount before the move, since onMoveEnd reports this stored value. It
     * then fades the held card to the state's symbol and moves it to the card row, which triggers
     * onPreMove and later onMoveEnd.
     */
    public void positionHeldCard() {
        this.drawnWin = this.gameState.getPendingAmount();
        float cardX = this.getSceneWidth() * 0.5f;
        float cardY = this.getSceneHeight() * CARD_ROW_Y_RATIO;
        this.heldCard.fadeOutThenMove(this.gameState.getSymbolChar(), cardX, cardY);
    }

    /**
     * Enables or disables both buttons together; their visibility is set separately in
     * updateLadderState.
     */
    public void setButtonsVisible(boolean visible) {
        this.redButton.setEnabled(visible);
        this.grayButton.setEnabled(visible);
    }

    /**
     * Acts only while reels spin. Each spinning cell stops on its held symbol with a delay of 1 or
     * 10 times its order among the spinning cells, e.g. three spinning cells get 10, 20 and 30, or
     * 1, 2 and 3 when immediate.
     */
    @Override
    public void setMuted(boolean immediate) {
        if (this.isDeferredLoad()) {
            int stopped = 0;

            // Spinning reels stop one after another with a growing delay
            for (AnimatedReelView cell : this.reelCells) {
                if (cell.isSpinning()) {
                    int idx = this.reelCells.indexOf(cell);
                    this.reelCells.get(idx).beginStop(this.gameState.getHeldSymbols()[idx], (immediate ? 1 : 10) * (1 + stopped++));
                }
            }

        }
    }

    /**
     * Sets each cell's displayed symbol from the held-symbol array by column.
     */
    public void refreshCellText() {
        char[] symbols = this.gameState.getHeldSymbols();

        for(int i = 0; i < this.reelCells.size(); ++i) {
            this.reelCells.get(i).showSymbol(symbols[i]);
        }

    }

    /**
     * Replaces the sound player given to the constructor.
     */
    public void setHost(GameSoundPlayer soundManager) {
        this.host = soundManager;
    }

    /**
     * Slides or snaps the panel to y 0; both paths reset pendingDraws and re-enable the buttons,
     * the animated path only once the slide ends. Any running slide is cancelled first, so two
     * animators never set the panel's y together.
     */
    public void showPanel(boolean animated) {
        if (!this.panelHidden) {
            this.panelHidden = true;
            if (animated) {
                if (this.slideAnimator != null) {
                    this.slideAnimator.cancel();
                }

                (this.slideAnimator = new AnimationHelper.NumberAnimator(this.panelGroup.getY(), 0.0f) {
                    @Override
                    protected void onFloatValue(float value) {
                        JackpotBonusScene.this.panelGroup.setPosY(value);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        JackpotBonusScene.this.pendingDraws = 0;
                        JackpotBonusScene.this.setButtonsVisible(true);
                    }
                }).start();
            } else {
                this.panelGroup.setPosY(0.0f);
                this.pendingDraws = 0;
                this.setButtonsVisible(true);
            }

        }
    }

    /**
     * Puts each cell straight onto its held-symbol result and marks only held columns as revealed.
     */
    public void reloadCells() {
        char[] heldSymbols = this.gameState.getHeldSymbols();

        for(int i = 0; i < this.reelCells.size(); ++i) {
            this.reelCells.get(i).setResultSymbol(heldSymbols[i]);
            this.reelCells.get(i).showResult();
            boolean held = JbpjLogic.isHeld(this.gameState, i);
            this.reelCells.get(i).setRevealed(held);
        }

    }

    /**
     * Moves the panel to y equal to the scene height. Only the animated path calls onPanelHidden
     * and re-enables the buttons, once the slide ends; both paths stop the one-card sound.
     */
    public void hidePanel(boolean animated) {
        if (this.panelHidden) {
            this.panelHidden = false;
            if (animated) {
                if (this.slideAnimator != null) {
                    this.slideAnimator.cancel();
                }

                (this.slideAnimator = new AnimationHelper.NumberAnimator(this.panelGroup.getY(), this.getSceneHeight()) {
                    @Override
                    protected void onFloatValue(float value) {
                        JackpotBonusScene.this.panelGroup.setPosY(value);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((JackpotBonusListener)JackpotBonusScene.this.listenerRef.get()).onPanelHidden();
                        JackpotBonusScene.this.setButtonsVisible(true);
                    }
                }).start();
            } else {
                this.panelGroup.setPosY(this.getSceneHeight());
            }

            this.host.stopOneCardSound();
        }
    }

    /**
     * Spins every cell when includeHeld is true, otherwise only the cells in non-held columns.
     */
    public void updateCellSelection(boolean includeHeld) {
        for (AnimatedReelView cell : this.reelCells) {
            if (JbpjLogic.isHeld(this.gameState, cell.getColumn()) && !includeHeld) {
                continue;
            }

            cell.spin();
        }
    }

    /**
     * Play-on shows double the win only while the doubled win stays within drawIndex × 200 and the
     * win is positive. With drawIndex 5, a win of 300 shows 600; a win of 600 would double to
     * 1200, above 1000, so both play-on labels hide.
     */
    public void refreshWinLabels(long win) {
        this.winValue.changeText(ValueFormat.formatByCurrencyType(win, this.gameState.getCurrency()));
        if (win * 2L <= this.gameState.getDrawIndex() * 200L) {
            this.playOnLabel.setShown(win > 0L);
            this.playOnValue.setShown(win > 0L);
            this.playOnValue.changeText(ValueFormat.formatByCurrencyType(2L * win, this.gameState.getCurrency()));
        } else {
            this.playOnLabel.setShown(false);
            this.playOnValue.setShown(false);
        }

    }

    /**
     * Uses the same limit as refreshWinLabels: within it the card, buttons and tip appear for
     * another draw, and past it they hide while the max-ladder and congratulations labels appear.
     */
    public void updateLadderState() {
        if (this.gameState.getPendingAmount() * 2L <= this.gameState.getDrawIndex() * 200L) {
            this.maxLadderLabel.setShown(false);
            this.congratsLabel.setShown(false);
            this.host.playOneCardSound();
            this.heldCard.setShown(true);
            this.redButton.setShown(true);
            this.grayButton.setShown(true);
            this.drawTipLabel.setShown(true);
        } else {
            this.maxLadderLabel.setShown(true);
            this.congratsLabel.setShown(true);
            this.heldCard.setShown(false);
            this.redButton.setShown(false);
            this.grayButton.setShown(false);
            this.drawTipLabel.setShown(false);
        }

    }

    /**
     * Removes the faded card from the list at once and detaches it on the update thread through
     * the listener.
     */
    @Override
    public void onFadeOut(AnimatedButton button) {
        this.dealtCards.remove(button);
        ((JackpotBonusListener)this.listenerRef.get()).postToUpdateThread(() -> JackpotBonusScene.this.removeHeldCard(button));
    }

    /**
     * The moved card joins the dealt strip and a new held card appears. With nothing pending while
     * the panel is visible, the panel hides after 1000 ms and play-on hides; otherwise the ladder
     * state and buttons are refreshed. The listener always gets the stored win and whether
     * anything is still pending.
     */
    @Override
    public void onMoveEnd(AnimatedButton button) {
        this.dealNewCard();
        this.refreshWinLabels(this.drawnWin);
        if (this.gameState.getPendingAmount() == 0L && this.panelGroup.isVisible()) {
            DelayedRunner.postDelayed(this.hidePanelAction, 1000L);
            this.playOnLabel.setShown(false);
            this.playOnValue.setShown(false);
        } else {
            this.updateLadderState();
            this.setButtonsVisible(true);
        }

        ((JackpotBonusListener)this.listenerRef.get()).onWinUpdated(this.drawnWin, this.gameState.getPendingAmount() > 0L);
    }

    /**
     * Passes the logic to the base scene and keeps it as gameState; the listener is held only
     * weakly.
     */
    public JackpotBonusScene(GameSoundPlayer soundManager, JbpjLogic2 logic, JackpotBonusListener listener) {
        super(logic);
        this.listenerRef = new WeakReference(listener);
        this.host = soundManager;
        this.gameState = logic;
    }

    /**
     * Receives the scene's events: the five posted phase events, the button choice, win updates,
     * the end of the reveal and the end of the panel slide. postToUpdateThread, inherited from
     * UpdateThreadHost, is used to detach cards.
     */
    public interface JackpotBonusListener extends UpdateThreadHost {
        void onLadderStart();

        void onLadderOpen();

        void onWinTaken();

        void onPlayOn();

        void onResume();

        void onButtonPressed(boolean redButton);

        void onWinUpdated(long win, boolean hasWin);

        void onAnimationDone(boolean isLastChance);

        void onPanelHidden();
    }
}
