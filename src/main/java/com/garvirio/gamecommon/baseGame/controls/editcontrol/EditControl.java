/*
 * Edit field built on ValidatedEditText that switches among three background drawables for the
 * normal, focused and invalid states, and passes a scaled alert icon along with each validation
 * error. Outside edit mode, the constructor reads optional XML attributes that can replace the
 * backgrounds or turn off the default font sizing and colors, then loads the icon. The constructor
 * always ends by applying the normal background, forcing a single line and disabling suggestions.
 */
package com.garvirio.gamecommon.baseGame.controls.editcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.player.AnimationHelper;

import app.util.AppHelper;
import app.util.ColorPalette;

import app.core.DrawableRes;
import app.core.ResourceIdsPrimary;
import app.core.StyleableRes;

public class EditControl extends ValidatedEditText
{
    /**
     * Defaults that the normalBackground, focusedBackground and invalidBackground attributes can
     * replace in the constructor.
     */
    protected int normalBackgroundRes = DrawableRes.editControlBackground;
    protected int focusedBackgroundRes = DrawableRes.editControlBackgroundFocused;
    protected int invalidBackgroundRes = DrawableRes.editControlBackgroundInvalid;

    /**
     * Stays null in edit mode or when loading returns null, and is then handed to
     * setInvalidWithIcon as null.
     */
    protected Drawable alertIcon = null;

    // (( logic ))

    @Override
    public void applyNormalBackground()
    {
        super.applyNormalBackground();

        // Set after the superclass call so this resource is the last background applied.
        setBackgroundResource(normalBackgroundRes);
    }
    @Override
    public void applyFocusedBackground()
    {
        super.applyFocusedBackground();

        setBackgroundResource(focusedBackgroundRes);
    }

    // (( actions ))

    public void clearInvalid()
    {
        setInvalid("");
    }
    public void shake()
    {
        // The shake offsets shrink from 20 to 10 to 5 and the last value is 0, so the view ends at
        // no offset.
        setInvalid("");
        AnimationHelper.translateX(this, 0, 20, -20, 20, -20, 10, -10, 5, -5, 0);
    }

    // (( state ))

    @Override
    public void setInvalid(String t_strError)
    {
        // The invalid background is set before the message and icon are handed to the superclass.
        setBackgroundResource(invalidBackgroundRes);

        super.setInvalidWithIcon(t_strError, alertIcon);
    }

    // ===

    public EditControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public EditControl(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Layout-editor previews skip the attribute, icon, font and color setup; only the steps
        // after this block run.
        if (!isInEditMode())
        {
            int dpHorizontalPadding = AppHelper.dpToPxInt(12);
            int dpVerticalPadding = AppHelper.dpToPxInt(4);
            // Used as both the minimum and the maximum height, which fixes the field at 30dp.
            int dpMinMax = AppHelper.dpToPxInt(30);

            boolean bSetFont = true;
            boolean bSetColors = true;

            // With no attributes, as when the view is built in code, the default backgrounds stay
            // and both font and colors are applied.
            if (attrs != null)
            {
                TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, StyleableRes.EditControl, 0, 0);

                String customFontFileName = attributes.getString(StyleableRes.EditControl_font);
                String strHint = attributes.getString(StyleableRes.EditControl_hint);
                bSetFont = attributes.getBoolean(StyleableRes.EditControl_setFont, true);
                bSetColors = attributes.getBoolean(StyleableRes.EditControl_setColors, true);
                // getResourceId falls back to the field's current value when the attribute is
                // absent.
                normalBackgroundRes = attributes.getResourceId(StyleableRes.EditControl_normalBackground, normalBackgroundRes);
                focusedBackgroundRes = attributes.getResourceId(StyleableRes.EditControl_focusedBackground, focusedBackgroundRes);
                invalidBackgroundRes = attributes.getResourceId(StyleableRes.EditControl_invalidBackground, invalidBackgroundRes);

                attributes.recycle();

                setFont(customFontFileName);
                if(strHint != null && !strHint.isEmpty()) {
                    setHint(AppHelper.getString(strHint));
                }
            }

            // alert icon
            alertIcon = GameResourceManager.getInstance().loadScaledDrawable("images/icon_alert_circle.png", 1.0f);
            if(alertIcon != null)
            {
                int offset = AppHelper.dpToPxInt(5);
                // Bounds use the icon's intrinsic size, shifted 5dp to the right.
                alertIcon.setBounds(offset, 0, offset + alertIcon.getIntrinsicWidth(), alertIcon.getIntrinsicHeight());
            }

            if(bSetFont)
            {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                setPadding(dpHorizontalPadding, dpVerticalPadding, dpHorizontalPadding, dpVerticalPadding);
                setMinHeight(dpMinMax);
                setMaxHeight(dpMinMax);
            }

            if(bSetColors)
            {
                setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.editControlText));
                setHintTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.editControlHint));

                // setTextCursorDrawable() requires API 29
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    Drawable drawableCursor = ResourcesCompat.getDrawable(getResources(), DrawableRes.textCursor, null);
                    setTextCursorDrawable(drawableCursor);
                }
            }
        }

        applyNormalBackground();

        setSingleLine();

        AppHelper.setCursorColor(this,DrawableRes.editControlCursor);

        // no suggestions
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
}
