/*
 * Horizontal divider drawn as a line near the top edge with a downward V-shaped notch at the
 * centre, using one Paint set up at construction.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.ColorPalette;

import app.core.ResourceIdsPrimary;

public class DividerControl extends View {

    Paint paint;
    //region Constructor
    public DividerControl(Context context, AttributeSet attr) {
        super(context, attr);

        initPaint();
    }
    //endregion

    private void initPaint() {
        paint = new Paint();

        paint.setAntiAlias(true);

        if (!isInEditMode()) {
            paint.setColor(ColorPalette.resolveColor(ResourceIdsPrimary.divider_line));
        }

        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        // The notch depth equals its half-width; e.g. width 100 and height 11 give a line from 0
        // to 40 at y 1, down to (50,10), up to (60,1), then on to 100.
        float halfHeight = (getHeight() - 1);
        float center = width / 2;

        // upper line
        canvas.drawLine(0, 1, center - halfHeight, 1, paint);

        canvas.drawLine(center - halfHeight, 1, center, halfHeight, paint);
        canvas.drawLine(center, halfHeight, center + halfHeight, 1, paint);

        canvas.drawLine(center + halfHeight, 1, width, 1, paint);
    }
}
