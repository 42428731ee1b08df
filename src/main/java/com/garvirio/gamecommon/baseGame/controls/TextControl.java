/*
 * A text view that takes its font, text and compound icons from custom XML attributes and, once
 * span clicks are enabled, can send link taps to a listener. After reading the attributes, the
 * constructor calls setFont, which loads an asset font into customTypeface; both setTypeface
 * overrides then keep that font. enableSpanClicks installs a shared movement method that hit-tests
 * link spans and sets spanClicked. onTouchEvent returns that flag, so touches off links fall
 * through. setText(SpannableStringBuilder) recolours URL spans.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.util.ColorPalette;
import app.util.AppHelper;

import app.core.ResourceIdsPrimary;
import app.core.StyleableRes;

public class TextControl extends AppCompatTextView {

    /**
     * Set by SpanLinkMovementMethod when a touch lands on a clickable span. onTouchEvent resets it
     * before each event.
     */
    boolean spanClicked;
    OnSpanClickListener spanClickListener = null;
    boolean spanTouchEnabled = false;
    /**
     * Null until applyTypeface runs. Once set, both setTypeface overrides replace any requested
     * typeface with it.
     */
    Typeface customTypeface;

    public TextControl(Context context) {
        this(context, null, 0);
    }

    public TextControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor, or without attributes, nothing below runs, so no asset font is
        // loaded and customTypeface stays null.
        if (isInEditMode() || attrs == null)
            return;

        TypedArray a = this.getContext().getTheme().obtainStyledAttributes(
                attrs,
                StyleableRes.TextControl,
                0, 0);

        String fontRes;
        String text;
        int textType; // 0: resource, 1: upper, 2: lower, 3: capitalize
        String sLeftIcon, sTopIcon, sRightIcon, sBottomIcon;
        try {

            fontRes = a.getString(StyleableRes.TextControl_font);
            text = a.getString(StyleableRes.TextControl_text);
            textType = a.getInt(StyleableRes.TextControl_textType, 0);
            sLeftIcon = a.getString(StyleableRes.TextControl_drawableLeft);
            sTopIcon = a.getString(StyleableRes.TextControl_drawableTop);
            sRightIcon = a.getString(StyleableRes.TextControl_drawableRight);
            sBottomIcon = a.getString(StyleableRes.TextControl_drawableBottom);
        } finally {
            a.recycle();
        }

        // Runs even without a font attribute: a null fontRes makes applyTypeface pick a Roboto
        // file from the current style.
        setFont(fontRes);

        if (text != null && !text.isEmpty()) {

            // Type 0 treats the attribute as a string key; types 1-3 transform the literal text.
            // Any other number leaves the text set by the standard attributes.
            switch (textType) {
                case 0: // resource
                    setText(AppHelper.getString(text));
                    break;
                case 1: // upper
                    setText(AppHelper.toUpper(text));
                    break;
                case 2: // lower
                    setText(AppHelper.getLowercase(text));
                    break;
                case 3: // capitalize
                    setText(AppHelper.capitalize(text));
                    break;
            }

        }

        Drawable dLeftIcon = null;
        Drawable dTopIcon = null;
        Drawable dRightIcon = null;
        Drawable dBottomIcon = null;

        if (sLeftIcon != null && !sLeftIcon.isEmpty())
            dLeftIcon = GameResourceManager.getInstance().getDrawableByName(sLeftIcon);

        if (sTopIcon != null && !sTopIcon.isEmpty())
            dTopIcon = GameResourceManager.getInstance().getDrawableByName(sTopIcon);

        if (sRightIcon != null && !sRightIcon.isEmpty())
            dRightIcon = GameResourceManager.getInstance().getDrawableByName(sRightIcon);

        if (sBottomIcon != null && !sBottomIcon.isEmpty())
            dBottomIcon = GameResourceManager.getInstance().getDrawableByName(sBottomIcon);

        // Icons are set only when at least one name resolves. Then all four sides are replaced,
        // nulls included, which clears any standard drawables on the other sides.
        if (dLeftIcon != null || dTopIcon != null || dRightIcon != null || dBottomIcon != null) {
            setCompoundDrawablesWithIntrinsicBounds(dLeftIcon, dTopIcon, dRightIcon, dBottomIcon);
        }
    }

    /** Makes the text's link spans clickable (mail rows). */
    public void init() {
        enableSpanClicks();
    }

    public void enableSpanClicks() {
        spanTouchEnabled = true;
        setMovementMethod(SpanLinkMovementMethod.getInstance());
    }

    public void applyTypeface(String fontRes, int style) {

        // fontRes is an asset path. Without it, styles 1, 2 and 3 map to Roboto bold, italic and
        // bold-italic, and any other value maps to regular.
        if (fontRes != null) {
            customTypeface = Typeface.createFromAsset(getContext().getAssets(), fontRes);
        } else {
            switch (style) {
                case 1: // bold
                    customTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
                    break;
                case 2: // italic
                    customTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Italic.ttf");
                    break;
                case 3: // bold & italic
                    customTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-BoldItalic.ttf");
                    break;
                default: // regular
                    customTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
                    break;
            }
        }

        // Calls the superclass directly, skipping this class's override, and still passes the
        // style along.
        super.setTypeface(customTypeface, style);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs the movement method, which may set spanClicked. Returning that flag
        // means a touch off every link reports unhandled and can reach a parent's click handling.
        if (spanTouchEnabled) {
            spanClicked = false;
            super.onTouchEvent(event);
            return spanClicked;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setFont(String fontRes) {
        Typeface tf = getTypeface();
        int style = 0;
        if (tf != null)
            style = tf.getStyle();

        applyTypeface(fontRes, style);
    }

    public void setOnSpanClickListener(OnSpanClickListener onSpanClickListener) {
        spanClickListener = onSpanClickListener;
    }

    /**
     * Empties a recycled row's text, its spans with it, and drops the span click listener.
     */
    public void clear() {
        setText("");
        spanClickListener = null;
    }

    public void setStyle(int style) {
        // Always picks a Roboto file by style, which replaces any font that was set by name.
        applyTypeface(null, style);
    }

    public void setText(SpannableStringBuilder text) {
        // Each URLSpan is replaced by a copy with the same URL and range that draws in palette
        // colour E0; with two links, both are re-added at their old start and end. The builder is
        // changed in place. Only arguments whose static type is SpannableStringBuilder reach this
        // overload.
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);

        for (final URLSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            URLSpan newSpan = new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    int color = ColorPalette.resolveColor(ResourceIdsPrimary.E0);
                    ds.setColor(color);
                }
            };

            text.setSpan(newSpan, start, end, 0);
        }

        super.setText(text);
    }

    public void setTextFromHtml(String html) {

        Spanned spanned = null;
        // The result goes straight to the superclass setText, so links parsed from the HTML keep
        // the default link colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }

        super.setText(spanned);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Once customTypeface is set, the requested typeface and style are ignored.
        if (customTypeface == null)
            super.setTypeface(tf, style);
        else
            super.setTypeface(customTypeface);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (customTypeface == null)
            super.setTypeface(tf);
        else
            super.setTypeface(customTypeface);
    }

    public interface OnSpanClickListener {
        /**
         * Receives the tapped span in place of the span's own onClick.
         */
        void onSpanClick(ClickableSpan span);
    }

    private static class SpanLinkMovementMethod extends LinkMovementMethod {
        static SpanLinkMovementMethod instance;

        public static SpanLinkMovementMethod getInstance() {
            if (instance == null)
                instance = new SpanLinkMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates: a touch at x = 50, with total
                // left padding 10 and scrollX 0, becomes x = 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Using the offset as both start and end returns the spans covering that
                // character; only the first is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // The click fires only on ACTION_UP. A listener, when set, replaces the span's
                    // own onClick.
                    if (action == MotionEvent.ACTION_UP) {
                        if (widget instanceof TextControl) {
                            OnSpanClickListener listener = ((TextControl) widget).spanClickListener;
                            if (listener != null)
                                listener.onSpanClick(link[0]);
                            else
                                link[0].onClick(widget);
                        } else
                            link[0].onClick(widget);
                    }

                    // Set on both down and up, so TextControl.onTouchEvent returns true for the
                    // down event and keeps receiving the gesture.
                    if (widget instanceof TextControl) {
                        ((TextControl) widget).spanClicked = true;
                    }

                    return true;
                } else {
                    // Off a link, Touch still handles scrolling, but false is returned and
                    // spanClicked stays false.
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
