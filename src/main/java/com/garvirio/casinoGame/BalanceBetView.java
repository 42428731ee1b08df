/*
 * Extends a pay-in/prize view with a third layout that shows either a balance or the current bet
 * under one shared label and amount control. Inflation wires the inherited prize and pay-in fields
 * as well as this pair, so initView must run before showBalance or showBet. Both methods reuse the
 * same two controls and change only the label text and how the amount is set.
 */
package com.garvirio.casinoGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView;

import resources.Ids;
import resources.Layouts;

import app.util.AppHelper;

public class BalanceBetView extends PayInPrizeView {
    private TextControl balanceLabel = null;
    private AmountTextView amountLabel = null;
    /**
     * Holds the view id Ids.balanceLayout, which showLayout reveals for both the balance and the
     * bet.
     */
    private int bgResId;

    public BalanceBetView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        inflateLayout(LayoutInflater.from(getContext()));
    }

    @Override
    protected void inflateLayout(LayoutInflater inflater) {
        // Inflating with this view as the root attaches the layout to it, so the later
        // findViewById lookups search its new children.
        View view = inflater.inflate(Layouts.balanceBetView, this);

        prizeText = (TextControl) view.findViewById(Ids.prizeText);
        amountView = (AmountTextView) view.findViewById(Ids.prizeAmount);
        winLayoutId = Ids.prizeLayout;

        payInButton = (TextControl) view.findViewById(Ids.payInText);
        defaultLayoutId = Ids.payInLayout;

        balanceLabel = (TextControl) view.findViewById(Ids.balanceLabel);
        amountLabel = (AmountTextView) view.findViewById(Ids.balanceAmount);
        bgResId = Ids.balanceLayout;
    }

    public void showBalance(String balance) {
        balanceLabel.setText(AppHelper.getString("balance:"));
        amountLabel.setText(balance);
        showLayout(bgResId);
    }

    /**
     * Unlike showBalance, which takes an already formatted string, this passes the raw amount to
     * setCash for the control to format.
     */
    public void showBet(long amount) {
        balanceLabel.setText(AppHelper.getString("current_bet:"));
        amountLabel.setCash(amount);
        showLayout(bgResId);
    }
}
