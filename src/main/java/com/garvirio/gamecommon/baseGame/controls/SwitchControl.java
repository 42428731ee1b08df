/*
 * A SwitchCompat whose thumb and track tints come from four palette colours, which SwitchControl
 * XML attributes can override, and which keeps its enabled state in its own field. The constructor
 * reads attributes only when an AttributeSet is given; loadStyleAttributes then applies the
 * enabled tints. setEnabled passes the state to the superclass and swaps between two tint sets. In
 * the disabled set, the checked and unchecked states share one colour. Outside the layout editor,
 * setTypeface replaces fonts with bundled Roboto assets.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.util.ColorPalette;

import app.core.ResourceIdsPrimary;
import app.core.StyleableRes;

public class SwitchControl extends SwitchCompat {

    /**
     * Palette defaults that loadStyleAttributes overwrites when the XML sets them.
     * applyEnabledColors reads these four fields.
     */
    private int thumbUncheckedColor = ColorPalette.resolveColor(ResourceIdsPrimary.S0);
    private int trackUncheckedColor = ColorPalette.resolveColor(ResourceIdsPrimary.U0);
    private int thumbCheckedColor = ColorPalette.resolveColor(ResourceIdsPrimary.T0);
    private int trackCheckedColor = ColorPalette.resolveColor(ResourceIdsPrimary.V0);
    /**
     * isEnabled returns this field. setEnabled also passes the value to the superclass.
     */
    private boolean enabled = true;

    public SwitchControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null)
            loadStyleAttributes(attrs);
    }

    /**
     * Sets the field without calling super.setEnabled, so a direct call changes only the tints and
     * what isEnabled returns. Both colour-state entries get the same colour, so checking the
     * switch no longer changes its look.
     */
    public void applyDisabledColors() {
        enabled = false;
        int thumbColor = ColorPalette.resolveColor(ResourceIdsPrimary.p1);
        int trackColor = ColorPalette.resolveColor(ResourceIdsPrimary.r1);

        Drawable thumb = getThumbDrawable();
        // The first matching state set wins and the empty set matches every state, so the empty
        // set must stay last.
        DrawableCompat.setTintList(thumb, new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[] {thumbColor, thumbColor}
        ));

        Drawable track = getTrackDrawable();
        DrawableCompat.setTintList(track, new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[] {trackColor, trackColor}
        ));
    }

    public void applyEnabledColors() {
        enabled = true;
        Drawable thumb = getThumbDrawable();
        // The checked state takes the checked colours, and every other state takes the unchecked
        // ones.
        DrawableCompat.setTintList(thumb, new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[] {thumbCheckedColor, thumbUncheckedColor}
        ));

        Drawable track = getTrackDrawable();
        DrawableCompat.setTintList(track, new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[] {trackCheckedColor, trackUncheckedColor}
        ));
    }

    public void loadStyleAttributes(AttributeSet attrs) {
        TypedArray a = this.getContext().getTheme().obtainStyledAttributes(
                attrs,
                StyleableRes.SwitchControl,
                0, 0);

        try {
            // Each attribute falls back to the field's current value, so attributes absent from
            // the XML keep the palette default.
            thumbUncheckedColor = a.getColor(StyleableRes.SwitchControl_thumbUncheckedColor, thumbUncheckedColor);
            trackUncheckedColor = a.getColor(StyleableRes.SwitchControl_trackUncheckedColor, trackUncheckedColor);
            thumbCheckedColor = a.getColor(StyleableRes.SwitchControl_thumbCheckedColor, thumbCheckedColor);
            trackCheckedColor = a.getColor(StyleableRes.SwitchControl_trackCheckedColor, trackCheckedColor);
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading a colour throws.
            a.recycle();
        }
        // The tints are set here and do not change again until applyEnabledColors,
        // applyDisabledColors or setEnabled runs.
        applyEnabledColors();
    }

    /**
     * Ends a loading state: the switch takes input again, in its enabled colours.
     */
    public void stopLoading() {
        setEnabled(true);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The superclass compares against isEnabled(), so it is called before the field changes.
        super.setEnabled(enabled);
        this.enabled = enabled;
        if(enabled) {
            applyEnabledColors();
        }else {
            applyDisabledColors();
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // In the layout editor the requested typeface and style pass through unchanged.
        if(isInEditMode()) {
            super.setTypeface(tf, style);
            return;
        }
        Typeface fontTf;
        // Style 1 is Typeface.BOLD. Every other style, italic included, gets the regular font, and
        // the one-argument call drops the style. Each call loads the font from assets again.
        if (style == 1) {
            //Bold
            fontTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        } else {
            //Regular
            fontTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        }

        super.setTypeface(fontTf);
    }
}
