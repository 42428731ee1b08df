/*
 * Image view that can size itself to a fixed aspect ratio and load images by name through the game
 * resource manager, optionally scaled. XML attributes set the scale, the image type, the ratio and
 * an initial image. The stored type then decides for every later setImage call whether the
 * drawable becomes the background or the image content.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.core.StyleableRes;

import app.player.AspectRatioMeasure;

public class ImageControl extends AppCompatImageView {

    private AspectRatioMeasure aspectRatio = null;
    private float imageScale = 1.0f;
    private int imageType = 0;

    //region Constructor
    public ImageControl(Context context) {
        // No attribute set here, so the scale stays 1, the type stays 0 and no ratio is applied.
        super(context, null, 0);
    }

    public ImageControl(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ImageControl(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        readAttributes(attr);
    }
    //endregion

    private void readAttributes(AttributeSet attr) {
        if (attr != null) {
            TypedArray styles = getContext().getTheme().obtainStyledAttributes(attr, StyleableRes.ImageControl, 0, 0);

            // The type is read before the image attribute below, so the initial image uses the
            // configured type.
            imageScale = styles.getFloat(StyleableRes.ImageControl_imageScale, 1.0f);
            imageType = styles.getInt(StyleableRes.ImageControl_imageType, 0);

            if (styles.hasValue(StyleableRes.ImageControl_aspectRatio)) {
                float ratio = styles.getFloat(StyleableRes.ImageControl_aspectRatio, 0.f);

                aspectRatio = new AspectRatioMeasure(ratio);
            }

            if (styles.hasValue(StyleableRes.ImageControl_image) && !isInEditMode()) {
                setImage(styles.getString(StyleableRes.ImageControl_image));
            }

            // Returns the TypedArray for reuse; it must not be read after this.
            styles.recycle();
        } else {
            imageType = 0;
        }
    }

    //region Image loader
    public void applyImage(Drawable image, int type) {
        if (image != null) {
            // Type 0 sets the background, which stretches to the view bounds; any other value sets
            // the image content, which follows the scale type. A null drawable leaves the view
            // unchanged.
            if (type == 0) {
                setBackgroundDrawable(image);
            } else {
                setImageDrawable(image);
            }
        }
    }

    public void loadImage(String uri, int type)  {
        if (uri != null) {
            // Only a scale other than exactly 1.0 goes through the scaling loader; otherwise the
            // named drawable is used as is.
            if (imageScale != 1.0f) {
                applyImage(GameResourceManager.getInstance().loadScaledDrawable(uri, imageScale), type);
            } else {
                applyImage(GameResourceManager.getInstance().getDrawableByName(uri), type);
            }
        }
    }
    //endregion

    //region Overrides
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio != null) {
            // The ratio helper derives both dimensions from the measure specs, and they are stored
            // in place of the default image measurement.
            aspectRatio.measure2(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(aspectRatio.getMeasuredWidth(), aspectRatio.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    //endregion

    //region Setter
    public void setAspectRatio(float ratio) {
        aspectRatio = new AspectRatioMeasure(ratio);
        invalidate();
    }

    public void setImage(String uri) {
        loadImage(uri, imageType);
    }

    public void setImgType(int type) {
        imageType = type;
    }

    public void setImage(Drawable image) {
        applyImage(image, imageType);
    }
    //endregion
}
