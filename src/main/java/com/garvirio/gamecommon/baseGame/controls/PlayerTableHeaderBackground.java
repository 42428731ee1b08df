/*
 * Paints a tiled texture with a vertical darkening, dark inner strips along each edge and a grey
 * border, and can punch a round notch near the top-right corner. Each onDraw builds the whole
 * picture in an offscreen bitmap the size of the view and then copies it to the screen canvas.
 * updateBackground and updateCutMask rebuild their bitmaps, edge paths and gradients only when the
 * measured size changes, so later frames reuse them. setWithCut only flips a flag and does not
 * request a redraw, so the notch appears or disappears on the next onDraw.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.util.AppHelper;

public class PlayerTableHeaderBackground extends View {
    /**
     * Darkening gradient over the whole area; its shader is replaced whenever the background
     * bitmap is rebuilt for a new size.
     */
    private Paint shadowPaint = null;
    /**
     * One paint and one path per edge, in the order top, right, bottom, left. The slots stay null
     * until updateBackground fills them, so onDraw must call updateBackground before drawing them.
     */
    private Paint cornerPaints[] = null;
    private Path cornerPaths[] = null;

    private boolean cutEnabled = false;
    private float strokeWidth;
    private float cornerRadius;
    /**
     * Opaque disc mask for the notch. It exists only while the cut is enabled and is freed in
     * onDraw when the cut is off.
     */
    private Bitmap cutMaskBitmap = null;
    private Canvas cutCanvas = null;
    private Canvas backgroundCanvas = null;
    private Paint cutPaint = null;
    private PorterDuffXfermode xferXor = null;
    private RadialGradient cutGradient = null;

    private Paint texturePaint;

    private Bitmap backgroundBitmap;

    public PlayerTableHeaderBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerTableHeaderBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The texture is loaded once and tiled in both directions, so it fills any view size
        // without scaling.
        Bitmap textureBitmap = GameResourceManager.getInstance().loadBitmap("images/pt_granite_pattern.png");

        BitmapShader shader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaints = new Paint[4];
        cornerPaths = new Path[4];

        cutCanvas = new Canvas();
        backgroundCanvas = new Canvas();

        cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        xferXor = new PorterDuffXfermode(PorterDuff.Mode.XOR);

        texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        texturePaint.setShader(shader);
        
        cutEnabled = false;

        // Both sizes are fixed in dp when the view is built. The notch geometry in onDraw and
        // updateCutMask is derived from them.
        strokeWidth = AppHelper.dpToPx(2);
        cornerRadius = AppHelper.dpToPx(30);
    }

    private void updateCutMask(int w, int h) {
        // The notch centre sits 0.6 radius in from the right and top edges. With a 30dp radius the
        // centre is 18dp in, so the circle runs past both edges and bites into the corner.
        float cutX = w - (cornerRadius * 0.6f);
        float cutY = cornerRadius * 0.6f;

        // Rebuilt only on a size change. After onDraw frees the mask while the cut is off, the
        // null check recreates it when the cut is turned back on.
        if(cutMaskBitmap == null || w != cutMaskBitmap.getWidth() || h != cutMaskBitmap.getHeight()) {
            if(cutMaskBitmap != null) {
                cutMaskBitmap.recycle();
                cutMaskBitmap = null;
            }

            cutMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cutCanvas.setBitmap(cutMaskBitmap);
            cutCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            cutPaint.setColor(0xff000000);
            cutPaint.setStyle(Paint.Style.FILL);
            // Filled disc slightly smaller than the notch radius. onDraw XORs it over the
            // background to cut the hole.
            cutCanvas.drawCircle(cutX, cutY, cornerRadius - strokeWidth, cutPaint);

            // Solid black out to 97% of the radius, then fading to transparent at the rim, giving
            // the notch a soft dark edge.
            cutGradient = new RadialGradient(cutX, cutY, cornerRadius + strokeWidth / 2f, new int[]{0xFF000000, 0xFF000000, 0x00000000}, new float[] {0, 0.97f, 1}, Shader.TileMode.CLAMP);
        }
    }

    private void updateBackground(int w, int h) {
        // The edge paths, edge paints and shadow gradient depend on w and h, so all of them are
        // rebuilt together with the bitmap.
        if(backgroundBitmap == null || w != backgroundBitmap.getWidth() || h != backgroundBitmap.getHeight()) {
            if(backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }

            backgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            backgroundCanvas.setBitmap(backgroundBitmap);


            // Width of the shaded strip along each edge.
            float g = AppHelper.dpToPx(2);

            // shaded strips along the inner side of each edge
            float[] coords = new float[]{0, 0, w, 0, w, h, 0, h, 0, 0};
            // coords lists the corners clockwise from the top-left and repeats the first, so pairs
            // i and i+1 give edge i. Math.abs(c - g) turns 0 into g and w into w - g, so each path
            // is a trapezoid inset by g. Example with w=100, h=50, g=2: the right edge runs
            // (100,0) to (100,50) and its inner points are (98,48) and (98,2).
            for (int i = 0; i < cornerPaths.length; ++i) {
                cornerPaths[i] = new Path();
                cornerPaths[i].moveTo(coords[2 * i], coords[2 * i + 1]);
                cornerPaths[i].lineTo(coords[2 * i + 2], coords[2 * i + 3]);
                cornerPaths[i].lineTo(Math.abs(coords[2 * i + 2] - g), Math.abs(coords[2 * i + 3] - g));
                cornerPaths[i].lineTo(Math.abs(coords[2 * i] - g), Math.abs(coords[2 * i + 1] - g));
                cornerPaths[i].close();

                cornerPaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Equal y values mark a horizontal edge, which gets a vertical
                // black-to-transparent gradient across the strip. A vertical edge gets a
                // horizontal one, so every strip fades toward the inside.
                if (coords[2 * i + 1] == coords[2 * i + 3]) {
                    cornerPaints[i].setShader(new LinearGradient(0, coords[2 * i + 1], 0, Math.abs(coords[2 * i + 1] - g), 0xff000000, 0x00000000, Shader.TileMode.CLAMP));
                } else {
                    cornerPaints[i].setShader(new LinearGradient(coords[2 * i], 0, Math.abs(coords[2 * i] - g), 0, 0xff000000, 0x00000000, Shader.TileMode.CLAMP));
                }
            }

            // Black that is more opaque at the top than at the bottom, laid over the texture.
            shadowPaint.setShader(new LinearGradient(0, 0, 0, h, 0xAF000000, 0x64000000, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        float cutX = w - (cornerRadius * 0.6f);
        float cutY = cornerRadius * 0.6f;


        // Must run before the edge paths are drawn, because it is the only place that creates
        // them.
        updateBackground(w, h);

        // The bitmap is reused between frames, so it is cleared first. Without this the XOR cut
        // and the translucent layers would build up on top of the previous frame.
        backgroundCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        backgroundCanvas.drawRect(0, 0, w, h, texturePaint);
        backgroundCanvas.drawRect(0, 0, w, h, shadowPaint);

        // Darkens the notch area with the soft-edged gradient disc before the strips and border
        // are drawn over it.
        if(cutEnabled) {
            updateCutMask(w, h);


            cutPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            cutPaint.setShader(cutGradient);
            backgroundCanvas.drawCircle(cutX, cutY, cornerRadius + strokeWidth / 2f, cutPaint);
            cutPaint.setShader(null);
        }

        // Draws the inner shaded strips along all four edges.
        for (int i = 0; i < cornerPaths.length; ++i) {
            backgroundCanvas.drawPath(cornerPaths[i], cornerPaints[i]);
        }

        // cutPaint is shared by several steps, so its style, stroke width, colour, shader and
        // xfermode are set right before each use. The border stroke is centred on the bitmap edge,
        // so half of it falls outside the bitmap.
        cutPaint.setStyle(Paint.Style.STROKE);
        cutPaint.setStrokeWidth(strokeWidth);
        cutPaint.setColor(0xff848484);
        backgroundCanvas.drawRect(0, 0, w, h, cutPaint);

        if(cutEnabled) {
            cutPaint.setStyle(Paint.Style.FILL);
            // XOR with the opaque mask clears the pixels where both are opaque. This leaves a
            // transparent hole of radius cornerRadius minus strokeWidth, ringed by the darker
            // gradient that was painted earlier.
            cutPaint.setXfermode(xferXor);
            backgroundCanvas.drawBitmap(cutMaskBitmap, 0, 0, cutPaint);
            cutPaint.setXfermode(null);

            cutPaint.setStyle(Paint.Style.STROKE);
            cutPaint.setStrokeWidth(strokeWidth);
            cutPaint.setColor(0xff848484);
            // Grey outline around the hole, matching the border colour and width.
            backgroundCanvas.drawCircle(cutX, cutY, cornerRadius - strokeWidth, cutPaint);
        } else {
            // Frees the mask while the cut is off. updateCutMask recreates it on demand.
            if(cutMaskBitmap != null) {
                cutMaskBitmap.recycle();
                cutMaskBitmap = null;
            }
        }

        // The xfermode was reset to null above, so the composed bitmap is copied with normal
        // blending.
        canvas.drawBitmap(backgroundBitmap, 0, 0, cutPaint);
    }

    /**
     * Only stores the flag. Callers need a redraw, such as invalidate(), for the change to show.
     */
    public void setWithCut(boolean withCut) {
        this.cutEnabled = withCut;
    }
}
