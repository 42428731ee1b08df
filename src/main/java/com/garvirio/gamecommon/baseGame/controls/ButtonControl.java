/*
 * Extends AppCompatButton with a setup read from XML attributes in the constructor: font, text
 * case, aspect ratio, text scale, one built-in icon, and either a named background or
 * pressed/unpressed state images. All of this is skipped in the layout editor or when no attribute
 * set is given. onSizeChanged derives the text size and padding from the button's height and
 * attaches the built icon on the left or right. The setText override applies the case rule to
 * every text that is set, and the setTypeface overrides keep the loaded custom typeface. An
 * optional pulse cycles alpha between 1 and 0.5; it pauses while the button is hidden and stops on
 * detach.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatButton;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.core.StyleableRes;
import app.player.AnimationHelper;
import app.player.AspectRatioMeasure;
import app.util.AppHelper;

public class ButtonControl extends AppCompatButton {
    /**
     * Created only in the constructor, when the aspectRatio attribute is non-zero; a ratio derived
     * later from a background bitmap leaves this null.
     */
    private AspectRatioMeasure sizer = null;
    /**
     * Once set, both setTypeface overrides substitute this for any typeface passed in.
     */
    private Typeface customTypeface;
    /**
     * Built by buildIcon, but attached only in onSizeChanged and only while iconMode is non-zero.
     */
    private ScaleDrawable iconDrawable;
    /**
     * An IconType code from XML; 0 maps to NONE and turns off icon handling in onSizeChanged.
     */
    private int iconMode;
    /**
     * 0 places the icon on the left; any other value places it on the right.
     */
    private int iconSide;
    /**
     * Width divided by height; 0 means no ratio and selects the fixed-height path in onMeasure.
     */
    private float aspectRatio;
    private float iconPadding = 0f;
    /**
     * Read by setText: 0 leaves text as it is, 1 uppercases, 2 lowercases, 3 uppercases the first
     * letter and lowercases the rest; any other value leaves text unchanged.
     */
    private int textCase = 1; // default is uppercase
    /**
     * Fraction of the height used as text size; the default 0.35 on a 100 px button gives 35 px
     * text.
     */
    private float textScale;
    private AnimationHelper.NumberAnimator pulseAnimator;

    public ButtonControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //region Construction
    public ButtonControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setGravity(Gravity.CENTER);

        // Ignore designer mode
        if (isInEditMode() || attrs == null)
            return;

        // Reached only outside the layout editor and with an attribute set. In the other cases
        // only the centring above applies, with no custom typeface, icon or XML background.
        String fontName = null, fullText = null;
        float iconScale = 0f;
        boolean tintIcon = true;
        boolean uniformIcon = true;

        // Load attributes
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, StyleableRes.ButtonControl, 0, 0);

        // The array is recycled in finally, so it is released even if a lookup throws; everything
        // needed later is copied into locals and fields first.
        try {
            fontName = a.getString(StyleableRes.ButtonControl_font);
            fullText = a.getString(StyleableRes.ButtonControl_text);
            textCase = a.getInt(StyleableRes.ButtonControl_textCase, textCase);
            aspectRatio = a.getFloat(StyleableRes.ButtonControl_aspectRatio, 0);
            textScale = a.getFloat(StyleableRes.ButtonControl_textScale, 0.35f);

            iconMode = a.getInteger(StyleableRes.ButtonControl_iconMode, 0);
            iconSide = a.getInt(StyleableRes.ButtonControl_iconSide, 0);
            iconScale = a.getFloat(StyleableRes.ButtonControl_iconScale, 0);
            tintIcon = a.getBoolean(StyleableRes.ButtonControl_tintIcon, true);
            iconPadding = a.getDimension(StyleableRes.ButtonControl_iconPadding, 0);
            uniformIcon = a.getBoolean(StyleableRes.ButtonControl_uniformIcon, true);

            // A named background image takes precedence; otherwise imageDown and imageUp build a
            // state list.
            if (a.hasValue(StyleableRes.ButtonControl_background)) {
                String backImage = a.getString(StyleableRes.ButtonControl_background);
                Drawable back = GameResourceManager.getInstance().getDrawableByName(backImage);
                setBackground(back);
            } else {
                setStateBackground(a);
            }

            setCompoundDrawables(a);
        } finally {
            a.recycle();
        }

        buildIcon(IconType.fromCode(iconMode), iconScale, tintIcon, uniformIcon);
        setFont(fontName);

        // Case 0 resolves the text through AppHelper.getString, while the others transform the raw
        // attribute value. The setText override below then applies textCase again to whatever is
        // passed in.
        if (fullText != null && !fullText.isEmpty()) {
            switch (textCase) {
                case 0:
                    setText(AppHelper.getString(fullText));
                    break;

                case 2:
                    setText(AppHelper.getLowercase(fullText));
                    break;

                case 1:
                    setText(AppHelper.toUpper(fullText));
                    break;

                case 3:
                    setText(AppHelper.capitalize(fullText));
                    break;
            }
        }

        // The sizer exists only for a ratio given in XML.
        if (aspectRatio != 0) {
            sizer = new AspectRatioMeasure(aspectRatio);
        }
    }

    private void buildIcon(IconType icon, float iconScale, boolean useColor, boolean uniformIcon) {
        // Leaves iconDrawable unchanged when the type is NONE or its bitmap fails to load.
        if (IconType.NONE != icon) {
            Bitmap iconBitmap = GameResourceManager.getInstance().loadBitmap(icon.imagePath);

            // A non-zero iconScale resizes the bitmap first; for example, 64 × 64 at 0.5 becomes
            // 32 × 32.
            if (iconBitmap != null) {
                // Scale, shape
                final Bitmap scaledBitmap = iconScale != 0 ? Bitmap.createScaledBitmap(iconBitmap,
                        (int) (iconBitmap.getWidth() * iconScale), (int) (iconBitmap.getHeight() * iconScale), true) : iconBitmap;
                Bitmap modifiable = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(modifiable);
                Rect rect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());

                // Filling with the text colour and then drawing the icon with DST_IN keeps the
                // colour only where the icon is opaque, giving a silhouette in the current text
                // colour. A later text colour change does not retint it.
                if (useColor) {
                    canvas.drawColor(getCurrentTextColor());
                    pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas.drawBitmap(scaledBitmap, null, rect, pt);
                    pt.setXfermode(null);
                } else {
                    canvas.drawBitmap(scaledBitmap, null, rect, pt);
                }

                BitmapDrawable iconObject = new BitmapDrawable(getResources(), modifiable);
                // Scale drawable
                iconDrawable = new ScaleDrawable(iconObject, Gravity.CENTER, 1, 1) {

                    // Both intrinsic sides come from this one value, so the icon is always
                    // reported as square. With uniformIcon it is 65% of the button's height at
                    // query time (a 100 px button gives 65 px, and 0 before layout); otherwise it
                    // is the scaled bitmap's height.
                    int resolveSize() {
                        return uniformIcon ? (int) (ButtonControl.this.getHeight() * 0.65f) : scaledBitmap.getHeight();
                    }
                    @Override
                    public int getIntrinsicHeight() {
                        return resolveSize();
                    }

                    @Override
                    public int getIntrinsicWidth() {
                        return resolveSize();
                    }
                };

                // With scale factors of 1, level 10000 makes the ScaleDrawable draw its inner
                // bitmap at full size.
                iconDrawable.setLevel(10000);
            }
        }
    }

    //endregion

    /* #region Text adjustments */

    // The custom typeface is stored so that later setTypeface calls keep using it.
    protected void setFont(String fromAsset) {
        // Keeps the current typeface's style, falling back to BOLD when no typeface is set.
        Typeface currTypeface = getTypeface();
        setFontFromAsset(fromAsset, currTypeface != null ? currTypeface.getStyle() : Typeface.BOLD);
    }

    /**
     * Applies a font from asset path to font style
     *
     * @param fromAsset path to asset
     * @param style to apply, either Typeface.NORMAL or Typeface.BOLD
     */
    protected void setFontFromAsset(String fromAsset, int style) {
        // A null path picks the bundled Roboto Bold for BOLD and Roboto Regular for any other
        // style. The call goes straight to super.setTypeface, bypassing the overrides below.
        if (fromAsset != null) {
            customTypeface = Typeface.createFromAsset(getContext().getAssets(), fromAsset);
        } else if (style == Typeface.BOLD) {
            customTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        } else {
            customTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        }
        super.setTypeface(customTypeface, style);
    }

    /**
     * Applies the default Roboto font for the provided style.
     *
     * @param style to apply, either Typeface.NORMAL or Typeface.BOLD
     */
    public void setStyle(int style) {
        setFontFromAsset(null, style);
    }

    @Override
    public void setTypeface(Typeface tf) {
        // Calls pass through until a custom typeface is loaded; in the layout editor or without
        // attributes, none ever is.
        if (customTypeface == null) {
            super.setTypeface(tf);
        } else {
            // Override any typeface changes with custom one
            super.setTypeface(customTypeface);
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (customTypeface == null) {
            super.setTypeface(tf, style);
        } else {
            // Once a custom typeface exists, the style argument is dropped; style changes go
            // through setStyle instead.
            super.setTypeface(customTypeface);
        }
    }
    //endregion

    private void startPulse() {
        // Calls while a pulse is already running do nothing. Alpha runs 1 → 0.5 over 1000 ms and
        // reverses forever, so one full cycle takes 2 s.
        if (pulseAnimator == null) {
            //Highlight with animated blinks
            (pulseAnimator = new AnimationHelper.NumberAnimator(1f, 0.5f) {
                @Override
                protected void onFloatValue(float value) {
                    ButtonControl.this.setAlpha(value);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancelling restores full opacity, so a stopped pulse never leaves the button
                    // half faded.
                    super.onAnimationCancel(animation);
                    ButtonControl.this.setAlpha(1f);
                }
            }).setDuration(1000);

            pulseAnimator.setRepeatCount(Animation.INFINITE);
            pulseAnimator.setRepeatMode(Animation.REVERSE);
            pulseAnimator.start();
        }
    }

    /**
     * Alpha is reset to 1 even when no pulse is running, so setPulse(false) also undoes
     * setDisable's 0.4.
     */
    private void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        setAlpha(1f);
    }

    public void setPulse(boolean active) {
        if (active) {
            startPulse();
        } else {
            stopPulse();
        }
    }

    /**
     * Starts from the drawables the superclass already set and replaces only the sides named in
     * the attributes. Indexes follow getCompoundDrawables order: left, top, right, bottom.
     */
    private void setCompoundDrawables(TypedArray a) {
        String iconTop = a.getString(StyleableRes.ButtonControl_drawableTop);
        String iconLeft = a.getString(StyleableRes.ButtonControl_drawableLeft);
        String iconRight = a.getString(StyleableRes.ButtonControl_drawableRight);
        String iconBottom = a.getString(StyleableRes.ButtonControl_drawableBottom);
        Drawable[] drawables = getCompoundDrawables();

        if (iconLeft != null) {
            drawables[0] = GameResourceManager.getInstance().getDrawableByName(iconLeft);
        }

        if (iconTop != null) {
            drawables[1] = GameResourceManager.getInstance().getDrawableByName(iconTop);
        }

        if (iconRight != null) {
            drawables[2] = GameResourceManager.getInstance().getDrawableByName(iconRight);
        }

        if (iconBottom != null) {
            drawables[3] = GameResourceManager.getInstance().getDrawableByName(iconBottom);
        }

        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    private void setStateBackground(TypedArray a) {
        String imgDown = a.getString(StyleableRes.ButtonControl_imageDown);
        String imgUp = a.getString(StyleableRes.ButtonControl_imageUp);
        setStateImages(imgDown, imgUp);
    }

    /**
     * StateListDrawable uses the first state set that matches, in the order added. The down image
     * shows when enabled and neither pressed nor focused, and when disabled; the up image shows
     * when pressed or focused while enabled. With both names null, the background is unchanged.
     */
    public void setStateImages(String imgDown, String imgUp) {
        if (imgDown != null || imgUp != null) {
            StateListDrawable stateList = new StateListDrawable();

            if (imgDown != null) {
                Drawable downImage = GameResourceManager.getInstance().getDrawableByName(imgDown);
                stateList.addState(new int[]{ -android.R.attr.state_pressed, -android.R.attr.state_focused, android.R.attr.state_enabled }, downImage);
                stateList.addState(new int[]{ -android.R.attr.state_enabled }, downImage);
            }

            if (imgUp != null) {
                Drawable upImage = GameResourceManager.getInstance().getDrawableByName(imgUp);
                stateList.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled }, upImage);
                stateList.addState(new int[]{ android.R.attr.state_focused, android.R.attr.state_enabled }, upImage);
            }

            setBackground(stateList);

            //Update aspect ratio
            if (aspectRatio == 0 && stateList.getCurrent() instanceof BitmapDrawable) {
                // For example, a 300 × 100 bitmap gives a ratio of 3.0 and caps the button at 300
                // × 100 px. This runs only when XML gave no ratio, and no sizer is created for it.
                Bitmap bitmap = ((BitmapDrawable) stateList.getCurrent()).getBitmap();
                aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                setMaxWidth(bitmap.getWidth());
                setMaxHeight(bitmap.getHeight());
            }
        }
    }

    /* #region Layout */

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pulse animator so it does not keep running after the view leaves the window.
        stopPulse();
        super.onDetachedFromWindow();
    }

    /**
     * Three paths: no ratio uses a fixed or 30 dp height; an XML ratio uses the sizer; a ratio
     * derived from a background bitmap falls through to the superclass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (aspectRatio == 0) {
            // Height defaults to 30 dp unless it is given exactly

            int modeW = MeasureSpec.getMode(widthMeasureSpec);
            // A width mode of EXACTLY is kept, and any other mode, including UNSPECIFIED, becomes
            // AT_MOST.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec,
                    modeW == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);

            int modeH = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(modeH == MeasureSpec.EXACTLY ? heightMeasureSpec : AppHelper.dpToPxInt(30),
                    MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (sizer != null) {
            // AspectRatioMeasure computes both dimensions from the incoming specs and the stored
            // ratio.
            sizer.measure2(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(sizer.getMeasuredWidth(),
                    sizer.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Icon usage
     */
    public void setButtonIcon(IconType icon) {
        // Builds the icon tinted and uniform-sized; it appears only at the next onSizeChanged and
        // only if iconMode is non-zero.
        buildIcon(icon, 0f, true, true);
    }

    /**
     * Disables button click
     */
    public void setDisable(boolean disable) {
        // A disabled button is dimmed to 40% opacity; enabling restores full opacity.
        if (disable) {
            setAlpha(0.4f);
        } else {
            setAlpha(1f);
        }

        setEnabled(!disable);
    }

    /**
     * Sets text by applying selected case style.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // null becomes an empty string. Case 3 turns "hELLO wORLD" into "Hello world", and an
        // empty string stays empty. Case changes use the default locale.
        String fullText = text == null ? "" : text.toString();
        switch (textCase) {
            case 0:
                text = fullText;
                break;

            case 1:
                text = fullText.toUpperCase();
                break;

            case 2:
                text = fullText.toLowerCase();
                break;

            case 3:
                if (!fullText.isEmpty()) {
                    text = Character.toUpperCase(fullText.charAt(0))
                            + fullText.substring(1).toLowerCase();
                }
                break;
        }
        super.setText(text, type);
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only when a pulse exists and the visibility really changes: the pulse pauses on
        // INVISIBLE or GONE and resumes on VISIBLE.
        if (pulseAnimator != null && visibility != getVisibility()) {
            if (visibility == View.VISIBLE) {
                pulseAnimator.resume();
            } else {
                pulseAnimator.pause();
            }
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Text size follows the height on every size change, with or without an icon.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, h * textScale);

        // Horizontal padding is 40% of the height by default, or twice iconPadding; the cast
        // happens before the doubling, so 7.5 px becomes 14.
        int padLR = (int) (h * 0.4f);

        if (iconPadding != 0) {
            padLR = (int) iconPadding * 2;
        }

        if (iconMode != 0 && iconDrawable != null) {
            // Worked case with h = 100: padLR is 40, so left padding is 20, right padding 40 and
            // drawable padding 20, leaving w − 100 for text.
            int padR = (padLR / 2);
            int padRL = padLR;
            setPadding(padR, 0, padRL, 0); // padd more on right side
            setCompoundDrawablePadding(padR); // letter position more on left side

            // prevent text overflow
            float textSize = getPaint().measureText(getText().toString());
            // The text is measured with the paint at the size just set. For 150 px of text on a
            // 200 px button, available is 200 − (20 + 40 + 40) = 100.
            float available = w - (padR + padLR + padRL);

            if (textSize > available) {
                // Over length, scale down
                int overflow = (int) (textSize - available);
                // Continuing that case, overflow is 50, right padding becomes max(40 − 130, 0) = 0
                // and drawable padding max(20 − 50, 0) = 0; the left padding stays unchanged.
                padRL = Math.max(padRL - (int) (overflow * 2.6f), 0);
                int drawablePad = Math.max(padR - overflow, 0);

                setPadding(padR, 0, padRL, 0);
                setCompoundDrawablePadding(drawablePad);
            }

            // Only the chosen side gets the icon; the other compound drawables are cleared.
            if (iconSide == 0) {
                setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
            }

            setGravity(Gravity.CENTER);
        }

        // Without an icon the padding is left as it was.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /* #endregion */

    public enum IconType {
        /**
         * Each code is matched against the iconMode attribute by fromCode; NONE's path is never
         * loaded because buildIcon skips NONE.
         */
        NONE(0, "none"),
        THICK(1, "images/thick_button_icon.png"),
        X(2, "images/x_button_icon.png"),
        UP(3, "images/up_button_icon.png"),
        DOWN(4, "images/down_button_icon.png"),
        ADD(5, "images/add_button_icon.png"),
        EDIT(6, "images/edit_button_icon.png"),
        BACK(7, "images/back_button.png"),
        PROFILE(8, "images/profile_button.png"),
        AVATAR(9, "images/avatar_change_icon.png"),
        DELETE(10, "images/delete_icon.png"),
        REGISTER(11, "images/register_button_icon.png"),
        UNREGISTER(12, "images/unregister_button_icon.png"),
        LOGIN(13, "images/login_icon.png"),
        LOGIN_TICK(14, "images/login_tick_icon.png"),
        GOOGLE(15, "images/google_icon.png");

        final int code;
        String imagePath;

        IconType(int code, String image) {
            this.code = code;
            this.imagePath = image;
        }

        public static IconType fromCode(int code) {

            // A linear scan over all constants; an unknown code yields NONE rather than failing.
            for (IconType icon : values()) {
                if (icon.code == code)
                    return icon;
            }
            return NONE;
        }
    }
}
