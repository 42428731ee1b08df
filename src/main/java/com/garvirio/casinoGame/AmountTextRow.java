/*
 * A prize row view that inflates its own layout into itself and wires the inherited prize text,
 * amount view, pay-in button and layout ids to it. It shows a zero prize by hiding the current
 * layout instead of displaying an amount.
 */
package com.garvirio.casinoGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

import res.CommonViewIds;
import app.res.LayoutIds;

public class AmountTextRow extends PayInPrizeView {
    public AmountTextRow(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(LayoutInflater layoutInflater) {
        // Inflating with this view as the root attaches the row's layout to it, so the lookups
        // below must run after this line.
        View layout = layoutInflater.inflate(LayoutIds.amountTextRow, this);

        prizeText = (TextControl) layout.findViewById(CommonViewIds.prizeText);
        amountView = (AmountTextView) layout.findViewById(CommonViewIds.amountText);
        winLayoutId = CommonViewIds.winLayout;

        payInButton = (TextControl) layout.findViewById(CommonViewIds.payInButton);
        defaultLayoutId = CommonViewIds.defaultLayout;
    }

    @Override
    public void showPrize(long amount)
    {
        // Example: showPrize(0) hides whatever layout is current, while showPrize(500) goes
        // through the base class display.
        if (amount == 0)
        {
            // Hide the layout when the amount is zero.
            hideCurrentLayout();
        }
        else
        {
            super.showPrize(amount);
        }
    }
}
