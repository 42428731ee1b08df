/*
 * Lays out a video-poker table and animates each round on it. The table holds a centred payout
 * table of credit rows, a bonus panel with six spinning cards, a flashing card and win bars, and
 * five hold buttons along the bottom. loadResources must run before initialize, because initialize
 * builds its rows with the fonts loaded there. Round values come from CardGameState and static
 * BonusPayouts queries, sounds go through SoundPlayer, and progress is reported to a weakly held
 * VideoPokerCallbacks, often posted through DelayedRunner. The ToggleButtonView callbacks
 * (onTouched, onShown, onHidden) drive hold toggling and detect when the cards have all been shown
 * or hidden.
 */
package com.garvirio.casinoGame;

import sprites.ImageSprite;
import sprites.SpinningSprite;

import android.animation.ValueAnimator;
import android.media.MediaPlayer;

import com.garvirio.casinoGame.PokerHands.PokerHandRank;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.util.AppHelper;
import app.util.ColorPalette;

import app.galtevex.GalteVexScene;
import app.galtevex.LabelActor;

import app.player.DelayedRunner;

import app.ui.align.TextAlignment;

import fonts.Font;
import engine.GameHost;
import input.TouchRegistry;
import scene.Layer;
import scene.SpriteNode;
import palette.BaseColors;
import panels.Panel;
import render.RenderContext;
import group.SpriteGroup;
import text.TextStyle;
import text.WrapMode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CardGameController extends GalteVexScene
        implements ToggleButtonView.ToggleButtonListener {

    /**
     * CARDS_TEX is registered as a tiled texture in loadResources, and the flashing card, the six
     * bonus cards and the five hold buttons all share it.
     */
    private static final String BG_TEX = "images/vp_back_new.png";
    private static final String CARDS_TEX = "images/vp_cards_new.png";
    private static final String HOLD_TEX = "images/vp_hold.png";

    private static final String HANDS_FONT = "fonts/verdanab.ttf";
    private static final String TEXT_FONT = "fonts/Montserrat-EvenDigits_v3.ttf";

    /**
     * CARD_SCALE is the share of surface width used by the centred panel, and CARD_WIDTH is each
     * card's share of that panel; with a surface 1000 wide the panel is about 944.5 and a card
     * about 157.1.
     */
    private static final float CARD_SCALE = 0.94453126f;
    private static final float CARD_WIDTH = 0.16629875f;
    private static final float PANEL_SCALE = 0.58f;

    /**
     * Row widths are fractions of the panel width, and the row height is a fraction of the surface
     * height.
     */
    private static final float ROW_WIDE = 0.55923474f;
    private static final float ROW_NARROW = 0.49448124f;
    private static final float ROW_HEIGHT = 0.06382979f;

    /**
     * The spacing between bonus cards is 0.37 of the flashing card's width, so neighbouring bonus
     * cards overlap.
     */
    private static final float CARD_X_OFFSET = 0.37f;
    private static final float WAIT_BAR_WIDTH = 0.35f;
    private static final float WAIT_BAR_SCALE = 0.8f;
    private static final float TEXT_SCALE = 0.8f;

    /**
     * Gates onTouched; initialize sets it true and resetEffects sets it false.
     */
    private boolean inputEnabled;

    /**
     * The callbacks are held weakly, and each notify helper casts and calls whatever get()
     * returns.
     */
    private WeakReference callbacksRef;
    /**
     * Built once in the constructor, so the same instance that gets posted can later be cancelled
     * by dispose and resetEffects.
     */
    private Runnable celebrationEnd;

    private FlashingSymbolGroup cardsView;

    /**
     * bonusRowView is the payout-table row currently highlighted for the winning rank, while
     * bonusRow is the row on the bonus panel showing the won amount and the hand's label.
     */
    private CreditDisplay bonusRowView;
    private CreditDisplay bonusRow;

    private LabelActor bravoLabel;
    private SpriteGroup holdHint;

    private WinBarsView betPanel;
    private Panel handPanel;
    private Layer rowsPanel;

    private Font rowFont;
    private Font titleFont;
    private Font smallFont;
    private Font mediumFont;
    private Font largeFont;

    /**
     * Indexed by button id, which matches array position because initialize creates the buttons
     * with ids 0 to 4; cardHeld marks cards that startDrawAnimation started hiding, until onHidden
     * clears them.
     */
    private ToggleButtonView[] cards = new ToggleButtonView[5];
    private boolean[] cardHeld = {false, false, false, false, false};
    /**
     * Keyed by the PokerHandRank rank as an autoboxed Integer, with CreditDisplay values.
     */
    private Map payoutRows = new HashMap();
    /**
     * Six bonus cards, and the resting X each one slides back to when the bonus panel is shown.
     */
    private SpinningSprite[] cardViews = new SpinningSprite[6];
    private float[] cardXPositions = new float[6];
    private float cardSpacing;
    private float cardsY = 0;

    private ImageSprite overlay;

    private SoundPlayer listener;
    private CardGameState gameState;

    /**
     * Linear interpolation on the animator's 0..1 value; with a start of 0, an end of 100 and t
     * 0.25, the node is placed at 25.
     */
    private static void interpolatePosition(float endX, float startX, float endY, float startY, SpriteNode target, ValueAnimator anim) {
        float t = (Float) anim.getAnimatedValue();
        target.setPosition(startX + t * (endX - startX), startY + t * (endY - startY));
    }

    /**
     * Run by celebrationEnd, so it fires when a win celebration finishes.
     */
    private void notifyDone() {
        ((VideoPokerCallbacks) callbacksRef.get()).onCelebrationFinished();
    }

    private void notifyStart() {
        ((VideoPokerCallbacks) callbacksRef.get()).onHandSettled();
    }

    private static void noOp() {
    }

    /**
     * Completion hook for the big-win sound; it posts celebrationEnd instead of calling it from
     * the player callback.
     */
    private void onWinSoundCompleted(android.media.MediaPlayer mp) {
        DelayedRunner.post(celebrationEnd);
    }

    /**
     * The media player argument is ignored, and the runnable is handed to DelayedRunner.
     */
    private static void runAfterPlayer(Runnable r, android.media.MediaPlayer mp) {
        DelayedRunner.post(r);
    }

    private static void runAfterPlayerDone(Runnable r, android.media.MediaPlayer mp) {
        DelayedRunner.post(r);
    }

    private void notifyHeld() {
        ((VideoPokerCallbacks) callbacksRef.get()).onBonusCardShown();
    }


    /**
     * Called once the flashing card has faded out in startDeal, with bonusSymbol read before the
     * fade. The status code becomes the value of card bonusSymbol-1. With credits left and the
     * bonus not complete, that card is revealed and the flashing card moves onto the next slot;
     * for example, 2 reveals index 1 and moves to index 2's position. A completed bonus shows the
     * big-win display instead. Without credits only the chance-loss sound plays. In every case
     * onBonusCardShown is posted at the end.
     */
    private void selectCard(int bonusSymbol) {
        if (cardViews != null) {
            cardViews[bonusSymbol - 1].setCardValue(gameState.getStatusCode());

            if (BonusPayouts.hasCredits()) {
                if (!BonusPayouts.isBonusCompleted()) {
                    // Keeps cardViews[bonusSymbol] inside the six slots; at 6 the value is set,
                    // but the card is neither revealed nor given a successor.
                    if (bonusSymbol < cardViews.length) {
                        cardViews[bonusSymbol - 1].setVisible(true);
                        cardsView.setBlinking(true);
                        listener.startOneCard();
                        SpinningSprite posN = cardViews[bonusSymbol];
                        cardsView.setPosition(posN.getX(), posN.getY());
                        listener.playBonusCardAt(bonusSymbol);
                    }
                } else {
                    setBigWinVisible(true);
                }

                CardGameState cardGameState = this.gameState;
                // The drawn card is stored in the state at the same zero-based index that was just
                // displayed.
                cardGameState.setCard(cardGameState.getStatusCode(), bonusSymbol - 1);
                betPanel.highlightBars(BonusPayouts.getBonusRank());
            } else {
                listener.playChanceLoss();
            }

            final CardGameController sm = this;
            DelayedRunner.post(() -> {
                sm.notifyHeld();
            });
        }
    }

    private void notifyAfterDeal() {
        ((VideoPokerCallbacks) callbacksRef.get()).onCardsDealing();
    }

    private void notifyAfterRedraw() {
        ((VideoPokerCallbacks) callbacksRef.get()).onCardsDealing();
    }


    /**
     * Outside the spinning phase every hold display is turned off. During it, each button mirrors
     * its BonusPayouts bit, and the hold sound plays for every set bit.
     */
    private void applyHoldStates() {
        if (!BonusPayouts.isSpinning()) {
            for (ToggleButtonView toggleButtonView : cards) {
                toggleButtonView.setDisplayEnabled(false);
            }
            return;
        }

        for (ToggleButtonView toggleButtonView2 : cards) {
            boolean isBitSet = BonusPayouts.isBitSet(toggleButtonView2.getButtonId());
            toggleButtonView2.setDisplayEnabled(isBitSet);
            if (isBitSet) {
                listener.playHoldAt(toggleButtonView2.getButtonId());
            }
        }
    }


    /**
     * Reads the winning rank from the draw count. When that rank is defined, the highlight moves
     * from the previous table row to the row for the rank, and the payout goes onto bonusRow with
     * the hand's label. For BONUS, a zero payout from a finished bonus falls back to ten times the
     * paid amount, so a paid amount of 5 shows 50. Other ranks use getHandPayout.
     */
    private void updateWinningRow(Boolean emitSignal) {
        PokerHandRank winningRank = PokerHandRank.fromRank(gameState.getDrawCount());
        long payout = 0;

        if (winningRank != PokerHandRank.UNDEFINDED) {

            CreditDisplay currentWinRow = this.bonusRowView;
            if (currentWinRow != null) {
                currentWinRow.setHighlighted(false);
            }

            this.bonusRowView = (CreditDisplay) payoutRows.get(winningRank.rank);
            this.bonusRowView.setHighlighted(true);

            if (winningRank == PokerHandRank.BONUS) {
                payout = BonusPayouts.getPayoutFor(gameState.getPaidAmount());

                if (payout == 0 && BonusPayouts.isDone()) {
                    payout = gameState.getPaidAmount() * 10;

                }
                this.bonusRowView.setAmount(payout, gameState.getCurrency());
            } else {
                payout = (long) BonusPayouts.getHandPayout(winningRank, gameState.getPaidAmount());
            }

            bonusRow.setAmount(payout, gameState.getCurrency());
            bonusRow.setLabel(systemTextFor(winningRank));

            // The pre-win sound needs both the ready and the lines flag.
            if (BonusPayouts.isReady() && BonusPayouts.hasLines()) {
                listener.playPreWinSound(null);
            }
        }

        // A defined rank starts the celebration only while credits remain or the payouts are not
        // yet ready, and a BONUS rank also blinks its table row.
        if ((BonusPayouts.hasCredits() || !BonusPayouts.isReady()) && gameState.getDrawCount() != PokerHandRank.UNDEFINDED.rank) {
            if (gameState.getDrawCount() == PokerHandRank.BONUS.rank) {
                ((CreditDisplay) payoutRows.get(gameState.getDrawCount())).blink();
            }

            showWinCelebration(emitSignal);
        }
    }

    /**
     * Captures the start position when called and moves the node over 250 ms; on Android a null
     * interpolator gives linear timing.
     */
    private void animateSlide(final SpriteNode ctrl, final float endX, final float endY) {
        final float startX = ctrl.getX();
        final float startY = ctrl.getY();

        ValueAnimator anim = new ValueAnimator();
        anim.setFloatValues(new float[]{0f, 1f});
        anim.setDuration(250);
        anim.setInterpolator(null);
        anim.addUpdateListener(a -> interpolatePosition(endX, startX, endY, startY, ctrl, a));
        anim.start();
    }

    private void slideToX(SpriteNode ctrl, float endX) {
        animateSlide(ctrl, endX, ctrl.getY());
    }


    /**
     * Acts only when the scene is not active: onHandFinished is called directly and onHandSettled
     * is posted.
     */
    private void onHoldFinished() {
        if (!isActive()) {
            final CardGameController sm = this;
            DelayedRunner.post(() -> {
                sm.notifyStart();
            });
            ((VideoPokerCallbacks) callbacksRef.get()).onHandFinished();
        }
    }


    /**
     * Picks one of four paths. A jackpot plays its sound, dispatches the jackpot notification and
     * posts celebrationEnd straight away. A bonus win ends through its sound's completion and
     * dispatches the big-win notification. A BONUS draw with credits plays the mini-bonus-out
     * sound, and anything else plays the rank's win sound. The last two run onDone afterwards,
     * which is celebrationEnd only when emitSignal is true and otherwise a no-op.
     */
    private void showWinCelebration(Boolean emitSignal) {
        Runnable onDone = () -> noOp();
        if (emitSignal) {
            onDone = this.celebrationEnd;
        }

        if (BonusPayouts.isJackpot()) {
            this.listener.playWinSound(PokerHandRank.fromRank(gameState.getDrawCount()), null);
            NotificationCenter.dispatch(NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION, gameState.getRoundKey());
            DelayedRunner.post(celebrationEnd);
        } else if (BonusPayouts.isBonusWin()) {
            this.listener.playWinSound(PokerHandRank.fromRank(gameState.getDrawCount()), mp -> {
                onWinSoundCompleted(mp);
            });
            NotificationCenter.dispatch(NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION, gameState.getRoundKey());

        } else if (gameState.getDrawCount() == PokerHandRank.BONUS.rank && BonusPayouts.hasCredits()) {
            final Runnable next = onDone;
            this.listener.playMiniBonusOut(mp -> {
                runAfterPlayer(next, mp);
            });
        } else {
            final Runnable next2 = onDone;
            this.listener.playWinSound(PokerHandRank.fromRank(gameState.getDrawCount()), mp -> {
                runAfterPlayerDone(next2, mp);
            });
        }

        // Without an explicit end signal, finish the celebration once the win sound has played
        if (!BonusPayouts.isJackpot() && !BonusPayouts.isBonusWin() && !emitSignal) {
            // The delay is the win-sound length; the big-win path is skipped because its sound
            // callback already ends the celebration.
            DelayedRunner.postDelayed(celebrationEnd, this.listener.getWinSoundLength());
        }

    }


    /**
     * With a defined rank drawn, only the hold displays go off and the BonusPayouts bits stay.
     * Otherwise each bit is also cleared, using array position as the bit index. Null buttons are
     * skipped, so calls made before the buttons exist only touch the bits.
     */
    private void clearHoldsAll() {
        if (gameState.getDrawCount() != PokerHandRank.UNDEFINDED.rank) {
            for (ToggleButtonView toggleButtonView : cards) {
                if (toggleButtonView != null) {
                    toggleButtonView.setDisplayEnabled(false);
                }
            }
            return;
        }

        int index = 0;
        for (ToggleButtonView toggleButtonView2 : cards) {
            if (toggleButtonView2 != null) {
                toggleButtonView2.setDisplayEnabled(false);
            }
            BonusPayouts.setLineBit(false, index);
            index++;
        }
    }


    /**
     * Fills all six win bars with the payout for the current rank and paid amount at each bar
     * index.
     */
    private void refreshHandValues(long timestamp) {
        for (int index = 0; index < 6; index++) {
            long payout = BonusPayouts.getPayout(PokerHandRank.fromRank(gameState.getDrawCount()), gameState.getPaidAmount(), index);
            betPanel.setBarAmount(payout, index, gameState.getCurrency());
        }

    }

    /**
     * Showing also highlights bonusRow; hiding leaves the highlight as it is.
     */
    private void setBonusRowVisible(boolean visible) {
        if (visible) {
            this.bonusRow.setHighlighted(true);
        }

        this.handPanel.setVisible(visible);
    }

    /**
     * The hint group and the bravo label always switch together. Showing them also stops the
     * running sounds, starts the big-win loop and dispatches the big-win notification.
     */
    private void setBigWinVisible(boolean visible) {
        holdHint.setVisible(visible);
        bravoLabel.setVisible(visible);

        if (visible) {
            listener.stopSounds();
            listener.playBigWinLoop();
            NotificationCenter.dispatch(NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION, gameState.getRoundKey());
        }
    }


    /**
     * When animated, every bonus card slides back to its resting X, and the flashing card slides
     * to the slot given by the bonus rank; ranks of 6 or more leave it in place. Otherwise
     * everything is hidden and parked one width to the left of zero.
     */
    private void positionCardsForState(boolean animate) {
        if (animate) {
            for (int idx = 0; idx < cardViews.length; idx++) {
                slideToX(cardViews[idx], cardXPositions[idx]);
            }

            int bonusCardIdx = BonusPayouts.getBonusRank();
            if (bonusCardIdx == 0) {
                slideToX(cardsView, cardXPositions[bonusCardIdx]);
                return;
            }

            if (bonusCardIdx < cardXPositions.length) {
                slideToX(cardsView, cardXPositions[bonusCardIdx]);
            }
        } else {
            // Park all cards just outside the left edge
            for (int i = 0; i < cardViews.length; i++) {
                cardViews[i].setVisible(false);
                cardViews[i].setX(cardViews[i].getWidth() * -1f);
            }
            cardsView.setX(cardsView.getWidth() * -1f);
        }
    }


    /**
     * Maps each rank to an upper-cased localized string from AppHelper; any rank not listed gets
     * the literal "no_system".
     */
    private String systemTextFor(PokerHandRank rank) {
        switch (rank) {
            case BONUS:
                return AppHelper.getUpperString("vp_system_minibonus");
            case STRAIGHT:
                return AppHelper.getUpperString("vp_system_straight");
            case FLUSH:
                return AppHelper.getUpperString("vp_system_flush");
            case FULL_HOUSE:
                return AppHelper.getUpperString("vp_system_full");
            case FOUR_OF_KIND:
                return AppHelper.getUpperString("vp_system_four_of_kind");
            case THREE_OF_KIND:
                return AppHelper.getUpperString("vp_system_three_of_cards");
            case TWO_PAIRS:
                return AppHelper.getUpperString("vp_system_two_pairs");
            case STRAIGHT_FLUSH:
                return AppHelper.getUpperString("vp_system_straight_flush");
            case ROYAL_FLUSH:
                return AppHelper.getUpperString("vp_system_royal_flush_short");
            case FIVES_A:
                return AppHelper.getUpperString("vp_system_fives");
            case FIVES_2_K:
                return AppHelper.getUpperString("vp_system_fives_2k");
            default:
                return "no_system";
        }
    }

    /**
     * Fires onCardsHidden only when none of the five cards is still waiting for its hide to
     * finish.
     */
    private void checkAllReleased() {
        if (!cardHeld[0] && !cardHeld[1] && !cardHeld[2] && !cardHeld[3] && !cardHeld[4]) {
            ((VideoPokerCallbacks) callbacksRef.get()).onCardsHidden();
        }
    }

    /**
     * True only when all five buttons report isSelected, that is, every card is showing.
     */
    private boolean allCardsReady() {
        return this.cards[0].isSelected() && this.cards[1].isSelected() && this.cards[2].isSelected() && this.cards[3].isSelected() && this.cards[4].isSelected();
    }

    /**
     * A hide animation finished: clear that card's flag, then check whether it was the last one.
     */
    @Override
    public void onHidden(ToggleButtonView btn) {
        this.cardHeld[btn.getButtonId()] = false;
        checkAllReleased();
    }

    /**
     * The last card to finish showing ends the hold phase.
     */
    @Override
    public void onShown(ToggleButtonView btn) {
        if (allCardsReady()) {
            onHoldFinished();
        }
    }

    /**
     * Hold displays are refreshed first, then the winning row, which may start a celebration;
     * withEnd decides whether that celebration ends with celebrationEnd.
     */
    public void refreshAfterStateChange(Boolean withEnd) {
        applyHoldStates();
        updateWinningRow(withEnd);
    }


    public void refreshBonusWithCurrentBet() {
        updateBonusPayout(gameState.getPaidAmount());
    }

    /**
     * Same ten-times fallback as updateWinningRow, but only while the draw count is BONUS; a bet
     * of 20 shows 200. The row is written only if the table has a BONUS entry, which exists once
     * initialize has run.
     */
    public void updateBonusPayout(long bet) {
        long val = BonusPayouts.getPayoutFor(bet);

        if (val == 0 && BonusPayouts.isDone() && gameState.getDrawCount() == PokerHandRank.BONUS.rank) {
            val = bet * 10;


        }


        if (this.payoutRows.containsKey(Integer.valueOf(PokerHandRank.BONUS.rank))) {
            ((CreditDisplay) this.payoutRows.get(Integer.valueOf(PokerHandRank.BONUS.rank))).setAmount(val, gameState.getCurrency());
        }

    }

    /**
     * Detaches the button and flashing-card listeners, drops the card arrays, releases the bars
     * and cancels any pending celebrationEnd before the base class is disposed. Methods that loop
     * over cards or cardViews cannot be used afterwards.
     */
    @Override
    public void dispose() {
        for (ToggleButtonView card : cards) {
            if (card != null) {
                card.clearListener();
            }
        }
        cards = null;

        this.payoutRows.clear();
        cardViews = null;

        if (this.cardsView != null) {
            this.cardsView.clearListener();
        }

        if (betPanel != null) {
            betPanel.release();
        }
        DelayedRunner.cancel(celebrationEnd);
        super.dispose();
    }


    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
    }

    /**
     * Cancels a pending celebration end, disables touch, clears the row highlights and clears the
     * holds.
     */
    @Override
    public void resetEffects() {
        super.resetEffects();
        DelayedRunner.cancel(celebrationEnd);
        setInputEnabled(false);
        resetRowHighlights();
        clearHoldsAll();
    }

    public void setListener(SoundPlayer listener) {
        this.listener = listener;
    }

    /**
     * Refreshes every table row except FIVES_A, which shows the text "Jackpot", and BONUS, which
     * updateBonusPayout fills from the same bet.
     */
    public void updateAllPayouts(long bet) {
        Iterator it = this.payoutRows.entrySet().iterator();

        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map.Entry next = (Map.Entry) it.next();
            int rank = ((Integer) next.getKey()).intValue();
            if (rank != PokerHandRank.FIVES_A.rank) {
                CreditDisplay creditView = (CreditDisplay) next.getValue();
                if (rank != PokerHandRank.BONUS.rank) {
                    creditView.setAmount((long) BonusPayouts.getHandPayout(PokerHandRank.fromRank(((Integer) next.getKey()).intValue()), bet), gameState.getCurrency());
                }
            }
        }

        final CreditDisplay row = (CreditDisplay) this.payoutRows.get(Integer.valueOf(PokerHandRank.FIVES_A.rank));
        if (row != null) {
            row.setAmountText("Jackpot");
        }
        updateBonusPayout(bet);
    }


    /**
     * The flashing card advances frames only while it is looping.
     */
    @Override
    public void updateGame(float dt) {
        super.updateGame(dt);
        if (cardsView.isLooping()) {
            cardsView.advanceFrame(dt);
        }
    }

    /**
     * Positions come from surface size; for a 1000 by 1600 surface the panel is 944.53 wide,
     * starts at x 27.73, and each card is 157.08 wide. The fonts handed to each CreditDisplay must
     * already be loaded by loadResources.
     */
    @Override
    public void initialize(GameResourceManager resMgr, float surfaceWidth, float surfaceHeight, RenderContext ctx, scene.Scene reg) {
        super.initialize(resMgr, surfaceWidth, surfaceHeight, ctx, reg);
        this.inputEnabled = true;

        float panelW = CARD_SCALE * surfaceWidth;
        float cardW = CARD_WIDTH * panelW;
        float offsetX = (surfaceWidth - panelW) / 2.0f;

        Layer cardsPanel = new Layer(offsetX, 0.0f, panelW, surfaceHeight);
        cardsPanel.setOrigin(0.0f, 0.0f);
        attachChild(cardsPanel);

        Layer bgPanel = new ImageSprite(0.0f, 0.0f, panelW, surfaceHeight, resMgr.getCachedEntry(BG_TEX), ctx);
        bgPanel.setOrigin(0.0f, 0.0f);
        cardsPanel.attachChild(bgPanel);

        // rowsY is surfaceHeight minus half the panel height, so the centred rows layer ends
        // exactly at surfaceHeight; with a height of 1600 the panel is 928 high and centred at
        // 1136.
        float panelH = PANEL_SCALE * surfaceHeight;
        float rowX = panelW * 0.5f;
        float rowsY = panelH * 0.5f + surfaceHeight - panelH;
        rowsPanel = new Layer(rowX, rowsY, panelW, panelH);
        bgPanel.attachChild(rowsPanel);

        float rowW = ROW_WIDE * panelW;
        float rowNW = ROW_NARROW * panelW;
        float lh = ROW_HEIGHT * surfaceHeight;
        float halfH = 0.5f * lh;

        CreditDisplay topRow = new CreditDisplay(titleFont, rowFont, rowX, halfH, rowW, lh, ctx);
        topRow.setNormalColor(BaseColors.ROW_COLOR);
        topRow.setLabelColor(BaseColors.ROW_LABEL_COLOR);
        rowsPanel.attachChild(topRow);

        PokerHandRank topRank = PokerHandRank.BONUS;
        topRow.setLabel(systemTextFor(topRank));
        payoutRows.put(topRank.rank, topRow);

        // The two columns start 1.4 row heights below the top of the layer, under the BONUS row.
        float yPos = topRow.getHeight() + 0.4f * topRow.getHeight();
        float lineLen = 0.15602838f * surfaceHeight;
        // A 2-pixel-wide vertical line separates the left and right columns.
        SpriteGroup separatorLong = new SpriteGroup(rowX, yPos + lineLen, 2f, 0.29078013f * surfaceHeight, ctx);
        separatorLong.setColor(BaseColors.SEPARATOR_COLOR);
        rowsPanel.attachChild(separatorLong);

        // Payout table: two columns of four rows below the bonus row
        float row1Y = yPos + halfH;
        float leftX = 0.25f * panelW;
        CreditDisplay leftArr = new CreditDisplay(titleFont, rowFont, leftX, row1Y, rowNW, lh, ctx);
        rowsPanel.attachChild(leftArr);

        PokerHandRank fh = PokerHandRank.FULL_HOUSE;
        leftArr.setLabel(systemTextFor(fh));
        payoutRows.put(fh.rank, leftArr);

        float row2Y = yPos + 1.8f * lh;
        CreditDisplay leftHand2 = new CreditDisplay(titleFont, rowFont, leftX, row2Y, rowNW, lh, ctx);
        rowsPanel.attachChild(leftHand2);

        PokerHandRank kind4 = PokerHandRank.FOUR_OF_KIND;
        leftHand2.setLabel(systemTextFor(kind4));
        payoutRows.put(kind4.rank, leftHand2);

        float row3Y = yPos + 3.1f * lh;
        CreditDisplay leftHand3 = new CreditDisplay(titleFont, rowFont, leftX, row3Y, rowNW, lh, ctx);
        rowsPanel.attachChild(leftHand3);

        PokerHandRank sf = PokerHandRank.STRAIGHT_FLUSH;
        leftHand3.setLabel(systemTextFor(sf));
        payoutRows.put(sf.rank, leftHand3);

        float row4Y = yPos + 4.4f * lh;
        CreditDisplay leftHand4 = new CreditDisplay(titleFont, rowFont, leftX, row4Y, rowNW, lh, ctx);
        rowsPanel.attachChild(leftHand4);

        PokerHandRank uf = PokerHandRank.ROYAL_FLUSH;
        leftHand4.setLabel(systemTextFor(uf));
        payoutRows.put(uf.rank, leftHand4);

        float rightX = 0.75f * panelW;
        CreditDisplay row2Left = new CreditDisplay(titleFont, rowFont, rightX, row1Y, rowNW, lh, ctx);
        rowsPanel.attachChild(row2Left);
        PokerHandRank pr = PokerHandRank.TWO_PAIRS;
        row2Left.setLabel(systemTextFor(pr));
        payoutRows.put(pr.rank, row2Left);

        CreditDisplay row2Right = new CreditDisplay(titleFont, rowFont, rightX, row2Y, rowNW, lh, ctx);
        rowsPanel.attachChild(row2Right);
        PokerHandRank th = PokerHandRank.THREE_OF_KIND;
        row2Right.setLabel(systemTextFor(th));
        payoutRows.put(th.rank, row2Right);

        CreditDisplay row3Left = new CreditDisplay(titleFont, rowFont, rightX, row3Y, rowNW, lh, ctx);
        rowsPanel.attachChild(row3Left);
        PokerHandRank str = PokerHandRank.STRAIGHT;
        row3Left.setLabel(systemTextFor(str));
        payoutRows.put(str.rank, row3Left);

        CreditDisplay row3Right = new CreditDisplay(titleFont, rowFont, rightX, row4Y, rowNW, lh, ctx);
        rowsPanel.attachChild(row3Right);
        PokerHandRank fl = PokerHandRank.FLUSH;
        row3Right.setLabel(systemTextFor(fl));
        payoutRows.put(fl.rank, row3Right);

        // The two FIVES rows span both columns, at 1.22 times the narrow row width.
        float rowWW = rowNW * 1.22f;
        CreditDisplay f2k = new CreditDisplay(titleFont, rowFont, rowX, yPos + 5.7f * lh, rowWW, lh, ctx);
        f2k.state = PokerHandRank.FIVES_2_K;
        rowsPanel.attachChild(f2k);

        PokerHandRank f2kRank = PokerHandRank.FIVES_2_K;
        f2k.setLabel(systemTextFor(f2kRank));
        payoutRows.put(f2kRank.rank, f2k);

        SpriteGroup separatorBottom = new SpriteGroup(rowX, yPos + 6.3f * lh, rowNW * 1.17f, 2f, ctx);
        separatorBottom.setColor(BaseColors.SEPARATOR_COLOR);
        rowsPanel.attachChild(separatorBottom);

        CreditDisplay f5a = new CreditDisplay(titleFont, rowFont, rowX, yPos + 7.0f * lh, rowWW, lh, ctx);
        f5a.state = PokerHandRank.FIVES_A;
        rowsPanel.attachChild(f5a);

        PokerHandRank f5aRank = PokerHandRank.FIVES_A;
        f5a.setLabel(systemTextFor(f5aRank));
        payoutRows.put(f5aRank.rank, f5a);

        // Five cards and six equal gaps fill the panel width, and cardX is the centre of the first
        // card; with a panel 944.53 wide and cards 157.08 wide, the gap is 26.52 and cardX is
        // 105.06.
        float cardGap = (panelW - cardW * 5f) / 6f;
        float cardX = cardW * 0.5f + cardGap;
        // The bonus panel is inset by this amount in each dimension and shifted by half of it; for
        // a width of 1000 that is 6.25 and 3.125.
        float insetV = 0.00625f * surfaceWidth;
        float inset = 0.5f * insetV;

        handPanel = new Panel(rowX - inset, rowsY - inset, panelW - insetV, panelH - insetV);
        bgPanel.attachChild(handPanel);
        handPanel.setVisible(false);

        bonusRow = new CreditDisplay(titleFont, rowFont, rowX, 0.5f * lh, rowW, lh, ctx);
        handPanel.attachChild(bonusRow);
        bonusRow.setNormalColor(BaseColors.ROW_COLOR);
        bonusRow.setLabelColor(BaseColors.ROW_LABEL_COLOR);
        bonusRow.setHighlighted(true);

        cardsView = new FlashingSymbolGroup(cardW, resMgr.getTiledTexture(CARDS_TEX), ctx);
        cardsView.setPosition(cardX, cardsView.getHeight() * 0.5f + (panelH - cardsView.getHeight()) * 0.5f);

        // The win bars sit at the right, with their right edge one card gap inside the bonus
        // panel, and are vertically centred below the top row.
        float cardRowH = handPanel.getHeight() - topRow.getHeight() - cardGap * 2f;
        float barW = WAIT_BAR_WIDTH * handPanel.getWidth();
        float cardRowY = 0.5f * cardRowH + (panelH - cardRowH + topRow.getHeight()) * 0.5f;
        cardsY = cardRowY;

        betPanel = new WinBarsView(barW * 0.5f + handPanel.getWidth() - barW - cardGap, cardRowY, barW, WAIT_BAR_SCALE * handPanel.getHeight(), ctx, smallFont, mediumFont);
        handPanel.attachChild(betPanel);

        // The six bonus cards start at the flashing card's X, each one cardSpacing further right;
        // for a card 157 wide that step is about 58.1.
        float cardX2 = cardsView.getX();
        this.cardSpacing = CARD_X_OFFSET * cardsView.getWidth();
        int i = 0;
        while (i < 6) {
            this.cardXPositions[i] = cardX2;
            SpinningSprite handCard = new SpinningSprite(cardX2, cardsView.getY(), cardsView.getWidth(), cardsView.getHeight(), resMgr.getTiledTexture(CARDS_TEX), ctx);
            handPanel.attachChild(handCard);
            cardX2 += this.cardSpacing;
            this.cardViews[i] = handCard;
            i++;
        }

        // Attached after the six bonus cards, so the flashing card is drawn above them.
        handPanel.attachChild(cardsView);

        holdHint = new SpriteGroup(0.275f * handPanel.getWidth(), 0.55f * handPanel.getHeight(), handPanel.getWidth() * 0.5f, WAIT_BAR_SCALE * handPanel.getHeight(), ctx);
        holdHint.setColor(BaseColors.BIG_WIN_COLOR);
        holdHint.setScale(TEXT_SCALE);
        handPanel.attachChild(holdHint);

        bravoLabel = new LabelActor(AppHelper.getString("bravo"), 32, largeFont, ctx);
        bravoLabel.resize(holdHint.getX(), holdHint.getY());
        bravoLabel.setTextStyle(new TextStyle(WrapMode.WORDS, 0f, TextAlignment.LEFT, 0f));
        bravoLabel.setRgbColor(1f, 0.8745098f, 0.5764706f);
        handPanel.attachChild(bravoLabel);

        // Must follow the creation of the bars, the cards, the hint, the label and both panels,
        // all of which setupHand touches; it runs before any hold button exists.
        setupHand(false);

        // The loop index becomes each button's id. Each button is registered for touch and placed
        // left to right, moving by one card width plus one gap.
        int ci = 0;
        while (true) {
            ToggleButtonView[] toggleButtonViewArr2 = this.cards;
            if (ci < toggleButtonViewArr2.length) {
                ToggleButtonView btn = new ToggleButtonView(ci, cardW, resMgr.getTiledTexture(CARDS_TEX), resMgr.getCachedEntry(HOLD_TEX), ctx);
                btn.setListener(this);
                reg.registerTouchable(btn);
                bgPanel.attachChild(btn);
                toggleButtonViewArr2[ci] = btn;

                btn.setPosition(cardX, btn.getHeight() * 0.5f + cardGap);
                cardX += cardW + cardGap;
                ci++;
            } else {
                // The overlay is built after the last button and starts hidden; setOverlayVisible
                // controls it later.
                ImageSprite flashOverlay = new ImageSprite(rowX + offsetX, surfaceHeight * 0.5f, panelW, surfaceHeight, resMgr.getCachedEntry(BG_TEX), ctx);
                this.overlay = flashOverlay;
                flashOverlay.setColor(BaseColors.OVERLAY_COLOR);
                this.overlay.setScale(0.6f);
                attachChild(this.overlay);
                this.overlay.setVisible(false);
                return;
            }
        }
    }

    /**
     * When all lines are hit, clearHoldsAll may also clear the bits; otherwise only the displays
     * go off. Each showing card that is not held is then flagged and hidden. If nothing was
     * flagged, checkAllReleased fires onCardsHidden at once; otherwise the last onHidden fires it.
     */
    public void startDrawAnimation() {
        if (this.cards == null) {
            return;
        }

        if (BonusPayouts.isAllLinesHit()) {
            clearHoldsAll();
        } else {
            for (ToggleButtonView btn : this.cards) {
                btn.setDisplayEnabled(false);
            }
        }

        for (ToggleButtonView btn2 : this.cards) {
            if (!BonusPayouts.isBitSet(btn2.getButtonId()) && btn2.isSelected()) {
                this.cardHeld[btn2.getButtonId()] = true;
                btn2.hide();
            }
        }
        checkAllReleased();
    }

    /**
     * The bonus rank is read before the fade starts, and that same value reaches selectCard when
     * the fade ends; the one-card sound stops immediately.
     */
    public void startDeal() {
        final int bonusSym = BonusPayouts.getBonusRank();
        final CardGameController sm = this;
        this.cardsView.fadeOutThen(this.gameState.getStatusCode(), () -> sm.selectCard(bonusSym));
        this.listener.stopOneCard();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void pause2() {
    }

    /**
     * Loads the state's card values into the bonus cards, resets the bars for the current rank and
     * refreshes their amounts. The animated path shows only the cards before the bonus rank; a
     * rank of 3 shows indexes 0 to 2. It also places the flashing card or the big-win display and
     * slides everything into place. The other path hides every card and the big-win display and
     * parks the cards off screen. The bonus panel and the payout table are always left showing
     * opposite states.
     */
    public void setupHand(boolean animate) {
        char[] status = this.gameState.getCards();
        for (int i = 0; i < status.length; i++) {
            // cardViews is null after dispose, and this check covers that case.
            if (this.cardViews != null && this.cardViews[i] != null) {
                this.cardViews[i].setCardValue(status[i]);
            }
        }

        if (this.bonusRowView != null) {
            this.bonusRowView.setHighlighted(false);
        }

        int chainLen = BonusPayouts.getHandRank(PokerHandRank.fromRank(this.gameState.getDrawCount()));
        this.betPanel.animateWinBars(animate, chainLen);
        refreshHandValues(this.gameState.getRoundKey());

        if (animate) {
            int bonCard = BonusPayouts.getBonusRank();
            if (!BonusPayouts.isBonusCompleted()) {
                cardsView.setBlinking(true);
                this.listener.startOneCard();
                this.cardsView.setVisible(true);
                cardsView.setY(cardViews[bonCard].getY());
                setBigWinVisible(false);
            } else {
                this.cardsView.setBlinking(false);
                this.cardsView.setVisible(false);
                setBigWinVisible(true);
            }

            // Only the cards before the current bonus position are shown
            int ci = 0;
            while (true) {
                SpinningSprite[] layoutIdsArr = this.cardViews;
                if (ci >= layoutIdsArr.length) {
                    break;
                }
                if (ci >= bonCard) {
                    layoutIdsArr[ci].setVisible(false);
                } else {
                    layoutIdsArr[ci].setVisible(true);
                }
                ci++;
            }
            positionCardsForState(true);
        } else {
            if (this.cardViews != null) {
                int ci2 = 0;
                while (true) {
                    SpinningSprite[] layoutIdsArr2 = this.cardViews;
                    if (ci2 >= layoutIdsArr2.length) {
                        break;
                    }
                    layoutIdsArr2[ci2].setVisible(false);
                    ci2++;
                }
            }
            SoundPlayer soundPlayer = this.listener;
            if (soundPlayer != null) {
                soundPlayer.stopOneCard();
            }
            setBigWinVisible(false);
            positionCardsForState(false);
        }

        this.betPanel.highlightBars(BonusPayouts.getBonusRank());
        setBonusRowVisible(animate);
        this.rowsPanel.setVisible(!animate);
    }

    /**
     * Showing is always allowed, but hiding only happens while the scene is not active.
     */
    public void setOverlayVisible(boolean z) {
        if (z || !isActive()) {
            ImageSprite imageSprite = this.overlay;
            if (imageSprite != null) {
                imageSprite.setVisible(z);
            }
        }
    }


    /**
     * Returns the table to its idle look: cards parked, buttons reset, highlights cleared and the
     * BONUS amount set to zero.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setupHand(false);
        for (ToggleButtonView btn : this.cards) {
            btn.reset();
        }
        resetRowHighlights();
        ((CreditDisplay) this.payoutRows.get(Integer.valueOf(PokerHandRank.BONUS.rank))).setAmount(0, this.gameState.getCurrency());
    }

    /**
     * Does nothing while any button is still animating. Otherwise it posts onCardsDealing, then
     * shows each unshown card with its pay level, each delayed 115 ms more than the previous one,
     * so three unshown cards appear at 0, 115 and 230 ms.
     */
    public void redrawHeldCards() {
        if (anyCardHeld()) {
            return;
        }
        final CardGameController sm = this;
        DelayedRunner.post(() -> {
            sm.notifyAfterDeal();
        });
        // Cards that are not shown yet appear one after another
        long delay = 0;
        for (ToggleButtonView btn : this.cards) {
            if (!btn.isSelected()) {
                btn.setActiveValue(BonusPayouts.getPayLevel(btn.getButtonId()));
                DelayedRunner.postDelayed(() -> btn.show(), delay);
                delay += btn.isSelected() ? 0L : 115;
            }
        }
    }

    /**
     * Textures are registered and the five fonts loaded here, before initialize uses them;
     * CARDS_TEX is split into an 8 by 7 tile grid.
     */
    @Override
    public void loadResources(GameResourceManager resMgr, GameHost host, float width, float height) {
        super.loadResources(resMgr, host, width, height);
        resMgr.registerTiledTexture(CARDS_TEX, 8, 7);
        resMgr.registerTexture(HOLD_TEX);
        resMgr.registerTexture(BG_TEX);
        this.titleFont = resMgr.loadScaledTexture(HANDS_FONT, 9.0f, host);
        this.rowFont = resMgr.loadScaledTexture(TEXT_FONT, 9.0f, host);
        this.smallFont = resMgr.loadScaledTexture(TEXT_FONT, 10.0f, host);
        this.mediumFont = resMgr.loadScaledTexture(TEXT_FONT, 13.0f, host);
        this.largeFont = resMgr.loadScaledTexture(TEXT_FONT, 20.0f, host);
    }

    /**
     * Like redrawHeldCards, but uses bonus levels, and when every card is already showing it ends
     * the hold phase instead.
     */
    public void startRedraw() {
        if (anyCardHeld()) {
            return;
        }
        if (allCardsReady()) {
            onHoldFinished();
            return;
        }
        final CardGameController sm = this;
        DelayedRunner.post(() -> {
            sm.notifyAfterRedraw();
        });
        long delay = 0;
        for (ToggleButtonView btn : this.cards) {
            if (!btn.isSelected()) {
                btn.setActiveValue(BonusPayouts.getBonusLevel(btn.getButtonId()));
                DelayedRunner.postDelayed(() -> btn.show(), delay);
                delay += btn.isSelected() ? 0L : 115;
            }
        }
    }

    /**
     * Ends the flashing card's blinking and stops the one-card sound.
     */
    public void finishDraw() {
        this.cardsView.setBlinking(false);
        this.listener.stopOneCard();
    }


    /**
     * A touch toggles a hold only when the scene is inactive, input is enabled, the spin phase is
     * on, and the card is showing and not animating. The hold sound plays both when holding and
     * when releasing.
     */
    @Override
    public void onTouched(ToggleButtonView btn) {
        if (!isActive() && this.inputEnabled && BonusPayouts.isSpinning() && btn.isSelected() && !btn.isAnimating()) {
            boolean toggled = !BonusPayouts.isBitSet(btn.getButtonId());
            BonusPayouts.setLineBit(toggled, btn.getButtonId());
            btn.setDisplayEnabled(toggled);
            this.listener.playHoldAt(btn.getButtonId());
        }
    }

    /**
     * Plays the per-position card sound when a button asks to show; the listener may be null.
     */
    @Override
    public void onShowRequested(ToggleButtonView btn) {
        SoundPlayer soundPlayer = this.listener;
        if (soundPlayer != null) {
            soundPlayer.playOneCardAt(btn.getButtonId());
        }
    }

    public void resetRowHighlights() {
        CreditDisplay creditDisplay = this.bonusRowView;
        if (creditDisplay != null) {
            creditDisplay.setHighlighted(false);
        }
        CreditDisplay creditDisplay2 = this.bonusRow;
        if (creditDisplay2 != null) {
            creditDisplay2.setHighlighted(false);
        }
    }

    /**
     * Despite the name, this reports whether any of the five buttons is still animating, and it
     * returns false until all five exist.
     */
    public boolean anyCardHeld() {
        ToggleButtonView[] toggleButtonViewArr = this.cards;
        return toggleButtonViewArr[0] != null && toggleButtonViewArr[1] != null && toggleButtonViewArr[2] != null && toggleButtonViewArr[3] != null && toggleButtonViewArr[4] != null && (toggleButtonViewArr[0].isAnimating() || this.cards[1].isAnimating() || this.cards[2].isAnimating() || this.cards[3].isAnimating() || this.cards[4].isAnimating());
    }

    /**
     * The celebrationEnd instance is created once here, so later cancel calls match the instance
     * that was posted.
     */
    public CardGameController(SoundPlayer soundPlayer, CardGameState cardGameState, VideoPokerCallbacks videoPokerCallbacks) {
        super(cardGameState);
        final CardGameController sm = this;
        this.celebrationEnd = () -> {
            sm.notifyDone();
        };
        this.callbacksRef = new WeakReference(videoPokerCallbacks);
        this.gameState = cardGameState;
        this.listener = soundPlayer;
    }

    /**
     * Receives the round events: onCardsHidden from checkAllReleased, onBonusCardShown from
     * selectCard, onHandFinished and onHandSettled from onHoldFinished, onCelebrationFinished from
     * celebrationEnd, and onCardsDealing from both redraw methods.
     */
    public interface VideoPokerCallbacks {
        void onCardsHidden();

        void onBonusCardShown();

        void onHandFinished();

        void onCelebrationFinished();

        void onHandSettled();

        void onCardsDealing();
    }
}
