/*
 * Shows the win panel. While the view is not visible, showWin inflates the layout for the game id
 * into this view, sets the cash amount and, in premium mode, shows the first wheelCount stars and
 * hides the rest. setStyle must run before showWin, because binding the premium stars reads the
 * style's star image.
 */
package com.garvirio.gamecommon.premiumSpin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.ImageControl;

import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.countries.EnumRegistry;

public class PSWinView
        extends ConstraintLayout {

    /**
     * Sizes the star array. The wheelCount parameter of showWin hides it inside that method.
     */
    static int wheelCount = 4;

    /** A jackpot lights every star slot. */
    static final int JACKPOT_WIN_TYPE = 4;

    private SpinStyle style;

    private AmountTextView cashView;

    private ImageControl[] wheelControls = new ImageControl[wheelCount];

    public PSWinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void inflateLayout(EnumRegistry.GameId gameId) {
        int layoutId;
        if (gameId == EnumRegistry.GameId.PREMIUM_SPIN) {
            layoutId = ResourceIdsSecondary.premiumSpinWin;

        } else {
            // Any game id other than premium uses the legendary layout, and no stars are bound for
            // it.
            layoutId = ResourceIdsSecondary.legendarySpinWin;
        }
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        bindViews(gameId);
    }

    private void bindViews(EnumRegistry.GameId gameId) {
        cashView = findViewById(IdRes.winAmount);

        if (gameId == EnumRegistry.GameId.PREMIUM_SPIN) {
            wheelControls[0] = findViewById(IdRes.winStar1);
            wheelControls[1] = findViewById(IdRes.winStar2);
            wheelControls[2] = findViewById(IdRes.winStar3);
            wheelControls[3] = findViewById(IdRes.winStar4);

            wheelControls[0].setImage(style.images.star);
            wheelControls[1].setImage(style.images.star);
            wheelControls[2].setImage(style.images.star);
            wheelControls[3].setImage(style.images.star);
        }
    }

    public void showWin(EnumRegistry.GameId gameId, long cash, int wheelCount) {
        // Calls made while the view is already visible change nothing.
        if (getVisibility() != View.VISIBLE) {
            inflateLayout(gameId);
            cashView.setCash(cash);

            if (gameId == EnumRegistry.GameId.PREMIUM_SPIN) {
                for (int i = 0; i < wheelControls.length; i++) {
                    // wheelCount 2 shows stars 0 and 1 and hides 2 and 3.
                    wheelControls[i].setVisibility(i < wheelCount ? View.VISIBLE : View.GONE);
                }
            }
            setVisibility(View.VISIBLE);
        }
    }

    public void setStyle(SpinStyle style) {
        this.style = style;
    }
}
