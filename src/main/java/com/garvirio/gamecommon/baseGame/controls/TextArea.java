/*
 * An edit field held to a fixed 30dp height, with Roboto asset fonts and swappable backgrounds for
 * its default, focused and invalid states. Outside the layout editor, the constructor sets text
 * size, padding and colours. In every case it applies the default background, top-left gravity,
 * multi-line input without suggestions, and cursor styling. setInvalid, showFocused and
 * resetToDefault each pair a background with showing or clearing the error popup.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.ColorPalette;
import app.util.AppHelper;

import app.core.DrawableRes;
import app.core.ResourceIdsPrimary;

import androidx.core.content.res.ResourcesCompat;

public class TextArea extends AppCompatEditText{

	/**
	 * Drawable resources used by the state methods. The constructor applies defaultBackground
	 * before any subclass constructor body runs, so a value a subclass sets takes effect at the
	 * next state call.
	 */
	protected int defaultBackground = DrawableRes.k;
	protected int focusedBackground = DrawableRes.i;
	protected int invalidBackground = DrawableRes.j;

	public TextArea(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextArea(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if(!isInEditMode()) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			int paddingH = AppHelper.dpToPxInt( 12);
			int paddingV = AppHelper.dpToPxInt(4);
			int minMaxHeight = AppHelper.dpToPxInt(30);
			setPadding(paddingH, paddingV, paddingH, paddingV);
			setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.a1));
			setHintTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.i1));
			setMinHeight(minMaxHeight);
			// Minimum and maximum are both 30dp, matching the height onMeasure forces, so extra
			// lines do not grow the box.
			setMaxHeight(minMaxHeight);
		}
		resetToDefault();
		setGravity(Gravity.TOP | Gravity.LEFT);

		int intFlag = getInputType();
		setInputType(intFlag | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		AppHelper.setCursorColor(this, DrawableRes.b);
		// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor in
		// landscape.
		setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		setFocusable(true);
		setFocusableInTouchMode(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Drawable cursorDrawable = ResourcesCompat.getDrawable(getResources(), DrawableRes.l, null);
			setTextCursorDrawable(cursorDrawable);
		}
	}

	public void clearInvalid() {
		// Keeps the invalid background and only removes the error message.
		setInvalid("");
	}

	public void resetToDefault() {
		setBackgroundResource(defaultBackground);
		setError(null);
	}

	public void showFocused() {
		setBackgroundResource(focusedBackground);
		setError(null);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       int w = widthMeasureSpec;
       // Width passes through unchanged; height is forced to 30dp unless the parent gives an exact
       // size.
       int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(AppHelper.dpToPxInt(30), MeasureSpec.EXACTLY);
       super.onMeasure(w, h);
   }
	
	public void setInvalid(String message) {
		setBackgroundResource(invalidBackground);
		// message must not be null, because isEmpty is called on it. The span's dip flag sets the
		// popup text to 14dip.
		if(!message.isEmpty()) {
			SpannableString ssb = new SpannableString(message);
			ssb.setSpan(new AbsoluteSizeSpan(14, true), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setError(ssb);
		}else {
			setError(null);
		}
	}
	
	public void setMaxLength(int maxLength){
		 // Replaces all filters with this one, so any filter set earlier is dropped.
		 InputFilter[] FilterArray = new InputFilter[1];
		 FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		 setFilters(FilterArray);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		if(isInEditMode()) {
			super.setTypeface(tf, style);
			return;
		}
		Typeface fontTf;
		// Style 1 loads Roboto-Bold and any other style loads Roboto-Regular; the one-argument
		// call drops the style.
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
