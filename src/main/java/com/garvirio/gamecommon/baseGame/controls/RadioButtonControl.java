/*
 * Radio button whose check mark switches between two loaded images and is laid out as a 16dp
 * square, with text drawn in Roboto faces from assets. The constructor sets up the drawable, fills
 * the text from custom attributes, and then fixes a font that matches the style of the typeface
 * already set. After fontTypeface is set, both setTypeface overrides swap in that face for
 * whatever is passed. Only setStyle, which goes through setFont, changes it.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.core.StyleableRes;
import app.util.AppHelper;

public class RadioButtonControl extends AppCompatRadioButton {
    /**
     * Stays null while the superclass constructor runs, so typefaces applied from XML or the theme
     * at that time pass through the overrides unchanged.
     */
    Typeface fontTypeface;

    public RadioButtonControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioButtonControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Drawable drawableOn = GameResourceManager.getInstance().getDrawableByName("images/radio_button_on.png");
        Drawable drawableOff = GameResourceManager.getInstance().getDrawableByName("images/radio_button_off.png");

        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state that matches. The empty state set matches
        // everything, so it must be added last, or the checked image would never show.
        states.addState(new int[]{android.R.attr.state_checked}, drawableOn);
        states.addState(new int[]{}, drawableOff);
        // A scale of 1.0 keeps the full image, and the overrides report 16dp for every size, so
        // the button lays out the image as 16dp square whatever its pixel size.
        ScaleDrawable scaledStates = new ScaleDrawable(states, Gravity.CENTER, 1.0f, 1.0f) {
            @Override
            public int getMinimumHeight() {
                return AppHelper.dpToPxInt(16);
            }

            @Override
            public int getMinimumWidth() {
                return AppHelper.dpToPxInt(16);
            }

            @Override
            public int getIntrinsicHeight() {
                return AppHelper.dpToPxInt(16);
            }

            @Override
            public int getIntrinsicWidth() {
                return AppHelper.dpToPxInt(16);
            }
        };
        // A ScaleDrawable draws nothing at level 0. Level 10000, the maximum, makes it draw at its
        // full bounds.
        scaledStates.setLevel(10000);

        setButtonDrawable(scaledStates);
        // Removes the default background so that only the state images show.
        setBackground(null);

        // Attribute text is skipped in the layout editor preview.
        if (this.isInEditMode() == false) {
            if (attrs != null) {
                TypedArray styledAttrs = this.getContext().getTheme().obtainStyledAttributes(attrs, StyleableRes.RadioButtonControl, 0, 0);
                String content = styledAttrs.getString(StyleableRes.RadioButtonControl_text);
                int style = styledAttrs.getInt(StyleableRes.RadioButtonControl_textStyle, Typeface.NORMAL);
                styledAttrs.recycle();

                if (content != null && content.isEmpty() == false) {
                    // A style value outside the four cases leaves the text unset.
                    switch (style) {
                        case Typeface.NORMAL:
                            setText(AppHelper.formatNormal(content));
                            break;

                        case Typeface.BOLD:
                            setText(AppHelper.formatBold(content));
                            break;

                        case Typeface.ITALIC:
                            setText(AppHelper.formatItalic(content));
                            break;

                        case Typeface.BOLD_ITALIC:
                            setText(AppHelper.formatBoldItalic(content));
                            break;
                    }
                }
            }
        }

        Typeface typeface = getTypeface();
        // Uses the style of whatever typeface the XML or theme applied, and counts null as normal.
        int style = typeface != null ? typeface.getStyle() : Typeface.NORMAL;
        setFont(style);
    }

    /**
     * Loads a new typeface from assets on every call. Any value other than bold, italic or
     * bold-italic gets the regular face. It calls super directly, which bypasses this class's
     * substituting overrides.
     */
    protected void setFont(int style) {
        switch (style) {
            case Typeface.BOLD:
                fontTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
                break;

            case Typeface.ITALIC:
                fontTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Roboto-Italic.ttf");
                break;

            case Typeface.BOLD_ITALIC:
                fontTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Roboto-BoldItalic.ttf");
                break;

            case Typeface.NORMAL:
            default:
                fontTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Roboto-Regular.ttf");
                break;
        }

        super.setTypeface(fontTypeface, style);
    }

    /**
     * Public way to switch faces after construction. It replaces fontTypeface, so later
     * setTypeface calls substitute the new face.
     */
    public void setStyle(int style) {
        setFont(style);
    }

    /**
     * Once fontTypeface is set, the typeface argument is ignored.
     */
    @Override
    public void setTypeface(Typeface typeface) {
        if (fontTypeface == null) {
            super.setTypeface(typeface);
        } else {
            super.setTypeface(fontTypeface);
        }
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        if (fontTypeface == null) {
            super.setTypeface(typeface, style);
        } else {
            super.setTypeface(fontTypeface);
        }
    }
}
