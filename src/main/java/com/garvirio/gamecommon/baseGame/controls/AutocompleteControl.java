/*
 * Styles a single-line autocomplete input with fixed padding, colours, cursor and a 30dp height,
 * and switches its background between normal, highlighted and invalid looks. setupView runs once
 * from the constructor and skips resource styling in edit mode. markNormal, markHighlighted and
 * setInvalid each swap the background and set or clear the text view's error. At runtime
 * setTypeface replaces any requested typeface with bundled Roboto assets.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.core.DrawableRes;
import app.core.ResourceIdsPrimary;
import app.util.AppHelper;
import app.util.ColorPalette;

public class AutocompleteControl extends AppCompatAutoCompleteTextView {

    /**
     * Alert icon for setInvalid; it stays null in edit mode or when the image is missing, and
     * setError then receives a null icon.
     */
    protected Drawable errorIcon = null;

    public AutocompleteControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupView();
    }

    private void setupView() {

        if (!isInEditMode()) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            int pl = AppHelper.dpToPxInt(12);
            int pv = AppHelper.dpToPxInt(4);
            // Used as both minimum and maximum height, so the box is fixed at 30dp.
            int ph = AppHelper.dpToPxInt(30);

            setPadding(pl, pv, pl, pv);

            setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.inputText));
            setHintTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.inputHint));

            setMinHeight(ph);
            setMaxHeight(ph);

            AppHelper.setCursorColor(this, DrawableRes.inputCursor);

            errorIcon = GameResourceManager.getInstance().
                    loadDrawableIfExists("images/icon_alert_circle.png");

            if (errorIcon != null) {
                int iconMargin = AppHelper.dpToPxInt(5);
                // Starts 5dp from the left at its intrinsic size; setError with a drawable needs
                // the bounds set beforehand to draw it.
                errorIcon.setBounds(
                        iconMargin, 0,
                        iconMargin + errorIcon.getIntrinsicWidth(),
                        errorIcon.getIntrinsicHeight());
            }
        }

        // Runs in edit mode too, so previews show the normal background.
        markNormal();
        setMaxLines(1);
        setSingleLine();

        // OR keeps flags already set from XML and only adds these.
        setInputType(this.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setImeOptions(this.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    public void markInvalid() {
        // An empty message gives the invalid background without an error popup.
        setInvalid("");
    }

    public void markNormal() {
        setBackgroundResource(DrawableRes.inputBackground);
        setError(null);
    }

    public void markHighlighted() {
        setBackgroundResource(DrawableRes.inputBackgroundHighlighted);
        setError(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height mode other than EXACTLY is forced to exactly 30dp.
        heightMeasureSpec =
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                        ? MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(AppHelper.dpToPxInt(30), MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setInvalid(String str) {
        setBackgroundResource(DrawableRes.inputBackgroundInvalid);

        if (!str.isEmpty()) {
            SpannableString msg = new SpannableString(str);
            // The error text is 14dip, separate from the field's 12dip text size.
            msg.setSpan(new AbsoluteSizeSpan(14, true), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setError(msg, errorIcon);
        } else {
            setError(null);
        }
    }

    public void setMaxLenght(int size) {
        InputFilter fArray[] = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(size);
        // Replaces all existing input filters with this single length limit.
        setFilters(fArray);
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        if (!isInEditMode()) {
            // Only plain BOLD picks the bold asset; BOLD_ITALIC and every other style fall back to
            // regular, the passed typeface is ignored, and each call creates a new Typeface from
            // assets.
            if (style == Typeface.BOLD) {
                super.setTypeface(
                        Typeface.createFromAsset(
                                this.getContext().getAssets(), "fonts/Roboto-Bold.ttf"));
            } else {
                super.setTypeface(
                        Typeface.createFromAsset(
                                this.getContext().getAssets(), "fonts/Roboto-Regular.ttf"));
            }
        } else {
            super.setTypeface(typeface, style);
        }

    }
}
