/*
 * A column of twelve chip sprites inside a tray, of which only six consecutive chips, starting at
 * scrollOffset, accept touches at once. setBetIndex decides how many chips are unlocked and shown,
 * and every change of selection, scroll or bet index goes through updateChipLayout, which slides
 * the chips with a tween of length 200 and recomputes chip and arrow transparency. Chip touches
 * and arrow taps feed back into the same state. Results leave through a weakly held
 * ChipTrayListener: a second tap on the selected chip reports a bet, and a touch on a locked chip
 * reports a position.
 */
package com.garvirio.casinoGame;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import analytics.Analytics;

import containers.SpriteContainer;
import app.galtevex.DraggableSprite;
import app.galtevex.TimedAction;
import input.TouchEvent;
import scene.Layer;
import panels.TrayPanel;
import app.player.DelayedRunner;
import app.player.Vector22;
import render.RenderContext;
import sprites.ImageSprite;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Tray view that shows the available chip denominations.
 * Manages selection, scrolling, and visual feedback.
 */
public class ChipTrayView
        extends Layer
        implements ChipView.ChipSelectListener
{
    /**
     * One eighth of the constructor width; chips are spaced one chipRadius apart, chips are
     * created at 0.7 of it and arrows at 1.2 of it.
     */
    private float chipRadius;
    private TrayPanel tray;
    private ImageSprite shadow;
    /**
     * The twelve ChipView instances in index order; index i is the value given to the chip and
     * compared with lastBetIndex and visibleCount.
     */
    private Vector chips;
    private final ScrollArrowButton upButton;
    private final ScrollArrowButton downButton;
    /**
     * Weak, so the tray does not keep its listener reachable; the caller must hold its own strong
     * reference or callbacks stop once it is collected.
     */
    private WeakReference listener;
    /**
     * Current slide tween; it is ended before a new one starts so an old tween is not left writing
     * chip positions.
     */
    private TimedAction.TweenAction spinAnimation = null;
    private TimedAction.TweenAction betAnimation = null;
    /**
     * Gates only onChipSelected; touches on locked chips and arrow taps still act while this is
     * false.
     */
    private boolean enabled = true;
    /**
     * Highest unlocked chip index; chips above it are drawn dimmed or hidden and report
     * onChipMoved when touched.
     */
    private int lastBetIndex = 0;
    /**
     * One past lastBetIndex, capped at 11; chips up to this index are drawn, and scrolling forward
     * stops once the window's last slot reaches it.
     */
    private int visibleCount = 0;
    /**
     * First chip of the six-chip window; arrow and advanceScroll scrolling keep it between 0 and
     * visibleCount - 5.
     */
    private int scrollOffset = 0;
    private int selectedIndex = 0;

    /**
     * The layer is a quarter of width wide and width tall; the tray fills its full width and three
     * quarters of its height, and every chip is added to both the tray and the container and gets
     * this view as its select listener.
     */
    ChipTrayView(float x, float y, float width, SpriteContainer container, RenderContext renderContext)
    {
        super(x, y, width / 4.0f, width);
        chipRadius = width / 8.0f;
        tray = new TrayPanel(getWidth() * 0.5f, getHeight() * 0.5f, getWidth(), getHeight() * 0.75f);
        addChild(tray);
        shadow = new ImageSprite(tray.getWidth() * 0.5f, tray.getHeight() * 0.5f,
                chipRadius, chipRadius,
                GameResourceManager.getInstance().getCachedEntry("images/rt_chip_shadow.png"),
                renderContext);
        tray.addChild(shadow);
        chips = new Vector();
        for (int i = 0; i < 12; i++)
        {
            final int index = i;
            ChipView chipView = new ChipView(tray.getWidth() * 0.5f,
                    tray.getHeight() * 0.5f, chipRadius * 0.7f,
                    i, renderContext)
            {
                @Override
                public boolean onTouch(TouchEvent event, float touchX, float touchY)
                {
                    // Only chips inside the visible window react to touches
                    if (getChipIndex() >= scrollOffset && scrollOffset + 5 >= getChipIndex())
                    {
                        // A visible but locked chip: setListener must have run, as the reference
                        // is read without a check. The listener gets the constructor x and a y one
                        // chipRadius above the chip's layout target, e.g. scrollOffset 0 and index
                        // 7 give tray height - 0.5 r - 6 r; the touch is then swallowed.
                        if (getChipIndex() > lastBetIndex)
                        {
                            ((ChipTrayListener)ChipTrayView.this.listener.get()).onChipMoved(x, tray.getHeight() - chipRadius * 0.5f + (scrollOffset - index + 1) * chipRadius);
                            return false;
                        }
                        return super.onTouch(event, touchX, touchY);
                    }
                    return false;
                }
            };
            tray.addChild(chipView);
            chipView.setListener(this);
            container.add(chipView);
            chips.add(chipView);
        }
        // The arrows sit half of (tray height + chipRadius) above and below the tray's Y.
        float arrowY = (tray.getHeight() + chipRadius) * 0.5f;
        upButton = new ScrollArrowButton(getWidth() * 0.5f, tray.getY() + arrowY, chipRadius * 1.2f, true, renderContext);
        addChild(upButton);
        downButton = new ScrollArrowButton(getWidth() * 0.5f, tray.getY() - arrowY, chipRadius * 1.2f, false, renderContext);
        addChild(downButton);
        container.add(upButton);
        container.add(downButton);
        // First layout runs with scrollOffset 0, lastBetIndex 0 and visibleCount 0, so only chip 0
        // is opaque and both arrows are dimmed.
        updateChipLayout();
    }

    /**
     * Jumps forward to the last window: the loop leaves scrollOffset at visibleCount - 5, or
     * unchanged if visibleCount is below 6 or it is already there. E.g. visibleCount 11 from 0
     * gives 6, showing chips 6 to 11.
     */
    private void advanceScroll()
    {
        while (visibleCount - 6 >= scrollOffset)
        {
            scrollOffset++;
        }
        updateChipLayout();
    }

    /**
     * Moves the window by one chip; up stops at 0, down stops once scrollOffset reaches
     * visibleCount - 5. Layout and arrow alpha are refreshed even when nothing moved.
     */
    private void scrollByArrow(boolean isUp)
    {
        if (isUp)
        {
            if (scrollOffset > 0)
            {
                scrollOffset--;
            }
        }
        else if (visibleCount - 6 >= scrollOffset)
        {
            scrollOffset++;
        }
        updateChipLayout();
    }

    /**
     * A new slide tween is built on every call so it uses the latest scrollOffset and
     * selectedIndex.
     */
    private void updateChipLayout()
    {
        if (spinAnimation != null)
        {
            spinAnimation.end();
        }
        spinAnimation = new TimedAction.TweenAction(200L)
        {
            float[] targetY;
            float[] startY;

            @Override
            protected void onStart()
            {
                // Start and target positions are captured when the tween starts, so chips slide on
                // from wherever the previous tween left them.
                startY = new float[12];
                targetY = new float[12];
                for (int i = 0; i < 12; i++)
                {
                    startY[i] = ((ChipView)chips.get(i)).getY();
                    // Chip scrollOffset targets tray height - 0.5 r and each further index one r
                    // lower, e.g. with scrollOffset 2 chip 4 targets H - 2.5 r.
                    targetY[i] = tray.getHeight() - chipRadius * 0.5f + (scrollOffset - i) * chipRadius;
                }
            }

            @Override
            public void onProgress(float progress)
            {
                for (int i = 0; i < 12; i++)
                {
                    ((ChipView)chips.get(i)).setY((targetY[i] - startY[i]) * progress + startY[i]);
                }
                // The shadow follows the selected chip's Y on every step, so it moves with the
                // slide.
                shadow.setY(((ChipView)chips.get(selectedIndex)).getY());
            }
        };
        spinAnimation.start();
        // Unlocked chips are opaque, indices up to visibleCount half transparent, the rest
        // invisible; with lastBetIndex 4 (visibleCount 5) chips 0 to 4 are opaque, chip 5 is at
        // 0.5 and chips 6 to 11 are hidden.
        for (int i = 0; i < 12; i++)
        {
            if (i <= lastBetIndex)
            {
                ((ChipView)chips.get(i)).setAlpha(1.0f);
            }
            else if (i <= visibleCount)
            {
                ((ChipView)chips.get(i)).setAlpha(0.5f);
            }
            else
            {
                ((ChipView)chips.get(i)).setAlpha(0.0f);
            }
        }
        // Arrows dim to 0.3 when they cannot scroll; the down test uses the same bound as
        // scrollByArrow.
        if (scrollOffset == 0)
        {
            upButton.setAlpha(0.3f);
        }
        else
        {
            upButton.setAlpha(1.0f);
        }
        if (scrollOffset <= visibleCount - 6)
        {
            downButton.setAlpha(1.0f);
        }
        else
        {
            downButton.setAlpha(0.3f);
        }
    }

    /**
     * A tap on the chip that is already selected counts as placing a bet; any tap then selects the
     * chip, relayouts, and plays a short pulse.
     */
    @Override
    public void onChipSelected(int i)
    {
        if (enabled)
        {
            if (selectedIndex == i && listener != null && listener.get() != null)
            {
                ((ChipTrayListener)listener.get()).onBetSelected();
                Analytics.trackButtonPress("gameplay_bet_by_betpicker");
            }
            selectedIndex = i;
            updateChipLayout();
            if (betAnimation != null)
            {
                betAnimation.end();
            }
            betAnimation = new TimedAction.TweenAction(160L)
            {
                @Override
                public void onProgress(float progress)
                {
                    // Scale rises linearly to 1.25 at the midpoint and falls back to 1.0 at the
                    // end, e.g. progress 0.2 gives 1.1 and 0.8 gives 1.1; the shadow fades in over
                    // the whole pulse.
                    if (progress < 0.5f)
                    {
                        ((ChipView)chips.get(selectedIndex)).setScale(0.5f * progress + 1.0f);
                    }
                    else
                    {
                        ((ChipView)chips.get(selectedIndex)).setScale((1.0f - progress) * 0.5f + 1.0f);
                    }
                    shadow.setAlpha(progress);
                }

                // Both end hooks restore chip scale 1; onEnd also resets the shadow's scale,
                // onComplete leaves the shadow fully opaque.
                @Override
                protected void onEnd()
                {
                    ((ChipView)chips.get(selectedIndex)).setScale(1.0f);
                    shadow.setScale(1.0f);
                }

                @Override
                public void onComplete()
                {
                    ((ChipView)chips.get(selectedIndex)).setScale(1.0f);
                    shadow.setAlpha(1.0f);
                }
            };
            betAnimation.start();
        }
    }

    /**
     * Built from the tray centre and the chip's current position, which during a slide is the
     * tweened position, not the target.
     */
    Vector22 getChipBounds(int index)
    {
        return Vector22.fromCoordinates(tray.getWidth() * 0.5f, tray.getHeight() * 0.5f, ((ChipView)chips.get(index)).getX(), ((ChipView)chips.get(index)).getY());
    }

    int getSelectedIndex()
    {
        return selectedIndex;
    }

    int getVisibleCount()
    {
        return visibleCount;
    }

    int getChipValueIndex()
    {
        return RouletteHelper.getCornerSize(visibleCount);
    }

    /**
     * Resets the window to the top and lowers the selection until its threshold fits the limit;
     * after 200, the slide tween's length, it advances to the last window, so the two slides run
     * one after the other.
     */
    void selectWithDelay(long limit)
    {
        scrollOffset = 0;
        // Step down to the highest chip whose threshold does not exceed the limit
        for (long threshold = RouletteLayout.chipThresholds[selectedIndex]; threshold > limit && selectedIndex > 0; threshold = RouletteLayout.chipThresholds[selectedIndex])
        {
            // E.g. from selectedIndex 5, with chipThresholds[5] and [4] above limit and [3] not,
            // this stops at 3; index 0 is kept even if its threshold exceeds the limit.
            selectedIndex--;
        }
        updateChipLayout();
        DelayedRunner.postDelayed(() -> advanceScroll(), 200L);
    }

    void setListener(ChipTrayListener chipTrayListener)
    {
        listener = new WeakReference(chipTrayListener);
    }

    /**
     * Scrolls only forward: an index past the window's last slot becomes that last slot, e.g. i 8
     * with scrollOffset 0 sets scrollOffset 3 (window 3 to 8); an index above the window leaves
     * scrollOffset unchanged.
     */
    void selectIndex(int i)
    {
        selectedIndex = i;
        if (i >= scrollOffset + 6)
        {
            scrollOffset = i - 5;
        }
        updateChipLayout();
    }

    public void setInteractive(boolean enabled)
    {
        this.enabled = enabled;
    }

    void setBetIndex(int i)
    {
        // Maps the bet index through RouletteHelper to the highest unlocked chip; one more chip is
        // drawn dimmed, capped at 11, and the selection is pulled down onto an unlocked chip.
        lastBetIndex = RouletteHelper.getSectorSize(i);
        visibleCount = Math.min(lastBetIndex + 1, 11);
        if (selectedIndex > lastBetIndex)
        {
            selectedIndex = lastBetIndex;
        }
        updateChipLayout();
    }

    /**
     * Scroll tap target; both arrows use the same image, with the down arrow rotated 180 degrees.
     */
    class ScrollArrowButton extends DraggableSprite
    {
        private boolean isUp;

        ScrollArrowButton(float width, float height, float scale, boolean isUp, RenderContext renderContext)
        {
            super(width, height, scale * 0.5f, scale * 0.5f, GameResourceManager.getInstance().getCachedEntry("images/rt_white_navi_top.png"), renderContext);
            this.isUp = isUp;
            if (!isUp)
            {
                setRotation(180.0f);
            }
        }

        @Override
        protected void onTap(float width, float height)
        {
            super.onTap(width, height);
            // Base tap handling runs first, then the tray scrolls one chip in this arrow's
            // direction.
            scrollByArrow(isUp);
        }
    }

    /**
     * onBetSelected fires on a second tap of the selected chip while interactive; onChipMoved
     * fires on a touch of a visible locked chip.
     */
    public interface ChipTrayListener
    {
        void onBetSelected();

        void onChipMoved(float x, float y);
    }
}
