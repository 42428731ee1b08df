package com.garvirio.gamecommon.baseGame.controls.editcontrol;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;

import java.text.DecimalFormatSymbols;

import app.core.DrawableRes;

import app.text.NumberFormatTextWatcher;

public class AmountEditText extends EditControl
{
    private final NumberFormatTextWatcher cashFormatter;

    public AmountEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns 0 for empty text or text that does not parse as a long, e.g. overflow past
     * Long.MAX_VALUE.
     */
    public long getCash()
    {
        // get cash value as a long 64-bit integer
        String strAmount = getText().toString();

        // remove grouping characters (e.g. commas, spaces)
        DecimalFormatSymbols symbols = cashFormatter.getDecimalFormat().getDecimalFormatSymbols();
        String groupChar = String.valueOf(symbols.getGroupingSeparator());
        // Only the grouping separator of the formatter's locale is removed, e.g. "1,250,000"
        // becomes 1250000.
        strAmount = strAmount.replace(groupChar, "");
        long lAmount = 0;
        if(!strAmount.isEmpty())
        {
            try {
                lAmount = Long.parseLong(strAmount);
            } catch (NumberFormatException e) {
                lAmount = 0;
            }
        }
        return lAmount;
    }

    public void setCash(long value)
    {
        // Goes through setText, so the formatter's TextWatcher also sees this text.
        setText(cashFormatter.getDecimalFormat().format(value));
    }

    public AmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // set proper input type for amount entry field (surpress decimal point button)
        setInputType(InputType.TYPE_CLASS_NUMBER);

        // Created after setInputType so the formatter is attached to the field once the
        // number-only input type is set.
        cashFormatter = new NumberFormatTextWatcher(this);

        // the formatter, as a TextWatcher, applies cash formatting to
        // everything the user types
        addTextChangedListener(cashFormatter);

        // setTextCursorDrawable() requires API 29
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            Drawable drawableCursor = ResourcesCompat.getDrawable(getResources(), DrawableRes.textCursor, null);
            setTextCursorDrawable(drawableCursor);
        }
    }
}
