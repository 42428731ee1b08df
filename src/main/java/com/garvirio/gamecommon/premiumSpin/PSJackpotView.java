/*
 * Compound view that inflates its own child layout into itself, binds the image, title and amount
 * children to public fields and sets its background; the game screen then writes the game icon,
 * name and pot straight into those fields.
 */
package com.garvirio.gamecommon.premiumSpin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.ImageControl;
import com.garvirio.gamecommon.baseGame.controls.text.ResizableTextControl;

import app.core.DrawableRes;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;

public class PSJackpotView extends ConstraintLayout {

    /**
     * Left public so the owner can set them without setters; they are null until the constructor
     * has bound them.
     */
    public ImageControl jackpotImage;
    public ResizableTextControl jackpotTitle;
    public AmountTextView jackpotAmount;

    public PSJackpotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the inflated children here, so bindViews must run
        // after this line to find them.
        LayoutInflater.from(context).inflate(ResourceIdsSecondary.view_ps_jackpot, this);
        bindViews();
        this.setBackgroundResource(DrawableRes.ps_jackpot_background);
    }

    private void bindViews() {
        jackpotImage = this.<ImageControl>findViewById(IdRes.jackpot_image);
        jackpotTitle = this.<ResizableTextControl>findViewById(IdRes.jackpot_title);
        jackpotAmount = this.<AmountTextView>findViewById(IdRes.jackpot_amount);
    }

}
