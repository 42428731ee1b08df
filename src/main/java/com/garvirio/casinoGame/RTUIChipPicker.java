/*
 * Shows a horizontal strip of twelve chips, one per RouletteLayout.chipThresholds entry, split
 * into six equal slots: a left arrow in slot 0, four visible chips in slots 1 to 4, and a right
 * arrow in slot 5. Arrow taps move scrollOffset by one, and tapping an enabled chip selects it.
 * Each change of selection, scroll or availability goes through layoutChips, which slides every
 * chip to its slot for the current scrollOffset and refreshes the highlight and enabled states.
 * Sizes and positions are set only on the first draw, so before that every size is 0 and no touch
 * can hit anything. A ChipPickerListener, if set, hears of index changes and of taps on the chip
 * already selected.
 */
package com.garvirio.casinoGame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.player.AnimationHelper;

import java.util.Vector;

public class RTUIChipPicker extends View
{
    /**
     * Twelve Chip objects in value order, so index i shows chipThresholds[i]; the raw Vector needs
     * a cast at each use.
     */
    private Vector chips;
    private NaviButton leftNavi;
    private NaviButton rightNavi;

    /**
     * Highest selectable index; chips 0 up to it are enabled, and setVipBetAvailable sets it.
     */
    private int maxChipIndex = 0;
    /**
     * One past maxChipIndex, capped at 11: that chip is shown dimmed and cannot be picked, and
     * chips above it are hidden. It also limits how far the strip scrolls right.
     */
    private int lastEnabledIndex = 0;
    /**
     * Index of the chip shown in slot 1, the first visible slot.
     */
    private int scrollOffset = 0;
    private int currentChipIndex = 0;

    /**
     * Set once the first draw has sized and placed the chips and arrows.
     */
    private boolean layoutDone = false;
    private ChipPickerListener listener;


    public RTUIChipPicker(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public RTUIChipPicker(Context context, AttributeSet attributeSet, int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);

        chips = new Vector();
        for(int i=0; i<12; i++)
        {
            chips.addElement(new Chip(i));
        }

        leftNavi = new NaviButton(true);
        rightNavi = new NaviButton(false);
    }

    /**
     * These static readers are used by the anonymous animation classes below.
     */
    static Vector getChips(RTUIChipPicker picker)
    {
        return picker.chips;
    }

    static int getCurrentIndex(RTUIChipPicker picker)
    {
        return picker.currentChipIndex;
    }

    static int getScrollOffset(RTUIChipPicker picker)
    {
        return picker.scrollOffset;
    }

    /**
     * Puts the selected chip back at scale 1 with a fully opaque shadow and recomputes its bounds;
     * it is passed to the bounce animation as its callback.
     */
    private void refreshChipSelection()
    {
        Chip.setScale((Chip) chips.get(currentChipIndex), 1.0f);
        Chip.setAlphaScale((Chip) chips.get(currentChipIndex), 1.0f);
        ((Chip) chips.get(currentChipIndex)).updateBounds();

        invalidate();
    }

    /**
     * The bounce grows the selected chip and shrinks it back while its shadow fades in.
     */
    private void playSelectBounce()
    {
        startAnimation(new AnimationHelper.ButtonSlideAnimation(160, 0.0f, 1.0f, this::refreshChipSelection) {
            @Override
            public void applyValue(float f) {
                // Scale peaks at 1.25 when f is 0.5; for example f = 0.2 and f = 0.8 both give
                // 1.1, and f = 1 gives 1.0 again.
                if (f < 0.5f) {
                    Chip.setScale((Chip) RTUIChipPicker.getChips(RTUIChipPicker.this).get(RTUIChipPicker.getCurrentIndex(RTUIChipPicker.this)), 1.0f + (f * 0.5f));
                } else {
                    Chip.setScale((Chip) RTUIChipPicker.getChips(RTUIChipPicker.this).get(RTUIChipPicker.getCurrentIndex(RTUIChipPicker.this)), 1.0f + ((1.0f - f) * 0.5f));
                }
                // alphaScale only changes the shadow, and the shadow is drawn only for the
                // highlighted chip.
                Chip.setAlphaScale((Chip) RTUIChipPicker.getChips(RTUIChipPicker.this).get(RTUIChipPicker.getCurrentIndex(RTUIChipPicker.this)), f);
                ((Chip) RTUIChipPicker.getChips(RTUIChipPicker.this).get(RTUIChipPicker.getCurrentIndex(RTUIChipPicker.this))).updateBounds();
                RTUIChipPicker.this.invalidate();
            }
        });

    }
    /**
     * Kept so a new layout can cancel the slide that is still running.
     */
    private AnimationHelper.ButtonSlideAnimation animation;
    private void layoutChips()
    {
        // The next slide reads each chip's current x as its start, so an interrupted slide carries
        // on from where the chips are.
        if (animation != null) {
            animation.cancel();
        }

        animation = new AnimationHelper.ButtonSlideAnimation(200, 0.0f, 1.0f) {
            int[] startX;
            int[] endX;

            @Override
            protected void onStart() {
                // One of the six slot widths.
                int width = RTUIChipPicker.this.getWidth() / 6;
                startX = new int[12];
                endX = new int[12];

                for(int i = 0; i< 12; i++) {
                    startX[i] = ((Chip) RTUIChipPicker.getChips(RTUIChipPicker.this).get(i)).x;

                    // For example, width 100 and scrollOffset 2 put chip 3 at 50 + (3 - 2 + 1) *
                    // 100 = 250, the centre of slot 2, and chip 1 at 50, in slot 0 where the clip
                    // hides it.
                    endX[i] = width / 2 + ((i - RTUIChipPicker.getScrollOffset(RTUIChipPicker.this) + 1) * width);
                }

            }

            @Override
            public void applyValue(float f) {
                // Linear slide from start to end; f = 0.5 puts each chip halfway.
                for(int i=0; i<12; i++)
                {
                    ((Chip) RTUIChipPicker.getChips(RTUIChipPicker.this).get(i)).x = (int) (startX[i] + (endX[i] - startX[i]) * f);
                }
                RTUIChipPicker.this.invalidate();
            }
        };
        startAnimation(animation);

        // Only the selected chip is highlighted, so only it draws a shadow.
        for(int i=0; i<chips.size(); i++)
        {
            ((Chip)chips.get(i)).setHighlighted(i == currentChipIndex);
        }

        // For example, maxChipIndex 5 and lastEnabledIndex 6 leave chips 0 to 5 fully opaque and
        // selectable, chip 6 at half opacity and not selectable, and chips 7 to 11 hidden and not
        // selectable.
        for(int i=0; i< 12; i++)
        {
            if(i <= maxChipIndex)
                ((Chip) chips.get(i)).setEnabled(true);
            else if (i <= lastEnabledIndex)
                ((Chip) chips.get(i)).setEnabled(false);
            else
                ((Chip) chips.get(i)).disable();
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        int h = getHeight();

        // Slot 0 holds the left arrow, slots 1 to 4 the chips, and slot 5 the right arrow.
        int slotWidth = getWidth() / 6;

        // For example, width 600 and height 80 give slotWidth 100, chip size 80 and arrow size 56,
        // with chip 0 at x = 150 and chip 1 at x = 250. This layout assumes scrollOffset 0.
        if(!layoutDone)
        {
            int size = Math.min(h, slotWidth);
            int neviSize = (int) (size * 0.7f);

            for(int i=0; i<12; i++)
            {
                ((Chip) chips.get(i)).setSize(size);
                ((Chip) chips.get(i)).setPosition(slotWidth / 2 + slotWidth * (i + 1), getHeight() / 2);
            }

            leftNavi.setSize(neviSize);
            leftNavi.setPosition(slotWidth / 2, getHeight() / 2);

            rightNavi.setSize(neviSize);
            rightNavi.setPosition(slotWidth / 2 + 5 * slotWidth, getHeight() / 2);
            layoutDone = true;
        }

        canvas.save();

       // Only slots 1 to 4 show chips; chips scrolled outside them are still drawn but clipped.
       canvas.clipRect(slotWidth, 0, slotWidth * 5, getHeight());

        for(int i = 0; i< 12; i++)
        {
            ((Chip) chips.get(i)).drawChip(canvas);
        }

       canvas.restore();

       // The arrows are drawn after restore, so the clip does not hide them in slots 0 and 5.
       leftNavi.drawRotated(canvas);
       rightNavi.drawRotated(canvas);

    }

    /**
     * Moves the selection down until its chip value is no more than chipValue, stopping at index
     * 0, and never moves it up. For example, index 5 (100) with chipValue 30 steps to 4 (50), then
     * 3 (25), where it stops. The listener hears the index even when it did not change.
     */
    void settleChipIndex(long chipValue)
    {
        // The update step reads the threshold again after each decrement.
        for(long chipThreshold = RouletteLayout.chipThresholds[currentChipIndex]; chipThreshold > chipValue; chipThreshold = RouletteLayout.chipThresholds[currentChipIndex])
        {
            if(currentChipIndex <= 0)
            {
                break;
            }

            currentChipIndex--;
        }

        if(this.listener != null)
        {
            this.listener.onChipIndexChanged(currentChipIndex);
        }
        layoutChips();
    }

    int getCurrentChipIndex()
    {
        return currentChipIndex;
    }

    /**
     * Each hit test is a square of side size centred on the item. Any action inside an arrow
     * returns true, but only ACTION_UP acts on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // Left navi touched?

        if(((leftNavi.x - (leftNavi.size / 2)) < e.getX()) && (e.getX() < (leftNavi.x + (leftNavi.size / 2))) && ((leftNavi.y - (leftNavi.size / 2)) < e.getY()) && (e.getY() < (leftNavi.y + (leftNavi.size / 2))))
        {
            if(e.getActionMasked() == MotionEvent.ACTION_UP)
            {
                // Stops at 0, so chip 0 is never right of slot 1.
                if(scrollOffset > 0)
                {
                    scrollOffset--;
                    layoutChips();
                }
            }
            return true;
        }

        // Right navi touched?

        if(((rightNavi.x - (rightNavi.size / 2)) < e.getX()) && (e.getX() < (rightNavi.x + (rightNavi.size / 2))) && ((rightNavi.y - (rightNavi.size / 2)) < e.getY()) && (e.getY() < (rightNavi.y + (rightNavi.size / 2))))
        {
            if(e.getActionMasked() == MotionEvent.ACTION_UP)
            {
                // The largest offset allowed is lastEnabledIndex - 3, which puts that chip in the
                // last visible slot. For example, lastEnabledIndex 6 allows offsets 0 to 3. Below
                // index 4 the strip never scrolls.
                if(lastEnabledIndex - 4 >= scrollOffset)
                {
                    scrollOffset++;
                    layoutChips();
                }
            }
            return true;
        }

        // Chip touched?

        int w = getWidth();

        int slotWidth = w / 6;
        boolean touched = false;

        // Only the middle four slots are tested, so clipped chips cannot be tapped.
        if( slotWidth < e.getX() && e.getX() < (5 * slotWidth))
        {
            for(int i = 0; i< 12; i++)
            {
                if(((Chip) chips.get(i)).x - (((Chip) chips.get(i)).size / 2) < e.getX() && (e.getX() < (((Chip) chips.get(i)).x + (((Chip) chips.get(i)).size / 2))) && (((Chip) chips.get(i)).y - (((Chip) chips.get(i)).size / 2) < e.getY() && (e.getY() < (((Chip) chips.get(i)).y + (((Chip) chips.get(i)).size / 2)))))
                {
                    // Returning true on ACTION_DOWN makes Android deliver the later ACTION_UP to
                    // this view.
                    touched = true;

                    if(e.getActionMasked() == MotionEvent.ACTION_UP)
                    {
                        if(Chip.isEnabled((Chip) chips.get(i)))
                        {
                            // A tap on the selected chip only notifies the listener; either way,
                            // the bounce plays.
                            if(currentChipIndex == i)
                            {
                                if(this.listener != null)
                                {
                                    this.listener.onSelectedChipTapped();
                                }
                            }
                            else
                            {
                                currentChipIndex = i;

                                if(this.listener != null)
                                {
                                    this.listener.onChipIndexChanged(currentChipIndex);
                                }

                                layoutChips();
                            }

                            playSelectBounce();
                        }
                    }
                    // Only the first chip hit is handled.
                    break;
                }
            }
        }

        // False for touches that hit no arrow and no chip.
        return touched;
    }

    public void setChipPickerListener(ChipPickerListener listener)
    {
        this.listener = listener;
    }

    /**
     * Does no range check. An index at or past scrollOffset + 4 scrolls so it lands in the last
     * visible slot; for example, offset 0 and index 6 give offset 3, which shows chips 3 to 6. An
     * index left of the window leaves scrollOffset unchanged.
     */
    void setCurrentChipIndex(int chipIndex)
    {
        currentChipIndex = chipIndex;

        if(currentChipIndex >= scrollOffset + 4)
        {
            scrollOffset = currentChipIndex - 3;
        }

        if(this.listener != null)
        {
            this.listener.onChipIndexChanged(chipIndex);
        }

        layoutChips();
    }
    /**
     * Lowers the selection to maxChipIndex if it is above it, and always notifies the listener.
     * With maxChipIndex 11, lastEnabledIndex is also 11, so no chip is dimmed.
     */
    void setVipBetAvailable(int newNumSlots)
    {
        maxChipIndex = RouletteHelper.getSectorSize(newNumSlots);
        lastEnabledIndex = Math.min(maxChipIndex + 1, 11);
        currentChipIndex = currentChipIndex > maxChipIndex ? maxChipIndex : currentChipIndex;

        if(this.listener != null)
        {
            this.listener.onChipIndexChanged(currentChipIndex);
        }

        layoutChips();
    }

    /**
     * x and y are the item's centre and size is the full side of its square. Drawing translates to
     * x and y, so only setSize needs new bounds.
     */
    abstract static class PickerItem
    {
        protected int size = 0;
        int x = 0;
        int y = 0;

        void setPosition(int x, int y)
        {
            this.x = x;
            this.y = y;
        }

        void setSize(int size)
        {
            this.size = size;

            updateBounds();
        }

        abstract void updateBounds();
    }

    class NaviButton extends PickerItem
    {
        protected int rotation;
        protected Drawable drawable;

        NaviButton(boolean leftRight)
        {
           // Rotates the arrow image by -90 degrees for the left button and by +90 for the right.
           rotation = (leftRight ? -90 : 90);
           drawable = GameResourceManager.getInstance().getDrawableByName("images/rt_white_navi_top.png");
        }

        @Override
        void updateBounds()
        {
            // Bounds are centred on the origin, so after translating to x and y the rotation turns
            // the image about its centre.
            drawable.setBounds(-(size / 2), -(size / 2), (size / 2), (size / 2));
        }

        void drawRotated(Canvas canvas)
        {
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(rotation);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    class Chip extends PickerItem
    {
        private Drawable shadowDrawable;
        private Drawable faceDrawable;
        private int index;
        /**
         * Multiplies both drawables' bounds; the bounce animation changes it.
         */
        private float scale;
        /**
         * Sets only the shadow's opacity, from 0 to 1.
         */
        private float alphaScale;
        private boolean enabled;
        private boolean highlighted;

        Chip(int index)
        {
           this.index = index;

           scale = 1.0f;
           alphaScale = 1.0f;

           enabled = true;
           highlighted = false;

           shadowDrawable = GameResourceManager.getInstance().getDrawableByName("images/rt_chip_shadow.png");
           // The face image name is built from the chip's value, so each threshold needs an image
           // of its own.
           faceDrawable = GameResourceManager.getInstance().getDrawableByName("images/rt_chip_" + RouletteLayout.chipThresholds[index] + ".png");
        }

        static boolean isEnabled(Chip chip)
        {
            return chip.enabled;
        }

        static void setAlphaScale(Chip chip, float f)
        {
            chip.alphaScale = f;
        }

        static void setScale(Chip chip, float f)
        {
            chip.scale = f;
        }

        @Override
        void updateBounds()
        {
           // size / 2 is rounded down before scaling. For example, size 80 at scale 1.25 gives a
           // shadow from -50 to 50, and a face of subSize 56 from -35 to 35.
           shadowDrawable.setBounds((int) (-(size / 2) * scale), (int) (-(size / 2) * scale), (int) ((size / 2) * scale), (int) ((size / 2) * scale));

           int subSize = (int) (size * 0.7f);
           faceDrawable.setBounds((int) (-(subSize / 2) * scale), (int) (-(subSize / 2) * scale), (int) ((subSize / 2) * scale), (int) ((subSize / 2) * scale));
        }

        void drawChip(Canvas canvas)
        {
           canvas.save();
           canvas.translate(x, y);

           if(highlighted)
           {
              shadowDrawable.setAlpha((int) (255 * alphaScale));
              shadowDrawable.draw(canvas);
           }

           // The face is always drawn; its opacity comes from setEnabled or disable.
           faceDrawable.draw(canvas);

           canvas.restore();
        }

        void disable()
        {
            enabled = false;
            // Opacity 0 hides the face, and without a highlight nothing of the chip shows.
            faceDrawable.setAlpha(0);
        }

        void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
            // 127 draws a chip that cannot be picked at about half opacity.
            faceDrawable.setAlpha(enabled ? 255 : 127);
        }

        public void setHighlighted(boolean highlighted)
        {
            this.highlighted = highlighted;
        }
    }

    public interface ChipPickerListener
    {
        void onChipIndexChanged(int chipIndex);
        void onSelectedChipTapped();
    }
}
