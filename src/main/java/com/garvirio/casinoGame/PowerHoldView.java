/*
 * A prize panel for the power hold feature. It inflates its own layout, hands the shared views to
 * its base class, and adds a spins-left line plus a prize label and amount. updatePowerHoldInfo
 * fills these views from a win and the remaining spins, then switches the panel to the power hold
 * layout. It works only after inflateLayout has set its views.
 */
package com.garvirio.casinoGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;

import app.countries.EnumRegistry;

import app.util.AppHelper;

public class PowerHoldView extends PayInPrizeView {
    private TextControl spinsLeftText;
    private TextControl prizeLabel;
    private AmountTextView prizeAmount;
    private int prizeTextId;

    public PowerHoldView(Context context) {
        super(context);
        this.spinsLeftText = null;
        this.prizeLabel = null;
        this.prizeAmount = null;
    }

    @Override
    protected void inflateLayout(LayoutInflater inflater) {
        // Inflates into this view, so the lookups below search the panel's own children.
        final View v = inflater.inflate(R.layout.power_hold_view, this);
        super.prizeText = v.findViewById(R.id.prize_text);
        super.amountView = v.findViewById(R.id.amount_view);
        super.winLayoutId = R.id.win_layout;
        super.payInButton = v.findViewById(R.id.pay_in_button);
        super.defaultLayoutId = R.id.default_layout;
        this.spinsLeftText = v.findViewById(R.id.spins_left_text);
        this.prizeLabel = v.findViewById(R.id.prize_label);
        this.prizeAmount = v.findViewById(R.id.prize_amount);
        // Stored for updatePowerHoldInfo, which passes it to showLayout to bring up this layout.
        this.prizeTextId = R.id.power_hold_layout;
    }

    public void updatePowerHoldInfo(long winAmount, long remainingSpins) {
        this.winValue = winAmount;
        // The text comes from a formatted string resource with the spin count filled in, for
        // example 3 remaining spins.
        this.spinsLeftText.setText(AppHelper.formatString("power_hold_spin_left_number", String.valueOf(remainingSpins)));
        this.prizeLabel.setText(AppHelper.getString("PRIZE"));
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so when there is no win the label and amount
        // are hidden but still hold their space.
        if (this.winValue > 0L) {
            this.prizeLabel.setVisibility(0);
            this.prizeAmount.setVisibility(0);
        } else {
            this.prizeLabel.setVisibility(4);
            this.prizeAmount.setVisibility(4);
        }

        this.prizeAmount.setCash(this.winValue);
        this.showLayout(this.prizeTextId);
    }

    @Override
    public void setCurrency(EnumRegistry.Currency currency) {
        super.setCurrency(currency);
        // Keeps the prize amount in the same currency as the base views.
        this.prizeAmount.setCurrency(currency);
    }
}
