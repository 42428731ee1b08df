/*
 * Runs a bonus round in two stages. In the first, five reels spin and stop on positions read from
 * the shared game model, and the player taps a bonus symbol. In the second, a card panel slides
 * over the reels, and the player keeps drawing cards to double the win until it is lost or reaches
 * a cap. loadResources must run before initialize, because initialize builds the reels, ladder
 * counters, labels and buttons from the fonts and textures registered there. Reel, button and card
 * callbacks lead to sound calls on the BonusSoundPlayer, a request through MessageDispatcher, and
 * notifications to a BonusListener held by weak reference. Removals of cards from the panel are
 * posted to that listener's update thread, and the only model field written here is chanceSound.
 */
package com.garvirio.casinoGame;

import android.animation.Animator;
import android.media.MediaPlayer;

import app.galtevex.GalteVexScene;
import app.galtevex.AnimatedButton;
import app.galtevex.ButtonActor;
import app.galtevex.LabelActor;
import app.galtevex.SlotReels;
import app.galtevex.WinCounter;
import app.network.MessageDispatcher;
import app.player.AnimationHelper;
import app.player.DelayedRunner;
import app.player.ValueFormat;
import app.util.AppHelper;
import analytics.Analytics;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.util.NotificationCenter;
import game.network.request.LongCharRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as reel symbol listener, button listener and card animation listener at once, so every
 * reel, both buttons and every card report back into this one scene.
 */
public class JackBonusScreen extends GalteVexScene implements BonusSymbolReel.SymbolListener, ButtonActor.ButtonListener, AnimatedButton.AnimationListener {

    /**
     * Callbacks the scene raises toward its host; postToUpdateThread, inherited from
     * UpdateThreadHost, is what dealWinCards and onFadeOut use to detach cards.
     */
    public interface BonusListener extends GalteVexScene.UpdateThreadHost {
        /**
         * Raised from onMoveEnd after each dealt card, with true while the model's win is above
         * zero.
         */
        void onWinStateChanged(boolean hasWin);

        /**
         * Raised on a posted task after a button tap, with true for the red button and false for
         * the gray one.
         */
        void onPlayEnabled(boolean canPlay);

        /**
         * Raised through refreshTask once the last reel's jump has ended.
         */
        void onSlotsStopped();

        /**
         * Raised only when the animated slide-in of the card panel ends; the unanimated path in
         * animateCardsIn does not raise it.
         */
        void onCardsRevealed();

        /**
         * Raised by a task posted right after a flipped bonus has started its win sound.
         */
        void onBonusFinished();

        /**
         * Raised only when the animated slide-out of the card panel ends.
         */
        void onBonusReset();

        /**
         * Raised with true when the normal win sound started in onBonusFlipped completes; no call
         * in this class passes false.
         */
        void onMusicStateChanged(boolean paused);
    }

    /**
     * The card waiting at the deal spot; createDealtCard makes it hidden and moves it into
     * winCards when the next one replaces it.
     */
    private AnimatedButton dealtCard;
    /**
     * Holds the reel background, the five reels, the frame sprite and the ladder counters.
     */
    private scene.Entity frameGroup;
    /**
     * Sliding panel with the card history, labels and buttons; its y offset decides whether it
     * covers the reels.
     */
    private scene.Entity cardsGroup;
    private BonusSoundPlayer controller;
    /**
     * The five reels in left-to-right order; an index here is also the index into the model's
     * position, strip and multiplier arrays.
     */
    private ArrayList cardSlots = new ArrayList(5);
    /**
     * Cards shown in the history row, oldest first; onPreMove fades the first one out once seven
     * or more are held.
     */
    private ArrayList winCards = new ArrayList();
    private ButtonActor redButton;
    private ButtonActor grayButton;
    private boolean cardsShown = false;
    private LabelActor winLabel;
    private LabelActor winAmountLabel;
    private LabelActor playOnLabel;
    private LabelActor playOnAmountLabel;
    private LabelActor lastCardsLabel;
    /**
     * Five ladder counters, indexed by a win's count value in showPaylineRow.
     */
    private ArrayList ladderLines = new ArrayList(5);
    private LabelActor maxLadderLabel;
    private LabelActor congratsLabel;
    private LabelActor drawTipLabel;
    private fonts.TypefaceFont bigFont;
    private fonts.TypefaceFont smallFont;
    private fonts.TypefaceFont labelFont;
    private fonts.TypefaceFont congratsFont;
    private JbshGameModel gameState;
    /**
     * Size and position fractions for the card panel, multiplied by a scene dimension where used;
     * the y ratios run from 0.9 for the win label down to about 0.1 for the draw tip.
     */
    private static float cardWidthRatio = 0.18f;
    private static float buttonWidthRatio = 0.15f;
    private static float winLabelYRatio = 0.9f;
    private static float winAmountYRatio = 0.8f;
    private static float cardsYRatio = 0.7f;
    private static float maxLadderYRatio = 0.5f;
    private static float buttonYRatio = 0.39999998f;
    private static float congratsYRatio = 0.3f;
    private static float drawTipYRatio = 0.100000024f;
    /**
     * Kept so a new slide in either direction can strip the listeners from the running one and
     * cancel it, which keeps the old end callback from firing.
     */
    private AnimationHelper.NumberAnimator cardsAnimator;
    /**
     * Weak, so this scene does not keep its host alive; each notify method dereferences it at call
     * time.
     */
    private WeakReference listenerRef;
    /**
     * Set by startDealAnimation so that onPreMove plays a draw outcome sound; only
     * clearDealPending resets it.
     */
    private boolean dealPending = false;
    /**
     * One fixed instance, so dismiss can cancel exactly the task that scheduleRefresh posted.
     */
    private final Runnable refreshTask = () -> notifyRefresh();

    /**
     * Also passes the model to the scene base; the reels and panel are built later in initialize,
     * not here.
     */
    public JackBonusScreen(BonusSoundPlayer controller, JbshGameModel gameState, BonusListener listener) {
        super(gameState);
        this.listenerRef = new WeakReference<>(listener);
        this.gameState = gameState;
        this.controller = controller;
    }

    /**
     * Jump-start listener for reels 0 to 3. It plays the stop drum sound for the reel's index and
     * does nothing while no sound player is set.
     */
    private void onSlotTapped(BonusSymbolReel s) {
        if (this.controller != null) {
            this.controller.playStopDrum(s, this.cardSlots.indexOf(s));
        }
    }

    /**
     * Stop listener for every reel; it points the reel at the model's position for its index, so
     * the reel comes to rest there.
     */
    private void refreshSlot(BonusSymbolReel s) {
        int pos = this.cardSlots.indexOf(s);
        s.setStopPosition(this.gameState.getReelsPos()[pos]);
    }

    /**
     * Jump-start listener for reel 4 only. It plays the same drum sound as the other reels, then
     * stops the game sound.
     */
    private void onLastSlotTapped(BonusSymbolReel s) {
        if (this.controller != null) {
            this.controller.playStopDrum(s, this.cardSlots.indexOf(s));
            this.controller.stopGameSound();
        }
    }

    /**
     * Posted through refreshTask so onZenviTraReset can cancel it by the same Runnable.
     */
    private void notifyRefresh() {
        ((BonusListener) this.listenerRef.get()).onSlotsStopped();
    }

    /**
     * Set as reel 4's jump-end listener, so onSlotsStopped fires once the last reel has finished.
     */
    private void scheduleRefresh() {
        DelayedRunner.post(this.refreshTask);
    }

    /**
     * Posted from onBonusFlipped, so the host hears of the bonus end after the win sound has been
     * started.
     */
    private void notifyEnd() {
        ((BonusListener) this.listenerRef.get()).onBonusFinished();
    }

    /**
     * Completion callback for the normal win sound; the MediaPlayer argument is not read.
     */
    private void notifyPlayerDone(MediaPlayer p) {
        ((BonusListener) this.listenerRef.get()).onMusicStateChanged(true);
    }

    /**
     * Called when a bonus symbol is flipped at pos; the other reels stop animating and the win
     * sound is chosen from the model. Multiplier ids are one-based, so an id of 3 reads
     * getBonusMult()[2], and an id of zero or less falls back to index 0. A big win plays its own
     * sound and broadcasts START_BIGWIN_CELEBRATION with the win amount, instead of attaching a
     * completion callback.
     */
    @Override
    public void onBonusFlipped(char pos) {
        deselectOtherSlots(pos);
        int multIndex = 0;
        if (this.gameState.getBonusWinMultiplierId() > 0) {
            multIndex = this.gameState.getBonusWinMultiplierId() - 1;
        }
        long bonusWinMultiplier = this.gameState.getBonusMult()[multIndex];
        if (this.gameState.isBigwin) {
            this.controller.playWinBw();
            NotificationCenter.dispatch(NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION, this.gameState.getWinAmount());
        } else {
            this.controller.playWin(bonusWinMultiplier, p -> notifyPlayerDone(p));
        }
        DelayedRunner.post(() -> notifyEnd());
    }

    /**
     * Runs on the update thread, posted once per old card by dealWinCards.
     */
    private void removeWinCard(AnimatedButton card) {
        this.cardsGroup.detachChild(card);
    }

    /**
     * Expects the model to return at least five strips; reel i takes strips[i].
     */
    private void loadSlotChars() {
        char[][] chars = this.gameState.getReelStrips();
        for (int i = 0; i < 5; i++) {
            ((BonusSymbolReel) this.cardSlots.get(i)).setSymbols(chars[i]);
        }
    }

    /**
     * True when every reel has a revealed bonus; also true when the list is empty, as it is after
     * dispose.
     */
    public boolean allSlotsHeld() {
        Iterator it = this.cardSlots.iterator();
        while (it.hasNext()) {
            if (!((BonusSymbolReel) it.next()).hasRevealedBonus()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each spinning reel stops at its model position with a growing delay. The delay step is 1
     * when fromServer is true and 10 otherwise, so with reels 1 and 3 spinning and fromServer
     * false, reel 1 gets 10 and reel 3 gets 20. Reels that have already stopped do not advance the
     * counter.
     */
    @Override
    public void setMuted(boolean fromServer) {
        int counter = 0;
        Iterator it = this.cardSlots.iterator();
        while (it.hasNext()) {
            SlotReels slot = (BonusSymbolReel) it.next();
            if (slot.isSpinning()) {
                int pos = this.cardSlots.indexOf(slot);
                slot = (BonusSymbolReel) this.cardSlots.get(pos);
                counter++;
                // spinning slots stop one after another
                slot.stopAt(this.gameState.getReelsPos()[pos], (fromServer ? 1 : 10) * counter);
            }
        }
    }

    public boolean isDealing() {
        return this.dealPending;
    }

    public void clearDealPending() {
        this.dealPending = false;
    }

    /**
     * Maps the eight listed multipliers to char codes 9 through 16 in increasing order, so 1 gives
     * 9 and 1000 gives 16; any other value gives char 0. The long is cast to int first, so a value
     * out of int range wraps before it is matched.
     */
    public char toSymbolChar(long multiplier) {
        switch ((int) multiplier) {
            case 1:
                return '\t';
            case 5:
                return '\n';
            case 25:
                return 11;
            case 50:
                return '\f';
            case 100:
                return '\r';
            case 200:
                return 14;
            case 500:
                return 15;
            case 1000:
                return 16;
            default:
                return (char) 0;
        }
    }

    public void setSlotsHighlight(boolean state) {
        Iterator it = this.cardSlots.iterator();
        while (it.hasNext()) {
            ((BonusSymbolReel) it.next()).setShadesVisible(state);
        }
    }

    public void setSlotsFlipped(boolean state) {
        for (int i = 0; i < this.cardSlots.size(); i++) {
            ((BonusSymbolReel) this.cardSlots.get(i)).holdBonusSymbols(state);
        }
    }

    /**
     * pos is a reel index compared against int i, so every reel except that one stops its bonus
     * animation.
     */
    public void deselectOtherSlots(char pos) {
        for (int i = 0; i < this.cardSlots.size(); i++) {
            if (i != pos) {
                ((BonusSymbolReel) this.cardSlots.get(i)).animateBonusSymbols(false);
            }
        }
    }

    /**
     * Sets shading on all reels, then hides every ladder counter through onSceneReady.
     */
    public void resetSlotsAndRefresh(boolean highlight) {
        setSlotsHighlight(highlight);
        onSceneReady();
    }

    public boolean isCardsShown() {
        return this.cardsShown;
    }

    /**
     * Shades the reels to show one win line; wins[line].count picks one of five shade patterns and
     * is also the index of the ladder counter shown. symbolId is how many reels, counted from the
     * left, get the pattern. Each pattern sets three flags per reel: counts 0, 1 and 2 clear the
     * second, third and first flag on every covered reel. Count 3 clears the third, second, first,
     * second and third flag across reels 0 to 4, and count 4 clears the first, second, third,
     * second and first.
     */
    public void showPaylineRow(int line) {
        JbshGameModel.WinData[] wins = this.gameState.getWinsData();
        int slot = 0;
        switch (wins[line].count) {
            case 0:
                for (slot = 0; slot < wins[line].symbolId; slot++) {
                    ((BonusSymbolReel) this.cardSlots.get(slot)).setShadeStates(true, false, true);
                }
                break;
            case 1:
                for (slot = 0; slot < wins[line].symbolId; slot++) {
                    ((BonusSymbolReel) this.cardSlots.get(slot)).setShadeStates(true, true, false);
                }
                break;
            case 2:
                for (slot = 0; slot < wins[line].symbolId; slot++) {
                    ((BonusSymbolReel) this.cardSlots.get(slot)).setShadeStates(false, true, true);
                }
                break;
            case 3:
                // With symbolId below 5, only the leading part of this zigzag is applied and the
                // remaining reels fall to the plain shading below.
                for (slot = 0; slot < wins[line].symbolId; slot++) {
                    ((BonusSymbolReel) this.cardSlots.get(slot)).setShadeStates(slot != 2, (slot == 1 || slot == 3) ? false : true, (slot == 0 || slot == 4) ? false : true);
                }
                break;
            case 4:
                for (slot = 0; slot < wins[line].symbolId; slot++) {
                    ((BonusSymbolReel) this.cardSlots.get(slot)).setShadeStates((slot == 0 || slot == 4) ? false : true, (slot == 1 || slot == 3) ? false : true, slot != 2);
                }
                break;
        }
        // slots outside the winning line stay shaded
        for (; slot < this.cardSlots.size(); slot++) {
            ((BonusSymbolReel) this.cardSlots.get(slot)).setShadesVisible(true);
        }
        // All counters are hidden, then the one for this count shows the line's amount in the
        // model currency, with symbolId passed to showDigits.
        Iterator<WinCounter> it = this.ladderLines.iterator();
        while (it.hasNext()) {
            it.next().setVisible(false);
        }
        ((WinCounter) this.ladderLines.get(wins[line].count)).setText(formatCurrency(wins[line].amount, this.gameState.getCurrency()));
        ((WinCounter) this.ladderLines.get(wins[line].count)).showDigits(wins[line].symbolId);
    }

    /**
     * Clears the button and card listeners and releases every reel, emptying both lists, before
     * the base scene disposes.
     */
    @Override
    public void dispose() {
        if (this.redButton != null) {
            this.redButton.clearListener();
        }
        if (this.grayButton != null) {
            this.grayButton.clearListener();
        }
        if (this.cardSlots != null) {
            Iterator it = this.cardSlots.iterator();
            while (it.hasNext()) {
                ((BonusSymbolReel) it.next()).release();
            }
            this.cardSlots.clear();
        }
        if (this.winCards != null) {
            Iterator it2 = this.winCards.iterator();
            while (it2.hasNext()) {
                ((AnimatedButton) it2.next()).clearListener();
            }
            this.winCards.clear();
        }
        if (this.dealtCard != null) {
            this.dealtCard.clearListener();
        }
        super.dispose();
    }

    /**
     * Like deselectOtherSlots, but resets the symbols on every reel except pos; onBonusTapped
     * calls it after sending its request.
     */
    public void lockOtherSlots(char pos) {
        for (int i = 0; i < this.cardSlots.size(); i++) {
            if (i != pos) {
                ((BonusSymbolReel) this.cardSlots.get(i)).resetSymbols();
            }
        }
    }

    /**
     * Plays the sound for a drawn card's outcome. With a win still within the cap (win times 2 at
     * most paid times 200), it plays the chance sound at index chanceSound and advances that
     * index, so successive wins step through the sounds. Past the cap it plays the final chance
     * sound instead. A zero win resets the index and plays the loss sound. Example: paid 10 and
     * win 1000 give 2000 against 2000, which is a normal chance; a win of 1010 gives the final
     * one.
     */
    public void checkDrawOrEnd() {
        if (this.gameState.getWinAmount() > 0L) {
            // doubling again would pass the top of the ladder
            if (this.gameState.getWinAmount() * 2L > this.gameState.getPaidAmount() * 200L) {
                this.controller.playFinalChance();
            } else {
                this.controller.playChance(this.gameState.chanceSound);
                this.gameState.chanceSound++;
            }
        } else {
            this.gameState.chanceSound = 0;
            this.controller.playChanceLoss();
        }
    }

    /**
     * Rebuilds the history row from the model's card list. Old cards are detached later on the
     * update thread, but the list is cleared at once so new cards can be added now. Card i sits
     * (size - i - 1) times 1.1 scaled widths right of the center, so the last card in the list
     * lands at the center; with three cards, index 0 is 2.2 widths to its right.
     */
    public void dealWinCards() {
        if (!this.winCards.isEmpty()) {
            for (AnimatedButton card : (ArrayList<AnimatedButton>) this.winCards) {
                ((BonusListener) this.listenerRef.get()).postToUpdateThread(() -> removeWinCard(card));
            }
            this.winCards.clear();
        }
        float dx = getSceneWidth() * 0.5f;
        float dy = getSceneHeight() * cardsYRatio;
        ArrayList dealedCards = this.gameState.getCards();
        int i = 0;
        while (i < dealedCards.size()) {
            AnimatedButton card = new AnimatedButton(getSceneWidth() * cardWidthRatio, this.resourceManager.getTiledRegion("images/cards.png"), this.vertexBufferObjectManager);
            card.setScale(0.2f);
            card.placeAt(dx + ((card.getWidthScaled() * 1.1f) * ((float) ((dealedCards.size() - i) - 1))), dy);
            card.showFrame((Character) dealedCards.get(i));
            card.setListener(this);
            this.cardsGroup.attachChild(card);
            this.winCards.add(card);
            i++;
        }
    }

    /**
     * Runs before a card moves. Every history card shifts one slot right, by 1.1 scaled widths;
     * when seven or more are held, the first fades out and the rest shift. While a deal is
     * pending, this also plays the outcome sound.
     */
    @Override
    public void onPreMove(AnimatedButton card) {
        int start = 0;
        if (this.winCards.size() >= 7) {
            ((AnimatedButton) this.winCards.get(0)).fadeOut();
            start = 0 + 1;
        }
        for (int i = start; i < this.winCards.size(); i++) {
            ((AnimatedButton) this.winCards.get(i)).moveTo(((AnimatedButton) this.winCards.get(i)).getX() + (((AnimatedButton) this.winCards.get(i)).getWidthScaled() * 1.1f), ((AnimatedButton) this.winCards.get(i)).getY(), false);
        }
        if (this.dealPending) {
            checkDrawOrEnd();
        }
    }

    /**
     * Marks a deal as pending and sends the waiting card, showing the model's symbol char, to the
     * center of the history row. Its listener is this scene, so the move's callbacks arrive in
     * onPreMove and onMoveEnd.
     */
    public void startDealAnimation() {
        float dx = getSceneWidth() * 0.5f;
        float dy = getSceneHeight() * cardsYRatio;
        this.dealPending = true;
        this.dealtCard.fadeOutThenMove(this.gameState.getSymbolChar(), dx, dy);
    }

    /**
     * Advances every reel and the waiting card by the frame time on each tick.
     */
    @Override
    public void updateGame(float secondsPassed) {
        super.updateGame(secondsPassed);
        Iterator it = this.cardSlots.iterator();
        while (it.hasNext()) {
            ((BonusSymbolReel) it.next()).update(secondsPassed);
        }
        if (this.dealtCard != null) {
            this.dealtCard.advanceFrame(secondsPassed);
        }
    }

    public void clearSlotSelection() {
        Iterator it = this.cardSlots.iterator();
        while (it.hasNext()) {
            ((BonusSymbolReel) it.next()).startZenviTra();
        }
    }

    /**
     * Builds both stages. Going by the code, the parameter named height sets x positions and the
     * one named width sets y positions. The reels are height times 0.188 apart and centered: with
     * height 1000 each step is 188, the five reels take 940, and startX is 30 + 94 = 124, so the
     * reel centers run from 124 to 876.
     */
    @Override
    public void initialize(GameResourceManager resourceManager, float height, float width, render.RenderContext context, scene.Scene dispatchInputListener) {
        super.initialize(resourceManager, height, width, context, dispatchInputListener);
        char[] positions = this.gameState.getReelsPos();
        this.frameGroup = new scene.Entity();
        this.frameGroup.attachChild(new sprites.Sprite(height * 0.5f, width * 0.5f, height, width, resourceManager.getCachedEntry("images/jbsh_back.png"), context));
        float reelsHeight = height * 0.188f;
        float reelsWidth = reelsHeight / 1.061f;
        float startX = ((height - (5.0f * reelsHeight)) * 0.5f) + (0.5f * reelsHeight);
        char[][] strips = this.gameState.getReelStrips();
        for (int i = 0; i < 5; i++) {
            char[] stripSubset = strips[i];
            // After the base build, each reel assigns its symbols against the input listener,
            // using its own visibleRows.
            BonusSymbolReel s = new BonusSymbolReel(reelsHeight, reelsWidth, i, stripSubset, context) {
                @Override
                public void build() {
                    super.build();
                    assignSymbols(dispatchInputListener, (char) visibleRows);
                }
            };
            // Reels 0 to 3 keep these listeners; reel 4 has its jump-start and jump-end listeners
            // set again below.
            s.setJumpStartListener(() -> onSlotTapped(s));
            s.setStopListener(() -> refreshSlot(s));
            s.setX(startX + (((float) i) * reelsHeight));
            s.setY(width * 0.5f);
            s.setShadesVisible(true);
            s.setListener(this);
            this.cardSlots.add(s);
            this.frameGroup.attachChild(s);
            // Shows the model position at once, so the reels open on the stored stop.
            s.showPosition(positions[i]);
        }
        // Reel 4's jump-start listener is set again to a variant that also stops the game sound,
        // and its jump end schedules onSlotsStopped.
        BonusSymbolReel last = (BonusSymbolReel) this.cardSlots.get(4);
        last.setJumpStartListener(() -> onLastSlotTapped(last));
        last.setJumpEndListener(() -> scheduleRefresh());
        this.frameGroup.attachChild(new sprites.Sprite(height * 0.5f, width * 0.5f, height, width, resourceManager.getCachedEntry("images/jbsh_frame.png"), context));
        // Five ladder counters are built from the line_1 to line_5 images, each with a full and an
        // empty image and the small font, so smallFont must already be loaded.
        int i2 = 1;
        while (i2 <= 5) {
            this.ladderLines.add(new WinCounter(0.0f, 0.0f, height, resourceManager.getCachedEntry(String.format("images/line_%s.png", new Object[]{Integer.valueOf(i2)})), resourceManager.getCachedEntry(String.format("images/line_%s_empty.png", new Object[]{Integer.valueOf(i2)})), this.smallFont, context));
            i2++;
        }
        ((WinCounter) this.ladderLines.get(0)).setPosition(height * 0.5f, width * 0.5f);
        ((WinCounter) this.ladderLines.get(0)).setValue(((WinCounter) this.ladderLines.get(0)).getHeight() * 0.94f);
        ((WinCounter) this.ladderLines.get(0)).setColor(0.19607843f, 0.5176471f, 0.70980394f);
        ((WinCounter) this.ladderLines.get(0)).setCounterVisible(false);
        ((WinCounter) this.ladderLines.get(1)).setPosition(height * 0.5f, (((WinCounter) this.ladderLines.get(1)).getHeight() * 0.95f) + (width * 0.5f));
        ((WinCounter) this.ladderLines.get(1)).setValue(((WinCounter) this.ladderLines.get(1)).getHeight() * 0.87f);
        ((WinCounter) this.ladderLines.get(1)).setColor(0.70980394f, 0.20784314f, 0.20784314f);
        ((WinCounter) this.ladderLines.get(1)).setCounterVisible(false);
        ((WinCounter) this.ladderLines.get(2)).setPosition(height * 0.5f, (width * 0.5f) - (((WinCounter) this.ladderLines.get(2)).getHeight() * 0.95f));
        ((WinCounter) this.ladderLines.get(2)).setValue(((WinCounter) this.ladderLines.get(2)).getHeight() * 0.94f);
        ((WinCounter) this.ladderLines.get(2)).setColor(0.34509805f, 0.8039216f, 0.22745098f);
        ((WinCounter) this.ladderLines.get(2)).setCounterVisible(false);
        ((WinCounter) this.ladderLines.get(3)).setPosition(height * 0.5f, width * 0.5f);
        ((WinCounter) this.ladderLines.get(3)).setValue(((WinCounter) this.ladderLines.get(3)).getHeight() * 0.95f);
        ((WinCounter) this.ladderLines.get(3)).setColor(0.81960785f, 0.78431374f, 0.29803923f);
        ((WinCounter) this.ladderLines.get(3)).setCounterVisible(false);
        ((WinCounter) this.ladderLines.get(4)).setPosition(height * 0.5f, width * 0.5f);
        ((WinCounter) this.ladderLines.get(4)).setValue(((WinCounter) this.ladderLines.get(4)).getHeight() * 0.335f);
        ((WinCounter) this.ladderLines.get(4)).setColor(0.67058825f, 0.24705882f, 0.7529412f);
        ((WinCounter) this.ladderLines.get(4)).setCounterVisible(false);
        // All counters start hidden and are attached to the reel group after the frame sprite.
        Iterator it = ladderLines.iterator();
        while (it.hasNext()) {
            WinCounter line = (WinCounter) it.next();
            line.setVisible(false);
            frameGroup.attachChild(line);
        }
        attachChild(this.frameGroup);
        // the cards panel starts below the visible area
        this.cardsGroup = new scene.Entity(0.0f, width);
        // Panel items are placed by fractions of the two dimensions: the left column at 0.25, the
        // right column at 0.75, and centered items at 0.5.
        this.cardsGroup.attachChild(new sprites.Sprite(height * 0.5f, width * 0.5f, height, width, resourceManager.getCachedEntry("images/jb_cards_bg.png"), context));
        this.winLabel = new LabelActor(AppHelper.getString("current_win"), this.labelFont, context);
        this.winLabel.resize(0.25f * height, winLabelYRatio * width);
        this.winLabel.setColor(1.0f, 0.8745098f, 0.5764706f);
        this.cardsGroup.attachChild(this.winLabel);
        this.winAmountLabel = new LabelActor("0$", 32, this.bigFont, context);
        this.winAmountLabel.resize(0.25f * height, winAmountYRatio * width);
        this.winAmountLabel.setStyle(new text.TextOptions(text.AutoWrap.WORDS, 0.0f, text.HorizontalAlign.CENTER, 0.0f));
        this.winAmountLabel.setColor(1.0f, 0.8745098f, 0.5764706f);
        this.cardsGroup.attachChild(this.winAmountLabel);
        this.playOnLabel = new LabelActor(AppHelper.getString("play_on"), this.labelFont, context);
        this.playOnLabel.resize(0.75f * height, winLabelYRatio * width);
        this.playOnLabel.setColor(1.0f, 0.8745098f, 0.5764706f);
        this.cardsGroup.attachChild(this.playOnLabel);
        this.playOnAmountLabel = new LabelActor("0$", 32, this.bigFont, context);
        this.playOnAmountLabel.resize(0.75f * height, winAmountYRatio * width);
        this.playOnAmountLabel.setStyle(new text.TextOptions(text.AutoWrap.WORDS, 0.0f, text.HorizontalAlign.CENTER, 0.0f));
        this.playOnAmountLabel.setColor(1.0f, 0.8745098f, 0.5764706f);
        this.cardsGroup.attachChild(this.playOnAmountLabel);
        this.lastCardsLabel = new LabelActor(AppHelper.getString("last_cards"), this.labelFont, context);
        // The last-cards label is shifted left from 0.46 by half its own width.
        this.lastCardsLabel.resize((0.46f * height) - (0.5f * this.lastCardsLabel.getWidth()), cardsYRatio * width);
        this.lastCardsLabel.setColor(0.54509807f, 0.54509807f, 0.54509807f);
        this.cardsGroup.attachChild(this.lastCardsLabel);
        this.maxLadderLabel = new LabelActor(AppHelper.getString("max_ladder"), this.labelFont, context);
        this.maxLadderLabel.resize(0.5f * height, maxLadderYRatio * width);
        this.maxLadderLabel.setColor(0.54509807f, 0.54509807f, 0.54509807f);
        this.cardsGroup.attachChild(this.maxLadderLabel);
        this.redButton = new ButtonActor(buttonWidthRatio * height, resourceManager.getTiledRegion("images/jb_button_red.png"), context);
        this.redButton.resize(0.25f * height, buttonYRatio * width);
        // Both buttons report their clicks to onClick in this scene.
        this.redButton.attachListener(dispatchInputListener, this);
        this.cardsGroup.attachChild(this.redButton);
        this.grayButton = new ButtonActor(buttonWidthRatio * height, resourceManager.getTiledRegion("images/jb_button_gray.png"), context);
        this.grayButton.resize(0.75f * height, buttonYRatio * width);
        this.grayButton.attachListener(dispatchInputListener, this);
        this.cardsGroup.attachChild(this.grayButton);
        this.congratsLabel = new LabelActor(AppHelper.getString("congratulations"), this.congratsFont, context);
        this.congratsLabel.resize(0.5f * height, congratsYRatio * width);
        this.congratsLabel.setColor(1.0f, 0.8745098f, 0.5764706f);
        this.cardsGroup.attachChild(this.congratsLabel);
        this.drawTipLabel = new LabelActor(AppHelper.getString("draw_cards_tip"), this.labelFont, context);
        this.drawTipLabel.resize(0.5f * height, drawTipYRatio * width);
        this.drawTipLabel.setColor(0.54509807f, 0.54509807f, 0.54509807f);
        this.cardsGroup.attachChild(this.drawTipLabel);
        // The first waiting card is made before the panel is attached; because dealtCard is still
        // null, nothing is added to winCards.
        createDealtCard();
        attachChild(this.cardsGroup);
    }

    /**
     * Rebuilds the reel state from the model: shading on, ladder hidden, and every reel with a
     * positive multiplier shows its symbol via toSymbolChar. With removeBonus, each reel gets
     * endZenviTra, with true only for the reel at the bonus index; otherwise only that reel
     * animates. It expects getBonusMult() to hold an entry for each reel.
     */
    public void restoreFromState(boolean removeBonus) {
        resetSlotsAndRefresh(true);
        // Ids are one-based; an id of zero gives -1, so no reel matches in the removeBonus loop
        // and no reel is animated below.
        int bonusInd = this.gameState.getBonusWinMultiplierId() - 1;
        long[] mult = this.gameState.getBonusMult();
        for (int i = 0; i < this.cardSlots.size(); i++) {
            if (mult[i] > 0) {
                ((BonusSymbolReel) this.cardSlots.get(i)).setBonusSymbolValue(toSymbolChar(mult[i]));
            }
        }
        if (removeBonus) {
            for (int i2 = 0; i2 < this.cardSlots.size(); i2++) {
                ((BonusSymbolReel) this.cardSlots.get(i2)).endZenviTra(i2 == bonusInd);
            }
            return;
        }
        if (bonusInd >= 0) {
            ((BonusSymbolReel) this.cardSlots.get(bonusInd)).animateBonusSymbols(true);
        }
    }

    public void setButtonsEnabled(boolean enabled) {
        this.redButton.setEnabled(enabled);
        this.grayButton.setEnabled(enabled);
    }

    /**
     * Re-reads each label's localized string; the null check skips this before initialize has
     * built the groups.
     */
    @Override
    public void onComplete() {
        if (this.frameGroup != null && this.cardsGroup != null) {
            this.winLabel.setText(AppHelper.getString("current_win"));
            this.playOnLabel.setText(AppHelper.getString("play_on"));
            this.lastCardsLabel.setText(AppHelper.getString("last_cards"));
            this.maxLadderLabel.setText(AppHelper.getString("max_ladder"));
            this.congratsLabel.setText(AppHelper.getString("congratulations"));
            this.drawTipLabel.setText(AppHelper.getString("draw_cards_tip"));
        }
    }

    /**
     * Reloads the strips from the model, then shows the model positions; positions are applied
     * after the strips, so they land on the reloaded strips.
     */
    @Override
    public void resume2() {
        loadSlotChars();
        refreshSlotChars();
    }

    /**
     * Expects the model to hold a position for each reel.
     */
    public void refreshSlotChars() {
        char[] positions = this.gameState.getReelsPos();
        for (int i = 0; i < this.cardSlots.size(); i++) {
            ((BonusSymbolReel) this.cardSlots.get(i)).showPosition(positions[i]);
        }
    }

    /**
     * Ignored while the panel is hidden. The buttons are disabled first, so a second tap cannot
     * send another choice, and the host hears which button was pressed on a posted task.
     */
    @Override
    public void onClick(ButtonActor buttonActor) {
        if (this.cardsGroup.isVisible()) {
            setButtonsEnabled(false);
            this.controller.stopOneCard();
            DelayedRunner.post(() -> notifyButtonClicked(buttonActor));
            Analytics.logEvent("gameplay_draw");
        }
    }

    private void notifyButtonClicked(ButtonActor buttonActor) {
        ((BonusListener) this.listenerRef.get()).onPlayEnabled(this.redButton == buttonActor);
    }

    /**
     * Hides every ladder counter.
     */
    @Override
    public void onSceneReady() {
        Iterator it = this.ladderLines.iterator();
        while (it.hasNext()) {
            ((WinCounter) it.next()).setVisible(false);
        }
    }

    public void setController(BonusSoundPlayer controller) {
        this.controller = controller;
    }

    /**
     * True only while all five reels exist and at least one of them is spinning.
     */
    @Override
    public boolean isDeferredLoad() {
        return this.cardSlots.size() == 5 && (((BonusSymbolReel) this.cardSlots.get(0)).isSpinning() || ((BonusSymbolReel) this.cardSlots.get(1)).isSpinning() || ((BonusSymbolReel) this.cardSlots.get(2)).isSpinning() || ((BonusSymbolReel) this.cardSlots.get(3)).isSpinning() || ((BonusSymbolReel) this.cardSlots.get(4)).isSpinning());
    }

    /**
     * Slides the panel to y 0. When animated, the buttons are enabled, cardsShown is set and
     * onCardsRevealed fires only at the end of the slide. Otherwise the panel jumps into place
     * with no listener call.
     */
    public void animateCardsIn(boolean animated) {
        if (animated) {
            if (this.cardsAnimator != null) {
                this.cardsAnimator.removeAllListeners();
                this.cardsAnimator.cancel();
            }
            this.cardsAnimator = new AnimationHelper.NumberAnimator(this.cardsGroup.getY(), 0.0f) {
                @Override
                protected void onValueChanged(float value) {
                    JackBonusScreen.this.cardsGroup.setY(value);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    JackBonusScreen.this.setButtonsEnabled(true);
                    JackBonusScreen.this.cardsShown = true;
                    ((BonusListener) JackBonusScreen.this.listenerRef.get()).onCardsRevealed();
                }
            };
            this.cardsAnimator.start();
            return;
        }
        this.cardsGroup.setY(0.0f);
        setButtonsEnabled(true);
        this.cardsShown = true;
    }

    /**
     * Cancels a pending onSlotsStopped through the same refreshTask instance, then shades the
     * reels, hides the ladder and resets each reel.
     */
    @Override
    public void dismiss() {
        DelayedRunner.cancel(this.refreshTask);
        resetSlotsAndRefresh(true);
        Iterator it = this.cardSlots.iterator();
        while (it.hasNext()) {
            ((BonusSymbolReel) it.next()).reset();
        }
    }

    /**
     * Unlike refreshSlotChars, this sets each reel's stop position from the model and realigns its
     * offsets.
     */
    public void resetSlotChars() {
        char[] symbols = this.gameState.getReelsPos();
        for (int i = 0; i < this.cardSlots.size(); i++) {
            ((BonusSymbolReel) this.cardSlots.get(i)).setStopPosition(symbols[i]);
            ((BonusSymbolReel) this.cardSlots.get(i)).alignOffsets();
        }
    }

    /**
     * Registers every texture and loads the four fonts that initialize and createDealtCard rely
     * on; the reel symbol sheet is tiled 5 by 4 and the card sheet 6 by 1.
     */
    @Override
    public void loadResources(GameResourceManager resourceManager, engine.GameHost host, float height, float width) {
        super.loadResources(resourceManager, host, height, width);
        resourceManager.registerTexture("images/jbsh_frame.png");
        resourceManager.registerTexture("images/jbsh_back.png");
        for (int i = 1; i <= 5; i++) {
            resourceManager.registerTexture("images/line_" + i + ".png");
            resourceManager.registerTexture("images/line_" + i + "_empty.png");
        }
        resourceManager.registerTiledTexture("images/jbsh_symbols.png", 5, 4);
        resourceManager.registerTexture("images/jb_cards_bg.png");
        resourceManager.registerTiledTexture("images/cards.png", 6, 1);
        resourceManager.registerTiledTexture("images/jb_button_red.png", 2, 1);
        resourceManager.registerTiledTexture("images/jb_button_gray.png", 2, 1);
        this.bigFont = resourceManager.loadScaledTexture("fonts/Montserrat-EvenDigits_v3.ttf", 16.0f, host);
        this.smallFont = resourceManager.loadScaledTexture("fonts/Montserrat-EvenDigits_v3.ttf", 8.0f, host);
        this.labelFont = resourceManager.loadScaledTexture("fonts/Roboto-Regular.ttf", 10.0f, host);
        this.congratsFont = resourceManager.loadSizedTexture("fonts/Roboto-Regular.ttf", 34.0f, 1024, host);
    }

    /**
     * Does nothing unless the panel is shown. It slides the panel down to the scene height; when
     * animated, onBonusReset fires and the buttons re-enable only at the end. Otherwise the panel
     * jumps there with no listener call and the buttons are left untouched.
     */
    public void animateCardsOut(boolean animated) {
        if (this.cardsShown) {
            if (animated) {
                if (this.cardsAnimator != null) {
                    this.cardsAnimator.removeAllListeners();
                    this.cardsAnimator.cancel();
                }
                this.cardsAnimator = new AnimationHelper.NumberAnimator(this.cardsGroup.getY(), getSceneHeight()) {
                    @Override
                    protected void onValueChanged(float value) {
                        JackBonusScreen.this.cardsGroup.setY(value);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        JackBonusScreen.this.cardsShown = false;
                        ((BonusListener) JackBonusScreen.this.listenerRef.get()).onBonusReset();
                        JackBonusScreen.this.setButtonsEnabled(true);
                    }
                };
                this.cardsAnimator.start();
                return;
            }
            this.cardsGroup.setY(getSceneHeight());
            this.cardsShown = false;
        }
    }

    public void clearSlotStates() {
        Iterator it = this.cardSlots.iterator();
        while (it.hasNext()) {
            ((BonusSymbolReel) it.next()).spin();
        }
    }

    /**
     * Locks in the tapped bonus: holding is turned off on every reel, and a request carries the
     * game code and bonusId + 1. That matches the one-based id from which restoreFromState
     * subtracts 1. The other reels are then reset and stopZenviTra is called on the sound player.
     */
    @Override
    public void onBonusTapped(char bonusId) {
        Iterator it = this.cardSlots.iterator();
        while (it.hasNext()) {
            ((BonusSymbolReel) it.next()).setHoldEnabled(false);
        }
        MessageDispatcher.getInstance().onResultReady(new LongCharRequest(this.gameState.getGameCode(), (char) (bonusId + 1)));
        lockOtherSlots(bonusId);
        this.controller.stopZenviTra();
    }

    /**
     * Removed from winCards now, so the row count drops at once; the detach runs later on the
     * update thread.
     */
    @Override
    public void onFadeOut(AnimatedButton card) {
        this.winCards.remove(card);
        ((BonusListener) this.listenerRef.get()).postToUpdateThread(() -> detachCard(card));
    }

    /**
     * Ends a deal: the moved card joins the history and a new hidden one waits. A zero win with
     * the panel showing hides the play-on labels and slides the panel out after 1000 ms; otherwise
     * the buttons are refreshed and re-enabled. In both cases the host hears whether a win
     * remains.
     */
    @Override
    public void onMoveEnd(AnimatedButton card) {
        createDealtCard();
        updateWinLabels();
        if (this.gameState.getWinAmount() == 0L && this.cardsGroup.isVisible()) {
            DelayedRunner.postDelayed(() -> hideCardsAnimated(), 1000L);
            this.playOnLabel.setVisible(false);
            this.playOnAmountLabel.setVisible(false);
        } else {
            updateButtonStates();
            setButtonsEnabled(true);
        }
        ((BonusListener) this.listenerRef.get()).onWinStateChanged(this.gameState.getWinAmount() > 0L);
    }

    /**
     * A previous waiting card is added to the history list. The new one sits at the button row's
     * height, hidden until updateButtonStates shows it.
     */
    public void createDealtCard() {
        if (this.dealtCard != null) {
            this.winCards.add(this.dealtCard);
        }
        this.dealtCard = new AnimatedButton(getSceneWidth() * cardWidthRatio, this.resourceManager.getTiledRegion("images/cards.png"), this.vertexBufferObjectManager);
        this.dealtCard.placeAt(getSceneWidth() * 0.5f, getSceneHeight() * buttonYRatio);
        this.dealtCard.setListener(this);
        this.dealtCard.setVisible(false);
        this.cardsGroup.attachChild(this.dealtCard);
    }

    private void detachCard(AnimatedButton dealt) {
        this.cardsGroup.detachChild(dealt);
    }

    /**
     * Posted from onMoveEnd with a 1000 ms delay to slide the panel out.
     */
    private void hideCardsAnimated() {
        animateCardsOut(true);
    }

    /**
     * While doubling stays within 200 times the paid amount, this shows the waiting card, both
     * buttons and the draw tip, and plays the one-card sound. Past the cap it hides them and shows
     * the max-ladder and congratulations labels.
     */
    public void updateButtonStates() {
        if (this.gameState.getWinAmount() * 2L <= this.gameState.getPaidAmount() * 200L) {
            this.maxLadderLabel.setVisible(false);
            this.congratsLabel.setVisible(false);
            this.controller.playOneCard();
            this.dealtCard.setVisible(true);
            this.redButton.setVisible(true);
            this.grayButton.setVisible(true);
            this.drawTipLabel.setVisible(true);
            return;
        }
        this.maxLadderLabel.setVisible(true);
        this.congratsLabel.setVisible(true);
        this.dealtCard.setVisible(false);
        this.redButton.setVisible(false);
        this.grayButton.setVisible(false);
        this.drawTipLabel.setVisible(false);
    }

    /**
     * Shows the win and, while doubling stays within the cap, a play-on amount of twice the win; a
     * win of 30 shows 60. The play-on labels hide on a zero win or past the cap.
     */
    public void updateWinLabels() {
        long winAmount = this.gameState.getWinAmount();
        this.winAmountLabel.setText(ValueFormat.formatByCurrencyType(winAmount, this.gameState.getCurrency()));
        if (winAmount * 2L <= this.gameState.getPaidAmount() * 200L) {
            this.playOnLabel.setVisible(winAmount > 0);
            this.playOnAmountLabel.setVisible(winAmount > 0);
            this.playOnAmountLabel.setText(ValueFormat.formatByCurrencyType(2L * winAmount, this.gameState.getCurrency()));
            return;
        }
        this.playOnLabel.setVisible(false);
        this.playOnAmountLabel.setVisible(false);
    }
}
