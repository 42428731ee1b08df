/*
 * Info button that draws its "i" icon into a bitmap at runtime instead of loading an image file.
 * XML attributes choose a framed or frameless style, the icon size, the stroke width and the
 * colours. Framed defaults to 24 dp with a 2 dp stroke and 8 dp padding; frameless defaults to 22
 * dp with a 1.5 dp stroke. Each setter stores its value and calls refresh, which sets or clears
 * the frame background and rebuilds the icon bitmap.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppHelper;
import app.util.ColorPalette;

import app.core.DrawableRes;
import app.core.IdRes;
import app.core.ResourceIdsPrimary;
import app.core.ResourceIdsSecondary;
import app.core.StyleableRes;

public class InfoButton extends ConstraintLayout {
    private ImageControl iconView;
    private TextControl labelView;

    private int buttonColor = 0xff6d6d6e;
    private int sizePx;
    private boolean framed;
    private float lineWidth;

    public InfoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceIdsSecondary.info_button, this, true);

        iconView = findViewById(IdRes.info_button_icon);
        labelView = findViewById(IdRes.info_button_text);
        // Default label colour, replaced below when attributes are present.
        labelView.setTextColor(getResources().getColor(ResourceIdsPrimary.info_button_text));

        if (attrs != null) {
            TypedArray styles = getContext().getTheme().obtainStyledAttributes(attrs, StyleableRes.InfoButton, 0, 0);

            framed = styles.getBoolean(StyleableRes.InfoButton_frame, true);

            if (framed) {
                sizePx = AppHelper.dpToPxInt(styles.getInteger(StyleableRes.InfoButton_size, 24));
                lineWidth = AppHelper.dpToPx(styles.getFloat(StyleableRes.InfoButton_lineWidth, 2.f));
                setPadding(AppHelper.dpToPxInt(8), AppHelper.dpToPxInt(8), AppHelper.dpToPxInt(8), AppHelper.dpToPxInt(8));
            } else {
                sizePx = AppHelper.dpToPxInt(styles.getInteger(StyleableRes.InfoButton_size, 22));
                lineWidth = AppHelper.dpToPx(styles.getFloat(StyleableRes.InfoButton_lineWidth, 1.5f));
                setPadding(0, 0, 0, 0);
            }

            buttonColor = styles.getInteger(StyleableRes.InfoButton_buttonColor, getResources().getColor(ResourceIdsPrimary.info_button_icon));
            labelView.setTextColor(styles.getColor(StyleableRes.InfoButton_textColor, ColorPalette.resolveColor(ResourceIdsPrimary.info_button_text)));

            styles.recycle();
        } else {
            // Without attributes the frameless defaults apply and the padding is not changed.
            framed = false;
            sizePx = AppHelper.dpToPxInt(22);
            lineWidth = AppHelper.dpToPx(1.5f);
        }

        refresh();
    }

    private Drawable buildFrameIcon() {
        // The radius is reduced by the stroke width so the stroked circle stays inside the bitmap.
        // With sizePx 48 and lineWidth 4: radius 20, dot from y 14.4 to 18.4, gap to 22.4, stem
        // from 22.4 to 33.6, all at x 24.
        float half = sizePx / 2.f;
        float fill = half - lineWidth;
        float center = sizePx * 0.5f;
        float length = sizePx * 0.3f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap b = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);

        paint.setColor(buttonColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);

        Canvas c = new Canvas(b);

        // SRC mode replaces every pixel with this zero-alpha colour, leaving the bitmap fully
        // transparent before drawing.
        c.drawColor(0x000000, PorterDuff.Mode.SRC);
        c.drawCircle(half, half, fill, paint);
        c.drawLine(center, length, center, length + lineWidth, paint);
        c.drawLine(center, length + lineWidth * 2, center, sizePx - length, paint);

        Drawable d = new BitmapDrawable(getResources(), b);

        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        return d;
    }

    private void refresh() {
        if (framed) {
            setBackgroundResource(DrawableRes.info_button_frame);
        } else {
            setBackground(null);
        }

        // The icon is rebuilt on every refresh, so a change of colour, size or line width shows at
        // once.
        iconView.setImage(buildFrameIcon());
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        refresh();
    }

    public void setFont(String fontName) {
        labelView.setFont(fontName);
    }

    public void setFrame(boolean frame) {
        framed = frame;
        refresh();
    }

    public void setLineWidth(float widthDp) {
        lineWidth = AppHelper.dpToPx(widthDp);
        refresh();
    }

    public void setSize(int sizeDp) {
        sizePx = AppHelper.dpToPxInt(sizeDp);
        refresh();
    }

    public void setText(String text) {
        labelView.setText(text);
        // Setting text also forces the label visible.
        labelView.setVisibility(VISIBLE);
    }
}
