/*
 * Single-line search field with a 14-character limit, a fixed Roboto font outside edit mode and an
 * IME search action. A text watcher runs after every change: it notifies the optional
 * SearchListener and shows the optional clear button only while the text is non-empty. Clicking
 * that button empties the text, which passes through the same watcher, so the listener hears of it
 * and the button hides again.
 */
package com.garvirio.gamecommon.baseGame.controls.editcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.AppHelper;
import app.util.ColorPalette;

import app.core.DimenRes;
import app.core.DrawableRes;
import app.core.ResourceIdsPrimary;
import app.core.StyleableRes;

public class FilterEditControl extends AppCompatEditText implements View.OnClickListener
{
    /**
     * The callback carries no text; receivers read it from the field themselves.
     */
    public interface SearchListener {
        void onSearchTextChanged();
    }

    // (( input ))

    private SearchListener searchListener;
    /**
     * Null until setClearButton is called; the watcher skips it while it is null.
     */
    private View clearButton;

    @Override
    public void onClick(View v) {
        if(v == clearButton) {
            // Clearing triggers afterTextChanged, which notifies the listener and hides the
            // button.
            setText("");
        }
    }

    // (( interface ))

    public void setClearButton(View clearBtn)
    {
        clearButton = clearBtn;
        // The argument must not be null, since it is used at once.
        clearButton.setOnClickListener(this);
        // Starts hidden whatever the current text is; it only shows after the next change.
        clearButton.setVisibility( INVISIBLE );
    }
    public void setOnSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    // ===

    @Override
    public void setTypeface(Typeface tf, int style)
    {
        // Outside edit mode, the requested typeface and style are ignored and the font asset is
        // loaded again on every call.
        if(isInEditMode())
            super.setTypeface(tf, style);
        else
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf"));
    }

    // ===

    public FilterEditControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FilterEditControl(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // label

        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.filterEditTextSize));
        if (!isInEditMode())
        {
            if (attrs != null)
            {
                TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, StyleableRes.FilterEditControl, 0, 0);

                String strHint = attributes.getString(StyleableRes.FilterEditControl_hint);

                attributes.recycle();

                if(strHint != null && !strHint.isEmpty()) {
                    setHint(AppHelper.getString(strHint));
                }
            }

            int dpHorizontalPadding = AppHelper.dpToPxInt(6);
            int dpVerticalPadding = AppHelper.dpToPxInt(4);
            setPadding(dpHorizontalPadding, dpVerticalPadding, dpHorizontalPadding, dpVerticalPadding);

            setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.filterEditText));
            setHintTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.filterEditText));
        }

        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        setMaxLines(1);
        // setSingleLine installs a single-line transformation; it is skipped for password
        // variations so their masking is kept.
        if((getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == 0)
            setSingleLine();
        // setGravity replaces the whole value, so the final gravity is CENTER_HORIZONTAL rather
        // than the LEFT | CENTER_VERTICAL set above.
        setGravity(Gravity.CENTER_HORIZONTAL);

        // search action, no extracted input UI
        setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // () background ()

        setBackgroundResource( DrawableRes.filterEditBackground );

        // () input ()

        setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                if(searchListener != null) {
                    searchListener.onSearchTextChanged();
                }

                if(clearButton != null)
                {
                    clearButton.setVisibility( s.length() > 0 ? VISIBLE : INVISIBLE );
                }
            }
        });

        setFocusable(true);
        setFocusableInTouchMode(true);

        AppHelper.setCursorColor(this,DrawableRes.filterEditCursor);
    }
}
