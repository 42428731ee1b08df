/*
 * Draws a single black question mark centred over a drawable background, sized to the view height.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.core.DrawableRes;

public class QuestionButtonControl extends View {
    Rect textBounds = new Rect();

    Paint textPaint;
    Typeface typeface;
    String text;

    public QuestionButtonControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    private void initialize() {
        this.setBackgroundResource(DrawableRes.questionButtonBackground);

        text = "?";

        textPaint = new Paint();
        // The font is loaded from assets once per view, not on every draw.
        typeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        textPaint.setARGB(0xff, 0, 0, 0);
        textPaint.setTypeface(typeface);
        // The text size equals the canvas height, and the glyph bounds are measured again on each
        // draw, so the mark scales with the view.
        textPaint.setTextSize(canvas.getHeight());
        textPaint.getTextBounds(text,0, text.length(), textBounds);

        int x = (canvas.getWidth() - textBounds.width()) / 2;
        // Puts the baseline so the glyph's measured height is centred vertically. For example, a
        // height of 100 with bounds 70 tall gives y = 100 - 15 = 85.
        int y =  canvas.getHeight() - (canvas.getHeight() - textBounds.height()) / 2;

        canvas.drawText(text, x, y, textPaint);
    }
}
