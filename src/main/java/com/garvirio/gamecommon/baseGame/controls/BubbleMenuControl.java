/*
 * Manages a floating button with a dimming overlay behind it and a list of bubble items that
 * expand from the button and collapse back into it. Opening or closing always goes through
 * setShowHideActive, which sets menuActive and snaps the overlay, the button colour and every
 * bubble to that state. animateToggle then plays the matching transition: an overlay fade, an
 * optional slide on the button, and a ToggleAnimation that moves and fades the bubbles. Bubble
 * offsets are stored in multiples of iconSize, and layoutBubble places each bubble along the axis
 * chosen by getExpandDirection. Bubble clicks reach the listener as indexes into the bubbles list.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.core.ColorRes;
import app.core.DimenRes;
import app.core.GameApplication;
import app.countries.EnumRegistry;
import app.player.AnimationHelper;
import app.player.DelayedRunner;
import app.util.AppHelper;
import app.util.ColorPalette;

import java.util.ArrayList;

/**
 * Child order matters for drawing: the overlay is added first at index 0 and the button last, and
 * addBubble inserts each bubble at index 1, so the button always stays on top.
 */
public class BubbleMenuControl extends RelativeLayout implements View.OnClickListener {
    private View overlayView;
    private FloatingButtonControl floatingButton;
    /**
     * Computed once when the class loads; iconSize is the bubble icon's square size and also the
     * unit that bubble offsets are multiplied by during layout.
     */
    private final static int iconSize = AppHelper.dpToPxInt(42);
    private final static int bubbleSpacing = AppHelper.dpToPxInt(26);
    /**
     * activeColor fills the button while the menu is open and inactiveColor while it is closed;
     * both are resolved per instance.
     */
    private int activeColor = ColorPalette.resolveColor(ColorRes.fabActiveBackground);
    private int inactiveColor = ColorPalette.resolveColor(ColorRes.fabInactiveBackground);
    private BubbleMenuListener menuListener;
    /**
     * The single open/closed flag, written only in setShowHideActive and read by the overlay touch
     * handler, onClick, updateBubbles and ToggleAnimation.
     */
    private boolean menuActive = false;
    /**
     * Both stay null until setShowAnimation or setHideAnimation is called, and animateToggle skips
     * a null one.
     */
    private AnimationHelper.SlideAnimation showAnimation;
    private AnimationHelper.SlideAnimation hideAnimation;
    /**
     * Holds BubbleItem entries in insertion order; a bubble's position in this list is the index
     * passed to onBubbleClick.
     */
    private ArrayList bubbles = new ArrayList<BubbleItem>();

    public BubbleMenuControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public BubbleMenuControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        overlayView = new View(context);
        overlayView.setBackgroundColor(Color.BLACK);
        // While the menu is open, the overlay consumes every touch and schedules hideMenu through
        // DelayedRunner.post instead of closing inside the touch dispatch; while it is closed the
        // listener returns false, so touches pass through to the views beneath.
        overlayView.setOnTouchListener((view, event) -> {
            if (menuActive) {
                DelayedRunner.post(() -> hideMenu());
            }
            return menuActive;
        });
        // Starts fully transparent; setShowHideActive and animateToggle move it between 0 and 0.7.
        overlayView.setAlpha(0f);
        addView(overlayView);

        floatingButton = new FloatingButtonControl(context);
        floatingButton.refreshAppearance();
        // The button starts in the inactive colour, matching the initial closed state.
        floatingButton.setFabBackground(inactiveColor);
        floatingButton.setOnClickListener(this);
        addView(floatingButton);
    }

    /**
     * Starts the floating button's icon animation, if its icon is animatable.
     */
    public void startIconAnimation() {
        // On API 25 and later only an AnimatedVectorDrawable is started; on older versions any
        // Animatable icon is started. Any other drawable is left untouched.
        Drawable drawable = floatingButton.getDrawable();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
            if (drawable instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) drawable).start();
            }
        } else {
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    /**
     * Resets the floating button's icon.
     */
    public void resetFloatingButton() {
        floatingButton.clearIcon();
    }

    /* #region Position */

    /** Defines the direction in which bubbles should appear. */
    private enum ExpandDirection {
        TOP, BOTTOM, LEFT, RIGHT, NONE
    }

    /** Based on available screen space, decides where bubbles will appear. */
    private ExpandDirection getExpandDirection() {
        // Free pixels on each side of the button, measured from its current position to the screen
        // edges as reported by AppHelper rather than to this layout's bounds.
        float topSpace = floatingButton.getY();
        float bottomSpace = AppHelper.getScreenHeight(getContext()) - floatingButton.getY() - floatingButton.getHeight();
        float leftSpace = floatingButton.getX();
        float rightSpace = AppHelper.getScreenWidth(getContext()) - floatingButton.getX() - floatingButton.getWidth();

        // calculating how much space is required for bubbles
        // based on the number of bubbles available
        float spaceRequired = 0;
        // Each bubble adds bubbleSpacing plus iconSize, so three bubbles need the pixel equivalent
        // of 3 × (26 + 42) dp = 204 dp on the chosen side.
        for (Object bubble_ : bubbles) {
            BubbleItem bubble = (BubbleItem) bubble_;
            spaceRequired += Math.abs(bubbleSpacing + iconSize);
        }

        boolean verticalSpacePossible = (spaceRequired <= topSpace || spaceRequired <= bottomSpace);
        boolean horizontalSpacePossible = (spaceRequired <= leftSpace || spaceRequired <= rightSpace);

        // The vertical directions come first in portrait, or when no horizontal space fits.
        // Otherwise horizontal is tried first, and NONE leaves bubbles where they are.
        if (verticalSpacePossible && (GameApplication.getInstance().isFirstLaunch() || !horizontalSpacePossible)) {
            // The vertical pair is tried first only when GameApplication reports a first launch or
            // when no horizontal side fits; top wins over bottom here, and left wins over right
            // below.
            if (spaceRequired <= topSpace)
                return ExpandDirection.TOP;

            if (spaceRequired <= bottomSpace)
                return ExpandDirection.BOTTOM;
        }

        if (horizontalSpacePossible) {

            if (spaceRequired <= leftSpace)
                return ExpandDirection.LEFT;

            if (spaceRequired <= rightSpace)
                return ExpandDirection.RIGHT;
        }

        // Reached only when no side has enough room.
        return ExpandDirection.NONE;
    }

    /**
     * A bubble's view together with two offset pairs: x/y for the collapsed state and
     * expandedX/expandedY for the expanded one. updateBubbles and ToggleAnimation multiply both
     * pairs by iconSize.
     */
    public static class BubbleItem {
        public TextControl view;
        public float x, y;
        public float expandedX, expandedY;

        /**
         * Uses collapsed offsets of 0, 0, so a closed bubble sits on the button.
         */
        public BubbleItem(String title, Drawable icon, float expandedX, float expandedY) {
            this(title, icon, 0, 0, expandedX, expandedY);
        }

        public BubbleItem(String title, Drawable icon, float x, float y, float expandedX, float expandedY) {
            this.x = x;
            this.y = y;
            this.expandedX = expandedX;
            this.expandedY = expandedY;

            // setCompoundDrawables uses the drawable's own bounds, so they are fixed to an
            // iconSize square here; icon must be non-null. The view is created on the application
            // context, so an item can be built before any menu exists.
            icon.setBounds(0, 0, iconSize, iconSize);
            view = new TextControl(GameApplication.getAppContext());
            view.setCompoundDrawables(null, icon, null, null);
            // The negative padding pulls the title up against the icon.
            view.setCompoundDrawablePadding(-16);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            view.setText(title);
            view.setTextColor(ColorPalette.resolveColor(ColorRes.bubbleMenuText));
        }
    }

    /**
     * Inserting at child index 1 places the bubble above the overlay but below the button and any
     * earlier bubbles. The bubble starts invisible at the button's position shifted by its raw x
     * and y; the next updateBubbles or ToggleAnimation replaces this with the direction-based
     * layout.
     */
    public void addBubble(BubbleItem bubble) {
        bubbles.add(bubble);
        addView(bubble.view, 1);
        bubble.view.setAlpha(0f);
        bubble.view.setOnClickListener(this);
        bubble.view.setX(floatingButton.getX() + bubble.x);
        bubble.view.setY(floatingButton.getY() + bubble.y);
    }

    //region The following methods are helpers to position the various
    // bubbles and towards floating button.
    private static float centerX(View view, View origin, float offsetX) {
        // Returns the left edge that centres view horizontally on origin, shifted by offsetX. For
        // example, an origin at x 100 that is 60 wide and a view 40 wide with offset 0 give 100 +
        // 30 − 20 = 110. Both views must already be measured.
        return origin.getX() + origin.getMeasuredWidth() / 2f + offsetX - view.getMeasuredWidth() / 2f;
    }

    /**
     * The top edge is the origin's top plus offsetY; the view argument is not used.
     */
    private static float centerY(View view, View origin, float offsetY) {
        return origin.getY() + offsetY;
    }

    /**
     * Runs for 200 ms on this layout and leaves the Transformation unchanged; instead, each frame
     * repositions and fades every bubble through positionBubble.
     */
    private class ToggleAnimation extends Animation {

        boolean wasActive;

        ToggleAnimation () {
            // Holds menuActive as it is at construction. Callers set the new state first, so true
            // here means the menu is opening.
            wasActive = menuActive;
            setDuration(200);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float offset = iconSize;
            // With wasActive true this is 0 + (1 − 0) × t = t, a fade-in; with false it is 1 + (0
            // − 1) × t = 1 − t, a fade-out.
            float alpha = (wasActive ? 0 : 1) + ((wasActive ? 1 : 0) - (wasActive ? 0 : 1)) * interpolatedTime;

            for (Object bubble_ : getBubbles(BubbleMenuControl.this)) {
                BubbleItem bubble = (BubbleItem) bubble_;
                bubble.view.setAlpha(alpha);
                // Both branches move from the expanded coordinates to the collapsed ones and back,
                // scaled by iconSize as in updateBubbles, so the animation ends on the same spot
                // as the static layout.
                float orW = wasActive ? bubble.x : bubble.expandedX;
                float orH = wasActive ? bubble.y : bubble.expandedY;
                float dW = wasActive ? bubble.expandedX : bubble.x;
                float dH = wasActive ? bubble.expandedY : bubble.y;

                // Linear interpolation: from 0 towards an expanded value of 2, t = 0.5 gives 1,
                // which is then multiplied by offset (iconSize) before layout.
                float width = orW + ((dW - orW) * interpolatedTime);
                float height = orH + ((dH - orH) * interpolatedTime);

                positionBubble(BubbleMenuControl.this, bubble, width * offset, height * offset);
            }
        }
    }

    // A set of bubbles are to be drawn, we need to decide their location.
    private void updateBubbles() {
        // Jumps each bubble straight to its final place for the current state without animation,
        // and disables closed bubbles so they take no clicks even though they still sit over the
        // button.
        for (Object bubble_ : bubbles) {
            BubbleItem bubble = (BubbleItem) bubble_;
            float x = menuActive ? bubble.expandedX : bubble.x;
            float y = menuActive ? bubble.expandedY : bubble.y;
            layoutBubble(bubble, x * iconSize, y * iconSize);
            bubble.view.setAlpha(menuActive ? 1f : 0);
            bubble.view.setEnabled(menuActive);
        }
    }

    /**
     * The direction is recomputed from the button's current position on every call, including
     * every animation frame. offsetX and offsetY are summed into one distance along that axis; for
     * example, expanded offsets 0 and 2 with a 42 dp icon give 84 dp. TOP and BOTTOM keep the
     * bubble horizontally centred and move its top by +sum and −sum. LEFT and RIGHT keep its top
     * level with the button's and move its x by +sum and −sum. NONE has no case, so the bubble
     * keeps its current position.
     */
    private void layoutBubble(BubbleItem bubble, float offsetX, float offsetY) {
        ExpandDirection direction = getExpandDirection();
        switch (direction) {
            case TOP:
                bubble.view.setX(centerX(bubble.view, floatingButton, 0));
                bubble.view.setY(centerY(bubble.view, floatingButton, offsetX + offsetY));
                break;

            case BOTTOM:
                bubble.view.setX(centerX(bubble.view, floatingButton, 0));
                bubble.view.setY(centerY(bubble.view, floatingButton, -(offsetX + offsetY)));
                break;

            case LEFT:
                bubble.view.setX(centerX(bubble.view, floatingButton, (offsetX + offsetY)));
                bubble.view.setY(centerY(bubble.view, floatingButton, 0));
                break;

            case RIGHT:
                bubble.view.setX(centerX(bubble.view, floatingButton, -(offsetX + offsetY)));
                bubble.view.setY(centerY(bubble.view, floatingButton, 0));
                break;
        }
    }
    //endregion

    /* #endregion */

    private void hideMenu() {
        // Closes at once through setShowHideActive, then animateToggle plays the closing
        // transition from that state.
        setShowHideActive(false);
        animateToggle();
    }

    /**
     * Reads menuActive, so setShowHideActive must already have set the new state. Opening fades
     * the overlay from 0 to 0.7 and starts showAnimation on the button. Closing fades the overlay
     * out and starts hideAnimation. Both paths restart the icon animation and the bubble
     * ToggleAnimation.
     */
    private void animateToggle() {
        if (menuActive) {
            AnimationHelper.animateAlpha(overlayView, 0, 0.7f, 200, null);
            floatingButton.setFabBackground(activeColor);

            if (showAnimation != null) {
                floatingButton.startAnimation(showAnimation);
            }
        } else {
            AnimationHelper.fadeOut(overlayView, 0.7f, 200, null);
            floatingButton.setFabBackground(inactiveColor);

            if (hideAnimation != null) {
                floatingButton.startAnimation(hideAnimation);
            }
        }

        startIconAnimation();

        //Toggle Animation
        ToggleAnimation ta = new ToggleAnimation();
        // Starting a new animation on this layout replaces any ToggleAnimation that is still
        // running.
        startAnimation(ta);
    }

    /* Interface to get called back with click events
     * on the floating button or any of the bubbles.
     */
    public interface BubbleMenuListener {
        void onFloatingButtonClick();
        /**
         * bubbleIndex is the clicked bubble's position in insertion order.
         */
        void onBubbleClick(int bubbleIndex);
    };

    /* #region Animation */
    public void setShowAnimation(float targetX, float targetY, long duration, EnumRegistry.TransformProperty transform) {
        // Each call replaces the previous slide; it plays on the button only when the menu opens
        // through animateToggle.
        showAnimation = new AnimationHelper.SlideAnimation(floatingButton, targetX, targetY, duration, transform, null);
    }

    public void setHideAnimation(float targetX, float targetY, long duration, EnumRegistry.TransformProperty transform) {
        hideAnimation = new AnimationHelper.SlideAnimation(floatingButton, targetX, targetY, duration, transform, null);
    }
    /* #endregion */

    /* #region Click/events */
    @Override
    public void onClick(View view) {
        if (view == overlayView) {
            setShowHideActive(false);
            animateToggle();
        } else if (view == floatingButton) {
            // The listener is notified after the toggle, whether the menu has just opened or
            // closed.
            setShowHideActive(!menuActive);
            animateToggle();
            if (menuListener != null) {
                menuListener.onFloatingButtonClick();
            }
        } else {
            // Bubble clicks count only while the menu is open and a listener is set. After
            // reporting the index, the menu closes through setShowHideActive alone, so the bubbles
            // and overlay vanish without ToggleAnimation.
            if (menuActive) {
                if (menuListener != null) {
                    for (Object bubble_ : bubbles) {
                        BubbleItem bubble = (BubbleItem) bubble_;
                        if (view == bubble.view) {
                            menuListener.onBubbleClick(bubbles.indexOf(bubble_));
                            setShowHideActive(false);
                        }
                    }
                }
            }
        }
    }
    /* #endregion */

    /* #region Public methods to control */

    public void setBubbleMenuControlListener(BubbleMenuListener st) {
        // A null listener is accepted; clicks still toggle the menu.
        menuListener = st;
    }

    public void setButtonIconId(String value) {
        floatingButton.setIconId(value);
    }

    public void setButtonIconResourceId(int imgId) {
        floatingButton.setIconResourceId(imgId);
    }

    public void setButtonImage(GameResourceManager resourceManager, String imgPath) {
        floatingButton.setIconPath(resourceManager, imgPath);
    }

    /**
     * Applies a state immediately. It stops a slide still running on the button so the slide
     * cannot override the new state, sets the overlay alpha to 0.7 or 0, blocks dragging while
     * open, recolours the button and snaps the bubbles into place. animateToggle layers the
     * animated transition on top.
     */
    public void setShowHideActive(boolean active) {
        menuActive = active;
        Animation animation = floatingButton.getAnimation();

        if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
            floatingButton.clearAnimation();
        }

        overlayView.setAlpha((float) (menuActive ? 0.7 : 0));
        floatingButton.setDraggable(!menuActive);

        //refresh the floating button
        floatingButton.setFabBackground(menuActive ? activeColor : inactiveColor);

        updateBubbles();
    }

    /** Moves the button to a new (x, y) position on screen. */
    public void moveTo(float x, float y) {
        // Resets the button's stored last coordinates to −1 before placing it.
        floatingButton.setLastX(-1);
        floatingButton.setLastY(-1);
        positionAt(x, y);
    }

    /** Shows the control and places the button's bottom-right corner at (x, y), inset by the edge margin. */
    public void positionAt(float destX, float destY) {
        // For example, destX 1080 with a 150 px button and a 16 px margin puts the button's left
        // edge at 1080 − 150 − 16 = 914. getWidth and getHeight return 0 before the first layout,
        // so an early call offsets only by the margin.
        setVisibility(View.VISIBLE);
        float dimEdgeMargin = getResources().getDimension(DimenRes.edgeMargin);
        floatingButton.setX(destX - floatingButton.getWidth() - dimEdgeMargin);
        floatingButton.setY(destY - floatingButton.getHeight() - dimEdgeMargin);
    }

    public void setMenuAlpha(float value) {
        floatingButton.setAlpha(value);
        // Only exactly 1f enables the button and its accessibility; any other value disables both,
        // and the menu is always closed without animation.
        floatingButton.setEnabled(value == 1f);
        floatingButton.setAccessible(value == 1f);
        setShowHideActive(false);
    }
    /* #endregion */

    static ArrayList getBubbles(BubbleMenuControl control) {
        // Package-level accessors; ToggleAnimation reaches the bubble list and layoutBubble
        // through getBubbles and positionBubble.
        return control.bubbles;
    }

    static boolean isMenuActive(BubbleMenuControl control) {
        return control.menuActive;
    }

    static void positionBubble(BubbleMenuControl control, BubbleItem bubble, float x, float y) {
        control.layoutBubble(bubble, x, y);
    }

    static int getIconSize() {
        return iconSize;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the overlay's touch listener and clears the button icon before the superclass
        // detach runs.
        overlayView.setOnTouchListener(null);

        for (Object bubble_ : bubbles) {
            BubbleItem bubble = (BubbleItem) bubble_;
            bubble.view.setOnClickListener(this);
        }

        floatingButton.clearIcon();
        super.onDetachedFromWindow();
    }
}
