/*
 * Single-line chat input that styles itself once on construction, reports a released back key to a
 * registered listener, and uses a bundled Roboto asset font at runtime. The constructor runs init,
 * which sets text size, padding, colours, gravity, line limits, keyboard flags, a length cap and
 * the cursor colour. release clears every listener and removes the view from its parent, so it
 * must be called while the field is still attached to a ViewGroup.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.AppHelper;
import app.util.ColorPalette;

import app.core.DimenRes;
import app.core.DrawableRes;
import app.core.ResourceIdsPrimary;

public class ChatEditControl extends AppCompatEditText{

    //region Listeners
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }
    //endregion

    //region Constructor
    public ChatEditControl(Context context, AttributeSet attr) {
        super(context, attr);

        init();
    }
    //endregion

    private void init() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.chat_edit_text_size));

        // Density and palette lookups are skipped in the layout editor, where isInEditMode is
        // true.
        if (!isInEditMode()) {
            int side = AppHelper.dpToPxInt(8);
            int top = AppHelper.dpToPxInt(6);

            setPadding(side, top, side, top);
            setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.chat_edit_text));
            setHintTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.chat_edit_text));
        }

        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setMaxLines(1);

        // setSingleLine replaces the text transformation, so it runs only when the password
        // variation bit is clear, which keeps password masking intact.
        if ((getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == 0) {
            setSingleLine();
        }

        // NO_EXTRACT_UI stops the keyboard from opening its full-screen extract editor, as it
        // would typically do in landscape.
        setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Replaces any filters set from XML with a single limit of 240 characters.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(240)});


        AppHelper.setCursorColor(this, DrawableRes.chat_edit_cursor);
    }

    public void release() {
        setOnDissmisKeyboardListener(null);
        setOnLongClickListener(null);
        setOnEditorActionListener(null);
        setOnKeyListener(null);
        setOnTouchListener(null);
        ((ViewGroup) getParent()).removeView(this);
    }

    //region Keyboard Listener
    @Override
    public boolean onKeyPreIme (int keyCode, KeyEvent event) {
        // Only the key release fires the listener, so one back press gives one callback; the event
        // still goes to super so the keyboard closes as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnDissmisKeyboardListener(DismissListener listener) {
        dismissListener = listener;
    }
    //endregion

    //region Set correct Font on initialisation
    @Override
    public void setTypeface(Typeface tf, int style) {
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            // Outside the editor the passed typeface and style are ignored, and each call loads
            // the asset font again.
            tf = Typeface.createFromAsset( getContext().getAssets(), "fonts/Roboto-Regular.ttf");
            super.setTypeface(tf);
        }
    }
    //endregion
}
