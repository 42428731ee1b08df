/*
 * Runs the video poker screen: it builds a pay table, five card slot buttons, a six-slot symbol
 * row with a spinning deck, and a credit ladder, then updates them from the static VideoPokerState
 * and the session as a round moves on. Deals and draws stagger card selections through
 * DelayedRunner, and ToggleButton callbacks return hold toggles and the end of a round to this
 * class. Win handling highlights the matching pay row, fills the result bar, plays hand sounds and
 * posts celebration notifications, and each stage is reported to a weakly held VideoPokerListener.
 * loadResources must run before initialize, because initialize uses the fonts and textures it
 * loads.
 */
package com.garvirio.casinoGame;

import sprites.ImageSprite;
import sprites.SpinningSprite;
import scene.Layer;
import scene.SpriteNode;
import group.SpriteGroup;
import fonts.Font;
import panels.FramePanel;
import input.InputRouter;
import text.TextStyle;
import text.WrapMode;
import app.ui.align.TextAlignment;
import render.RenderContext;
import engine.GameHost;
import palette.BaseColors;
import app.galtevex.GalteVexScene;
import app.galtevex.LabelActor;
import app.player.DelayedRunner;
import app.util.AppHelper;
import app.util.ColorPalette;
import com.garvirio.casinoGame.JokerPokerHands.JokerHandRank;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import android.animation.ValueAnimator;
import android.media.MediaPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Video Poker game screen. Renders the pay-table (poker hands and payouts),
 * five toggle card slots, and a list/ladder display. Extends {@link GalteVexScene}
 * for standard game-screen lifecycle management.
 */
public class VideoPokerScreen extends GalteVexScene implements ToggleButton.ToggleListener {

    /**
     * Callbacks for game state transitions.
     */
    public interface VideoPokerListener {
        /**
         * Posted after the deck spin lands and onCardSlotChosen has placed the symbol.
         */
        void onCardsHeld();
        /**
         * Posted when dealCards or drawReplacementNoHold starts handing out cards.
         */
        void onDrawStarted();
        /**
         * Posted by finishHoldRound once every card slot is selected and the scene is not active.
         */
        void onWinSettled();
        /**
         * Fired only through dealCallback, after the win sound, the win timer or a jackpot post.
         */
        void onCelebrationDone();
        /**
         * Called directly by finishHoldRound, not posted, right after the win-settled post is
         * queued.
         */
        void onRoundEnded();
        /**
         * Called when all five keepFlags are false, that is, when no replaced card is still
         * waiting for its deselect callback.
         */
        void onAllHoldsCleared();
    }

    // --- Layout fractions ---
    private static final float HAND_NAME_HEIGHT_FACTOR = 0.15602838f;
    private static final float VERTICAL_GAP_FACTOR = 0.29078013f;
    /**
     * Width of one pay-table row as a fraction of the panel width; the bottom separator and
     * jackpot row scale this by 1.3 and 1.35.
     */
    private static final float ENTRY_WIDTH_FACTOR = 0.49448124f;
    private static final float ENTRY_HEIGHT_FACTOR = 0.06382979f;

    /**
     * Panel width as a fraction of screen width; the remainder is split into equal left and right
     * margins.
     */
    private static final float RELATIVE_PANEL_WIDTH = 0.94453126f;

    /**
     * Width of the bonus bar and the result bar, as a fraction of the panel width.
     */
    private static final float RESULT_PAY_WIDTH_FACTOR = 0.55923474f;
    /**
     * Card width as a fraction of the panel width; initialize stores it in gapHeight and uses it
     * for the card slots and the deck view.
     */
    private static final float CARD_WIDTH_FACTOR = 0.16629875f;
    /**
     * Width and x position of the dark glow panel behind the bravo label, as fractions of the card
     * panel width.
     */
    private static final float BLINKER_WIDTH_FACTOR = 0.5f;
    private static final float BLINKER_X_FACTOR = 0.275f;

    /** Number of slots in the letter-reveal row. */
    private static final int LETTER_SLOT_COUNT = 6;

    /**
     * Shown together with glowIndicator by setBigWinVisible.
     */
    private LabelActor bravoLabel;
    private SpriteGroup glowIndicator;
    /**
     * Indexed by each button's getIndex(); filled in initialize and set to null by hideEffects.
     */
    private ToggleButton[] cardSlots = new ToggleButton[5];
    /**
     * Set for a slot when drawReplacementCards deselects it, and cleared when that slot's
     * onDeselected arrives.
     */
    private boolean[] keepFlags = new boolean[5];

    /**
     * Keyed by the JokerHandRank rank integer, autoboxed; initialize adds twelve rows (bonus, five
     * left, five right and jackpot).
     */
    private Map payEntries = new HashMap();
    private SoundBank gameController;
    private JbpjGameState gameSession;
    private ImageSprite dimOverlay;
    private Font smallFont;
    private Font mediumFont;
    private Font largeFont;
    private Font boldSmallFont;
    private Font titleFont;
    private FramePanel cardPanel;
    private Layer contentGroup;
    /**
     * Spinning card strip that moves along the symbol row and lands on the session symbol.
     */
    private SpinAnimationView cardDeckView;

    /**
     * Symbol row cards; hideEffects sets the array to null, which onCardSlotChosen checks for.
     */
    private SpinningSprite[] letterSlots = new SpinningSprite[LETTER_SLOT_COUNT];
    /**
     * Home x of each symbol slot, recorded in initialize and used as the tween target when the row
     * is shown again.
     */
    private float[] letterSlotX = new float[LETTER_SLOT_COUNT];
    private float cardSpacing;
    /**
     * Pay row currently lit for the last hand; it is cleared before another row is lit so only one
     * stays highlighted.
     */
    private MoneyDisplay highlightedPayEntry;
    /**
     * Result bar inside the card panel that shows the payout and the hand name of the last result.
     */
    private MoneyDisplay resultPayEntry;
    private boolean inputEnabled;
    private LadderPanel creditMeter;
    /**
     * Vertical centre of the credit ladder, computed in initialize.
     */
    private float meterY = 0.0f;

    /**
     * Kept as one Runnable instance so hideEffects and resetEffects can withdraw pending posts of
     * it with DelayedRunner.cancel.
     */
    private final Runnable dealCallback = () -> {
        fireCelebrationDone();
    };

    /**
     * A WeakReference does not keep the listener alive; each fire method calls get() on it when it
     * is used.
     */
    private WeakReference listenerRef;

    /**
     * Only stores the collaborators; the scene graph is built later in initialize.
     */
    public VideoPokerScreen(SoundBank soundBank, JbpjGameState gameSession,
                             VideoPokerListener listener) {
        super(gameSession);
        this.listenerRef = new WeakReference(listener);
        this.gameSession = gameSession;
        this.gameController = soundBank;
    }

    // ========================================================================
    // Private helpers
    // ========================================================================

    private void fireCelebrationDone() {
        ((VideoPokerListener) listenerRef.get()).onCelebrationDone();
    }

    private void fireWinSettled() {
        ((VideoPokerListener) listenerRef.get()).onWinSettled();
    }

    private void fireCardsHeld() {
        ((VideoPokerListener) listenerRef.get()).onCardsHeld();
    }

    /**
     * Runs when the deck spin lands; slot is the pending bonus rank captured in requestDeal, and
     * the symbol goes to index slot - 1. For example, slot 3 writes the symbol into letter slot 2
     * and, when no bonus match is pending, moves the deck on to letter slot 3's position and plays
     * step 3. With a match pending the big win is shown instead, and without credit only the lose
     * sound plays; the cards-held post happens in every case.
     */
    private void onCardSlotChosen(int slot) {
        if (letterSlots == null) return;
        int bonusIdx = slot - 1;
        letterSlots[bonusIdx].setFrame(this.gameSession.getSymbol());
        if (VideoPokerState.hasCredit()) {
            if (!VideoPokerState.isPendingBonusMatch()) {
                // The deck moves to letterSlots[slot], so this bound keeps that index inside the
                // six slots.
                if (slot < letterSlots.length) {
                    letterSlots[bonusIdx].setVisible(true);
                    cardDeckView.setSpinning(true);
                    this.gameController.playSpin();
                    cardDeckView.setPosition(letterSlots[slot].getX(), letterSlots[slot].getY());
                    this.gameController.playStep(slot);
                }
            } else {
                setBigWinVisible(true);
            }
            // Records the landed symbol in the session at the same index as the letter slot.
            this.gameSession.setCardSymbol(this.gameSession.getSymbol(), bonusIdx);
            creditMeter.highlightRungs(VideoPokerState.getPendingBonusRank());
        } else {
            this.gameController.playLose();
        }
        DelayedRunner.post(() -> fireCardsHeld());
    }

    private void fireDrawStarted() {
        ((VideoPokerListener) listenerRef.get()).onDrawStarted();
    }

    /**
     * Posts the same onDrawStarted callback as fireDrawStarted.
     */
    private void fireDrawReset() {
        ((VideoPokerListener) listenerRef.get()).onDrawStarted();
    }

    /**
     * On a win status, shows the hold marker and plays the hold sound for every slot
     * VideoPokerState marks as held; on any other status, hides all markers.
     */
    private void applyHoldStates() {
        if (VideoPokerState.isStatusWin()) {
            for (ToggleButton slot : this.cardSlots) {
                boolean held = VideoPokerState.isHeld(slot.getIndex());
                slot.setIndicatorVisible(held);
                if (held) {
                    this.gameController.playHold(slot.getIndex());
                }
            }
        } else {
            for (ToggleButton slot : this.cardSlots) {
                slot.setIndicatorVisible(false);
            }
        }
    }

    /**
     * Lights the pay row for the session's hold state, fills the result bar with its payout and
     * label, and may start the win celebration. For the bonus rank, a zero mini-bonus payout on a
     * lose status falls back to ten times the bet, so a bet of 20 shows 200.
     */
    private void applyPayResult(Boolean showCelebration) {
        JokerHandRank rank = JokerHandRank.fromRank(this.gameSession.getHoldState());
        if (rank != JokerHandRank.UNDEFINDED) {
            if (highlightedPayEntry != null) {
                highlightedPayEntry.setHighlighted(false);
            }
            // Replaces the previous highlight; the cast assumes every defined rank has a row in
            // payEntries.
            highlightedPayEntry = (MoneyDisplay) payEntries.get(rank.rank);
            highlightedPayEntry.setHighlighted(true);

            long payout;
            if (rank == JokerHandRank.BONUS) {
                payout = VideoPokerState.getMiniBonusPayout(this.gameSession.getBet());
                if (payout == 0 && VideoPokerState.isStatusLose()) {
                    payout = this.gameSession.getBet() * 10;
                }
                highlightedPayEntry.setAmount(payout, this.gameSession.getCurrency());
            } else {
                // Hand payout for the rank at the current bet, truncated to a whole credit count.
                payout = (long) VideoPokerState.getHandPayout(rank, this.gameSession.getBet());
            }

            resultPayEntry.setAmount(payout, this.gameSession.getCurrency());
            resultPayEntry.setLabelText(payLabelFor(rank));

            if (VideoPokerState.isStatusWon() && VideoPokerState.hasHeldCards()) {
                this.gameController.playWinSound(null);
            }
        }

        // The celebration runs when there is credit or the status is not won, and only for a
        // defined hand.
        if (VideoPokerState.hasCredit() || !VideoPokerState.isStatusWon()) {
            if (this.gameSession.getHoldState() != JokerHandRank.UNDEFINDED.rank) {
                if (this.gameSession.getHoldState() == JokerHandRank.BONUS.rank) {
                    MoneyDisplay bonusEntry = (MoneyDisplay) payEntries.get(this.gameSession.getHoldState());
                    bonusEntry.blinkHighlight();
                }
                playWinCelebration(showCelebration);
            }
        }
    }

    /**
     * Moves a node from its current position to the target over 250 ms; a null interpolator makes
     * ValueAnimator run linearly.
     */
    private void tweenPosition(SpriteNode node, float targetX, float targetY) {
        float startX = node.getX();
        float startY = node.getY();

        ValueAnimator anim = new ValueAnimator();
        anim.setFloatValues(0.0f, 1.0f);
        anim.setDuration(250);
        anim.setInterpolator(null);
        anim.addUpdateListener(animator -> lerpPosition(targetX, startX, targetY, startY, node, animator));
        anim.start();
    }

    /**
     * Linear interpolation of both axes: with start x 100, target x 300 and t 0.25, the node moves
     * to x 150.
     */
    private static void lerpPosition(float targetX, float startX, float targetY, float startY,
                                      SpriteNode node, ValueAnimator animator) {
        float t = (Float) animator.getAnimatedValue();
        float newX = startX + (targetX - startX) * t;
        float newY = startY + (targetY - startY) * t;
        node.setPosition(newX, newY);
    }

    private void tweenToX(SpriteNode node, float targetX) {
        tweenPosition(node, targetX, node.getY());
    }

    /**
     * Does nothing while the scene is active. Otherwise it queues the win-settled callback through
     * DelayedRunner and calls onRoundEnded at once.
     */
    private void finishHoldRound() {
        if (this.isActive()) return;
        DelayedRunner.post(() -> fireWinSettled());
        ((VideoPokerListener) listenerRef.get()).onRoundEnded();
    }

    /**
     * Chooses sound, notification and timing by hand type so dealCallback ends up running. Jackpot
     * (fives with jokers) posts dealCallback right away; a royal flush posts it when the hand
     * sound finishes. Any other hand runs cb when its sound ends, which is dealCallback only if
     * showCelebration is true and a no-op otherwise; in that second case the timer below posts
     * dealCallback after the hand sound duration instead.
     */
    private void playWinCelebration(Boolean showCelebration) {
        Runnable celebrationCallback = () -> noOp();
        if (showCelebration) {
            celebrationCallback = dealCallback;
        }

        if (VideoPokerState.isFivesWithJokers()) {
            this.gameController.playHandSound(
                    JokerHandRank.fromRank(this.gameSession.getHoldState()), null);
            NotificationCenter.post(
                    NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION,
                    this.gameSession.getWin());
            DelayedRunner.post(dealCallback);
        } else if (VideoPokerState.isRoyalFlush()) {
            this.gameController.playHandSound(
                    JokerHandRank.fromRank(this.gameSession.getHoldState()),
                    player -> onBigWinVideoDone(player));
            NotificationCenter.post(
                    NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION,
                    this.gameSession.getWin());
        } else {
            // Bonus hand plays the bonus sound, any other hand its own sound
            boolean isBonusHand = this.gameSession.getHoldState() == JokerHandRank.BONUS.rank
                    && VideoPokerState.hasCredit();
            Runnable cb = celebrationCallback;
            if (isBonusHand) {
                this.gameController.playBonusSound(player -> runBonusVideoCallback(cb, player));
            } else {
                this.gameController.playHandSound(
                        JokerHandRank.fromRank(this.gameSession.getHoldState()),
                        player -> runPayVideoCallback(cb, player));
            }
        }

        if (!VideoPokerState.isFivesWithJokers() && !VideoPokerState.isRoyalFlush() && !showCelebration) {
            DelayedRunner.postDelayed(dealCallback, this.gameController.getHandSoundDuration());
        }
    }

    /**
     * Completion of the royal-flush sound; the MediaPlayer argument is not used.
     */
    private void onBigWinVideoDone(MediaPlayer mp) {
        DelayedRunner.post(dealCallback);
    }

    private static void runBonusVideoCallback(Runnable cb, MediaPlayer mp) {
        DelayedRunner.post(cb);
    }

    private static void runPayVideoCallback(Runnable cb, MediaPlayer mp) {
        DelayedRunner.post(cb);
    }

    private static void noOp() {
    }

    /**
     * With a defined hand in the session, only the hold markers are hidden. With no hand, the held
     * flags in VideoPokerState are cleared too, and idx counts null slots as well so each flag
     * lines up with its slot index.
     */
    private void resetHoldVisuals() {
        if (this.gameSession.getHoldState() != JokerHandRank.UNDEFINDED.rank) {
            for (ToggleButton slot : this.cardSlots) {
                if (slot != null) {
                    slot.setIndicatorVisible(false);
                }
            }
        } else {
            int idx = 0;
            for (ToggleButton slot : this.cardSlots) {
                if (slot != null) {
                    slot.setIndicatorVisible(false);
                }
                VideoPokerState.setHeld(false, idx);
                idx++;
            }
        }
    }

    /**
     * Fills the six ladder rungs, index 0 to 5, with payouts computed from the session's hand, the
     * bet and the rung index; the argument is not read.
     */
    private void updatePayoutLabels(long referenceCredits) {
        for (int i = 0; i < 6; i++) {
            long payout = VideoPokerState.computePayout(
                    JokerHandRank.fromRank(this.gameSession.getHoldState()),
                    this.gameSession.getBet(),
                    i);
            creditMeter.setRungValue(payout, i, this.gameSession.getCurrency());
        }
    }

    /**
     * Shows or hides the card panel; showing it also lights the result bar.
     */
    private void setPanelActive(boolean active) {
        if (active && resultPayEntry != null) {
            resultPayEntry.setHighlighted(true);
        }
        if (cardPanel != null) {
            cardPanel.setVisible(active);
        }
    }

    /**
     * Hiding only changes visibility. Showing also stops current sounds, plays the bravo sound and
     * posts a big-win notification with the session win.
     */
    private void setBigWinVisible(boolean visible) {
        glowIndicator.setVisible(visible);
        bravoLabel.setVisible(visible);
        if (visible) {
            this.gameController.stopSounds();
            this.gameController.playBravo();
            NotificationCenter.post(
                    NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION,
                    this.gameSession.getWin());
        }
    }

    /**
     * Animated mode slides every symbol slot back to its home x and slides the deck to the x of
     * the slot at the pending bonus rank, when that index is below six. Otherwise every slot is
     * hidden and parked at minus its own width, just off the left edge, which is the start point
     * of the next slide.
     */
    private void layoutLetterSlots(boolean animated) {
        if (animated) {
            for (int i = 0; i < letterSlots.length; i++) {
                tweenToX(letterSlots[i], letterSlotX[i]);
            }
            int rank = VideoPokerState.getPendingBonusRank();
            if (rank == 0) {
                tweenToX(cardDeckView, letterSlotX[rank]);
            } else if (rank < letterSlotX.length) {
                tweenToX(cardDeckView, letterSlotX[rank]);
            }
        } else {
            for (int i = 0; i < letterSlots.length; i++) {
                letterSlots[i].setVisible(false);
                letterSlots[i].setX(-letterSlots[i].getWidth());
            }
            cardDeckView.setX(-cardDeckView.getWidth());
        }
    }

    /**
     * Maps a hand rank to its upper-cased string key; ranks without a case get the literal
     * no_system.
     */
    private String payLabelFor(JokerHandRank rank) {
        switch (rank) {
            case FIVES_JOKERS:
                return AppHelper.toUpper("vp_system_fives_jokers");
            case BONUS:
                return AppHelper.toUpper("vp_system_minibonus");
            case FIVES:
                return AppHelper.toUpper("vp_system_fives2");
            case ROYAL_FLUSH_WITH_JOKER:
                return AppHelper.toUpper("vp_system_royal_flush_with_joker");
            case ROYAL_FLUSH_WITHOUT_JOKER:
                return AppHelper.toUpper("vp_system_royal_flush_short");
            case FOUR_OF_TWOS:
                return AppHelper.toUpper("vp_system_four_of_twos");
            case FOUR_OF_KIND:
                return AppHelper.toUpper("vp_system_four_of_kind");
            case FULL_HOUSE:
                return AppHelper.toUpper("vp_system_full");
            case FLUSH:
                return AppHelper.toUpper("vp_system_flush");
            case STRAIGHT:
                return AppHelper.toUpper("vp_system_straight");
            case THREE_OF_KIND:
                return AppHelper.toUpper("vp_system_three_of_cards");
            case STRAIGHT_FLUSH:
                return AppHelper.toUpper("vp_system_straight_flush");
            default:
                return "no_system";
        }
    }

    /**
     * Tells the listener once no slot is still waiting for its deselect callback after a draw.
     */
    private void notifyIfNoHolds() {
        if (!keepFlags[0] && !keepFlags[1] && !keepFlags[2]
                && !keepFlags[3] && !keepFlags[4]) {
            ((VideoPokerListener) listenerRef.get()).onAllHoldsCleared();
        }
    }

    /**
     * True only when all five slot buttons are selected; onSelected and drawReplacementNoHold use
     * it to end the round.
     */
    private boolean allCardsHeld() {
        return cardSlots[0].isSelected()
                && cardSlots[1].isSelected()
                && cardSlots[2].isSelected()
                && cardSlots[3].isSelected()
                && cardSlots[4].isSelected();
    }

    // ========================================================================
    // ToggleListener implementation
    // ========================================================================

    @Override
    public void onDeselected(ToggleButton button) {
        // Clears the pending mark for this slot and reports when the last one clears.
        keepFlags[button.getIndex()] = false;
        notifyIfNoHolds();
    }

    @Override
    public void onSelecting(ToggleButton button) {
        this.gameController.playCardFlip(button.getIndex());
    }

    @Override
    public void onTouched(ToggleButton button) {
        // Hold toggles are taken only while the scene is inactive, input is enabled and the status
        // is a win, and only on a selected card that is not animating.
        if (!isActive() && inputEnabled && VideoPokerState.isStatusWin()) {
            if (button.isSelected() && !button.isAnimating()) {
                boolean newHeld = !VideoPokerState.isHeld(button.getIndex());
                VideoPokerState.setHeld(newHeld, button.getIndex());
                button.setIndicatorVisible(newHeld);
                this.gameController.playHold(button.getIndex());
            }
        }
    }

    @Override
    public void onSelected(ToggleButton button) {
        // The round ends when the last of the five slots becomes selected.
        if (allCardsHeld()) {
            finishHoldRound();
        }
    }

    // ========================================================================
    // Public API
    // ========================================================================

    public void refreshHolds(Boolean withCelebration) {
        applyHoldStates();
        applyPayResult(withCelebration);
    }

    public void refreshBonusPayout() {
        updateBonusPayout(this.gameSession.getBet());
    }

    /**
     * Sets the bonus row from the mini-bonus payout for the given credits; with a zero payout, a
     * lose status and the bonus hand in the session, it shows ten times the credits instead, so 50
     * shows 500.
     */
    public void updateBonusPayout(long referenceCredits) {
        long bonusPayout = VideoPokerState.getMiniBonusPayout(referenceCredits);
        if (bonusPayout == 0
                && VideoPokerState.isStatusLose()
                && this.gameSession.getHoldState() == JokerHandRank.BONUS.rank) {
            bonusPayout = referenceCredits * 10;
        }
        JokerHandRank bonusRank = JokerHandRank.BONUS;
        if (payEntries.containsKey(bonusRank.rank)) {
            MoneyDisplay entry = (MoneyDisplay) payEntries.get(bonusRank.rank);
            entry.setAmount(bonusPayout, this.gameSession.getCurrency());
        }
    }

    @Override
    public void hideEffects() {
        // After these arrays are set to null, drawReplacementCards and onCardSlotChosen return
        // early.
        for (ToggleButton slot : cardSlots) {
            if (slot != null) slot.dispose();
        }
        cardSlots = null;
        payEntries.clear();
        letterSlots = null;
        if (cardDeckView != null) {
            cardDeckView.dispose();
        }
        if (creditMeter != null) {
            creditMeter.release();
        }
        // Withdraws any pending celebration-done post so the listener does not hear from a hidden
        // screen.
        DelayedRunner.cancel(dealCallback);
        super.hideEffects();
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    @Override
    public void resetEffects() {
        // Cancels the pending celebration post, blocks hold input and clears highlights and hold
        // markers.
        super.resetEffects();
        DelayedRunner.cancel(dealCallback);
        setInputEnabled(false);
        clearHighlights();
        resetHoldVisuals();
    }

    public void setController(SoundBank soundBank) {
        this.gameController = soundBank;
    }

    /**
     * Recomputes every ordinary pay row for the given credits. The jackpot row is skipped in the
     * loop and labelled Jackpot instead, and the bonus row is skipped and filled by
     * updateBonusPayout.
     */
    public void updateAllPayouts(long referenceCredits) {
        for (Map.Entry e : (Set<Map.Entry>) payEntries.entrySet()) {
            if ((Integer) e.getKey() == JokerHandRank.FIVES_JOKERS.rank) continue;
            MoneyDisplay entry = (MoneyDisplay) e.getValue();
            if ((Integer) e.getKey() != JokerHandRank.BONUS.rank) {
                long payout = (long) VideoPokerState.getHandPayout(
                        JokerHandRank.fromRank((Integer) e.getKey()),
                        referenceCredits);
                entry.setAmount(payout, this.gameSession.getCurrency());
            }
        }
        MoneyDisplay jackpotEntry = (MoneyDisplay) payEntries.get(JokerHandRank.FIVES_JOKERS.rank);
        if (jackpotEntry != null) {
            jackpotEntry.setValueText("Jackpot");
        }
        updateBonusPayout(referenceCredits);
    }

    @Override
    public void updateGame(float deltaTime) {
        super.updateGame(deltaTime);
        // The deck frames advance only while its animation is looping.
        if (cardDeckView.isLooping()) {
            cardDeckView.advanceFrame(deltaTime);
        }
    }

    /**
     * Builds the scene graph. For example, a 1280 by 720 screen gives a panel width of 1209 and
     * margins of 35.5, card width (gapHeight) about 201 and card gap about 34. The five cards are
     * centred about 235 apart starting near x 134.5, which leaves equal gaps at both ends. The
     * order matters: populateRound(false) needs the ladder, symbol slots, deck, glow and bravo
     * label built first.
     */
    @Override
    public void initialize(GameResourceManager resources, float width, float height,
                           RenderContext ctx, scene.Scene inputRouter) {
        super.initialize(resources, width, height, ctx, inputRouter);

        inputEnabled = true;

        float panelWidth = RELATIVE_PANEL_WIDTH * width;
        float gapHeight = CARD_WIDTH_FACTOR * panelWidth;
        float panelLeft = (width - panelWidth) / 2.0f;

        Layer container = new Layer(panelLeft, 0.0f, panelWidth, height);
        container.setAnchor(0.0f, 0.0f);
        addChild(container);

        ImageSprite bg = new ImageSprite(0.0f, 0.0f, panelWidth, height,
                resources.getTexture("images/vp2_back.png"), ctx);
        bg.setAnchor(0.0f, 0.0f);
        container.addChild(bg);

        float contentHeight = height * 0.58f;
        float halfW = panelWidth * 0.5f;
        float halfH = contentHeight * 0.5f;
        // Content band of 58 percent of height whose far edge meets the screen height: with height
        // 720, the band is 417.6 high and centred at 511.2, so it ends at 720.
        float contentY = height + halfH - contentHeight;

        contentGroup = new Layer(halfW, contentY, panelWidth, contentHeight);
        bg.addChild(contentGroup);

        float topBarWidth = RESULT_PAY_WIDTH_FACTOR * panelWidth;
        float topBarHeight = ENTRY_HEIGHT_FACTOR * height;
        float topBarY = topBarHeight * 0.5f;
        MoneyDisplay bonusRow = new MoneyDisplay(boldSmallFont, smallFont, halfW, topBarY, topBarWidth, topBarHeight, ctx);
        bonusRow.setBaseColor(ColorPalette.slateDarkColor);
        bonusRow.setTextColor(ColorPalette.neutralGrayColor);
        contentGroup.addChild(bonusRow);
        JokerHandRank bonusRank = JokerHandRank.BONUS;
        bonusRow.setLabelText(payLabelFor(bonusRank));
        payEntries.put(bonusRank.rank, bonusRow);

        // Pay rows start 1.4 bonus-row heights below the top of the content band.
        float sepY = bonusRow.getHeight() + bonusRow.getHeight() * 0.4f;

        SpriteGroup separator = new SpriteGroup(halfW, sepY + HAND_NAME_HEIGHT_FACTOR * height,
                2.0f, VERTICAL_GAP_FACTOR * height, ctx);
        separator.setColor(ColorPalette.mediumGrayColor);
        contentGroup.addChild(separator);

        // Pay rows step 1.3 row heights apart (0.5, 1.8, 3.1, 4.4 and 5.7); the bottom separator
        // follows at 6.3 and the jackpot row at 7.0.
        float entryWidth = ENTRY_WIDTH_FACTOR * panelWidth;
        // Vertical positions of the pay rows, shared by both columns
        float rowY[] = {
            sepY + topBarY,
            sepY + 1.8f * topBarHeight,
            sepY + 3.1f * topBarHeight,
            sepY + 4.4f * topBarHeight,
            sepY + 5.7f * topBarHeight
        };

        // Left column
        MoneyDisplay leftRows[] = new MoneyDisplay[5];
        JokerHandRank leftRanks[] = {
            JokerHandRank.STRAIGHT_FLUSH,
            JokerHandRank.FIVES,
            JokerHandRank.ROYAL_FLUSH_WITH_JOKER,
            JokerHandRank.FOUR_OF_TWOS,
            JokerHandRank.ROYAL_FLUSH_WITHOUT_JOKER
        };
        float leftX = 0.25f * panelWidth;
        for (int i = 0; i < leftRows.length; i++) {
            leftRows[i] = new MoneyDisplay(boldSmallFont, smallFont, leftX,
                    rowY[i],
                    entryWidth, topBarHeight, ctx);
            contentGroup.addChild(leftRows[i]);
            leftRows[i].setLabelText(payLabelFor(leftRanks[i]));
            payEntries.put(leftRanks[i].rank, leftRows[i]);
        }

        // Right column
        MoneyDisplay rightRows[] = new MoneyDisplay[5];
        JokerHandRank rightRanks[] = {
            JokerHandRank.THREE_OF_KIND,
            JokerHandRank.STRAIGHT,
            JokerHandRank.FLUSH,
            JokerHandRank.FULL_HOUSE,
            JokerHandRank.FOUR_OF_KIND
        };
        float rightX = 0.75f * panelWidth;
        for (int i = 0; i < rightRows.length; i++) {
            rightRows[i] = new MoneyDisplay(boldSmallFont, smallFont, rightX,
                    rowY[i],
                    entryWidth, topBarHeight, ctx);
            contentGroup.addChild(rightRows[i]);
            rightRows[i].setLabelText(payLabelFor(rightRanks[i]));
            payEntries.put(rightRanks[i].rank, rightRows[i]);
        }

        float secondSepLeft = sepY + 6.3f * topBarHeight;
        SpriteGroup secondSep = new SpriteGroup(halfW, secondSepLeft, entryWidth * 1.3f, 2.0f, ctx);
        secondSep.setColor(ColorPalette.mediumGrayColor);
        contentGroup.addChild(secondSep);

        // Jackpot row
        MoneyDisplay jackpotRow = new MoneyDisplay(boldSmallFont, smallFont,
                halfW, sepY + 7.0f * topBarHeight,
                1.35f * entryWidth, topBarHeight, ctx);
        JokerHandRank fivesJokers = JokerHandRank.FIVES_JOKERS;
        jackpotRow.displayMode = fivesJokers;
        contentGroup.addChild(jackpotRow);
        jackpotRow.setLabelText(payLabelFor(fivesJokers));
        payEntries.put(fivesJokers.rank, jackpotRow);

        // Six equal gaps: one before each of the five cards and one after the last, filling the
        // panel width.
        float cardGap = (panelWidth - gapHeight * 5.0f) / 6.0f;
        float cardX = gapHeight * 0.5f + cardGap;

        float deckMargin = 0.00625f * width;
        cardPanel = new FramePanel(halfW - deckMargin / 2.0f, contentY - deckMargin / 2.0f,
                panelWidth - deckMargin, contentHeight - deckMargin);
        bg.addChild(cardPanel);
        cardPanel.setVisible(false);

        float resultBarWidth = RESULT_PAY_WIDTH_FACTOR * panelWidth;
        float resultBarHeight = ENTRY_HEIGHT_FACTOR * height;
        float resultBarY = resultBarHeight * 0.5f;
        resultPayEntry = new MoneyDisplay(boldSmallFont, smallFont, halfW, resultBarY,
                resultBarWidth, resultBarHeight, ctx);
        cardPanel.addChild(resultPayEntry);
        resultPayEntry.setBaseColor(ColorPalette.slateDarkColor);
        resultPayEntry.setTextColor(ColorPalette.neutralGrayColor);
        resultPayEntry.setHighlighted(true);

        cardDeckView = new SpinAnimationView(gapHeight,
                resources.getTiledTexture("images/vp2_cards.png"), ctx);
        cardDeckView.setPosition(cardX,
                cardDeckView.getHeight() * 0.5f + (contentHeight - cardDeckView.getHeight()) * 0.5f);

        // Ladder height is the card panel height minus the bonus-row height and two card gaps, and
        // the ladder sits against the right edge one card gap in.
        float meterHeight = cardPanel.getHeight() - bonusRow.getHeight() - 2.0f * cardGap;
        float meterWidth = cardPanel.getWidth() * 0.35f;
        meterY = meterHeight * 0.5f + (contentHeight - meterHeight + bonusRow.getHeight()) * 0.5f;
        creditMeter = new LadderPanel(
                meterWidth * 0.5f + cardPanel.getWidth() - meterWidth - cardGap,
                meterY, meterWidth, cardPanel.getHeight() * 0.8f,
                ctx, mediumFont, largeFont);
        cardPanel.addChild(creditMeter);

        float letterX = cardDeckView.getX();
        // Symbol slots overlap: each starts 0.37 deck widths after the previous, so a deck 200
        // wide gives slots 74 apart.
        cardSpacing = cardDeckView.getWidth() * 0.37f;
        for (int i = 0; i < LETTER_SLOT_COUNT; i++) {
            letterSlotX[i] = letterX;
            SpinningSprite letter = new SpinningSprite(letterX, cardDeckView.getY(),
                    cardDeckView.getWidth(), cardDeckView.getHeight(),
                    resources.getTiledTexture("images/vp2_cards.png"), ctx);
            cardPanel.addChild(letter);
            letterX += cardSpacing;
            letterSlots[i] = letter;
        }
        // Added after the symbol slots so the deck is drawn above them.
        cardPanel.addChild(cardDeckView);

        glowIndicator = new SpriteGroup(cardPanel.getWidth() * BLINKER_X_FACTOR,
                cardPanel.getHeight() * 0.55f,
                cardPanel.getWidth() * BLINKER_WIDTH_FACTOR,
                cardPanel.getHeight() * 0.8f, ctx);
        glowIndicator.setColor(ColorPalette.darkGrayColor);
        glowIndicator.setAlpha(0.8f);
        cardPanel.addChild(glowIndicator);

        bravoLabel = new LabelActor(AppHelper.getString("bravo"), 32, titleFont, ctx);
        bravoLabel.setLabelPosition(glowIndicator.getX(), glowIndicator.getY());
        bravoLabel.setTextStyle(new TextStyle(WrapMode.WORDS, 0.0f, TextAlignment.LEFT, 0.0f));
        bravoLabel.setRgb(1.0f, 223.0f / 255.0f, 147.0f / 255.0f);
        cardPanel.addChild(bravoLabel);

        // Starts with the symbol row and card panel hidden and the pay table visible.
        populateRound(false);

        for (int i = 0; i < cardSlots.length; i++) {
            ToggleButton slot = new ToggleButton(i, gapHeight,
                    resources.getTiledTexture("images/vp2_cards.png"),
                    resources.getTexture("images/vp2_hold.png"), ctx);
            slot.setListener(this);
            // Registered with the input router so touches reach this screen through the
            // ToggleListener callbacks.
            inputRouter.register(slot);
            bg.addChild(slot);
            cardSlots[i] = slot;
            slot.setPosition(cardX, slot.getHeight() * 0.5f + cardGap);
            cardX += gapHeight + cardGap;
        }

        dimOverlay = new ImageSprite(halfW + panelLeft, height * 0.5f,
                panelWidth, height, resources.getTexture("images/vp2_back.png"), ctx);
        dimOverlay.setColor(BaseColors.OVERLAY_COLOR);
        dimOverlay.setAlpha(0.6f);
        addChild(dimOverlay);
        dimOverlay.setVisible(false);
    }

    /**
     * Flips away every card that is not held.
     */
    public void drawReplacementCards() {
        if (cardSlots == null) return;

        // When every card is held, this also clears the hold flags if no hand is set; otherwise
        // only the markers are hidden.
        if (VideoPokerState.isAllHeld()) {
            resetHoldVisuals();
        } else {
            for (ToggleButton slot : cardSlots) {
                slot.setIndicatorVisible(false);
            }
        }

        // Each selected card that is not held is marked pending and deselected, which starts its
        // replacement.
        for (ToggleButton slot : cardSlots) {
            if (!VideoPokerState.isHeld(slot.getIndex()) && slot.isSelected()) {
                keepFlags[slot.getIndex()] = true;
                slot.deselect();
            }
        }
        // Also covers a draw where nothing was deselected, so the listener still hears that no
        // holds are pending.
        notifyIfNoHolds();
    }

    /**
     * The bonus rank is read now, before the spin, and handed to the landing callback.
     */
    public void requestDeal() {
        final int bonusSlot = VideoPokerState.getPendingBonusRank();
        cardDeckView.spinTo(this.gameSession.getSymbol(), () -> onCardSlotChosen(bonusSlot));
        this.gameController.stopSpin();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void pause2() {
    }

    /**
     * Sets symbol frames, the ladder, the rung payouts and visibility for a round. With showCards,
     * slots below the pending bonus rank are shown and the rest hidden, so rank 3 shows slots 0 to
     * 2. The deck spins unless a bonus match is pending, in which case the big win shows. Without
     * showCards, the row is hidden and parked off-screen. Either way the card panel and the pay
     * table end up in opposite visibility.
     */
    public void populateRound(boolean showCards) {
        char[] symbols = this.gameSession.getSymbols();
        for (int i = 0; i < symbols.length; i++) {
            char sym = symbols[i];
            if (letterSlots != null && letterSlots[i] != null) {
                letterSlots[i].setFrame(sym);
            }
        }

        if (highlightedPayEntry != null) {
            highlightedPayEntry.setHighlighted(false);
        }

        int rankGroup = VideoPokerState.getRankGroup(
                JokerHandRank.fromRank(this.gameSession.getHoldState()));
        if (creditMeter != null) {
            creditMeter.reveal(showCards, rankGroup);
        }

        updatePayoutLabels(this.gameSession.getWin());

        if (showCards) {
            int bonusSlot = VideoPokerState.getPendingBonusRank();
            if (!VideoPokerState.isPendingBonusMatch()) {
                cardDeckView.setSpinning(true);
                this.gameController.playSpin();
                cardDeckView.setVisible(true);
                cardDeckView.setY(letterSlots[bonusSlot].getY());
                setBigWinVisible(false);
            } else {
                cardDeckView.setSpinning(false);
                cardDeckView.setVisible(false);
                setBigWinVisible(true);
            }
            for (int i = 0; i < letterSlots.length; i++) {
                if (i >= bonusSlot) {
                    letterSlots[i].setVisible(false);
                } else {
                    letterSlots[i].setVisible(true);
                }
            }
            layoutLetterSlots(true);
        } else {
            for (int i = 0; i < letterSlots.length; i++) {
                letterSlots[i].setVisible(false);
            }
            this.gameController.stopSpin();
            setBigWinVisible(false);
            layoutLetterSlots(false);
        }

        creditMeter.highlightRungs(VideoPokerState.getPendingBonusRank());
        setPanelActive(showCards);
        contentGroup.setVisible(!showCards);
    }

    /** Shows or hides the dim overlay. */
    public void setOverlayVisible(boolean visible) {
        // Hiding is ignored while the scene is active; showing is always applied.
        if (!visible && isActive()) return;
        if (dimOverlay != null) {
            dimOverlay.setVisible(visible);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Returns the symbol row and panel to their hidden state before the slots reset and the
        // bonus row drops to zero.
        populateRound(false);
        for (ToggleButton slot : cardSlots) {
            slot.reset();
        }
        clearHighlights();
        ((MoneyDisplay) payEntries.get(JokerHandRank.BONUS.rank)).setAmount(0L, this.gameSession.getCurrency());
    }

    public void drawReplacementNoHold() {
        // Ignored while any card is still animating, so a second tap cannot overlap a draw in
        // progress.
        if (anyCardAnimating()) return;

        if (allCardsHeld()) {
            finishHoldRound();
        } else {
            DelayedRunner.post(() -> fireDrawReset());
            // Each unselected slot gets its drawn card now, and its select is delayed by a running
            // offset that grows by 115 ms per slot, so the cards turn one after another.
            long batchSize = 0;
            for (ToggleButton slot : cardSlots) {
                if (!slot.isSelected()) {
                    slot.setCard(VideoPokerState.getDrawnCard(slot.getIndex()));
                    DelayedRunner.postDelayed(() -> slot.select(), batchSize);
                    batchSize += slot.isSelected() ? 0 : 115;
                }
            }
        }
    }

    public void hideDeck() {
        cardDeckView.setSpinning(false);
        this.gameController.stopSpin();
    }

    public void clearHighlights() {
        if (highlightedPayEntry != null) {
            highlightedPayEntry.setHighlighted(false);
        }
        if (resultPayEntry != null) {
            resultPayEntry.setHighlighted(false);
        }
    }

    /**
     * False if any slot is missing; otherwise true when at least one of the five is animating.
     */
    public boolean anyCardAnimating() {
        return cardSlots[0] != null && cardSlots[1] != null && cardSlots[2] != null
                && cardSlots[3] != null && cardSlots[4] != null
                && (cardSlots[0].isAnimating() || cardSlots[1].isAnimating()
                    || cardSlots[2].isAnimating() || cardSlots[3].isAnimating()
                    || cardSlots[4].isAnimating());
    }

    // ========================================================================
    // Asset loading
    // ========================================================================

    @Override
    public void loadResources(GameResourceManager resources, GameHost grh,
                               float screenWidth, float screenHeight) {
        super.loadResources(resources, grh, screenWidth, screenHeight);
        // The cards sheet is registered as a tiled texture with 8 and 7 as its tile counts; the
        // deck, symbol slots and card slots all use it.
        resources.registerTiledTexture("images/vp2_cards.png", 8, 7);
        resources.loadTexture("images/vp2_hold.png");
        resources.loadTexture("images/vp2_back.png");
        // The fonts loaded here are the ones initialize passes to the pay rows, ladder and bravo
        // label.
        boldSmallFont = resources.loadFont("fonts/verdanab.ttf", 9.0f, grh);
        smallFont = resources.loadFont("fonts/Montserrat-EvenDigits_v3.ttf", 9.0f, grh);
        mediumFont = resources.loadFont("fonts/Montserrat-EvenDigits_v3.ttf", 10.0f, grh);
        largeFont = resources.loadFont("fonts/Montserrat-EvenDigits_v3.ttf", 13.0f, grh);
        titleFont = resources.loadFont("fonts/Montserrat-EvenDigits_v3.ttf", 20.0f, grh);
    }

    /**
     * Deals new cards into every slot that is not selected yet.
     */
    public void dealCards() {
        // Same staggered deal as drawReplacementNoHold, but it takes cards from getPackedHold and
        // does not end the round first.
        if (anyCardAnimating()) return;

        DelayedRunner.post(() -> fireDrawStarted());
        // The select delay grows by 115 ms for each slot still unselected, so with three empty
        // slots the selects come at 0, 115 and 230 ms.
        long batchSize = 0;
        for (ToggleButton slot : cardSlots) {
            if (!slot.isSelected()) {
                slot.setCard(VideoPokerState.getPackedHold(slot.getIndex()));
                DelayedRunner.postDelayed(() -> slot.select(), batchSize);
                batchSize += slot.isSelected() ? 0 : 115;
            }
        }
    }
}
