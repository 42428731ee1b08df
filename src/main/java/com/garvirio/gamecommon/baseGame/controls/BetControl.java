/*
 * Vertical drag picker that draws a column of bet amounts plus a label for the chosen one, and
 * reports the chosen bet to a model and a listener. The selection is held in currentItem, which is
 * zero or negative: bets[-currentItem] is the bet, and scrollOffset rests at currentItem times the
 * 20dp row height so that this row sits at the centre. A press fades the other rows in, a drag
 * moves the column and plays a sound for each row crossed, and on release the column snaps to the
 * nearest row, glides there and fades the other rows out. The player's VIP level sets how many
 * rows show, caps the bet and tints each row.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.core.AttrIds;
import app.countries.EnumRegistry;
import app.player.AnimationHelper;
import app.player.AspectRatioMeasure;
import app.player.PlayerState;
import app.player.ValueFormat;
import app.sound.SoundManager;
import app.util.ColorPalette;
import app.util.FeatureFlags;
import app.util.LocalizationUtils;
import app.util.ValidationPatterns;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;

public class BetControl extends View {

    private AspectRatioMeasure aspectRatio;
    private Paint paint;
    private Typeface regularFont, boldFont, numberFont;
    private DecimalFormat decimalFormat;
    private BetModel gameModel;
    private BetListener listener;
    private VisibilityListener visibilityListener;
    private PlayerState player;
    /**
     * Bet that was in force before free spins began; restoreFreeSpinsBet returns to it. It stays
     * -1 until setFreeSpinsBet first runs.
     */
    private long freeSpinsPrevBet = -1L;
    /**
     * Factor applied to a row's bet when checking it against availableCash.
     */
    private int betMult = 1;
    private long availableCash = 0;

    private long[] bets = new long[0];
    private String[] betTexts = new String[0];
    private String lowBetLabel = "[bet]";
    private String vipLabel = "[betVip]";
    private String vipPlusLabel = "[betVipPlus]";
    /**
     * Zero or negative: the row index with its sign flipped, e.g. -3 selects bets[3].
     */
    private int currentItem = 0;

    /**
     * scrollOffset is the settled column offset in pixels, scrollDelta the live drag distance from
     * touchStartY, and fade the 0..1 opacity of every row except the current one.
     */
    private float touchStartY = 0, scrollOffset = 0f, scrollDelta = 0, fade = 0;
    /**
     * Row under the centre during a drag, kept so a sound plays once per row crossed.
     */
    private int snappedItem = 0;
    private boolean active = false;
    private Rect textBounds = new Rect(0, 0, 0, 0);

    private Animation currentAnimation = null;
    boolean freeSpinsActive = false;
    public EnumRegistry.VipLevel vipBet = EnumRegistry.VipLevel.HIDDEN;
    /**
     * Set when the VIP level could not be re-read because bets are refused or free spins are
     * running; refreshVipBet acts on it later.
     */
    private boolean vipRefreshPending = false;

    public BetControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * Lets FadeAnimation, a separate class, write the private fade value.
     */
    static void setFade(BetControl control, float fade) {
        control.fade = fade;
    }

    private void fadeIn() {

        // Fades the other rows up to full over 250ms, starting from the current fade so an
        // interrupted fade-out does not jump.
        startAnimation(new AnimationHelper.ButtonSlideAnimation(250, fade, 1f) {
            @Override
            protected void applyValue(float value) {
                fade = value;
                invalidate();
            }
        });
        // Sound tracking starts from the settled row, so the first crossing is counted from it.
        snappedItem = currentItem;
    }

    private void updateScrollItem() {
        float min = -1f * getAllHeight();
        float max = 0f;

        // Clamps the live offset between the last visible row, -(rows-1)*height, and 0; e.g. 5
        // rows of 20px give a range of -80..0.
        float result = Math.max(min, Math.min(max, scrollOffset + scrollDelta));
        float itemIndex = result / getItemHeight();

        int curItem = Math.round(itemIndex);
        if (snappedItem != curItem) {
            // A lower row number means a later entry of bets is under the centre: going from -1 to
            // -2 gives 1 > 0 and plays the bet-up sound.
            if (snappedItem - curItem > 0) {
                SoundManager.getInstance().getCurrentGroup().playBetUp();
            } else {
                SoundManager.getInstance().getCurrentGroup().playBetDown();
            }
            snappedItem = curItem;
        }
    }

    private void endDrag() {
        // Folds the drag into the settled offset before snapping, so the snap sees where the
        // finger left the column.
        scrollOffset += scrollDelta;
        touchStartY = 0;
        scrollDelta = 0f;

        // While disabled, the row stays the same and animateToItem only pulls the offset back to
        // it.
        if (isEnabled()) {
            snapToNearestItem();
        }

        animateToItem();
    }

    private float getAllHeight() {
        // Distance from the first to the last visible row, rounded to whole pixels.
        return Math.round((getBetsLength() - 1) * getItemHeight());
    }

    private float getItemHeight() {
        return LocalizationUtils.dpToPx(20);
    }

    private void initResources() {
        aspectRatio = new AspectRatioMeasure(1.6f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        regularFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        numberFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-EvenDigits_v3.ttf");
        boldFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
    }

    private void drawBetText(int i, boolean drawTransparent, Canvas canvas) {
        paint.getTextBounds(betTexts[i], 0, betTexts[i].length(), textBounds);

        // Passing true dims rows the player cannot afford or that exceed the VIP cap.
        int color = getBetColor(bets[i], true);
        // Rows other than the current one take the fade opacity, so they are hidden when the
        // picker is idle and appear while dragging.
        if (drawTransparent) {
            color = Color.argb(
                    (int) (fade * Color.alpha(color)),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
            );
        }
        paint.setColor(color);

        float x = getWidth() / 2f - textBounds.width() / 2f;
        // Row 0 is centred when the total offset is 0 and each later row sits one height lower;
        // e.g. an offset of -40 with a height of 20 brings row 2 to the centre.
        float y = getHeight() / 2f + textBounds.height() / 2f + (scrollOffset + scrollDelta);

        canvas.drawText(betTexts[i], x, y + i * getItemHeight(), paint);
    }

    private int getBetColor(long bet, boolean checkLimit) {
        // Dimmed when bet times multiplier exceeds the available cash, e.g. 500 x 10 = 5000
        // against 4000, or when the bet is above the VIP cap.
        boolean isCashTransparent = checkLimit &&
                ((betMult * bet) > availableCash || bet > getMaxBetForVip());

        // Colour follows the VIP tier that the bet amount itself falls into, checked from the top
        // tier down; anything below GOLD is white.
        EnumRegistry.VipLevel vipLevel = EnumRegistry.VipLevel.fromPoints(bet);

        if (vipLevel.isLegend()) {
            return (isCashTransparent ? ColorPalette.amberTransparent : ColorPalette.amber);
        } else if (vipLevel.equals(EnumRegistry.VipLevel.INFINITE)) {
            return isCashTransparent ? ColorPalette.silverTransparent : ColorPalette.silver;
        } else if (vipLevel.equals(EnumRegistry.VipLevel.NOBLE)) {
            return isCashTransparent ? ColorPalette.slateTransparent : ColorPalette.slate;
        } else if (vipLevel.equals(EnumRegistry.VipLevel.LUXURY)) {
            return isCashTransparent ? ColorPalette.beigeTransparent : ColorPalette.beige;
        } else if (vipLevel.equals(EnumRegistry.VipLevel.PRESTIGE)) {
            return isCashTransparent ? ColorPalette.purpleTransparent : ColorPalette.purple;
        } else if (vipLevel.equals(EnumRegistry.VipLevel.ELITE)) {
            return isCashTransparent ? ColorPalette.orangeTransparent : ColorPalette.orange;
        } else if (vipLevel.equals(EnumRegistry.VipLevel.CRYSTAL)) {
            return isCashTransparent ? ColorPalette.blueTransparent : ColorPalette.blue;
        } else if (vipLevel.equals(EnumRegistry.VipLevel.GOLD)) {
            return isCashTransparent ? ColorPalette.goldTransparent : ColorPalette.gold;
        } else {
            return isCashTransparent ? ColorPalette.whiteTransparent : ColorPalette.white;
        }
    }

    private String getBetLabel(long bet) {
        // Bets under 20000 get the plain label; larger ones get a VIP label, using the plus
        // variant while that feature is on for this player's duration.
        if (bet < 20000) {
            return lowBetLabel;
        } else if (FeatureFlags.holder.isVipPlusFeatureOn(player.getDurationMillis())) {
            return vipPlusLabel;
        } else {
            return vipLabel;
        }
    }

    private void resetFade() {
        fade = 0f;
        invalidate();
    }

    private void fadeOut() {
        // Stored in currentAnimation so playEntryAnimation can cancel it; when it ends, resetFade
        // sets fade to exactly 0.
        currentAnimation = new FadeAnimation(this, 250, fade, 0f, this::resetFade);

        startAnimation(currentAnimation);
    }

    private void notifyBetChanged() {
        if (listener != null) {
            long bet = getBet();
            listener.onBetChanged(bet);
        }
    }

    private void setAvailableCash(long availableCash) {
        this.availableCash = availableCash;
        invalidate();
    }

    private void setCurrentItemAndUpdateModel(int newItem) {
        // Every change of the selected row is saved to the model at once, so gameModel has to be
        // set by then.
        currentItem = newItem;
        gameModel.saveBet(getBet());
    }

    private void animateToItem() {
        // Glides the offset to the selected row over 100ms and only then starts the fade-out, so
        // rows disappear after the column settles.
        AnimationHelper.ButtonSlideAnimation animation = new AnimationHelper.ButtonSlideAnimation(100, scrollOffset, currentItem * getItemHeight(), this::fadeOut) {
            @Override
            protected void applyValue(float value) {
                scrollOffset = value;
                invalidate();
            }
        };

        startAnimation(animation);
    }

    private void snapToNearestItem() {
        float min = -1f * getAllHeight();
        float max = 0f;

        // Same clamp and rounding as during the drag, applied to the committed offset: e.g. -47
        // with a height of 20 gives -2.35, which rounds to -2.
        float result = Math.max(min, Math.min(max, scrollOffset));
        float itemIndex = result / getItemHeight();

        int newCurrentItem = Math.round(itemIndex);
        // The listener is told only of a real change; releasing on the same row just re-animates.
        if (newCurrentItem != currentItem) {
            setCurrentItemAndUpdateModel(newCurrentItem);
            notifyBetChanged();
        }
    }

    /**
     * Drops the model and both listeners; after this, any path that saves the bet needs
     * setIGameModelBet again.
     */
    public void release() {
        gameModel = null;
        listener = null;
        visibilityListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a player is set, because the row count and the label depend on
        // it.
        if (player != null) {
            if (getVisibility() == View.VISIBLE) {
                paint.setTextSize(getItemHeight());
                paint.setTypeface(numberFont);

                for (int i = 0; i < getBetsLength(); i++) {
                    // Rows are drawn in order; only the row at index -currentItem stays fully
                    // opaque.
                    drawBetText(i, i != currentItem * -1, canvas);
                }

                // then draw the label of the current bet
                paint.setTypeface(regularFont);
                paint.setTextSize(getItemHeight() / 2f);

                int currentItemColor = getBetColor(getBet(), false);
                String currentItemText = getBetLabel(getBet());

                // The label fades opposite to the rows: fully shown when idle and hidden while
                // dragging.
                int color = Color.argb(
                        (int) ((1f - fade) * Color.alpha(currentItemColor)),
                        Color.red(currentItemColor),
                        Color.green(currentItemColor),
                        Color.blue(currentItemColor)
                );

                paint.setColor(color);
                paint.getTextBounds(currentItemText, 0, currentItemText.length(), textBounds);
                float x = getWidth() / 2f - textBounds.width() / 2f;
                // The label sits three quarters of a row above the centre; the dotted indicator
                // below is drawn 0.7 rows below it.
                float y = getHeight() / 2f + textBounds.height() / 2f - getItemHeight() * 0.75f;

                canvas.drawText(currentItemText, x, y, paint);

                paint.setTypeface(boldFont);
                paint.setTextSize(getItemHeight() * 0.75f);
                int indicatorColor = Color.argb(
                        (int) ((1f - fade) * Color.alpha(ColorPalette.whiteTransparent)),
                        Color.red(ColorPalette.whiteTransparent),
                        Color.green(ColorPalette.whiteTransparent),
                        Color.blue(ColorPalette.whiteTransparent)
                );
                paint.setColor(indicatorColor);

                String indicatorText = ". . . . . . . . . . . .";
                paint.getTextBounds(indicatorText, 0, indicatorText.length(), textBounds);
                float indicatorX = getWidth() / 2f - textBounds.width() / 2f;
                float indicatorY = getHeight() / 2f + textBounds.height() / 2f + getItemHeight() * 0.7f;
                canvas.drawText(indicatorText, indicatorX, indicatorY, paint);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new size moves the centre, so the offset is reset to the selected row and the slide
        // animation runs again.
        if (changed) {
            snapToCurrentItem();
            animateToItem();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        aspectRatio.measure2(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(aspectRatio.getMeasuredWidth(), aspectRatio.getMeasuredHeight());

        // getHeight is still 0 before the first layout, so the offset is reset only once the view
        // has a size.
        if (getHeight() > 0) {
            snapToCurrentItem();
            animateToItem();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the listener refuses bets a touch changes nothing, but stays the control's: a drag that starts here
        // stays the bar's and does not reach the chat panel's drag layer under the bar.
        if (listener != null && !listener.canBet()) {
            // Ends any active drag without its distance, so the column springs back to the
            // selected row.
            if (active) {
                scrollDelta = 0f;
                endDrag();
                active = false;
                invalidate();
            }
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Disabled controls ignore presses and moves, but an UP still ends a drag that is
                // already active.
                if (isEnabled()) {
                    active = true;
                    touchStartY = event.getY();
                    fadeIn();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && isEnabled()) {
                    // The delta is measured from the press point, not from the last move, so each
                    // move replaces it rather than adding to it.
                    scrollDelta = event.getY() - touchStartY;
                    updateScrollItem();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (active) {
                    endDrag();
                    active = false;
                }
                break;
        }
        invalidate();
        // Touches are consumed only while the control is enabled.
        return isEnabled();
    }

    private void selectBet(long bet, boolean isFreeSpinsBet) {
        freeSpinsActive = isFreeSpinsBet;
        int betsLength = getBetsLength();
        // Only visible rows are searched. Because item ends at -(rows-1), an unknown bet selects
        // the last visible row, and with no visible rows it stays 0.
        int item = 0;
        for (int i = 0; i < betsLength; i++) {
            item = -i;
            if (bets[i] == bet) {
                setCurrentItemAndUpdateModel(item);
                animateToItem();
                return;
            }
        }

        // not found: the last available bet is selected
        setCurrentItemAndUpdateModel(item);
        animateToItem();
    }

    public void selectMaxAffordableBet() {
        // Walks the thresholds from the highest down and takes the first that fits cash times
        // multiplier, stays within the VIP cap and is not above the current bet. E.g. with cash
        // 5000 and multiplier 10, 1000 fails and 500 fits. If none fits, the bet is left
        // unchanged.
        for (int i = ValidationPatterns.levelThresholds.length - 1; i >= 0; i--) {
            long bet = ValidationPatterns.levelThresholds[i];
            if (bet * getBetMult() <= gameModel.getTotalCash() &&
                    bet <= getMaxBetForVip() &&
                    bet <= getBet()) {
                setBet(bet);
                break;
            }
        }
    }

    public void setBetClamped(long newBet) {
        long newBetPoints;
        // With a player set, the bet is capped at the threshold of the last visible row unless
        // free spins are on; without a player it falls to the lowest threshold.
        if (player != null) {
            newBetPoints = ValidationPatterns.levelThresholds[getBetsLength() - 1];
            newBet = newBet > newBetPoints && !gameModel.isFreeSpinsMode() ? newBetPoints : newBet;
        } else {
            newBetPoints = ValidationPatterns.levelThresholds[0];
            newBet = newBetPoints;
        }

        // Free spins go through setFreeSpinsBet so the previous bet is remembered.
        if (gameModel.isFreeSpinsMode()) {
            setFreeSpinsBet(newBet);
        } else {
            setBet(newBet);
        }
    }

    public void setBet(long bet) {
        selectBet(bet, false);
    }

    public void setBetMult(int betMult) {
        this.betMult = betMult;
        invalidate();
    }

    public void setBets(long[] bets) {
        this.bets = bets;
        // Amounts are formatted once here through decimalFormat, so initFormatter must already
        // have run.
        this.betTexts = new String[bets.length];
        for (int i = 0; i < betTexts.length; i++) {
            betTexts[i] = decimalFormat.format(this.bets[i]);
        }
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // A synthetic UP passes through onTouchEvent and ends any drag, so the column does not
            // stay mid-drag once disabled.
            MotionEvent upEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
            dispatchTouchEvent(upEvent);
        }
    }

    public void setFreeSpinsBet(long bet) {
        // Remembers the bet in force for restoreFreeSpinsBet; setting freeSpinsActive also changes
        // the visible row count.
        freeSpinsPrevBet = getBet();
        selectBet(bet, true);
    }

    public void setIGameModelBet(BetModel betModel) {
        gameModel = betModel;
    }

    public void updateAvailableCash() {
        if (gameModel != null) {
            if (gameModel.hasUnlimitedCash()) {
                setAvailableCash(Long.MAX_VALUE);
            } else {
                setAvailableCash(gameModel.getTotalCash());
            }
        }
    }

    public void setListener(BetListener listener) {
        this.listener = listener;
    }

    public void setPlayer(PlayerState newPlayer) {
        this.player = newPlayer;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void snapToCurrentItem() {
        scrollOffset = currentItem * getItemHeight();
        invalidate();
    }

    public long getBet() {
        // Flips the zero-or-negative row back into an index into bets.
        return bets[currentItem * -1];
    }

    public int getBetIndex() {
        // Looks up the position of the current bet in the threshold index map.
        return (Integer) ValidationPatterns.levelIndexMap.get(getBet());
    }

    public int getBetMult() {
        return betMult;
    }

    public int getBetsLength() {
        // Higher VIP levels reveal more rows from the end of bets, and free spins show all but the
        // last two. E.g. with 15 bets, GOLD shows 5 and NOBLE shows 11.
        EnumRegistry.VipLevel design = getVipBet();
        if (design.isAtLeast(EnumRegistry.VipLevel.LEGEND)) {
            return bets.length;
        } else if (freeSpinsActive || design.isAtLeast(EnumRegistry.VipLevel.INFINITE)) {
            return bets.length - 2;
        } else if (design.isAtLeast(EnumRegistry.VipLevel.NOBLE)) {
            return bets.length - 4;
        } else if (design.isAtLeast(EnumRegistry.VipLevel.LUXURY)) {
            return bets.length - 6;
        } else if (design.isAtLeast(EnumRegistry.VipLevel.PRESTIGE)) {
            return bets.length - 8;
        } else if (design.isAtLeast(EnumRegistry.VipLevel.ELITE)) {
            return bets.length - 9;
        } else if (design.isAtLeast(EnumRegistry.VipLevel.CRYSTAL)) {
            return bets.length - 10;
        } else if (design.isAtLeast(EnumRegistry.VipLevel.GOLD)) {
            return bets.length - 10;
        } else {
            return bets.length - 11;
        }
    }

    private EnumRegistry.VipLevel getVipBet() {
        // Once a level is shown, it is kept and a refresh is flagged while VIP use is blocked, so
        // the row count does not change during free spins or while bets are refused. Otherwise the
        // level is re-read from the player on every call.
        if (!vipBet.equals(EnumRegistry.VipLevel.HIDDEN) && !canUseVip()) {
            vipRefreshPending = true;
        } else if (player != null) {
            vipBet = player.resolveDisplayState();
        }
        return vipBet;
    }

    private boolean canUseVip() {
        return listener != null && listener.canBet() && !freeSpinsActive;
    }

    public long getMaxBetForVip() {
        // A threshold of 100,000,000 is cut to 50,000,000 for players whose own VIP level is below
        // LEGEND.
        if (getVipBet().getThreshold() == 100_000_000 && player.getVipInfo().getVipLevel().isBelow(EnumRegistry.VipLevel.LEGEND)) {
            return 50_000_000;
        } else {
            return getVipBet().getThreshold();
        }
    }

    public boolean isBetWithinVipLimit() {
        return getBet() <= getMaxBetForVip();
    }

    public void refreshVipBet() {
        // Re-applies the bet once VIP use is allowed again, so the row count matches the fresh
        // level. If the bet is no longer visible, selectBet falls back to the last visible row.
        // The bet is saved either way.
        if (canUseVip() && vipRefreshPending) {
            vipRefreshPending = false;
            long bet = getBet();
            setBet(bet);
            notifyBetChanged();
        }
        gameModel.saveBet(getBet());
    }

    public void restoreFreeSpinsBet() {
        setBet(freeSpinsPrevBet);
    }

    @Override
    public String toString() {
        return "BetControl{" +
                "user=" + player +
                ", betMult=" + betMult +
                ", availableCash=" + availableCash +
                ", bets=" + Arrays.toString(bets) +
                ", stringBets=" + Arrays.toString(betTexts) +
                ", currentItem=" + currentItem +
                ", fade=" + fade +
                ", active=" + active +
                ", isFreeSpinsBet=" + freeSpinsActive +
                ", visibilityListener=" + visibilityListener +
                '}';
    }

    public void setLabels(String lowBetLabel, String vipLabel, String vipPlusLabel) {
        this.lowBetLabel = lowBetLabel;
        this.vipLabel = vipLabel;
        this.vipPlusLabel = vipPlusLabel;
    }

    public void initFormatter() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Groups digits with dots. The pattern comes from the model's currency, so the model must
        // be set first.
        symbols.setGroupingSeparator('.');

        decimalFormat = new DecimalFormat(ValueFormat.getCurrencyPattern(gameModel.getCurrency()));
        decimalFormat.setDecimalFormatSymbols(symbols);
    }

    public void playEntryAnimation() {
        // Cancels a pending fade-out so it does not run against the entry animation.
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }

        Animation entryAnimation = AnimationUtils.loadAnimation(getContext(), AttrIds.attrSecondary);
        startAnimation(entryAnimation);
    }

    public interface BetModel {
        long getTotalCash();

        EnumRegistry.Currency getCurrency();

        void saveBet(long bet);

        boolean hasUnlimitedCash();

        boolean isFreeSpinsMode();

        boolean isInFreeSpins();
    }

    public interface BetListener {
        void onBetChanged(long bet);

        boolean canBet();
    }

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }
}
