/*
 * Builds and drives a two-layer card draw scene: a game layer with five reel-style card columns
 * over a background, a frame and a number board, and a card layer that starts offset by the scene
 * height and slides to Y 0 holding win labels, two draw buttons, a deck card and a row of drawn
 * cards, with a bonus panel above both. Column callbacks keep a count of busy columns, and the
 * first start and the last end post deal notifications and sounds. A button tap disables both
 * buttons and reports which one was pressed, while the deck card's move end refreshes labels and
 * controls from the model's pending amount and draw index. The listener is held weakly and cast to
 * GameListener at every call. loadResources has to run before initialize, because initialize uses
 * the fonts it loads and the textures it registers.
 */
package com.garvirio.casinoGame;

import android.animation.Animator;

import analytics.Analytics;

import app.galtevex.GalteVexScene;
import app.galtevex.AnimatedButton;
import app.galtevex.ButtonActor;
import app.galtevex.LabelActor;

import app.player.AnimationHelper;
import app.player.DelayedRunner;
import app.player.ValueFormat;

import app.util.AppHelper;
import app.util.Logger;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.sprite.d_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import render.VertexBufferObjectManager;

/**
 * Scene of the card draw game: the reels, the row of drawn cards and the bonus panel.
 */

public class CardGameScreen extends GalteVexScene
        implements ButtonActor.ButtonListener, AnimatedButton.AnimationListener,
        ZenviTraScreen.BonusFinishListener {

    /**
     * Callbacks this scene posts to its owner; the inherited postToUpdateThread is used to detach
     * card sprites outside the current callback.
     */
    public interface GameListener extends UpdateThreadHost {
        void onWinResult(boolean hasWin);

        void onDrawButtonState(boolean enabled);

        void onDealFinished();

        void onDealStarted();

        void onRoundReset();

        void onPanelShown();

        void onPanelHidden();

        void onCardSettled();

        void onBonusBegin();

        void onBonusFinished();
    }

    /**
     * Fractions of the scene height used as Y positions of the card layer rows; with a height of
     * 1000, for example, the current win label sits at 900 and the drawn cards row at 700.
     */
    private static float winRowRatio = 0.9f;
    private static float winValueRowRatio = 0.8f;
    private static float lastCardsRowRatio = 0.7f;
    private static float ladderRowRatio = 0.5f;
    /**
     * Shared by the two buttons and the deck card, so all three sit on one row.
     */
    private static float buttonRowRatio = 0.39999998f;
    private static float congratsRowRatio = 0.3f;
    private static float tipRowRatio = 0.100000024f;

    /**
     * Board over the columns that shows win amounts and results; cleared by refreshCards and
     * onSceneReady.
     */
    private ReelBoard numberFrame;

    /**
     * Held weakly so that the scene does not keep its owner alive; every notify method
     * dereferences it and casts it.
     */
    private WeakReference listenerRef;

    private LabelActor playOnLabel;
    private LabelActor playOnValue;
    private LabelActor currentWinLabel;
    private LabelActor currentWinValue;
    private LabelActor lastCardsLabel;
    private LabelActor maxLadderLabel;
    private LabelActor congratsLabel;
    private LabelActor drawTipLabel;

    /**
     * Card waiting at the button row to be dealt next; addDeckCard moves the previous one into
     * heldCards before replacing it.
     */
    private AnimatedButton deckCard;

    private scene.Entity gameLayer2;
    private ZenviTraScreen bonusPanel;
    private ButtonActor redButton;
    private ButtonActor grayButton;
    private scene.Entity cardLayer;
    /**
     * Makes showPanel and hidePanel act only on a real state change, so repeated calls do nothing.
     */
    private boolean panelShown = false;
    /**
     * The slide currently running on cardLayer's Y, cancelled before a new slide starts so that
     * two animators never drive the layer at once.
     */
    private AnimationHelper.NumberAnimator slideAnimator;

    private GameSounds gameHandler;
    
    private SlotGameModel gameModel2;

    /**
     * Index passed to playChanceSound, advanced on each winning draw below the limit and reset to
     * 0 whenever the panel is shown.
     */
    private int drawStep = 0;

    /**
     * The five columns created in initialize; position i matches cards[i] and history grid row i
     * of the model.
     */
    private ArrayList<ReelView2> cardViews = new ArrayList<>(5);

    private fonts.TypefaceFont amountFont;
    private fonts.TypefaceFont smallAmountFont;
    private fonts.TypefaceFont labelFont;
    private fonts.TypefaceFont congratsFont;

    /**
     * Three title sizes for the bonus panel, filled in loadResources before initialize passes the
     * array on.
     */
    private fonts.Font[] titleFonts = new fonts.Font[3];

    /**
     * Drawn cards shown in the last cards row; shiftCards fades out the oldest once the list holds
     * seven or more, and onFadeOut removes it.
     */
    private ArrayList<AnimatedButton> heldCards = new ArrayList<>();

    /**
     * Number of columns between their spin start and jump end callbacks; while it is above zero,
     * isDeferredLoad reports true.
     */
    private int busyCount = 0;

    public CardGameScreen(GameSounds handler, SlotGameModel model, GameListener listener) {
        super(model);
        listenerRef = new WeakReference(listener);
        
        gameModel2 = model;
        gameHandler = handler;
    }

    /**
     * Checks if the accumulated win within the current round is above the max ladder.
     */
    private boolean isLimitReached() {
        // Limit test: doubling the pending win must not exceed 200 per draw index. With draw index
        // 3 the limit is 600, so a pending win of 350 (700) is over it, while 300 (exactly 600) is
        // not; updateLabels uses the complementary test.
        return gameModel2.getPendingAmount() * 2L
                > gameModel2.getDrawIndex() * 200L;
    }

    /**
     * Forwarding methods bound in initialize to each column's spin start, jump start, stop and
     * jump end listeners.
     */
    private void onCardStart(ReelView2 reelView) {
        beginCardAction(reelView);
    }

    private void onCardTap(ReelView2 reelView) {
        notifyCardTap(reelView);
    }

    private void onCardReveal(ReelView2 reelView) {
        showCardFace(reelView);
    }

    private void onCardEnd(ReelView2 reelView) {
        endCardAction(reelView);
    }

    /**
     * Posted to the update thread from onFadeOut so the sprite is detached outside the fade
     * callback.
     */
    private void detachCardView(AnimatedButton c) {
        cardLayer.detachChild(c);
    }

    /**
     * Run one second after a losing draw: slides the panel away, then re-enables both buttons for
     * the next round.
     */
    private void showPanelAndButtons() {
        hidePanel(true);
        setButtonsEnabled(true);
    }

    /**
     * Reports true when the red button was pressed and false for the gray one.
     */
    private void notifyDrawButton(ButtonActor self) {
        ((GameListener) listenerRef.get()).onDrawButtonState((redButton == self));
    }

    private void notifyDealStart() {
        ((GameListener) listenerRef.get()).onDealStarted();
    }

    private void notifyDealEnd() {
        ((GameListener) listenerRef.get()).onDealFinished();
    }

    private void notifyBonusBegin() {
        ((GameListener) listenerRef.get()).onBonusBegin();
    }

    private void notifyBonusFinish() {
        ((GameListener) listenerRef.get()).onBonusFinished();
    }

    /**
     * Posted to the update thread by restoreCards for each card it drops.
     */
    private void detachRestoredCard(AnimatedButton x) {
        cardLayer.detachChild(x);
    }

    private void notifyCardTap(ReelView2 reelView) {
        // The drum sound varies with the column's plug flag and its visible row count.
        gameHandler.playStopDrum(reelView.hasPlugOnFirstThree(), reelView.getVisibleRows());
    }

    /**
     * The check comes before the increment, so only the first column to start (count 0 to 1) plays
     * the enter sound and posts onDealStarted; later columns only add to the count.
     */
    private void beginCardAction(ReelView2 reelView) {
        if (busyCount == 0) {
            gameHandler.onEnter();
            DelayedRunner.post(() -> {
                notifyDealStart();
            });
        }
        busyCount++;
    }

    private void showCardFace(ReelView2 reelView) {
        // The card is picked by the column's visible row count, not by the column's index.
        reelView.setTopSymbol(gameModel2.getCards()[reelView.getVisibleRows()]);
    }

    private void endCardAction(ReelView2 reelView) {
        // Only the last column to finish (count back to 0) pauses the sound, posts onDealFinished
        // and raises the bonus notifications; dismiss forces the count to 0 regardless.
        busyCount--;
        if (busyCount == 0) {
            gameHandler.pauseGameSound();
            DelayedRunner.post(() -> {
                notifyDealEnd();
            });
            notifyBonusEvents();
        }
    }

    /**
     * Each column is reset and reloaded from the history grid row with the same index, so the grid
     * needs at least as many rows as there are columns.
     */
    private void refreshCardFaces() {
        char[][] grid = gameModel2.getHistoryGrid();
        int scoreIndex = 0;
        for (ReelView2 reel : cardViews) {
            reel.reset();
            reel.setSymbols(grid[scoreIndex]);
            scoreIndex++;
        }
    }

    /**
     * The replaced deck card becomes a held card; the new one is 18% of the scene width, centred
     * on the button row and hidden until updateControlVisibility shows it.
     */
    public void addDeckCard() {
        if (deckCard != null) {
            heldCards.add(deckCard);
        }

        deckCard = new AnimatedButton(
                getSceneWidth() * 0.18f,
                resourceManager.getTiledTexture("images/cards.png"),
                getVertexBufferObjectManager());

        deckCard.placeAt(getSceneWidth() * 0.5f, getSceneHeight() * buttonRowRatio);
        deckCard.setListener(this);
        deckCard.setVisible(false);

        cardLayer.attachChild(deckCard);
    }

    public void setAllCardsEnabled(boolean isEnabled) {
        for (ReelView2 reel : cardViews)
            reel.setShadesVisible(isEnabled);
    }

    public void clearCardStates() {
        for (ReelView2 card : cardViews)
            card.resetSymbols();
    }

    public void hideBonusPanel() {
        if (bonusPanel != null)
            bonusPanel.setVisible(false);
    }

    public void showAllCards() {
        for (ReelView2 reel : cardViews)
            reel.startPlugsSpin();
    }

    /**
     * Clears the visible symbols, sets every column's shade to the given flag, and resets the
     * number board if it exists.
     */
    public void refreshCards(boolean isInitial) {
        for (ReelView2 reel : cardViews) {
            reel.dropVisibleSymbols();
            reel.setShadesVisible(isInitial);
        }
        if (numberFrame != null)
            numberFrame.reset();
    }

    /**
     * Collects each column's highlighted stopped reel in column order and hands the ids to the
     * number board together with the step and the currency.
     */
    public void startNumberCount(long step) {
        int[] stopIds = new int[cardViews.size()];
        for (int i = 0; i < cardViews.size(); i++)
            stopIds[i] = cardViews.get(i).highlightStoppedReel();
        numberFrame.showWin(step, stopIds,
                gameModel2.getCurrency());
    }

    /**
     * The first reelCount columns get per-row shades from the payline mismatch test for rows -1, 0
     * and 1; the rest are fully shaded. With reelCount 3 and five columns, columns 0 to 2 are
     * shaded by row and 3 to 4 fully. reelCount must not exceed the column count.
     */
    public void applyReelState(long winAmount, int index, int reelCount) {
        int i = 0;
        for (; i < reelCount; i++) {
            cardViews.get(i).setShadeStates(SlotWinChecker.isPaylineMismatch(index, i, -1),
                    SlotWinChecker.isPaylineMismatch(index, i, 0),
                    SlotWinChecker.isPaylineMismatch(index, i, 1));
        }
        for (; i < cardViews.size(); i++)
            cardViews.get(i).setShadesVisible(true);
        numberFrame.showResult(winAmount, index, reelCount,
                gameModel2.getCurrency());
    }

    @Override
    public void destroy() {
        // Detaches callbacks from the panel, the buttons and every card, releases the columns and
        // empties both lists before the base teardown.
        if (bonusPanel != null)
            bonusPanel.clearCallbacks();
        if (numberFrame != null)
            numberFrame.releaseCells();

        if (redButton != null)
            redButton.clearListener();
        if (grayButton != null)
            grayButton.clearListener();

        for (ReelView2 card : cardViews)
            card.release();
        cardViews.clear();

        for (AnimatedButton card : heldCards)
            card.clearListener();
        heldCards.clear();

        if (deckCard != null)
            deckCard.clearListener();
        
        super.destroy();
    }

    /**
     * With seven or more held cards, the card at index 0 fades out and is skipped; each other card
     * moves right by 1.3 of its scaled width, so a 20-wide card moves 26. The faded card leaves
     * the list later, in onFadeOut.
     */
    public void shiftCards() {
        // Fade out the oldest card when the row is full
        int i = 0;
        if (heldCards.size() >= 7) {
            heldCards.get(0).fadeOut();
            i = 1;
        }

        // Shift existing cards one place to the right
        for (; i < heldCards.size(); i++) {
            heldCards.get(i).moveTo(heldCards.get(i).getX()
                    + heldCards.get(i).getWidthScaled()
                    * 1.3f,
                    heldCards.get(i).getY(), false);
        }

        // Check game state and update the menu
        updateDrawState();
    }

    @Override
    public void pause2() {
        super.pause2();
        hideBonusPanel();
    }

    @Override
    public void updateGame(float deltaSeconds) {
        super.updateGame(deltaSeconds);
        // Advances every column's animation and the deck card's frame by the same delta each tick.
        for (ReelView2 reel : cardViews)
            reel.update(deltaSeconds);
        if (deckCard != null)
            deckCard.advanceFrame(deltaSeconds);
    }

    @Override
    public void initialize(GameResourceManager resourceManager, float sceneWidth, float sceneHeight,
            render.RenderContext renderContext, scene.Scene touchHandler) {
        super.initialize(resourceManager, sceneWidth, sceneHeight, renderContext, touchHandler);

        d_2 bgTexture = this.resourceManager.getTexture(
                "images/gb_bg.png");
        // Scales the background to the scene width at its own aspect ratio; a 1000 by 800 texture
        // on a 500-wide scene becomes 400 high.
        float bgHeight = bgTexture.getHeight() * sceneWidth / bgTexture.getWidth();
        char[] history = gameModel2.getCards();

        gameLayer2 = new scene.Entity();
        gameLayer2.attachChild(new sprites.Sprite(sceneWidth * 0.5f, sceneHeight * 0.5f, sceneWidth, bgHeight, bgTexture,
                renderContext));
        // Column layout in fractions of the scene width, with the height taken from a 213 by 219
        // aspect. For a 1000-wide scene: width about 172.3, spacing about 16.9, first centre about
        // 121.6 and the second about 310.8.
        float columnWidth = 0.17230274f * sceneWidth;
        float spacing = 0.016908212f * sceneWidth;
        float columnHeight = 219f * columnWidth / 213f;
        float baseX = columnWidth * 0.5f + sceneWidth * 0.035426732f;
        char[][] grid = gameModel2.getHistoryGrid();
        // Exactly five columns are built, so both the cards array and the history grid need at
        // least five entries.
        for (int i = 0; i < 5; i++) {
            ReelView2 card = new ReelView2(columnWidth, columnHeight,
                    i, grid[i], renderContext);
            // Each lambda captures its own card, so the callbacks report the column that fired
            // them.
            card.setSpinStartListener(() -> onCardStart(card));
            card.setJumpStartListener(() -> onCardTap(card));
            card.setStopListener(() -> onCardReveal(card));
            card.setJumpEndListener(() -> onCardEnd(card));
            card.setX(baseX + i * (columnWidth + spacing));
            card.setY(sceneHeight * 0.5f);
            card.setShadesVisible(true);
            cardViews.add(card);
            gameLayer2.attachChild(card);
            // Shows the model's current card on the column straight away, not a blank face.
            card.scrollToRow(history[i]);
            card.addCellsTo(touchHandler);
        }

        gameLayer2.attachChild(new sprites.Sprite(sceneWidth * 0.5f, sceneHeight * 0.5f, sceneWidth, bgHeight,
                this.resourceManager.getTexture("images/gb_game_frame.png"), renderContext));
        // Uses smallAmountFont, which is null unless loadResources ran first.
        numberFrame = new ReelBoard(sceneWidth * 0.5f, sceneHeight * 0.5f, sceneWidth, bgHeight, smallAmountFont, renderContext);
        gameLayer2.attachChild(numberFrame);

        attachChild(gameLayer2);

        // Starts at Y equal to the scene height, the hidden position; showPanel slides it to 0 and
        // hidePanel slides it back.
        cardLayer = new scene.Entity(0.0f, sceneHeight);
        
        cardLayer.attachChild(new sprites.Sprite(sceneWidth * 0.5f, sceneHeight * 0.5f, sceneWidth, sceneHeight,
                this.resourceManager.getTexture("images/jb_cards_bg.png"), renderContext));

        // The left quarter column holds the current win; the right quarter column, set further
        // down, holds the play-on amount.
        float columnFirst = sceneWidth * 0.25f;

        currentWinLabel = new LabelActor(AppHelper.getString("current_win"), labelFont,
                renderContext);
        currentWinLabel.resize(columnFirst, winRowRatio * sceneHeight);
        currentWinLabel.setColor(1.0f, 223f / 255f, 147f / 255f);
        cardLayer.attachChild(currentWinLabel);

        currentWinValue = new LabelActor("0$", 32,
                amountFont, renderContext);
        currentWinValue.resize(columnFirst, winValueRowRatio * sceneHeight);
        currentWinValue.applyTextOptions(new text.TextOptions(text.AutoWrap.WORDS, 0.0f, text.HorizontalAlign.CENTER, 0.0f));
        currentWinValue.setColor(1.0f, 223f / 255f, 147f / 255f);
        cardLayer.attachChild(currentWinValue);

        float columnLast = sceneWidth * 0.75f;

        playOnLabel = new LabelActor(AppHelper.getString("play_on"), labelFont, renderContext);
        playOnLabel.resize(columnLast, winRowRatio * sceneHeight);
        playOnLabel.setColor(1.0f, 223f / 255f, 147f / 255f);
        cardLayer.attachChild(playOnLabel);

        playOnValue = new LabelActor("0$", 32,
                amountFont, renderContext);
        playOnValue.resize(columnLast, winValueRowRatio * sceneHeight);
        playOnValue.applyTextOptions(new text.TextOptions(text.AutoWrap.WORDS, 0.0f, text.HorizontalAlign.CENTER, 0.0f));
        playOnValue.setColor(1.0f, 223f / 255f, 147f / 255f);
        cardLayer.attachChild(playOnValue);

        lastCardsLabel = new LabelActor(AppHelper.getString("last_cards"), labelFont, renderContext);
        // Moves the label left by half its width from 46% of the scene width.
        lastCardsLabel.resize(sceneWidth * 0.46f - lastCardsLabel.getWidth() * 0.5f,
                lastCardsRowRatio * sceneHeight);
        lastCardsLabel.setColor(139f / 255f, 139f / 255f, 139f / 255f);
        cardLayer.attachChild(lastCardsLabel);

        maxLadderLabel = new LabelActor(AppHelper.getString("max_ladder"), labelFont,
                renderContext);
        maxLadderLabel.resize(sceneWidth * 0.5f, ladderRowRatio * sceneHeight);
        maxLadderLabel.setColor(139f / 255f, 139f / 255f, 139f / 255f);
        cardLayer.attachChild(maxLadderLabel);

        // Both buttons are 15% of the scene width, placed at the left and right quarters, and send
        // their taps to onClick.
        redButton = new ButtonActor(
                0.15f * sceneWidth,
                this.resourceManager.getTiledTexture("images/jb_button_red.png"),
                renderContext);
        redButton.resize(sceneWidth * 0.25f, sceneHeight * buttonRowRatio);
        redButton.attachListener(touchHandler, this);
        cardLayer.attachChild(redButton);

        grayButton = new ButtonActor(
                0.15f * sceneWidth,
                this.resourceManager.getTiledTexture("images/jb_button_gray.png"),
                renderContext);
        grayButton.resize(0.75f * sceneWidth, sceneHeight * buttonRowRatio);
        grayButton.attachListener(touchHandler, this);
        cardLayer.attachChild(grayButton);

        congratsLabel = new LabelActor(AppHelper.getString("congratulations"),
                congratsFont, renderContext);
        congratsLabel.resize(sceneWidth * 0.5f, sceneHeight * congratsRowRatio);
        congratsLabel.setColor(1.0f, 223f / 255f, 147f / 255f);
        cardLayer.attachChild(congratsLabel);

        drawTipLabel = new LabelActor(AppHelper.getString("draw_cards_tip"), labelFont,
                renderContext);
        drawTipLabel.resize(sceneWidth * 0.5f, sceneHeight * tipRowRatio);
        drawTipLabel.setColor(139f / 255f, 139f / 255f, 139f / 255f);
        cardLayer.attachChild(drawTipLabel);

        // Must run after cardLayer exists; deckCard is still null here, so nothing goes into
        // heldCards.
        addDeckCard();

        attachChild(cardLayer);

        // Added last and kept invisible; its finish callback is onFinished and its completion
        // callback is onComplete.
        bonusPanel = new ZenviTraScreen(
                sceneWidth * 0.5f, sceneHeight * 0.5f,
                sceneWidth, bgHeight, titleFonts, renderContext);
        attachChild(bonusPanel);

        bonusPanel.setFinishListener(this);
        bonusPanel.attachStartButton(touchHandler);
        bonusPanel.setVisible(false);
    }

    /**
     * A positive pending win plays the final chance sound at the limit, or otherwise the chance
     * sound for the current step and then advances the step; a zero or negative pending win plays
     * the loss sound.
     */
    public void updateDrawState() {
        if (gameModel2.getPendingAmount() > 0l) {
            if (isLimitReached())
                gameHandler.playFinalChance();
            else
            gameHandler.playChanceSound(drawStep++);
        }
        else
            gameHandler.playChanceLoss();
    }

    @Override
    public void resume2() {
    }

    @Override
    public void onComplete() {
        // Dismisses the scene first, then scrolls every column to the model's current cards.
        dismiss();
        updateCardFaces();
    }

    public void notifyBonusEvents() {
        // Both notifications are posted together, begin then finish, and only when the round holds
        // a positive pending win.
        if (gameModel2.getPendingAmount() > 0) {
            DelayedRunner.post(() -> {
                notifyBonusBegin();
            });
            DelayedRunner.post(() -> {
                notifyBonusFinish();
            });
        }
    }

    @Override
    public void onClick(ButtonActor self) {
        // Taps are ignored while the card layer is hidden; otherwise both buttons are disabled
        // until onMoveEnd or the one-second delay re-enables them.
        if (cardLayer.isVisible()) {
            setButtonsEnabled(false);

            gameHandler.pauseOneCard();

            DelayedRunner.post(() -> {
                notifyDrawButton(self);
            });

            Analytics.logEvent("gameplay_draw");
        }
    }

    @Override
    public void onSceneReady() {
        // Hide payline numbers
        for (ReelView2 reel : cardViews)
            reel.dropVisibleSymbols();

        if (numberFrame != null)
            numberFrame.reset();
    }

    public void restoreCards() {
        // Old cards leave the list at once but are detached later on the update thread, so new
        // cards can be added right away.
        if (!heldCards.isEmpty()) {
            for (AnimatedButton card : heldCards) {
                ((GameListener) listenerRef.get()).postToUpdateThread(
                        () -> {
                            detachRestoredCard(card);
                        }
                );
            }

            heldCards.clear();
        }

        /**
         * Restore cards from existing game.
         */
        float baseX = getSceneWidth() * 0.5f;
        float baseY = getSceneHeight() * lastCardsRowRatio;
        Logger.logGeneral("[4] restoreCards");
        // Rebuilds one small card per recent symbol, counting offsets from the end: with three
        // cards and a scaled width of 10, card 0 sits at baseX+26, card 1 at baseX+13 and card 2
        // at baseX.
        final ArrayList<Character> recentCards = gameModel2.getRecentChars();
        for (int i = 0; i < recentCards.size(); i++) {
            // Logs each symbol as its integer code.
            Logger.logGeneral("[4] restored card[%s]: %s", i, (int) recentCards.get(i).charValue());
            AnimatedButton restoreCard = new AnimatedButton(
                    getSceneWidth() * 0.18f,
                    resourceManager.getTiledTexture("images/cards.png"),
                    getVertexBufferObjectManager());
            restoreCard.setScale(0.2f);
            restoreCard.placeAt(baseX + restoreCard.getWidthScaled() * 1.3f * (recentCards.size() - i - 1),
                    baseY);
            restoreCard.showFrame(recentCards.get(i));
            restoreCard.setListener(this);
            cardLayer.attachChild(restoreCard);
            heldCards.add(restoreCard);
        }
    }

    @Override
    public void onFinished() {
        ((GameListener) listenerRef.get()).onRoundReset();
    }

    @Override
    public boolean isDeferredLoad() {
        // True while any column is still between its spin start and jump end.
        return busyCount > 0;
    }

    public void dealDeckCard() {
        float baseX = getSceneWidth() * 0.5f;
        float baseY = getSceneHeight() * lastCardsRowRatio;
        // Fades the deck card, then moves it to the centre of the drawn cards row showing the
        // model's symbol; the callbacks onFadeOut, onPreMove and onMoveEnd on this scene handle
        // what follows.
        deckCard.fadeOutThenMove(gameModel2.getSymbolChar(), baseX, baseY);
    }

    @Override
    public void dismiss() {
        if (bonusPanel != null)
            bonusPanel.setVisible(false);

        hidePanel(false);

        refreshCards(true);

        refreshCardFaces();
        
        busyCount = 0;

        resetCardFaces();
        
        clearCardStates();
        
        super.dismiss();
    }

    public void setButtonsEnabled(boolean isEnabled) {
        // Both buttons always change state together, so one can never stay active while the other
        // is disabled.
        redButton.setEnabled(isEnabled);
        grayButton.setEnabled(isEnabled);
    }

    @Override
    public void loadResources(GameResourceManager resourceManager, engine.GameHost host, float sceneWidth,
            float sceneHeight) {
        super.loadResources(resourceManager, host, sceneWidth, sceneHeight);

        // Register the textures.
        resourceManager.registerTexture("images/gb_game_frame.png");
        resourceManager.registerTexture("images/gb_bg.png");

        resourceManager.registerTexture("images/gb_bonus_enter_game.png");
        resourceManager.registerTexture("images/gb_bonus_start.png");

        resourceManager.registerTexture("images/gb_game_fade.png");

        resourceManager.registerTexture("images/gb_game_frame_numbers.png");

        // Tiled textures are registered with their column and row counts; cards.png has six frames
        // in a single row.
        resourceManager.registerTiledTexture("images/gb_symbol_10_animation.png", 6, 4);
        resourceManager.registerTiledTexture("images/gb_symbol_11_animation.png", 6, 9);
        resourceManager.registerTiledTexture("images/gb_symbol_plug_animation.png", 3, 4);

        resourceManager.registerTexture("images/jb_cards_bg.png");
        resourceManager.registerTiledTexture("images/cards.png", 6, 1);

        resourceManager.registerTiledTexture("images/jb_button_red.png", 2, 1);
        resourceManager.registerTiledTexture("images/jb_button_gray.png", 2, 1);

        resourceManager.registerTexture("images/gb_coin_frame.png");

        for (int i = 1; i <= 10; i++) {
            resourceManager.registerTexture("images/gb_line_" + i + ".png");
            resourceManager.registerTexture("images/gb_line_" + i + "_empty.png");
        }

        resourceManager.registerTiledTexture("images/jbgb_symbols.png", 4, 3);

        // Load the fonts.
        amountFont = resourceManager.loadScaledTexture(
                "fonts/Montserrat-EvenDigits_v3.ttf",
                11.0f, host);
        smallAmountFont = resourceManager.loadScaledTexture(
                "fonts/Montserrat-EvenDigits_v3.ttf",
                8.0f, host);
        labelFont = resourceManager.loadScaledTexture(
                "fonts/Roboto-Regular.ttf",
                10.0f, host);
        congratsFont = resourceManager.loadSizedTexture(
                "fonts/Roboto-Regular.ttf",
                34f, 1024, host);

        titleFonts[0] = resourceManager.loadScaledTexture(
                "fonts/fruktur-regular.ttf",
                18.0f, host);
        titleFonts[1] = resourceManager.loadScaledTexture(
                "fonts/fruktur-regular.ttf",
                12.0f, host);
        titleFonts[2] = resourceManager.loadScaledTexture(
                "fonts/fruktur-regular.ttf",
                11.0f, host);
    }

    public void updateCardFaces() {
        // Scrolls column i to cards[i], so the cards array needs at least as many entries as there
        // are columns.
        char[] cards = gameModel2.getCards();
        for (int i = 0; i < cardViews.size(); i++) {
            cardViews.get(i).scrollToRow(cards[i]);
        }
    }

    public void setGameHandler(GameSounds soundHandler) {
        // Replaces the sound handler used by every later sound call in this scene.
        gameHandler = soundHandler;
    }

    public void startBonusAnim() {
        bonusPanel.showAdditionalScreen();
    }

    public void showPanel(boolean isAnimated) {
        // The animated path resets the step, enables the buttons and notifies the listener only
        // when the slide ends; the immediate path does the same at once but never calls
        // onPanelShown.
        if (!panelShown) {
            panelShown = true;
            if (isAnimated) {
                if (slideAnimator != null)
                    slideAnimator.cancel();
                slideAnimator = new AnimationHelper.NumberAnimator(
                        cardLayer.getY(), 0.0f) {
                    @Override
                    protected void onValueUpdated(float value) {
                        getCardLayer(CardGameScreen.this).setY(
                                value);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setDrawStep(CardGameScreen.this, 0);

                        setButtonsEnabled(true);

                        ((GameListener) getListenerRef(CardGameScreen.this).get()).onPanelShown();
                    }
                };
                slideAnimator.start();
            } else {
                cardLayer.setY(0.0f);

                drawStep = 0;

                setButtonsEnabled(true);
            }
        }
    }

    /**
     * Static accessors that let the anonymous animator subclasses in showPanel and hidePanel reach
     * private fields.
     */
    static scene.Entity getCardLayer(CardGameScreen x) {
        return x.cardLayer;
    }

    static WeakReference getListenerRef(CardGameScreen x) {
        return x.listenerRef;
    }

    static void setDrawStep(CardGameScreen x, int value) {
        x.drawStep = value;
    }

    @Override
    public void setMuted(boolean taskFast) {
        // Forcefully open the plugs.
        if (isDeferredLoad()) {
            int sequence = 0;
            for (ReelView2 rl : cardViews) {
                if (rl.isSpinning()) {
                    // indexOf yields the column's own position, since each column appears in the
                    // list once.
                    int reelId = cardViews.indexOf(rl);
                    char sym = gameModel2.getCards()[reelId];
                    cardViews.get(reelId).beginStop(sym,
                            (taskFast ? 1 : 10) * ++sequence);
                }
            }
        }
    }

    public void updateBonusPanel(long wonAmount) {
        // Shows the won amount on the bonus panel in the model's currency.
        bonusPanel.showWinScreen(wonAmount, gameModel2.getCurrency());
    }

    public void resetCardFaces() {
        // Puts each column's model card on top and re-aligns its offsets, so cards needs an entry
        // for every column.
        char[] cards = gameModel2.getCards();
        for (int k = 0; k < cardViews.size(); k++) {
            cardViews.get(k).setTopSymbol(cards[k]);
            cardViews.get(k).alignOffsets();
        }
    }

    public void hidePanel(boolean animated) {
        // The slide ends at the scene height; onPanelHidden fires only at the end of an animated
        // slide, while the sound pause happens either way, but only when the panel was shown.
        if (panelShown) {
            panelShown = false;

            if (animated) {
                if (slideAnimator != null)
                    slideAnimator.cancel();

                slideAnimator = new AnimationHelper.NumberAnimator(
                        cardLayer.getY(),
                        getSceneHeight()) {
                    @Override
                    protected void onValueUpdated(float value) {
                        getCardLayer(CardGameScreen.this).setY(value);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((GameListener) getListenerRef(CardGameScreen.this).get()).onPanelHidden();
                    }
                };
                slideAnimator.start();
            } else {
                cardLayer.setY(getSceneHeight());
            }

            gameHandler.pauseOneCard();
        }
    }

    public void stopBonusAnim() {
        // Switches the bonus panel to its free games view; startBonusAnim switches it to the
        // additional screen.
        bonusPanel.showFreeGamesScreen();
    }

    public long scheduleCardReveal(boolean taskFast) {
        // Re-arrange the plugs where necessary
        ArrayList<ReelView2.PlugCell> lines = new ArrayList<ReelView2.PlugCell>();
        int lastIndex = 0;
        for (int i = 0; i < cardViews.size(); i++) {
            lines.addAll(cardViews.get(i).getWinningPlugs());
            cardViews.get(i).setTopSymbol(
                    gameModel2.cards[i]);
            cardViews.get(i).alignOffsets();
        }
        // Starts from the first plug that is already animating, or from index 0 when none is.
        for (ReelView2.PlugCell plr : lines)
            if (plr.isPlugAnimating()) {
                lastIndex = lines.indexOf(plr);
                break;
            }

        long maxDelay = 0L;
        for (int i = lastIndex; i < lines.size(); i++) {
            // Staggers the plugs 100 ms apart, or 33 ms when fast (integer 100/3). Four plugs
            // starting at index 0 get delays 0, 100, 200 and 300, and 300+300=600 is returned.
            long delay = (i - lastIndex) * (taskFast ? 100L / 3 : 100L);
            lines.get(i).startPlugAnimation(delay, taskFast);
            maxDelay = delay;
        }
        // A tail is added only when more than one plug was scheduled; with one plug or none the
        // method returns 0.
        if (maxDelay > 0L)
            maxDelay += (taskFast ? 100L : 300L);
        return maxDelay;
    }

    public void resetCardMarks(boolean animated) {
        // Restarts the spin on every column; the animated flag does not change what happens.
        for (ReelView2 reel : cardViews) {
            reel.spin();
        }
    }

    public void showWinLines() {
        // Resets the faces first, then each paying slot shows a dummy highlight on all columns or
        // a row-by-row highlight on the first score columns where the payline matches.
        resetCardFaces();

        for (SlotGameModel.CardSlot line : gameModel2.getSortedSlots()) {
            if (line.value > 0) {
                if (line.isDummy()) {
                    for (ReelView2 rl : cardViews) {
                        rl.showSecondSymbols();
                    }
                } else {
                    for (int k = 0; k < line.score; k++) {
                        cardViews.get(k).showFirstSymbols(
                                !SlotWinChecker.isPaylineMismatch(line.slotId, k, -1),
                                !SlotWinChecker.isPaylineMismatch(line.slotId, k, 0),
                                !SlotWinChecker.isPaylineMismatch(line.slotId, k, 1));
                    }
                }
            }
        }
    }

    public void updateLabels() {
        // Update current win
        long currentWin = gameModel2.getPendingAmount();

        // The current win is always shown; the play-on amount, twice the win, is shown only for a
        // positive win within the limit. With draw index 2 (limit 400), a win of 150 shows 300,
        // while a win of 250 would be 500 and stays hidden.
        currentWinValue.setLabelText(ValueFormat.formatByCurrencyType(
                currentWin,
                gameModel2.getCurrency()));

        // Update play on value if within threshold
        if (currentWin * 2L <= gameModel2.getDrawIndex()
                * 200L) {
            playOnLabel.setVisible(currentWin > 0l);
            playOnValue.setVisible(currentWin > 0l);

            playOnValue.setLabelText(ValueFormat.formatByCurrencyType(
                    currentWin * 2L,
                    gameModel2.getCurrency()));
        } else {
            playOnLabel.setVisible(false);
            playOnValue.setVisible(false);
        }
    }

    public void updateControlVisibility() {
        // Update the buttons
        if (isLimitReached()) {
            maxLadderLabel.setVisible(true);
            congratsLabel.setVisible(true);
            deckCard.setVisible(false);
            redButton.setVisible(false);
            grayButton.setVisible(false);
            drawTipLabel.setVisible(false);
        } else {
            maxLadderLabel.setVisible(false);
            congratsLabel.setVisible(false);
            gameHandler.playOneCard();
            deckCard.setVisible(true);
            redButton.setVisible(true);
            grayButton.setVisible(true);
            drawTipLabel.setVisible(true);
        }
    }

    @Override
    public void onFadeOut(AnimatedButton c) {
        // remove from held card list
        heldCards.remove(c);
        ((GameListener) listenerRef.get()).postToUpdateThread(
                () -> {
                    detachCardView(c);
                }
        );
    }

    @Override
    public void onMoveEnd(AnimatedButton c) {
        // Add a new deck card for the next draw
        addDeckCard();

        // Update the labels according to the current win
        updateLabels();

        // missed?
        long finalWin = gameModel2.getPendingAmount();
        // After a loss on a visible panel, the panel hides one second later and the play-on pair
        // is hidden now; otherwise the controls refresh and the buttons come back at once.
        if (finalWin == 0 && cardLayer.isVisible()) {
            DelayedRunner.postDelayed(() -> {
                showPanelAndButtons();
            }, 1000L);

            playOnLabel.setVisible(false);
            playOnValue.setVisible(false);
        } else {
            updateControlVisibility();
            setButtonsEnabled(true);
        }

        ((GameListener) listenerRef.get()).onWinResult(gameModel2.getPendingAmount() > 0l);
    }

    @Override
    public void onPreMove(AnimatedButton c) {
        ((GameListener) listenerRef.get()).onCardSettled();
    }

}
