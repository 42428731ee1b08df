/*
 * Shows a prize amount through the parent prize view's shared fields, which are bound here from
 * this class's own layout. A zero prize hides the current layout instead of showing.
 */
package com.garvirio.casinoGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.core.IdRes;
import app.core.LayoutRes;

public class PrizeAmountView extends PayInPrizeView {
    public PrizeAmountView(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(LayoutInflater inflater) {
        View view = inflater.inflate(LayoutRes.prize_amount_view, this);
        this.winText = (TextControl) view.findViewById(IdRes.win_text);
        this.amountView = (AmountTextView) view.findViewById(IdRes.amount_view);
        this.winLayoutId = IdRes.win_amount_layout;
        this.playText = (TextControl) view.findViewById(IdRes.play_btn);
        this.playLayoutId = IdRes.play_amount_layout;
    }

    @Override
    public void showPrize(long amount) {
        // Only exactly 0 hides; any other amount, negative included, goes to the inherited
        // display.
        if (amount == 0) {
            hideCurrentLayout();
        } else {
            super.showPrize(amount);
        }
    }
}
