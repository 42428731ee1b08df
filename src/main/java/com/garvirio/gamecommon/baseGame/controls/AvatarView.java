/*
 * Draws a player's avatar clipped to a circle inside a colored ring with a soft shadow, or a text
 * label on a filled disc instead of the picture. setAvatar takes the bitmap from a caller-supplied
 * cache keyed by player id and reloads it when the stored version differs. Without a cache entry
 * it decodes the player's picture file from app storage, reusing an old bitmap's memory when the
 * new image fits. updateScaled keeps a copy scaled to the view size. onDraw builds the mask, ring
 * and shadow layers on one pass and composes them with the scaled avatar on the next, with the
 * needsRebuild flag linking the two steps.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.core.ResourceIdsPrimary;

import app.player.AspectRatioMeasure;
import app.player.Player;

import app.util.AppHelper;
import app.util.ColorPalette;
import app.util.PictureManager;

import java.io.File;
import java.util.HashMap;

public class AvatarView extends ImageView
{
    /**
     * Shared by all instances, so each new view takes the next value and the first instanceId is
     * 1.
     */
    private static long         idCounter        = 0;
    private Bitmap              avatarBitmap;
    /**
     * These are offscreen layers at the view's size: frameBitmap receives the clipped avatar,
     * maskBitmap holds the opaque disc used for clipping, and overlayBitmap holds the ring and
     * shadow drawn on top.
     */
    private Bitmap              frameBitmap, maskBitmap, overlayBitmap;
    private Paint               framePaint;
    /**
     * DST_IN keeps destination pixels only where the drawn source is opaque, which is how onDraw
     * cuts the avatar to the mask disc.
     */
    private PorterDuffXfermode  xferMode         = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Paint               textPaint;
    private Paint               backgroundPaint;
    private AspectRatioMeasure  aspectRatio      = new AspectRatioMeasure(1.0);
    /**
     * Drawn whenever there is no usable avatar; each instance asks the resource manager for it
     * when it is constructed.
     */
    private Bitmap              defaultAvatar    = GameResourceManager.getInstance().loadBitmap("images/avatar_no_photo.png");
    public long                 instanceId       = ++idCounter;
    private Bitmap              scaledBitmap;
    private Rect                bounds           = new Rect();
    private Canvas              bufferCanvas;
    private String              avatarText       = "";
    /**
     * When true, drawing and getAvatarBitmap fall back to defaultAvatar, even if avatarBitmap
     * still holds an older bitmap.
     */
    boolean                     emptyAvatar      = true;
    private int                 frameColor;
    /**
     * True once buildMasks has produced the layers, and onDraw composes only while it is true;
     * setFrameColor and onSizeChanged set it back to false, so the next draw rebuilds the layers.
     */
    private boolean             needsRebuild     = false;
    /**
     * True while avatarBitmap belongs to the caller's cache, in which case setBitmap must not
     * recycle it.
     */
    private boolean             avatarCached     = false;

    public AvatarView(Context context, AttributeSet attrs, int s)
    {
        super(context, attrs, s);

        // framePaint is shared by the ring, shadow, mask and compositing steps, so buildMasks and
        // onDraw reset its color, style, shader and transfer mode around each use.
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setAntiAlias(true);
        resetFrameColor();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ColorPalette.resolveColor(ResourceIdsPrimary.COLOR_AVATAR_TEXT));
        textPaint.setTextSize(15f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(ColorPalette.resolveColor(ResourceIdsPrimary.COLOR_AVATAR_BACKGROUND));
    }

    // A bitmap can be reused for decoding only if the decoded image fits into its allocation.
    private static boolean canReuse(Bitmap inBitmap, BitmapFactory.Options options)
    {
        // A recycled bitmap has no memory left to decode into.
        if(inBitmap.isRecycled())
            return false;

        // The bounds-only decode reports the full image size, and dividing by the sample size (0
        // counts as 1) gives the decoded size. For example, 200 by 100 at inSampleSize 2 becomes
        // 100 by 50, which at 4 bytes per pixel needs 20000 bytes.
        final int srcWidth = options.outWidth / Math.max(options.inSampleSize, 1);
        final int srcHeight = options.outHeight / Math.max(options.inSampleSize, 1);
        final int srcByteCount = srcWidth * srcHeight * bytesPerPixel(inBitmap.getConfig());

        return srcByteCount <= inBitmap.getAllocationByteCount();
    }

    /**
     * Recreates the three layers at the current view size, recycling the previous ones first; it
     * needs a width and height above zero, which onDraw checks before calling it.
     */
    private void buildMasks()
    {
        if(frameBitmap != null)
        {
            frameBitmap.recycle();
            frameBitmap = null;
        }

        if(maskBitmap != null)
        {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        if(overlayBitmap != null)
        {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }

        frameBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        bufferCanvas = new Canvas(frameBitmap);
        final Canvas maskCanvas = new Canvas(maskBitmap);
        final Canvas overlayCanvas = new Canvas(overlayBitmap);

        // Ring thickness and outer radius scale with the width. At 200 px the stroke is 7 px and
        // the radius 103 px, so the ring is stroked on a circle of radius 96, the same radius as
        // the clip disc below.
        final float strokeWidth = (float)frameBitmap.getWidth() * 0.035f;
        final float ovalWidth = (float)frameBitmap.getWidth() * 0.515f;

        // The frame color is read when the layers are built, so a later color change appears only
        // after a rebuild.
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(strokeWidth);
        framePaint.setStyle(Paint.Style.STROKE);
        overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        overlayCanvas.drawCircle(getWidth() / 2f, getHeight() / 2f, ovalWidth - strokeWidth, framePaint);
        framePaint.setStrokeWidth(1);

        framePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The shadow is a radial gradient over the outer radius, with color stops between 83% and
        // 95% of it, about 85 to 98 px at a radius of 103 px, so it shades only a band near the
        // ring.
        framePaint.setShader(new RadialGradient(getWidth()/2f, getHeight()/2f, ovalWidth,
                                                new int[]{ 0x000000, 0xd9000000, Color.BLACK, 0x88000000, 0x000000 },
                                                new float[]{ 0.83f, 0.882f, 0.885f, 0.91F, 0.95f}, Shader.TileMode.CLAMP));
        overlayCanvas.drawCircle(getWidth()/2f, getHeight()/2f, ovalWidth, framePaint);
        // The shader is removed so that later fills with framePaint are solid.
        framePaint.setShader(null);

        framePaint.setColor(Color.BLACK);
        framePaint.setStrokeWidth(strokeWidth);
        framePaint.setStyle(Paint.Style.FILL);
        // The mask is cleared and then filled with an opaque disc just inside the ring; with
        // DST_IN only its alpha matters.
        maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        maskCanvas.drawCircle(getWidth() / 2f, getHeight() / 2f, ovalWidth - strokeWidth, framePaint);

        // Marks the layers as ready and requests another draw, in which onDraw composes them.
        needsRebuild = true;
        invalidate();
    }

    private static int bytesPerPixel(Bitmap.Config config)
    {
        // A null config is counted as ARGB_8888.
        if(config == null)
            config = Bitmap.Config.ARGB_8888;

        int v = 4;

        // ALPHA_8 counts as 1 byte, RGB_565 and ARGB_4444 as 2, and every other config as 4.
        switch(config)
        {
            case ALPHA_8:
                v = 1;
                break;
            case RGB_565:
            case ARGB_4444:
                v = 2;
                break;
        }
        return v;
    }

    /**
     * Draws each newline-separated line centered horizontally, with the first baseline lifted so
     * the block sits around the vertical center.
     */
    private void drawCenteredText(String s, Canvas canvas)
    {
        String[] lines = s.split("\n");
        int lineCount = lines.length;

        int x = getWidth() / 2;
        // Centers one baseline, then lifts it by (lineCount - 1) times (ascent + descent). With
        // ascent -14, descent 4, height 100 and two lines, y = 50 + 5 - 10 = 45.
        int y = (int)(getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2 + (textPaint.descent() + textPaint.ascent()) * (lineCount - 1));
        for(String line : s.split("\n"))
        {
            canvas.drawText(line, x, y, textPaint);
            // Each following line moves down one line height, |ascent| + descent, which is 18 px
            // in the example, so the second line lands at 63.
            y = (int)(y + (-textPaint.ascent() + textPaint.descent()));
        }
    }

    /**
     * Decodes the player's picture file only when the avatar version is above zero and the file
     * exists; otherwise it just marks the view empty.
     */
    private void loadAvatar(Player player, HashMap bitmapCache)
    {
        final File f = new File(getContext().getFilesDir(), PictureManager.getPictureFileName(player));

        if(player.getAvatarVersion() > 0 && f.exists())
        {
            Bitmap reuseAvatarBitmap = avatarBitmap;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // A cached bitmap for this player is removed from the cache and offered as memory for
            // the new decode.
            if(bitmapCache != null && bitmapCache.containsKey(player.getId()))
            {
                final Bitmap reuseBitmap = ((CachedAvatar)bitmapCache.get(player.getId())).getBitmap();
                bitmapCache.remove(player.getId());

                // inJustDecodeBounds makes this decode read only the image size into options,
                // which canReuse needs; it is switched off again before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getPath(), options);

                if(canReuse(reuseBitmap, options))
                {
                    options.inMutable = true;
                    options.inBitmap = reuseBitmap;
                }
                options.inJustDecodeBounds = false;
            }
            else if(bitmapCache == null && reuseAvatarBitmap != null)
            {
                // Without a cache, the view's current bitmap is offered for reuse instead.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getPath(), options);

                if(canReuse(reuseAvatarBitmap, options))
                {
                    options.inMutable = true;
                    options.inBitmap = reuseAvatarBitmap;
                }

                options.inJustDecodeBounds = false;
            }

            // BitmapFactory returns null when decoding fails, and the view is then marked empty so
            // defaultAvatar is drawn.
            avatarBitmap = BitmapFactory.decodeFile(f.getPath(), options);
            emptyAvatar = avatarBitmap == null;
            // Only a successful decode goes into the cache, tagged with the player's current
            // avatar version so that setAvatar can spot stale entries.
            avatarCached = !emptyAvatar && bitmapCache != null;

            if(!emptyAvatar && bitmapCache != null)
                bitmapCache.put(player.getId(), new CachedAvatar(player.getAvatarVersion(), avatarBitmap));

            updateScaled();
            invalidate();
        }
        else if(!emptyAvatar)
        {
            // Marks the view empty without an immediate invalidate and schedules a redraw with
            // postInvalidate; a view that is already empty is left alone.
            setEmptyAvatar(false);
            postInvalidate();
        }
    }

    /**
     * Keeps scaledBitmap as the avatar scaled to the view's size, working only when the avatar is
     * usable and the view has been sized.
     */
    private void updateScaled()
    {
        if(avatarBitmap != null && !avatarBitmap.isRecycled() && getWidth() > 0 && getHeight() > 0)
        {
            // A new copy is made when none exists, when it is not the current avatar bitmap, or
            // when its size differs from the view's.
            if(scaledBitmap == null ||
               !scaledBitmap.equals(avatarBitmap) ||
               scaledBitmap.getWidth() != getWidth() ||
               scaledBitmap.getHeight() != getHeight())
            {
                // The old copy is recycled unless it is the avatar itself.
                if(scaledBitmap != null && !scaledBitmap.equals(avatarBitmap))
                    scaledBitmap.recycle();
                scaledBitmap = AppHelper.scaleBitmapRecycle(avatarBitmap, getWidth(), getHeight(), false);
            }
        }

        // Whatever happened above, a missing or recycled avatar or copy leaves scaledBitmap null,
        // so onDraw falls back to defaultAvatar.
        if(avatarBitmap == null || avatarBitmap.isRecycled() || scaledBitmap == null || scaledBitmap.isRecycled())
            scaledBitmap = null;
    }

    /**
     * Decodes the file again without memory reuse and replaces the player's cache entry;
     * bitmapCache must not be null here.
     */
    private void reloadAvatar(Player player, HashMap bitmapCache)
    {
        final File f = new File(getContext().getFilesDir(), PictureManager.getPictureFileName(player));
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        avatarBitmap = BitmapFactory.decodeFile(f.getPath(), options);
        emptyAvatar = avatarBitmap == null;
        updateScaled();
        invalidate();

        // The entry is replaced even when decoding returned null, so the new version is recorded
        // and a later call with the same version takes the cached path.
        bitmapCache.remove(player.getId());
        bitmapCache.put(player.getId(), new CachedAvatar(player.getAvatarVersion(), avatarBitmap));
        avatarCached = true;
    }

    public void clearText()
    {
        avatarText = "";
    }

    public void setBitmap(Bitmap bitmap, boolean callInvalidate)
    {
        if(bitmap != null)
        {
            if(avatarBitmap != null && !avatarCached)
            {
                // The previous bitmap is recycled unless the cache still holds it.
                avatarBitmap.recycle();
                avatarBitmap = null;
            }
            avatarBitmap = bitmap;
            // A bitmap passed in here is treated as the view's own, so the next setBitmap with a
            // bitmap recycles it.
            avatarCached = false;
            emptyAvatar = false;
            updateScaled();

            if(callInvalidate)
                invalidate();
        }
    }

    public Bitmap getAvatarBitmap()
    {
        return avatarBitmap != null && !emptyAvatar ? avatarBitmap : defaultAvatar;
    }

    public int getFrameColor()
    {
        return frameColor;
    }

    public void resetFrameColor()
    {
        setFrameColor(ColorPalette.resolveColor(ResourceIdsPrimary.COLOR_AVATAR_DEFAULT_FRAME));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Size comes from the aspect-ratio helper built with ratio 1.0, not from ImageView's own
        // measuring.
        aspectRatio.measure2(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(aspectRatio.getMeasuredWidth(), aspectRatio.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        updateScaled();
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the flag makes the next onDraw rebuild the layers at the new size.
        needsRebuild = false;
    }

    public void clearAvatar()
    {
        setEmptyAvatar(true);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // The scaled avatar, or defaultAvatar when empty, is first composed into frameBitmap
        // through the mask so that only the disc remains.
        if(needsRebuild)
        {
            bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

            bounds.right = frameBitmap.getWidth();
            bounds.bottom = frameBitmap.getHeight();

            // With DST_IN set, drawing the mask keeps avatar pixels only inside the disc; the mode
            // is removed afterwards so the screen draws below blend normally.
            framePaint.setXfermode(xferMode);
            bufferCanvas.drawBitmap(!(emptyAvatar || scaledBitmap == null || scaledBitmap.isRecycled()) ? scaledBitmap : defaultAvatar, null, bounds, null);
            bufferCanvas.drawBitmap(maskBitmap, null, bounds, framePaint);
            framePaint.setXfermode(null);

            bounds.right = getWidth();
            bounds.bottom = getHeight();

            // Non-empty text replaces the picture with a background disc and the text, and the
            // ring and shadow overlay are drawn over either one.
            if(!avatarText.isEmpty())
            {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, backgroundPaint);
                drawCenteredText(avatarText, canvas);
            }
            else
                canvas.drawBitmap(frameBitmap, null, bounds, framePaint);

            canvas.drawBitmap(overlayBitmap, null, bounds, framePaint);
        }
        else
        {
            // The layers need a non-zero size, so before layout the draw is retried after 100 ms.
            if(getWidth() > 0 && getHeight() > 0)
                buildMasks();
            else
                postInvalidateDelayed(100);
        }
    }

    public void setAvatarBitmap(Bitmap bitmap)
    {
        setBitmap(bitmap, true);
    }

    public void setAvatarText(String s)
    {
        // Neither the text nor the text size redraws the view by itself; both take effect on the
        // next draw.
        avatarText = s;
    }

    public void setAvatarTextSize(int size)
    {
        textPaint.setTextSize(size);
    }

    /**
     * Uses the cache entry for the player's id when there is one and otherwise loads from the
     * file; a null cache always loads from the file.
     */
    public void setAvatar(Player player, HashMap bitmapCache)
    {
        CachedAvatar cachedAvatar;

        if(bitmapCache != null && bitmapCache.containsKey(player.getId()))
        {
            cachedAvatar = (CachedAvatar)bitmapCache.get(player.getId());

            if(cachedAvatar != null)
            {
                // Version 0 clears the view and drops the entry, a different version reloads the
                // file, and a matching version reuses the cached bitmap, which the view then does
                // not recycle. An entry whose value is null leaves the view unchanged.
                if(player.getAvatarVersion() == 0)
                {
                    clearAvatar();
                    bitmapCache.remove(player.getId());
                }
                else if(cachedAvatar.getVersion() != player.getAvatarVersion())
                    reloadAvatar(player, bitmapCache);
                else
                {
                    avatarBitmap = cachedAvatar.getBitmap();
                    avatarCached = true;
                    emptyAvatar = avatarBitmap == null;
                    updateScaled();
                    invalidate();
                }
            }
        }
        else
        {
            loadAvatar(player, bitmapCache);
        }
    }

    public void setEmptyAvatar(boolean invalidate)
    {
        // The argument only decides whether to redraw now; the view is always marked empty.
        emptyAvatar = true;
        if(invalidate)
            invalidate();
    }

    public void setFrameColor(int frameColor)
    {
        this.frameColor = frameColor;

        // The new color is used when the layers are rebuilt, which clearing the flag causes on the
        // next draw; no redraw is scheduled here.
        needsRebuild = false;
    }

    /**
     * A cache value that pairs a decoded avatar with the avatar version it came from.
     */
    public static class CachedAvatar
    {
        private long    version;
        private Bitmap bitmap;

        CachedAvatar(long v, Bitmap bmp)
        {
            version = v;
            bitmap = bmp;
        }

        public long getVersion()
        {
            return version;
        }

        public Bitmap getBitmap()
        {
            return bitmap;
        }
    }
}
