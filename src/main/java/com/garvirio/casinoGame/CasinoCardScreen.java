/*
 * Drives a four-reel card-drawing scene with a sliding panel of win amounts, two draw buttons and
 * a row of recently dealt cards, and reports each stage to a listener. Reel callbacks count the
 * reels in flight in pendingDeals. The first reel to start plays a spin sound and posts a start
 * notice. The last to finish stops the sound, posts a stop notice and, when an amount is pending,
 * posts win notices. The panel slides between y 0 and scene height under the animating flag, and a
 * click disables the buttons until a move or slide ends. initialize needs the fonts and textures
 * from loadResources, and dismiss cancels the posted runnables and restores the reels to the
 * model's cards.
 */
package com.garvirio.casinoGame;

import sprites.ImageSprite;

import android.animation.Animator;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import analytics.Analytics;

import app.galtevex.GalteVexScene;
import app.galtevex.AnimatedButton;
import app.galtevex.ButtonActor;
import app.galtevex.LabelActor;
import app.galtevex.SlotReels;

import app.player.AnimationHelper;
import app.player.DelayedRunner;
import app.player.ValueFormat;

import app.sprite.FlippableRegion;

import app.ui.align.TextAlignment;

import app.util.AppHelper;


import text.TextStyle;
import text.WrapMode;

import scene.Layer;

import fonts.Font;

import engine.GameHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import render.RenderContext;

public class CasinoCardScreen extends GalteVexScene implements ButtonActor.ButtonListener, AnimatedButton.AnimationListener, BonusWinPanel.Listener {

    /**
     * Callbacks the scene raises; through UpdateThreadHost it also provides postToUpdateThread,
     * which is used to detach dealt cards from the panel.
     */
    public interface Listener extends GalteVexScene.UpdateThreadHost {
        void onReelsStopped();

        void onReelsStarted();

        void onWinShown();

        void onWinFollowUp();

        void onCardTapped();

        /**
         * Receives true when the model still has a pending amount after a card move, not whether
         * that move won.
         */
        void onHoldChanged(boolean win);

        /**
         * Receives true when the red button was clicked; a click on the gray button gives false.
         */
        void onDrawEnabled(boolean redPressed);

        void onRequestNext();

        void onPlayDone();

        void onAnimationDone();
    }

    // Fraction of scene height at which each panel row is placed.
    private static float topRowFactor = 0.9f;
    private static float amountRowFactor = 0.8f;
    private static float cardRowFactor = 0.7f;
    private static float ladderRowFactor = 0.5f;
    private static float buttonRowFactor = 0.39999998f;
    private static float congratulationsRowFactor = 0.3f;
    private static float tipRowFactor = 0.100000024f;

    private Font amountFont;
    private Font smallFont;

    /**
     * The current panel slide; each show or hide cancels it before starting a new one, so two
     * slides never drive panelGroup at once.
     */
    private AnimationHelper.NumberAnimator slideAnimator;

    /**
     * True while the panel is considered shown, set by showCardsPanel and cleared by
     * hideCardsPanel, so a repeated show or hide does nothing.
     */
    private boolean animating = false;
    private Font labelFont;
    private Font titleFont;
    /**
     * The card waiting to be drawn; when addJokerCard makes a new one, the old one moves into
     * dealtCards.
     */
    private AnimatedButton cardsButton;

    private ButtonActor redButton;
    private ButtonActor grayButton;

    private LabelActor currentWinLabel;
    private LabelActor currentWinAmount;
    private LabelActor playOnLabel;
    private LabelActor playOnAmount;

    private LabelActor lastCardsLabel;
    private LabelActor maxLadderLabel;
    private LabelActor congratulationsLabel;
    private LabelActor drawCardsTipLabel;

    private LineCountView lineCountView;
    /**
     * Copied from gameModel.phase in updateHoldState; above zero it picks the spin sound and the
     * row of MultiplierTable used for stop delays.
     */
    private int ladderLevel = 0;
    private Layer cardGroup;
    private Layer panelGroup;

    /**
     * The four reels in left-to-right order; list index i matches gameModel.getCards()[i] and
     * history row i.
     */
    private ArrayList reels = new ArrayList(4);
    private ArrayList holdLabels = new ArrayList();

    /**
     * Held weakly so the scene does not keep the listener reachable.
     */
    private WeakReference listenerRef;
    /**
     * Small cards from earlier draws, oldest at index 0 and drawn furthest right; advanceCardRow
     * fades index 0 once seven or more are present.
     */
    private ArrayList dealtCards = new ArrayList();

    private DrawGameModel gameModel;
    private GameSoundBank soundBank;

    private BonusWinPanel bonusPanel;

    /**
     * Index of the next chance sound; it resets to zero whenever the panel is shown.
     */
    private int spinCount = 0;
    /**
     * Number of reels that have started but not finished their flip; isDeferredLoad is true while
     * it is above zero.
     */
    private int pendingDeals = 0;

    /**
     * True when doubling the pending amount would pass drawIndex × 200. With drawIndex 1 the limit
     * is 200, so a pending 101 (202) qualifies and a pending 100 (200) does not.
     */
    private boolean isJackpotDue() {
        return ((gameModel.getPendingAmount() * 2) > (gameModel.getDrawIndex() * 200L));
    }

    /**
     * Only stores collaborators; reels, labels and panels are built later in initialize.
     */
    public CasinoCardScreen(GameSoundBank soundBank, DrawGameModel gameModel, Listener listener) {
        super(gameModel);
        this.listenerRef = new WeakReference(listener);
        this.gameModel = gameModel;
        this.soundBank = soundBank;
    }

    /**
     * These four handlers map reel events to scene steps: spin start to hold start, jump start to
     * hold end, stop to symbol update, jump end to flip end.
     */
    private void onCardHoldStart(SpinReel reel) {
        handleHoldStart(reel);
    }

    private void onCardHoldEnd(SpinReel reel) {
        handleHoldEnd(reel);
    }

    private void onCardFlipStart(SpinReel reel) {
        applyCardSymbol(reel);
    }

    private void onCardFlipEnd(SpinReel reel) {
        handleFlipEnd(reel);
    }

    /**
     * The posted runnables are fields so that cancelRunnables can remove the same instances from
     * DelayedRunner.
     */
    private final Runnable showCardsRunnable = () -> notifyReelsStarted();

    private final Runnable hideCardsRunnable = () -> notifyReelsStopped();

    private final Runnable notifyStopRunnable = () -> notifyRequestNext();

    private final Runnable notifyWinRunnable = () -> notifyWinShown();

    private final Runnable notifyLoseRunnable = () -> notifyWinFollowUp();

    private void notifyReelsStarted() {
        ((Listener)this.listenerRef.get()).onReelsStarted();
    }

    private void notifyReelsStopped() {
        ((Listener)this.listenerRef.get()).onReelsStopped();
    }

    private void notifyRequestNext() {
        ((Listener)this.listenerRef.get()).onRequestNext();
    }

    private void notifyWinShown() {
        ((Listener)this.listenerRef.get()).onWinShown();
    }

    private void notifyWinFollowUp() {
        ((Listener)this.listenerRef.get()).onWinFollowUp();
    }

    private final Runnable enableButtonsRunnable = () -> showButtonsAfterDelay();

    /**
     * Posted one second after a move ends with nothing pending; it slides the panel away and then
     * re-enables the buttons.
     */
    private void showButtonsAfterDelay() {
        hideCardsPanel(true);
        setButtonsEnabled(true);
    }

    private void removeDealtCard(AnimatedButton button) {
        panelGroup.detachChild(button);
    }

    /**
     * Any button other than redButton is reported as false.
     */
    private void notifyDrawEnabled(ButtonActor button) {
        ((Listener)this.listenerRef.get()).onDrawEnabled((redButton == button));
    }

    private void removeDealtCardLater(AnimatedButton button) {
        panelGroup.detachChild(button);
    }

    /**
     * Plays a drum hit when the model's savedPhase is positive and this reel's row counts as a
     * winning line; otherwise it plays the stop drum.
     */
    private void handleHoldEnd(SpinReel reel) {
        if (gameModel.savedPhase > 0 && SlotWinEvaluator.isWinningLineSelected(reel.getVisibleRows())) {
            soundBank.playDrumHit();
        } else {
            soundBank.playStopDrum();
        }
    }

    /**
     * Only the first reel to start, when the count is still 0, plays sound and posts the start
     * notice; every start increments the count so handleFlipEnd can find the last one.
     */
    private void handleHoldStart(SpinReel reel) {
        if (pendingDeals == 0) {
            if (ladderLevel > 0) {
                soundBank.playDrumSpin(ladderLevel);
            } else {
                soundBank.playDrumHit();
            }
            DelayedRunner.post(showCardsRunnable);
        }
        pendingDeals++;
    }

    /**
     * Uses the reel's getVisibleRows value as the index into the model's cards.
     */
    private void applyCardSymbol(SpinReel reel) {
        reel.setTopSymbol(gameModel.getCards()[reel.getVisibleRows()]);
    }

    /**
     * If four reels started, the count is 4; only the fourth flip end reaches 0, so the sound
     * stops and the stop and win notices are posted once.
     */
    private void handleFlipEnd(SpinReel reel) {
        --pendingDeals;
        if (pendingDeals == 0) {
            soundBank.stopGameSound();
            DelayedRunner.post(hideCardsRunnable);
            scheduleWinCheck();
        }
    }

    /**
     * Gives the stop delay for the index-th stopping reel: the table entry for this ladder level
     * minus the spin sound length in seconds, floored at 0. An entry of 1.5 with a 2000 ms sound
     * gives -0.5, so the delay is 0. The row index ladderLevel - 1 requires ladderLevel ≥ 1;
     * setMuted calls this only in that case.
     */
    private float computeHoldDelay(int index) {
        float soundLengthSec = (float) soundBank.getSpinValue(this.ladderLevel) / 1000f;
        float requestedDelay = MultiplierTable.multipliers[ladderLevel - 1][index];
        return Math.max(0f, requestedDelay - soundLengthSec);
    }

    /**
     * Covers each runnable field, including the delayed enableButtonsRunnable.
     */
    private void cancelRunnables() {
        DelayedRunner.cancel(showCardsRunnable);
        DelayedRunner.cancel(hideCardsRunnable);
        DelayedRunner.cancel(notifyStopRunnable);
        DelayedRunner.cancel(notifyWinRunnable);
        DelayedRunner.cancel(notifyLoseRunnable);
        DelayedRunner.cancel(enableButtonsRunnable);
    }

    /**
     * Resets every reel and reloads its symbols from the history row with the same index; the grid
     * needs at least as many rows as there are reels.
     */
    private void resetCardTexts() {
        char[][] rows = gameModel.getHistoryGrid();
        int i = 0;
        for (Iterator it = this.reels.iterator(); it.hasNext(); ++i) {
            SpinReel layer = (SpinReel) it.next();
            layer.reset();
            layer.setSymbols(rows[i]);
        }
    }

    /**
     * Adds card to panel
     */
    public void addJokerCard() {
        // On the first call there is no earlier card, so nothing joins dealtCards; later cards
        // stay visible in the row.
        if (cardsButton != null) {
            dealtCards.add(cardsButton);
        }
        this.cardsButton = new AnimatedButton(getSceneWidth() * 0.18f, resourceManager.getTiledTexture("images/cards.png"), vertexBufferObjectManager);
        this.cardsButton.placeAt(getSceneWidth() * 0.5f, getSceneHeight() * buttonRowFactor);
        this.cardsButton.setListener(this);
        // Starts hidden at the button row's center until updateButtonVisibility decides to show
        // it.
        this.cardsButton.setVisible(false);
        this.panelGroup.attachChild(this.cardsButton);
    }

    public void hideHoldLabels() {
        Iterator it = holdLabels.iterator();

        while (it.hasNext()) {
            ImageSprite holdLabel = (ImageSprite) it.next();
            holdLabel.setVisible(false);
        }
    }

    /**
     * A tap on a card is forwarded to the listener before the card moves.
     */
    @Override
    public void onPreMove(AnimatedButton button) {
        ((Listener)listenerRef.get()).onCardTapped();
    }

    /**
     * Here "enabled" only sets whether each reel's shades are visible.
     */
    public void setCardsEnabled(boolean enabled) {
        for (Iterator it = this.reels.iterator(); it.hasNext(); ) {
            SpinReel reel = (SpinReel) it.next();
            reel.setShadesVisible(enabled);
        }
    }

    /**
     * Resets the bonus panel if initialize built one; DelayedRunner posts are removed separately
     * by cancelRunnables.
     */
    public void cancelPendingTimers() {
        if (this.bonusPanel != null) {
            this.bonusPanel.reset();
        }
    }

    public void resetCards(boolean enabled) {
        setCardsEnabled(enabled);
        if (this.lineCountView != null) {
            this.lineCountView.hideAll();
        }
    }

    /**
     * The slot's hits split the reels into ranges. For an active slot, reels [0, hits) get shade
     * states and the rest are fully shaded; for an inactive slot it is the last hits reels. With 4
     * reels, 2 hits and an inactive slot, reels 0–1 are shaded and reels 2–3 get states. A
     * direction of -1, 0 or 1 clears one of the three shade flags, and any other value sets all
     * three.
     */
    public void applyResult(DrawGameModel.Slot slot) {

        int dir = SlotWinEvaluator.directionOffsets[slot.index];

        int dimStart = slot.active ? 0 : reels.size() - slot.hits;
        int dimEnd = slot.active ? slot.hits : reels.size();
        int i;

        for (i = 0; i < dimStart; i++) {
            ((SpinReel) reels.get(i)).setShadesVisible(true);
        }

        for (; i < dimEnd; i++) {
            // Skips indexes past the reel list when hits exceeds the number of reels.
            if (reels.size() <= i)
                continue;

            ((SpinReel) reels.get(i)).setShadeStates(dir != -1, dir != 0, dir != 1);
        }

        for (; i < reels.size(); i++) {
            ((SpinReel) reels.get(i)).setShadesVisible(true);
        }

        // The line counter is updated after the shading, using the model's currency.
        lineCountView.applyState(slot, gameModel.getCurrency());
    }

    public boolean isGameRunning() {
        return isActive();
    }

    /**
     * Releases the line views, button listeners, reels and every dealt and waiting card.
     */
    @Override
    public void hideEffects() {
        lineCountView.releaseLineViews();

        redButton.clearListener();
        grayButton.clearListener();

        for (Iterator it = reels.iterator(); it.hasNext(); ) {
            SpinReel reel = (SpinReel) it.next();
            reel.release();
        }

        // After this the reel list is empty, so methods that loop over reels do nothing until
        // reels are added again.
        reels.clear();

        for (Iterator it = dealtCards.iterator(); it.hasNext(); ) {
            AnimatedButton activeButton = (AnimatedButton) it.next();
            activeButton.destroy();
        }
        dealtCards.clear();

        if (cardsButton != null) {
            cardsButton.destroy();
        }
        super.hideEffects();
    }

    /**
     * dismiss cancels the runnables, hides the panel and restores the reels before the base reset
     * runs.
     */
    @Override
    public void resetEffects() {

        cancelPendingTimers();
        dismiss();
        onSceneReady();
        hideHoldLabels();
        super.resetEffects();
    }

    /**
     * With seven or more dealt cards, the oldest fades out and is skipped; every other card shifts
     * right by 1.3 scaled widths, the spacing rebuildDealtCards uses. The faded card is dropped
     * later in onFadeOut.
     */
    public void advanceCardRow() {

        int i = 0;
        if (dealtCards.size() >= 7) {
            ((AnimatedButton) dealtCards.get(0)).fadeOut();
            i++;
        }

        for (; i < dealtCards.size(); i++) {
            ((AnimatedButton) dealtCards.get(i)).moveTo(((AnimatedButton) dealtCards.get(i)).getX() + ((AnimatedButton) dealtCards.get(i)).getScaledWidth() * 1.3f, ((AnimatedButton) dealtCards.get(i)).getY(), false);
        }

        // Plays the chance, final or loss sound for the new pending amount.
        updateSpinState();
    }

    /**
     * Advances card animation
     **/
    @Override
    public void updateGame(float dt) {

        // The base scene, every reel, the waiting card and the bonus panel all advance by the same
        // dt.
        super.updateGame(dt);
        Iterator it = this.reels.iterator();

        while (it.hasNext()) {
            SlotReels reel = (SlotReels) it.next();
            reel.update(dt);
        }

        if (this.cardsButton != null) {
            cardsButton.advanceFrame(dt);
        }

        if (bonusPanel != null) {
            bonusPanel.update(dt);
        }
    }

    /**
     * Loads card images and sets their initial positions
     */
    @Override
    public void initialize(GameResourceManager imageManager, float sceneWidth, float sceneHeight, RenderContext renderContext, scene.Scene overlayHost) {

        // Children are attached in draw order: card background, reels, frame over the reels, hold
        // labels over the frame, line counter, then the bonus panel and the sliding panel.
        super.initialize(imageManager, sceneWidth, sceneHeight, renderContext, overlayHost);

        FlippableRegion backTexture = imageManager.getCachedEntry("images/lc_back.png");
        final float CARD_BACKGROUND_HEIGHT_NORM = 1f; // normalized
        final float cardBgHeight = getSceneHeight() * CARD_BACKGROUND_HEIGHT_NORM;
        // The background fills the scene height and keeps the texture's aspect ratio.
        final float cardBgWidth = cardBgHeight * backTexture.getWidth() / backTexture.getHeight();

        char[] cards = gameModel.getCards();

        cardGroup = new Layer();

        cardGroup.attachChild(new ImageSprite(getSceneWidth() * 0.5f, getSceneHeight() * 0.5f, cardBgWidth, cardBgHeight, backTexture, renderContext));

        final float CARD_WIDTH_NORM = 0.23359375f;
        final float MARGIN_LEFT_NORM = 0.0203125f;
        final float MARGIN_BETWEEN_NORM = 0.00859375f;

        final float cardWidth = cardBgWidth * CARD_WIDTH_NORM;
        final float cardHeight = 233f * cardWidth / 299f;
        final float margin = cardBgWidth * MARGIN_BETWEEN_NORM;
        // This is the center x of the first card: the background's left edge plus the left margin
        // plus half a card; each later card steps by cardWidth + margin.
        final float left = (getSceneWidth() - cardBgWidth) * 0.5f + cardBgWidth * MARGIN_LEFT_NORM + 0.5f * cardWidth;


        final float CARD_H_WIDTH_NORM = 0.23515625f;
        final float MARGIN_H_LEFT_NORM = 0.01953125f;
        final float MARGIN_H_BETWEEN_NORM = 0.00703125f;

        final float cardHoldWidth = cardBgWidth * CARD_H_WIDTH_NORM;
        final float cardHoldHeight = 699f * cardHoldWidth / 300f;
        final float marginHold = cardBgWidth * MARGIN_H_BETWEEN_NORM;
        final float leftHold = (getSceneWidth() - cardBgWidth) * 0.5f + cardBgWidth * MARGIN_H_LEFT_NORM + 0.5f * cardHoldWidth;


        final float CARD_CENTERED_NORM = 0.0066755675f;

        // reel positions
        float top = getSceneHeight() * 0.5f + getSceneHeight() * CARD_CENTERED_NORM;

        final char[][] history = gameModel.getHistoryGrid();

        // Reel i takes history row i and card i, so the model must supply at least four of each.
        for (int i = 0; i < 4; ++i) {
           SpinReel reel = new SpinReel(cardWidth, cardHeight, i, history[i], renderContext);
            // Each lambda captures its own reel, so the handlers know which reel fired.
            reel.setSpinStartListener(() -> onCardHoldStart(reel));
            reel.setJumpStartListener(() -> onCardHoldEnd(reel));
            reel.setStopListener(() -> onCardFlipStart(reel));
            reel.setJumpEndListener(() -> onCardFlipEnd(reel));
            reel.setPositionX(left + i * (cardWidth + margin));
            reel.setPositionY(top);
            reel.setShadesVisible(true);
            reels.add(reel);
            cardGroup.attachChild(reel);
            // Each reel starts on the model's current card.
            reel.scrollToRow(cards[i]);
        }

        cardGroup.attachChild(new ImageSprite(getSceneWidth() * 0.5f, getSceneHeight() * 0.5f, cardBgWidth, cardBgHeight, imageManager.getCachedEntry("images/lc_frame.png"), renderContext));

        for (int i = 0; i < 4; i++) {
            ImageSprite holdLabel = new ImageSprite(leftHold + i * (cardHoldWidth + marginHold), top, cardHoldWidth, cardHoldHeight, imageManager.getCachedEntry("images/lc_hold.png"), renderContext);
            holdLabel.setColor(1f, 0.5372549f, 0.17254902f);
            holdLabel.setVisible(false);
            holdLabels.add(holdLabel);
            cardGroup.attachChild(holdLabel);
        }

        cardGroup.attachChild(lineCountView = new LineCountView(getSceneWidth() * 0.5f, getSceneHeight() * 0.5f, cardBgWidth, cardBgHeight, smallFont, renderContext));
        attachChild(cardGroup);

        // The bonus panel is both a child of this scene and an overlay on overlayHost.
        attachChild(bonusPanel = new BonusWinPanel(getSceneWidth() * 0.5f, getSceneHeight() * 0.5f, cardBgWidth, cardBgHeight, renderContext));
        bonusPanel.setListener(this);

        overlayHost.addOverlay(bonusPanel);

        // The panel starts at y = scene height, the same resting position hideCardsPanel uses,
        // while animating is still false.
        panelGroup = new Layer(0, getSceneHeight());
        panelGroup.attachChild(new ImageSprite(getSceneWidth() * 0.5f, getSceneHeight() * 0.5f, getSceneWidth(), getSceneHeight(), imageManager.getCachedEntry("images/jb_cards_bg.png"), renderContext));

        currentWinLabel = new LabelActor(AppHelper.getString("current_win"), labelFont, renderContext);
        currentWinLabel.resize(getSceneWidth() * 0.25f, getSceneHeight() * topRowFactor);
        currentWinLabel.setColor(1f, 0.8745098f, 0.5764706f);
        panelGroup.attachChild(currentWinLabel);

        currentWinAmount = new LabelActor("0$", 32, amountFont, renderContext);
        currentWinAmount.resize(getSceneWidth() * 0.25f, getSceneHeight() * amountRowFactor);
        currentWinAmount.setTextStyle(new TextStyle(WrapMode.WORDS, 0f, TextAlignment.CENTER, 0f));
        currentWinAmount.setColor(1f, 0.8745098f, 0.5764706f);
        panelGroup.attachChild(currentWinAmount);

        playOnLabel = new LabelActor(AppHelper.getString("play_on"), labelFont, renderContext);
        playOnLabel.resize(getSceneWidth() * 0.75f, getSceneHeight() * topRowFactor);
        playOnLabel.setColor(1f, 0.8745098f, 0.5764706f);
        panelGroup.attachChild(playOnLabel);

        playOnAmount = new LabelActor("0$", 32, amountFont, renderContext);
        playOnAmount.resize(getSceneWidth() * 0.75f, getSceneHeight() * amountRowFactor);
        playOnAmount.setTextStyle(new TextStyle(WrapMode.WORDS, 0f, TextAlignment.CENTER, 0f));
        playOnAmount.setColor(1f, 0.8745098f, 0.5764706f);
        panelGroup.attachChild(playOnAmount);

        lastCardsLabel = new LabelActor(AppHelper.getString("last_cards"), labelFont, renderContext);
        lastCardsLabel.resize(getSceneWidth() * 0.46f - lastCardsLabel.getWidth() * 0.5f, getSceneHeight() * cardRowFactor);
        lastCardsLabel.setColor(0.54509807f, 0.54509807f, 0.54509807f);
        panelGroup.attachChild(lastCardsLabel);

        maxLadderLabel = new LabelActor(AppHelper.getString("max_ladder"), labelFont, renderContext);
        maxLadderLabel.resize(getSceneWidth() * 0.5f, getSceneHeight() * ladderRowFactor);
        maxLadderLabel.setColor(0.54509807f, 0.54509807f, 0.54509807f);
        panelGroup.attachChild(maxLadderLabel);

        redButton = new ButtonActor(getSceneWidth() * 0.15f, imageManager.getTiledTexture("images/jb_button_red.png"), renderContext);
        redButton.resize(getSceneWidth() * 0.25f, getSceneHeight() * buttonRowFactor);
        // Both buttons route their clicks to onClick through overlayHost.
        redButton.attachListener(overlayHost,this);
        panelGroup.attachChild(redButton);

        grayButton = new ButtonActor(getSceneWidth() * 0.15f, imageManager.getTiledTexture("images/jb_button_gray.png"), renderContext);
        grayButton.resize(getSceneWidth() * 0.75f, getSceneHeight() * buttonRowFactor);
        grayButton.attachListener(overlayHost, this);
        panelGroup.attachChild(grayButton);

        congratulationsLabel = new LabelActor(AppHelper.getString("congratulations"), titleFont, renderContext);
        congratulationsLabel.resize(getSceneWidth() * 0.5f, getSceneHeight() * congratulationsRowFactor);
        congratulationsLabel.setColor(1f, 0.8745098f, 0.5764706f);
        panelGroup.attachChild(congratulationsLabel);

        drawCardsTipLabel = new LabelActor(AppHelper.getString("draw_cards_tip"), labelFont, renderContext);
        drawCardsTipLabel.resize(getSceneWidth() * 0.5f, getSceneHeight() * tipRowFactor);
        drawCardsTipLabel.setColor(0.54509807f, 0.54509807f, 0.54509807f);
        panelGroup.attachChild(drawCardsTipLabel);

        addJokerCard();
        attachChild(panelGroup);
    }

    @Override
    public void resume2() {
    }

    /**
     * Resets the scene through dismiss, then scrolls each reel to the model's current card.
     */
    @Override
    public void onComplete() {
        dismiss();
        refreshCardTexts();
    }

    /**
     * There are three cases. With nothing pending, it plays the loss sound. Over the drawIndex ×
     * 200 limit, it plays the final sound. Otherwise it plays chance sound number spinCount and
     * then increments it. With drawIndex 2 (limit 400) and pending 150, 300 is within the limit,
     * so the chance sound plays.
     */
    public void updateSpinState() {

        if (gameModel.getPendingAmount() > 0) {
            if (gameModel.getPendingAmount() * 2 > gameModel.getDrawIndex() * 200L) {
                soundBank.playChanceFinal();
            } else {
                soundBank.playChanceSound(spinCount++);
            }
        } else {
            soundBank.playChanceLoss();
        }
    }

    @Override
    public void onClick(ButtonActor clicked) {
        // Clicks count only while the panel is visible; disabling both buttons first blocks a
        // second draw until onMoveEnd or a panel slide enables them again.
        if (panelGroup.isVisible()) {
            setButtonsEnabled(false);
            soundBank.stopOneCard();
            DelayedRunner.post(() -> notifyDrawEnabled(clicked));
            Analytics.logEvent("gameplay_draw");
        }
    }

    /**
     * With an amount pending, the win notice is posted ahead of the follow-up; with none, nothing
     * is posted.
     */
    public void scheduleWinCheck() {
        if (gameModel.getPendingAmount() > 0) {
            DelayedRunner.post(notifyWinRunnable);
            DelayedRunner.post(notifyLoseRunnable);
        }
    }

    @Override
    public void onSceneReady() {
        if (lineCountView != null) {
            lineCountView.hideAll();
        }
    }

    @Override
    public void onFinished() {
        DelayedRunner.post(notifyStopRunnable);
    }

    /**
     * Reports reels still in flight; setMuted does nothing unless this is true.
     */
    @Override
    public boolean isDeferredLoad() {
        return pendingDeals > 0;
    }

    /**
     * Runnables are cancelled first so none fire on the reset scene. pendingDeals is zeroed so the
     * next spin counts from an empty state, and the top symbols are snapped last.
     */
    @Override
    public void dismiss() {
        cancelRunnables();
        hideCardsPanel(false);
        onSceneReady();
        resetCardTexts();
        cancelPendingTimers();
        hideHoldLabels();
        pendingDeals = 0;
        resetCardSymbols();
        super.dismiss();
    }

    /**
     * Registers the textures that initialize later fetches by path and loads the four fonts it
     * uses, so this must run first.
     */
    @Override
    public void loadResources(GameResourceManager imageManager, GameHost GameHost, float width, float height) {
        super.loadResources(imageManager, GameHost, width, height);

        imageManager.registerTexture("images/lc_frame.png");
        imageManager.registerTexture("images/lc_back.png");

        imageManager.registerTiledTexture("images/lc_bonus_numbers.png", 3, 1);
        imageManager.registerTexture("images/lc_bonus_x.png");
        imageManager.registerTexture("images/lc_bonus_fade.png");
        imageManager.registerTexture("images/lc_hold.png");
        imageManager.registerTexture("images/lc_numbers.png");

        imageManager.registerTexture("images/jb_cards_bg.png");

        imageManager.registerTiledTexture("images/cards.png", 6, 1);
        imageManager.registerTiledTexture("images/jb_button_red.png", 2, 1);
        imageManager.registerTiledTexture("images/jb_button_gray.png", 2, 1);

        for (int i = 1; i <= 3; i++) {
            imageManager.registerTexture("images/lc_line_" + i + ".png");
            imageManager.registerTexture("images/lc_line_" + i + "_empty.png");
        }

        imageManager.registerTiledTexture("images/lc_symbols.png", 4, 2);

        amountFont = imageManager.loadScaledTexture("fonts/Montserrat-EvenDigits_v3.ttf", 11f, GameHost);
        smallFont = imageManager.loadScaledTexture("fonts/Montserrat-EvenDigits_v3.ttf", 8f, GameHost);
        labelFont = imageManager.loadScaledTexture("fonts/Roboto-Regular.ttf", 10f, GameHost);
        titleFont = imageManager.loadSizedTexture("fonts/Roboto-Regular.ttf", 34f, 1024, GameHost);
    }

    /**
     * Old cards leave the list at once but are detached on the update thread. Then one small card
     * is made per recent character.
     */
    public void rebuildDealtCards() {
        if (!dealtCards.isEmpty()) {
            for (Iterator it = dealtCards.iterator(); it.hasNext(); ) {
                AnimatedButton activeButton = (AnimatedButton) it.next();
                ((Listener)listenerRef.get()).postToUpdateThread(() -> this.removeDealtCardLater(activeButton));
            }
            dealtCards.clear();
        }
        float dealtPosition = getSceneWidth() * 0.5f;
        float dealtY = getSceneHeight() * cardRowFactor;
        ArrayList dealt = gameModel.getRecentChars();
        for (int i = 0; i < dealt.size(); i++) {
            AnimatedButton card = new AnimatedButton(getSceneWidth() * 0.18f, resourceManager.getTiledTexture("images/cards.png"), vertexBufferObjectManager);
            card.setScale(0.2f);
            // With three characters, card 0 sits at center + 2 × 1.3 widths, card 1 at + 1.3
            // widths and card 2 at the center, so the last character is nearest the center.
            card.placeAt(dealtPosition + card.getScaledWidth() * 1.3f * (dealt.size() - i - 1), dealtY);
            card.showFrame((Character) dealt.get(i));
            card.setListener(this);
            panelGroup.attachChild(card);
            dealtCards.add(card);
        }
    }

    /**
     * Sends the waiting card, showing the model's symbol, to the card row's center, the spot
     * rebuildDealtCards gives the newest card.
     */
    public void moveJokerCard() {
        float left = getSceneWidth() * 0.5f;
        float top = getSceneHeight() * cardRowFactor;
        cardsButton.fadeOutThenMove(gameModel.getSymbolChar(), left, top);
    }

    public void setButtonsEnabled(boolean enabled) {
        redButton.setEnabled(enabled);
        grayButton.setEnabled(enabled);
    }

    public void refreshCardTexts() {
        char[] cards = gameModel.getCards();
        for (int i = 0; i < reels.size(); i++) {
            ((SpinReel) reels.get(i)).scrollToRow(cards[i]);
        }
    }

    @Override
    public void setMuted(boolean muted) {

        // Acts only while reels are in flight, stopping each still-spinning reel on its model card
        // with staggered delays.
        if (!isDeferredLoad()) return;

        if (ladderLevel > 0) {
            int finalScrollDelay = 0;
            if (muted) {
                for (Iterator it = reels.iterator(); it.hasNext(); ) {
                    SlotReels reel = (SlotReels) it.next();
                    if (reel.isSpinning()) {
                        // indexOf finds the reel's position so the matching model card can be
                        // chosen; the delay counter advances only for spinning reels.
                        int reelIndex = reels.indexOf(reel);
                        SlotReels currentReel = (SlotReels)reels.get(reelIndex);
                        currentReel.beginStop(gameModel.getCards()[reelIndex], ++finalScrollDelay * 30);
                    }
                }
            } else {
                for (Iterator it = reels.iterator(); it.hasNext(); ) {
                    SlotReels reel = (SlotReels) it.next();
                    if (reel.isSpinning()) {
                        int reelIndex = reels.indexOf(reel);
                        SpinReel currentReel = (SpinReel)reels.get(reelIndex);

                        currentReel.spinToStop(gameModel.getCards()[reelIndex], computeHoldDelay(finalScrollDelay++));
                    }
                }
            }
        } else {
            // At ladder level 0, muted delays run 1, 2, 3, 4 and unmuted delays run 13, 19, 25,
            // 31. In the ladder branch above, muted delays run 30, 60, 90 and unmuted stops use
            // computeHoldDelay(0), (1), and so on.
            int scrollDelay = muted ? 1 : 13;
            for (Iterator it = reels.iterator(); it.hasNext(); ) {
                SlotReels reel = (SlotReels) it.next();
                if (reel.isSpinning()) {
                    int reelIndex = reels.indexOf(reel);
                    SpinReel currentReel = (SpinReel)reels.get(reelIndex);
                    currentReel.beginStop(gameModel.getCards()[reelIndex], scrollDelay);
                    scrollDelay += muted ? 1 : 6;
                }
            }
        }
    }

    /**
     * Replaces the sound bank used by every later sound call.
     */
    public void setTableHandler(GameSoundBank GameSoundBank) {
        soundBank = GameSoundBank;
    }

    public void setHoldPosition(int reelStart, int reelEnd) {
        bonusPanel.startBonus(reelStart, reelEnd);
    }

    /**
     * Does nothing if the panel is already shown. The animated path slides from the current y to 0
     * and, at the end, resets spinCount, enables the buttons and calls onAnimationDone. The
     * instant path does the same except for the callback.
     */
    public void showCardsPanel(boolean animate) {
        if (!animating) {
            animating = true;
            if (animate) {
                if (slideAnimator != null)
                    slideAnimator.cancel();

                slideAnimator = new AnimationHelper.NumberAnimator(panelGroup.getY(), 0) {
                    @Override
                    protected void onValue(float value) {
                        panelGroup.setPositionY(value);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs when the animator ends; the button state is restored before the
                        // listener hears of it.
                        spinCount = 0;
                        setButtonsEnabled(true);
                        ((Listener) listenerRef.get()).onAnimationDone();
                    }
                };

                slideAnimator.start();

            } else {
                panelGroup.setPositionY(0f);
                spinCount = 0;
                setButtonsEnabled(true);
            }
        }
    }

    public void resetCardSymbols() {
        char[] cards = gameModel.getCards();
        for (int i = 0; i < reels.size(); i++) {
            ((SpinReel) reels.get(i)).setTopSymbol(cards[i]);
            ((SpinReel) reels.get(i)).alignOffsets();
        }
    }

    /**
     * Does nothing if the panel is already hidden. The slide goes to scene height, and only the
     * animated path calls onPlayDone.
     */
    public void hideCardsPanel(boolean animate) {

        if (animating) {
            animating = false;
            if (animate) {

                if (slideAnimator != null)
                    slideAnimator.cancel();

                slideAnimator = new AnimationHelper.NumberAnimator(panelGroup.getY(), getSceneHeight()) {
                    @Override
                    protected void onValue(float value) {
                        panelGroup.setPositionY(value);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((Listener) listenerRef.get()).onPlayDone();
                    }
                };
                slideAnimator.start();

            } else {
                panelGroup.setPositionY(getSceneHeight());
            }
            // The one-card loop stops whether or not the hide is animated.
            soundBank.stopOneCard();
        }
    }

    /**
     * At a positive level, reels whose line did not win lose their hold label and switch to the
     * wide setup, while reels that won keep theirs. At level 0, every reel hides its label and
     * spins. The hold label is picked by getVisibleRows, which must stay within the four labels.
     */
    public void updateHoldState (boolean isWinChance) {
        ladderLevel = this.gameModel.phase;

        if (ladderLevel > 0) {
            for(Iterator it = this.reels.iterator(); it.hasNext(); ) {
                SpinReel lineReel = (SpinReel)it.next();
                if(!SlotWinEvaluator.isLineWon(lineReel.getVisibleRows())) {
                    ((ImageSprite)this.holdLabels.get(lineReel.getVisibleRows())).setVisible(false);
                    lineReel.setupWideReel();
                }
            }
        } else {
            for(Iterator it = this.reels.iterator(); it.hasNext(); ) {
                SpinReel longReel = (SpinReel)it.next();
                ((ImageSprite)this.holdLabels.get(longReel.getVisibleRows())).setVisible(false);
                longReel.spin();
            }
        }
    }

    /**
     * Shows the pending win, and as the play-on amount offers double it. With drawIndex 1, a
     * pending 80 shows 160; a pending 120 gives 240 > 200, so play-on is hidden; a pending 0 also
     * hides it.
     */
    public void updateAmountLabels () {

        long amount = gameModel.getPendingAmount();

        currentWinAmount.setText(ValueFormat.formatByCurrencyType(amount, gameModel.getCurrency()));

        long availablePayout = (amount * 2);
        long maxPayout = gameModel.getDrawIndex() * 200L;
        if (availablePayout > maxPayout) {
            playOnLabel.setVisible(false);
            playOnAmount.setVisible(false);
        } else {
            playOnLabel.setVisible(amount > 0);
            playOnAmount.setVisible(amount > 0);
            playOnAmount.setText(ValueFormat.formatByCurrencyType(availablePayout, gameModel.getCurrency()));
        }
    }

    /**
     * A label is shown exactly where SlotWinEvaluator marks index i as won.
     */
    public void updateHoldButtons () {

        for (int i = 0; i < holdLabels.size(); i++) {
            ((ImageSprite) holdLabels.get(i)).setVisible(SlotWinEvaluator.isLineWon(i));
        }
    }

    /**
     * At the limit it shows the max-ladder and congratulations labels and hides the draw controls;
     * below it, it does the reverse and loops the one-card sound.
     */
    public void updateButtonVisibility () {
        if (isJackpotDue()) {
            maxLadderLabel.setVisible(true);
            congratulationsLabel.setVisible(true);

            cardsButton.setVisible(false);
            redButton.setVisible(false);
            grayButton.setVisible(false);
            drawCardsTipLabel.setVisible(false);

        } else {
            maxLadderLabel.setVisible(false);
            congratulationsLabel.setVisible(false);

            soundBank.loopOneCard();
            cardsButton.setVisible(true);
            redButton.setVisible(true);
            grayButton.setVisible(true);
            drawCardsTipLabel.setVisible(true);
        }
    }

    /**
     * The card leaves dealtCards now, so the next advanceCardRow count excludes it, while
     * detaching waits for the update thread.
     */
    @Override
    public void onFadeOut(AnimatedButton selected) {
        dealtCards.remove(selected);
        ((Listener) listenerRef.get()).postToUpdateThread(() -> removeDealtCard(selected));
    }

    /**
     * Adds a new waiting card and refreshes the amounts. With nothing pending and the panel
     * visible, it waits one second and then hides the panel. Otherwise it sets the controls for
     * the limit and enables the buttons at once. Either way, the listener learns whether an amount
     * is still pending.
     */
    @Override
    public void onMoveEnd(AnimatedButton button) {

        addJokerCard();
        updateAmountLabels();

        if (gameModel.getPendingAmount() == 0 && panelGroup.isVisible()) {
            DelayedRunner.postDelayed(enableButtonsRunnable, 1000);
            playOnLabel.setVisible(false);
            playOnAmount.setVisible(false);

        } else {
            updateButtonVisibility();
            setButtonsEnabled(true);
        }

        ((Listener) listenerRef.get()).onHoldChanged(gameModel.getPendingAmount() > 0);
    }
}
